/*
 * Tests the balance list after UserCenterActivityTest.login. open waits until the adapter holds
 * one more item than the expected rows, and the tests read row texts from the adapter. The last
 * test also waits for the version update dialog, then destroys the screen and requires its worker
 * threads to end.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewAccountBalanceActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	private static ListView open(int rows) {
		ListView list = Robolectric.setupActivity(ViewAccountBalanceActivity.class)
				.findViewById(R.id.mem_info_search_account_balance_listView);
		// The adapter count is rows plus one, so open(2) waits for 3 items and open(1) waits for
		// 2.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == rows + 1);
		return list;
	}

	@Test
	public void listsTheCardsBalances() {
		UserCenterActivityTest.login("13800000000", "001");
		ListView list = open(2);
		assertEquals("储值账户", UserCenterActivityTest.text(UserCenterActivityTest.row(list, 0), R.id.account_type_account_balance_item_MIS));
		assertEquals("1000.0", UserCenterActivityTest.text(UserCenterActivityTest.row(list, 1), R.id.balance_account_balance_item_MIS));
	}

	@Test
	public void aPointsOnlyStoreShowsOnlyThePoints() {
		UserCenterActivityTest.login("13800000000", "002");
		// Store 002 gives a single row, and its type is the points account.
		assertEquals("积分", UserCenterActivityTest.text(UserCenterActivityTest.row(open(1), 0), R.id.account_type_account_balance_item_MIS));
	}

	@Test
	public void openingTheBalancesChecksSilentlyForANewerVersion() {
		UserCenterActivityTest.login("13800000000", "001");
		ActivityController<ViewAccountBalanceActivity> c = Robolectric.buildActivity(ViewAccountBalanceActivity.class).setup();
		ListView list = c.get().findViewById(R.id.mem_info_search_account_balance_listView);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		// The dialog is polled by its title because the version check replies from a worker
		// thread.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "软件版本更新".equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		// the update check's thread ends with the screen
		c.pause().stop().destroy();
		TestSupport.waitForWorkersOf(ViewAccountBalanceActivity.class);
	}
}
