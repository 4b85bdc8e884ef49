package com.renvenix.golo3.interfaces.car.connector.callback;

import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;

/** Replies of the box's car monitoring link: a decoded status, or the link's state with its text. */
public interface CarMonitorCallBack {
	void onSuccess(TrackStatusInfo result);

	void onConnectStatus(int statusCode, String msg);
}
