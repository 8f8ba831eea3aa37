// Stand-in for the Baidu location SDK's LocationClient, fed by android.location.LocationManager.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationClient {
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Unlike Baidu's SDK, which locates through its own service, this asks only Android's GPS and
	 * network providers and skips any that are disabled.
	 */
	public void start() {
		List<String> providers = new ArrayList<String>();
		if (option.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);
		Location last = null;
		for (String p : providers) {
			try {
				if (!manager.isProviderEnabled(p)) {
					continue;
				}
				manager.requestLocationUpdates(p, option.scanSpan, 0, updates, Looper.getMainLooper());
				Location l = manager.getLastKnownLocation(p);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			} catch (SecurityException e) {
			}
		}
		if (last != null) {
			deliver(last);
		}
	}

	public void stop() {
		manager.removeUpdates(updates);
	}

	private void deliver(Location location) {
		BDLocation bd = new BDLocation(location.getLatitude(), location.getLongitude());
		for (BDLocationListener l : listeners) {
			l.onReceiveLocation(bd);
		}
	}
}
