package com.renvenix.golo3.socket.connect;

/**
 * Where and how the box link connects. The box's fixed address can be pointed elsewhere (this
 * machine, where a box stand-in listens) by the setting golo3.box.host.
 */
public class ConnectParameters {
	private String host;
	private int port;
	private int readTimeout = 10000;
	private int connectTimeout = 10000;

	public String getHost() {
		return System.getProperty("golo3.box.host", host);
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	@Override
	public String toString() {
		return getHost() + ":" + port;
	}
}
