package com.renvenix.golo3.car.emergency;

import com.renvenix.golo3.tools.GoloLog;

/** Debug lines of the car screens, written to the app's log. */
public class Trace {
	public static void Debug(String msg) {
		GoloLog.d("Trace", msg);
	}
}
