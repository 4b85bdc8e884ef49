/*
 * Each request method packs its arguments into a string map and hands it to call, together with an
 * action name, a POST-or-GET flag and the class to decode into. call asks searchAction for the
 * action's URL, sends the request through the inherited http client using the inherited context,
 * unwraps the JSONMsg envelope and reports once to the callback. downloadConnectorBIN uses the
 * same URL lookup, but it streams a zip file to the box's download folder and unzips it before it
 * reports.
 */
package com.renvenix.golo3.interfaces.car.connector.interfaces;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.config.callback.FileDownloadCallback;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.interfaces.car.config.model.ConfigDetailVersionData;
import com.renvenix.golo3.interfaces.car.connector.model.ConnectorVersion;
import com.renvenix.golo3.interfaces.car.connector.model.SIMCardTrafficData;
import com.renvenix.golo3.message.BaseResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.FileTool;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The golo box (connector) on the server: its versions, activation on a car, replacement, SIM
 * traffic, firmware (BIN) downloads and the intro video. Each reply comes as state 4 with the
 * server code and the decoded data, 3 when the call or decoding failed, 8 when the action has no URL.
 */
public class ConnectorManagerInterface extends BaseInterface {

	public ConnectorManagerInterface(Context context) {
		super(context);
	}

	/** Where the box's downloads are kept. */
	public static String getDownloadPath(String serialNo) {
		// This is a plain string join: serial 9681 gives SD_CARD_PATH +
		// /renvenix/golo3/connector/9681, and a null serial gives a folder named null.
		return ApplicationConfig.SD_CARD_PATH + "/renvenix/golo3/connector/" + serialNo;
	}

	public void queryConnectorBaseInfo(String serialNo, HttpResponseEntityCallBack<ConnectorVersion> callBack) {
		// Sends a GET with serial_no only; the reply data is decoded into ConnectorVersion.
		call(InterfaceConfig.CONNECTOR_QUERY_BASE_INFO, false, params("serial_no", serialNo), ConnectorVersion.class, callBack);
	}

	public void activateConnector(String serialNo, String password, String mineCarId, String autoCode,
			HttpResponseEntityCallBack<BaseResult> callBack) {
		// params takes key/value pairs. auto_code is put on the same map afterwards, so all four
		// keys go out in one POST.
		Map<String, String> p = params("serial_no", serialNo, "password", password, "mine_car_id", mineCarId);
		p.put("auto_code", autoCode);
		call(InterfaceConfig.CONNECTOR_ACTIVATE, true, p, BaseResult.class, callBack);
	}

	public void replaceConnector(String mineCarId, String serialNo, HttpResponseEntityCallBack<BaseResult> callBack) {
		// Sends a POST whose reply is decoded as a BaseResult, so the callback gets the envelope's
		// code and msg even when the data is empty.
		call(InterfaceConfig.CONNECTOR_REPLACE, true, params("mine_car_id", mineCarId, "serial_no", serialNo), BaseResult.class, callBack);
	}

	public void querySIMCardTraffic(String serialNo, HttpResponseEntityCallBack<SIMCardTrafficData> callBack) {
		call(InterfaceConfig.CONNECTOR_QUERY_SIM_TRAFFIC, false, params("serial_no", serialNo), SIMCardTrafficData.class, callBack);
	}

	public void goloActivityVideo(HttpResponseEntityCallBack<String> callBack) {
		// Sends no parameters. String.class makes call return the raw data text without decoding
		// it.
		call(InterfaceConfig.CONNECTOR_ACTIVITY_VIDEO, false, new HashMap<String, String>(), String.class, callBack);
	}

	public void getDownloadBINDetailVersionId(String serialNo, String versionNo, String language,
			HttpResponseEntityCallBack<ConfigDetailVersionData> callBack) {
		// Sends a GET with the serial, the version and the language, the last under the key lan.
		call(InterfaceConfig.CONNECTOR_BIN_DETAIL_VERSION, false,
				params("serial_no", serialNo, "version_no", versionNo, "lan", language), ConfigDetailVersionData.class, callBack);
	}

	public void updateDownloadBINVersion(String serialNo, String versionNo, HttpResponseEntityCallBack<BaseResult> callBack) {
		call(InterfaceConfig.CONNECTOR_BIN_VERSION_UPDATE, true, params("serial_no", serialNo, "version_no", versionNo),
				BaseResult.class, callBack);
	}

