/*
 * Holds a reply's int code and message together with a data string and an upload_date string. Each
 * accessor is a plain field copy, so code reads 0 when it was never set and the strings read null.
 */
package com.renvenix.golo3.interfaces.car.config.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class DiagSoftVersionResult implements Serializable {
	private int code;
	private String msg;
	private String data;
	private String upload_date;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		return data;
	}

	public String getUpload_date() {
		return upload_date;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setUpload_date(String upload_date) {
		this.upload_date = upload_date;
	}
}
