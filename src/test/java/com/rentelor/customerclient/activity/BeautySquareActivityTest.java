/*
 * Robolectric tests of the beauty-square screen, using the chain, store and member that store()
 * sets up. They check the advert pager's five-second rotation across pause and fold. They check
 * that the newest-works grid, the six hair buttons and the more link launch the right screens with
 * the right extras. started() consumes launched intents in order, and turn() advances the main
 * looper clock.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.rentelor.customerclient.service.ClientContext;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BeautySquareActivityTest {
	private ActivityController<BeautySquareActivity> c;
	private BeautySquareActivity a;

	@Before
	public void setUp() {
		store();
		c = Robolectric.buildActivity(BeautySquareActivity.class).setup();
		a = c.get();
	}

	/** Servers up, chain boka01 and store 001 chosen, member 13800000000 (TestSupport.login loses the server address). */
	static void store() {
		TestSupport.startServers();
		TestSupport.setChainAndStore();
		ClientContext.getClientContext().setCompid("001");
		ClientContext.getClientContext().setCardId("13800000000");
		ClientContext.setURL_PREFIX("http://localhost:22010");
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls see successive
	 * launches.
	 */
	private Intent started(Class<?> screen) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Five seconds is one advert period, so each call should move the pager at most one page.
	 */
	private static void turn() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	/**
	 * Expects exactly two turns in total, none while paused: 0 to 1, then 1 wrapping back to 0 of
	 * the two adverts.
	 */
	@Test
	public void theStoreAdvertsTurnEveryFiveSecondsAlsoAfterATabSwitch() {
		ViewPager pager = a.findViewById(R.id.beauty_square_images_container);
		TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		turn();
		assertEquals(1, pager.getCurrentItem());
		c.pause();
		turn();
		c.resume();
		turn();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void aNewestWorkOpensItsStaffMembersWorks() {
		GridView grid = a.findViewById(R.id.gridv_emppic_main);
		TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
		// Position 1 is the second work, whose staff member in the test data is E02.
		grid.performItemClick(null, 1, 1);
		assertEquals("E02", started(EmpPicsActivity.class).getStringExtra("empid"));
	}

	@Test
	public void theSixButtonsOpenTheirHairStyles() {
		int[] ids = { R.id.iV_long_hair, R.id.iV_mid_hair, R.id.iV_short_hair, R.id.iV_twist_hair, R.id.iV_men_hair, R.id.iV_other_hair };
		// The buttons map in order to hairStyle values 1 to 6.
		for (int i = 0; i < 6; i++) {
			a.findViewById(ids[i]).performClick();
			assertEquals(i + 1, started(HairStyleActivity.class).getIntExtra("hairStyle", 0));
		}
	}

	@Test
	public void moreWorksOpensAllStaffWorks() {
		a.findViewById(R.id.ll_more_emppic).performClick();
		// The more link launches the works screen with an empty empid extra.
		assertEquals("", started(EmpPicsActivity.class).getStringExtra("empid"));
	}

	@Test
	public void aSwipeUpFoldsTheTopAndASwipeDownUnfoldsItAndTheAdvertsTurnAgain() {
		ViewPager pager = a.findViewById(R.id.beauty_square_images_container);
		TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		View hair = a.findViewById(R.id.iV_short_hair), top = a.findViewById(R.id.beauty_square_top);
		swipe(hair, 300, 200);
		assertEquals(View.GONE, top.getVisibility());
		turn();
		swipe(hair, 200, 300);
		assertEquals(View.VISIBLE, top.getVisibility());
		turn();
		assertEquals(1, pager.getCurrentItem());
	}

	/**
	 * Sends only a down and an up at the same timestamp with no moves, so the gesture is judged
	 * from the y difference alone.
	 */
	private static void swipe(View v, int from, int to) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, to, 0));
	}
}
