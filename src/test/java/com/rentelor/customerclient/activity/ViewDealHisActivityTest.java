/*
 * Tests the transaction history after logging in to store 001. setUp opens the screen and waits
 * for three adapter items. One test reads the rating stars of the first two rows; the other taps
 * the first purchase, checks the store shown in the detail popup, and follows its rating button to
 * ViewManyiduActivity with the bill id.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ViewDealHisActivityTest {

	private Activity activity;
	private ListView list;

	@Before
	public void setUp() {
		TestSupport.startServers();
		UserCenterActivityTest.login("13800000000", "001");
		activity = Robolectric.setupActivity(ViewDealHisActivity.class);
		list = activity.findViewById(R.id.mem_info_search_trade_history_listView);
		// Each test starts only after the history reply has filled three items.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
	}

	@Test
	public void listsTheTransactionsWithTheirRatings() {
		RatingBar stars = UserCenterActivityTest.row(list, 0).findViewById(R.id.ratingBar_item_MIS);
		// A delta of 0 requires exactly three stars in row 0, while row 1 has no rating bar shown.
		assertEquals(3f, stars.getRating(), 0);
		assertEquals(View.GONE, UserCenterActivityTest.row(list, 1).findViewById(R.id.ratingBar_item_MIS).getVisibility());
	}

	@Test
	public void aPurchaseShowsItsDetailsAndOpensTheStaffRating() {
		// Tapping row 0 opens a detail popup, read through the application's latest popup window.
		list.performItemClick(null, 0, 0);
		View popup = UserCenterActivityTest.popup();
		assertEquals("001 - 一号店", UserCenterActivityTest.text(popup, R.id.mem_info_search_deal_history_popup_compname));
		popup.findViewById(R.id.mem_info_search_deal_history_popup_btn_pingjia).performClick();
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewManyiduActivity.class.getName(), next.getComponent().getClassName());
		// The rating screen receives the tapped purchase's bill id, B001.
		assertEquals("B001", next.getStringExtra("billid"));
	}
}
