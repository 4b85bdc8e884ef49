/*
 * Keeps one shared list of Bluetooth devices whose names match a fixed substring list, plus the
 * chosen address and name in static fields. Devices enter through addBTDevice, addBondDeviceToList
 * and changeBondState, filtered by checkDevicesName and, in addBTDevice, by checkDeviceContains.
 * clearAllDevice empties the list and resetBTAddress clears the selection. getDeviceList returns
 * the live list, so callers see every change.
 */
package com.renvenix.golo3.car.bluetooth.utils;

import android.bluetooth.BluetoothDevice;

import com.renvenix.golo3.car.bluetooth.activity.DeviceEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BluetoothUtils {
	public static final int BT_CONNECT_FAIL = 0x00;
	public static final int BT_CONNECT_NONE = 0x01;
	public static final int BT_CONNECTING = 0x02;
	public static final int BT_CONNECTED = 0x03;
	private static BluetoothUtils instance = null;
	/**
	 * Static but filled by the private constructor, which getInstance runs only once, so entries
	 * are not repeated.
	 */
	private static List<String> btNameList = new ArrayList<String>();
	private List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();
	public static String curAddress = "";
	public static String curAddressName = "";

	private BluetoothUtils() {
		initNameList();
	}

	public static synchronized BluetoothUtils getInstance() {
		if (instance == null) {
			instance = new BluetoothUtils();
		}
		return instance;
	}

	public List<String> getBTNameList() {
		return btNameList;
	}

	public List<DeviceEntity> getDeviceList() {
		return deviceList;
	}

	public void clearAllDevice() {
		deviceList.clear();
	}

	private void initNameList() {
		btNameList.add("launch");
		btNameList.add("LAUNCH");
		btNameList.add("DBS");
		btNameList.add("96749");
		btNameList.add("96689");
		btNameList.add("96629");
		btNameList.add("96779");
		btNameList.add("96789");
		btNameList.add("golo");
		btNameList.add("Golo");
		btNameList.add("GOLO");
		btNameList.add("96");
		btNameList.add("98");
	}

	/**
	 * A name matches when it contains any entry as a case-sensitive substring; a null name never
	 * matches.
	 */
	public boolean checkDevicesName(String name) {
		if (name != null) {
			for (int i = 0; i < btNameList.size(); i++) {
				if (name.contains(btNameList.get(i)))
					return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Substring test against the stored addresses; a null address counts as already present, so
	 * addBTDevice skips it.
	 */
	public boolean checkDeviceContains(String address) {
		if (address != null) {
			for (int i = 0; i < deviceList.size(); i++) {
				if (address.contains(deviceList.get(i).getAddreass())) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	public synchronized void addBTDevice(BluetoothDevice device) {
		if (checkDevicesName(device.getName())
				&& !checkDeviceContains(device.getAddress())) {
			DeviceEntity deviceEntity = new DeviceEntity(device.getName(),
					device.getAddress(), BT_CONNECT_NONE, device.getBondState());
			deviceList.add(deviceEntity);
		}
	}

	/**
	 * Rebuilds the entry with BT_CONNECT_NONE and the new bond state. List.indexOf finds the old
	 * entry by DeviceEntity.equals, which is replaced in place, or the new entry is appended when
	 * none is found.
	 */
	public void changeBondState(BluetoothDevice device) {
		if (checkDevicesName(device.getName())) {
			DeviceEntity deviceEntity = new DeviceEntity(device.getName(),
					device.getAddress(), BT_CONNECT_NONE, device.getBondState());
			int index = deviceList.indexOf(deviceEntity);
			if (index != -1) {
				deviceList.set(index, deviceEntity);
			} else {
				deviceList.add(deviceEntity);
			}
		}
	}

	/**
	 * Goes through addBTDevice, so bonded devices pass the same name and duplicate filters.
	 */
	public void addBondDeviceToList() {
		Set<BluetoothDevice> bts = BluetoothAdapterUtils.getInstance()
				.getBluetoothAdapter().getBondedDevices();
		Iterator it = bts.iterator();
		while (it.hasNext()) {
			addBTDevice((BluetoothDevice) it.next());
		}
	}

	public static void resetBTAddress() {
		curAddress = "";
		curAddressName = "";
	}
}
