/*
 * Mutable record of an id, name, mobile and roles, all strings; each accessor only reads or writes
 * its own field.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class Receiver implements Serializable {
	private String id;
	private String name;
	private String mobile;
	/**
	 * roles is a String here, while LBSNearByUserInfo holds its roles as an int.
	 */
	private String roles;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}
}
