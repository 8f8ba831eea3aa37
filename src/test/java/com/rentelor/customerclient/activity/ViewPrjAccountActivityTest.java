/*
 * Checks the project-account list under Robolectric. After a login it waits for two rows, taps the
 * first row and reads its remaining count from a popup. It then closes that popup with the back
 * key rather than its cancel button, and taps the row again to check that a popup is shown once
 * more.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ViewPrjAccountActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	@Test
	public void listsTheProjectAccountsAndShowsTheCounts() {
		UserCenterActivityTest.login("13800000000", "001");
		ListView list = Robolectric.setupActivity(ViewPrjAccountActivity.class)
				.findViewById(R.id.mem_info_search_project_account_listView);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("烫发", UserCenterActivityTest.text(UserCenterActivityTest.row(list, 0), R.id.prjname_prj_account_item_MIS));
		list.performItemClick(null, 0, 0);
		assertEquals("8.0", UserCenterActivityTest.text(UserCenterActivityTest.popup(), R.id.mem_info_search_prj_popup_left_times));
		// closed with the back key instead of its cancel button, the popup opens again on the next tap
		PopupWindow first = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Until the content is attached, getRootView returns the content view itself rather than
		// the popup's window root, and key events sent there would not reach the popup's back
		// handling.
		TestSupport.waitFor(() -> first.getContentView().isAttachedToWindow());
		View window = first.getContentView().getRootView();
		// A full press is sent, down then up, because PopupWindow dismisses on the up event of a
		// back press it saw go down.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(first.isShowing());
		list.performItemClick(null, 0, 0);
		// getLatestPopupWindow now returns the popup opened by the second tap, so this checks the
		// new popup rather than first.
		assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
