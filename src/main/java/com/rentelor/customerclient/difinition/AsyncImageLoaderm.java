package com.rentelor.customerclient.difinition;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.rentelor.customerclient.util.PicUtil;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片异步加载下载类
 * 
 */
public class AsyncImageLoaderm {
	/**
	 * Soft references let the runtime free cached drawables under memory pressure. A cleared entry
	 * is loaded again on the next request. The loading threads write the map while the UI thread
	 * reads it, so it is a concurrent map.
	 */
	private ConcurrentHashMap<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();

	/**
	 * Returns a cached drawable at once, or null after starting a thread. The callback then runs
	 * on the Looper of the thread that made the Handler. Repeated calls for the same key each
	 * start their own thread.
	 */
	public Drawable loadDrawable(final String stypepicid, final ImageCallback imageCallback) {
		if (imageCache.containsKey(stypepicid)) {
			SoftReference<Drawable> softReference = imageCache.get(stypepicid);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, stypepicid);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(stypepicid);
				// A failed load gives no callback and leaves nothing in the cache.
				if (drawable != null) {
					imageCache.put(stypepicid, new SoftReference<Drawable>(drawable));
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}
		}.start();
		return null;
	}

	public static Drawable loadImageFromUrl(String stypepicid) {
		Bitmap bm = PicUtil.getPicMess(stypepicid);
		if (bm == null)
			return null;
		else
			return new BitmapDrawable(bm);
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
