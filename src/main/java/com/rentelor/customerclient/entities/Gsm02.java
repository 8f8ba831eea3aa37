/*
 * Read-only triple of String fields gsb01c, gsb02c and gsb03c, set only by reflection.
 */
package com.rentelor.customerclient.entities;

public class Gsm02 {
	private String gsb01c;
	private String gsb02c;
	private String gsb03c;

	public String getGsb01c() {
		return gsb01c;
	}

	public String getGsb02c() {
		return gsb02c;
	}

	public String getGsb03c() {
		return gsb03c;
	}
}
