/*
 * Gives one shared instance that answers whether the active network is Wi-Fi.
 */
package com.renvenix.golo3.business.im.message.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state of the device. */
public class NetworkUtil {
	private static NetworkUtil instance;
	private final Context context;

	private NetworkUtil(Context context) {
		// Keeps the application context, so the singleton does not hold on to a screen. Contexts
		// passed to later getInstance calls are ignored.
		this.context = context.getApplicationContext();
	}

	public static synchronized NetworkUtil getInstance(Context context) {
		if (instance == null)
			instance = new NetworkUtil(context);
		return instance;
	}

	/** Whether the device is connected through Wi-Fi. */
	public boolean getConnectWIFI() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// False when there is no active network, when it is not connected, or when it is mobile
		// data.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
