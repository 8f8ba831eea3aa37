/*
 * Checks the start-up path from the launcher through WelcomActivity to MainTabActivity under
 * Robolectric. WelcomActivity loads the store's data into the shared ClientContext before starting
 * the tab screen. Each test polls for the next started activity instead of reading it right after
 * setup, because that start comes later. The other tests check that the tabs still open when the
 * chain's address answers with an HTML page or the settings cache file is empty, and that loading
 * a store whose reply lacks an address keeps the saved card id.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.FileCacheService;
import com.rentelor.customerclient.service.ServiceImp;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WelcomActivityTest {

	@Test
	public void withChainAndStoreSetTheLauncherLoadsTheStoreAndOpensTheTabs() {
		TestSupport.startServers();
		TestSupport.setChainAndStore();
		// Store code 002, written to the preferences here, is what getFucompid is expected to
		// report at the end.
		TestSupport.prefs().edit().putString("compid", "002").commit();
		// the store was just changed, so no cache of an earlier store is read
		FileCacheService.bUserChanged = true;
		CustSetActivity launcher = Robolectric.setupActivity(CustSetActivity.class);
		TestSupport.waitFor(() -> Shadows.shadowOf(launcher).peekNextStartedActivity() != null);
		// The launcher's own intent is passed to WelcomActivity, so the welcome screen starts with
		// whatever extras the launcher put in it.
		Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
		WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> Shadows.shadowOf(welcome).peekNextStartedActivity() != null);
		assertEquals(MainTabActivity.class.getName(),
				Shadows.shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// A full progress bar and its final label show that loading ran to its end before the tabs
		// were opened.
		assertEquals(100, ((ProgressBar) welcome.findViewById(R.id.progress)).getProgress());
		assertEquals("启动程序", ((TextView) welcome.findViewById(R.id.progress_text)).getText().toString());
		// ClientContext is read through its shared instance, so these values are the ones the
		// welcome screen stored while loading.
		ClientContext c = ClientContext.getClientContext();
		assertEquals("李娜", c.getHam01Map().get("E11"));
		assertEquals(3, c.getGsm14BeanList().size());
		assertEquals("10:00", c.getStartTime());
		assertEquals("三号店", c.getGam05Map().get("003"));
		assertEquals("二号店", c.getCompJName());
		assertEquals("002", c.getFucompid());
		assertFalse(c.getShowBeauty());
		assertEquals("挂失", c.getCardStateMapA().get("2"));
	}

	@Test
	public void aChainServerAnsweringAWebPageStillOpensTheTabs() throws Exception {
		TestSupport.startServers();
		HttpServer page = webPage();
		try {
			ClientContext.getClientContext().setCompid("001");
			// Pointing URL_PREFIX at the page server sends the chain requests there; stopping it
			// in finally frees the port even when an assertion fails.
			ClientContext.setURL_PREFIX("http://localhost:" + page.getAddress().getPort());
			FileCacheService.bUserChanged = true;
			WelcomActivity welcome = Robolectric.setupActivity(WelcomActivity.class);
			TestSupport.waitFor(() -> Shadows.shadowOf(welcome).peekNextStartedActivity() != null);
			assertEquals(MainTabActivity.class.getName(),
					Shadows.shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		} finally {
			page.stop(0);
		}
	}

	/** A Wi-Fi login page on a free port, answering every request in place of the chain's server. */
	static HttpServer webPage() throws IOException {
		return TestSupport.answering("<html><body>请先登录</body></html>");
	}

	@Test
	public void aSettingsCacheLeftEmptyStillOpensTheTabs() {
		TestSupport.startServers();
		TestSupport.setChainAndStore();
		// the chain and store as the launcher saves them
		FileCacheService.saveUserInfo("urlPrefix", "http://localhost:22010");
		FileCacheService.saveUserInfo("compId", "001");
		// the store settings were cached a moment ago but the file stayed empty
		FileCacheService.saveCacheFile(FileCacheService.GSM01_CACHE, "");
		WelcomActivity welcome = Robolectric.setupActivity(WelcomActivity.class);
		TestSupport.waitFor(() -> Shadows.shadowOf(welcome).peekNextStartedActivity() != null);
		assertEquals(MainTabActivity.class.getName(),
				Shadows.shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aStoreWithoutAnAddressKeepsTheSavedLogin() throws Exception {
		TestSupport.startServers();
		FileCacheService.saveUserInfo("cardId", "13800000000");
		// a chain server whose store has no address leaves that field out of its reply
		HttpServer server = TestSupport.answering("{\"gae01c\":\"001\",\"gae03c\":\"一号店\",\"gae06c\":\"021-12345678\"}");
		try {
			ClientContext.getClientContext();
			ClientContext.setURL_PREFIX("http://localhost:" + server.getAddress().getPort());
			// loadComp is called directly on ServiceImp for store 001, with no activity involved.
			// The server is stopped before the assertion because only the saved user info is read
			// afterwards.
			new ServiceImp(RuntimeEnvironment.getApplication(), "001").loadComp();
		} finally {
			server.stop(0);
		}
		// The card id saved before loading is still there, so handling a reply without the address
		// field did not clear the saved login.
		assertEquals("13800000000", FileCacheService.getUserInfo().get("cardId"));
	}
}
