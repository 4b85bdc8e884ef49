/*
 * Reads and writes app settings in Android SharedPreferences: serial number, car id and logo, unit
 * standard, map zoom per key, dialog flags, find-filter choices and third-party Wi-Fi details.
 * Each setter writes synchronously with commit(), and each getter supplies its own default when
 * the key is absent. Which file is used depends on the constructor: the current user id, a fixed
 * "user_info" name, or a caller-given name. getInstance caches one instance built on the user id.
 */
package com.renvenix.golo3.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvenix.golo3.config.ApplicationConfig;

public class SharePreferenceUtils {

	SharedPreferences spInfo = null;
	/**
	 * Built once on the first getInstance call and never rebuilt, so it stays bound to the user id
	 * current at that moment.
	 */
	private static SharePreferenceUtils mSharePreferenceUtils;

	/**
	 * Needs ApplicationConfig.context to be set before it runs.
	 */
	public SharePreferenceUtils() {
		spInfo = ApplicationConfig.context.getSharedPreferences(ApplicationConfig.getUserId(),
				Context.MODE_PRIVATE);
	}

	public SharePreferenceUtils(Context c) {
		spInfo = c.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	public SharePreferenceUtils(Context c, String userid) {
		spInfo = c.getSharedPreferences(userid, Context.MODE_PRIVATE);
	}

	/**
	 * Lazily creates the shared instance without any locking.
	 */
	public static SharePreferenceUtils getInstance() {
		if (mSharePreferenceUtils == null) {
			mSharePreferenceUtils = new SharePreferenceUtils();
		}
		return mSharePreferenceUtils;
	}

	public void setSerialNo(String serialno) {
		// commit() writes on the calling thread, and its boolean result is ignored here and in the
		// other setters.
		spInfo.edit().putString("serialno", serialno).commit();
	}

	public String getSerialNo() {
		// Returns null, not an empty string, when no serial number is stored.
		return spInfo.getString("serialno", null);
	}

	public void setMineCarId(String mineCarId) {
		spInfo.edit().putString("mine_car_id", mineCarId).commit();
	}

	public String getMineCarId() {
		return spInfo.getString("mine_car_id", "");
	}

	public void setCarLogoUrl(String logoUrl) {
		spInfo.edit().putString("logo_url", logoUrl).commit();
	}

	public String getCarLogoUrl() {
		return spInfo.getString("logo_url", "");
	}

	public void setIsBelong(String isBelong) {
		spInfo.edit().putString("belong", isBelong).commit();
	}

	public String getIsBelong() {
		return spInfo.getString("belong", "0");
	}

	/**
	 * 用户计量标准设置
	 * 
	 * @param value
	 */
	public void setUnitStandards(int value) {
		spInfo.edit().putInt("data_stream_unit", value).commit();
	}

	/**
	 * 获取全球化版本的默认单位
	 * 
	 * @param defaultvalue
	 * @return
	 */
	public int getUnitStandards(int defaultvalue) {
		return spInfo.getInt("data_stream_unit", defaultvalue);
	}

	public int getUnitStandards() {
		// The default comes from the device locale. For example, country "GB" gives "1", which is
		// parsed to 1, so an unsaved setting reads as imperial there.
		return getUnitStandards(Integer.parseInt(UnitManager.getInstance()
				.getDefaultUnitLength()));
	}

	public String getString(Activity c, String key) {
		// Reads a separate file named after the user id plus "setting", not spInfo, and returns ""
		// when the key is absent.
		return c.getSharedPreferences(ApplicationConfig.getUserId() + "setting",
				Context.MODE_PRIVATE).getString(key, "");
	}

	public String getString(Context c, String key) {
		return c.getSharedPreferences(ApplicationConfig.getUserId() + "setting",
				Context.MODE_PRIVATE).getString(key, "");
	}

	public boolean setMapZoomValue(String key, float value) {
		boolean mayBy = false;
		// Returns true only when a non-empty key was given and the write was issued; the commit
		// result itself is not checked.
		if (!StringUtils.isEmpty(key)) {
			spInfo.edit().putFloat(key + "mapzoomvalue", value).commit();
			mayBy = true;
		}
		return mayBy;
	}

	public float getMapZoomValue(String key) {
		// Unsaved keys default to zoom 17. A null key is concatenated as "null", so it reads the
		// entry "nullmapzoomvalue".
		return spInfo.getFloat(key + "mapzoomvalue", 17);
	}

	public void setRealtimeTrackDialogState(Boolean states) {
		spInfo.edit().putBoolean("realtimetrackdiag", states).commit();
	}

	public Boolean getRealtimeTrackDialogState() {
		return spInfo.getBoolean("realtimetrackdiag", false);
	}

	public void setShareTrackDialogState(Boolean states) {
		spInfo.edit().putBoolean("sharetrackdiag", states).commit();
	}

	public Boolean getShareTrackDialogState() {
		return spInfo.getBoolean("sharetrackdiag", false);
	}

	public void setShareCarDirecAngle(String serialno, float angle) {
		// A null serial number is not stored. Reading with null queries "nullcardirectangle" and
		// yields the default 0.
		if (serialno != null) {
			spInfo.edit().putFloat(serialno + "cardirectangle", angle).commit();
		}
	}

	public float getShareCarDirecAngle(String serialno) {
		return spInfo.getFloat(serialno + "cardirectangle", 0);
	}

	public void setFindFilterSex(int sex) {
		spInfo.edit().putInt("findFilterSex", sex).commit();
	}

	public int getFindFilterSex() {
		// The default depends on the app: 2 when APP_ID equals SELLER_APP_ID, otherwise 0. A
		// stored value is returned in either case.
		return ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID) 
				? spInfo.getInt("findFilterSex", 2) : spInfo.getInt("findFilterSex", 0);
	}

	public void setFindFilterDis(int dis) {
		spInfo.edit().putInt("findFilterDis", dis).commit();
	}

	public int getFindFilterDis() {
		return spInfo.getInt("findFilterDis", 10);
	}

	public void setFindTabIndex(int index) {
		spInfo.edit().putInt("findTabIndex", index).commit();
	}

	public int getFindTabIndex() {
		return spInfo.getInt("findTabIndex", 0);
	}

	public void setDriveReject(Boolean states) {
		spInfo.edit().putBoolean("drivereject", states).commit();
	}

	public Boolean getDriveReject() {
		return spInfo.getBoolean("drivereject", false);
	}

	public void putDriveRejectCall(String uuid, boolean isCall) {
		// The uuid itself is the key, in the same file as every other setting. An empty or null
		// uuid is not written, and the getter returns false for it.
		if (!TextUtils.isEmpty(uuid)) {
			spInfo.edit().putBoolean(uuid, isCall).commit();
		}
	}

	public Boolean getDriveRejectCall(String uuid) {
		if (TextUtils.isEmpty(uuid)) {
			return false;
		}
		return spInfo.getBoolean(uuid, false);
	}

	public void setThirdPartyWiFiIp(String ip) {
		spInfo.edit().putString("third_party_wifi", ip).commit();
	}

	public String getThirdPartyWiFiIp() {
		return spInfo.getString("third_party_wifi", "");
	}

	public void setThirdPartyWiFiName(String name) {
		spInfo.edit().putString("third_party_wifi_name", name).commit();
	}

	public String getThirdPartyWiFiName() {
		return spInfo.getString("third_party_wifi_name", "");
	}
}
