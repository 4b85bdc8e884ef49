package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class TrackHistoryInfoResp implements Serializable {
	private int code;
	private String trackHistoryInfos;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getTrackHistoryInfos() {
		return trackHistoryInfos;
	}

	public String getMsg() {
		return msg;
	}
}
