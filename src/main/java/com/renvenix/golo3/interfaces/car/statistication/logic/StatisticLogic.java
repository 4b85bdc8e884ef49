/*
 * Observable logic holder that builds its StaticInterface from the Context at construction; it
 * adds no methods beyond those inherited from PropertyObservable.
 */
package com.renvenix.golo3.interfaces.car.statistication.logic;

import android.content.Context;

import com.renvenix.golo3.interfaces.car.statistication.interfaces.StaticInterface;
import com.renvenix.golo3.tools.PropertyObservable;

public class StatisticLogic extends PropertyObservable {

	private Context mContext;
	private StaticInterface mStaticInterface;
	
	
	public StatisticLogic(Context context) {
		mContext = context;
		mStaticInterface = new StaticInterface(mContext);
	}
}
