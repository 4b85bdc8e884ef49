/*
 * Holds one traffic violation record, with every field as a string behind plain getters and
 * setters. Records sort by violation_date compared as text, so the order matches time only when
 * every date has the same fixed-width layout. Nothing parses the score, money or date fields, so
 * callers convert them and handle null or bad text.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class IlleageRecord implements Serializable, Comparable<IlleageRecord> {
	private String car_num;
	private String violation_agency;
	private String city;
	private String id;
	private String mine_car_id;
	private String violation_handle;
	private String violation_code;
	private String violation_area;
	private String violation_number;
	/**
	 * car_num_city is separate from car_num and city; no field here is derived from another.
	 */
	private String car_num_city;
	/**
	 * Kept as text; compareTo relies on it but never parses it.
	 */
	private String violation_date;
	private String vin;
	private String user_id;
	/**
	 * violation_score and violation_money are text, so "3" and "12" compare with "12" first unless
	 * they are parsed.
	 */
	private String violation_score;
	private String violation_money;
	private String violation_action;
	private String engine_no;
	/**
	 * Plain string; no set of allowed values is enforced.
	 */
	private String type;

	public String getCar_num() {
		return car_num;
	}

	public void setCar_num(String car_num) {
		this.car_num = car_num;
	}

	public String getViolation_agency() {
		return violation_agency;
	}

	public void setViolation_agency(String violation_agency) {
		this.violation_agency = violation_agency;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMine_car_id() {
		return mine_car_id;
	}

	public void setMine_car_id(String mine_car_id) {
		this.mine_car_id = mine_car_id;
	}

	public String getViolation_handle() {
		return violation_handle;
	}

	public void setViolation_handle(String violation_handle) {
		this.violation_handle = violation_handle;
	}

	public String getViolation_code() {
		return violation_code;
	}

	public void setViolation_code(String violation_code) {
		this.violation_code = violation_code;
	}

	public String getViolation_area() {
		return violation_area;
	}

	public void setViolation_area(String violation_area) {
		this.violation_area = violation_area;
	}

	public String getViolation_number() {
		return violation_number;
	}

	public void setViolation_number(String violation_number) {
		this.violation_number = violation_number;
	}

	public String getCar_num_city() {
		return car_num_city;
	}

	public void setCar_num_city(String car_num_city) {
		this.car_num_city = car_num_city;
	}

	public String getViolation_date() {
		return violation_date;
	}

	public void setViolation_date(String violation_date) {
		this.violation_date = violation_date;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getViolation_score() {
		return violation_score;
	}

	public void setViolation_score(String violation_score) {
		this.violation_score = violation_score;
	}

	public String getViolation_money() {
		return violation_money;
	}

	public void setViolation_money(String violation_money) {
		this.violation_money = violation_money;
	}

	public String getViolation_action() {
		return violation_action;
	}

	public void setViolation_action(String violation_action) {
		this.violation_action = violation_action;
	}

	public String getEngine_no() {
		return engine_no;
	}

	public void setEngine_no(String engine_no) {
		this.engine_no = engine_no;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** Older violations first (violation_date texts compare in date order). */
	@Override
	public int compareTo(IlleageRecord other) {
		// String.valueOf turns a null date into the text "null" instead of throwing, and that text
		// sorts after dates starting with a digit. Widths matter too: "9" sorts after "10" because
		// '9' is greater than '1'. A null other throws NullPointerException.
		return String.valueOf(violation_date).compareTo(String.valueOf(other.violation_date));
	}
}
