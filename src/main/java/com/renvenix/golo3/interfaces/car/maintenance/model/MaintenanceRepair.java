/*
 * Groups repair queries under a year, held as text. Each MaintenanceRepairQuery in the sublist
 * carries its own date and items.
 */
package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class MaintenanceRepair implements Serializable {
	private String year;
	/**
	 * Null until set. The year is not checked against the dates inside the entries.
	 */
	private List<MaintenanceRepairQuery> sublist;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public List<MaintenanceRepairQuery> getSublist() {
		return sublist;
	}

	public void setSublist(List<MaintenanceRepairQuery> sublist) {
		this.sublist = sublist;
	}
}
