/*
 * Checks the ticket list under Robolectric. For a card with tickets, the first row shows its code
 * and an image, and tapping it opens a popup with the ticket's category. A card with no tickets
 * gets a toast instead of a list.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewTicketActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	@Test
	public void listsTheTicketsWithTheirCodesAndDetails() {
		UserCenterActivityTest.login("13800000000", "001");
		ListView list = Robolectric.setupActivity(ViewTicketActivity.class).findViewById(R.id.mem_info_search_ticket_listView);
		// Waits only for an adapter to be set, not for a row count, because row 0 is the only row
		// read.
		TestSupport.waitFor(() -> list.getAdapter() != null);
		View row = UserCenterActivityTest.row(list, 0);
		assertEquals("编号：T0001", UserCenterActivityTest.text(row, R.id.ticket_item_gah02c));
		assertNotNull(((ImageView) row.findViewById(R.id.ticket_item_img)).getDrawable());
		list.performItemClick(null, 0, 0);
		assertEquals("类别：代金券", UserCenterActivityTest.text(UserCenterActivityTest.popup(), R.id.ticket_item_gah01c));
	}

	@Test
	public void aCardWithoutTicketsSaysSo() {
		UserCenterActivityTest.login("13900000000", "002");
		Robolectric.setupActivity(ViewTicketActivity.class);
		// Nothing else is asserted: the toast text alone shows that an empty reply was handled.
		TestSupport.waitForToast("没有数据");
	}
}
