package com.renvenix.golo3.interfaces.appraise.interfaces;

import android.content.Context;

import com.renvenix.golo3.http.BaseInterface;

public class AppraiseInterfaces extends BaseInterface {

	public AppraiseInterfaces(Context context) {
		super(context);
	}
}
