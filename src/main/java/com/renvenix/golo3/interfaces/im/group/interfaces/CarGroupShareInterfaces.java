package com.renvenix.golo3.interfaces.im.group.interfaces;

import android.content.Context;

import com.renvenix.golo3.http.BaseInterface;

public class CarGroupShareInterfaces extends BaseInterface {

	public CarGroupShareInterfaces(Context context) {
		super(context);
	}
}
