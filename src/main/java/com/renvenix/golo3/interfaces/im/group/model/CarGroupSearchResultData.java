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
}
