/*
 * Read-only record with Long ids wid and zuid, eight other String fields, and zancount kept as a
 * String. Only reflection fills it; a missing id stays null, so check it before unboxing, and
 * parse zancount before any arithmetic.
 */
package com.rentelor.customerclient.entities;

public class EmpPics {
	private Long wid;
	private Long zuid;
	private String wname;
	private String wtitle;
	private String wtype;
	private String empid;
	private String custid;
	private String compid;
	private String wdesc;
	private String created_date;
	private String zancount;

	public Long getWid() {
		return wid;
	}

	public Long getZuid() {
		return zuid;
	}

	public String getWname() {
		return wname;
	}

	public String getWtitle() {
		return wtitle;
	}

	public String getWtype() {
		return wtype;
	}

	public String getEmpid() {
		return empid;
	}

	public String getCustid() {
		return custid;
	}

	public String getCompid() {
		return compid;
	}

	public String getWdesc() {
		return wdesc;
	}

	public String getCreated_date() {
		return created_date;
	}

	public String getZancount() {
		return zancount;
	}
}
