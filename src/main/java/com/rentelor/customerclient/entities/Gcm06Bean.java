/*
 * Read-only record of the code gcf02c, a projectName and four boxed Doubles; absent numbers stay
 * null, so check them before unboxing for arithmetic.
 */
package com.rentelor.customerclient.entities;

public class Gcm06Bean {
	private String gcf02c;
	private String projectName;
	private Double gcf03f;
	private Double gcf04f;
	private Double gcf06f;
	private Double gcf07f;

	public String getGcf02c() {
		return gcf02c;
	}

	public String getProjectName() {
		return projectName;
	}

	public Double getGcf03f() {
		return gcf03f;
	}

	public Double getGcf04f() {
		return gcf04f;
	}

	public Double getGcf06f() {
		return gcf06f;
	}

	public Double getGcf07f() {
		return gcf07f;
	}
}
