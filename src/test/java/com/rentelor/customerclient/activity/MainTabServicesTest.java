/*
 * Checks what the main tab screen reports to the push and directory servers when it starts,
 * reading their stub endpoints back over plain HTTP with `get`. On the first start a simulated GPS
 * fix must reach the user record, the use date must reach the state endpoint, and the firstLogin
 * preference becomes hadLogin. On later starts, with firstLogin already hadLogin, the user record
 * gains its push terminal type and key.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.util.GymTool;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainTabServicesTest {
	/**
	 * The query ends with compid= so each test appends its store followed by the userid parameter.
	 */
	private static final String PUSH_USER = "http://dns.server.example:22005/apn/user.do?action=getUser&custid=boka01&compid=";

	@Before
	public void setUp() {
		TestSupport.startServers();
		ClientContext.createClientContext();
	}

	private static String get(String url) {
		// Reads the whole body as UTF-8; any failure is rethrown unchecked so `get` can be called
		// inside `waitFor`'s lambda.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void atTheFirstStartTheMemberItsUseAndItsPositionReachTheServers() {
		TestSupport.login("13800000000", "001");
		MainTabActivity activity = Robolectric.setupActivity(MainTabActivity.class);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		Shadows.shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// Polls because the position is sent after the fix arrives; the latitude is matched as a
		// quoted string.
		TestSupport.waitFor(() -> get(PUSH_USER + "001&userid=13800000000").contains("\"latitude\":\"31.23\""));
		assertEquals(GymTool.getCurrDate(), get("http://push.example:22002/ClientManagement/getStateEx.action?custId=boka01&compId=001&userId=13800000000"));
		assertEquals("hadLogin", TestSupport.prefs().getString("firstLogin", ""));
	}

	@Test
	public void laterStartsAskThePushServerToSendTheWaitingMessages() throws Exception {
		TestSupport.login("13900000000", "002");
		TestSupport.prefs().edit().putString("firstLogin", "hadLogin").commit();
		Robolectric.setupActivity(MainTabActivity.class);
		// Polls once a second for at most 40 tries until the record has an apiKey, then checks the
		// terminal type and key together.
		for (int s = 0; s < 40 && !get(PUSH_USER + "002&userid=13900000000").contains("apiKey"); s++)
			Thread.sleep(1000);
		assertTrue(get(PUSH_USER + "002&userid=13900000000").contains("\"termtype\":\"4\",\"apiKey\":\"YOUR_API_KEY\""));
	}
}
