// Stand-in for ShareSDK's OnekeyShare: shares text, url and image through an ACTION_SEND chooser; app path and silent mode are ignored.
package cn.sharesdk.onekeyshare;

import java.io.File;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OnekeyShare {
	private String title;
	private String text;
	private String imagePath;
	private String url;

	public OnekeyShare() {
	}

	/**
	 * The icon is ignored and the title only labels the chooser; in ShareSDK both go to the
	 * notification shown while sharing.
	 */
	public void setNotification(int icon, String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAppPath(String appPath) {
	}

	public void setSilent(boolean silent) {
	}

	public void show(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		String t = text == null ? "" : text;
		if (url != null) {
			t = t + " " + url;
		}
		intent.putExtra(Intent.EXTRA_TEXT, t);
		File f = imagePath == null ? null : new File(imagePath);
		if (f != null && f.isFile()) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
			intent.setType("image/*");
		} else {
			intent.setType("text/plain");
		}
		Intent chooser = Intent.createChooser(intent, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
