/*
 * Adds trip counts to the records the day decoder builds, matching each record to the data entry
 * at the same index.
 */
package com.renvenix.golo3.interfaces.map.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个月的行程记录：data 数组与单日记录同一格式，每项是一天，trip_count 为当天行程数
 */
public class RecordInfoMonthResp extends RecordInfoDayResp {

	@Override
	public int decode(JSONObject json) throws JSONException {
		super.decode(json);
		// A missing trip_count becomes "1": data [{"trip_count":2},{}] gives "2" and "1".
		for (int i = 0; getRecordInfos() != null && i < getRecordInfos().size(); i++)
			getRecordInfos().get(i).setTripCount(json.getJSONArray("data").getJSONObject(i).optString("trip_count", "1"));
		return 0;
	}
}
