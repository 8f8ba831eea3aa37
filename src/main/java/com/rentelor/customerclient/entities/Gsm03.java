/*
 * Write-only record of a nested Gsm03Id key, the text gsc04c and a boxed Double gsc05f; only
 * reflection reads them back.
 */
package com.rentelor.customerclient.entities;

public class Gsm03 {
	private Gsm03Id id;
	private String gsc04c;
	private Double gsc05f;

	public void setId(Gsm03Id id) {
		this.id = id;
	}

	public void setGsc04c(String gsc04c) {
		this.gsc04c = gsc04c;
	}

	public void setGsc05f(Double gsc05f) {
		this.gsc05f = gsc05f;
	}
}
