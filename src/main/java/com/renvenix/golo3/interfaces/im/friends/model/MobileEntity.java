package com.renvenix.golo3.interfaces.im.friends.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class MobileEntity implements Serializable {
	private String role;
	private String roster_id;
	private String mobile;
	private String type;
	private String nick_name;
	private String sort_key;
	private boolean is_check;
	private String key;

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getRoster_id() {
		return roster_id;
	}

	public void setRoster_id(String roster_id) {
		this.roster_id = roster_id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getSort_key() {
		return sort_key;
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}

	public boolean getIs_check() {
		return is_check;
	}

	public void setIs_check(boolean is_check) {
		this.is_check = is_check;
	}

	public String getKey() {
		return key;
	}
}
