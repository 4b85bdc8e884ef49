package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class RecordDriverListResp implements Serializable {
	private RecordDriverList recordDriverList;
	private int code;
	private String msg;

	public RecordDriverList getRecordDriverList() {
		return recordDriverList;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
