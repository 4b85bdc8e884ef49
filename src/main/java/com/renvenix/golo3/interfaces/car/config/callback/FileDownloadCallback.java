/*
 * Reports a download's start handle, its byte progress, a final state with codes, or an exception.
 * downloadConnectorBIN sends state 4 or 8 through onResponse.
 */
package com.renvenix.golo3.interfaces.car.config.callback;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/** Progress and end of a file download (VehicleConfigInterface). */
public interface FileDownloadCallback {
	void onResponse(int stateCode, int cmdCode, int code, String msg);

	void onLoading(long total, long current);

	void onStart(HttpHandler<File> fileDownloadHandler);

	void onFailure(Exception error, String msg);
}
