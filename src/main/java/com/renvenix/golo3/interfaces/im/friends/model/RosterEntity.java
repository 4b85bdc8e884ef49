/*
 * Holds one roster row, a single contact or a group going by r_type, as filled from the server's
 * JSON or built by ContactEntity.getRoster. Only top, notify and refuse start with values; every
 * other field starts null, and each getter returns its field as held, with no derived values or
 * caching. The two-argument constructor sets user_id and r_type; type is a separate field it
 * leaves null.
 */
package com.renvenix.golo3.interfaces.im.friends.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class RosterEntity implements Serializable {
	/**
	 * roster_roles and roles are separate fields with no link between them here.
	 */
	private String roster_roles;
	private String r_type;
	private String sex;
	private String nick_name;
	private String user_name;
	private String mobile;
	private String email;
	private String signature;
	private String face_url;
	private String face_large;
	private String face_drive;
	private String rename;
	/**
	 * The id that the two-argument constructor takes; ContactEntity.getRoster passes its contactId
	 * here.
	 */
	private String user_id;
	// a new row (a stranger's) is not on top, notifies and is not refused, as the app's stranger rows are made
	private String top = "0";
	/**
	 * Both constructors keep these initial values, but any setter replaces them, even one given
	 * null, and ContactEntity.getRoster calls all three.
	 */
	private String notify = "1";
	private String refuse = "0";
	private String roles;
	private String face_path;
	/**
	 * Boxed, so it stays null until setId or JSON fills it.
	 */
	private Long id;
	private String face_ver;
	private String reg_zone;
	private String public_name;

	public String getRoster_roles() {
		return roster_roles;
	}

	public void setRoster_roles(String roster_roles) {
		this.roster_roles = roster_roles;
	}

	public String getR_type() {
		return r_type;
	}

	public void setR_type(String r_type) {
		this.r_type = r_type;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getFace_url() {
		return face_url;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}

	public String getFace_large() {
		return face_large;
	}

	public void setFace_large(String face_large) {
		this.face_large = face_large;
	}

	public String getFace_drive() {
		return face_drive;
	}

	public void setFace_drive(String face_drive) {
		this.face_drive = face_drive;
	}

	public String getRename() {
		return rename;
	}

	public void setRename(String rename) {
		this.rename = rename;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getNotify() {
		return notify;
	}

	public void setNotify(String notify) {
		this.notify = notify;
	}

	public String getRefuse() {
		return refuse;
	}

	public void setRefuse(String refuse) {
		this.refuse = refuse;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getFace_path() {
		return face_path;
	}

	public void setFace_path(String face_path) {
		this.face_path = face_path;
	}

	public Long getId() {
		return id;
	}

	public String getFace_ver() {
		return face_ver;
	}

	public String getReg_zone() {
		return reg_zone;
	}

	public String getPublic_name() {
		return public_name;
	}

	/**
	 * Leaves every field null except the three flag defaults, for setters or JSON to fill.
	 */
	public RosterEntity() {
	}

	/** r_type: "single" or "group". */
	public RosterEntity(String user_id, String r_type) {
		this.user_id = user_id;
		// No check is made, so any r_type text, or null, is stored.
		this.r_type = r_type;
	}

	private String car_logo_url;
	private String public_id;
	private String series;
	/**
	 * series_key and series_name_key are stored as given; nothing here derives them from series or
	 * series_name.
	 */
	private String series_key;
	private String series_name;
	private String series_name_key;
	/**
	 * Stored as given, not computed as in ContactEntity and MobileEntity; ContactEntity.getRoster
	 * copies its computed key in here.
	 */
	private String sort_key;
	/**
	 * Independent of r_type: setting one does not change the other, and getRoster sets type to
	 * "single" while r_type comes from the contact.
	 */
	private String type;
	/**
	 * A String stamp; nothing here parses or compares it.
	 */
	private String update_stamp;

	public String getCar_logo_url() {
		return car_logo_url;
	}

	public void setCar_logo_url(String car_logo_url) {
		this.car_logo_url = car_logo_url;
	}

	public void setFace_ver(String face_ver) {
		this.face_ver = face_ver;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPublic_id() {
		return public_id;
	}

	public void setPublic_id(String public_id) {
		this.public_id = public_id;
	}

	public void setPublic_name(String public_name) {
		this.public_name = public_name;
	}

	public void setReg_zone(String reg_zone) {
		this.reg_zone = reg_zone;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getSeries_key() {
		return series_key;
	}

	public void setSeries_key(String series_key) {
		this.series_key = series_key;
	}

	public String getSeries_name() {
		return series_name;
	}

	public void setSeries_name(String series_name) {
		this.series_name = series_name;
	}

	public String getSeries_name_key() {
		return series_name_key;
	}

	public void setSeries_name_key(String series_name_key) {
		this.series_name_key = series_name_key;
	}

	public String getSort_key() {
		return sort_key;
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUpdate_stamp() {
		return update_stamp;
	}

	public void setUpdate_stamp(String update_stamp) {
		this.update_stamp = update_stamp;
	}
}
