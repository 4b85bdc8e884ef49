package com.renvenix.golo3.interfaces.car.config.callback;

import com.lidroid.xutils.http.HttpHandler;
import com.renvenix.golo3.message.HttpResponseCallBack;

import java.io.File;

/** A file download: its handler at the start, the progress, the failure; onResponse ends it. */
public interface FileDownloadCallback extends HttpResponseCallBack {
	void onStart(HttpHandler<File> handler);

	void onLoading(long total, long current);

	void onFailure(Exception error, String msg);
}
