/*
 * Plain bean of one group's summary values, with a getter and setter per field and no logic;
 * GroupRankEntity carries one as its group_info, and being Serializable it can travel inside that
 * entity.
 */
package com.renvenix.golo3.interfaces.im.group.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class BaseGroupInfo implements Serializable {
	private String id;
	private String name;
	private String url;
	private String thumb;
	private String classify;
	private String level;
	/**
	 * count_car_share and count_menber are primitive ints, so an unset count reads 0 rather than
	 * null, unlike the String fields above.
	 */
	private int count_car_share;
	private int count_menber;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getCount_car_share() {
		return count_car_share;
	}

	public void setCount_car_share(int count_car_share) {
		this.count_car_share = count_car_share;
	}

	public int getCount_menber() {
		return count_menber;
	}

	public void setCount_menber(int count_menber) {
		this.count_menber = count_menber;
	}
}
