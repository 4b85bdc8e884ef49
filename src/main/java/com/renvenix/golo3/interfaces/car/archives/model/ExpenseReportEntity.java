/*
 * Holds one month's expense report, with every amount and the year and month as strings. Reports
 * sort by month: compareTo turns year and month into one number through the lenient num helper, so
 * unreadable parts count as zero instead of throwing.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class ExpenseReportEntity implements Serializable, Comparable<ExpenseReportEntity> {
	private String id;
	private String user_id;
	private String report_year;
	/**
	 * Text, so a month of " 08 " is accepted; num trims it and parses it as 8 when sorting.
	 */
	private String report_month;
	private String oil;
	private String road_bridge;
	private String stop_car;
	private String maintenance;
	private String year_check;
	private String insurance;
	private String rate;
	private String cost_count;
	private String traffic_violation_cost;
	private String repare_money;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getReport_year() {
		return report_year;
	}

	public void setReport_year(String report_year) {
		this.report_year = report_year;
	}

	public String getReport_month() {
		return report_month;
	}

	public void setReport_month(String report_month) {
		this.report_month = report_month;
	}

	public String getOil() {
		return oil;
	}

	public void setOil(String oil) {
		this.oil = oil;
	}

	public String getRoad_bridge() {
		return road_bridge;
	}

	public void setRoad_bridge(String road_bridge) {
		this.road_bridge = road_bridge;
	}

	public String getStop_car() {
		return stop_car;
	}

	public void setStop_car(String stop_car) {
		this.stop_car = stop_car;
	}

	public String getMaintenance() {
		return maintenance;
	}

	public void setMaintenance(String maintenance) {
		this.maintenance = maintenance;
	}

	public String getYear_check() {
		return year_check;
	}

	public void setYear_check(String year_check) {
		this.year_check = year_check;
	}

	public String getInsurance() {
		return insurance;
	}

	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getCost_count() {
		return cost_count;
	}

	public void setCost_count(String cost_count) {
		this.cost_count = cost_count;
	}

	public String getTraffic_violation_cost() {
		return traffic_violation_cost;
	}

	public void setTraffic_violation_cost(String traffic_violation_cost) {
		this.traffic_violation_cost = traffic_violation_cost;
	}

	public String getRepare_money() {
		return repare_money;
	}

	public void setRepare_money(String repare_money) {
		this.repare_money = repare_money;
	}

	/** Earlier months first. */
	@Override
	public int compareTo(ExpenseReportEntity other) {
		// The key is year*100+month: year 5 month 7 gives 507 and month 12 gives 512, so month 7
		// sorts first. This holds only while months stay in 0 to 99.
		long a = num(report_year) * 100 + num(report_month), b = num(other.report_year) * 100 + num(other.report_month);
		// Compares the longs directly instead of subtracting, so the result needs no narrowing to
		// int.
		return a < b ? -1 : a > b ? 1 : 0;
	}

	/**
	 * Lenient parse used only for the sort keys.
	 */
	private static long num(String s) {
		try {
			// A null s throws here, and the catch below turns that into 0 like any other failure.
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			// Null, blank or non-numeric text gives 0, so a report with both parts unreadable gets
			// key 0 and sorts before all reports with positive keys.
			return 0;
		}
	}
}
