/*
 * Asks the server for the status of a batch of users and sends the reply out as a ContactEvent.
 * getStatus sends one request to InterfaceConfig.TECH_STATUS, its Reader turns the reply's JSON
 * object into a key-to-string map, and its callback wraps that map in an updateStatus event sent
 * with sendToTarget.
 */
package com.renvenix.golo3.interfaces.car.technical.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.ActionRequest;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.ContactEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 技师在线状态
 */
public class TechnicalInterfaces extends BaseInterface {

	public TechnicalInterfaces(Context context) {
		super(context);
	}

	/** 查询技师状态，结果（用户 id → 状态）以 ContactEvent updateStatus 发出 */
	public void getStatus(List<String> userIds) {
		// The ids are joined with commas, so ids 7 and 9 go out as user_ids=7,9.
		ActionRequest.send(this, InterfaceConfig.TECH_STATUS, false, ActionRequest.params("user_ids", TextUtils.join(",", userIds)),
				new ActionRequest.Reader<Map<String, String>>() {
					public Map<String, String> read(JSONMsg msg) {
						Map<String, String> status = new HashMap<String, String>();
						JSONObject data = msg.getJsonObject();
						// A missing JSON object gives an empty map, so read never returns null.
						if (data != null)
							for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
								String id = keys.next();
								status.put(id, data.optString(id));
							}
						return status;
					}
				}, new HttpResponseEntityCallBack<Map<String, String>>() {
					public void onResponse(int stateCode, int cmdCode, int code, String msg, Map<String, String> result) {
						ContactEvent event = new ContactEvent(ContactEvent.Code.updateStatus);
						// Only state code 4 marks the event as a success; any other code marks it
						// as failed.
						event.setResult(stateCode == 4 ? ContactEvent.Result.successfully : ContactEvent.Result.failed);
						// With a null result no event is sent at all.
						if (result != null) {
							event.setData(result);
							event.sendToTarget();
						}
					}
				});
	}
}
