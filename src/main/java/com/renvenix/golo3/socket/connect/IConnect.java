/*
 * Contract for a byte connection: connect, send, release, callback registration and parameter
 * checks.
 */
package com.renvenix.golo3.socket.connect;

public interface IConnect {

	int send(byte[] data);
	
	int connect(final ConnectParameters params);

	void release();

	void setConnectCallBack(ConnectCallBack callBack);

	boolean checkConnect(final ConnectParameters params);
	
	boolean isValid();

}
