package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

public class ReceiverEmergency implements Serializable {

	private static final long serialVersionUID = 1L;
	private String moblie;
	private int status;
	private double lat;
	private double lon;
	private String user_id;

	public String getMoblie() { return moblie; }

	public void setMoblie(String moblie) { this.moblie = moblie; }

	public int getStatus() { return status; }

	public void setStatus(int status) { this.status = status; }

	public double getLat() { return lat; }

	public void setLat(double lat) { this.lat = lat; }

	public double getLon() { return lon; }

	public void setLon(double lon) { this.lon = lon; }

	public String getUser_id() { return user_id; }

	public void setUser_id(String user_id) { this.user_id = user_id; }

}
