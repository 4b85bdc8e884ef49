/*
 * Sits between callers and a SocketConnect: callers register IMsgListener objects by command code,
 * send encoded Msg objects, and get connection status through their own ConnectCallBack, which
 * postMessage runs on the Android main thread. start() launches a heartbeat loop thread and asks
 * the connection to connect; the connection reports back through onConnectStatus, which sets
 * state, and send() writes nothing unless state is STATE_AVAILABLE. Received bytes arrive through
 * onSuccess on the connection's reader thread, are cut into whole frames, decoded and dispatched
 * to the listener container, with any trailing partial frame kept in rest. The state field is read
 * and written by caller threads, the connection's threads and the heartbeat loop without locking.
 */
package com.renvenix.golo3.socket.connect.center;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renvenix.golo3.socket.connect.ConnectCallBack;
import com.renvenix.golo3.socket.connect.ConnectParameters;
import com.renvenix.golo3.socket.connect.IConnect;
import com.renvenix.golo3.socket.connect.SocketConnect;
import com.renvenix.golo3.socket.message.IMsgListener;
import com.renvenix.golo3.socket.message.IMsgListenerContainer;
import com.renvenix.golo3.socket.message.Msg;
import com.renvenix.golo3.socket.message.MsgHead;
import com.renvenix.golo3.socket.message.MsgListenerContainer;
import com.renvenix.golo3.tools.CodeUtils;
import com.renvenix.golo3.tools.GoloLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.Executor;

public class SocketMsgCenter extends ConnectCallBack {
	public final static int STATE_AVAILABLE = 0;
	public final static int STATE_UNCONNECT = 1;
	public final static int STATE_UNAVAILABLE = 2;
	public final static int STATE_DISCONNECT = 3;
	public final static int STATE_CONNECT_ERROR = 4;

	/**
	 * Idle time in milliseconds (10000, set in the constructor) after the last sendMessage()
	 * before the loop sends a heartbeat.
	 */
	private long PALPITANT_TIME = 0;
	/**
	 * Time of the last successful sendMessage(); 0 means none yet, which makes the next loop pass
	 * probe at once. sendMsg() does not update it.
	 */
	private long lastTime = 0;
	private IMsgListenerContainer listenerContainer = new MsgListenerContainer();
	private IConnect connect = null;
	private MsgCenterLoop msgCenterLoop = null;
	/**
	 * Starts as STATE_CONNECT_ERROR; changed by onConnectStatus, start(), deactivate() and the
	 * heartbeat.
	 */
	private int state = STATE_CONNECT_ERROR;
	private ConnectCallBack callBack;
	/**
	 * Count of messages whose bytes the connection accepted with code 0.
	 */
	private int counter = 0;
	/**
	 * Set by stop(); while true, status reports still change state but are not passed to the
	 * caller's callback.
	 */
	private boolean stop = false;
	private final Handler handler;
	private final Executor msgPoster;
	/** Received bytes of a message whose end has not arrived yet; the next read continues it. */
	private final ByteArrayOutputStream rest = new ByteArrayOutputStream();

	/**
	 * Returns the holder's instance, created on the first call; the public constructor can still
	 * make separate instances.
	 */
	public static SocketMsgCenter getInstance() {
		return SocketMsgCenterHolder.instance;
	}

	private static final class SocketMsgCenterHolder {
		public static final SocketMsgCenter instance = new SocketMsgCenter();
	}

	public SocketMsgCenter() {
		this.connect = new SocketConnect();
		this.counter = 0;
		this.stop = false;
		this.PALPITANT_TIME = 10000;
		// Bound to the main looper, so msgPoster runs posted callback code on the main thread.
		this.handler = new Handler(Looper.getMainLooper());
		this.msgPoster = new Executor() {
			@Override
			public void execute(Runnable command) {
				handler.post(command);
			}
		};

		// Registers this object for the connection's status and data callbacks.
		connect.setConnectCallBack(this);
	}

