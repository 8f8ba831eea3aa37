/*
 * Adapts the push-message callback type onto AsyncImageLoader, so push pictures load with its
 * caching, threading and null-on-miss return; each instance has its own private cache.
 */
package com.rentelor.customerclient.difinition;

import android.graphics.drawable.Drawable;

public class AsyncPushImageLoader {
	private final AsyncImageLoader loader = new AsyncImageLoader();

	/** The key is the picture's local path, PIC_TUISONG_TEMP + id + type; it loads as AsyncImageLoader's style 2. */
	public Drawable loadDrawable(String imageUrl, PushImageCallback imageCallback) {
		return loader.loadDrawable(imageUrl, 2, imageCallback::imageLoaded);
	}

	public interface PushImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
