/*
 * Base for the app's screens: it passes every touch to an overridable hook, tests strings for null
 * or blank, and closes the soft keyboard. Subclasses supply view lookup and setup through the two
 * abstract methods.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class BaseActivity extends Activity {

	/**
	 * Starts null; nothing here creates it.
	 */
	protected Handler mHandler;

	protected abstract void findViewById();

	protected abstract void initView();

	public static boolean isnull(String str) {
		// True for null, for empty, or for the text null in any case, e.g. "NULL"; a string of
		// spaces counts as non-empty.
		return str == null || "".equals(str) || "null".equalsIgnoreCase(str);
	}

	/** Every touch of the screen reaches oTouchEvent; BeautySquareActivity calls its own from its views' listeners. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!(this instanceof BeautySquareActivity))
			oTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The default hook ignores the event, and dispatchTouchEvent never uses its result.
	 */
	public boolean oTouchEvent(MotionEvent event) {
		return false;
	}

	protected void hideIM(View v) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = v.getWindowToken();
			// A detached view has no window token, so there is nothing to hide; a null view or any
			// other failure is swallowed.
			if (windowToken != null)
				im.hideSoftInputFromWindow(windowToken, 0);
		} catch (Exception e) {
		}
	}
}
