/*
 * Callback a connection uses to report status codes and received bytes.
 */
package com.renvenix.golo3.socket.connect;

import java.io.IOException;

public abstract class ConnectCallBack {
	public abstract void onConnectStatus(int code, String msg);

	public abstract void onSuccess(byte[] data) throws IOException;
}
