/*
 * Mutable record of a user_id, a moblie string, a lon/lat position and an int status; the
 * accessors only get or set their own field.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class ReceiverEmergency implements Serializable {
	private String user_id;
	private String moblie;
	/**
	 * Primitive doubles and int: unset lon, lat and status read as 0.0 and 0, the same as real
	 * zero values.
	 */
	private double lon;
	private double lat;
	private int status;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMoblie() {
		return moblie;
	}

	public void setMoblie(String moblie) {
		this.moblie = moblie;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
