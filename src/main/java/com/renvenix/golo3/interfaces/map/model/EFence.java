package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

public class EFence implements Serializable {

	private static final long serialVersionUID = 1L;
	private String bounds_id;
	private int if_on;
	private String if_sms;
	private String max_latitude;
	private String max_longitude;
	private String min_latitude;
	private String min_longitude;
	private String name;
	private String serial_no;
	public boolean isCheck;

	public String getBounds_id() { return bounds_id; }

	public void setBounds_id(String bounds_id) { this.bounds_id = bounds_id; }

	public int getIf_on() { return if_on; }

	public void setIf_on(int if_on) { this.if_on = if_on; }

	public String getIf_sms() { return if_sms; }

	public void setIf_sms(String if_sms) { this.if_sms = if_sms; }

	public String getMax_latitude() { return max_latitude; }

	public void setMax_latitude(String max_latitude) { this.max_latitude = max_latitude; }

	public String getMax_longitude() { return max_longitude; }

	public void setMax_longitude(String max_longitude) { this.max_longitude = max_longitude; }

	public String getMin_latitude() { return min_latitude; }

	public void setMin_latitude(String min_latitude) { this.min_latitude = min_latitude; }

	public String getMin_longitude() { return min_longitude; }

	public void setMin_longitude(String min_longitude) { this.min_longitude = min_longitude; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getSerial_no() { return serial_no; }

	public void setSerial_no(String serial_no) { this.serial_no = serial_no; }

	public void setCheck(boolean check) { this.isCheck = check; }

}
