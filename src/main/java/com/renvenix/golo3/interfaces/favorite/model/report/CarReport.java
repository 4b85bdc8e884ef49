/*
 * Holds one car report record as nineteen String fields with plain getters and setters. Numbers,
 * times, codes and versions are all kept as text, so this class parses and validates nothing.
 */
package com.renvenix.golo3.interfaces.favorite.model.report;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class CarReport implements Serializable {
	private String user_id;
	/**
	 * user_id and car_id are independent strings, and nothing here checks them against each other
	 * or against any other record.
	 */
	private String car_id;
	private String cars;
	private String theme;
	private String models;
	/**
	 * model_year is text and is not checked to be a number.
	 */
	private String model_year;
	private String vin;
	private String transmission;
	private String displacement;
	/**
	 * fault_codes is a single string, not a list like DiagSystemModule's list of FaultCode, and
	 * this class does not split it into codes.
	 */
	private String fault_codes;
	/**
	 * data_flow is likewise one string, with no structure imposed here.
	 */
	private String data_flow;
	/**
	 * examination_time is kept as text, with no time parsing and no format check.
	 */
	private String examination_time;
	private String serial_no;
	private String type;
	/**
	 * versionCode is a String, so comparing two versions as text orders "10" before "9".
	 */
	private String versionCode;
	private String language;
	private String checkId;
	private String id;
	/**
	 * url is stored as given, and nothing here checks its form.
	 */
	private String url;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCar_id() {
		return car_id;
	}

	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public String getCars() {
		return cars;
	}

	public void setCars(String cars) {
		this.cars = cars;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getModels() {
		return models;
	}

	public void setModels(String models) {
		this.models = models;
	}

	public String getModel_year() {
		return model_year;
	}

	public void setModel_year(String model_year) {
		this.model_year = model_year;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getTransmission() {
		return transmission;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	public String getDisplacement() {
		return displacement;
	}

	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}

	public String getFault_codes() {
		return fault_codes;
	}

	public void setFault_codes(String fault_codes) {
		this.fault_codes = fault_codes;
	}

	public String getData_flow() {
		return data_flow;
	}

	public void setData_flow(String data_flow) {
		this.data_flow = data_flow;
	}

	public String getExamination_time() {
		return examination_time;
	}

	public void setExamination_time(String examination_time) {
		this.examination_time = examination_time;
	}

	public String getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCheckId() {
		return checkId;
	}

	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Each setter replaces the old value outright, and passing null clears it.
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
