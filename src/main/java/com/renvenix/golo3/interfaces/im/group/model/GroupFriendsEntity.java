/*
 * Plain bean for one user entry combining user, group and car values with content, time and state
 * text. It has a getter and setter for each field and no logic, and GroupInfo holds a list of
 * these as member_image.
 */
package com.renvenix.golo3.interfaces.im.group.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class GroupFriendsEntity implements Serializable {
	private String user_id;
	/**
	 * sex is a primitive int, so an unset value reads 0 and cannot be told apart from a received
	 * 0.
	 */
	private int sex;
	private String role;
	private String nick_name;
	private String face_ver;
	private String reg_zone;
	private String group_id;
	private String group_url;
	private String group_name;
	private String car_name;
	private String car_url;
	private String content;
	/**
	 * create_time is a primitive long and reads 0 when never set.
	 */
	private long create_time;
	/**
	 * in_group, type, is_valid and un_read are all held as String, so callers compare text and
	 * must parse before any numeric or boolean use.
	 */
	private String in_group;
	private String type;
	private String is_valid;
	private String un_read;
	/**
	 * face_url and face_ver are set independently; nothing here derives one from the other.
	 */
	private String face_url;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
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

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getGroup_url() {
		return group_url;
	}

	public void setGroup_url(String group_url) {
		this.group_url = group_url;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getIn_group() {
		return in_group;
	}

	public void setIn_group(String in_group) {
		this.in_group = in_group;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIs_valid() {
		return is_valid;
	}

	public void setIs_valid(String is_valid) {
		this.is_valid = is_valid;
	}

	public String getUn_read() {
		return un_read;
	}

	public void setUn_read(String un_read) {
		this.un_read = un_read;
	}

	public String getFace_url() {
		return face_url;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}

	/**
	 * These four fields sit after the accessors above. id is a boxed Long that stays null until
	 * setId, while rename, series_name and signature are plain strings with the same getter and
	 * setter pattern.
	 */
	private Long id;
	private String rename;
	private String series_name;
	private String signature;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRename() {
		return rename;
	}

	public void setRename(String rename) {
		this.rename = rename;
	}

	public String getSeries_name() {
		return series_name;
	}

	public void setSeries_name(String series_name) {
		this.series_name = series_name;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
