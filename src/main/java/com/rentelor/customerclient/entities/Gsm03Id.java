/*
 * Write-only two-part key for Gsm03: the String gsc02c and the boxed Double gsc03f.
 */
package com.rentelor.customerclient.entities;

public class Gsm03Id {
	private String gsc02c;
	private Double gsc03f;

	public void setGsc02c(String gsc02c) {
		this.gsc02c = gsc02c;
	}

	public void setGsc03f(Double gsc03f) {
		this.gsc03f = gsc03f;
	}
}
