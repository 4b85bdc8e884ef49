package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class TraceRecord implements Serializable {
	private String id;
	private String buyer;
	private String goods;
	private String status;
	private String create_date;
	private String amount;
	private String orderComment;
	private String car_logo_url;
	private String car_name;
	private String sub;
	private String distance;
	private String type;

	public String getId() {
		return id;
	}

	public String getBuyer() {
		return buyer;
	}

	public String getGoods() {
		return goods;
	}

	public String getStatus() {
		return status;
	}

	public String getCreate_date() {
		return create_date;
	}

	public String getAmount() {
		return amount;
	}

	public String getOrderComment() {
		return orderComment;
	}

	public String getCar_logo_url() {
		return car_logo_url;
	}

	public String getCar_name() {
		return car_name;
	}

	public String getSub() {
		return sub;
	}

	public String getDistance() {
		return distance;
	}

	public String getType() {
		return type;
	}
}
