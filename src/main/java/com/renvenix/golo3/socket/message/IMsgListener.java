package com.renvenix.golo3.socket.message;

/** Handles a frame received from the box. */
public interface IMsgListener {
	void msgProcess(Msg msg);
}
