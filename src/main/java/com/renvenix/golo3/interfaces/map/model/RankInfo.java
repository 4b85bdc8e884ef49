/*
 * Holds one ranking entry as plain String and int fields with a getter and setter for each, and no
 * other logic; it implements Serializable so an entry can be written out with Java serialization
 * and read back.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

public class RankInfo implements Serializable{

	/**
	 * A fixed serialVersionUID keeps entries written earlier readable while the fields stay
	 * compatible; changing it makes those entries fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 7451941216060240306L;
	private String user_id;
	private String auto_code;
	private String nick_name;
	private String thumb;
	private String data;
	private String rank;
	/**
	 * is_master is kept as text rather than a boolean, so it holds whatever string the setter was
	 * given, unchecked.
	 */
	private String is_master;
	private String carNum;

	private String hongbaoId;
	/**
	 * pagerCount and status are primitives and read as 0 when never set, while every String field
	 * except roles reads as null.
	 */
	private int pagerCount;
	private int status;
	private String car_pic;

	/**
	 * roles is the only field given an initial value: getRoles returns "0" until setRoles is
	 * called, and null after setRoles(null).
	 */
	private String roles = "0";

	public String getCar_pic() {
		return car_pic;
	}

	public void setCar_pic(String car_pic) {
		this.car_pic = car_pic;
	}

	public String getHongbaoId() {
		return hongbaoId;
	}

	public void setHongbaoId(String hongbaoId) {
		this.hongbaoId = hongbaoId;
	}


	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAuto_code() {
		return auto_code;
	}

	public void setAuto_code(String auto_code) {
		this.auto_code = auto_code;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getIs_master() {
		return is_master;
	}
	public void setIs_master(String is_master) {
		this.is_master = is_master;
	}

	public int getPagerCount() {
		return pagerCount;
	}

	public void setPagerCount(int pagerCount) {
		this.pagerCount = pagerCount;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}
}
