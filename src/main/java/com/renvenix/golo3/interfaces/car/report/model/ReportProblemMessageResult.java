/*
 * Flattens a reply message and its report into one object: message text and time, report fields,
 * the acceptance state, the car's plate, logo, series and model, and the sender's uid, nickname
 * and image. Every field is a String with a plain getter and setter, and none is parsed or
 * checked.
 */
package com.renvenix.golo3.interfaces.car.report.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class ReportProblemMessageResult implements Serializable {
	private String content;
	/**
	 * The message's own time, stored next to report_created, which is the report's time. Both are
	 * text and are never compared here.
	 */
	private String created;
	private String sn;
	private String report_id;
	private String type;
	private String title;
	private String report_url;
	private String addr;
	/**
	 * Text, as it is in PostReportInfo, so a caller that needs a number must parse it.
	 */
	private String money;
	/**
	 * Acceptance state as two separate ids, the reply and its writer. They can be set on their
	 * own.
	 */
	private String accept_id;
	private String accept_uid;
	/**
	 * Kept apart from created so the report's time and the reply's time can both be shown.
	 */
	private String report_created;
	private String id;
	/**
	 * Car data is stored flat on the message instead of in a nested object, so each part is set by
	 * its own field.
	 */
	private String mine_car_plate_num;
	private String car_logo;
	private String car_series_name;
	private String car_model_name;
	/**
	 * The sender's uid, nick_name and img are separate strings. No user object is built from them
	 * here.
	 */
	private String uid;
	private String nick_name;
	/**
	 * One string with no url handling. It is returned exactly as set.
	 */
	private String img;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getReport_id() {
		return report_id;
	}

	public void setReport_id(String report_id) {
		this.report_id = report_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getReport_url() {
		return report_url;
	}

	public void setReport_url(String report_url) {
		this.report_url = report_url;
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

	public String getAccept_id() {
		return accept_id;
	}

	public void setAccept_id(String accept_id) {
		this.accept_id = accept_id;
	}

	public String getAccept_uid() {
		return accept_uid;
	}

	public void setAccept_uid(String accept_uid) {
		this.accept_uid = accept_uid;
	}

	public String getReport_created() {
		return report_created;
	}

	public void setReport_created(String report_created) {
		this.report_created = report_created;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMine_car_plate_num() {
		return mine_car_plate_num;
	}

	public void setMine_car_plate_num(String mine_car_plate_num) {
		this.mine_car_plate_num = mine_car_plate_num;
	}

	public String getCar_logo() {
		return car_logo;
	}

	public void setCar_logo(String car_logo) {
		this.car_logo = car_logo;
	}

	public String getCar_series_name() {
		return car_series_name;
	}

	public void setCar_series_name(String car_series_name) {
		this.car_series_name = car_series_name;
	}

	public String getCar_model_name() {
		return car_model_name;
	}

	public void setCar_model_name(String car_model_name) {
		this.car_model_name = car_model_name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
