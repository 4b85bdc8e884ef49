/*
 * Holds one report row as filled from the server's JSON, keeping values as sent. Apart from type
 * and score, every field is a String, including money, the coordinates and the reply count, so any
 * caller that needs a number must parse it. Each getter and setter only reads or replaces its own
 * field, with no checks or defaults, and getShowTime is the one derived read.
 */
package com.renvenix.golo3.interfaces.favorite.model.report;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class ReportItem implements Serializable {
	private String text;
	private String url;
	/**
	 * Boxed, so a row whose JSON lacks type keeps null here, and unboxing that into an int throws
	 * a NullPointerException.
	 */
	private Integer type;
	private String examination_time;
	private String mine_car_plate_num;
	private String id;
	private String car_logo;
	private String post_id;
	private String post_num;
	/**
	 * Primitive, so an absent score reads as 0 and cannot be told apart from a real score of 0.
	 */
	private int score;
	private String title;
	private String serial_no;
	private String addr;
	/**
	 * The amount is kept as text beside money_type; nothing here parses it, so it may be null,
	 * empty or not numeric.
	 */
	private String money;
	private String money_type;
	private String isSlove;
	/**
	 * A count held as text, so it compares as a string unless it is parsed first.
	 */
	private String reply_count;
	/**
	 * car_lat and car_lon stay strings; a caller plotting them must parse both and handle null or
	 * malformed text.
	 */
	private String car_lat;
	private String car_lon;
	private String car_type_name;
	private String car_num_theme;
	private String diagnosis_time;
	private String remark;
	private String auto_code;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getExamination_time() {
		return examination_time;
	}

	public void setExamination_time(String examination_time) {
		this.examination_time = examination_time;
	}

	public String getMine_car_plate_num() {
		return mine_car_plate_num;
	}

	public void setMine_car_plate_num(String mine_car_plate_num) {
		this.mine_car_plate_num = mine_car_plate_num;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCar_logo() {
		return car_logo;
	}

	public void setCar_logo(String car_logo) {
		this.car_logo = car_logo;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getPost_num() {
		return post_num;
	}

	public void setPost_num(String post_num) {
		this.post_num = post_num;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMoney_type() {
		return money_type;
	}

	public void setMoney_type(String money_type) {
		this.money_type = money_type;
	}

	public String getIsSlove() {
		return isSlove;
	}

	public void setIsSlove(String isSlove) {
		this.isSlove = isSlove;
	}

	public String getReply_count() {
		return reply_count;
	}

	public void setReply_count(String reply_count) {
		this.reply_count = reply_count;
	}

	public String getCar_lat() {
		return car_lat;
	}

	public void setCar_lat(String car_lat) {
		this.car_lat = car_lat;
	}

	public String getCar_lon() {
		return car_lon;
	}

	public void setCar_lon(String car_lon) {
		this.car_lon = car_lon;
	}

	public String getCar_type_name() {
		return car_type_name;
	}

	public void setCar_type_name(String car_type_name) {
		this.car_type_name = car_type_name;
	}

	public String getCar_num_theme() {
		return car_num_theme;
	}

	public void setCar_num_theme(String car_num_theme) {
		this.car_num_theme = car_num_theme;
	}

	public String getDiagnosis_time() {
		return diagnosis_time;
	}

	public void setDiagnosis_time(String diagnosis_time) {
		this.diagnosis_time = diagnosis_time;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAuto_code() {
		return auto_code;
	}

	public void setAuto_code(String auto_code) {
		this.auto_code = auto_code;
	}

	/** The time a row shows: the examination's. */
	public String getShowTime() {
		// Reads the field directly, so the shown time always equals getExamination_time;
		// diagnosis_time is never used here, and a row with no examination_time shows null.
		return examination_time;
	}
}
