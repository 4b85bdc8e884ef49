/*
 * Holds the time and mileage of a maintenance as strings, so a mileage such as 12000 is kept as
 * text and is never checked or converted here.
 */
package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class LastMaintenance implements Serializable {
	private String time;
	private String mileage;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
}
