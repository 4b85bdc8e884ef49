/*
 * Holds one child entry of a maintenance cycle: an id, a type id, a mileage, a time and a name,
 * all as strings. MaintenanceCycleGroup keeps a list of these entries in childitem. The accessors
 * keep the m prefix in their names, as in getmMileage, and each is a plain field copy with no
 * parsing or checks.
 */
package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class MaintenanceCycleChild implements Serializable {
	private String mChildId;
	private String mChildTypeId;
	private String mMileage;
	private String mTime;
	private String mChildName;

	public String getmChildId() {
		return mChildId;
	}

	public void setmChildId(String mChildId) {
		this.mChildId = mChildId;
	}

	public String getmChildTypeId() {
		return mChildTypeId;
	}

	public void setmChildTypeId(String mChildTypeId) {
		this.mChildTypeId = mChildTypeId;
	}

	public String getmMileage() {
		return mMileage;
	}

	public void setmMileage(String mMileage) {
		this.mMileage = mMileage;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public String getmChildName() {
		return mChildName;
	}

	public void setmChildName(String mChildName) {
		this.mChildName = mChildName;
	}
}
