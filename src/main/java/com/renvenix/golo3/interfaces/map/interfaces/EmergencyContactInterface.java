package com.renvenix.golo3.interfaces.map.interfaces;

import android.content.Context;

import com.renvenix.golo3.http.BaseInterface;

public class EmergencyContactInterface extends BaseInterface {

	public EmergencyContactInterface(Context context) {
		super(context);
	}
}
