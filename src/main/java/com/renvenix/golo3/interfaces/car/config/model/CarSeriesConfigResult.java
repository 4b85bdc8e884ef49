/*
 * Holds a server reply as a numeric code, a message and an int data value. Because data defaults
 * to 0 when absent, a 0 cannot tell a missing value from a real zero.
 */
package com.renvenix.golo3.interfaces.car.config.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class CarSeriesConfigResult implements Serializable {
	private int code;
	private String msg;
	private int data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public int getData() {
		return data;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setData(int data) {
		this.data = data;
	}
}
