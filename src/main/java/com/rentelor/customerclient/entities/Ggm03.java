/*
 * Write-only record whose key sits in a nested Ggm03Id set through setId, alongside two String
 * fields and five boxed Doubles. With no getters, only reflection reads the values back, and unset
 * fields stay null.
 */
package com.rentelor.customerclient.entities;

public class Ggm03 {
	private Ggm03Id id;
	private String ggc03c;
	private String ggc04c;
	private Double ggc05f;
	private Double ggc08f;
	private Double ggc09f;
	private Double ggc10f;
	private Double ggc11f;

	public void setId(Ggm03Id id) {
		this.id = id;
	}

	public void setGgc03c(String ggc03c) {
		this.ggc03c = ggc03c;
	}

	public void setGgc04c(String ggc04c) {
		this.ggc04c = ggc04c;
	}

	public void setGgc05f(Double ggc05f) {
		this.ggc05f = ggc05f;
	}

	public void setGgc08f(Double ggc08f) {
		this.ggc08f = ggc08f;
	}

	public void setGgc09f(Double ggc09f) {
		this.ggc09f = ggc09f;
	}

	public void setGgc10f(Double ggc10f) {
		this.ggc10f = ggc10f;
	}

	public void setGgc11f(Double ggc11f) {
		this.ggc11f = ggc11f;
	}
}
