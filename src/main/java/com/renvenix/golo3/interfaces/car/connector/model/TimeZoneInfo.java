/*
 * Holds a time key, zone text and area with getters only; TimeZonGetInterface.getTimeZoneList
 * returns a list of these.
 */
package com.renvenix.golo3.interfaces.car.connector.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class TimeZoneInfo implements Serializable {
	private String time_key;
	private String time_zone;
	private String area;

	public String getTime_key() {
		return time_key;
	}

	public String getTime_zone() {
		return time_zone;
	}

	public String getArea() {
		return area;
	}
}
