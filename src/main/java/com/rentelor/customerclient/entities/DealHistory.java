/*
 * Read-only record of one history row, with text fields and the boxed numbers price, quan, amt and
 * pingjia. With no setters, only reflection fills it; absent numbers stay null and throw if
 * unboxed into primitives.
 */
package com.rentelor.customerclient.entities;

public class DealHistory {
	private String billid;
	private String compid;
	private String date;
	private String name;
	private String action;
	private Double price;
	private Double quan;
	private Double amt;
	private Integer pingjia;

	public String getBillid() {
		return billid;
	}

	public String getCompid() {
		return compid;
	}

	public String getDate() {
		return date;
	}

	public String getName() {
		return name;
	}

	public String getAction() {
		return action;
	}

	public Double getPrice() {
		return price;
	}

	public Double getQuan() {
		return quan;
	}

	public Double getAmt() {
		return amt;
	}

	public Integer getPingjia() {
		return pingjia;
	}
}
