/*
 * Tests the member's appointment list. `search` opens the screen, waits for its first load, enters
 * a date range, clears the footer and clicks search, then returns the footer text once it is set
 * again. The footer is the result signal, so every wait clears it first. `open` taps a row and
 * returns the latest popup's view, and `text` reads a TextView by id. Before each test a member of
 * store 002 is logged in and `MyScheduleNewActivityTest.startUp` runs.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentelor.customerclient.service.ClientContext;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MyScheduleActivityTest {
	private MyScheduleActivity a;
	private ListView list;

	@Before
	public void setUp() {
		TestSupport.startServers();
		ClientContext.getClientContext();
		TestSupport.login("13900000000", "002");
		MyScheduleNewActivityTest.startUp();
	}

	/** Opens the screen (its first load is today's), then searches the range; returns the footer text. */
	private String search(String from, String to) {
		a = Robolectric.setupActivity(MyScheduleActivity.class);
		list = a.findViewById(R.id.emp_perform_listView);
		TextView footer = a.findViewById(R.id.footerTV);
		TestSupport.waitFor(() -> footer.getText().length() > 0);
		((EditText) a.findViewById(R.id.dataFrom)).setText(from);
		((EditText) a.findViewById(R.id.dateTo)).setText(to);
		// Clearing the footer lets the next wait see only this search's text, not what the first
		// load left there.
		footer.setText("");
		a.findViewById(R.id.my_schedule_search).performClick();
		TestSupport.waitFor(() -> footer.getText().length() > 0);
		return footer.getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps the row and returns the popup's view. */
	private View open(int row) {
		list.performItemClick(null, row, row);
		// The popup is found as the application's latest PopupWindow.
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void listsMyAppointmentsInTheRange() {
		assertEquals("已到最后一条记录！", search("2024-06-01", "2024-06-30"));
		// An empty range gives a count of 1, so the footer is a list row and 3 here means two
		// appointments.
		assertEquals(3, list.getCount());
		// Row 1's view is built from the adapter directly rather than taken from the laid-out
		// list.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("李四 13900000000 15:00 16:00 无", text(row, R.id.name_textView) + " " + text(row, R.id.phone_textView) + " "
				+ text(row, R.id.start_time_textView) + " " + text(row, R.id.end_time_textView) + " " + text(row, R.id.prj_textView));
		TestSupport.waitForWorkersOf(MyScheduleActivity.class);
	}

	@Test
	public void aReplyThatIsNotAListShowsTheNetworkError() throws IOException {
		search("2024-06-01", "2024-06-30");
		// A local server answering every request with an HTML page; pointing the prefix at it
		// after the first search gives the next search a reply that isn't a list.
		HttpServer errorPage = TestSupport.answering("<html>系统维护中</html>");
		try {
			ClientContext.setURL_PREFIX("http://localhost:" + errorPage.getAddress().getPort());
			TextView footer = a.findViewById(R.id.footerTV);
			footer.setText("");
			a.findViewById(R.id.my_schedule_search).performClick();
			TestSupport.waitFor(() -> footer.getText().length() > 0);
			assertEquals("网络异常，请检查网络！", footer.getText().toString());
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			errorPage.stop(0);
		}
	}

	@Test
	public void aRangeWithNothingInItSaysSo() {
		assertEquals("没有数据！请更换查询条件，点击查询", search("2020-01-01", "2020-01-31"));
		assertEquals(1, list.getCount());
	}

	@Test
	public void anAppointmentShowsItsDetailsInThePopup() {
		search("2024-06-01", "2024-06-30");
		View p = open(0);
		assertEquals("二号店 E11-李娜 2024-06-03 10:00-11:00 P11 已服务 老客户", text(p, R.id.my_schedule_popup_compname) + " "
				+ text(p, R.id.my_schedule_popup_empname) + " " + text(p, R.id.my_schedule_popup_date_tv) + " "
				+ text(p, R.id.my_schedule_popup_txt_start_time) + "-" + text(p, R.id.my_schedule_popup_txt_end_time) + " "
				+ text(p, R.id.my_schedule_popup_prjname) + " " + text(p, R.id.my_schedule_popup_state) + " " + text(p, R.id.my_schedule_popup_memo));
		// The delete button is hidden for this served appointment, while
		// `aPendingAppointmentIsCancelled` finds it visible on a pending one.
		assertEquals(View.GONE, p.findViewById(R.id.my_schedule_popup_btn_del).getVisibility());
	}

	@Test
	public void aPendingAppointmentIsCancelled() {
		search("2024-07-01", "2024-07-01");
		View del = open(0).findViewById(R.id.my_schedule_popup_btn_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		TestSupport.waitForToast("删除成功");
		TextView footer = a.findViewById(R.id.footerTV);
		// After the deletion the list reloads, and the footer then starts with the no-data text.
		TestSupport.waitFor(() -> footer.getText().toString().startsWith("没有数据"));
		TestSupport.waitForWorkersOf(MyScheduleActivity.class);
	}

	@Test
	public void theAddButtonOpensTheBookingScreen() {
		search("2024-06-01", "2024-06-30");
		a.findViewById(R.id.add_new_my_schedule).performClick();
		assertEquals(MyScheduleNewActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
