/*
 * Carries a group's settings for one member as plain fields: seven string values, a list of string
 * maps for levels, a list of required share contents, an expiry number and an order id. Each is
 * read and written through its own getter and setter, with no checks or conversion.
 */
package com.renvenix.golo3.interfaces.im.group.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class MyCarGroupSettingEntity implements Serializable {
	private String is_close_notice;
	private String nick_name;
	private String manage;
	private String car_share;
	private String level;
	private String is_shield;
	private String is_zprivate;
	/**
	 * Declared as List, so Java serialization of this object succeeds only when the list put here,
	 * and each map in it, is itself serializable.
	 */
	private List<HashMap<String,String>> groupLevels;
	/**
	 * A primitive, so it reads 0 rather than null until set; the same holds for orderId.
	 */
	private long expirationDate;
	/**
	 * Also declared as List, so serializing needs a serializable list instance here.
	 */
	private List<String> requiredShareContents;
	private int orderId;

	public String getIs_close_notice() {
		return is_close_notice;
	}

	public void setIs_close_notice(String is_close_notice) {
		this.is_close_notice = is_close_notice;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getManage() {
		return manage;
	}

	public void setManage(String manage) {
		this.manage = manage;
	}

	public String getCar_share() {
		return car_share;
	}

	public void setCar_share(String car_share) {
		this.car_share = car_share;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getIs_shield() {
		return is_shield;
	}

	public void setIs_shield(String is_shield) {
		this.is_shield = is_shield;
	}

	public String getIs_zprivate() {
		return is_zprivate;
	}

	public void setIs_zprivate(String is_zprivate) {
		this.is_zprivate = is_zprivate;
	}

	public List<HashMap<String,String>> getGroupLevels() {
		return groupLevels;
	}

	public void setGroupLevels(List<HashMap<String,String>> groupLevels) {
		this.groupLevels = groupLevels;
	}

	public long getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(long expirationDate) {
		this.expirationDate = expirationDate;
	}

	public List<String> getRequiredShareContents() {
		return requiredShareContents;
	}

	public void setRequiredShareContents(List<String> requiredShareContents) {
		this.requiredShareContents = requiredShareContents;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
}
