/*
 * Holds one nearby group from a server object; decode is its only writer and returns this so it
 * can follow a constructor call directly.
 */
package com.renvenix.golo3.interfaces.im.group.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class CarGroupNearbyData implements Serializable {
	private double lat;
	private double lon;
	private String avatar_thumb;
	private String name;
	private String number;
	private String count_car_share;
	private String level;
	private String classify;
	private String des;
	private int dis;
	private String group_id;

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getAvatar_thumb() {
		return avatar_thumb;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getCount_car_share() {
		return count_car_share;
	}

	public String getLevel() {
		return level;
	}

	public String getClassify() {
		return classify;
	}

	public String getDes() {
		return des;
	}

	public int getDis() {
		return dis;
	}

	public String getGroup_id() {
		return group_id;
	}

	/** Fills this group from its server object. */
	public CarGroupNearbyData decode(org.json.JSONObject o) {
		// Missing or non-numeric lat and lon become NaN through optDouble and a missing dis
		// becomes 0, so callers test Double.isNaN before using the position.
		lat = o.optDouble("lat");
		lon = o.optDouble("lon");
		avatar_thumb = o.optString("avatar_thumb");
		name = o.optString("name");
		number = o.optString("number");
		count_car_share = o.optString("count_car_share");
		level = o.optString("level");
		classify = o.optString("classify");
		des = o.optString("des");
		dis = o.optInt("dis");
		// group_id falls back to the id key only when group_id is absent; number stays text.
		group_id = o.optString("group_id", o.optString("id"));
		return this;
	}
}
