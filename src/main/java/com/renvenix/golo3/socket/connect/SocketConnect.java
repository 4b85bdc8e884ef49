/*
 * Maintains one TCP link on background threads. connect() closes any current link and starts a
 * connect thread; on success that thread publishes the socket and streams under the object's lock
 * and starts a receive thread. The receive thread reads the stream in bursts and passes each burst
 * to the registered ConnectCallBack's onSuccess, while connect results and read failures go to
 * onConnectStatus. send() writes straight to the shared output stream on the caller's thread.
 * close() stops both threads and closes the streams and socket, and each background thread
 * compares itself with mConnectThread or mRecvThread to tell whether close() has already released
 * it.
 */
package com.renvenix.golo3.socket.connect;

import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketConnect implements IConnect {
	/**
	 * Size of each read in the receive thread; a read that fills it is taken as a sign that more
	 * of the burst may follow.
	 */
	protected static final int READ_BUFF_SIZE = 1024;

	/**
	 * Parameters of the last successful connect; set only when a connect thread succeeds, and
	 * compared by checkConnect().
	 */
	private ConnectParameters mParams;

	private ConnectCallBack callBack;
	// socket接口
	private boolean isValid = false;
	private DataInputStream mDin = null;
	private DataOutputStream mDout = null;
	private Socket mSocket = null;
	/**
	 * Keeps the receive loop running; set true before the reader starts, and false by close(true),
	 * the read-error limit or a read exception.
	 */
	private boolean mRecvThreadLoop = false;
	private Thread mRecvThread = null;
	private Thread mConnectThread = null;

	/**
	 * Number of reads in a row returning no bytes (end of stream or no input stream) that ends the
	 * receive thread with status -1.
	 */
	private static final int READ_ERROR_COUNT_MAX = 3;

	/**
	 * Writes the whole array and flushes on the caller's thread; returns 0 when written, 1008 when
	 * write or flush throws, and 1007 when no link has published an output stream.
	 */
	public int send(byte[] data) {
		int bFlag = 0;
		if (mDout != null) {
			try {
				GoloLog.d("golo", "send()  mDout.flush() begin");
				mDout.write(data);
				mDout.flush();
				bFlag = 0;
			} catch (IOException ex) {
				bFlag = 1008;
				GoloLog.d("golo",
						"send()  mDout.write  IOException" + ex.getMessage());
			}
		} else {
			bFlag = 1007;
		}
		return bFlag;
	}

	public boolean isValid() {
		return isValid ;
	}

	/**
	 * Closes any current link first, so a connect still in flight finds itself replaced and drops
	 * its socket; the new attempt runs on its own thread, so the returned 1003 says nothing about
	 * its outcome, which arrives later through onConnectStatus.
	 */
	public int connect(final ConnectParameters params) {
		close(true);
		startConnect(params);
		return 1003;
	}

	public void release() {
		GoloLog.d("golo", "do release()");
		close(true);
	}

	/**
	 * True only when params equals the parameters of the last successful connect.
	 */
	public boolean checkConnect(final ConnectParameters params) {
		return mParams.equals(params);
	}

	private void startConnect(final ConnectParameters params) {
		mConnectThread = new Thread() {
			public void run() {
				// Rejected parameters (null, empty host, or a port below 1024) end the thread
				// without any callback, so the caller gets no status for this attempt.
				if (params == null || CommonUtils.isEmpty(params.getHost()) || params.getPort() < 1024) {
					GoloLog.d("golo", "startConnect() param  error."
							+ (params != null ? params.toString() : "null"));
					return;
				}
				int errorCode = -1;
				Socket socket = new Socket();
				DataInputStream din = null;
				DataOutputStream dout = null;
				try {
					// The read timeout governs each read of the receive thread; an expired read
					// raises an IOException there, which ends the reader with status 1000.
					socket.setSoTimeout(params.getReadTimeout());
					InetAddress address = InetAddress.getByName(params
							.getHost());
					InetSocketAddress socketAddress = new InetSocketAddress(
							address, params.getPort());
					socket.connect(socketAddress, params.getConnectTimeout());
					din = new DataInputStream(socket.getInputStream());
					dout = new DataOutputStream(socket.getOutputStream());
					errorCode = 0;
				} catch (UnknownHostException e) {
					e.printStackTrace();
					GoloLog.d("golo",
							"connect(String[] url) connect error. socket host: "
									+ params.getHost() + "port: "
									+ params.getPort());
					// An unresolvable host reports 1005; every other failure reports -1.
					errorCode = 1005;
				} catch (IOException e) {
					e.printStackTrace();
					GoloLog.d("golo",
							"connect(String[] url) connect error. socket host: "
									+ params.getHost() + "port: "
									+ params.getPort());
					errorCode = -1;
				} catch (Exception e) {
					e.printStackTrace();
					GoloLog.d("golo",
							"connect(String[] url) connect error. socket host: "
									+ params.getHost() + "port: "
									+ params.getPort());
					errorCode = -1;
				}
				synchronized (SocketConnect.this) {
					// A connect that close() has already released discards its socket quietly.
					if (mConnectThread != this) {
						try {
							socket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return;
					}
					// The socket is kept even when connecting failed, so the next close() closes
					// it.
					mSocket = socket;
					if (errorCode == 0) {
						mDin = din;
						mDout = dout;
						// The loop flag is set before recvStart() so the new reader does not exit
						// on its first check.
						mRecvThreadLoop = true;
						isValid = true;
						mParams = params;
						recvStart();
						GoloLog.d("golo", "connect() connect to remote Server succesful. " + params.toString());
					}
				}
				// Called outside the lock, on this connect thread, with 0 on success or the
				// failure code.
				if (callBack != null) {
					callBack.onConnectStatus(errorCode, "error code info");
				}
			}
		};
		mConnectThread.start();
	}

	private void recvStart() {
		mRecvThread = new Thread() {
			@Override
			public void run() {
				GoloLog.d("golo", "recvStart() net recv Thread begin...");
				int readErrorCount = 0; // 最近一段时间读取失败次数

				// 所有的数据都通过这里读取
				while (mRecvThreadLoop) {
					ByteArrayOutputStream out = null;
					try {
						out = new ByteArrayOutputStream();
						byte[] tmp = new byte[READ_BUFF_SIZE];
						int len = 0;
						// Gathers one burst: keeps reading while a read filled the buffer or more
						// bytes are already available, and stops at the first read returning 0 or
						// less; for example 2500 waiting bytes come in as 1024, 1024 and 452, then
						// available() is 0 and all 2500 bytes go out together.
						do {
							if (mDin != null) {
								GoloLog.d("golo", "recv read stream begin . len = "+ len);
								
								synchronized (mDin) {
									len = mDin.read(tmp, 0, READ_BUFF_SIZE);
								}
								
								GoloLog.d("golo", "recv read stream end . len = "+ len);
							} else {
								len = -1;
							}
							if (len > 0) {
								readErrorCount = 0;
								out.write(tmp, 0, len);
							} else {
								// Any read yielding no bytes counts toward the limit; a single
								// read with data resets it.
								readErrorCount++;
							}
							// 缓冲区读满或流中仍有数据时继续读取
						} while ((len >= READ_BUFF_SIZE || mDin == null || mDin.available() != 0) && len > 0);
						GoloLog.d("golo", "recv readErrorCount = "+ readErrorCount);
						// Three empty reads in a row, such as end of stream on three passes of the
						// outer loop, end the reader with status -1.
						if (readErrorCount >= READ_ERROR_COUNT_MAX) {
							mRecvThreadLoop = false;
							if (callBack != null) {
								synchronized (callBack) {
									callBack.onConnectStatus(-1,
											"CONNECT_ERROR_SERVER_DIS");
								}
							}
							GoloLog.d("golo", "NET RECV THREAD connectError");
							return;
						}

						byte[] b = out.toByteArray();
						if (b != null && b.length > 0) {
							// 交给具体的程序处理字节流信息业务逻辑
							if (callBack != null) {
								GoloLog.d("golo", "parse data by Listener begin...");
								// The burst is handed over on this reader thread; an IOException
								// thrown by onSuccess lands in the same catch as a read failure
								// and ends the reader with status 1000.
								callBack.onSuccess(b);
							}
						}
						out.close();
					} catch (IOException e) {
						GoloLog.d("golo",
								"net recv Thread exception :" + e.toString()
										+ e.getMessage());
						// A reader close() released (its stop() is unsupported) ends silently: its late
						// 1000 would mark the next link broken and stop that link's reader.
						if (mRecvThread != this) return;
						mRecvThreadLoop = false;
						if (callBack != null) {
							synchronized (callBack) {
								callBack.onConnectStatus(1000, "net input exception");
							}
						}
						return;
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		};
		mRecvThread.start();
	}

	private synchronized void readThreadRelease() {
		GoloLog.d("golo", "do readThreadRelease()");
		close(false);
	}

	/**
	 * Shares the object's lock with the connect thread's publishing block, so a connect either
	 * publishes before this runs or finds mConnectThread replaced afterwards; threads are cleared
	 * before streams and socket are closed, and isClose false leaves mRecvThreadLoop untouched.
	 */
	private synchronized void close(boolean isClose) {
		GoloLog.d("golo", "close net connect begin");
		isValid = false;
		if (isClose) {
			mRecvThreadLoop = false;
		}
		try {
			if (mConnectThread != null) {
				try {
					mConnectThread.stop();
					GoloLog.d("golo",
							"close() close Connect 0: Clear the mConnectThread ");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Cleared even when stopping throws, which the connect thread's ownership
					// check relies on.
					mConnectThread = null;
				}
			}

			if (mRecvThread != null) {
				try {
					mRecvThread.stop();
					GoloLog.d("golo",
							"close() close Connect 0: Clear the m_RecvThread ");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mRecvThread = null;
				}
			}

			if (mDin != null) {
				try {
					mDin.close();
					GoloLog.d("golo",
							"close() close Connect 1: Clear the mIn ");
				} catch (IOException e) {
					GoloLog.d("golo",
							"close() close Connect 1: Clear the mIin IOException e="
									+ e.getMessage());
				} finally {
					mDin = null;
				}
			}

			if (mDout != null) {
				try {
					mDout.close();
					GoloLog.d("golo",
							"close() close Connect 2: Clear the mOut ");
				} catch (IOException e) {
					GoloLog.d("golo",
							"close() close Connect 2: Clear the mOut IOException e="
									+ e.getMessage());
				} finally {
					mDout = null;
				}
			}

			if (mSocket != null) {
				try {
					mSocket.close();
					GoloLog.d("golo",
							"close() close Connect 3: Clear the mSocket ");
				} catch (IOException e) {
					GoloLog.d("golo",
							"close() close Connect 3: Clear the mSocket IOException e="
									+ e.getMessage());
				} finally {
					mSocket = null;
				}
			}

		} finally {
			System.gc();
			GoloLog.d("golo", "close() close Connect done ");
		}
	}

	/**
	 * Probes the link by sending one urgent byte; returns 0 if the write succeeded, 1003 if there
	 * is no socket or the write throws.
	 */
	public int isConnect() {
		int code = 1003;
		try {
			if (mSocket != null) {
				mSocket.sendUrgentData(0XFF);
				code = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return code;
	}

	@Override
	public void setConnectCallBack(ConnectCallBack callBack) {
		this.callBack = callBack;
	}
}
