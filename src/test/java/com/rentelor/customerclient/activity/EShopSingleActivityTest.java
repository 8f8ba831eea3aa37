/*
 * Tests the single-item shop screen. `open` starts it with an eStyle, a picture id and the item as
 * a JSON string. `click` presses a button, drains the main looper and reads back the quantity
 * field. `buyTwo` chains login, `loadGsm14`, one add and buy-now to reach the payment dialog. The
 * purchase tests then differ only in the member and the password typed there, and read the outcome
 * from the latest toast. `setUp` only starts the stub servers, so each test logs in itself where
 * it needs a member.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EShopSingleActivityTest {
	/**
	 * The item every test opens: store 001, id G01, unit price 68.0 and pstype "0".
	 * `aVoucherHasNoBuyButtons` swaps that quoted "0" for "5" with a plain string replace, which
	 * only works while the quoted "0" occurs nowhere else in the JSON.
	 */
	static final String SHAMPOO = "{\"compid\":\"001\",\"wpid\":\"G01\",\"pname\":\"洗发水\",\"punit\":\"瓶\",\"pprice\":68.0,\"picid\":501,\"pstype\":\"0\"}";

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	/** TestSupport.login, with the context made first: a context built inside it would reset the URL prefix. */
	static void login(String card, String compidgui) {
		ClientContext.getClientContext();
		TestSupport.login(card, compidgui);
	}

	static EShopSingleActivity open(int eStyle, String bean) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EShopSingleActivity.class)
				.putExtra("eStyle", eStyle).putExtra("picid", 501L).putExtra("objbean", bean);
		return Robolectric.buildActivity(EShopSingleActivity.class, i).setup().get();
	}

	static String click(EShopSingleActivity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper runs whatever the click posted, so the quantity read afterwards
		// already reflects the click.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) a.findViewById(R.id.eT_eshop_quantity)).getText().toString();
	}

	/** Buys two of the shampoo (68.0 each) as the member, checking the amount the dialog shows. */
	static EShopSingleActivity buyTwo(String card, String pwd) {
		login(card, "001");
		// Every buy in this class is preceded by this call: here, and again after the re-login in
		// the logged-out test.
		new ServiceImp(RuntimeEnvironment.getApplication(), "001").loadGsm14();
		EShopSingleActivity a = open(10, SHAMPOO);
		click(a, R.id.btn_add);
		click(a, R.id.btn_buynow);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The quantity starts at 1 and one add makes it 2, so the dialog's total is 2 × 68.0 =
		// 136.0, shown as the double's string form.
		assertEquals("136.0", ((TextView) d.findViewById(R.id.tv_tamt)).getText().toString());
		((EditText) d.findViewById(R.id.et_pwd_eshop)).setText(pwd);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return a;
	}

	@Test
	public void theItemShowsAndItsQuantityStaysAtLeastOne() {
		EShopSingleActivity a = open(10, SHAMPOO);
		assertEquals("洗发水", ((TextView) a.findViewById(R.id.tv_img_title_single)).getText().toString());
		assertEquals("￥ 68.0", ((TextView) a.findViewById(R.id.tv_price_single)).getText().toString());
		click(a, R.id.btn_add);
		// Two adds take the quantity 1 → 2 → 3. Three minuses would reach 0, but the last one
		// leaves it at 1, so the quantity never drops below one.
		assertEquals("3", click(a, R.id.btn_add));
		click(a, R.id.btn_minus);
		click(a, R.id.btn_minus);
		assertEquals("1", click(a, R.id.btn_minus));
	}

	@Test
	public void addToCartPutsTheQuantityInTheCartTheCartScreenReads() {
		login("13700000000", "002");
		EShopSingleActivity a = open(10, SHAMPOO);
		click(a, R.id.btn_add);
		click(a, R.id.btn_add);
		click(a, R.id.btn_incart);
		assertEquals("加入购物车成功！", ShadowToast.getTextOfLatestToast());
		Robolectric.buildActivity(EShopCartActivity.class).setup();
		// The cart's list is a static field filled after the screen is set up, hence the poll. A
		// quantity of 1 plus two adds gives pcount 3.0.
		TestSupport.waitFor(() -> EShopCartActivity.plist != null && EShopCartActivity.plist.stream()
				.anyMatch(p -> p.getWpid().equals("G01") && p.getPcount() == 3.0));
	}

	@Test
	public void buyNowWithTheRightPasswordSavesTheBill() {
		EShopSingleActivity a = buyTwo("13700000000", "444444");
		// Success is read from the toast, whose text starts with the save message directly
		// followed by the store id 001; the screen then finishes.
		TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存成功！001"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void buyNowLoggedOutAsksForTheLoginThenBuysAsTheMemberLoggedIn() {
		// No login here, only chain and store are set. The first buy is therefore refused with a
		// toast and a login screen is started.
		TestSupport.setChainAndStore();
		EShopSingleActivity a = open(10, SHAMPOO);
		click(a, R.id.btn_buynow);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.et_pwd_eshop)).setText("123456");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitForToast("登录后才可以购买");
		// The login screen is built from the intent the shop screen started, so it sees the same
		// extras. The second buy then runs as the member logged in there, with that member's
		// payment password.
		LoginActivity login = LoginActivityTest.open(Shadows.shadowOf(a).getNextStartedActivity(), "13700000000", "13700000000", "333333");
		login.findViewById(R.id.login_button).performClick();
		TestSupport.waitFor(login::isFinishing);
		new ServiceImp(RuntimeEnvironment.getApplication(), "001").loadGsm14();
		click(a, R.id.btn_buynow);
		d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.et_pwd_eshop)).setText("444444");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存成功！001"));
	}

	@Test
	public void buyNowWithAWrongPasswordIsRefused() {
		// The same purchase as the success case; only the password differs.
		buyTwo("13700000000", "000000");
		TestSupport.waitForToast("您的密码不正确！");
	}

	@Test
	public void buyNowBeyondTheBalanceIsRefused() {
		// Another member, for whom the 136.0 total exceeds the balance, so the save is refused.
		buyTwo("13900000000", "222222");
		TestSupport.waitForToast("您的余额不足！");
	}

	@Test
	public void aVoucherHasNoBuyButtons() {
		// eStyle 5 with pstype "5" opens the item as a voucher, and both purchase buttons are
		// gone.
		EShopSingleActivity a = open(5, SHAMPOO.replace("\"0\"", "\"5\""));
		assertEquals(View.GONE, a.findViewById(R.id.btn_buynow).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_incart).getVisibility());
	}

	@Test
	public void goToCartOpensTheCart() {
		login("13800000000", "001");
		EShopSingleActivity a = open(10, SHAMPOO);
		a.findViewById(R.id.btn_gocart).performClick();
		assertEquals(EShopCartActivity.class.getName(),
				Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
