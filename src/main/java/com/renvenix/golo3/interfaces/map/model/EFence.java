/*
 * Holds one fence: a name, on/SMS flags, a bounding box given as minimum and maximum latitude and
 * longitude strings, a bounds_id and a serial_no. Only name, if_on, if_sms and check can be
 * changed through methods.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class EFence implements Serializable {
	/**
	 * The public isCheck and the private check are separate fields: getCheck and setCheck touch
	 * only check, so writing one never changes the other.
	 */
	public boolean isCheck;
	private String name;
	private int if_on;
	private String if_sms;
	private boolean check;
	/**
	 * The four corner values are strings with getters only. Nothing here parses them or checks
	 * that the minimum is below the maximum.
	 */
	private String min_latitude;
	private String min_longitude;
	private String max_latitude;
	private String max_longitude;
	private String bounds_id;
	private String serial_no;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIf_on() {
		return if_on;
	}

	public void setIf_on(int if_on) {
		this.if_on = if_on;
	}

	public String getIf_sms() {
		return if_sms;
	}

	public void setIf_sms(String if_sms) {
		this.if_sms = if_sms;
	}

	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getMin_latitude() {
		return min_latitude;
	}

	public String getMin_longitude() {
		return min_longitude;
	}

	public String getMax_latitude() {
		return max_latitude;
	}

	public String getMax_longitude() {
		return max_longitude;
	}

	public String getBounds_id() {
		return bounds_id;
	}

	public String getSerial_no() {
		return serial_no;
	}
}
