/*
 * Read-only pair of String fields, gak01c and gak02c.
 */
package com.rentelor.customerclient.entities;

public class Gam10 {
	private String gak01c;
	private String gak02c;

	public String getGak01c() {
		return gak01c;
	}

	public String getGak02c() {
		return gak02c;
	}
}
