/*
 * Plain mutable record of one user entry: string fields for identity, profile and status, ints for
 * sex, roles and total, and doubles for lon, lat and dis. Every accessor only reads or writes its
 * own field, with no validation or derived value, so whatever the filler writes is returned
 * unchanged. Without an explicit serialVersionUID the serialization id comes from the class shape,
 * so adding, removing or retyping a field makes earlier serialized copies unreadable.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class LBSNearByUserInfo implements Serializable {
	private String user_id;
	private String nick_name;
	private String signature;
	/**
	 * Primitive int: a missing value reads as 0, the same as an explicit 0, and the same holds for
	 * roles and total.
	 */
	private int sex;
	private int roles;
	private String phone;
	private String status;
	private String face_ver;
	private String reg_zone;
	/**
	 * Kept as a String, so callers compare text rather than a boolean, and null means it was never
	 * set.
	 */
	private String is_friend;
	private String attribute;
	/**
	 * Primitive doubles: unset lon and lat read as 0.0, which is also a valid coordinate, so they
	 * cannot show that a position is missing.
	 */
	private double lon;
	private double lat;
	private double dis;
	private String car_flag;
	private String skill;
	private String public_name;
	private String car_series;
	private String address;
	private int total;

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

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getRoles() {
		return roles;
	}

	public void setRoles(int roles) {
		this.roles = roles;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFace_ver() {
		return face_ver;
	}

	public void setFace_ver(String face_ver) {
		this.face_ver = face_ver;
	}

	public String getReg_zone() {
		return reg_zone;
	}

	public void setReg_zone(String reg_zone) {
		this.reg_zone = reg_zone;
	}

	public String getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getDis() {
		return dis;
	}

	public void setDis(double dis) {
		this.dis = dis;
	}

	public String getCar_flag() {
		return car_flag;
	}

	public void setCar_flag(String car_flag) {
		this.car_flag = car_flag;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public String getPublic_name() {
		return public_name;
	}

	public void setPublic_name(String public_name) {
		this.public_name = public_name;
	}

	public String getCar_series() {
		return car_series;
	}

	public void setCar_series(String car_series) {
		this.car_series = car_series;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
