package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class VehicleInsuranceAnnualTotalRecord implements Serializable {
	private VehicleInsuranceRecord compulsoryInsuranceRecord;
	private String year;
	private VehicleInsuranceRecord commercialInsuranceRecord;

	public VehicleInsuranceRecord getCompulsoryInsuranceRecord() {
		return compulsoryInsuranceRecord;
	}

	public void setCompulsoryInsuranceRecord(VehicleInsuranceRecord compulsoryInsuranceRecord) {
		this.compulsoryInsuranceRecord = compulsoryInsuranceRecord;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public VehicleInsuranceRecord getCommercialInsuranceRecord() {
		return commercialInsuranceRecord;
	}

	public void setCommercialInsuranceRecord(VehicleInsuranceRecord commercialInsuranceRecord) {
		this.commercialInsuranceRecord = commercialInsuranceRecord;
	}
}
