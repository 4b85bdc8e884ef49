/*
 * Holds one responder entry attached to a request: order and request ids, a user's profile fields,
 * distance and address text, grab status and count, money, a created time and an int appraise.
 * Each field has a plain getter and setter with no checks. EmergencyMy keeps a list of these in
 * grabUsers.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class EmergencyUserInfo implements Serializable {
	/**
	 * status and grab_status are separate strings; setting one leaves the other unchanged.
	 */
	private String status;
	private String order_id;
	private String emergency_id;
	private String user_id;
	private String nick_name;
	private String sex;
	private String mobile;
	private String signature;
	/**
	 * grab_count is text, so it must be parsed before it is compared or added up.
	 */
	private String grab_count;
	/**
	 * An int that reads as 0 when unset.
	 */
	private int appraise;
	/**
	 * Uses the same UserFace type as UserInfo, written out in full because it comes from the
	 * im.mine.model package. It is null when not supplied.
	 */
	private com.renvenix.golo3.interfaces.im.mine.model.UserFace userFace;
	private String dis;
	private String address;
	private String grab_status;
	private String tag;
	/**
	 * A primitive long defaulting to 0, so an unset value looks like an actual 0.
	 */
	private long created;
	/**
	 * money is kept as text with no currency field beside it, unlike EmergencyMy.
	 */
	private String money;
	private String role;
	private String carLogo;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getEmergency_id() {
		return emergency_id;
	}

	public void setEmergency_id(String emergency_id) {
		this.emergency_id = emergency_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getGrab_count() {
		return grab_count;
	}

	public void setGrab_count(String grab_count) {
		this.grab_count = grab_count;
	}

	public int getAppraise() {
		return appraise;
	}

	public void setAppraise(int appraise) {
		this.appraise = appraise;
	}

	public com.renvenix.golo3.interfaces.im.mine.model.UserFace getUserFace() {
		return userFace;
	}

	public void setUserFace(com.renvenix.golo3.interfaces.im.mine.model.UserFace userFace) {
		this.userFace = userFace;
	}

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGrab_status() {
		return grab_status;
	}

	public void setGrab_status(String grab_status) {
		this.grab_status = grab_status;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getCarLogo() {
		return carLogo;
	}

	public void setCarLogo(String carLogo) {
		this.carLogo = carLogo;
	}
}
