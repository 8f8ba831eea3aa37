/*
 * Read-only triple of Strings; haa46i is kept as text, so any numeric use needs parsing.
 */
package com.rentelor.customerclient.entities;

public class Ham01Bean {
	private String haa01c;
	private String haa02c;
	private String haa46i;

	public String getHaa01c() {
		return haa01c;
	}

	public String getHaa02c() {
		return haa02c;
	}

	public String getHaa46i() {
		return haa46i;
	}
}
