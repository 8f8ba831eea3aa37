// Stand-in for JazzyViewPager: a ViewPager that finds pages by position and draws only the CubeOut transition.
package com.rentelor.customerclient.difinition.jazzviewpager;

import java.util.HashMap;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		/**
		 * Any effect other than CubeOut is only stored here and pages slide as with Standard,
		 * whereas the JazzyViewPager library animates each of these effects.
		 */
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private final HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	public View findViewFromObject(int position) {
		Object obj = mObjs.get(position);
		if (obj == null || getAdapter() == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (getAdapter().isViewFromObject(v, obj)) {
				return v;
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (mEffect == TransitionEffect.CubeOut) {
			boolean idle = offset < 0.0001f;
			rotate(findViewFromObject(position), idle ? 0 : -90 * offset, true);
			rotate(findViewFromObject(position + 1), idle ? 0 : 90 * (1 - offset), false);
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private void rotate(View v, float degrees, boolean left) {
		if (v != null) {
			v.setPivotX(left ? v.getWidth() : 0);
			v.setPivotY(v.getHeight() * 0.5f);
			v.setRotationY(degrees);
		}
	}
}
