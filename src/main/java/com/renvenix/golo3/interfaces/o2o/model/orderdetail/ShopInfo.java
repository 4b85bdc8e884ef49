/*
 * Holds one shop's name, distance, address and coordinates as read-only strings. Any value never
 * filled reads as null, and lat and lon need parsing before numeric use.
 */
package com.renvenix.golo3.interfaces.o2o.model.orderdetail;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class ShopInfo implements Serializable {
	private String name;
	private String distance;
	private String address;
	private String lat;
	private String lon;

	public String getName() {
		return name;
	}

	public String getDistance() {
		return distance;
	}

	public String getAddress() {
		return address;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}
}
