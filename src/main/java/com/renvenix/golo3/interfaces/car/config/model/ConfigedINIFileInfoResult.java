package com.renvenix.golo3.interfaces.car.config.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class ConfigedINIFileInfoResult implements Serializable {
	private String code;
	private String data;

	public String getCode() {
		return code;
	}

	public String getData() {
		return data;
	}
}
