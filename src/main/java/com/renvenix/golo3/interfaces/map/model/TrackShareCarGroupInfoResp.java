package com.renvenix.golo3.interfaces.map.model;

import com.renvenix.golo3.message.JSONMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车群共享轨迹：data 数组中每个成员的位置
 */
public class TrackShareCarGroupInfoResp extends JSONMsg {

	private List<CarGroupShareTrackUserInfo> infos;

	@Override
	public int decode(JSONObject json) throws JSONException {
		super.decode(json);
		infos = null;
		if (getCode() == 0) {
			JSONArray data = json.getJSONArray("data");
			infos = new ArrayList<CarGroupShareTrackUserInfo>();
			for (int i = 0; i < data.length(); i++) {
				infos.add(TrackModeUserInfoResp.parse(data.getJSONObject(i), new CarGroupShareTrackUserInfo(), null, null));
				// the first (the asking member) is the track page's all-members view (0), the others each their own track (2)
				infos.get(i).setTrackType(i == 0 ? 0 : 2);
			}
		}
		return 0;
	}

	public List<CarGroupShareTrackUserInfo> getTrackShareCarGroupInfos() {
		return infos;
	}
}
