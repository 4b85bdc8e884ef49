package com.renvenix.golo3.interfaces.car.connector.callback;

import com.renvenix.golo3.interfaces.car.connector.model.GoloWiFiBean;

/** Results of the box Wi-Fi settings talk (GoloWifiSettings). */
public interface SettingsCallBack {
	void onSuccess(GoloWiFiBean bean);

	void onConnectStatus(int what, String msg);
}
