/*
 * Read-only record; gsa03f is a primitive double, so an absent value reads 0.0, never null.
 */
package com.rentelor.customerclient.entities;

public class Gsm01Bean {
	private String gsa01c;
	private String gsa02c;
	private double gsa03f;

	public String getGsa01c() {
		return gsa01c;
	}

	public String getGsa02c() {
		return gsa02c;
	}

	public double getGsa03f() {
		return gsa03f;
	}
}