	/**
	 * 增加监听器
	 * 
	 * @param cmdcode
	 * @param listener2
	 * @return 监听器容器为空时返回-1.
	 */
	public int addMsgListener(String cmdcode[], IMsgListener listener2) {
		if (listenerContainer != null) {
			return listenerContainer.addMsgListener(cmdcode, listener2);
		} else {
			return -1;
		}
	}

	public int addMsgListener(String cmdcode, IMsgListener listener2) {
		if (listenerContainer != null) {
			return listenerContainer.addMsgListener(cmdcode, listener2);
		} else {
			return -1;
		}
	}

	/**
	 * 移除监听器
	 * 
	 * @param cmdcode
	 * @return 监听器容器为空时返回-1.
	 */
	public int removeMsgListener(String[] cmdcode) {
		if (listenerContainer != null) {
			return listenerContainer.removeMsgListener(cmdcode);
		} else {
			return -1;
		}
	}

	public int removeMsgListener(String cmdcode) {
		if (listenerContainer != null) {
			return listenerContainer.removeMsgListener(cmdcode);
		} else {
			return -1;
		}
	}

	public int sendMsg(Msg msg) {
		int errorCode = send(msg);
		return errorCode;
	}

	public int sendMessage(Msg msg, IMsgListener listener, int timeout) {
		int errorCode = 0;
		MsgHead head = msg.getHead();
		// The listener key is the command's hex string with its first two characters dropped.
		String cmdcode = CodeUtils.bytesToHexString(head.getCommand())
				.substring(2);
		listenerContainer.addMsgListener(cmdcode, listener);
		errorCode = send(msg);
		if (errorCode == 0) {
			// Only a successful send resets the idle time the heartbeat loop measures.
			lastTime = System.currentTimeMillis();
		}
		return errorCode;
	}

