package com.renvenix.golo3.car.vehicle.callback;

/** A long press on a record row, with the row's record. */
public interface OnReportLongClickCallback {
	void onLongClickCallback(Object object);
}
