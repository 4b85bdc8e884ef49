package com.renvenix.golo3.business.im.mine.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.mine.model.PrivacyInfo;

/**
 * The user's privacy settings as last known (from the server or changed on the screen), kept per
 * user, together with the ids of the friends picked for the friend-only setting.
 */
public class PrivacyInfoManager {

	private SharedPreferences prefs() {
		return ApplicationConfig.context.getSharedPreferences("privacy_" + ApplicationConfig.getUserId(),
				Context.MODE_PRIVATE);
	}

	/** The stored settings, or null when none were stored yet. */
	public PrivacyInfo getPrivacyInfos() {
		String json = prefs().getString("info", null);
		return json == null ? null : JSON.parseObject(json, PrivacyInfo.class);
	}

	public void setPrivacyInfos(PrivacyInfo info) {
		if (info == null)
			prefs().edit().remove("info").apply();
		else
			prefs().edit().putString("info", JSON.toJSONString(info)).apply();
	}

	public void setGroup_ids(String ids) {
		prefs().edit().putString("group_ids", ids).apply();
	}
}
