package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

public class RecordPlay implements Serializable {

	private static final long serialVersionUID = 1L;
	private String carSpeedValue;
	private String name;
	private String time;
	private String roateSpeedValue;
	private String waterValue;

	public String getCarSpeedValue() { return carSpeedValue; }

	public void setCarSpeedValue(String carSpeedValue) { this.carSpeedValue = carSpeedValue; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getTime() { return time; }

	public void setTime(String time) { this.time = time; }

	public String getRoateSpeedValue() { return roateSpeedValue; }

	public void setRoateSpeedValue(String roateSpeedValue) { this.roateSpeedValue = roateSpeedValue; }

	public String getWaterValue() { return waterValue; }

	public void setWaterValue(String waterValue) { this.waterValue = waterValue; }

}
