/*
 * Checks the member-card screen under Robolectric: after a login it reads the card number and name
 * shown and checks that the QR image view holds a drawable.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewQRCodeActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	@Test
	public void showsTheMembersCardAsAQrCode() {
		UserCenterActivityTest.login("13800000000", "001");
		Activity a = Robolectric.setupActivity(ViewQRCodeActivity.class);
		assertEquals("13800000000", UserCenterActivityTest.text(a.getWindow().getDecorView(), R.id.tV_cardid));
		assertEquals("张三", UserCenterActivityTest.text(a.getWindow().getDecorView(), R.id.tV_cardname));
		// Only checks that a drawable is present, not what the code encodes.
		assertNotNull(((ImageView) a.findViewById(R.id.iV_qrcode)).getDrawable());
	}
}
