/*
 * Holds one client record with car details as seventeen string fields, each with a setter and most
 * with a getter. The class has no logic; being Serializable, it can be passed whole through Java
 * serialization, for example as an Intent extra.
 */
package com.renvenix.technician.golo3.business.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class BundleClientBean implements Serializable {

	/**
	 * Fixed, so adding fields keeps the same stream version and copies written before that still
	 * deserialize; without it the JVM derives the version from the class shape, and any change to
	 * that shape would make those copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String serial_no;
	private String note;
	private String updated;
	private String user_id;
	private String nick_name;
	private String user_name;
	private String sex;
	private String car_brand;
	private String car_model;
	private String mine_car_plate_num;
	private String user_face_url;
	/**
	 * next_maintenance_date and total_mile are text like every other field; converting them to a
	 * date or number is left to the reader, and null means never set.
	 */
	private String next_maintenance_date;
	private String total_mile;
	private String bind_id;
	private String mine_car_id;
	private String share_item;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCar_brand() {
		return car_brand;
	}

	public void setCar_brand(String car_brand) {
		this.car_brand = car_brand;
	}

	public String getCar_model() {
		return car_model;
	}

	public void setCar_model(String car_model) {
		this.car_model = car_model;
	}

	public String getMine_car_plate_num() {
		return mine_car_plate_num;
	}

	public void setMine_car_plate_num(String mine_car_plate_num) {
		this.mine_car_plate_num = mine_car_plate_num;
	}

	public String getUser_face_url() {
		return user_face_url;
	}

	public void setUser_face_url(String user_face_url) {
		this.user_face_url = user_face_url;
	}

	public String getNext_maintenance_date() {
		return next_maintenance_date;
	}

	public void setNext_maintenance_date(String next_maintenance_date) {
		this.next_maintenance_date = next_maintenance_date;
	}

	public String getTotal_mile() {
		return total_mile;
	}

	public void setTotal_mile(String total_mile) {
		this.total_mile = total_mile;
	}

	public void setBind_id(String bind_id) {
		this.bind_id = bind_id;
	}

	public String getMine_car_id() {
		return mine_car_id;
	}

	public void setMine_car_id(String mine_car_id) {
		this.mine_car_id = mine_car_id;
	}

	public String getShare_item() {
		return share_item;
	}

	public void setShare_item(String share_item) {
		this.share_item = share_item;
	}
}
