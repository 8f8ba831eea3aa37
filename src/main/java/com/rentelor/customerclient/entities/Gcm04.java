/*
 * Read-only record of gcd09d, account name and bill type text, plus a boxed Double gcd06f that
 * stays null when absent.
 */
package com.rentelor.customerclient.entities;

public class Gcm04 {
	private String gcd09d;
	private String strAccountName;
	private String strBillType;
	private Double gcd06f;

	public String getGcd09d() {
		return gcd09d;
	}

	public String getStrAccountName() {
		return strAccountName;
	}

	public String getStrBillType() {
		return strBillType;
	}

	public Double getGcd06f() {
		return gcd06f;
	}
}
