/*
 * Write-only record: setters fill six String fields and two boxed Doubles, and no getter reads
 * them back, so the values leave the object only through reflection, such as JSON serialization.
 * Setters check nothing, and any field left unset stays null.
 */
package com.rentelor.customerclient.entities;

public class Ggm01 {
	private String gga02d;
	private String gga03t;
	private String gga05c;
	private String gga06c;
	private String gga07c;
	private String gga09c;
	private Double gga16f;
	private Double gga18f;

	public void setGga02d(String gga02d) {
		this.gga02d = gga02d;
	}

	public void setGga03t(String gga03t) {
		this.gga03t = gga03t;
	}

	public void setGga05c(String gga05c) {
		this.gga05c = gga05c;
	}

	public void setGga06c(String gga06c) {
		this.gga06c = gga06c;
	}

	public void setGga07c(String gga07c) {
		this.gga07c = gga07c;
	}

	public void setGga09c(String gga09c) {
		this.gga09c = gga09c;
	}

	public void setGga16f(Double gga16f) {
		this.gga16f = gga16f;
	}

	public void setGga18f(Double gga18f) {
		this.gga18f = gga18f;
	}
}
