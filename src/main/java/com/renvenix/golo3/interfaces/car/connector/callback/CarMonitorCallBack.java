package com.renvenix.golo3.interfaces.car.connector.callback;

import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;

/** Results of the box monitoring talk over Wi-Fi (CarMonitoringTask). */
public interface CarMonitorCallBack {
	void onSuccess(TrackStatusInfo result);

	void onConnectStatus(int statusCode, String msg);
}
