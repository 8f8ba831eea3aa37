/*
 * Loads picture drawables keyed by local path and keeps them in a soft-reference cache that the
 * garbage collector may clear under memory pressure. A cache hit returns at once. A miss returns
 * null, loads on a new thread, caches the result, and calls back on the caller's thread through a
 * Handler.
 */
package com.rentelor.customerclient.difinition;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.rentelor.customerclient.util.PicUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {
	/**
	 * A concurrent map, because loader threads write to it while the caller reads.
	 */
	private ConcurrentHashMap<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();

	public Drawable loadDrawable(final String imageUrl, final int picstyle, final ImageCallback imageCallback) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		// The Handler binds to the calling thread's looper, so loadDrawable must be called from a
		// looper thread, normally the UI thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl, picstyle);
				// A failed load sends no callback, so the caller keeps whatever it showed; each
				// repeated miss for the same key starts another thread.
				if (drawable != null) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}
		}.start();
		return null;
	}

	/** The local file first, else the download (picstyle 0 hair style, 1 staff work, 2 push message), saved there. */
	public static Drawable loadImageFromUrl(String path, int picstyle) {
		Bitmap bm = null;
		if (new File(path).exists()) {
			bm = PicUtil.dealImage(path);
		}
		if (bm == null) {
			bm = picstyle == 0 ? PicUtil.getHairPicsBitmap(path) : picstyle == 1 ? PicUtil.getPics(path) : PicUtil.getTuiPic(path);
			if (bm != null) {
				PicUtil.savePic(bm, 100, path);
			}
		}
		if (bm == null)
			return null;
		else
			return new BitmapDrawable(bm);
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
