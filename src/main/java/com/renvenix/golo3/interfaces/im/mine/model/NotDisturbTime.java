/*
 * Holds three strings, isOn, fromTime and toTime, each with a getter and setter.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class NotDisturbTime implements Serializable {
	/**
	 * All three are kept as raw text; nothing here parses them or checks that fromTime comes
	 * before toTime.
	 */
	private String isOn;
	private String fromTime;
	private String toTime;

	public String getIsOn() {
		return isOn;
	}

	public void setIsOn(String isOn) {
		this.isOn = isOn;
	}

	public String getFromTime() {
		return fromTime;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public String getToTime() {
		return toTime;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
	}
}
