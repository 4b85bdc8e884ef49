/*
 * Holds one help report: ids and type, title, car and technician coordinates, report url, address,
 * acceptance ids, money and a reply count. Each field is plain storage with no checks, so values
 * that look numeric arrive as unparsed strings.
 */
package com.renvenix.golo3.interfaces.car.report.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class PostReportInfo implements Serializable {
	private String sn;
	private String report_id;
	private String type;
	private String title;
	/**
	 * Longitude and latitude are text, for the car here and for the technician in tech_lon and
	 * tech_lat. They need parsing before any distance math.
	 */
	private String car_lon;
	private String car_lat;
	private String tech_lon;
	private String tech_lat;
	private String report_url;
	private String addr;
	/**
	 * The accepted reply's id and its writer's uid are set apart. Nothing keeps the two in step.
	 */
	private String accept_id;
	private String accept_uid;
	/**
	 * Text, not a number. The reward flow in ReportReplyLogic also passes amounts as strings.
	 */
	private String money;
	/**
	 * The one primitive field, so it reads 0 until set. It is not counted from any list here.
	 */
	private int reportReplyCount;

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

	public String getCar_lon() {
		return car_lon;
	}

	public void setCar_lon(String car_lon) {
		this.car_lon = car_lon;
	}

	public String getCar_lat() {
		return car_lat;
	}

	public void setCar_lat(String car_lat) {
		this.car_lat = car_lat;
	}

	public String getTech_lon() {
		return tech_lon;
	}

	public void setTech_lon(String tech_lon) {
		this.tech_lon = tech_lon;
	}

	public String getTech_lat() {
		return tech_lat;
	}

	public void setTech_lat(String tech_lat) {
		this.tech_lat = tech_lat;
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

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getReportReplyCount() {
		return reportReplyCount;
	}

	public void setReportReplyCount(int reportReplyCount) {
		this.reportReplyCount = reportReplyCount;
	}
}
