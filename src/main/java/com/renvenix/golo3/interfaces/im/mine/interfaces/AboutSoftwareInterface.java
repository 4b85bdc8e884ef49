/*
 * Builds the requests for update checks and user feedback and hands each to ActionRequest.send,
 * with this object, an endpoint from InterfaceConfig, a flag, the parameters as key/value pairs
 * and a decoder. Each method therefore only picks its endpoint and names its fields, and results
 * come back only through the caller's callback. Reads pass false as the flag, while feedback
 * submission and upload pass true.
 */
package com.renvenix.golo3.interfaces.im.mine.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.ActionRequest;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FeedbackEntity;
import com.renvenix.golo3.interfaces.im.mine.model.UpdateInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 关于软件：检查更新、意见反馈
 */
public class AboutSoftwareInterface extends BaseInterface {

	public AboutSoftwareInterface(Context context) {
		super(context);
	}

	/**
	 * Uses the same endpoint as checkGoogleUpdate; this one also sends the language.
	 */
	public void checkUpdate(String version, String lan, String appId, String isTest, HttpResponseEntityCallBack<UpdateInfo> callBack) {
		ActionRequest.send(this, InterfaceConfig.VERSION_LATEST, false,
				ActionRequest.params("vision_no", version, "language", lan, "app_id", appId, "is_test", isTest), ActionRequest.bean(UpdateInfo.class), callBack);
	}

	/**
	 * Sends no language key; otherwise it is the same request as checkUpdate.
	 */
	public void checkGoogleUpdate(String version, String appId, String isTest, HttpResponseEntityCallBack<UpdateInfo> callBack) {
		ActionRequest.send(this, InterfaceConfig.VERSION_LATEST, false,
				ActionRequest.params("vision_no", version, "app_id", appId, "is_test", isTest), ActionRequest.bean(UpdateInfo.class), callBack);
	}

	public void addFeedback(int type, String title, String content, String fileId, String lan, String model, String sysVersion,
							HttpResponseEntityCallBack<FeedbackEntity> callBack) {
		ActionRequest.send(this, InterfaceConfig.FEEDBACK_ADD, true, ActionRequest.params("type", String.valueOf(type), "title", title,
				"content", content, "file_id", fileId, "lan", lan, "model", model, "sys_version", sysVersion),
				ActionRequest.bean(FeedbackEntity.class), callBack);
	}

	/** 反馈附件：至多六张图片和一个文件 */
	public void uploadFeedbackFile(String fileId, String pic1, String pic2, String pic3, String pic4, String pic5, String pic6,
								   String filePath, HttpResponseCallBack callBack) {
		// A final copy, so the anonymous callback below can reach the caller's callback.
		final HttpResponseCallBack answer = callBack;
		Map<String, File> files = new HashMap<String, File>();
		// Each picture keeps its position as its key, so with pic1 and pic3 set and pic2 null the
		// form carries pic1 and pic3; null entries add nothing.
		String[] pics = {pic1, pic2, pic3, pic4, pic5, pic6};
		for (int i = 0; i < pics.length; i++)
			if (pics[i] != null)
				files.put("pic" + (i + 1), new File(pics[i]));
		if (filePath != null)
			files.put("file", new File(filePath));
		ActionRequest.send(this, InterfaceConfig.FEEDBACK_UPLOAD_FILE, true, ActionRequest.params("file_id", fileId), files, ActionRequest.CODE,
				new HttpResponseEntityCallBack<Integer>() {
					// The decoded code value is dropped; the caller hears only the state, command
					// and response codes and the message.
					public void onResponse(int stateCode, int cmdCode, int code, String msg, Integer result) {
						answer.onResponse(stateCode, cmdCode, code, msg);
					}
				});
	}

	public void getFeedbacks(String page, String size, String lan, int type, HttpResponseEntityCallBack<ArrayList<FeedbackEntity>> callBack) {
		// A negative type sends null in its place, so -1 asks without a type while 0 sends "0".
		ActionRequest.send(this, InterfaceConfig.FEEDBACK_LIST, false, ActionRequest.params("page", page, "size", size, "lan", lan,
				"type", type < 0 ? null : String.valueOf(type)), ActionRequest.list(FeedbackEntity.class), callBack);
	}
}
