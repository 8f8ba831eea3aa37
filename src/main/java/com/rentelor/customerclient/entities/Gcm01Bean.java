/*
 * Read-only card record with id, name, phone and card type code, all Strings set only by
 * reflection.
 */
package com.rentelor.customerclient.entities;

public class Gcm01Bean {
	private String cardId;
	private String name;
	private String phone;
	private String cardTypeCode;

	public String getCardId() {
		return cardId;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getCardTypeCode() {
		return cardTypeCode;
	}
}
