package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.entities.PicMess;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.FileCacheService;
import com.rentelor.customerclient.service.ServiceImp;

import java.util.List;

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
public class EShopCartActivityTest {
	/**
	 * Cart file name that carries store 001 and the member number setUp logs in with.
	 */
	static final String FILE = "shopcart001_13700000000.txt";
	EShopCartActivity a;
	ListView list;

	/** The member's cart holds two shampoos (68.0 each) and one haircut (38.0). */
	@Before
	public void setUp() {
		TestSupport.startServers();
		EShopSingleActivityTest.login("13700000000", "001");
		// The cart is written before the activity is built so its first load shows these two rows.
		FileCacheService.saveCacheFile(ClientContext.PIC_TEMP + FILE, "[{\"compid\":\"001\",\"wpid\":\"G01\",\"pname\":\"洗发水\","
				+ "\"punit\":\"瓶\",\"pprice\":68.0,\"picid\":501,\"pstype\":\"0\",\"pcount\":2.0},{\"compid\":\"001\",\"wpid\":\"P01\","
				+ "\"pname\":\"洗剪吹\",\"punit\":\"次\",\"pprice\":38.0,\"picid\":601,\"pstype\":\"1\",\"pcount\":1.0}]");
		a = Robolectric.buildActivity(EShopCartActivity.class).setup().get();
		list = a.findViewById(R.id.list_shopcart);
		TestSupport.waitFor(() -> list.getChildCount() == 2);
	}

	/**
	 * Idling after each click lets posted UI updates land before the total is read.
	 */
	void click(int id) {
		a.findViewById(id).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	void clickRow(int row, int id) {
		list.getChildAt(row).findViewById(id).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	String total() {
		return ((TextView) a.findViewById(R.id.tV_totalamt)).getText().toString();
	}

	/**
	 * Reads back what the activity saved, so tests check the file, not just the screen.
	 */
	static List<PicMess> saved() {
		return new Gson().fromJson(FileCacheService.readCacheFile(ClientContext.PIC_TEMP + FILE), new TypeToken<List<PicMess>>() {
		}.getType());
	}

	/**
	 * The dialog's amount must equal the page total before the password is entered and confirmed.
	 */
	void checkout(String pwd) {
		click(R.id.btn_jiesuan);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(total(), ((TextView) d.findViewById(R.id.tv_tamt)).getText().toString());
		((EditText) d.findViewById(R.id.et_pwd_eshop)).setText(pwd);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aCheckedRowAddsItsAmountOnceThoughTheListRedraws() {
		clickRow(0, R.id.checkBox_sci);
		assertEquals("136.0", total());
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		TestSupport.waitFor(() -> list.getChildCount() == 2);
		assertEquals("136.0", total());
	}

	@Test
	public void aCheckedRowsNewQuantityCountsInTheTotal() {
		clickRow(0, R.id.checkBox_sci);
		click(R.id.btn_bianji);
		clickRow(0, R.id.btn_add);
		assertEquals("204.0", total());
		clickRow(0, R.id.btn_minus);
		assertEquals("136.0", total());
	}

	@Test
	public void selectAllShowsTheSumOfAllItems() {
		click(R.id.check_all_sc);
		TestSupport.waitFor(() -> "174.0".equals(total()));
	}

	@Test
	public void editedQuantitiesAreSaved() {
		click(R.id.btn_bianji);
		clickRow(1, R.id.btn_add);
		click(R.id.btn_wancheng);
		TestSupport.waitForToast("更新购物车成功！");
		assertEquals(2.0, saved().get(1).getPcount(), 0);
	}

	@Test
	public void deleteRemovesTheCheckedItems() {
		click(R.id.btn_bianji);
		clickRow(0, R.id.checkBox_sci);
		click(R.id.btn_shanchu);
		TestSupport.waitForToast("已删除！");
		assertEquals("P01", saved().get(0).getWpid());
		assertEquals(1, saved().size());
	}

	@Test
	public void checkoutOrdersTheTickedItemsAndKeepsTheOthers() {
		new ServiceImp(RuntimeEnvironment.getApplication(), "001").loadGsm14();
		clickRow(0, R.id.checkBox_sci);
		checkout("444444");
		// String.valueOf keeps the poll from failing while no toast has been shown yet.
		TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存成功！单号："));
		// The ordered row leaves both the list and the saved cart, and the unticked haircut stays.
		TestSupport.waitFor(() -> list.getChildCount() == 1);
		assertEquals("P01", saved().get(0).getWpid());
		assertEquals(1, saved().size());
	}

	@Test
	public void checkoutWithNoItemSelectedAsksForOne() {
		checkout("444444");
		TestSupport.waitForToast("请选择商品");
	}

	@Test
	public void loggedOutTheCartGivesWayToTheLogin() {
		// An empty card id means logged out: the cart launches the login screen and finishes
		// itself.
		ClientContext.getClientContext().setCardId("");
		EShopCartActivity out = Robolectric.buildActivity(EShopCartActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		assertTrue(out.isFinishing());
	}

	@Test
	public void aRowTapOpensTheItem() {
		// Row 1 is the haircut, a service, so it opens with eStyle 1 and wpid P01.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(1, i.getIntExtra("eStyle", 0));
		assertEquals("P01", i.getStringExtra("wpid"));
	}
}
