/*
 * Holds one car's sharing settings as filled from the server's JSON: nine int values (locus,
 * report, trip, fault, burgle, drive, safety, daily, position), the car's id, sn and plate, and
 * two integer lists, bounds and week. Each getter and setter only reads or replaces its own field.
 */
package com.renvenix.golo3.interfaces.im.friends.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class ShareCarEntity implements Serializable {
	/**
	 * Primitive ints, so any key missing from the JSON reads as 0, the same as an explicit 0.
	 */
	private int locus;
	private int report;
	private int trip;
	private int fault;
	private int burgle;
	private int drive;
	private int safety;
	private int daily;
	private int position;
	private String car_id;
	private String sn;
	private String car_plate;
	/**
	 * Lists are stored and returned as the same object, not copied, so edits to a list passed in
	 * show here. They are null when absent, and nothing checks their length or values.
	 */
	private List<Integer> bounds;
	private List<Integer> week;

	public int getLocus() {
		return locus;
	}

	public void setLocus(int locus) {
		this.locus = locus;
	}

	public int getReport() {
		return report;
	}

	public void setReport(int report) {
		this.report = report;
	}

	public int getTrip() {
		return trip;
	}

	public void setTrip(int trip) {
		this.trip = trip;
	}

	public int getFault() {
		return fault;
	}

	public void setFault(int fault) {
		this.fault = fault;
	}

	public int getBurgle() {
		return burgle;
	}

	public void setBurgle(int burgle) {
		this.burgle = burgle;
	}

	public int getDrive() {
		return drive;
	}

	public void setDrive(int drive) {
		this.drive = drive;
	}

	public int getSafety() {
		return safety;
	}

	public void setSafety(int safety) {
		this.safety = safety;
	}

	public int getDaily() {
		return daily;
	}

	public void setDaily(int daily) {
		this.daily = daily;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getCar_id() {
		return car_id;
	}

	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getCar_plate() {
		return car_plate;
	}

	public void setCar_plate(String car_plate) {
		this.car_plate = car_plate;
	}

	public List<Integer> getBounds() {
		return bounds;
	}

	public void setBounds(List<Integer> bounds) {
		this.bounds = bounds;
	}

	public List<Integer> getWeek() {
		return week;
	}

	public void setWeek(List<Integer> week) {
		this.week = week;
	}
}
