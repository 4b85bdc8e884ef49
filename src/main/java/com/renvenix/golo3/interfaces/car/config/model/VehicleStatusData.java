package com.renvenix.golo3.interfaces.car.config.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class VehicleStatusData implements Serializable {
	private int car_status;

	public int getCar_status() {
		return car_status;
	}
}
