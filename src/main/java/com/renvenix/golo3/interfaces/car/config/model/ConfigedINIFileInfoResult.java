/*
 * Pairs an int code with a data string. The code is 0 and the data null until they are set, and
 * the data is kept raw, not parsed.
 */
package com.renvenix.golo3.interfaces.car.config.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class ConfigedINIFileInfoResult implements Serializable {
	private int code;
	private String data;

	public int getCode() {
		return code;
	}

	public String getData() {
		return data;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(String data) {
		this.data = data;
	}
}
