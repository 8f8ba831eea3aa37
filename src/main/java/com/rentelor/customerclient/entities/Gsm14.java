/*
 * Read-only pair of String fields, gsn01c and gsn02c.
 */
package com.rentelor.customerclient.entities;

public class Gsm14 {
	private String gsn01c;
	private String gsn02c;

	public String getGsn01c() {
		return gsn01c;
	}

	public String getGsn02c() {
		return gsn02c;
	}
}
