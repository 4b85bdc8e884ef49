package com.renvenix.golo3.interfaces.car.config.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class CarBrand implements Serializable {
	private int isMustVin;

	public int getIsMustVin() {
		return isMustVin;
	}

	public void setIsMustVin(int isMustVin) {
		this.isMustVin = isMustVin;
	}
}
