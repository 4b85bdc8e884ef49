/*
 * Holds one row as filled from the server's JSON, with a mobile number, names and profile fields,
 * and works out which letter group the row belongs to. getKey derives that letter from sort_key on
 * its first call and caches it in key. Every other getter and setter only reads or replaces its
 * own field.
 */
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
	/**
	 * Boxed, so an unset check state is null, and unboxing it to a boolean throws.
	 */
	private Boolean is_check;
	/**
	 * Cache for getKey; null means not yet computed. setSort_key does not clear it, so after the
	 * first getKey a new sort_key leaves the old letter in place.
	 */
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

	public Boolean getIs_check() {
		return is_check;
	}

	public void setIs_check(Boolean is_check) {
		this.is_check = is_check;
	}

	/** Letter of the row's group: the first letter (A-Z) of the sort key, else "#". */
	public String getKey() {
		if (key == null) {
			// Only the first character counts, upper-cased. For example, sort_key "zhang" gives
			// "Z", and a null or empty sort_key gives "#".
			String first = sort_key == null || sort_key.isEmpty() ? "#" : sort_key.substring(0, 1).toUpperCase();
			// Anything outside A-Z falls into "#", so sort_key "3com" gives "3" and then "#". The
			// result is never null, so it is computed at most once.
			key = first.matches("[A-Z]") ? first : "#";
		}
		return key;
	}

	private String age;
	private String car_name;
	private String car_url;
	private String face_large;
	private String face_url;
	private String face_ver;
	/**
	 * Boxed id, null until set; it is separate from roster_id.
	 */
	private Long id;
	private String is_friends;
	private String reg_zone;
	private String roles;
	private String sex;
	private String signature;
	private String user_name;

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getCar_name() {
		return car_name;
	}

	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}

	public String getCar_url() {
		return car_url;
	}

	public void setCar_url(String car_url) {
		this.car_url = car_url;
	}

	public String getFace_large() {
		return face_large;
	}

	public void setFace_large(String face_large) {
		this.face_large = face_large;
	}

	public String getFace_url() {
		return face_url;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}

	public String getFace_ver() {
		return face_ver;
	}

	public void setFace_ver(String face_ver) {
		this.face_ver = face_ver;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIs_friends() {
		return is_friends;
	}

	public void setIs_friends(String is_friends) {
		this.is_friends = is_friends;
	}

	public String getReg_zone() {
		return reg_zone;
	}

	public void setReg_zone(String reg_zone) {
		this.reg_zone = reg_zone;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
