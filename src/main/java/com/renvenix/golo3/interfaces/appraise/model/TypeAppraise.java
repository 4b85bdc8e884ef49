/*
 * Exposes an appraisal through getters only, with its scores as strings and its extra details in a
 * nested Json object.
 */
package com.renvenix.golo3.interfaces.appraise.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class TypeAppraise implements Serializable {
	private String total;
	private Json json;
	private String type;
	private String car_name;
	private String car_series;
	private String content;
	/**
	 * Boxed, so it is null when absent, and unboxing it to a long without a check throws.
	 */
	private Long created;
	private String attitude;
	private String skill;
	private String serve;

	public String getTotal() {
		return total;
	}

	public Json getJson() {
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

	/**
	 * Static, so it needs no enclosing TypeAppraise; its three strings have getters only.
	 */
	public static class Json implements Serializable {
		private String address, serve, emergency;
		public String getAddress() { return address; }
		public String getServe() { return serve; }
		public String getEmergency() { return emergency; }
	}
}
