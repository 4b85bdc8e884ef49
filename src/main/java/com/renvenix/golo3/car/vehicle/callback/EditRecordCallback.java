package com.renvenix.golo3.car.vehicle.callback;

/** Asks the page to edit the record shown at a list position. */
public interface EditRecordCallback {
	void onEditCallback(int position);
}
