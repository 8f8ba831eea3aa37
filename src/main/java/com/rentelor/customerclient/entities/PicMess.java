/*
 * Record whose descriptive fields, such as pname, pprice and picid, are read-only, while pcount
 * and the pcheck and pctshow flags can change after creation. The flags are primitives that start
 * false. pcount, pprice and picid are boxed and stay null when absent, so check them before
 * unboxing.
 */
package com.rentelor.customerclient.entities;

public class PicMess {
	private String compid;
	private String wpid;
	private String pname;
	private String pclass;
	private String punit;
	private Double pprice;
	private Long picid;
	private String pstype;
	private Double pcount;
	private boolean pcheck;
	private boolean pctshow;

	public String getCompid() {
		return compid;
	}

	public String getWpid() {
		return wpid;
	}

	public String getPname() {
		return pname;
	}

	public String getPclass() {
		return pclass;
	}

	public String getPunit() {
		return punit;
	}

	public Double getPprice() {
		return pprice;
	}

	public Long getPicid() {
		return picid;
	}

	public String getPstype() {
		return pstype;
	}

	public Double getPcount() {
		return pcount;
	}

	public void setPcount(Double pcount) {
		this.pcount = pcount;
	}

	public boolean isPcheck() {
		return pcheck;
	}

	public void setPcheck(boolean pcheck) {
		this.pcheck = pcheck;
	}

	public boolean isPctshow() {
		return pctshow;
	}

	public void setPctshow(boolean pctshow) {
		this.pctshow = pctshow;
	}
}
