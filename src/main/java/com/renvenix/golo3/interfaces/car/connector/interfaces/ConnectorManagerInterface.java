package com.renvenix.golo3.interfaces.car.connector.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.ActionRequest;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.interfaces.car.config.callback.FileDownloadCallback;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.interfaces.car.config.model.ConfigDetailVersionData;
import com.renvenix.golo3.interfaces.car.connector.model.ConnectorVersion;
import com.renvenix.golo3.interfaces.car.connector.model.SIMCardTrafficData;
import com.renvenix.golo3.message.BaseResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.FileTool;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 接头（golo 盒子）管理：激活、更换、版本与固件下载、流量
 */
public class ConnectorManagerInterface extends BaseInterface {

	public ConnectorManagerInterface(Context context) {
		super(context);
	}

	/** 接头相关文件的本地目录 */
	public static String getDownloadPath(String serialNo) {
		return ApplicationConfig.SD_CARD_PATH + "/golo/connector/" + serialNo;
	}

	public void queryConnectorBaseInfo(String serialNo, HttpResponseEntityCallBack<ConnectorVersion> callBack) {
		ActionRequest.send(this, "connector.base_info", false, ActionRequest.params("serial_no", serialNo),
				ActionRequest.bean(ConnectorVersion.class), callBack);
	}

	public void activateConnector(String serialNo, String password, String mineCarId, String autoCode,
								  HttpResponseEntityCallBack<BaseResult> callBack) {
		ActionRequest.send(this, "connector.activate", true, ActionRequest.params("serial_no", serialNo, "password", password,
				"mine_car_id", mineCarId, "auto_code", autoCode), ActionRequest.RESULT, callBack);
	}

	/** 解除车辆与接头的绑定，以便更换 */
	public void replaceConnector(String mineCarId, String serialNo, HttpResponseEntityCallBack<BaseResult> callBack) {
		ActionRequest.send(this, "connector.replace", true, ActionRequest.params("mine_car_id", mineCarId, "serial_no", serialNo),
				ActionRequest.RESULT, callBack);
	}

	public void querySIMCardTraffic(String serialNo, HttpResponseEntityCallBack<SIMCardTrafficData> callBack) {
		ActionRequest.send(this, "connector.sim_traffic", false, ActionRequest.params("serial_no", serialNo),
				ActionRequest.bean(SIMCardTrafficData.class), callBack);
	}

	/** golo 活动视频的播放地址 */
	public void goloActivityVideo(HttpResponseEntityCallBack<String> callBack) {
		ActionRequest.send(this, "connector.activity_video", false, ActionRequest.params(), ActionRequest.TEXT, callBack);
	}

	public void getDownloadBINDetailVersionId(String serialNo, String versionNo, String lan,
											  HttpResponseEntityCallBack<ConfigDetailVersionData> callBack) {
		ActionRequest.send(this, "connector.bin_detail_version", false,
				ActionRequest.params("serial_no", serialNo, "version_no", versionNo, "lan", lan), ActionRequest.bean(ConfigDetailVersionData.class), callBack);
	}

	public void updateDownloadBINVersion(String serialNo, String versionNo, HttpResponseEntityCallBack<BaseResult> callBack) {
		ActionRequest.send(this, "connector.update_bin_version", true, ActionRequest.params("serial_no", serialNo, "version_no", versionNo),
				ActionRequest.RESULT, callBack);
	}

	/** 下载接头固件压缩包并解压到 download_bin 目录 */
	public void downloadConnectorBIN(final String versionDetailId, final String serialNo, final FileDownloadCallback callback,
									 final FileTool.UnZipFileListener listener) {
		searchAction(InterfaceConfig.DIAGSOFT_DOWNLOAD, new SearchCallBack() {
			HttpHandler<File> handler;

			@Override
			public void searchActionSuccess(String url) {
				String zip = getDownloadPath(serialNo) + "/download_bin/DOWNLOAD.zip";
				handler = http.download(HttpRequest.HttpMethod.POST, url, zip,
						VehicleConfigInterface.buildDownloadParams(versionDetailId, serialNo), false, true, new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> info) {
								FileTool.unZipFiles(info.result, info.result.getParent(), listener);
								callback.onResponse(4, 0, 0, null);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callback.onFailure(error, msg);
							}

							@Override
							public void onLoading(long total, long current, boolean isUploading) {
								callback.onLoading(total, current);
							}

							@Override
							public void onStart() {
								callback.onStart(handler);
							}
						}, context);
			}

			@Override
			public void searchActionFaile() {
				callback.onResponse(8, 0, -1, null);
			}
		});
	}
}
