/*
 * Read-only record of four client strings; with no setters or constructor, its fields are set only
 * by reflection.
 */
package com.rentelor.customerclient.entities;

public class BokaClient {
	private String custid;
	private String custname;
	private String deploy;
	private String reporturl;

	public String getCustid() {
		return custid;
	}

	public String getCustname() {
		return custname;
	}

	public String getDeploy() {
		return deploy;
	}

	public String getReporturl() {
		return reporturl;
	}
}
