/*
 * Declares six void, argument-less operations, so implementations must deliver results through
 * side effects.
 */
package com.rentelor.customerclient.service;

public interface Service {

	public void getBillId();

	public void getGdm01Data();

	public void getGsm02Data();

	public void getKeys();

	public void getEmployData();

	public void getCardType();

}
