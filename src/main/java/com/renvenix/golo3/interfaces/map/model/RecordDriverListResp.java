/*
 * Turns a reply's data object into a RecordDriverList, one RecordDriver per key, read back through
 * getRecordDriverList.
 */
package com.renvenix.golo3.interfaces.map.model;

import com.renvenix.golo3.message.JSONMsg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾驶行为评分：data 对象的每个键是一项驾驶事件（如 speeding_count），值为次数
 */
public class RecordDriverListResp extends JSONMsg {

	private RecordDriverList recordDriverList;

	@Override
	public int decode(JSONObject json) throws JSONException {
		super.decode(json);
		// Cleared first so a reused response never keeps an earlier result; it stays null unless
		// getCode() is 0 after the base decode, and decode returns 0 in every case.
		recordDriverList = null;
		if (getCode() == 0) {
			JSONObject data = json.getJSONObject("data");
			List<RecordDriver> list = new ArrayList<RecordDriver>();
			for (Iterator<String> it = data.keys(); it.hasNext();) {
				String key = it.next();
				RecordDriver driver = new RecordDriver();
				driver.setName(key);
				// optInt coerces numeric strings and falls back to 0: {"a":3,"b":"2","c":"x"}
				// gives a=3, b=2, c=0.
				driver.setNum(data.optInt(key, 0));
				list.add(driver);
			}
			recordDriverList = new RecordDriverList();
			recordDriverList.setDriver(list);
		}
		return 0;
	}

	public RecordDriverList getRecordDriverList() {
		return recordDriverList;
	}
}
