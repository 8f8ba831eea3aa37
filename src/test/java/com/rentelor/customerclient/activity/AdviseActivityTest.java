/*
 * Robolectric tests of the feedback screen, run against the local test servers. They check that a
 * submitted note is saved and the screen closes. They check that leaving mid-send closes the
 * loading dialog while the save still completes. They also check that empty content is refused
 * without closing.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdviseActivityTest {
	private AdviseActivity activity;

	@Before
	public void setUp() {
		// Servers and the chain/store choice must be in place before the activity is created, so
		// its startup requests have somewhere to go.
		TestSupport.startServers();
		TestSupport.setChainAndStore();
		activity = Robolectric.setupActivity(AdviseActivity.class);
	}

	@Test
	public void feedbackIsSavedAtThePushServer() {
		((EditText) activity.findViewById(R.id.content_et)).setText("预约页面希望能显示发型师照片");
		((EditText) activity.findViewById(R.id.contact_et)).setText("13800000000");
		activity.findViewById(R.id.btn_tijiao).performClick();
		TestSupport.waitForToast("保存成功！");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingTheScreenWhileSendingClosesTheLoadingDialog() {
		ActivityController<AdviseActivity> c = Robolectric.buildActivity(AdviseActivity.class).setup();
		((EditText) c.get().findViewById(R.id.content_et)).setText("预约页面希望能显示发型师照片");
		c.get().findViewById(R.id.btn_tijiao).performClick();
		// The dialog is captured before the lifecycle ends so its state can be checked after
		// destroy.
		Dialog loading = ShadowDialog.getLatestDialog();
		c.pause().stop().destroy();
		assertFalse(loading.isShowing());
		// The save toast still arriving after destroy shows the request outlives the screen.
		TestSupport.waitForToast("保存成功！");
	}

	@Test
	public void emptyFeedbackIsRefused() {
		activity.findViewById(R.id.btn_tijiao).performClick();
		TestSupport.waitForToast("请填写内容！");
		assertTrue(!activity.isFinishing());
	}
}
