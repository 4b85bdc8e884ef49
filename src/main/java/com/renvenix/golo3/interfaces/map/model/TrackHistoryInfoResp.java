/*
 * Decodes a reply's data object into one TrackHistoryInfo: decode resets the result and, when
 * getCode() is 0, calls the overridable parse, which copies the scalar fields and builds the point
 * list.
 */
package com.renvenix.golo3.interfaces.map.model;

import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.message.JSONMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行程历史轨迹：data 对象含起止时间、行程号、状态、里程与轨迹点（locus）
 */
public class TrackHistoryInfoResp extends JSONMsg {

	private TrackHistoryInfo trackHistoryInfo;

	@Override
	public int decode(JSONObject json) throws JSONException {
		super.decode(json);
		trackHistoryInfo = null;
		if (getCode() == 0)
			trackHistoryInfo = parse(json.getJSONObject("data"));
		return 0;
	}

	protected TrackHistoryInfo parse(JSONObject data) throws JSONException {
		TrackHistoryInfo info = new TrackHistoryInfo();
		// optString with a null fallback leaves each absent key as null rather than an empty
		// string.
		info.setStime(data.optString(TrackHistoryInfo.START_TIME, null));
		info.setEtime(data.optString(TrackHistoryInfo.END_TIME, null));
		info.setStimestamp(data.optString(TrackHistoryInfo.START_STAMP_TIME, null));
		info.setEtimestamp(data.optString(TrackHistoryInfo.END_STAMP_TIME, null));
		info.setTripid(data.optString(TrackHistoryInfo.TRIP_SN, null));
		info.setTripstatus(data.optString(TrackHistoryInfo.TRIP_STATUS, null));
		info.setMileagevalue(data.optString(TrackHistoryInfo.MILEAGE, null));
		List<LcLatlng> points = new ArrayList<LcLatlng>();
		// An absent locus yields an empty point list, never null.
		JSONArray locus = data.optJSONArray(TrackHistoryInfo.LOCUS);
		for (int i = 0; locus != null && i < locus.length(); i++) {
			JSONObject p = locus.getJSONObject(i);
			// LAT and LON are read with getString, so one point lacking either throws
			// JSONException and aborts the whole decode, while points the LcLatlng marks isError
			// are only dropped.
			LcLatlng point = new LcLatlng(p.getString(TrackHistoryInfo.LAT), p.getString(TrackHistoryInfo.LON));
			if (!point.isError)
				points.add(point);
		}
		info.setLatlng(points);
		return info;
	}

	public TrackHistoryInfo getTrackHistoryInfos() {
		return trackHistoryInfo;
	}
}
