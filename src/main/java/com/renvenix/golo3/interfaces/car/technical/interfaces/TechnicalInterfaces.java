package com.renvenix.golo3.interfaces.car.technical.interfaces;

import android.content.Context;

import com.renvenix.golo3.http.BaseInterface;

public class TechnicalInterfaces extends BaseInterface {

	public TechnicalInterfaces(Context context) {
		super(context);
	}
}
