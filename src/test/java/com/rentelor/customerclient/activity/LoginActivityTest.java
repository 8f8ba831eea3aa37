/*
 * Tests the login screen against the stub servers. `open` builds it from an optional intent and
 * fills card, phone and password; each test then clicks a button and checks the resulting toast or
 * client context. `setUp` sets chain and store before every test. Several tests wait for the
 * screen's worker threads so their work ends before the test does. The last test checks that a
 * card-info request answered with 404 leaves no connection held in the shared HTTP client's pool.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;
import com.rentelor.customerclient.service.FileCacheService;
import com.rentelor.customerclient.service.ServiceImp;

import java.io.File;

import org.apache.http.HttpHost;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
		TestSupport.setChainAndStore();
	}

	static LoginActivity open(Intent it, String card, String phone, String pwd) {
		// A null intent builds the screen with no extras; callers pass the intent another screen
		// started when the login must carry that screen's extras.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, it).setup().get();
		((EditText) a.findViewById(R.id.cardId_editText)).setText(card);
		((EditText) a.findViewById(R.id.phone_editText)).setText(phone);
		((EditText) a.findViewById(R.id.userPwd_editText)).setText(pwd);
		return a;
	}

	@Test
	public void aLoginLoadsTheCardAndRemembersTheTickedFields() {
		LoginActivity a = open(null, "13900000000", "13900000000", "111111");
		((CheckBox) a.findViewById(R.id.card_checkbox)).setChecked(true);
		a.findViewById(R.id.login_button).performClick();
		TestSupport.waitFor(a::isFinishing);
		// Card info keeps loading after the screen finishes; waiting for its workers lets the
		// context checks below see the loaded store and member.
		TestSupport.waitForWorkersOf(LoginActivity.class);
		assertEquals("002", ClientContext.getClientContext().getCompidgui());
		assertEquals("李四", ClientContext.getClientContext().getGcm01Bean().getName());
		// the login info is kept in the app's own files, not on the shared storage other apps read
		File info = new File(FileCacheService.USER_INFO_CACHE);
		assertTrue(info.isFile());
		assertFalse(info.getPath().contains("/" + Environment.getExternalStorageDirectory().getName() + "/"));
		// A fresh screen refills the ticked card field from the saved info, while the password
		// field stays empty.
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("13900000000", ((EditText) again.findViewById(R.id.cardId_editText)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.userPwd_editText)).getText().toString());
	}

	@Test
	public void aWrongPasswordIsRefused() {
		open(null, "13800000000", "13800000000", "000000").findViewById(R.id.login_button).performClick();
		TestSupport.waitForToast("卡号或手机号或密码错误");
	}

	@Test
	public void anEmptyCardIdIsAskedFor() {
		open(null, "", "13800000000", "123456").findViewById(R.id.login_button).performClick();
		TestSupport.waitForToast("请输入会员卡号！");
	}

	@Test
	public void thePasswordIsSentBySms() {
		open(null, "13800000000", "13800000000", "").findViewById(R.id.login_pwd_by_msg_tv).performClick();
		TestSupport.waitForToast("短信发送成功，请稍后查看短信");
		TestSupport.waitForWorkersOf(LoginActivity.class);
	}

	@Test
	public void aLoginBegunAtTheMemberTabOpensTheMemberCentre() {
		ClientContext.getClientContext().setCardId("");
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
		tabs.get().findViewById(R.id.radio_button3).performClick();
		// The tabs are paused before the login and resumed after it finishes, and only then is the
		// member tab expected to be current.
		tabs.pause();
		LoginActivity a = open(Shadows.shadowOf(tabs.get()).getNextStartedActivity(), "13800000000", "13800000000", "123456");
		a.findViewById(R.id.login_button).performClick();
		TestSupport.waitFor(a::isFinishing);
		tabs.resume();
		assertEquals("D_TAB", tabs.get().getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) tabs.get().findViewById(R.id.radio_button3)).isChecked());
	}

	@Test
	public void aCardLoadTheServerRefusesGivesBackItsConnection() {
		ClientContext.getClientContext().setCardId("13800000000");
		// the directory server has no card info: it answers 404
		ClientContext.setURL_PREFIX("http://localhost:22002");
		FileCacheService.bUserChanged = true;
		new ServiceImp(RuntimeEnvironment.getApplication(), "001").loadMemberInfo();
		ThreadSafeClientConnManager pool = (ThreadSafeClientConnManager) CustomerHttpClient.getHttpClient().getConnectionManager();
		// A count of 0 for that route means no connection to the directory server is held, leased
		// or idle, after the 404.
		assertEquals(0, pool.getConnectionsInPool(new HttpRoute(new HttpHost("localhost", 22002))));
	}
}
