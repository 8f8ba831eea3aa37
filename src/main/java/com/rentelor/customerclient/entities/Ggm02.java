/*
 * Write-only record whose key sits in a nested Ggm02Id set through setId, alongside two String
 * fields and five boxed Doubles. With no getters, only reflection reads the values back, and unset
 * fields stay null.
 */
package com.rentelor.customerclient.entities;

public class Ggm02 {
	private Ggm02Id id;
	private String ggb03c;
	private String ggb04c;
	private Double ggb05f;
	private Double ggb08f;
	private Double ggb09f;
	private Double ggb10f;
	private Double ggb11f;

	public void setId(Ggm02Id id) {
		this.id = id;
	}

	public void setGgb03c(String ggb03c) {
		this.ggb03c = ggb03c;
	}

	public void setGgb04c(String ggb04c) {
		this.ggb04c = ggb04c;
	}

	public void setGgb05f(Double ggb05f) {
		this.ggb05f = ggb05f;
	}

	public void setGgb08f(Double ggb08f) {
		this.ggb08f = ggb08f;
	}

	public void setGgb09f(Double ggb09f) {
		this.ggb09f = ggb09f;
	}

	public void setGgb10f(Double ggb10f) {
		this.ggb10f = ggb10f;
	}

	public void setGgb11f(Double ggb11f) {
		this.ggb11f = ggb11f;
	}
}
