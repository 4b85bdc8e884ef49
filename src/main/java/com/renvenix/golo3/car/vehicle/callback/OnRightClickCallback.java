package com.renvenix.golo3.car.vehicle.callback;

/** A page told of a click on its screen's title-bar menu item index. */
public interface OnRightClickCallback {
	void onCallback(int index);
}
