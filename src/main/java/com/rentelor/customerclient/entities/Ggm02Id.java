/*
 * Write-only key holder for Ggm02 with one boxed Double, ggb02f.
 */
package com.rentelor.customerclient.entities;

public class Ggm02Id {
	private Double ggb02f;

	public void setGgb02f(Double ggb02f) {
		this.ggb02f = ggb02f;
	}
}
