package com.renvenix.golo3.interfaces;

import android.content.Context;

import com.renvenix.golo3.http.BaseInterface;

public class CommonInterfaces extends BaseInterface {

	public CommonInterfaces(Context context) {
		super(context);
	}
}
