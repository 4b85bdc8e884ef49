/*
 * Splits the requested sns and uids once in the constructor; decode then turns each data element
 * into a TrackModeUserInfo through the static generic parse, which TrackShareCarGroupInfoResp also
 * calls with null fallbacks.
 */
package com.renvenix.golo3.interfaces.map.model;

import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.message.JSONMsg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多个用户（车）的位置：data 数组按请求的 sns、uids 顺序排列，条目缺 sn 或 user_id 时用请求里同一位置的值
 */
public class TrackModeUserInfoResp extends JSONMsg {

	private final String[] sns, uids;
	private ArrayList<TrackModeUserInfo> infos;

	public TrackModeUserInfoResp(String sns, String uids) {
		// null gives an empty array; split drops trailing empties, so "S1,S2," becomes [S1, S2],
		// while "" gives one empty string.
		this.sns = sns == null ? new String[0] : sns.split(",");
		this.uids = uids == null ? new String[0] : uids.split(",");
	}

	@Override
	public int decode(JSONObject json) throws JSONException {
		super.decode(json);
		infos = null;
		if (getCode() == 0) {
			JSONArray data = json.getJSONArray("data");
			infos = new ArrayList<TrackModeUserInfo>();
			for (int i = 0; i < data.length(); i++) {
				// Past the end of either array the fallback is null: with sns "S1,S2" and three
				// entries, the third gets null.
				infos.add(parse(data.getJSONObject(i), new TrackModeUserInfo(), i < sns.length ? sns[i] : null, i < uids.length ? uids[i] : null));
			}
		}
		return 0;
	}

	static <T extends TrackModeUserInfo> T parse(JSONObject item, T info, String sn, String uid) {
		info.setSn(item.optString("sn", sn));
		info.setUserId(item.optString("user_id", uid));
		info.setUsername(item.optString("nick_name", null));
		info.setUserIconPath(item.optString("face_url", null));
		info.setTripId(item.optString("trip_sn", null));
		info.setCarPlate(item.optString("car_plate_num", null));
		info.setCarSpeed(item.optString("gps_speed", null));
		info.setOnLineStatus(item.optString("online", null));
		// optString without a fallback gives "" for a missing lat or lon; userPoint is set only
		// when the LcLatlng reports no isError.
		LcLatlng point = new LcLatlng(item.optString("lat"), item.optString("lon"));
		if (!point.isError)
			info.setUserPoint(point);
		return info;
	}

	public ArrayList<TrackModeUserInfo> getTrackModeUserInfos() {
		return infos;
	}
}
