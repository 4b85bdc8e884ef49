package com.renvenix.golo3.car.vehicle.callback;

/** Told of a long press on a record row; gets the row's tag (the record). */
public interface OnReportLongClickCallback {
	void onLongClickCallback(Object record);
}
