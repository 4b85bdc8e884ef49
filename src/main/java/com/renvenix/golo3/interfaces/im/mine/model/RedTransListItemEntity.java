/*
 * Holds ten read-only strings for one list item, with getters only.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class RedTransListItemEntity implements Serializable {
	/**
	 * Every field but roles carries the red_ prefix, so that one is read through getRoles() rather
	 * than a red_ form.
	 */
	private String red_user_id;
	private String red_face_url;
	private String red_rename;
	private String red_nick_name;
	private String red_sex;
	private String red_signature;
	private String roles;
	private String red_car_url;
	/**
	 * red_price and red_date_time are text; sorting or summing them needs parsing first, since as
	 * strings "9" sorts after "10".
	 */
	private String red_price;
	private String red_date_time;

	public String getRed_user_id() {
		return red_user_id;
	}

	public String getRed_face_url() {
		return red_face_url;
	}

	public String getRed_rename() {
		return red_rename;
	}

	public String getRed_nick_name() {
		return red_nick_name;
	}

	public String getRed_sex() {
		return red_sex;
	}

	public String getRed_signature() {
		return red_signature;
	}

	public String getRoles() {
		return roles;
	}

	public String getRed_car_url() {
		return red_car_url;
	}

	public String getRed_price() {
		return red_price;
	}

	public String getRed_date_time() {
		return red_date_time;
	}
}
