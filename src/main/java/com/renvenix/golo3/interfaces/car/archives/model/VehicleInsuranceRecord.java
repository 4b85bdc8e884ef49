/*
 * Holds one insurance policy entry for a car: the insurer's name, phone and id, the type, date and
 * time, the amount, the policy number, a remark and the record id. Every value is a String kept
 * exactly as given, with nothing here parsing dates or amounts. Each field has a getter, and every
 * field except insurance_time also has a setter.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class VehicleInsuranceRecord implements Serializable {
	private String id;
	/**
	 * The insurer appears both by name and by insurance_company_id. Nothing here keeps the two
	 * consistent.
	 */
	private String insurance_company;
	private String insurance_company_phone;
	/**
	 * The type is free text here, with no fixed set of allowed values.
	 */
	private String insurance_type;
	private String insurance_date;
	/**
	 * The amount is text, so a value such as 3200.00 keeps its exact digits and is never checked.
	 */
	private String insurance_money;
	/**
	 * The policy number is copied as given; it may be null or repeat across records.
	 */
	private String insurance_no;
	private String mine_car_id;
	private String remark;
	private String insurance_company_id;
	/**
	 * insurance_time can be read, but no setter for it is declared in this class.
	 */
	private String insurance_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInsurance_company() {
		return insurance_company;
	}

	public void setInsurance_company(String insurance_company) {
		this.insurance_company = insurance_company;
	}

	public String getInsurance_company_phone() {
		return insurance_company_phone;
	}

	public void setInsurance_company_phone(String insurance_company_phone) {
		this.insurance_company_phone = insurance_company_phone;
	}

	public String getInsurance_type() {
		return insurance_type;
	}

	public void setInsurance_type(String insurance_type) {
		this.insurance_type = insurance_type;
	}

	public String getInsurance_date() {
		return insurance_date;
	}

	public void setInsurance_date(String insurance_date) {
		this.insurance_date = insurance_date;
	}

	public String getInsurance_money() {
		return insurance_money;
	}

	public void setInsurance_money(String insurance_money) {
		this.insurance_money = insurance_money;
	}

	public String getInsurance_no() {
		return insurance_no;
	}

	public void setInsurance_no(String insurance_no) {
		this.insurance_no = insurance_no;
	}

	public String getMine_car_id() {
		return mine_car_id;
	}

	public void setMine_car_id(String mine_car_id) {
		this.mine_car_id = mine_car_id;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getInsurance_company_id() {
		return insurance_company_id;
	}

	public void setInsurance_company_id(String insurance_company_id) {
		this.insurance_company_id = insurance_company_id;
	}

	public String getInsurance_time() {
		return insurance_time;
	}
}
