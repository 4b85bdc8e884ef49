/*
 * Single-byte command codes for device Wi-Fi, live monitoring and network-mode operations. MsgHead
 * declares the same names with the same values, so changing a value here leaves the copy there
 * unchanged.
 */
package com.renvenix.golo3.socket.message;

public class CmdCode {
	public static final byte CMD_OPEN_WIFI = 0x01;
	public static final byte CMD_CAR_REAL_MONITORING = 0x02;
	public static final byte CMD_SET_WIFI_PASSWORD = 0x03;
	public static final byte CMD_QUERY_WIFI_PASSWORD = 0x04;
	public static final byte CMD_SET_WIFI_SlEEP_TIME = 0x05;
	public static final byte CMD_QUERY_WIFI_SLEEP_TIME = 0x06;
	/**
	 * No constant here uses 0x07 or 0x0b.
	 */
	public static final byte CMD_QUERY_WIFI_SSID = 0x08;
	public static final byte CMD_SET_WIFI_SSID = 0x09;
	public static final byte CMD_SET_WIFI_PASSWORD_AND_SSID = 0x0a;
	public static final byte CMD_SWITCH_NET_MODEL = 0x0c;
	
}
