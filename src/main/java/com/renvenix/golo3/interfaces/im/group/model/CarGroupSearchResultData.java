/*
 * Holds one group from a search reply, filled only by decode, which returns this. Every field is
 * text, so counts such as count_member reach callers as strings, and missing keys as empty
 * strings.
 */
package com.renvenix.golo3.interfaces.im.group.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class CarGroupSearchResultData implements Serializable {
	private String avatar_thumb;
	private String name;
	private String level;
	private String count_member;
	private String count_car_share;
	private String classify;
	private String des;
	private String group_id;

	public String getAvatar_thumb() {
		return avatar_thumb;
	}

	public String getName() {
		return name;
	}

	public String getLevel() {
		return level;
	}

	public String getCount_member() {
		return count_member;
	}

	public String getCount_car_share() {
		return count_car_share;
	}

	public String getClassify() {
		return classify;
	}

	public String getDes() {
		return des;
	}

	public String getGroup_id() {
		return group_id;
	}

	/** Fills this group from its server object. */
	public CarGroupSearchResultData decode(org.json.JSONObject o) {
		avatar_thumb = o.optString("avatar_thumb");
		name = o.optString("name");
		level = o.optString("level");
		count_member = o.optString("count_member");
		count_car_share = o.optString("count_car_share");
		classify = o.optString("classify");
		des = o.optString("des");
		// A reply carrying only id still fills group_id, since id is read whenever group_id is
		// absent.
		group_id = o.optString("group_id", o.optString("id"));
		return this;
	}
}
