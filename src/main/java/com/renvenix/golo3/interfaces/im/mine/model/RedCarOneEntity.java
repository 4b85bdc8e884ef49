/*
 * Holds ten read-only string fields with getters but no setters, so no value can be changed
 * through this class's methods.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class RedCarOneEntity implements Serializable {
	private String amount;
	private String trade_title;
	private String created;
	private String name;
	private String img_url;
	/**
	 * date is separate from created, and data_type is text here, unlike the int dataType in
	 * HonorEntity, so it must be compared as a string.
	 */
	private String date;
	private String data_type;
	private String rank;
	private String sn;
	private String target;

	public String getAmount() {
		return amount;
	}

	public String getTrade_title() {
		return trade_title;
	}

	public String getCreated() {
		return created;
	}

	public String getName() {
		return name;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getDate() {
		return date;
	}

	public String getData_type() {
		return data_type;
	}

	public String getRank() {
		return rank;
	}

	public String getSn() {
		return sn;
	}

	public String getTarget() {
		return target;
	}
}
