/*
 * Checks the consumption-history list under Robolectric. After a login it waits for three rows,
 * checks that the first row hides its rating layout, then taps the second row and reads the bill
 * number and amount from the popup that opens.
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
public class ViewMyHistoryActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	@Test
	public void listsTheConsumptionHistoryAndShowsABillsDetails() {
		UserCenterActivityTest.login("13800000000", "001");
		ListView list = Robolectric.setupActivity(ViewMyHistoryActivity.class)
				.findViewById(R.id.mem_info_search_trade_history_listView);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(View.GONE, UserCenterActivityTest.row(list, 0).findViewById(R.id.ratingBar_item_MIS_ll).getVisibility());
		// Position 1 is the second row, so the popup is expected to show bill B002 with amount
		// 500.0.
		list.performItemClick(null, 1, 1);
		View popup = UserCenterActivityTest.popup();
		assertEquals("B002", UserCenterActivityTest.text(popup, R.id.mem_info_search_deal_history_popup_billid));
		assertEquals("500.0", UserCenterActivityTest.text(popup, R.id.mem_info_search_deal_history_popup_amt));
	}
}
