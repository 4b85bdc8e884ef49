/*
 * Contract for binding listeners to command-code strings, unbinding them, and routing each
 * received Msg to its listener.
 */
package com.renvenix.golo3.socket.message;

public interface IMsgListenerContainer {
	public int addMsgListener(String[] cmdCode, IMsgListener msgListener);

	public int addMsgListener(String cmdCode, IMsgListener msgListener);

	public int removeMsgListener(String[] cmdCode);
	
	public int removeMsgListener(String cmdCode);
	
	public void doMsgListenerProcess(Msg msg);
}
