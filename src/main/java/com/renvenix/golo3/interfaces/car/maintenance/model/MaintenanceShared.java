package com.renvenix.golo3.interfaces.car.maintenance.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * The maintenance items a consult shares: item type codes and names, the car, and the range of
 * the share (range type and value).
 */
public class MaintenanceShared implements Serializable {

	/** Who sees the share: a range type and its value. */
	public static class Range implements Serializable {
		private int type;
		private String value;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	private List<String> typeName;
	private String car_no;
	private List<String> type;
	private Range range = new Range();
	private String strType;

	public List<String> getTypeName() {
		return typeName;
	}

	public void setTypeName(List<String> typeName) {
		this.typeName = typeName;
	}

	public String getCar_no() {
		return car_no;
	}

	public void setCar_no(String car_no) {
		this.car_no = car_no;
	}

	public List<String> getType() {
		return type;
	}

	public void setType(List<String> type) {
		this.type = type;
	}

	public Range getRange() {
		return range;
	}

	public void setRange(Range range) {
		this.range = range;
	}

	public String getStrType() {
		return strType;
	}

	public void setStrType(String strType) {
		this.strType = strType;
	}

	/** The share's own fields for a request (car_no when set); the caller adds type and range. */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject obj = new JSONObject();
		if (car_no != null)
			obj.put("car_no", car_no);
		return obj;
	}

	/** The range as {type, value} (empty when there is none). */
	public JSONObject rangeToJsonObject() throws JSONException {
		JSONObject obj = new JSONObject();
		if (range != null) {
			obj.put("type", range.getType());
			obj.put("value", range.getValue());
		}
		return obj;
	}
}
