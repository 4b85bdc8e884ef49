/*
 * Holds one entry as filled from the server's JSON: who it concerns (friend_id, names, face, car),
 * its type, content and isCheck state, and its create and update times. Each getter and setter
 * only reads or replaces its own field; nothing here checks or derives values.
 */
package com.renvenix.golo3.interfaces.im.friends.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class NewFriendsEntity implements Serializable {
	private String type;
	/**
	 * A String flag, not a boolean, so an absent value is null and any test of it must compare
	 * text.
	 */
	private String isCheck;
	/**
	 * Times are boxed Longs: null when absent, and unboxing null throws. Nothing here fixes their
	 * unit or compares them.
	 */
	private Long create_time;
	private String nickName;
	private String content;
	private Long update_time;
	private String car_name;
	private String userName;
	/**
	 * rename is stored beside nickName with no fallback between them here.
	 */
	private String rename;
	private String role;
	private String sex;
	private String signature;
	private String face_url;
	private String car_url;
	private String friend_id;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}

	public Long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(Long create_time) {
		this.create_time = create_time;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(Long update_time) {
		this.update_time = update_time;
	}

	public String getCar_name() {
		return car_name;
	}

	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRename() {
		return rename;
	}

	public void setRename(String rename) {
		this.rename = rename;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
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

	public String getFace_url() {
		return face_url;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}

	public String getCar_url() {
		return car_url;
	}

	public void setCar_url(String car_url) {
		this.car_url = car_url;
	}

	public String getFriend_id() {
		return friend_id;
	}

	public NewFriendsEntity() {
	}

	/**
	 * Makes an entry holding only friend_id; every other field, id included, stays null.
	 */
	public NewFriendsEntity(String friend_id) {
		this.friend_id = friend_id;
	}

	/**
	 * Boxed, so it stays null until setId or JSON fills it.
	 */
	private Long id;

	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
