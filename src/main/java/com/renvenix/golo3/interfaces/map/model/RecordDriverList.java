package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class RecordDriverList implements Serializable {
	private List<RecordDriver> driver;

	public List<RecordDriver> getDriver() {
		return driver;
	}

	public void setDriver(List<RecordDriver> driver) {
		this.driver = driver;
	}
}
