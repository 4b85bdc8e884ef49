/*
 * Holds one appraisal entry of a NewBusinessEvaluateInfo page, filled by fastjson through its
 * private fields by JSON key. evaluate_time and star_level are ints and stay 0 when the reply
 * lacks them, while missing strings stay null.
 */
package com.renvenix.golo3.interfaces.appraise.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class NewEvaluateContentInfo implements Serializable {
	private String user_id;
	private String face_ver;
	private String reg_zone;
	private String nick_name;
	private String car_name;
	private String car_series;
	private int evaluate_time;
	private String type;
	private Redundancy redundancy;
	private int star_level;
	private String attitude;
	private String serve;
	private String skill;
	private String reply_msg;
	/**
	 * A list of lists of strings, so each image entry in the reply is itself a JSON array of
	 * strings.
	 */
	private List<List<String>> image;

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

	public String getCar_name() {
		return car_name;
	}

	public String getCar_series() {
		return car_series;
	}

	public int getEvaluate_time() {
		return evaluate_time;
	}

	public String getType() {
		return type;
	}

	public Redundancy getRedundancy() {
		return redundancy;
	}

	public int getStar_level() {
		return star_level;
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

	public String getReply_msg() {
		return reply_msg;
	}

	public List<List<String>> getImage() {
		return image;
	}
}