	/**
	 * Sends and blocks the caller until a reply for the same command arrives or timeout
	 * milliseconds pass; a timeout of 0 waits with no limit, as Object.wait does. On a reply its
	 * head, body and check block are copied into respMsg and 0 is returned; with none 1009 is
	 * returned, and a failed send returns its code without waiting.
	 */
	public int sendMessage(Msg msg, Msg respMsg, int timeout) {
		int errorCode = 0;
		Vector<Msg> recvMsg = new Vector<Msg>();
		SynMsgListener listener = new SynMsgListener(recvMsg);

		MsgHead head = msg.getHead();
		// Here the key is the full hex string of the command.
		String cmdcode = CodeUtils.bytesToHexString(head.getCommand());
		listenerContainer.addMsgListener(cmdcode, listener);
		errorCode = send(msg);
		if (errorCode == 0) {
			lastTime = System.currentTimeMillis();
			synchronized (recvMsg) {// 等待响应,超时后线程被唤醒
				try {
					recvMsg.wait(timeout);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// A reply that arrived before wait() began is still found here once the wait runs out.
			if (recvMsg.size() > 0) {
				Msg tRespmsg = recvMsg.get(0);
				respMsg.setHead(tRespmsg.getHead());
				respMsg.setBody(tRespmsg.getBody());
				respMsg.setBlockCheck(tRespmsg.getBlockCheck());
			} else {
				errorCode = 1009;
			}
		}

		return errorCode;
	}

	/**
	 * Replaces any running loop with a new one and then connects; returns 0 only when the current
	 * link already matches params, otherwise 1003 while the connect runs on its own thread.
	 */
	public int start(final ConnectParameters params) {
		GoloLog.d("golo", " start()");
		if (msgCenterLoop != null) {
			try {
				msgCenterLoop.setLoopRunflag(false);
				msgCenterLoop.stop();
				msgCenterLoop = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		int errorCode = -1;
		this.stop = false;
		// Any state but AVAILABLE becomes UNCONNECT before the loop starts, since the loop quits
		// at once on DISCONNECT or CONNECT_ERROR.
		if (state != STATE_AVAILABLE) {
			state = STATE_UNCONNECT;
		}
		msgCenterLoop = new MsgCenterLoop();
		msgCenterLoop.setLoopRunflag(true);
		GoloLog.d("golo", "msgCenterLoop.start()");
		msgCenterLoop.start();
		errorCode = action(params);
		return errorCode;

	}

	/**
	 * Sets stop before releasing the link, so a status the released connection may still report is
	 * not forwarded to the caller.
	 */
	public void stop() {
		GoloLog.d("golo", " stop()");
		this.stop = true;
		deactivate();
		if (msgCenterLoop != null) {
			try {
				Log.d("golo", " msgCenterLoop.stop()");
				msgCenterLoop.setLoopRunflag(false);
				msgCenterLoop.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			msgCenterLoop = null;
		}
	}

	public boolean isStoped() {
		return this.stop;
	}

	private void deactivate() {
		if (connect != null) {
			connect.release();
		}
		this.state = STATE_UNCONNECT;
	}

	private int action(final ConnectParameters params) {
		int errorCode = 1003;
		// A link that is already up, valid and built from equal parameters is reused: the caller
		// gets 0 and a success status without reconnecting.
		if (state == STATE_AVAILABLE && connect != null && connect.isValid() && connect.checkConnect(params)) {
			errorCode = 0;
			if(!stop) {
				 postMessage(0,
						"connect to golo3 connector success.");
			}
		}
		// Otherwise the connection drops its current link and reconnects in the background.
		if (errorCode != 0 && connect != null) {
			connect.connect(params);
		}
		return errorCode;
	}

	/**
	 * Writes nothing unless state is AVAILABLE, returning 1003; the message is encoded into a byte
	 * array first, an encoding IOException gives 1008, and otherwise the connection's send() code
	 * is returned.
	 */
	private int send(Msg msg) {
		int errorCode = 1003;
		if (connect != null && state == STATE_AVAILABLE) {

			ByteArrayOutputStream sbos = new ByteArrayOutputStream();
			DataOutputStream sdos = new DataOutputStream(sbos);
			try {
				msg.encode(sdos);
				byte[] data = sbos.toByteArray();
				errorCode = connect.send(data);
				if (errorCode == 0) {
					this.counter++;
				}
			} catch (IOException e) {
				e.printStackTrace();
				errorCode = 1008;
			} finally {
				try {
					sdos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return errorCode;
	}

	/**
	 * Appends the new bytes to rest and decodes frames from the joined buffer. A frame is decoded
	 * only when at least the head and more than head length plus (pack length - 3) bytes remain,
	 * that is head, body and one check byte; with pack length 20 it needs the head plus 18 bytes.
	 * After each decode at becomes the number of bytes consumed.
	 */
	@Override
	public void onSuccess(byte[] data) throws IOException {
		if (data != null && data.length > 0) {
			rest.write(data);
			byte[] all = rest.toByteArray();
			DataInputStream sdis = new DataInputStream(
					new ByteArrayInputStream(all));
			// 处理消息: each whole frame in turn (head, pack length less 3 body bytes, check byte)
			int at = 0;
			while (all.length - at >= MsgHead.MSG_HEAD_LENGTH && all.length - at > MsgHead.MSG_HEAD_LENGTH
					+ Math.max(0, CodeUtils.getPackageLength(new byte[] { all[at + 4], all[at + 5] }) - 3)) {
				Msg msg = new Msg();
				msg.decode(sdis);
				listenerContainer.doMsgListenerProcess(msg);
				at = all.length - sdis.available();
			}
			// Only the unconsumed tail survives; when no whole frame was present it is the full
			// buffer again.
			rest.reset();
			rest.write(all, at, all.length - at);
			sdis.close();
		} else {
			throw new IOException("byte[] b is null");
		}
	}

	/**
	 * Called on the connection's connect thread with 0 or a failure code, and on its reader thread
	 * with -1 or 1000; any non-zero code makes state CONNECT_ERROR, which also ends the heartbeat
	 * loop on its next pass.
	 */
	public void onConnectStatus(int code, String msg) {
		GoloLog.d("golo", "connectException() errorCode=" + code + " msg:" + msg);
		if (code == 0) {
			rest.reset(); // a new link starts with no part of a message from the one before
			this.state = STATE_AVAILABLE;
		} else {
			this.state = STATE_CONNECT_ERROR;
		}
		if(!stop) {
			postMessage(code, msg);
		}
	}

	/**
	 * @return 发送成功的消息数
	 */
	public int getCounter() {
		return counter;
	}

	private class MsgCenterLoop extends Thread {
		private boolean loopRunflag = true;
		private Object lockObj = new Object();

		@Override
		public void run() {
			int currState = 0;
			// Wakes at most every 5 seconds, or at once when setLoopRunflag(false) notifies
			// lockObj.
			while (loopRunflag) {
				currState = state;
				GoloLog.d("golo", "  loop Run currState = " + currState,
						null);
				if (currState == STATE_AVAILABLE) {
					// 10秒没有向下位机发送信息
					long mTimeNow = System.currentTimeMillis();
					// With the 10000 ms default and 5 second waits, a probe goes out roughly 10 to
					// 15 seconds after the last sendMessage().
					if (lastTime == 0
							|| mTimeNow - lastTime > PALPITANT_TIME) {
						if (currState == STATE_AVAILABLE) {
							heartBeat();// 发送心跳包
						}
					}
				} else if (currState == STATE_DISCONNECT
						|| currState == STATE_CONNECT_ERROR) {
					// The loop does not restart itself; a later start() creates a new one.
					loopRunflag = false;
				}
				synchronized (lockObj) {
					try {
						lockObj.wait(5000);
						if(!loopRunflag) {
							return;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Clearing the flag wakes a waiting loop, which then returns instead of waiting out the 5
		 * seconds.
		 */
		public void setLoopRunflag(boolean loopRunflag) {
			this.loopRunflag = loopRunflag;
			if (loopRunflag == false) {
				synchronized (lockObj) {
					lockObj.notifyAll();
				}
			}
		}

		private void heartBeat() {
			// Relies on connect being the SocketConnect made in the constructor; a failed probe
			// marks the link DISCONNECT and ends this loop.
			int errorCode = ((SocketConnect) connect).isConnect();
			if (errorCode == 0) {// 发送正常
				state = STATE_AVAILABLE;
			} else {
				state = STATE_DISCONNECT;
				loopRunflag = false;
			}
		}
	}

	public void setConnectCallBack(ConnectCallBack callBack) {
		this.callBack = callBack;
	}

	public ConnectCallBack getConnectCallBack() {
		return this.callBack;
	}

	/**
	 * Delivers a status to the caller's callback on the main thread: posted through the handler
	 * from other threads, called directly when already on it.
	 */
	private void postMessage(final int errorCode, final String msg) {
		if (Looper.getMainLooper() !=  Looper.myLooper()) {
			msgPoster.execute(new Runnable() {
				@Override
				public void run() {
				    if (callBack != null) {
						callBack.onConnectStatus(errorCode, msg);
					}
				}
			});
		} else if(callBack != null) {
			callBack.onConnectStatus(errorCode, msg);
		}
	}

	private class SynMsgListener implements IMsgListener {
		Vector<Msg> recvV;

		public SynMsgListener(Vector<Msg> recvV) {
			this.recvV = recvV;
		}

		@Override
		public void msgProcess(Msg msg) {
			// Adds before notifying, so the waiting sender finds the reply once it wakes.
			recvV.add(msg);
			synchronized (recvV) {
				recvV.notifyAll();
			}
		}
	}
}
