/*
 * Read-only record of five String fields; the dates sfromdate and sreplydate are plain text, and
 * any field may be null when absent.
 */
package com.rentelor.customerclient.entities;

public class Suggest {
	private String stype;
	private String stodesc;
	private String sreplydesc;
	private String sreplydate;
	private String sfromdate;

	public String getStype() {
		return stype;
	}

	public String getStodesc() {
		return stodesc;
	}

	public String getSreplydesc() {
		return sreplydesc;
	}

	public String getSreplydate() {
		return sreplydate;
	}

	public String getSfromdate() {
		return sfromdate;
	}
}
