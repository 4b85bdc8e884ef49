/*
 * Holds a device serial number together with a Wi-Fi network name and password, all three as
 * strings with plain getters and setters. The serial number is the only field that links the name
 * and password to a device.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class WiFiThirdPartyEntity implements Serializable {
	private String serial_no;
	private String wifi_name;
	private String wifi_password;

	public String getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public String getWifi_name() {
		return wifi_name;
	}

	public void setWifi_name(String wifi_name) {
		this.wifi_name = wifi_name;
	}

	public String getWifi_password() {
		return wifi_password;
	}

	public void setWifi_password(String wifi_password) {
		this.wifi_password = wifi_password;
	}
}
