/*
 * Holds a user's nickname, icon path, sex as an int, phone, car logo link, signature, roles and
 * id. Every member is a getter, so nothing in this class sets them.
 */
package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class ServiceUser implements Serializable {
	private String nickName;
	private String icoPath;
	private int sex;
	private String phone;
	private String carLogoUrl;
	private String signature;
	private String roles;
	private String id;

	public String getNickName() {
		return nickName;
	}

	public String getIcoPath() {
		return icoPath;
	}

	public int getSex() {
		return sex;
	}

	public String getPhone() {
		return phone;
	}

	public String getCarLogoUrl() {
		return carLogoUrl;
	}

	public String getSignature() {
		return signature;
	}

	public String getRoles() {
		return roles;
	}

	public String getId() {
		return id;
	}
}
