/*
 * Read-only record of ggf01c plus eight parallel slots. Slot numbers step by three, and each slot
 * holds a String code, its Name text, and an Integer numbered two higher: ggf02c, ggf02cName and
 * ggf04i, then ggf05c, ggf05cName and ggf07i, up to ggf23c, ggf23cName and ggf25i. With no
 * setters, only reflection fills the fields, and any slot may be partly or wholly null. The
 * Integers are boxed, so unboxing a missing one into an int throws; code that reads a slot should
 * check all three fields.
 */
package com.rentelor.customerclient.entities;

public class Ggm06Bean {
	private String ggf01c;
	private String ggf02c;
	private String ggf05c;
	private String ggf08c;
	private String ggf11c;
	private String ggf14c;
	private String ggf17c;
	private String ggf20c;
	private String ggf23c;
	private String ggf02cName;
	private String ggf05cName;
	private String ggf08cName;
	private String ggf11cName;
	private String ggf14cName;
	private String ggf17cName;
	private String ggf20cName;
	private String ggf23cName;
	private Integer ggf04i;
	private Integer ggf07i;
	private Integer ggf10i;
	private Integer ggf13i;
	private Integer ggf16i;
	private Integer ggf19i;
	private Integer ggf22i;
	private Integer ggf25i;

	public String getGgf01c() {
		return ggf01c;
	}

	public String getGgf02c() {
		return ggf02c;
	}

	public String getGgf05c() {
		return ggf05c;
	}

	public String getGgf08c() {
		return ggf08c;
	}

	public String getGgf11c() {
		return ggf11c;
	}

	public String getGgf14c() {
		return ggf14c;
	}

	public String getGgf17c() {
		return ggf17c;
	}

	public String getGgf20c() {
		return ggf20c;
	}

	public String getGgf23c() {
		return ggf23c;
	}

	public String getGgf02cName() {
		return ggf02cName;
	}

	public String getGgf05cName() {
		return ggf05cName;
	}

	public String getGgf08cName() {
		return ggf08cName;
	}

	public String getGgf11cName() {
		return ggf11cName;
	}

	public String getGgf14cName() {
		return ggf14cName;
	}

	public String getGgf17cName() {
		return ggf17cName;
	}

	public String getGgf20cName() {
		return ggf20cName;
	}

	public String getGgf23cName() {
		return ggf23cName;
	}

	public Integer getGgf04i() {
		return ggf04i;
	}

	public Integer getGgf07i() {
		return ggf07i;
	}

	public Integer getGgf10i() {
		return ggf10i;
	}

	public Integer getGgf13i() {
		return ggf13i;
	}

	public Integer getGgf16i() {
		return ggf16i;
	}

	public Integer getGgf19i() {
		return ggf19i;
	}

	public Integer getGgf22i() {
		return ggf22i;
	}

	public Integer getGgf25i() {
		return ggf25i;
	}
}
