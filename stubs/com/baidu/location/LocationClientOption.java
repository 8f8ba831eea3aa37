// Stand-in for the Baidu location SDK's LocationClientOption: keeps scan span and GPS use; the other settings are ignored.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	boolean openGps;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * Baidu locates once below 1000 ms; this stub keeps updating.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setCoorType(String coorType) {
	}

	public void setServiceName(String serviceName) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setPriority(int priority) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void disableCache(boolean disable) {
	}
}
