/*
 * Fetches a car's latest examination for screens and reports it as property events. A single
 * shared instance lazily builds a CarArchivesInterface, sends the request and fires event 1 from
 * the callback. onDestory destroys that interface and drops the listeners, and the next request
 * builds a fresh interface.
 */
package com.renvenix.golo3.interfaces.car.archives.logic;

import android.content.Context;

import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.ExaminationInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;

/**
 * Car archive requests for screens: the latest examination of a report fires event 1 with
 * ("suc", ExaminationInfo) or ("fail", message).
 */
public class ArchivesLogic extends PropertyObservable {

	private static ArchivesLogic instance;
	private final Context context;
	private CarArchivesInterface archivesInterface;

	private ArchivesLogic(Context context) {
		// Keeps the application context when there is one, so the long-lived singleton does not
		// hold on to a screen's context.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static synchronized ArchivesLogic getInstance(Context context) {
		if (instance == null)
			instance = new ArchivesLogic(context);
		return instance;
	}

	public void getExaminationInfo(String reportId, String serialNo) {
		if (archivesInterface == null)
			archivesInterface = new CarArchivesInterface(context);
		// Passes serialNo before reportId, the reverse of this method's own parameter order.
		archivesInterface.getExaminationInfo(serialNo, reportId, new HttpResponseEntityCallBack<ExaminationInfo>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, ExaminationInfo result) {
				// Only state code 4 with a non-null result counts as success; state 4 with no
				// result also fires fail.
				if (stateCode == 4 && result != null)
					fireEvent(1, "suc", result);
				else
					fireEvent(1, "fail", msg);
			}
		});
	}

	/** Stops the requests in flight and forgets the screen listeners. */
	public void onDestory() {
		if (archivesInterface != null) {
			archivesInterface.destroy();
			archivesInterface = null;
		}
		removeAllListeners();
	}
}
