/*
 * Starts StubServer, opens CustSetActivity and follows up to five started screens, building each
 * from the intent the one before it started. It then prints the last screen's class name, the
 * latest toast and every visible text in its view tree.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Not a test: the README's start command. Opens the launcher with the stand-in servers up and prints the screen reached. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		TestSupport.startServers();
		Activity activity = Robolectric.setupActivity(CustSetActivity.class);
		for (int hop = 0; hop < 5; hop++) {
			// Each hop waits up to 3 s for an intent; waitFor(() -> true) runs the main looper
			// once per pass so worker replies are delivered.
			long end = System.currentTimeMillis() + 3000;
			Intent next = null;
			while (next == null && System.currentTimeMillis() < end) {
				TestSupport.waitFor(() -> true);
				Thread.sleep(100);
				next = Shadows.shadowOf(activity).getNextStartedActivity();
			}
			// If no intent arrives in time, or the intent names no component, the walk stops at
			// the current screen.
			if (next == null || next.getComponent() == null)
				break;
			// asSubclass throws ClassCastException if the started component is not an Activity.
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View v, String indent) {
		// A view that is not visible is skipped along with its children; the indent grows by two
		// spaces per level.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
