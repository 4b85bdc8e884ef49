package com.renvenix.golo3.interfaces.car.connector.interfaces;

import android.content.Context;

import com.renvenix.golo3.http.BaseInterface;

public class TimeZonGetInterface extends BaseInterface {

	public TimeZonGetInterface(Context context) {
		super(context);
	}
}
