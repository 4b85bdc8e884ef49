package com.renvenix.golo3.interfaces;

import android.content.Context;

import com.renvenix.golo3.http.BaseInterface;

public class ReplyInterfaces extends BaseInterface {

	public ReplyInterfaces(Context context) {
		super(context);
	}
}
