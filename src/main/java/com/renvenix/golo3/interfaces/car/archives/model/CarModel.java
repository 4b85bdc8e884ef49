/*
 * Describes a car model by six string fields, each with a plain getter and setter.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class CarModel implements Serializable {
	private String carType;
	/**
	 * Ids are strings, so compared directly "10" sorts before "9"; none is parsed or checked.
	 */
	private String id;
	private String diagCarModel;
	private String detailName;
	private String lanId;
	/**
	 * detailId and detailName are set independently of id and carType, and nothing keeps them
	 * consistent.
	 */
	private String detailId;

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDiagCarModel() {
		return diagCarModel;
	}

	public void setDiagCarModel(String diagCarModel) {
		this.diagCarModel = diagCarModel;
	}

	public String getDetailName() {
		return detailName;
	}

	public void setDetailName(String detailName) {
		this.detailName = detailName;
	}

	public String getLanId() {
		return lanId;
	}

	public void setLanId(String lanId) {
		this.lanId = lanId;
	}

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}
}
