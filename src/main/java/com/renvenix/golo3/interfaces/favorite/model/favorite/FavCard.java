/*
 * Holds the fields of the favCard slot in FavorParent: userId, cardNickName, two face strings,
 * roles and sex, with plain getters and setters.
 */
package com.renvenix.golo3.interfaces.favorite.model.favorite;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class FavCard implements Serializable {
	private String userId;
	private String cardNickName;
	/**
	 * cardFace_thumb and cardFace_url are set separately, and neither is derived from the other.
	 */
	private String cardFace_thumb;
	private String cardFace_url;
	private String roles;
	/**
	 * sex is a primitive int and reads 0 when unset; this class gives its values no meaning.
	 */
	private int sex;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCardNickName() {
		return cardNickName;
	}

	public void setCardNickName(String cardNickName) {
		this.cardNickName = cardNickName;
	}

	public String getCardFace_thumb() {
		return cardFace_thumb;
	}

	public void setCardFace_thumb(String cardFace_thumb) {
		this.cardFace_thumb = cardFace_thumb;
	}

	public String getCardFace_url() {
		return cardFace_url;
	}

	public void setCardFace_url(String cardFace_url) {
		this.cardFace_url = cardFace_url;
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
