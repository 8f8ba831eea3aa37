/*
 * Holds Gam08's single key field gah02c; read-only.
 */
package com.rentelor.customerclient.entities;

public class Gam08Id {
	private String gah02c;

	public String getGah02c() {
		return gah02c;
	}
}
