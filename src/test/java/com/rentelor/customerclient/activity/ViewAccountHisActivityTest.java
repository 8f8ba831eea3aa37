/*
 * Logs in to store 001, opens the account history screen, waits for three adapter items and checks
 * that the first row shows the stored-value account with a change of -50.0.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewAccountHisActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	@Test
	public void listsTheAccountMovements() {
		UserCenterActivityTest.login("13800000000", "001");
		ListView list = Robolectric.setupActivity(ViewAccountHisActivity.class)
				.findViewById(R.id.mem_info_search_account_history_listView);
		// Three items are in the adapter, and row 0 is read straight from the adapter.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		View row = UserCenterActivityTest.row(list, 0);
		assertEquals("储值账户", UserCenterActivityTest.text(row, R.id.acctype_account_history_item_MIS));
		assertEquals("-50.0", UserCenterActivityTest.text(row, R.id.changeamt_account_history_item_MIS));
	}
}
