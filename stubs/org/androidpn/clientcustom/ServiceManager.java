// Stand-in for the androidpn push client's ServiceManager: only records whether the service runs; it connects to nothing.
package org.androidpn.clientcustom;

import android.content.Context;

public class ServiceManager {
	private static volatile boolean running;

	public ServiceManager(Context context) {
	}

	public void startService() {
		running = true;
	}

	public void stopService() {
		running = false;
	}
}
