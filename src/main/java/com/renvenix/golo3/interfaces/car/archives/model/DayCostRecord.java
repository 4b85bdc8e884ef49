/*
 * Groups the cost records of one date, with the date kept as text.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class DayCostRecord implements Serializable {
	private String date;
	/**
	 * Null until set, so callers check for null as well as for an empty list.
	 */
	private List<CostRecordEntity> costRecords;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<CostRecordEntity> getCostRecords() {
		return costRecords;
	}

	public void setCostRecords(List<CostRecordEntity> costRecords) {
		this.costRecords = costRecords;
	}
}
