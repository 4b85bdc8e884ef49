/*
 * Pairs one year with a compulsory and a commercial VehicleInsuranceRecord, either of which may be
 * null, and orders such records by year, so a sorted list runs from the earliest year to the
 * latest.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class VehicleInsuranceAnnualTotalRecord implements Serializable, Comparable<VehicleInsuranceAnnualTotalRecord> {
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

	/** Earlier years first. */
	@Override
	public int compareTo(VehicleInsuranceAnnualTotalRecord other) {
		// Compares the values instead of subtracting them, so years far apart cannot overflow the
		// int result; 2019 against 2020 gives -1.
		long a = num(year), b = num(other.year);
		return a < b ? -1 : a > b ? 1 : 0;
	}

	/**
	 * Trims the text and parses it. Null, blank or non-numeric text such as "abc" counts as 0, so
	 * it ties with other bad years and sorts before every positive year.
	 */
	private static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
