/*
 * Holds one diagnosis entry's car, model, logo, theme and thumbnail strings, plus a numeric time.
 * Each field has a plain getter and setter.
 */
package com.renvenix.golo3.interfaces.o2o.shops.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class ShopLocalDiagnosis implements Serializable {
	private String cars;
	private String models;
	private String diagnosisTime;
	private String carLogo;
	private String theme;
	private String thumb;
	/**
	 * A long, kept apart from the string diagnosisTime. Nothing derives one from the other, so the
	 * two can disagree.
	 */
	private long time;

	public String getCars() {
		return cars;
	}

	public void setCars(String cars) {
		this.cars = cars;
	}

	public String getModels() {
		return models;
	}

	public void setModels(String models) {
		this.models = models;
	}

	public String getDiagnosisTime() {
		return diagnosisTime;
	}

	public void setDiagnosisTime(String diagnosisTime) {
		this.diagnosisTime = diagnosisTime;
	}

	public String getCarLogo() {
		return carLogo;
	}

	public void setCarLogo(String carLogo) {
		this.carLogo = carLogo;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
