/*
 * Checks the bill-rating screen under Robolectric. Each test logs a card in and opens the screen
 * with store, bill and location extras, then reads the rating bars and the submit button. The
 * helper open returns only once the bigLL layout is visible, so the assertions run after the
 * bill's data is on screen. A bill that never loads never reaches that state, so the last test
 * builds the activity itself and waits for a toast instead of calling open.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewManyiduActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	private static Activity open(String compid, String billid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ViewManyiduActivity.class)
				.putExtra("compid", compid).putExtra("billid", billid).putExtra("location", "0");
		Activity a = Robolectric.buildActivity(ViewManyiduActivity.class, i).setup().get();
		// This wait is why open is used only with bills expected to load; the failing bill is
		// opened by hand in the last test.
		TestSupport.waitFor(() -> a.findViewById(R.id.bigLL).getVisibility() == View.VISIBLE);
		return a;
	}

	private static float stars(Activity a, int id) {
		return ((RatingBar) a.findViewById(id)).getRating();
	}

	@Test
	public void showsTheStaffOfABillWithTheirRatings() {
		UserCenterActivityTest.login("13800000000", "001");
		Activity a = open("001", "B001");
		assertEquals("B001", UserCenterActivityTest.text(a.getWindow().getDecorView(), R.id.manyidu_billid));
		assertEquals(View.VISIBLE, a.findViewById(R.id.midLL).getVisibility());
		assertEquals(3f, stars(a, R.id.bigRating), 0);
		assertEquals(2f, stars(a, R.id.midRating), 0);
		// Bill B001 already carries ratings, and for such a bill the submit button is expected to
		// be disabled.
		assertFalse(a.findViewById(R.id.manyidu_yes).isEnabled());
	}

	@Test
	public void ratesTheStaffAndTheRatingIsKept() {
		UserCenterActivityTest.login("13900000000", "002");
		Activity a = open("002", "B003");
		((RatingBar) a.findViewById(R.id.bigRating)).setRating(3);
		a.findViewById(R.id.manyidu_yes).performClick();
		TestSupport.waitForToast("感谢您的评价！");
		// Opening the same bill a second time shows that the rating was saved, not just left on
		// the first screen: the bar reads 3 and submitting is disabled.
		Activity again = open("002", "B003");
		assertEquals(3f, stars(again, R.id.bigRating), 0);
		assertFalse(again.findViewById(R.id.manyidu_yes).isEnabled());
	}

	@Test
	public void aBillThatDoesNotLoadCannotBeSubmitted() {
		UserCenterActivityTest.login("13800000000", "001");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ViewManyiduActivity.class)
				.putExtra("compid", "001").putExtra("billid", "B999").putExtra("location", "0");
		Activity a = Robolectric.buildActivity(ViewManyiduActivity.class, i).setup().get();
		TestSupport.waitForToast("没有数据！");
		assertFalse(a.findViewById(R.id.manyidu_yes).isEnabled());
	}
}
