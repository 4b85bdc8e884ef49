package com.renvenix.golo3.socket.message;

/** Receives the socket messages of the command codes it was registered for. */
public interface IMsgListener {
	void msgProcess(Msg msg);
}
