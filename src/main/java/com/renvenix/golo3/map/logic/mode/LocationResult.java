/*
 * Mutable carrier for a location fix or reverse-geocode answer: coordinates, address parts,
 * accuracy and motion values. Every field is a primitive, a String or a Serializable LcLatlng, so
 * the whole object serializes. It is what OnGoloMapLocationListener delivers and what
 * addMyLocationMark draws.
 */
package com.renvenix.golo3.map.logic.mode;

import java.io.Serializable;

/**
 * 定位或地址反查结果
 */
public class LocationResult implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 0 为成功 */
	private int code;
	/**
	 * Null until set; toString then prints "null" in its place.
	 */
	private LcLatlng lclatlng;
	private String address;
	private String province;
	private String cityName;
	private String cityCode;
	/** 精度（米） */
	private float radius;
	private float direction;
	private double altitude;
	private float speed;
	/** 显示时是否把地图移到此点 */
	private boolean isMove = true;

	public int getCode() { return code; }

	public void setCode(int code) { this.code = code; }

	public LcLatlng getLclatlng() { return lclatlng; }

	public void setLclatlng(LcLatlng lclatlng) { this.lclatlng = lclatlng; }

	public String getAddress() { return address; }

	public void setAddress(String address) { this.address = address; }

	public String getProvince() { return province; }

	public void setProvince(String province) { this.province = province; }

	public String getCityName() { return cityName; }

	public void setCityName(String cityName) { this.cityName = cityName; }

	public String getCityCode() { return cityCode; }

	public void setCityCode(String cityCode) { this.cityCode = cityCode; }

	public float getRadius() { return radius; }

	public void setRadius(float radius) { this.radius = radius; }

	public float getDirection() { return direction; }

	public void setDirection(float direction) { this.direction = direction; }

	public double getAltitude() { return altitude; }

	public void setAltitude(double altitude) { this.altitude = altitude; }

	public float getSpeed() { return speed; }

	public void setSpeed(float speed) { this.speed = speed; }

	public boolean isMove() { return isMove; }

	public void setIsMove(boolean isMove) { this.isMove = isMove; }

	@Override
	public String toString() {
		// For example "LocationResult[0,22.5,114.0,addr,city]"; the radius and motion fields are
		// left out.
		return "LocationResult[" + code + "," + lclatlng + "," + address + "," + cityName + "]";
	}
}
