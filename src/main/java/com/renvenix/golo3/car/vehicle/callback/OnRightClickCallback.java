package com.renvenix.golo3.car.vehicle.callback;

/** A record page's answer to a tap on the title bar's right-hand menu item (by its index). */
public interface OnRightClickCallback {
	void onCallback(int index);
}
