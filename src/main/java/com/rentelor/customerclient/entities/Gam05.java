/*
 * Record of seven String fields; only gae01c and gae03c can be changed after creation, the rest
 * have getters only. Gam05TextWatcher filters lists of it by keyword through DataService.
 */
package com.rentelor.customerclient.entities;

public class Gam05 {
	private String gae01c;
	private String gae02c;
	private String gae03c;
	private String gae04c;
	private String gae05c;
	private String gae06c;
	private String gae08c;

	public String getGae01c() {
		return gae01c;
	}

	public void setGae01c(String gae01c) {
		this.gae01c = gae01c;
	}

	public String getGae02c() {
		return gae02c;
	}

	public String getGae03c() {
		return gae03c;
	}

	public void setGae03c(String gae03c) {
		this.gae03c = gae03c;
	}

	public String getGae04c() {
		return gae04c;
	}

	public String getGae05c() {
		return gae05c;
	}

	public String getGae06c() {
		return gae06c;
	}

	public String getGae08c() {
		return gae08c;
	}
}
