/*
 * Static helpers for golo connectors: they classify a connector by serial number, keep per-serial
 * values in one preference file, and run the DOWNLOAD.bin upgrade. The upgrade is a callback
 * chain: downloadConnectorDownloadBIN asks the server for version details, downloadConnectorBIN
 * fetches and unzips the file, and the unzip listener records the version and calls
 * uploadDownloadBIN, which hands the file to an external diagnose service.
 * uploadDownloadBINVersion separately reports a version to the server and, on success, rewrites
 * the second half of the stored DPU version pair.
 */
package com.renvenix.golo3.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.bluetooth.utils.BluetoothUtils;
import com.renvenix.golo3.car.vehicle.callback.FileDownloadCallbackImpl;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.config.model.ConfigDetailVersionData;
import com.renvenix.golo3.interfaces.car.connector.interfaces.ConnectorManagerInterface;
import com.renvenix.golo3.message.BaseResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.receiver.UpgradeDownloadBINReceiver;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PreferenceHelper;
import com.renvenix.golo3.view.GoloProgressDialog;

/**
 * 连接器工具类
 */
public class ConnectorTool {

	/**
	 * Golo1 Android
	 */
	public static final int GOLO1_ANDROID = 0;

	/**
	 * Golo1 IOS
	 */
	public static final int GOLO1_IOS = 1;

	/**
	 * Golo2
	 */
	public static final int GOLO2 = 2;

	/**
	 * Golo3
	 */
	public static final int GOLO3 = 3;
	
	/**
	 * Returned by serialNumberAnalysis for an empty serial number.
	 */
	public static final int GOLO_TYPE_NO = -1;

	/**
	 * Single preference file for all per-serial values; each key is a prefix below joined to the
	 * serial with an underscore.
	 */
	private static final String GOLO_CONNECTOR_PREFERENCES = "golo_connector_preferences";

	private static final String DPU_VERSION_INFO = "dpu_version_info";

	private static final String DOWNLOADED_VERSION = "downloaded_version";

	private static final String WIFI_SSID = "wifi_ssid";

	/**
	 * 获取downloadBIN版本详情并下载
	 * 
	 * @param connectorManager
	 * @param serialNo
	 * @param newVersionNo
	 */
	public static void downloadConnectorDownloadBIN(
			final ConnectorManagerInterface connectorManager, final String serialNo,
			final String newVersionNo) {
		// First step of the upgrade chain; the language is sent with the request.
		connectorManager.getDownloadBINDetailVersionId(serialNo, newVersionNo,
				LanguageUtils.getLanguage(),
				new HttpResponseEntityCallBack<ConfigDetailVersionData>() {
					@Override
					public void onResponse(int stateCode, int rspCode,
							int errorCode, String errorMessage,
							final ConfigDetailVersionData dVersionData) {
						// 4: 请求成功
						if (stateCode == 4 && dVersionData != null) {
							// Any other state, or missing data, ends the chain with a toast.
							downloadConnectorBIN(connectorManager, serialNo, dVersionData);
						} else {
							Toast.makeText(connectorManager.context,
									R.string.load_data_failed, Toast.LENGTH_LONG)
									.show();
						}
					}
				});
	}

	/**
	 * Second step, called only with non-null version details.
	 */
	private static void downloadConnectorBIN(
			final ConnectorManagerInterface connectorManager,
			final String serialNo, final ConfigDetailVersionData dVersionData) {
		// Closes any progress dialog on this context before the download starts.
		GoloProgressDialog.dismissProgressDialog(connectorManager.context);
		connectorManager.downloadConnectorBIN(dVersionData.getVersionDetailId(),
				serialNo, new FileDownloadCallbackImpl(connectorManager.context, null, null, serialNo),
				new FileTool.UnZipFileListener() {
					@Override
					public void onUnZipFileFinish(String zipFilePath, String unzipfileDir) {
						// Runs after unzipping: the version is saved first, so it is recorded even
						// if starting the upgrade service fails.
						saveDownloadedVersion(serialNo, dVersionData.getVersionNo());
						uploadDownloadBIN(connectorManager.context, serialNo,
								dVersionData.getVersionNo());
					}
				});
	}

	/**
	 * 保存已下载bin的版本
	 * 
	 * @param serialNo
	 * @param version
	 */
	public static void saveDownloadedVersion(String serialNo, String version) {
		// Key is "downloaded_version_" plus the serial, e.g. serial 123 gives
		// downloaded_version_123.
		PreferenceHelper.write(ApplicationConfig.context,
				GOLO_CONNECTOR_PREFERENCES,
				String.format("%s_%s", DOWNLOADED_VERSION, serialNo), version);
	}

	/**
	 * 获取已下载bin的版本
	 * 
	 * @param serialNo
	 * @return
	 */
	public static String getDownloadedVersion(String serialNo) {
		return PreferenceHelper.readString(ApplicationConfig.context,
				GOLO_CONNECTOR_PREFERENCES,
				String.format("%s_%s", DOWNLOADED_VERSION, serialNo));
	}

	/**
	 * 保存连接的WiFi SSID
	 * 
	 * @param serialNo
	 * @param ssid
	 */
	public static void saveWiFiSSID(String serialNo, String ssid) {
		// Key format matches the other per-serial values, with the wifi_ssid prefix.
		PreferenceHelper.write(ApplicationConfig.context,
				GOLO_CONNECTOR_PREFERENCES,
				String.format("%s_%s", WIFI_SSID, serialNo), ssid);
	}

