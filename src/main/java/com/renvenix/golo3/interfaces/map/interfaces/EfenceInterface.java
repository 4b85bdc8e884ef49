package com.renvenix.golo3.interfaces.map.interfaces;

import android.content.Context;

import com.renvenix.golo3.http.BaseInterface;

public class EfenceInterface extends BaseInterface {

	public EfenceInterface(Context context) {
		super(context);
	}
}
