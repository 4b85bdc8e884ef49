/*
 * Holds one annual inspection entry for a car: current and next check dates, the checking unit, a
 * remark, the cost and three id strings. Every value stays a String with a plain getter and
 * setter, so callers must parse and validate it themselves, and each reads null until it is set.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class VehicleAnnualInspection implements Serializable {
	/**
	 * Both dates are kept exactly as sent. Nothing here compares them or checks that the next date
	 * comes after the current one.
	 */
	private String current_check_date;
	private String next_check_date;
	private String check_unit;
	private String remark;
	/**
	 * The amount is held as text, so a value such as 12.50 is neither rounded nor checked.
	 */
	private String check_money;
	/**
	 * The car and user keys are plain strings, copied as given.
	 */
	private String mine_car_id;
	private String user_id;
	private String id;

	public String getCurrent_check_date() {
		return current_check_date;
	}

	public void setCurrent_check_date(String current_check_date) {
		this.current_check_date = current_check_date;
	}

	public String getNext_check_date() {
		return next_check_date;
	}

	public void setNext_check_date(String next_check_date) {
		this.next_check_date = next_check_date;
	}

	public String getCheck_unit() {
		return check_unit;
	}

	public void setCheck_unit(String check_unit) {
		this.check_unit = check_unit;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCheck_money() {
		return check_money;
	}

	public void setCheck_money(String check_money) {
		this.check_money = check_money;
	}

	public String getMine_car_id() {
		return mine_car_id;
	}

	public void setMine_car_id(String mine_car_id) {
		this.mine_car_id = mine_car_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
