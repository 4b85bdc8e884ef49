package com.renvenix.golo3.interfaces.im.friends.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class RosterEntity implements Serializable {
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
	private String user_id;
	private String top;
	private String notify;
	private String refuse;
	private String roles;
	private String face_path;
	private String id;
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

	public String getId() {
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

	public RosterEntity() {
	}

	/** r_type: "single" or "group". */
	public RosterEntity(String user_id, String r_type) {
		this.user_id = user_id;
		this.r_type = r_type;
	}
}
