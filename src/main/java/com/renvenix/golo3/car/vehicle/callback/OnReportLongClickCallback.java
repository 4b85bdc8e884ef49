package com.renvenix.golo3.car.vehicle.callback;

/** A long press on a record row; the row's tag (its record) is passed. */
public interface OnReportLongClickCallback {
	void onLongClickCallback(Object record);
}
