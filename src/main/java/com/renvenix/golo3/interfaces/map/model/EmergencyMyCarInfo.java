/*
 * Holds a car's brand and series as two strings with plain accessors; EmergencyMy keeps one as its
 * car_info.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class EmergencyMyCarInfo implements Serializable {
	private String car_brand;
	private String car_series;

	public String getCar_brand() {
		return car_brand;
	}

	public void setCar_brand(String car_brand) {
		this.car_brand = car_brand;
	}

	public String getCar_series() {
		return car_series;
	}

	public void setCar_series(String car_series) {
		this.car_series = car_series;
	}
}
