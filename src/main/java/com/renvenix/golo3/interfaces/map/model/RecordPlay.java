/*
 * Mutable record of five strings: waterValue, time, carSpeedValue, roateSpeedValue and name.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class RecordPlay implements Serializable {
	/**
	 * Values are kept as text, so callers must parse them and handle null or non-numeric strings;
	 * RecordPlayList holds these objects in both its routePlay and alarm lists.
	 */
	private String waterValue;
	private String time;
	private String carSpeedValue;
	private String roateSpeedValue;
	private String name;

	public String getWaterValue() {
		return waterValue;
	}

	public void setWaterValue(String waterValue) {
		this.waterValue = waterValue;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCarSpeedValue() {
		return carSpeedValue;
	}

	public void setCarSpeedValue(String carSpeedValue) {
		this.carSpeedValue = carSpeedValue;
	}

	public String getRoateSpeedValue() {
		return roateSpeedValue;
	}

	public void setRoateSpeedValue(String roateSpeedValue) {
		this.roateSpeedValue = roateSpeedValue;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
