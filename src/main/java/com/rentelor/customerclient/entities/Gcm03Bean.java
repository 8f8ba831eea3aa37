/*
 * Read-only record of cardid, accName and gsb02c, with a boxed Double amt that is null when
 * absent.
 */
package com.rentelor.customerclient.entities;

public class Gcm03Bean {
	private String cardid;
	private String accName;
	private Double amt;
	private String gsb02c;

	public String getCardid() {
		return cardid;
	}

	public String getAccName() {
		return accName;
	}

	public Double getAmt() {
		return amt;
	}

	public String getGsb02c() {
		return gsb02c;
	}
}
