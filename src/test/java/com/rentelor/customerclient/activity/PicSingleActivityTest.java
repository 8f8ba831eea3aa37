/*
 * Builds the single-work photo screen from an intent for staff E01, work 1001, group 1, after
 * BeautySquareActivityTest.store() runs, and waits until the gallery has an adapter. The tests
 * read the gallery, its title and its id field, follow a tap into ImagesfActivity, and open the
 * menu popup to check the share intent.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicSingleActivityTest {
	private PicSingleActivity a;
	private Gallery gallery;

	/** Staff member E01's work 1001, group 1: front, back and side. */
	@Before
	public void setUp() {
		BeautySquareActivityTest.store();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PicSingleActivity.class).putExtra("picstyle", 1)
				.putExtra("empid", "E01").putExtra("wid", "1001").putExtra("zuid", "1").putExtra("wname", ".png");
		a = Robolectric.buildActivity(PicSingleActivity.class, i).setup().get();
		gallery = a.findViewById(R.id.mygallery);
		TestSupport.waitFor(() -> gallery.getAdapter() != null);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theGroupsPhotosShowWithTheirSide() {
		// The group holds three photos; selecting position 2 moves the id field from 1001 to 1003.
		assertEquals(3, gallery.getCount());
		// The title is polled because it updates only after the selection has been handled on the
		// main looper.
		TestSupport.waitFor(() -> "作品正面".equals(text(R.id.tv_img_title_single)));
		assertEquals("1001", text(R.id.editText_wid_single));
		gallery.setSelection(2);
		TestSupport.waitFor(() -> "作品侧面".equals(text(R.id.tv_img_title_single)));
		assertEquals("1003", text(R.id.editText_wid_single));
	}

	@Test
	public void aTappedPhotoOpensEnlargedAndCloses() {
		// Position 1 is the second photo, id 1002, which the tap passes on as picid.
		gallery.performItemClick(null, 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("1002", i.getStringExtra("picid"));
		// Robolectric only records the started intent, so a new ImagesfActivity is built from it
		// by hand.
		ImagesfActivity big = Robolectric.buildActivity(ImagesfActivity.class, i).setup().get();
		TestSupport.waitFor(() -> ((ImageView) big.findViewById(R.id.pic_suofang_img)).getDrawable() != null);
		big.findViewById(R.id.pic_suofang_close).performClick();
		assertTrue(big.isFinishing());
	}

	@Test
	public void shareSendsTheWorkWithTheChainCode() {
		a.findViewById(R.id.btn_menuchange_single).performClick();
		// The menu opens a popup; its share button starts a chooser that wraps the send intent in
		// EXTRA_INTENT.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_share_change).performClick();
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The text is passed as the assertion message, so a failure prints what was sent.
		assertTrue(text, text.contains("-(E01)最新创作作品") && text.contains("连锁代码:(boka01)"));
	}
}
