/*
 * Carries a byte command code, an int error code, a value string and a list of string maps;
 * SettingsCallBack.onSuccess receives one of these.
 */
package com.renvenix.golo3.interfaces.car.connector.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class GoloWiFiBean implements Serializable {
	/**
	 * cmdCode is a byte, so larger values wrap when cast in: (byte) 200 reads back as -56.
	 */
	private byte cmdCode;
	private int errorCode;
	private String value;
	private List<HashMap<String,String>> wifiList;

	public byte getCmdCode() {
		return cmdCode;
	}

	public void setCmdCode(byte cmdCode) {
		this.cmdCode = cmdCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<HashMap<String,String>> getWifiList() {
		return wifiList;
	}

	public void setWifiList(List<HashMap<String,String>> wifiList) {
		this.wifiList = wifiList;
	}
}