	/** Downloads the firmware zip to <download path>/download_bin/zip and unzips it into download_bin. */
	public void downloadConnectorBIN(final String versionDetailId, final String serialNo, final FileDownloadCallback callback,
			final FileTool.UnZipFileListener listener) {
		searchAction(InterfaceConfig.DIAGSOFT_DOWNLOAD, new SearchCallBack() {
			// Set to the handle that http.download returns, so that onStart can pass it on to the
			// caller.
			HttpHandler<File> handler;

			public void searchActionSuccess(String url) {
				// The zip is saved in download_bin/zip inside the box's download folder.
				String target = getDownloadPath(serialNo) + "/download_bin/zip/DOWNLOAD.zip";
				handler = http.download(HttpRequest.HttpMethod.POST, url, target,
						VehicleConfigInterface.buildDownloadParams(versionDetailId, serialNo), false, true,
						new RequestCallBack<File>() {
							public void onSuccess(ResponseInfo<File> info) {
								// The unzip target is the zip's grandparent folder: for
								// .../9681/download_bin/zip/DOWNLOAD.zip that is
								// .../9681/download_bin. On success the callback gets state 4 with
								// codes 0; if unZipFiles returns false, it gets onFailure with an
								// IOException instead.
								if (FileTool.unZipFiles(info.result, info.result.getParentFile().getParent(), listener))
									callback.onResponse(4, 0, 0, null);
								else
									callback.onFailure(new IOException("unzip failed"), null);
							}

							public void onFailure(HttpException error, String msg) {
								callback.onFailure(error, msg);
							}

							public void onLoading(long total, long current, boolean isUploading) {
								callback.onLoading(total, current);
							}

							public void onStart() {
								callback.onStart(handler);
							}
						}, context);
			}

			public void searchActionFaile() {
				// The URL lookup for DIAGSOFT_DOWNLOAD failed, so no download is started.
				callback.onResponse(8, 0, -1, null);
			}
		});
	}

	/**
	 * Needs an even number of arguments, read as key, value pairs; an odd number makes kv[i + 1]
	 * run past the end of the array and throw. If a key repeats, its last value wins.
	 */
	private static Map<String, String> params(String... kv) {
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		return p;
	}

	@SuppressWarnings("unchecked")
	private <T> void call(String action, final boolean post, final Map<String, String> params, final Class<T> type,
			final HttpResponseEntityCallBack<T> callBack) {
		searchAction(action, new SearchCallBack() {
			public void searchActionSuccess(String url) {
				// The same flag picks the HTTP method and the 1 or 0 passed to getRequestUrl, so
				// the URL and the params are built to match that method.
				http.send(context, post ? HttpRequest.HttpMethod.POST : HttpRequest.HttpMethod.GET,
						HttpParamsUtils.getRequestUrl(post ? 1 : 0, url, params), HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							public void onSuccess(ResponseInfo<String> info) {
								// Created before the try block so that the catch can still report
								// whatever code and message were decoded before the failure.
								JSONMsg msg = new JSONMsg();
								T data;
								try {
									msg.decodeString(new JSONObject(info.result));
									if (type == BaseResult.class) {
										// A BaseResult is built even when there is no data, and it
										// then takes code and msg from the envelope, so it is
										// never null on state 4.
										BaseResult r = msg.getData() == null ? new BaseResult() : JSON.parseObject(msg.getData(), BaseResult.class);
										r.setCode(msg.getCode());
										r.setMsg(msg.getMsg());
										data = (T) r;
									} else if (type == String.class) {
										data = (T) msg.getData();
									} else {
										// SupportNonPublicField lets fastjson fill private fields
										// that have no setter, as in ConnectorVersion. Null data
										// gives a null result.
										data = msg.getData() == null ? null : JSON.parseObject(msg.getData(), type, Feature.SupportNonPublicField);
									}
								} catch (Exception e) {
									// Any failure while parsing the body or the data ends up here.
									// The return stops state 4 from being sent as well.
									callBack.onResponse(3, 0, msg.getCode(), msg.getMsg(), null);
									return;
								}
								callBack.onResponse(4, 0, msg.getCode(), msg.getMsg(), data);
							}

							public void onFailure(HttpException error, String msg) {
								// This is a transport failure, so the code comes from the
								// HttpException, not from the server.
								callBack.onResponse(3, 0, error.getExceptionCode(), msg, null);
							}
						});
			}

			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null, null);
			}
		});
	}
}
