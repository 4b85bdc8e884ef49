/*
 * Sends two car-group requests through the shared HTTP base: a share-remind count answered as a
 * JSONObject, and a group trip report answered as plain text.
 */
package com.renvenix.golo3.interfaces.im.group.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.ActionRequest;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 车群分享统计与群组行程报告
 */
public class CarGroupShareInterfaces extends BaseInterface {

	public CarGroupShareInterfaces(Context context) {
		super(context);
	}

	/** 分享提醒统计；index 为页签（0 按日，1 按月） */
	public void getCarGroupShareRemindCountInfo(int index, Map<String, String> params, HttpResponseEntityCallBack<JSONObject> callBack) {
		// Copying keeps the caller's map unchanged, and a null map throws here. Any "index" key in
		// it is replaced; for example, index 1 sends "1".
		Map<String, String> p = new HashMap<String, String>(params);
		p.put("index", String.valueOf(index));
		getServerJson(InterfaceConfig.GROUP_SHARE_REMIND_COUNT, p, callBack);
	}

	public void getGroupTripReport(Map<String, String> params, HttpResponseEntityCallBack<String> callBack) {
		ActionRequest.send(this, InterfaceConfig.GROUP_TRIP_REPORT, false, params, ActionRequest.TEXT, callBack);
	}
}
