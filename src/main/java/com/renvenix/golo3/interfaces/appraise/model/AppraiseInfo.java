/*
 * Holds one appraisal as the detail action returns it. ActionRequest.bean fills the private fields
 * by JSON key through Feature.SupportNonPublicField, since the class has only getters, so renaming
 * a field breaks its mapping. Every value, including the scores total, attitude, serve and skill,
 * is kept as a string, and a key missing from the reply leaves its field null.
 */
package com.renvenix.golo3.interfaces.appraise.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class AppraiseInfo implements Serializable {
	private String total;
	private String user_id;
	private String face_ver;
	private String reg_zone;
	private String nick_name;
	private String sex;
	private String signature;
	private String car_plate;
	private String car_name;
	private String car_series;
	private String created;
	private String attitude;
	private String serve;
	private String skill;
	private String content;

	public String getTotal() {
		return total;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getFace_ver() {
		return face_ver;
	}

	public String getReg_zone() {
		return reg_zone;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getSex() {
		return sex;
	}

	public String getSignature() {
		return signature;
	}

	public String getCar_plate() {
		return car_plate;
	}

	public String getCar_name() {
		return car_name;
	}

	public String getCar_series() {
		return car_series;
	}

	public String getCreated() {
		return created;
	}

	public String getAttitude() {
		return attitude;
	}

	public String getServe() {
		return serve;
	}

	public String getSkill() {
		return skill;
	}

	public String getContent() {
		return content;
	}
}
