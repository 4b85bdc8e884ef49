package com.renvenix.golo3.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A decoded server reply {code, msg, data}.
 */
public class JSONMsg {

	private int code = -1;
	private String msg;
	private Object data;
	private int stateCode;

	/**
	 * Reads code, msg and data from the reply; data keeps its JSON type. Returns 0 once decoded.
	 *
	 * @throws JSONException when the reply has no numeric code
	 */
	public int decode(JSONObject json) throws JSONException {
		code = json.getInt("code");
		msg = (String) getMappedValue(json, "msg");
		data = json.isNull("data") ? null : json.opt("data");
		return 0;
	}

	/** Like decode, but data is kept as its JSON text. */
	public int decodeString(JSONObject json) throws JSONException {
		decode(json);
		if (data != null)
			data = data.toString();
		return 0;
	}

	/** The value under key, or null when it is absent, JSON null or the text "null". */
	public static Object getMappedValue(JSONObject json, String key) {
		if (json == null || key == null || !json.has(key) || json.isNull(key))
			return null;
		Object value = json.opt(key);
		if (value instanceof Number || value instanceof Boolean)
			return String.valueOf(value);
		if ("null".equals(value))
			return null;
		return value;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data == null ? null : data.toString();
	}

	public void setData(Object data) {
		this.data = data;
	}

	public JSONObject getJsonObject() {
		if (data instanceof JSONObject)
			return (JSONObject) data;
		return data instanceof String ? parseObject((String) data) : null;
	}

	public JSONArray getJsonArray() {
		if (data instanceof JSONArray)
			return (JSONArray) data;
		if (data instanceof String) {
			try {
				return new JSONArray((String) data);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	private static JSONObject parseObject(String s) {
		try {
			return new JSONObject(s);
		} catch (Exception e) {
			return null;
		}
	}
}
