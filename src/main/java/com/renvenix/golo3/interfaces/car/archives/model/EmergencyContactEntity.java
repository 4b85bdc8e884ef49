/*
 * Holds one emergency contact with its ids, name, two phone numbers, serial number and two
 * timestamps, all as strings with plain getters and setters.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class EmergencyContactEntity implements Serializable {
	private String id;
	/**
	 * Same field name as in CostRecordEntity and IlleageRecord; the value is kept as given.
	 */
	private String mine_car_id;
	private String user_id;
	private String person_name;
	/**
	 * phone and tel are separate fields, and either may be null while the other is set.
	 */
	private String phone;
	private String tel;
	private String serial_no;
	/**
	 * create_time and add_time are separate strings, and neither is derived from the other.
	 */
	private String create_time;
	private String add_time;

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

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPerson_name() {
		return person_name;
	}

	public void setPerson_name(String person_name) {
		this.person_name = person_name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
