/*
 * Holds the server's reply to a report upload; every field is a boxed number, a Boolean or a
 * String, so each one stays null until it is set.
 */
package com.renvenix.golo3.interfaces.car.report.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class UploadReportResult implements Serializable {
	private Integer score;
	private Integer id;
	private String url;
	private Boolean is_build;
	private String account;

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Boolean getIs_build() {
		return is_build;
	}

	/**
	 * Returns the same field as getIs_build. When it is unset the value is null, so unboxing it to
	 * boolean throws.
	 */
	public Boolean isIs_build() {
		return is_build;
	}

	public void setIs_build(Boolean is_build) {
		this.is_build = is_build;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
