/*
 * Tests the main tab screen. Its radio buttons select tabs by tag, each tab's content is an intent
 * for one section's screen, and the member tab needs a login. `setUp` starts the stub servers,
 * sets chain and store and recreates the client context. Every test therefore starts logged out
 * with the beauty section shown, unless it logs in or changes the context itself. The remaining
 * tests cover leaving with back, the restart broadcast and hiding the beauty tab.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.rentelor.customerclient.service.ClientContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
		TestSupport.setChainAndStore();
		// no one logged in, the beauty section shown
		ClientContext.createClientContext();
	}

	@Test
	public void theRadioButtonsSwitchBetweenTheSections() {
		TestSupport.login("13800000000", "001");
		MainTabActivity activity = Robolectric.setupActivity(MainTabActivity.class);
		TabHost host = activity.getTabHost();
		// The three arrays are parallel: button i must select tag i, whose content intent targets
		// screen i. Ending with radio_button0 switches back to the first tab after all the others.
		int[] buttons = { R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4, R.id.radio_button0 };
		String[] tags = { "B_TAB", "C_TAB", "D_TAB", "MORE_TAB", "A_TAB" };
		Class<?>[] screens = { MyScheduleNewActivity.class, EShopActivity.class, UserCenterActivity.class,
				MoreActivity.class, BeautySquareActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals(tags[i], host.getCurrentTabTag());
			// The tab spec's content is read through its shadow as an intent, and only the target
			// class name is compared.
			Intent content = Shadows.shadowOf(Shadows.shadowOf(host).getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
		}
	}

	@Test
	public void theMemberTabAsksForLoginWhenNoOneIsLoggedInAgainAfterBack() {
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity activity = tabs.get();
		activity.findViewById(R.id.radio_button3).performClick();
		TestSupport.waitForToast("请先登录");
		// The login is started with the usercenter extra set to 1, while the current tab stays
		// A_TAB.
		Intent login = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("usercenter", 0));
		assertEquals("A_TAB", activity.getTabHost().getCurrentTabTag());
		// back from the login without logging in
		tabs.pause().resume();
		assertTrue(((RadioButton) activity.findViewById(R.id.radio_button0)).isChecked());
		activity.findViewById(R.id.radio_button3).performClick();
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theBeautyTabIsHiddenAndTheShopShownWhenTheStoreSaysSo() {
		// With showBeauty false, the first button is gone and the shop tab C_TAB is current from
		// the start.
		ClientContext.getClientContext().setShowBeauty(false);
		MainTabActivity activity = Robolectric.setupActivity(MainTabActivity.class);
		assertEquals(View.GONE, activity.findViewById(R.id.radio_button0).getVisibility());
		assertEquals("C_TAB", activity.getTabHost().getCurrentTabTag());
	}

	@Test
	public void backAsksBeforeLeaving() {
		MainTabActivity activity = Robolectric.setupActivity(MainTabActivity.class);
		// Only a key-down is sent; it alone brings up the exit dialog.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定退出应用吗？", Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(activity::isFinishing);
	}

	@Test
	public void theRestartBroadcastClosesTheTabs() {
		MainTabActivity activity = Robolectric.setupActivity(MainTabActivity.class);
		// "restart" is the same action `MoreActivityTest` sees broadcast when another store is
		// chosen.
		activity.sendBroadcast(new Intent("restart"));
		TestSupport.waitFor(activity::isFinishing);
	}
}
