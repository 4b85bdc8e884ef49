/*
 * Holds the settings and report details for a web-view page as a serializable bean. Every member
 * is a plain getter or setter with no checks or side effects. Three string fields start as empty
 * strings and the rest start as null, false or 0. Implementing Serializable lets an instance be
 * written and read back whole through Java serialization.
 */
package com.renvenix.golo3.activity;

import java.io.Serializable;

public class WebViewEntity implements Serializable {

	/**
	 * A fixed serialVersionUID lets a stream written earlier still be read after compatible field
	 * changes. Changing the value makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 2378276907584299280L;

	private String url;
	private String title;
	private boolean isShare;
	private boolean showActivate;
	private boolean isFavorite;
	private boolean isDelete;
	/**
	 * This starts as "" so getReport_id returns an empty string, not null, until it is set.
	 * setReport_id(null) can still store null.
	 */
	private String report_id = "";
	private boolean is_current_diag_report;
	private String hongbao_price;
	/**
	 * Like report_id, examination_time and car_plate_num default to "" rather than null, while
	 * hongbao_price, url, title, reMark and post_id default to null.
	 */
	private String examination_time = "";
	private String car_plate_num = "";// 车牌号
	private int diag_type;
	/**
	 * Writing false here has the same effect as the default value of a boolean field.
	 */
	private boolean beShared = false;
	private boolean isRemak = false;
	private String reMark;
	private String post_id;

	public String getHongbao_price() {
		return hongbao_price;
	}

	public void setHongbao_price(String hongbao_price) {
		this.hongbao_price = hongbao_price;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isShare() {
		return isShare;
	}

	public void setShare(boolean isShare) {
		this.isShare = isShare;
	}

	public boolean isShowActivate() {
		return showActivate;
	}

	public void setShowActivate(boolean showActivate) {
		this.showActivate = showActivate;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public String getReport_id() {
		return report_id;
	}

	public void setReport_id(String report_id) {
		this.report_id = report_id;
	}

	public boolean isIs_current_diag_report() {
		return is_current_diag_report;
	}

	public void setIs_current_diag_report(boolean is_current_diag_report) {
		this.is_current_diag_report = is_current_diag_report;
	}

	public String getExamination_time() {
		return examination_time;
	}

	public void setExamination_time(String examination_time) {
		this.examination_time = examination_time;
	}

	public String getCar_plate_num() {
		return car_plate_num;
	}

	public void setCar_plate_num(String car_plate_num) {
		this.car_plate_num = car_plate_num;
	}

	public int getDiag_type() {
		return diag_type;
	}

	public void setDiag_type(int diag_type) {
		this.diag_type = diag_type;
	}

	/**
	 * This static accessor only returns the constant above and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public boolean isBeShared() {
		return beShared;
	}

	public void setBeShared(boolean beShared) {
		this.beShared = beShared;
	}

	public String getReMark() {
		return reMark;
	}

	public void setReMark(String reMark) {
		this.reMark = reMark;
	}

	/**
	 * This reads the isRemak flag, which is separate from the reMark text, so setting one never
	 * changes the other.
	 */
	public boolean isRemak() {
		return isRemak;
	}

	public void setRemak(boolean isRemak) {
		this.isRemak = isRemak;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}
}
