package com.renvenix.golo3.interfaces.o2o.interfaces;

import android.content.Context;

import com.renvenix.golo3.http.BaseInterface;

public class BusinessInterface extends BaseInterface {

	public BusinessInterface(Context context) {
		super(context);
	}
}
