package com.renvenix.golo3.car.vehicle.callback;

/** The edit button of the record at position was pressed. */
public interface EditRecordCallback {
	void onEditCallback(int position);
}
