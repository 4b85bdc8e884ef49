/*
 * One shared wrapper around the device's default Bluetooth adapter; each action is skipped when
 * the device has no adapter.
 */
package com.renvenix.golo3.car.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;

public class BluetoothAdapterUtils {
	private static BluetoothAdapterUtils instance;
	/**
	 * getDefaultAdapter returns null on hardware without Bluetooth, hence the null checks in every
	 * method.
	 */
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	public static synchronized BluetoothAdapterUtils getInstance() {
		if (instance == null)
			instance = new BluetoothAdapterUtils();
		return instance;
	}

	public BluetoothAdapter getBluetoothAdapter() {
		return adapter;
	}

	public void openBluetooth() {
		if (adapter != null && !adapter.isEnabled())
			adapter.enable();
	}

	public void closeBluetooth() {
		if (adapter != null) {
			adapter.cancelDiscovery();
			adapter.disable();
		}
	}

	public void startDiscovery() {
		if (adapter != null) {
			// Cancelling a running scan first makes each call start a fresh discovery.
			if (adapter.isDiscovering())
				adapter.cancelDiscovery();
			adapter.startDiscovery();
		}
	}
}
