/*
 * Reuses the history decoder and overrides only parse, which the inherited decode calls, to fill a
 * null trip id from the constructor's tripSn.
 */
package com.renvenix.golo3.interfaces.map.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享轨迹的历史：同行程历史格式，没有行程号时用请求的行程号
 */
public class TrackShareHistoryInfoResp extends TrackHistoryInfoResp {

	private final String tripSn;

	public TrackShareHistoryInfoResp(String tripSn) {
		this.tripSn = tripSn;
	}

	@Override
	protected TrackHistoryInfo parse(JSONObject data) throws JSONException {
		TrackHistoryInfo info = super.parse(data);
		// An empty string is not null, so it is kept.
		if (info.getTripid() == null)
			info.setTripid(tripSn);
		return info;
	}

	public TrackHistoryInfo getTrackShareHistoryInfos() {
		return getTrackHistoryInfos();
	}
}
