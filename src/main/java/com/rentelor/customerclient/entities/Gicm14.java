/*
 * Mutable record of fifteen fields that mix Strings and boxed Integers; the numbering runs from
 * gicn00i to gicn15c and has no gicn11. Every field has a setter, but gicn14i and gicn15c have no
 * getter, so once set they are read back only by reflection. Setters store values as given, with
 * no checks, so nulls and empty strings pass straight through.
 */
package com.rentelor.customerclient.entities;

public class Gicm14 {
	/**
	 * Boxed, like gicn06i, gicn07i and gicn14i: it may be null, and auto-unboxing a null into an
	 * int throws NullPointerException.
	 */
	private Integer gicn00i;
	private String gicn01v;
	private String gicn02v;
	private String gicn03v;
	private String gicn04v;
	private String gicn05v;
	private Integer gicn06i;
	private Integer gicn07i;
	private String gicn08t;
	private String gicn09t;
	private String gicn10v;
	private String gicn12v;
	private String gicn13d;
	private Integer gicn14i;
	private String gicn15c;

	public Integer getGicn00i() {
		return gicn00i;
	}

	public void setGicn00i(Integer gicn00i) {
		this.gicn00i = gicn00i;
	}

	public String getGicn01v() {
		return gicn01v;
	}

	public void setGicn01v(String gicn01v) {
		this.gicn01v = gicn01v;
	}

	public String getGicn02v() {
		return gicn02v;
	}

	public void setGicn02v(String gicn02v) {
		this.gicn02v = gicn02v;
	}

	public String getGicn03v() {
		return gicn03v;
	}

	public void setGicn03v(String gicn03v) {
		this.gicn03v = gicn03v;
	}

	public String getGicn04v() {
		return gicn04v;
	}

	public void setGicn04v(String gicn04v) {
		this.gicn04v = gicn04v;
	}

	public String getGicn05v() {
		return gicn05v;
	}

	public void setGicn05v(String gicn05v) {
		this.gicn05v = gicn05v;
	}

	public Integer getGicn06i() {
		return gicn06i;
	}

	public void setGicn06i(Integer gicn06i) {
		this.gicn06i = gicn06i;
	}

	public Integer getGicn07i() {
		return gicn07i;
	}

	public void setGicn07i(Integer gicn07i) {
		this.gicn07i = gicn07i;
	}

	public String getGicn08t() {
		return gicn08t;
	}

	public void setGicn08t(String gicn08t) {
		this.gicn08t = gicn08t;
	}

	public String getGicn09t() {
		return gicn09t;
	}

	public void setGicn09t(String gicn09t) {
		this.gicn09t = gicn09t;
	}

	public String getGicn10v() {
		return gicn10v;
	}

	public void setGicn10v(String gicn10v) {
		this.gicn10v = gicn10v;
	}

	public String getGicn12v() {
		return gicn12v;
	}

	public void setGicn12v(String gicn12v) {
		this.gicn12v = gicn12v;
	}

	public String getGicn13d() {
		return gicn13d;
	}

	public void setGicn13d(String gicn13d) {
		this.gicn13d = gicn13d;
	}

	/**
	 * Write-only: unlike the fields above, it has no matching getter.
	 */
	public void setGicn14i(Integer gicn14i) {
		this.gicn14i = gicn14i;
	}

	public void setGicn15c(String gicn15c) {
		this.gicn15c = gicn15c;
	}
}
