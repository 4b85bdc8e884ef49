/*
 * Holds one appraisal as a mutable bean in which every field has a plain getter and setter and
 * nothing is checked or derived. Scores are numbers: total is a float, and serve, attitude and
 * skill are ints. Extra details sit in a nested Redundancy object, and images are kept as local
 * files. Unset numbers read as zero and unset references as null, so a zero score cannot be told
 * apart from one that was never set.
 */
package com.renvenix.golo3.interfaces.appraise.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class NewSetAppraise implements Serializable {
	private String holder_id;
	private String content;
	/**
	 * A float, so a total such as 4.5 keeps its fraction, which the int scores below cannot.
	 */
	private float total;
	private int serve;
	private int attitude;
	private int skill;
	private String target_id;
	private String auto_code;
	private String type;
	private String serial_no;
	private String car_id;
	/**
	 * Null until set; its serve, public_id and public_name are its own fields, apart from the ones
	 * of the same names here.
	 */
	private Redundancy redundancy;
	private String public_id;
	private String public_name;
	/**
	 * The setter stores the caller's list itself, so later edits to that list show through this
	 * getter.
	 */
	private List<java.io.File> images;

	public String getHolder_id() {
		return holder_id;
	}

	public void setHolder_id(String holder_id) {
		this.holder_id = holder_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public int getServe() {
		return serve;
	}

	public void setServe(int serve) {
		this.serve = serve;
	}

	public int getAttitude() {
		return attitude;
	}

	public void setAttitude(int attitude) {
		this.attitude = attitude;
	}

	public int getSkill() {
		return skill;
	}

	public void setSkill(int skill) {
		this.skill = skill;
	}

	public String getTarget_id() {
		return target_id;
	}

	public void setTarget_id(String target_id) {
		this.target_id = target_id;
	}

	public String getAuto_code() {
		return auto_code;
	}

	public void setAuto_code(String auto_code) {
		this.auto_code = auto_code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public String getCar_id() {
		return car_id;
	}

	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public Redundancy getRedundancy() {
		return redundancy;
	}

	public void setRedundancy(Redundancy redundancy) {
		this.redundancy = redundancy;
	}

	public String getPublic_id() {
		return public_id;
	}

	public void setPublic_id(String public_id) {
		this.public_id = public_id;
	}

	public String getPublic_name() {
		return public_name;
	}

	public void setPublic_name(String public_name) {
		this.public_name = public_name;
	}

	public List<java.io.File> getImages() {
		return images;
	}

	public void setImages(List<java.io.File> images) {
		this.images = images;
	}
}
