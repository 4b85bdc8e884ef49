/*
 * Mutable coordinate value that the map code passes around. The string constructor never throws on
 * bad input; it sets isError, which MapUri.place checks before using the point.
 */
package com.renvenix.golo3.map.logic.mode;

import java.io.Serializable;

/**
 * 经纬度点：坐标、坐标类型与描述（描述用作 marker 的标记）
 */
public class LcLatlng implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 坐标类型 */
	public static final String MAP_POINT_WGS = "wgs84";
	public static final String MAP_POINT_BD09 = "bd09ll";

	public double latitude;
	public double longitude;
	/**
	 * Defaults to WGS84; nothing here converts between types, so the tag only describes the
	 * numbers.
	 */
	private String type = MAP_POINT_WGS;
	private String description;
	/** 由字符串构造且不能解析时为 true */
	public boolean isError;
	/** 轨迹回放：该点的时间与车速 */
	private int time;
	private String carSpeedValue;

	public LcLatlng() {
	}

	public LcLatlng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** 字符串坐标，不能解析时标记 isError */
	public LcLatlng(String latitude, String longitude) {
		try {
			// Each value is parsed separately, so ("22.5", "abc") leaves latitude 22.5, longitude
			// 0 and isError true. A null string also sets isError, since trim throws inside the
			// try.
			this.latitude = Double.parseDouble(latitude.trim());
			this.longitude = Double.parseDouble(longitude.trim());
		} catch (Exception e) {
			isError = true;
		}
	}

	public double getLatitude() { return latitude; }

	public void setLatitude(double latitude) { this.latitude = latitude; }

	public double getLongitude() { return longitude; }

	public void setLongitude(double longitude) { this.longitude = longitude; }

	public String getType() { return type; }

	public void setType(String type) { this.type = type; }

	public int getTime() { return time; }

	public void setTime(int time) { this.time = time; }

	public String getCarSpeedValue() { return carSpeedValue; }

	public void setCarSpeedValue(String carSpeedValue) { this.carSpeedValue = carSpeedValue; }

	public String getDescription() { return description; }

	public void setDescription(String description) { this.description = description; }

	@Override
	public String toString() {
		// Gives "lat,lng" with no type, for example "22.5,114.0".
		return latitude + "," + longitude;
	}
}
