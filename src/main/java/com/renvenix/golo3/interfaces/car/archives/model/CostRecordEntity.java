/*
 * Holds one cost record, with each fee, the date and the ids kept as strings behind plain getters
 * and setters. Nothing parses the amounts, so totals or comparisons need the caller to convert
 * them and to handle null or non-numeric text.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class CostRecordEntity implements Serializable {
	private String id;
	/**
	 * Fees are text, so "12.5" + "3" gives "12.53" rather than a sum unless the values are parsed
	 * first.
	 */
	private String car_stop_fee;
	private String user_id;
	private String mine_car_id;
	private String car_cross_fee;
	/**
	 * date_time is a string, so sorting by it goes by text unless it is converted first.
	 */
	private String date_time;
	private String car_bridge_fee;
	private String car_repare_fee;
	private String remark;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCar_stop_fee() {
		return car_stop_fee;
	}

	public void setCar_stop_fee(String car_stop_fee) {
		this.car_stop_fee = car_stop_fee;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMine_car_id() {
		return mine_car_id;
	}

	public void setMine_car_id(String mine_car_id) {
		this.mine_car_id = mine_car_id;
	}

	public String getCar_cross_fee() {
		return car_cross_fee;
	}

	public void setCar_cross_fee(String car_cross_fee) {
		this.car_cross_fee = car_cross_fee;
	}

	public String getDate_time() {
		return date_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	public String getCar_bridge_fee() {
		return car_bridge_fee;
	}

	public void setCar_bridge_fee(String car_bridge_fee) {
		this.car_bridge_fee = car_bridge_fee;
	}

	public String getCar_repare_fee() {
		return car_repare_fee;
	}

	public void setCar_repare_fee(String car_repare_fee) {
		this.car_repare_fee = car_repare_fee;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
