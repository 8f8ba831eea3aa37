/*
 * Read-only pair of String fields, gda01c and gda03c.
 */
package com.rentelor.customerclient.entities;

public class Gdm01 {
	private String gda01c;
	private String gda03c;

	public String getGda01c() {
		return gda01c;
	}

	public String getGda03c() {
		return gda03c;
	}
}
