// Stand-in for JazzyViewPager's OutlineContainer: a plain page frame (JazzyViewPager here wraps no pages in it).
package com.rentelor.customerclient.difinition.jazzviewpager;

import android.content.Context;
import android.widget.FrameLayout;

public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
