/*
 * Holds one located entry: a user id, a name, an int count and a latitude/longitude pair, each
 * with a plain getter and setter.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class EmergencyInfo implements Serializable {
	private String user_id;
	private int count;
	/**
	 * lat and lon are boxed Doubles, so they can be null. Assigning either to a primitive double
	 * then throws NullPointerException.
	 */
	private Double lat;
	private Double lon;
	private String name;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
