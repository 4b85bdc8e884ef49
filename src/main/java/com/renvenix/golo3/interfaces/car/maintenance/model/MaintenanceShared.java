package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class MaintenanceShared implements Serializable {
	private List<String> typeName;
	private String car_no;
	private List<Object> type;
	private String range;
	private String strType;

	public List<String> getTypeName() {
		return typeName;
	}

	public void setTypeName(List<String> typeName) {
		this.typeName = typeName;
	}

	public String getCar_no() {
		return car_no;
	}

	public void setCar_no(String car_no) {
		this.car_no = car_no;
	}

	public List<Object> getType() {
		return type;
	}

	public String getRange() {
		return range;
	}

	public String getStrType() {
		return strType;
	}
}
