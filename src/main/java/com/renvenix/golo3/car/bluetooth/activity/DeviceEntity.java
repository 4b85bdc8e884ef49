package com.renvenix.golo3.car.bluetooth.activity;

/**
 * A Bluetooth device found by the scan, with its connect and bond state.
 */
public class DeviceEntity {

	private final String name;
	private final String addreass;
	private final int connectState;
	private final int bondState;

	public DeviceEntity(String name, String addreass, int connectState, int bondState) {
		this.name = name;
		this.addreass = addreass;
		this.connectState = connectState;
		this.bondState = bondState;
	}

	public String getName() {
		return name;
	}

	public String getAddreass() {
		return addreass;
	}

	public int getConnectState() {
		return connectState;
	}

	public int getBondState() {
		return bondState;
	}
}
