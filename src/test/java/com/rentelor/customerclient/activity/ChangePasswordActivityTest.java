/*
 * Robolectric tests of the change-password screen for a logged-in member. They cover the query
 * password, which must pass the strength rule and clears the fields on success. They also cover
 * the consumption password, whose wrong old value is refused.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.RadioButton;

import com.rentelor.customerclient.service.ClientContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
		// built before TestSupport.login sets the prefix, which building it would reset from the file info
		ClientContext.getClientContext();
	}

	/**
	 * The same value goes into both new and confirm, so only the strength and old-password checks
	 * decide the outcome.
	 */
	private static void submit(ChangePasswordActivity a, String oldPwd, String newPwd) {
		((EditText) a.findViewById(R.id.change_password_old_pwd)).setText(oldPwd);
		((EditText) a.findViewById(R.id.change_password_new_pwd)).setText(newPwd);
		((EditText) a.findViewById(R.id.change_password_confirm_pwd)).setText(newPwd);
		a.findViewById(R.id.change_password_btn).performClick();
	}

	@Test
	public void theQueryPasswordChangesOnceStrongEnough() {
		TestSupport.login("13600000000", "001");
		ChangePasswordActivity a = Robolectric.setupActivity(ChangePasswordActivity.class);
		// "111111" has one character class and is refused; "abc123" has two and is accepted.
		submit(a, "123456", "111111");
		TestSupport.waitForToast("密码强度弱，请重新输入(密码长度6至10位，由数字、字母、特殊字符中至少两种混合组成)");
		submit(a, "123456", "abc123");
		TestSupport.waitForToast("修改成功");
		assertEquals("", ((EditText) a.findViewById(R.id.change_password_new_pwd)).getText().toString());
	}

	/**
	 * With the consumption radio checked, the answer is the old-password refusal rather than the
	 * strength warning the same new value gets on the query path.
	 */
	@Test
	public void aWrongOldConsumptionPasswordIsRefused() {
		TestSupport.login("13800000000", "001");
		ChangePasswordActivity a = Robolectric.setupActivity(ChangePasswordActivity.class);
		((RadioButton) a.findViewById(R.id.consume_radio_button)).setChecked(true);
		submit(a, "123456", "111111");
		TestSupport.waitForToast("原密码错误");
	}
}
