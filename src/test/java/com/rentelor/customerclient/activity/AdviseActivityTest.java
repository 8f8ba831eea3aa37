package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdviseActivityTest {
	private AdviseActivity activity;

	@Before
	public void setUp() {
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
	public void emptyFeedbackIsRefused() {
		activity.findViewById(R.id.btn_tijiao).performClick();
		TestSupport.waitForToast("请填写内容！");
		assertTrue(!activity.isFinishing());
	}
}
