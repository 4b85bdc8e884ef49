package com.renvenix.golo3.http;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;

/**
 * Holds the one HTTP client of the program and the application context it runs in; a builder gives that client with
 * the context it was asked with (an interface made on a screen keeps the screen, which its callers show dialogs on).
 */
public class HttpMsgCenter {

	private static HttpMsgCenter instance;
	private final HttpUtils httpUtils;
	private final Context context;

	private HttpMsgCenter(Context context, HttpUtils httpUtils) {
		this.context = context;
		this.httpUtils = httpUtils;
	}

	public static synchronized HttpMsgCenter builder(Context context) {
		if (instance == null)
			instance = new HttpMsgCenter(context.getApplicationContext() != null ? context.getApplicationContext() : context,
					new HttpUtils());
		return context == instance.context ? instance : new HttpMsgCenter(context, instance.httpUtils);
	}

	public HttpUtils getHttpUtils() {
		return httpUtils;
	}

	public Context getContext() {
		return context;
	}

	/** Cancels the requests started for the given context. */
	public static synchronized void cancelRequests(Context context) {
		if (instance != null)
			instance.httpUtils.cancelRequests(context, true);
	}

	/** Cancels the requests of the context the client was built with and drops the client. */
	public static synchronized void release() {
		if (instance != null) {
			instance.httpUtils.cancelRequests(instance.context, true);
			instance = null;
		}
	}
}
