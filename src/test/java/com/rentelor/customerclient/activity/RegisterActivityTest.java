/*
 * Runs the registration screen against StubServer. apply fills phone, name and chain code boka01
 * and taps apply. The tests then follow a granted card into LoginActivity, check the refusal toast
 * for a phone already in the seed data, and pick a chain through the search popup, whose result
 * fills the chain code field.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	private static RegisterActivity apply(String phone, String name) {
		RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
		((EditText) a.findViewById(R.id.et_register_phone)).setText(phone);
		((EditText) a.findViewById(R.id.et_register_name)).setText(name);
		((EditText) a.findViewById(R.id.et_register_server_code)).setText("boka01");
		// The apply tap only starts the request, so callers must wait for the finish or the toast.
		a.findViewById(R.id.btn_register_apply).performClick();
		return a;
	}

	@Test
	public void anECardIsGrantedAndItsPhoneLogsIn() {
		RegisterActivity a = apply("13500000000", "赵六");
		// The screen finishes on success, and its worker threads must also have ended before the
		// started intent is read.
		TestSupport.waitFor(a::isFinishing);
		TestSupport.waitForWorkersOf(RegisterActivity.class);
		// LoginActivity is built from the intent RegisterActivity started, and that intent carries
		// the phone shown in its phone field.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Shadows.shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("13500000000", ((EditText) login.findViewById(R.id.phone_editText)).getText().toString());
		login.findViewById(R.id.login_button).performClick();
		TestSupport.waitFor(login::isFinishing);
	}

	@Test
	public void aTakenPhoneIsRefusedWithItsMembersName() {
		// This phone belongs to the seed member of store 001, so the server refuses it, and the
		// toast names that member.
		apply("13800000000", "张三");
		TestSupport.waitForToast("该手机号码已经被注册，客户姓名：张三");
	}

	@Test
	public void theChainIsPickedFromTheSearchedList() {
		RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
		a.findViewById(R.id.btn_open_server_search).performClick();
		View pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The footer text marks the first page as loaded; waiting for it and for the workers means
		// the search below starts with no load still running.
		TestSupport.waitFor(() -> "已到底".equals(((TextView) pop.findViewById(R.id.footerTV)).getText().toString()));
		TestSupport.waitForWorkersOf(RegisterActivity.class);
		((EditText) pop.findViewById(R.id.server_search_et)).setText("丽人");
		pop.findViewById(R.id.server_search_btn).performClick();
		ListView list = pop.findViewById(R.id.server_code_listView);
		// The search leaves two chains, and the first one, boka02, is clicked into the chain code
		// field.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		TestSupport.waitForToast("连锁代码设置成功");
		assertEquals("boka02", ((EditText) a.findViewById(R.id.et_register_server_code)).getText().toString());
	}
}
