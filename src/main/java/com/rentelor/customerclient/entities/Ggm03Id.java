/*
 * Write-only key holder for Ggm03 with one boxed Double, ggc02f.
 */
package com.rentelor.customerclient.entities;

public class Ggm03Id {
	private Double ggc02f;

	public void setGgc02f(Double ggc02f) {
		this.ggc02f = ggc02f;
	}
}
