/*
 * Tests the member's message screen. `messages` logs a member in, writes the XMPP customer, store
 * and user ids to preferences and waits for the message list's adapter. Each test then taps a row
 * and checks the popup through helpers from `UserCenterActivityTest`. The last test empties both
 * image caches and stops the stub server so the picture can't load. It restarts the server in
 * finally so later tests have it.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessCenterActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	/** The member centre's message screen of member 13800000000, its list loaded. */
	private static ListView messages() {
		UserCenterActivityTest.login("13800000000", "001");
		// `commit` writes synchronously, so these ids are in place before the screen is set up.
		TestSupport.prefs().edit().putString("XMPP_CUSTID", "boka01").putString("XMPP_COMPID", "001")
				.putString("XMPP_USERID", "13800000000").commit();
		ListView list = Robolectric.setupActivity(MessCenterActivity.class).findViewById(R.id.list_pushmsg);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void listsTheMembersMessagesAndShowsOneWithItsPicture() {
		ListView list = messages();
		// The list holds two messages; row 1's title is checked here, and row 0 is the one whose
		// popup shows a picture.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("您的积分已到账，欢迎再次光临", UserCenterActivityTest.text(UserCenterActivityTest.row(list, 1), R.id.title_pushmsg));
		list.performItemClick(null, 0, 0);
		View popup = UserCenterActivityTest.popup();
		assertEquals("五一期间烫染八折", UserCenterActivityTest.text(popup, R.id.tv_message_pp));
		// The picture appears after the popup does, hence the wait for it to turn visible.
		TestSupport.waitFor(() -> popup.findViewById(R.id.iv_img_pp).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aMessageWithoutTitleShowsTheTitleOfItsRowInThePopup() {
		ListView list = messages();
		list.performItemClick(null, 1, 1);
		// The popup's title must equal the title shown in row 1's list row.
		assertEquals(UserCenterActivityTest.text(UserCenterActivityTest.row(list, 1), R.id.title_pushmsg),
				UserCenterActivityTest.text(UserCenterActivityTest.popup(), R.id.tv_title_pp));
	}

	@Test
	public void aPictureThatCannotBeLoadedShowsThePlaceholder() {
		ListView list = messages();
		// the picture server is out of reach, and the picture was not loaded before
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		// `start().stop()` leaves the stub server down for the try block.
		StubServer.start().stop();
		try {
			list.performItemClick(null, 0, 0);
			ImageView picture = UserCenterActivityTest.popup().findViewById(R.id.iv_img_pp);
			TestSupport.waitFor(() -> picture.getVisibility() == View.VISIBLE);
			// The placeholder is identified by the resource id its drawable was created from.
			assertEquals(R.drawable.atompic, Shadows.shadowOf(picture.getDrawable()).getCreatedFromResId());
		} finally {
			StubServer.start();
		}
	}
}
