/*
 * Groups the repair items of one maintenance date. It adds a numeric time next to the date text,
 * so the two can be used separately.
 */
package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class MaintenanceRepairQuery implements Serializable {
	private String maintenance_date;
	/**
	 * A primitive long, so it reads 0 until set. Nothing here derives it from maintenance_date or
	 * keeps the two in step.
	 */
	private long mTime;
	private List<MaintenanceRepairQueryInfo> sublist;

	public String getMaintenance_date() {
		return maintenance_date;
	}

	public void setMaintenance_date(String maintenance_date) {
		this.maintenance_date = maintenance_date;
	}

	public long getmTime() {
		return mTime;
	}

	public void setmTime(long mTime) {
		this.mTime = mTime;
	}

	public List<MaintenanceRepairQueryInfo> getSublist() {
		return sublist;
	}

	public void setSublist(List<MaintenanceRepairQueryInfo> sublist) {
		this.sublist = sublist;
	}
}
