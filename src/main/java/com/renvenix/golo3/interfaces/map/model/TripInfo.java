/*
 * Mutable record of string fields such as type, trip_time, trip, trip_num, user details and car
 * details, plus one UserFace object. Every field except userFace is a String, including trip_num
 * and sex, so callers parse them and must handle null for any value never set.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class TripInfo implements Serializable {
	/**
	 * No serialVersionUID is declared, so the serialization id follows the class shape and changes
	 * whenever a field is added, removed or retyped, making earlier serialized copies unreadable.
	 */
	private String type;
	private String trip_time;
	private String trip;
	private String trip_num;
	private String am;
	private String user_id;
	private String sn;
	private String nick_name;
	private String role;
	private String sex;
	private String signature;
	private String mine_car_plate_num;
	private String car_no;
	private String carLogo;
	private String carBrandName;
	/**
	 * Serializing a TripInfo also writes this object, which must then be Serializable at runtime
	 * whenever it is not null.
	 */
	private com.renvenix.golo3.interfaces.im.mine.model.UserFace userFace;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTrip_time() {
		return trip_time;
	}

	public void setTrip_time(String trip_time) {
		this.trip_time = trip_time;
	}

	public String getTrip() {
		return trip;
	}

	public void setTrip(String trip) {
		this.trip = trip;
	}

	public String getTrip_num() {
		return trip_num;
	}

	public void setTrip_num(String trip_num) {
		this.trip_num = trip_num;
	}

	public String getAm() {
		return am;
	}

	public void setAm(String am) {
		this.am = am;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getMine_car_plate_num() {
		return mine_car_plate_num;
	}

	public void setMine_car_plate_num(String mine_car_plate_num) {
		this.mine_car_plate_num = mine_car_plate_num;
	}

	public String getCar_no() {
		return car_no;
	}

	public void setCar_no(String car_no) {
		this.car_no = car_no;
	}

	public String getCarLogo() {
		return carLogo;
	}

	public void setCarLogo(String carLogo) {
		this.carLogo = carLogo;
	}

	public String getCarBrandName() {
		return carBrandName;
	}

	public void setCarBrandName(String carBrandName) {
		this.carBrandName = carBrandName;
	}

	public com.renvenix.golo3.interfaces.im.mine.model.UserFace getUserFace() {
		return userFace;
	}

	/**
	 * Stores the given object itself, not a copy, so later changes to it show through getUserFace.
	 */
	public void setUserFace(com.renvenix.golo3.interfaces.im.mine.model.UserFace userFace) {
		this.userFace = userFace;
	}
}
