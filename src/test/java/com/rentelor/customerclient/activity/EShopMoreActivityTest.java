/*
 * Drives the shop's list screen against the stub servers. `open` builds the screen for a given
 * eStyle and returns only once the grid's child count equals the expected number, so later clicks
 * don't race the load. `swipe` feeds a down/up touch pair to the activity so its pull-up footer
 * and pull-down header react. `setUp` starts the servers and logs a member into store 001 before
 * any screen is built.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class EShopMoreActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
		EShopSingleActivityTest.login("13800000000", "001");
	}

	/**
	 * Returns only once the grid holds exactly count child views; a count that never matches keeps
	 * the wait going until `TestSupport.waitFor` gives up.
	 */
	static EShopMoreActivity open(int eStyle, int count) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EShopMoreActivity.class).putExtra("eStyle", eStyle);
		EShopMoreActivity a = Robolectric.buildActivity(EShopMoreActivity.class, i).setup().get();
		GridView grid = a.findViewById(R.id.gridv_eshop_main);
		TestSupport.waitFor(() -> grid.getChildCount() == count);
		return a;
	}

	/**
	 * Both events sit at x = 10 and differ only in y, so from > to is an upward swipe and from <
	 * to a downward one; both event and down times are 0.
	 */
	static void swipe(EShopMoreActivity a, int from, int to) {
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, to, 0));
	}

	@Test
	public void theServicesListOpensAnItem() {
		EShopMoreActivity a = open(1, 2);
		assertEquals("服务", ((TextView) a.findViewById(R.id.eshop_more_title)).getText().toString());
		((GridView) a.findViewById(R.id.gridv_eshop_main)).performItemClick(null, 1, 1);
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(1, i.getIntExtra("eStyle", 0));
		assertEquals("P02", i.getStringExtra("wpid"));
	}

	@Test
	public void moreLoadsTheNextPageThenTheFooterSaysNoMoreAndAPullReloads() {
		// With eStyle 10 the first page shows 4 items; the load-more click brings it to 5, after
		// which an upward swipe shows the footer's no-more text.
		EShopMoreActivity a = open(10, 4);
		a.findViewById(R.id.load_more_es).performClick();
		GridView grid = a.findViewById(R.id.gridv_eshop_main);
		TestSupport.waitFor(() -> grid.getChildCount() == 5);
		swipe(a, 300, 100);
		assertEquals("没有更多的数据了", ((TextView) a.findViewById(R.id.pullup_footer_text_es)).getText().toString());
		// After two downward pulls the header shows the refreshing text; the refresh is over once
		// the header height is back to 0, and the grid still holds the 5 items.
		swipe(a, 100, 300);
		swipe(a, 100, 300);
		assertEquals("正在刷新……", ((TextView) a.findViewById(R.id.pulldown_header_text_es)).getText().toString());
		TestSupport.waitFor(() -> a.findViewById(R.id.pulldown_header_es).getLayoutParams().height == 0);
		assertEquals(5, grid.getCount());
	}
}
