package com.renvenix.golo3.car.vehicle.callback;

/** Told that the edit button of record row position was pressed. */
public interface EditRecordCallback {
	void onEditCallback(int position);
}
