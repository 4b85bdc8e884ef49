/*
 * Carries a user's contact details and bound-account values as plain strings, each with a getter
 * and setter that store and return it unchanged. Nothing here validates an email address, mobile
 * number or zip code.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class ContactInformation implements Serializable {
	private String email;
	private String zipcode;
	private String mobile;
	private String qq;
	private String weibo;
	private String facebook;
	private String twitter;
	/**
	 * Kept as strings like every other field here, so any yes/no meaning is left to the code that
	 * reads them.
	 */
	private String bind_email;
	private String bind_mobile;
	/**
	 * roles is a single string; splitting it into separate roles is left to whoever reads it.
	 */
	private String roles;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getBind_email() {
		return bind_email;
	}

	public void setBind_email(String bind_email) {
		this.bind_email = bind_email;
	}

	public String getBind_mobile() {
		return bind_mobile;
	}

	public void setBind_mobile(String bind_mobile) {
		this.bind_mobile = bind_mobile;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}
}
