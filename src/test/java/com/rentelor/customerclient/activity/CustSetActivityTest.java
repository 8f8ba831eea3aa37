/*
 * Robolectric tests of the launcher setup screen. A chain code, typed or picked from a searched
 * directory list, saves ipAndPort and serverCode. A store, typed or picked in a popup, saves
 * compid, after which WelcomActivity is launched. The helpers type a chain code, wait for the
 * latest popup and wait for the welcome launch. Setup state lives in the shared preferences that
 * TestSupport.prefs returns.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CustSetActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	@Test
	public void withNoChainTheLauncherShowsTheChainCodeScreenAndTheDirectoryList() {
		CustSetActivity activity = Robolectric.setupActivity(CustSetActivity.class);
		TestSupport.waitForToast("请设置连锁代码");
		ListView list = activity.findViewById(R.id.server_code_listView);
		// The directory list is filled asynchronously, so the test polls until it has more than
		// two rows.
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 2);
		// The screen's background work is let finish before the layout is checked.
		TestSupport.waitForWorkersOf(CustSetActivity.class);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_ip_set).getVisibility());
	}

	@Test
	public void withAChainButNoStoreTheFirstStoreIsChosenAndLoadingStarts() {
		// Presetting the chain skips the chain step; with no compid saved, the first store, 001,
		// is chosen.
		TestSupport.prefs().edit().putString("ipAndPort", "localhost:22010").putString("serverCode", "boka01").commit();
		CustSetActivity activity = Robolectric.setupActivity(CustSetActivity.class);
		waitForWelcome(activity);
		assertEquals("001", TestSupport.prefs().getString("compid", ""));
	}

	@Test
	public void anEmptyChainCodeIsRefused() {
		typeChainCode("");
		TestSupport.waitForToast("请输入连锁代码！");
	}

	@Test
	public void anUnknownChainCodeIsRefused() {
		typeChainCode("nosuch");
		TestSupport.waitForToast("连锁代码不存在");
		// A refused code leaves ipAndPort unsaved.
		assertEquals("", TestSupport.prefs().getString("ipAndPort", ""));
	}

	@Test
	public void aTypedChainCodeThenATypedStoreIdStartsLoading() {
		CustSetActivity activity = typeChainCode("boka01");
		// A known code opens the store popup and saves the chain's address found in the directory.
		View popup = storePopup();
		TestSupport.waitForWorkersOf(CustSetActivity.class);
		assertEquals("localhost:22010", TestSupport.prefs().getString("ipAndPort", ""));
		((EditText) popup.findViewById(R.id.ip_set_TextView)).setText("003");
		popup.findViewById(R.id.confirm_ip_set_button).performClick();
		TestSupport.waitForToast("公司别设置成功");
		waitForWelcome(activity);
		assertEquals("003", TestSupport.prefs().getString("compid", ""));
	}

	@Test
	public void aStoreIdThatMatchesNoneDoesNothing() {
		CustSetActivity activity = typeChainCode("boka01");
		View popup = storePopup();
		((EditText) popup.findViewById(R.id.ip_set_TextView)).setText("999");
		popup.findViewById(R.id.confirm_ip_set_button).performClick();
		TestSupport.waitFor(() -> true);
		// An unmatched store id launches nothing and saves no compid.
		assertNull(Shadows.shadowOf(activity).peekNextStartedActivity());
		assertEquals("", TestSupport.prefs().getString("compid", ""));
	}

	@Test
	public void aChainPickedFromTheSearchedListThenAStoreRowStartsLoading() {
		CustSetActivity activity = Robolectric.setupActivity(CustSetActivity.class);
		ListView list = activity.findViewById(R.id.server_code_listView);
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 2);
		activity.findViewById(R.id.open_search_btn).performClick();
		((EditText) activity.findViewById(R.id.server_search_et)).setText("丽人");
		activity.findViewById(R.id.server_search_btn).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		assertEquals("boka02", TestSupport.prefs().getString("serverCode", ""));
		ListView stores = storePopup().findViewById(R.id.server_code_listView);
		// The store rows are filled asynchronously, so clicks are sent only once the listener is
		// attached.
		TestSupport.waitFor(() -> stores.getOnItemClickListener() != null);
		stores.performItemClick(null, 1, 1);
		TestSupport.waitForToast("公司别设置成功");
		waitForWelcome(activity);
		assertEquals("002", TestSupport.prefs().getString("compid", ""));
	}

	@Test
	public void aChainServerAnsweringAWebPageOpensAnEmptyStorePopup() throws Exception {
		// A server that answers with a web page instead of data leaves the store popup empty, with
		// the "no data" footer.
		HttpServer page = WelcomActivityTest.webPage();
		try {
			TestSupport.prefs().edit().putString("ipAndPort", "localhost:" + page.getAddress().getPort())
					.putString("serverCode", "boka01").commit();
			Robolectric.setupActivity(CustSetActivity.class);
			TextView footer = storePopup().findViewById(R.id.footerTV);
			TestSupport.waitFor(() -> "没有数据".equals(footer.getText().toString()));
		} finally {
			// Stopping in finally frees the port even when the wait fails.
			page.stop(0);
		}
	}

	private static CustSetActivity typeChainCode(String code) {
		CustSetActivity activity = Robolectric.setupActivity(CustSetActivity.class);
		// Waiting for the prompt toast ensures the screen is in chain-code mode before typing.
		TestSupport.waitForToast("请设置连锁代码");
		((EditText) activity.findViewById(R.id.ip_set_TextView)).setText(code);
		activity.findViewById(R.id.confirm_ip_set_button).performClick();
		return activity;
	}

	private static View storePopup() {
		// Polls the application-wide latest popup until it is showing, whichever activity opened
		// it.
		TestSupport.waitFor(() -> latestPopup() != null && latestPopup().isShowing());
		return latestPopup().getContentView();
	}

	private static PopupWindow latestPopup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void waitForWelcome(CustSetActivity activity) {
		// peekNextStartedActivity does not consume the intent, so the check can be repeated until
		// the launch appears.
		TestSupport.waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
		assertEquals(WelcomActivity.class.getName(), next.getComponent().getClassName());
	}
}
