package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class TrackModeUserInfoResp implements Serializable {
	private String trackModeUserInfos;
	private int code;
	private String msg;

	public String getTrackModeUserInfos() {
		return trackModeUserInfos;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
