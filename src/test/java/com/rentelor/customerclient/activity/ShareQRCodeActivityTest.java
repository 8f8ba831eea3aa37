/*
 * Opens the QR code share screen and checks that both QR images hold a bitmap with a nonzero
 * width. It then taps share and reads the text from the send intent wrapped in the chooser, which
 * must contain both the Android and the iPhone download links.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ShareQRCodeActivityTest {

	@Test
	public void showsTheDownloadQRCodesAndSharesBothLinks() {
		ShareQRCodeActivity activity = Robolectric.setupActivity(ShareQRCodeActivity.class);
		// The cast requires each image to be a BitmapDrawable; any other drawable fails the test
		// with a ClassCastException.
		for (int id : new int[] { R.id.iv_android, R.id.iv_iphone })
			assertTrue(((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap().getWidth() > 0);
		activity.findViewById(R.id.btn_share).performClick();
		Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// ACTION_CHOOSER wraps the real send intent in EXTRA_INTENT, and that intent holds the
		// text.
		String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("Android版 http://apk.hiapk.com/") && text.contains("iPhone版 https://itunes.apple.com/"));
	}
}
