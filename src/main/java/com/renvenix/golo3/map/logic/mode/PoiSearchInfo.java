/*
 * Serializable record for one POI search hit.
 */
package com.renvenix.golo3.map.logic.mode;

import java.io.Serializable;

/**
 * 一条 POI 检索结果
 */
public class PoiSearchInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String address;
	private String city;
	private String phoneNum;
	/**
	 * Unlike LcLatlng, this carries no coordinate type, so lat and lon do not say which system
	 * they are in.
	 */
	private double lat;
	private double lon;

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getAddress() { return address; }

	public void setAddress(String address) { this.address = address; }

	public String getCity() { return city; }

	public void setCity(String city) { this.city = city; }

	public String getPhoneNum() { return phoneNum; }

	public void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }

	public double getLat() { return lat; }

	public void setLat(double lat) { this.lat = lat; }

	public double getLon() { return lon; }

	public void setLon(double lon) { this.lon = lon; }
}
