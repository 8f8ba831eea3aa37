/*
 * Tests the hair-style photo grid. It also holds the `grid`, `swipe` and `moreAndRefresh` helpers
 * that `EmpPicsActivityTest` reuses, since both screens use the same grid, footer and header ids.
 * `start` opens the screen for a style number: 1 lists photos, 6 has none and 7 is refused.
 * `moreAndRefresh` walks the paging cycle in order: first page, footer, next page, no-more text,
 * then a pull-down reload.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HairStyleActivityTest {

	@Before
	public void setUp() {
		BeautySquareActivityTest.store();
	}

	private static HairStyleActivity start(int style) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HairStyleActivity.class).putExtra("hairStyle", style);
		return Robolectric.buildActivity(HairStyleActivity.class, i).setup().get();
	}

	/** Waits for the grid to hold n works. */
	static GridView grid(Activity a, int n) {
		// Counts the adapter's items rather than child views, so the wait doesn't depend on how
		// many cells are laid out; it passes only once an adapter is set.
		GridView g = a.findViewById(R.id.gridv_emppic_main);
		TestSupport.waitFor(() -> g.getAdapter() != null && g.getAdapter().getCount() == n);
		return g;
	}

	/** A vertical swipe over the screen, from y to y + dy. */
	static void swipe(Activity a, int dy) {
		// Both events are at x 100, starting at y 200; a negative dy swipes up and a positive one
		// down.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
	}

	/** Swipes up to the footer, takes the next page, then pulls down twice to reload it. */
	static void moreAndRefresh(Activity a, int first, int all) {
		GridView g = grid(a, first);
		swipe(a, -100);
		TextView end = a.findViewById(R.id.pullup_footer_text_pm);
		// After the upward swipe the footer is expanded to height 60, exposing the load-more
		// button clicked next.
		assertEquals(60, a.findViewById(R.id.pullup_footer_pm).getLayoutParams().height);
		a.findViewById(R.id.load_more_pm).performClick();
		// The adapter is kept so the later wait can detect the reload by a new adapter instance,
		// since the count stays at `all` across it.
		ListAdapter before = grid(a, all).getAdapter();
		swipe(a, -100);
		assertEquals("没有更多的数据了", end.getText().toString());
		swipe(a, 100);
		swipe(a, 100);
		assertEquals("正在刷新……", ((TextView) a.findViewById(R.id.pulldown_header_text_pm)).getText().toString());
		TestSupport.waitFor(() -> g.getAdapter() != before && g.getAdapter().getCount() == all);
		// Once reloaded, the header has collapsed back to height 0.
		assertEquals(0, a.findViewById(R.id.pulldown_header_pm).getLayoutParams().height);
	}

	@Test
	public void aStylesPhotosOpenTheirGroup() {
		HairStyleActivity a = start(1);
		assertEquals("长发", ((TextView) a.findViewById(R.id.hair_style_title)).getText().toString());
		grid(a, 4).performItemClick(null, 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PicSingleActivity.class.getName(), i.getComponent().getClassName());
		// Position 1 of style 1 carries work 2003 in group 12, and the photo screen gets picstyle
		// 0.
		assertEquals(0, i.getIntExtra("picstyle", -1));
		assertEquals("2003", i.getStringExtra("wid"));
		assertEquals("12", i.getStringExtra("zuid"));
	}

	@Test
	public void moreLoadsTheNextPageAndAPullReloads() {
		moreAndRefresh(start(1), 4, 5);
	}

	@Test
	public void aStyleWithoutPhotosSaysSo() {
		HairStyleActivity a = start(6);
		TestSupport.waitForToast("没有查询到数据！");
		assertEquals("没有数据！", ((TextView) a.findViewById(R.id.pulldown_header_text_pm)).getText().toString());
	}

	@Test
	public void aStyleOutsideOneToSixIsRefused() {
		// 7 lies outside the accepted 1–6, so the screen shows the parameter error and finishes.
		HairStyleActivity a = start(7);
		TestSupport.waitForToast("参数错误，请返回重试！");
		assertTrue(a.isFinishing());
	}
}
