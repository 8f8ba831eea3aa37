/*
 * Tests the user center screen. The shared helpers here are also used by the other screen tests:
 * login adds the settings, code table and store loads to TestSupport.login, next reads the screen
 * started last, and text, row and popup pull out views. The tests check that each row starts its
 * screen, that store 002's settings hide two blocks, and that the screen and the cart ask for a
 * login when there is none.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.ServiceImp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	/** A login, then the settings, code tables and stores of store compid, as the loading screen reads them. */
	static void login(String cardId, String compid) {
		ClientContext.getClientContext(); // built first: building it later reads the cached URL prefix over the login's
		TestSupport.login(cardId, compid);
		ServiceImp s = new ServiceImp(RuntimeEnvironment.getApplication(), compid);
		s.getGsm01Data();
		s.getGsm02Data();
		s.loadCompInfos();
	}

	static String next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so each started screen can be read
		// only once.
		return Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static View row(ListView list, int position) {
		// The row is built from the adapter with no convert view, so it can be read without the
		// ListView laying it out.
		return list.getAdapter().getView(position, null, list);
	}

	static View popup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void eachRowOpensItsScreen() {
		login("13800000000", "001");
		Activity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// rows and screens are parallel arrays: a click on rows[i] must start screens[i].
		int[] rows = { R.id.gcm03_ll, R.id.gcm06_ll, R.id.deal_history_ll, R.id.qrcode_card_ll, R.id.my_history_ll,
				R.id.gcm04_ll, R.id.mess_center_ll, R.id.advise_ll, R.id.ticket_ll, R.id.shopcart_ll };
		Class<?>[] screens = { ViewAccountBalanceActivity.class, ViewPrjAccountActivity.class, ViewDealHisActivity.class,
				ViewQRCodeActivity.class, ViewMyHistoryActivity.class, ViewAccountHisActivity.class, MessCenterActivity.class,
				ViewAdviseActivity.class, ViewTicketActivity.class, EShopCartActivity.class };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			// Because next consumes the intent, each assertion reads only the screen started by
			// that click.
			assertEquals(screens[i].getName(), next(a));
		}
	}

	@Test
	public void storeSettingsHideTheProjectRowAndTheHistoryBlock() {
		// Store 002's settings, loaded by login, hide the project row and the history block.
		login("13900000000", "002");
		Activity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.gcm06_ll).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.history_lyt).getVisibility());
	}

	@Test
	public void withoutALoginItAndTheCartAskForTheLogin() {
		ClientContext.getClientContext().setCardId("");
		Activity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		TestSupport.waitForToast("您必须先登录！");
		// This intent is consumed here, so the check after the cart click reads the cart's own
		// intent.
		assertEquals(LoginActivity.class.getName(), next(a));
		a.findViewById(R.id.shopcart_ll).performClick();
		TestSupport.waitForToast("登录后才可以使用购物车");
		assertEquals(LoginActivity.class.getName(), next(a));
	}
}
