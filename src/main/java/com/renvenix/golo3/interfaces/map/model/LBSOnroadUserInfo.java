/*
 * Mutable record of a user_id and nick_name with car_status, face_url, a lon/lat position and the
 * sn, tripSn and tripStartTime strings; each accessor only gets or sets its own field.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class LBSOnroadUserInfo implements Serializable {
	private String user_id;
	private String nick_name;
	private String car_status;
	private String face_url;
	/**
	 * Boxed Double, unlike the primitive coordinates in LBSNearByUserInfo: null here means no
	 * position was given, and unboxing a null into a double throws NullPointerException.
	 */
	private Double lon;
	private Double lat;
	private String sn;
	private String tripSn;
	private String tripStartTime;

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

	public String getCar_status() {
		return car_status;
	}

	public void setCar_status(String car_status) {
		this.car_status = car_status;
	}

	public String getFace_url() {
		return face_url;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getTripSn() {
		return tripSn;
	}

	public void setTripSn(String tripSn) {
		this.tripSn = tripSn;
	}

	public String getTripStartTime() {
		return tripStartTime;
	}

	public void setTripStartTime(String tripStartTime) {
		this.tripStartTime = tripStartTime;
	}
}
