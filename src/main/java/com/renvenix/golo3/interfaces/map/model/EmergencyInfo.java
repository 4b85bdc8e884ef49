package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

public class EmergencyInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private double lat;
	private double lon;
	private String name;
	private String user_id;
	private int count;

	public double getLat() { return lat; }

	public void setLat(double lat) { this.lat = lat; }

	public double getLon() { return lon; }

	public void setLon(double lon) { this.lon = lon; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getUser_id() { return user_id; }

	public void setUser_id(String user_id) { this.user_id = user_id; }

	public int getCount() { return count; }

	public void setCount(int count) { this.count = count; }

}
