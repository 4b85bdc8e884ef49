/*
 * Fetches a list of car series materials from a server and starts file downloads, for a caller's
 * callback. getCarMaterial resolves a service address through the inherited searchAction. It then
 * sends a GET request built from that address and the caller's map, and parses the JSONMsg array
 * into MaintenanceCarInfo objects. Each path calls the callback once: 4 with the list, or 3 with
 * -1 on any failure. downLoadPDF hands a URL and target path to the inherited http client.
 */
package com.renvenix.technician.golo3.business;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.technician.golo3.business.model.MaintenanceCarInfo;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原厂资料
 *
 */
public class TechnicianMaterialInterface extends BaseInterface {
	
	/**
	 * Create a new instance of class TechnicianMaterialInterface
	 * @param context
	 */
	public TechnicianMaterialInterface(Context context) {
		// BaseInterface supplies the http client and context used by both methods.
		super(context);
	}
	
	/** 
	 *  (获取原厂资料)
	 *  @param params
	 *  @param callBack
	 */
	public void getCarMaterial(final Map<String, String> params,
			final HttpResponseEntityCallBack<List<MaintenanceCarInfo>> callBack) {
		// Success is reported only when the code is 0 and the array is non-null, even if the list
		// is empty. Every other outcome reports 3 with -1.
		searchAction(InterfaceConfig.GET_REPAIRDATA_FOREIGNCAR_SERIESSERVICE,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String searchData) {
						// getRequestUrl takes an extra trailing 0 here, and the request is sent
						// with null params, so the map reaches the server only through the URL.
						final String url = HttpParamsUtils.getRequestUrl(
								0,
								searchData, params, 0);
						http.send(context, HttpRequest.HttpMethod.GET, url, null,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg jsonmsg = new JSONMsg();
										try {
											jsonmsg.decode(new JSONObject(
													responseInfo.result));
											if (jsonmsg.getCode() == 0) {
												JSONArray jsonarray = jsonmsg
														.getJsonArray();
												if (null != jsonarray) {
													List<MaintenanceCarInfo> mInfos = new ArrayList<MaintenanceCarInfo>();
													for (int i = 0; i < jsonarray
															.length(); i++) {
														JSONObject jo = jsonarray
																.getJSONObject(i);
														if (null != jo) {
															MaintenanceCarInfo info = new MaintenanceCarInfo();
															// getString throws JSONException if icon, seriesName
															// or targetUrl is absent, so one incomplete element
															// fails the whole list.
															info.setIcon(jo
																	.getString("icon"));
															info.setSeriesName(jo
																	.getString("seriesName"));
															info.setTargetUrl(jo
																	.getString("targetUrl"));
															mInfos.add(info);
														}
													}
													// The JSONMsg code and message are passed on with
													// the list.
													callBack.onResponse(
															4,
															0,
															jsonmsg.getCode(),
															jsonmsg.getMsg(),
															mInfos);
													// The return prevents the failure call below from
													// also running after a success.
													return;
												}
											}
											// Reached when the code is non-zero or the array is
											// null; the decoded code and message are forwarded.
											callBack.onResponse(
													3,
													-1, jsonmsg.getCode(),
													jsonmsg.getMsg(), null);
										} catch (JSONException e) {
											e.printStackTrace();
											// jsonmsg may be only partly decoded at this point, so
											// its code and message may be defaults.
											callBack.onResponse(
													3,
													-1, jsonmsg.getCode(),
													jsonmsg.getMsg(), null);
										}
									}
									@Override
									public void onFailure(HttpException error,
											String msg) {
										// Request failure forwards no code or message from the
										// HTTP library.
										callBack.onResponse(3, -1, 0, null, null);
									}
								});
					}
					@Override
					public void searchActionFaile() {
						callBack.onResponse(3, -1, 0, null, null);
					}
				});
	}
	
	/** 
	 *  下载PDF
	 */
	public void downLoadPDF(String url, String filePath, String fileName, final HttpResponseEntityCallBack<String> callBack) {
		// Starts a download of url into filePath through the inherited client; onLoading passes
		// progress on to RequestCallBack's own implementation.
		http.download(url, filePath, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {}
			@Override
			public void onFailure(HttpException error, String msg) {}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
		});
	}
}
