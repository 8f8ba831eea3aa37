/*
 * Read-only pair of String fields, gicj03t and gicj04t.
 */
package com.rentelor.customerclient.entities;

public class Gicm10Bean {
	private String gicj03t;
	private String gicj04t;

	public String getGicj03t() {
		return gicj03t;
	}

	public String getGicj04t() {
		return gicj04t;
	}
}
