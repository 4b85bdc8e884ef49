/*
 * Plain bean pairing a group's gid with a set of text values, one number and a nested
 * BaseGroupInfo; it has a getter and setter for each field and no logic.
 */
package com.renvenix.golo3.interfaces.im.group.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class GroupRankEntity implements Serializable {
	/**
	 * gid is separate from group_info's id, and nothing here keeps the two in step; each setter
	 * changes only its own field.
	 */
	private String gid;
	private String month;
	private String trip;
	private String time;
	private String type;
	private String created;
	private String no;
	private String state;
	private String speed;
	private String am;
	/**
	 * active is the only numeric field and defaults to 0.0; the others, goodRate and the avg
	 * fields included, are Strings that need parsing before arithmetic.
	 */
	private double active;
	private String goodRate;
	private String avgAm;
	private String avgTime;
	private String avgTrip;
	/**
	 * group_info is null until setGroup_info is called, and getGroup_info returns the stored
	 * object itself, so changes made through it show up here.
	 */
	private BaseGroupInfo group_info;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getTrip() {
		return trip;
	}

	public void setTrip(String trip) {
		this.trip = trip;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getAm() {
		return am;
	}

	public void setAm(String am) {
		this.am = am;
	}

	public double getActive() {
		return active;
	}

	public void setActive(double active) {
		this.active = active;
	}

	public String getGoodRate() {
		return goodRate;
	}

	public void setGoodRate(String goodRate) {
		this.goodRate = goodRate;
	}

	public String getAvgAm() {
		return avgAm;
	}

	public void setAvgAm(String avgAm) {
		this.avgAm = avgAm;
	}

	public String getAvgTime() {
		return avgTime;
	}

	public void setAvgTime(String avgTime) {
		this.avgTime = avgTime;
	}

	public String getAvgTrip() {
		return avgTrip;
	}

	public void setAvgTrip(String avgTrip) {
		this.avgTrip = avgTrip;
	}

	public BaseGroupInfo getGroup_info() {
		return group_info;
	}

	public void setGroup_info(BaseGroupInfo group_info) {
		this.group_info = group_info;
	}
}
