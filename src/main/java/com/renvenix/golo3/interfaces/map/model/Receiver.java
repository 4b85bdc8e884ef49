package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

public class Receiver implements Serializable {

	private static final long serialVersionUID = 1L;
	private String roles;
	private String id;
	private String mobile;
	private String name;

	public String getRoles() { return roles; }

	public void setRoles(String roles) { this.roles = roles; }

	public String getId() { return id; }

	public void setId(String id) { this.id = id; }

	public String getMobile() { return mobile; }

	public void setMobile(String mobile) { this.mobile = mobile; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

}
