/*
 * Adds to UserInfo the fields of an entry in EventInfo's userList or carInfos. These are long
 * times, a nested EventCommentInfo, a UserFace, an int state, and strings for post_id, type,
 * distance, sex, names, role and car details. Every getter and setter here reads or writes only a
 * field of this class.
 */
package com.renvenix.golo3.interfaces.event.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class EventUserInfo extends com.renvenix.golo3.interfaces.im.mine.model.UserInfo implements Serializable {
	/**
	 * t_created and t_opera are primitive longs and read 0 when unset.
	 */
	private long t_created;
	/**
	 * commentInfo nests an EventCommentInfo, which itself holds UserInfo objects, so one entry can
	 * carry several user records.
	 */
	private EventCommentInfo commentInfo;
	private String post_id;
	/**
	 * type here is a String, unlike the int type in EventInfo.
	 */
	private String type;
	/**
	 * state is a primitive int, so an unset state reads 0.
	 */
	private int state;
	private long t_opera;
	/**
	 * distance is kept as text, and no number parsing happens here.
	 */
	private String distance;
	private String car_serial_name;
	private String user_id;
	private com.renvenix.golo3.interfaces.im.mine.model.UserFace userFace;
	/**
	 * sex is a String here, while FavUser and FavCard store it as an int.
	 */
	private String sex;
	private String signature;
	private String carLogo;
	private String nick_name;
	private String role;
	/**
	 * mine_car_id, car_series_id and the car name fields after it are plain strings with no
	 * checks.
	 */
	private String mine_car_id;
	private String car_series_id;
	private String share_car_series_name;
	private String car_sub_type_name;
	private String mine_car_plate_num;
	/**
	 * user_name and nick_name are separate fields, and neither is filled from the other.
	 */
	private String user_name;

	public long getT_created() {
		return t_created;
	}

	public void setT_created(long t_created) {
		this.t_created = t_created;
	}

	public EventCommentInfo getCommentInfo() {
		return commentInfo;
	}

	public void setCommentInfo(EventCommentInfo commentInfo) {
		this.commentInfo = commentInfo;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getT_opera() {
		return t_opera;
	}

	public void setT_opera(long t_opera) {
		this.t_opera = t_opera;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCar_serial_name() {
		return car_serial_name;
	}

	public void setCar_serial_name(String car_serial_name) {
		this.car_serial_name = car_serial_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public com.renvenix.golo3.interfaces.im.mine.model.UserFace getUserFace() {
		return userFace;
	}

	/**
	 * setUserFace keeps the given UserFace reference without copying it.
	 */
	public void setUserFace(com.renvenix.golo3.interfaces.im.mine.model.UserFace userFace) {
		this.userFace = userFace;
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

	public String getCarLogo() {
		return carLogo;
	}

	public void setCarLogo(String carLogo) {
		this.carLogo = carLogo;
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

	public String getMine_car_id() {
		return mine_car_id;
	}

	public void setMine_car_id(String mine_car_id) {
		this.mine_car_id = mine_car_id;
	}

	public String getCar_series_id() {
		return car_series_id;
	}

	public void setCar_series_id(String car_series_id) {
		this.car_series_id = car_series_id;
	}

	public String getShare_car_series_name() {
		return share_car_series_name;
	}

	public void setShare_car_series_name(String share_car_series_name) {
		this.share_car_series_name = share_car_series_name;
	}

	public String getCar_sub_type_name() {
		return car_sub_type_name;
	}

	public void setCar_sub_type_name(String car_sub_type_name) {
		this.car_sub_type_name = car_sub_type_name;
	}

	public String getMine_car_plate_num() {
		return mine_car_plate_num;
	}

	public void setMine_car_plate_num(String mine_car_plate_num) {
		this.mine_car_plate_num = mine_car_plate_num;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
