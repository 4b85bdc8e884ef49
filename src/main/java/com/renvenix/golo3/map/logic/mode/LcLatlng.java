package com.renvenix.golo3.map.logic.mode;

import java.io.Serializable;

/**
 * 经纬度点：坐标、坐标类型与描述（描述用作 marker 的标记）
 */
public class LcLatlng implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 坐标类型 */
	public static final int MAP_POINT_WGS = 0;
	public static final int MAP_POINT_BD09 = 1;

	public double latitude;
	public double longitude;
	private int type = MAP_POINT_WGS;
	private String description;

	public LcLatlng() {
	}

	public LcLatlng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** 字符串坐标，不能解析时为 0 */
	public LcLatlng(String latitude, String longitude) {
		this(parse(latitude), parse(longitude));
	}

	private static double parse(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public double getLatitude() { return latitude; }

	public void setLatitude(double latitude) { this.latitude = latitude; }

	public double getLongitude() { return longitude; }

	public void setLongitude(double longitude) { this.longitude = longitude; }

	public int getType() { return type; }

	public void setType(int type) { this.type = type; }

	public String getDescription() { return description; }

	public void setDescription(String description) { this.description = description; }

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
