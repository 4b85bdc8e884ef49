package com.renvenix.technician.golo3.business.model;

import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;

/**
 * Server data filled from its JSON fields.
 */
public class ProblemVehicleMainInfo {

	private String id;
	private String uid;
	private String created;
	private String ring;
	private String car_series_name;
	private UserInfo userInfo;
	private ReportItem reportItem;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setRing(String ring) {
		this.ring = ring;
	}

	public String getCar_series_name() {
		return car_series_name;
	}

	public void setCar_series_name(String car_series_name) {
		this.car_series_name = car_series_name;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public ReportItem getReportItem() {
		return reportItem;
	}

	public void setReportItem(ReportItem reportItem) {
		this.reportItem = reportItem;
	}
}
