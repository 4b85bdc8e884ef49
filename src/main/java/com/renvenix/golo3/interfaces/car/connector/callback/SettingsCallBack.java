package com.renvenix.golo3.interfaces.car.connector.callback;

import com.renvenix.golo3.interfaces.car.connector.model.GoloWiFiBean;

/** Replies of the box's Wi-Fi settings link: a decoded reply, or the link's state with its text. */
public interface SettingsCallBack {
	void onSuccess(GoloWiFiBean result);

	void onConnectStatus(int statusCode, String msg);
}
