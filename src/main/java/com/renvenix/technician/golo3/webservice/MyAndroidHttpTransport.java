/*
 * A SOAP HTTP transport whose getServiceConnection passes a stored timeout into every
 * ServiceConnectionSE it opens. The constructor with a timeout keeps it only when it is above
 * 30*1000, so the value used is never below that.
 */
package com.renvenix.technician.golo3.webservice;

import java.io.IOException;

import org.ksoap2clone.transport.HttpTransportSE;
import org.ksoap2clone.transport.ServiceConnection;
import org.ksoap2clone.transport.ServiceConnectionSE;

public class MyAndroidHttpTransport extends HttpTransportSE{
	private int timeout = 30*1000;
	public MyAndroidHttpTransport(String url) {
		super(url);
	}
	public MyAndroidHttpTransport(String url, int timeout) {
		super(url);
		// Any value up to 30*1000, including zero or a negative, is replaced by 30*1000: 10000
		// gives 30000, while 45000 is kept.
		if(timeout <= 30*1000){
			this.timeout = 30*1000;
		} else {
			this.timeout = timeout;
		}
	}
	
	@Override
	public ServiceConnection getServiceConnection() throws IOException {
		ServiceConnection connection = new ServiceConnectionSE(url, timeout);
		return connection;
	}

}
