/*
 * Holds web-service names and addresses, diagnostic package names and three static helpers. One
 * maps a serial-number prefix to a device model code. One collects the serial numbers with one
 * prefix from a web-service string into the caller's list. One tells whether the message screen is
 * on top of the current task.
 */
package com.renvenix.technician.golo3;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class TechnicianConfig {

	public final static String WEBSERVICE_NAMESPACE = "http://www.diag-vendor.example";
	public final static String WEBSERVICE_SOAPACION = "";

	public final static String REGISTER_PRODUCT_METHODNAME = "registerProductForMaster";
	public final static String GET_PRODUCT_METHODNAME = "getRegisteredProductsForEzDig";
	public final static String GET_USER_INTEGRAL_METHOD = "getUserIntegrals";
	public final static String TECH_CAR_SERVER = "http://mycar.diag-vendor.example/";
	public final static String GOLO_MASTERBUY_URL = "http://shop.diag-vendor.example/";

	public static final String DIAG_PACKAGE_NAME_US = "com.renvenix.golomasterdiag.diag";
	public static final String DIAG_PACKAGE_NAME_EASYDIAG = "com.renvenix.golomasterdiag.us";
	public static final String DIAG_PACKAGE_NAME_ZH = "com.renvenix.golo.mobilediagplug";

	/**
	 * 
	 * @param serialNo
	 * @return -1:未知的型号，0~4:按序列号前缀区分的设备型号
	 * 
	 *         0:968890，968891，98499，1:968892，968893，
	 *         2:968894，968895，3:96679，96859，4:96919
	 * 
	 */
	public static int getGoloMasterDeviceVersion(String serialNo) {
		// Stays -1 for a null serial or an unmatched prefix; for example "96919001" reaches the
		// last branch and returns 4, while "12345" returns -1.
		int ret = -1;
		if (serialNo != null) {
			if (serialNo.startsWith("968890") || serialNo.startsWith("968891")
					|| serialNo.startsWith("98499")) {
				ret = 0;
			} else if (serialNo.startsWith("968892")
					|| serialNo.startsWith("968893")) {
				ret = 1;
			} else if (serialNo.startsWith("968894")
					|| serialNo.startsWith("968895")) {
				ret = 2;
			} else if (serialNo.startsWith("96679") || serialNo.startsWith("96859")) {
				ret = 3;
			} else if (serialNo.startsWith("96919")) {
				ret = 4;
			} 
		}
		return ret;
	}

	/**
	 * 设置从webservice获取的diag返回的sn，去特定开头的
	 * 
	 * @param goloMasterSerial_Diag
	 * @param diagSnStr
	 */
	public static void setGoloMasterDevice(List<String> goloMasterSerial_Diag,
			String diagSnStr) {
		// Every character other than digits and commas is dropped before splitting, so "96919A1,
		// 96859B2" becomes "969191,968592" and only "969191" is appended. diagSnStr must not be
		// null, and the list is appended to without clearing, so repeated serials are kept.
		List<String> diagSnList = Arrays.asList(diagSnStr.replaceAll(
				"[^0-9,]", "").split(","));
		for (String diagSn : diagSnList) {
			if (diagSn.startsWith("96919")) {
				goloMasterSerial_Diag.add(diagSn);
			}
		}
	}

	/**
	 * 判断消息界面是否处于前台<br/>
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isMessageFrontStage(Context context) {
		boolean iss = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// get the info from the currently running task
		List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(2);
		// Only the first task's top activity is compared, and the list must not be empty or get(0)
		// throws.
		ComponentName component = taskInfoList.get(0).topActivity;
		if (component != null
				&& "com.renvenix.golo3.message.view.Technician_MessageActivity"
						.equals(component.getClassName())) {
			iss = true;
		}
		return iss;
	}

}