	/**
	 * 获取当前连接的WiFi SSID
	 * 
	 * @param serialNo
	 * @return
	 */
	public static String getWiFiSSID(String serialNo) {
		return PreferenceHelper.readString(ApplicationConfig.context,
				GOLO_CONNECTOR_PREFERENCES,
				String.format("%s_%s", WIFI_SSID, serialNo));
	}

	/**
	 * 保存版本信息
	 * 
	 * @param serialNo
	 * @param dpuVersionInfo
	 */
	public static void saveDpuVersionInfo(String serialNo, String dpuVersionInfo) {
		PreferenceHelper.write(ApplicationConfig.context,
				GOLO_CONNECTOR_PREFERENCES,
				String.format("%s_%s", DPU_VERSION_INFO, serialNo),
				dpuVersionInfo);
	}

	/**
	 * 获取版本信息
	 * 
	 * @param serialNo
	 * @return
	 */
	public static String getDpuVersionInfo(String serialNo) {
		// Value is a comma-separated pair; "V,V" is returned when nothing is stored, so splitting
		// on a comma always gives two parts for the default.
		return PreferenceHelper.readString(ApplicationConfig.context,
				GOLO_CONNECTOR_PREFERENCES,
				String.format("%s_%s", DPU_VERSION_INFO, serialNo), "V,V");
	}

	/**
	 * 连接器序列号分析
	 * 
	 * @param serialNo
	 * @return
	 */
	public static int serialNumberAnalysis(String serialNo) {
		// Empty input is classified before parsing, so it returns GOLO_TYPE_NO instead of
		// throwing.
		if (CommonUtils.isEmpty(serialNo)) {
			return GOLO_TYPE_NO;
		}

		long currSN = 0;
		// Parsed before any prefix test, so a non-numeric or over-long serial throws
		// NumberFormatException whatever its prefix.
		currSN = Long.parseLong(serialNo);
		if (serialNo.startsWith("96689")) {
			return GOLO1_IOS;
		} else if (serialNo.startsWith("96749")) {
			return GOLO1_ANDROID;
		} else if (serialNo.startsWith("96629")
				&& (currSN < 966290000501l || currSN > 966290000560l)) {
			return GOLO2;
		} else {
			return GOLO3;
		}

	}

	/**
	 * 启动downloadBIN升级服务
	 * 
	 * @param context
	 * @param serial_no
	 * @param versionNo
	 */
	public static void uploadDownloadBIN(Context context, String serial_no,
			String versionNo) {
		// The receiver listens for the three broadcasts the upgrade reports: complete, error and
		// progress.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.golo3.action.DownloadBin_Upgrade_Complete");
		intentFilter
				.addAction("com.golo3.action.DownloadBin_Upgrade_Error");
		intentFilter
				.addAction("com.golo3.action.DownloadBin_Upgrade_Progress");
		// The static flag is set before registering; each call registers a new receiver instance
		// on the given context.
		UpgradeDownloadBINReceiver.isRegister = true;
		context.registerReceiver(new UpgradeDownloadBINReceiver(serial_no,
				versionNo), intentFilter);
		Intent intent = new Intent();
		// Explicit component in another package, so the service is started by name.
		ComponentName componetName = new ComponentName(
				"com.renvenix.minidiag",
				"com.ifoer.expedition.util.DiagnoseService");
		Bundle bundle = new Bundle();
		bundle.putString("SerialNokey", serial_no);
		bundle.putString("BluetoothDeviceAddress",
				BluetoothUtils.curAddress);
		bundle.putInt("DownloadBinUpgrade", 1);
		// Points at download_bin/DOWNLOAD.bin under the serial's download path, the file the
		// service is told to flash.
		bundle.putString("downloadbin_path", String.format("%s/download_bin/DOWNLOAD.bin",ConnectorManagerInterface.getDownloadPath(serial_no)));
		intent.putExtras(bundle);
		intent.setComponent(componetName);
		context.startService(intent);
	}

	public static void uploadDownloadBINVersion(
			final ConnectorManagerInterface connectorManager, final String serial_no,
			final String versionNo) {
		connectorManager.updateDownloadBINVersion(serial_no, versionNo,
				new HttpResponseEntityCallBack<BaseResult>() {
					@Override
					public void onResponse(int stateCode, int rspCode,
							int errorCode, String errorMessage,
							BaseResult response) {
						// 4: 请求成功
						if (stateCode == 4) {
							if (errorCode == 0) {
								GoloLog.v("updateDownloadBINVersion",
										errorMessage);
								// Keeps the first part of the stored pair and swaps in versionNo
								// as the second, e.g. "A,B" with versionNo C becomes "A,C". A
								// stored value with no comma leaves versions[0] as the whole
								// string.
								String[] versions = ConnectorTool.getDpuVersionInfo(serial_no).split(",");
								ConnectorTool.saveDpuVersionInfo(serial_no,
										String.format("%s,%s", versions[0],
												versionNo));
							} else {
								GoloLog.e("updateDownloadBINVersion",
										String.format("提交downloadBIN版本失败，%s, %s",
												serial_no, versionNo));
							}
						}
					}
				});
	}

	public static boolean isAdvancedGoloType(String serialNo) {
		// Null is rejected explicitly; any other input gets the serialNumberAnalysis rules, so
		// only serials classed as GOLO3 give true.
		if (serialNo == null) {
			throw new IllegalArgumentException("serialNo is null.");
		}
		return serialNumberAnalysis(serialNo) == GOLO3;
	}
}
