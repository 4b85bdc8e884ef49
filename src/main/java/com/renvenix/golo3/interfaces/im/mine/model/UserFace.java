/*
 * Holds three URL strings, each with a getter and setter and no validation. UserInfo and
 * EmergencyUserInfo embed it as one face, and UserInfo also keeps a list of them in photo_album.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class UserFace implements Serializable {
	private String face_url;
	private String thumb_url;
	private String portrait_url;

	public String getFace_url() {
		return face_url;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public String getPortrait_url() {
		return portrait_url;
	}

	public void setPortrait_url(String portrait_url) {
		this.portrait_url = portrait_url;
	}
}
