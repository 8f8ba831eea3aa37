package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_ip_set).getVisibility());
	}
}
