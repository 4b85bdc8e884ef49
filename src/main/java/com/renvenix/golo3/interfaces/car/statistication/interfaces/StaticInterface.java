/*
 * Holds the given Context via BaseInterface and adds no request logic.
 */
package com.renvenix.golo3.interfaces.car.statistication.interfaces;

import android.content.Context;

import com.renvenix.golo3.http.BaseInterface;

public class StaticInterface extends BaseInterface{

	public StaticInterface(Context context) {
		super(context);
	}
}
