/*
 * Tests the settings screen's entries. Each is opened with `click`, which returns the next
 * activity the screen started. `setUp` recreates the client context, logs in and builds a fresh
 * `MoreActivity` for every test. Covered are switching account and chain, checking for an update,
 * picking another store from a filtered popup, the popup with no reachable store list, and
 * clearing the picture cache.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentelor.customerclient.service.ClientContext;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	private MoreActivity more;

	@Before
	public void setUp() {
		TestSupport.startServers();
		ClientContext.createClientContext();
		TestSupport.login("13800000000", "001");
		more = Robolectric.setupActivity(MoreActivity.class);
	}

	private Intent click(int id) {
		more.findViewById(id).performClick();
		// Returns null if the click started no activity, since the shadow's queue is then empty.
		return Shadows.shadowOf(more).getNextStartedActivity();
	}

	@Test
	public void switchAccountOpensTheLogin() {
		assertEquals(LoginActivity.class.getName(), click(R.id.change_account_ll).getComponent().getClassName());
	}

	@Test
	public void changeChainCodeOpensTheChainScreenAskingForALogin() {
		assertEquals(CustSetActivity.class.getName(), click(R.id.change_custid_ll).getComponent().getClassName());
		// needlogin is static, so the 1 set by the click is read straight off the class.
		assertEquals(1, MoreActivity.needlogin);
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() {
		click(R.id.check_update_ll);
		// Waits for the update dialog, confirms it, then waits for the installer intent; the
		// downloaded file must have the stub APK's byte length.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> Shadows.shadowOf(more).peekNextStartedActivity() != null);
		Intent install = Shadows.shadowOf(more).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File("stubs/server/customerclient.apk").length(), new File(install.getData().getPath()).length());
	}

	@Test
	public void noNewerVersionSaysSo() {
		// With the installed versionCode set to 11, the check finds nothing newer and only shows
		// the no-update text.
		Shadows.shadowOf(more.getPackageManager()).getInternalMutablePackageInfo(more.getPackageName()).versionCode = 11;
		click(R.id.check_update_ll);
		TestSupport.waitForToast(more.getString(R.string.soft_update_no));
	}

	@Test
	public void anotherStoreFromTheFilteredPopupRestartsIntoLoading() {
		click(R.id.change_compid_ll);
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.ip_set_TextView)).setText("南京");
		ListView list = popup.getContentView().findViewById(R.id.server_code_listView);
		// The listener is set once the filtered list has loaded, so waiting for it keeps the tap
		// from hitting a list still loading.
		TestSupport.waitFor(() -> list.getOnItemClickListener() != null);
		assertEquals(2, list.getCount()); // store 002 and the footer
		// Picking the store changes the context's compid, starts the welcome screen and broadcasts
		// restart, which `MainTabActivityTest` shows closing the tabs.
		list.performItemClick(null, 0, 0);
		assertEquals(WelcomActivity.class.getName(), Shadows.shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		assertEquals("restart", Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		assertEquals("002", ClientContext.getClientContext().getCompid());
	}

	@Test
	public void withTheStoreListUnreachableThePopupOpensEmpty() {
		// The cached store list is cleared and the prefix points at a closed port, so the popup
		// has to load and fail. The screen is rebuilt after these changes.
		ClientContext.getClientContext().setGam05BeanList(null);
		ClientContext.setURL_PREFIX("http://localhost:1"); // nothing listens there: no network
		more = Robolectric.setupActivity(MoreActivity.class);
		click(R.id.change_compid_ll);
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView footer = popup.getContentView().findViewById(R.id.footerTV);
		TestSupport.waitFor(() -> "没有数据".equals(footer.getText().toString()));
	}

	@Test
	public void clearingThePictureCacheEmptiesItsFolder() throws Exception {
		// A file placed in the picture temp folder must be gone after the confirmed clear.
		File pic = new File(ClientContext.PIC_TEMP, "p.jpg");
		pic.getParentFile().mkdirs();
		pic.createNewFile();
		click(R.id.clear_pic_ll);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitForToast("已清空！");
		assertTrue(!pic.exists());
	}
}
