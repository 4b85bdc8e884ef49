package com.renvenix.golo3.interfaces.map.model;

import com.renvenix.golo3.message.JSONMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The driving-score answer: "data" holds the drivers ({name, num}), either as an array or under
 * "driver". The list is built only when the code is 0.
 */
public class RecordDriverListResp extends JSONMsg {

	private RecordDriverList recordDriverList;

	@Override
	public int decode(JSONObject json) throws JSONException {
		super.decode(json);
		recordDriverList = null;
		if (getCode() == 0) {
			JSONArray array = getJsonArray();
			if (array == null && getJsonObject() != null)
				array = getJsonObject().optJSONArray("driver");
			List<RecordDriver> drivers = new ArrayList<RecordDriver>();
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				RecordDriver driver = new RecordDriver();
				driver.setName(item.optString("name"));
				driver.setNum(item.optInt("num"));
				drivers.add(driver);
			}
			recordDriverList = new RecordDriverList();
			recordDriverList.setDriver(drivers);
		}
		return 0;
	}

	public RecordDriverList getRecordDriverList() {
		return recordDriverList;
	}
}
