/*
 * One push message, built by Gson from MessCenterActivity's listTuiMessages array; absent JSON
 * fields stay null, except the primitive id, which reads 0.
 */
package com.rentelor.customerclient.entities;

public class TuiMessages {
	private String title;
	private String message;
	private String userid;
	private String created_date;
	private long id;
	private String haspic;
	private String picstype;

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getUserid() {
		return userid;
	}

	public String getCreated_date() {
		return created_date;
	}

	public long getId() {
		return id;
	}

	public String getHaspic() {
		return haspic;
	}

	public String getPicstype() {
		return picstype;
	}
}
