/*
 * Tests the complaint and suggestion form. submit fills the content, taps submit, waits for the
 * save toast and the list adapter, and returns the list's last row. The tests file a complaint
 * naming a staff member, file a suggestion, list earlier complaints with the replies, and refuse
 * an empty suggestion.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewAdviseActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	/** Submits the form and returns the last row of the list shown after the save. */
	private static View submit(Activity a, String content) {
		((EditText) a.findViewById(R.id.advise_content)).setText(content);
		a.findViewById(R.id.tijiao_btn).performClick();
		// The list is read only after the save toast, so it holds the entry just saved.
		TestSupport.waitForToast("保存成功！");
		ListView list = a.findViewById(R.id.list_tousu);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		// The last adapter row is taken, so the entry just saved must be appended at the end of
		// the list.
		return UserCenterActivityTest.row(list, list.getAdapter().getCount() - 1);
	}

	@Test
	public void filesAComplaintAboutAStaffMember() {
		UserCenterActivityTest.login("13900000000", "002");
		Activity a = Robolectric.setupActivity(ViewAdviseActivity.class);
		((EditText) a.findViewById(R.id.advise_who)).setText("李娜");
		View row = submit(a, "烫发等了很久");
		assertEquals("我的投诉：", UserCenterActivityTest.text(row, R.id.tousu_item_type));
		assertEquals("烫发等了很久", UserCenterActivityTest.text(row, R.id.tousu_item_tiwen));
	}

	@Test
	public void filesASuggestion() {
		UserCenterActivityTest.login("13900000000", "002");
		Activity a = Robolectric.setupActivity(ViewAdviseActivity.class);
		// Choosing a suggestion hides the staff name field (INVISIBLE, so it keeps its space), and
		// the saved row is labelled as a suggestion.
		a.findViewById(R.id.radio_jianyi).performClick();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.advise_who).getVisibility());
		assertEquals("我的建议：", UserCenterActivityTest.text(submit(a, "希望增加停车位"), R.id.tousu_item_type));
	}

	@Test
	public void listsMyComplaintsWithTheSalonsReplies() {
		UserCenterActivityTest.login("13800000000", "001");
		Activity a = Robolectric.setupActivity(ViewAdviseActivity.class);
		// radio_my_advise switches the list to the member's own entries, which are loaded from the
		// server, hence the wait for an adapter.
		a.findViewById(R.id.radio_my_advise).performClick();
		ListView list = a.findViewById(R.id.list_tousu);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		View row = UserCenterActivityTest.row(list, 0);
		// The reply field must be visible in a row that has a reply, and it shows that reply's
		// text.
		assertEquals(View.VISIBLE, row.findViewById(R.id.tousu_item_huida).getVisibility());
		assertEquals("已安排增加人手", UserCenterActivityTest.text(row, R.id.tousu_item_huida));
	}

	@Test
	public void anEmptySuggestionIsRefused() {
		UserCenterActivityTest.login("13900000000", "002");
		// Nothing is typed, so the tap is refused with a toast.
		Robolectric.setupActivity(ViewAdviseActivity.class).findViewById(R.id.tijiao_btn).performClick();
		TestSupport.waitForToast("请填写内容");
	}
}
