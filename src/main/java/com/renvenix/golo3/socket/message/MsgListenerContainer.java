/*
 * Keeps one listener per command-code string and dispatches each received Msg to the listener for
 * its command. The listener runs on the Android main thread. Registering the same code again
 * replaces the earlier listener.
 */
package com.renvenix.golo3.socket.message;

import android.os.Handler;
import android.os.Looper;

import com.renvenix.golo3.tools.CodeUtils;

import java.util.Hashtable;

public class MsgListenerContainer implements IMsgListenerContainer {
	public Hashtable<String, IMsgListener> listenerContainer = new Hashtable<String, IMsgListener>();
	private Handler handler = new Handler(Looper.getMainLooper()); 

	@Override
	public int addMsgListener(String[] cmdCode, IMsgListener msgListener) {
		if (cmdCode != null && cmdCode.length > 0) {
			int count = cmdCode.length;
			for (int i = 0; i < count; i++) {
				listenerContainer.put(cmdCode[i], msgListener);
			}
		}
		return 0;
	}

	@Override
	public int addMsgListener(String cmdCode, IMsgListener msgListener) {
		// Hashtable rejects null keys and values, so a null code or listener throws
		// NullPointerException.
		listenerContainer.put(cmdCode, msgListener);
		return 0;
	}


	@Override
	public int removeMsgListener(String[] cmdCode) {
		if (cmdCode != null && cmdCode.length > 0) {
			int count = cmdCode.length;
			for (int i = 0; i < count; i++) {
				listenerContainer.remove(cmdCode[i]);
			}
		}
		return 0;
	}

	@Override
	public int removeMsgListener(String cmdCode) {
		listenerContainer.remove(cmdCode);
		return 0;
	}

	@Override
	public void doMsgListenerProcess(final Msg msg) {
		MsgHead msgHead = msg.getHead();
		String cmdCode = CodeUtils.bytesToHexString(msgHead.getCommand());
		// substring(2) drops the first two hex characters; with two characters per byte this
		// leaves the second command byte. For example, command {2F,02} is looked up as the "02"
		// form, so listeners must be registered under that form.
		String bOPID = cmdCode.substring(2);
		final IMsgListener listener = listenerContainer.get(bOPID);
		// The lookup happens on the calling thread, but the listener runs later on the main
		// looper. A code with no listener is dropped there without notice.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (listener != null) {
					listener.msgProcess(msg);
				}
			}
		});
	}

}
