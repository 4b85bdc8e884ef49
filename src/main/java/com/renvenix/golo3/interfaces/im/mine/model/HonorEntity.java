/*
 * Holds one honor record as four text fields plus a long date and an int type tag, each with a
 * plain getter and setter and no logic linking them.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class HonorEntity implements Serializable {
	private String honor_name;
	private String honor_type;
	private String honor_score;
	/**
	 * honor_date is text and date is a separate long; setting one never updates the other, so a
	 * caller that needs both must set both.
	 */
	private String honor_date;
	private long date;
	private int dataType;

	public String getHonor_name() {
		return honor_name;
	}

	public void setHonor_name(String honor_name) {
		this.honor_name = honor_name;
	}

	public String getHonor_type() {
		return honor_type;
	}

	public void setHonor_type(String honor_type) {
		this.honor_type = honor_type;
	}

	public String getHonor_score() {
		return honor_score;
	}

	public void setHonor_score(String honor_score) {
		this.honor_score = honor_score;
	}

	public String getHonor_date() {
		return honor_date;
	}

	public void setHonor_date(String honor_date) {
		this.honor_date = honor_date;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
}
