package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class TrackShareHistoryInfoResp implements Serializable {
	private String trackShareHistoryInfos;
	private int code;
	private String msg;

	public String getTrackShareHistoryInfos() {
		return trackShareHistoryInfos;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
