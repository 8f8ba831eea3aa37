/*
 * Drives the booking screen with Robolectric against StubServer at localhost:22010. Each test
 * first logs in, or only sets chain and store, and then runs startUp so the hours, stores and
 * parameters are loaded before open() builds the screen and waits for its employee spinner and
 * slot grid. slot waits until no code of the activity's inner classes is running, moves the day
 * seek bar and waits for that day's grid. book then clicks the slot and the booking button. The
 * tests check the resulting toast, the screen started next, or the fields of the booked slot.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentelor.customerclient.entities.Gicm14;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.ServiceImp;
import com.rentelor.customerclient.util.GymTool;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyScheduleNewActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
		// built before login() sets the server address, which a fresh context would read back from the empty cache
		ClientContext.getClientContext();
	}

	/** What the start-up screen loads before the tabs open: business hours, the store list, the parameters (SPT08). */
	static void startUp() {
		// Called before open() in every test, so the screen starts with these three loads already
		// done.
		ServiceImp s = new ServiceImp(RuntimeEnvironment.getApplication(), "001");
		s.genBusinessHours();
		s.loadCompInfos();
		s.getGsm01Data();
	}

	private static ActivityController<MyScheduleNewActivity> open() {
		// setup() runs the lifecycle up to resume; the employee adapter and the grid fill later
		// from worker replies, hence the wait.
		ActivityController<MyScheduleNewActivity> c = Robolectric.buildActivity(MyScheduleNewActivity.class).setup();
		Spinner emp = c.get().findViewById(R.id.sp_emp);
		GridView grid = c.get().findViewById(R.id.gridv_schedule_time);
		TestSupport.waitFor(() -> emp.getAdapter() != null && grid.getCount() > 0);
		return c;
	}

	/**
	 * Moves the seek bar to the day once the screen's loads are done (a running load reads the day only when its
	 * reply comes, so it would show an earlier day's reply as this day's), waits for that day's grid and returns
	 * the slot starting at time.
	 */
	private static int slot(MyScheduleNewActivity a, int day, String time) {
		// An inner class compiles to a name with an Outer$ prefix, so a match in any live thread's
		// stack means one of the screen's loads is still running.
		TestSupport.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(f -> f.getClassName().startsWith(MyScheduleNewActivity.class.getName() + "$")));
		GridView grid = a.findViewById(R.id.gridv_schedule_time);
		((SeekBar) a.findViewById(R.id.seekBar1)).setProgress(day);
		// The date the grid must show, today plus day days: day 6 gives the date six days ahead,
		// and item 0's gicn13d must equal it.
		String date = GymTool.datePlusDay(GymTool.getCurrDate(), day);
		TestSupport.waitFor(() -> grid.getCount() > 0 && date.equals(((Gicm14) grid.getItemAtPosition(0)).getGicn13d()));
		// The loop has no upper bound and returns only on a match, so the time must exist in that
		// day's grid.
		for (int i = 0;; i++)
			if (time.equals(((Gicm14) grid.getItemAtPosition(i)).getGicn08t()))
				return i;
	}

	private static void book(MyScheduleNewActivity a, int day, String time) {
		int i = slot(a, day, time);
		((GridView) a.findViewById(R.id.gridv_schedule_time)).performItemClick(null, i, i);
		// The booking button acts on the slot selected just before, so the item click must come
		// first.
		a.findViewById(R.id.btn_yuyue).performClick();
	}

	/** Picks store 002 in the store popup, through its filter. */
	private static void pickStore(MyScheduleNewActivity a) {
		a.findViewById(R.id.tv_comp).performClick();
		// Robolectric records the popup tv_comp opened as the application's latest popup window.
		PopupWindow w = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) w.getContentView().findViewById(R.id.ip_set_TextView)).setText("二号");
		ListView stores = w.getContentView().findViewById(R.id.server_code_listView);
		// The filter is polled until two rows remain, and the first row is clicked.
		TestSupport.waitFor(() -> stores.getCount() == 2);
		stores.performItemClick(null, 0, 0);
		// Waiting for the popup to close keeps the next step from acting while it is still open.
		TestSupport.waitFor(() -> !w.isShowing());
	}

	@Test
	public void bookingAtAStorePickedInThePopupKeepsThatStoreAndTheSlotStaysTaken() {
		TestSupport.login("13800000000", "001");
		startUp();
		ActivityController<MyScheduleNewActivity> c = open();
		MyScheduleNewActivity a = c.get();
		pickStore(a);
		Spinner emp = a.findViewById(R.id.sp_emp);
		// Store 002 has two employees, so a count of 2 shows the spinner was reloaded for the
		// picked store.
		TestSupport.waitFor(() -> emp.getCount() == 2);
		assertEquals("002-二号店", ((TextView) a.findViewById(R.id.tv_comp)).getText().toString());
		// A second pick of the same store must leave no dialog showing.
		pickStore(a);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The screen runs pause and resume before booking, so the picked store must survive that.
		c.pause().resume();
		emp.setSelection(1);
		book(a, 6, "15:00");
		TestSupport.waitForToast("预约成功");
		// Leaving day 6 and coming back makes the grid load day 6 again, so the assertion reads
		// the slot as that reload shows it.
		slot(a, 5, "15:00");
		GridView grid = a.findViewById(R.id.gridv_schedule_time);
		Gicm14 booked = (Gicm14) grid.getItemAtPosition(slot(a, 6, "15:00"));
		// The booked slot must carry store 002 in gicn01v and the logged-in card in gicn03v.
		assertEquals("002 13800000000", booked.getGicn01v() + " " + booked.getGicn03v());
	}

	@Test
	public void aSlotAlreadyTakenByAnotherCustomerIsRefused() {
		TestSupport.login("13800000000", "001");
		startUp();
		book(open().get(), 3, "14:00");
		TestSupport.waitForToast("预约时间冲突，请重新选择");
	}

	@Test
	public void aBookingThatCannotReachTheServerSaysSoAndEndsItsWork() {
		TestSupport.login("13800000000", "001");
		startUp();
		MyScheduleNewActivity a = open().get();
		int i = slot(a, 2, "16:00");
		((GridView) a.findViewById(R.id.gridv_schedule_time)).performItemClick(null, i, i);
		// The address is changed after the grid loaded and the slot was picked, so only the
		// booking request fails.
		ClientContext.setURL_PREFIX("http://localhost:1"); // nothing listens there
		a.findViewById(R.id.btn_yuyue).performClick();
		TestSupport.waitForToast("网络异常，操作失败");
		// Besides the toast, the booking's worker thread must have ended after the failure.
		TestSupport.waitForWorkersOf(MyScheduleNewActivity.class);
	}

	@Test
	public void bookingWithoutLoginOpensTheLoginScreen() {
		// The preferences, URL prefix and compid are set, but no card, user or phone, so the
		// booking finds no login.
		TestSupport.setChainAndStore();
		ClientContext.setURL_PREFIX("http://localhost:22010");
		ClientContext.getClientContext().setCompid("001");
		startUp();
		MyScheduleNewActivity a = open().get();
		book(a, 2, "16:00");
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void myAppointmentsButtonOpensTheList() {
		TestSupport.login("13800000000", "001");
		startUp();
		// No wait for the loads, since the button only starts MyScheduleActivity.
		MyScheduleNewActivity a = Robolectric.setupActivity(MyScheduleNewActivity.class);
		a.findViewById(R.id.old_my_schedule).performClick();
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(MyScheduleActivity.class.getName(), next.getComponent().getClassName());
	}
}
