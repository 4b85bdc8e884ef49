/*
 * Mutable holder of input values: car id and phone number, an integer money amount with a currency
 * string, a text note, a location result, report name and URL, a voice file with its length as
 * text, and nested lists of image strings. Every field has a plain getter and setter with no
 * validation, and values stay null or 0 until set.
 */
package com.renvenix.golo3.interfaces.map.model;

import com.renvenix.golo3.map.logic.mode.LocationResult;

import java.io.File;
import java.util.List;

public class EmergencyInputParams {

	// 车辆ID
	private String carId;

	// 电话号码
	private String mobile;

	/**
	 * Zero until setMoney is called, since it is a primitive int.
	 */
	private int money;

	private String confTag;

	// 补充说明
	private String msg_txt;

	private LocationResult result;

	private String reportUrl;

	// 语音文件的长度
	private String voiceLong;

	// 语音文件
	private File voiceFile;

	// 车辆报告名称
	private String reportName;
	
	// 币的种类
	private String currency;
	/**
	 * Kept as given with no copy; getImgList and setImgList pass the same list reference, so
	 * changes made by a caller show up here.
	 */
	private List<List<String>> imgList;

	public List<List<String>> getImgList() {
		return imgList;
	}

	public void setImgList(List<List<String>> imgList) {
		this.imgList = imgList;
	}

	public File getVoiceFile() {
		return voiceFile;
	}

	/**
	 * Only the File reference is stored; nothing here checks that the file exists or that
	 * voiceLong matches it.
	 */
	public void setVoiceFile(File voiceFile) {
		this.voiceFile = voiceFile;
	}

	public String getVoiceLong() {
		return voiceLong;
	}

	public void setVoiceLong(String voiceLong) {
		this.voiceLong = voiceLong;
	}

	public LocationResult getResult() {
		return result;
	}

	public void setResult(LocationResult result) {
		this.result = result;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getConfTag() {
		return confTag;
	}

	public void setConfTag(String confTag) {
		this.confTag = confTag;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getMsg_txt() {
		return msg_txt;
	}

	public void setMsg_txt(String msg_txt) {
		this.msg_txt = msg_txt;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

}
