/*
 * Read-only record whose key lives in a nested Gam08Id; gah12f is a boxed Double that stays null
 * when absent.
 */
package com.rentelor.customerclient.entities;

public class Gam08 {
	private Gam08Id id;
	private String gah01c;
	private String gah03d;
	private String gah04d;
	private Double gah12f;

	public Gam08Id getId() {
		return id;
	}

	public String getGah01c() {
		return gah01c;
	}

	public String getGah03d() {
		return gah03d;
	}

	public String getGah04d() {
		return gah04d;
	}

	public Double getGah12f() {
		return gah12f;
	}
}
