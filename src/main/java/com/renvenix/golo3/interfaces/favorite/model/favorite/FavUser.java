/*
 * Holds the favUser slot of FavorParent: user_id, nick_name, face_thumb, roles and sex, with plain
 * getters and setters.
 */
package com.renvenix.golo3.interfaces.favorite.model.favorite;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class FavUser implements Serializable {
	private String user_id;
	private String nick_name;
	/**
	 * Only a thumbnail face string is kept, unlike FavCard, which also has a full url.
	 */
	private String face_thumb;
	private String roles;
	/**
	 * sex is a primitive int and reads 0 when unset.
	 */
	private int sex;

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

	public String getFace_thumb() {
		return face_thumb;
	}

	public void setFace_thumb(String face_thumb) {
		this.face_thumb = face_thumb;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
