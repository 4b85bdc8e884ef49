package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Server data filled from its JSON fields.
 */
public class RecordInfoMonthResp implements Serializable {
	private ArrayList<RecordInfo> recordInfos;
	private int code;
	private String msg;

	public ArrayList<RecordInfo> getRecordInfos() {
		return recordInfos;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
