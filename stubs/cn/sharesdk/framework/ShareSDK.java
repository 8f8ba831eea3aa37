// Stand-in for the ShareSDK framework: both calls are no-ops, since OnekeyShare shares through the system chooser.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
