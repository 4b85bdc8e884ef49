package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class TrackShareCarGroupInfoResp implements Serializable {
	private String trackShareCarGroupInfos;
	private int code;
	private String msg;

	public String getTrackShareCarGroupInfos() {
		return trackShareCarGroupInfos;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
