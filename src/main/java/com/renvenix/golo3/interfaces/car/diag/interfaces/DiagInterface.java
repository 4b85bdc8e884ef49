package com.renvenix.golo3.interfaces.car.diag.interfaces;

import android.content.Context;

import com.renvenix.golo3.http.BaseInterface;

public class DiagInterface extends BaseInterface {

	public DiagInterface(Context context) {
		super(context);
	}
}
