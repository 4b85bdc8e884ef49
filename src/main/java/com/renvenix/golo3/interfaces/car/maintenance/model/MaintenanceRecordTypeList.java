/*
 * Holds one dated entry under a MaintenanceRecordType: its id, the date and the mileage. All three
 * are stored as the strings received, with no parsing or checking.
 */
package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class MaintenanceRecordTypeList implements Serializable {
	private String id;
	/**
	 * Kept as text. Any caller that sorts by date or compares mileages must parse these values
	 * itself.
	 */
	private String maintenance_date;
	private String maintenance_mileage;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMaintenance_date() {
		return maintenance_date;
	}

	public void setMaintenance_date(String maintenance_date) {
		this.maintenance_date = maintenance_date;
	}

	public String getMaintenance_mileage() {
		return maintenance_mileage;
	}

	public void setMaintenance_mileage(String maintenance_mileage) {
		this.maintenance_mileage = maintenance_mileage;
	}
}
