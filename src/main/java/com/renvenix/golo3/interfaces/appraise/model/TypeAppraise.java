package com.renvenix.golo3.interfaces.appraise.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class TypeAppraise implements Serializable {
	private String total;
	private String json;
	private String type;
	private String car_name;
	private String car_series;
	private String content;
	private Long created;
	private String attitude;
	private String skill;
	private String serve;

	public String getTotal() {
		return total;
	}

	public String getJson() {
		return json;
	}

	public String getType() {
		return type;
	}

	public String getCar_name() {
		return car_name;
	}

	public String getCar_series() {
		return car_series;
	}

	public String getContent() {
		return content;
	}

	public Long getCreated() {
		return created;
	}

	public String getAttitude() {
		return attitude;
	}

	public String getSkill() {
		return skill;
	}

	public String getServe() {
		return serve;
	}
}
