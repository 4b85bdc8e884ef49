/*
 * Uploads one file through ActionRequest as a multipart POST, sending the type as a form field and
 * the file under the key "file".
 */
package com.renvenix.golo3.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.ActionRequest;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import java.io.File;
import java.util.Collections;

import org.json.JSONObject;

/**
 * 公共接口：文件上传
 */
public class CommonInterfaces extends BaseInterface {

	public CommonInterfaces(Context context) {
		super(context);
	}

	/** 上传一个文件，结果为文件地址（data.url） */
	public void uploadFile(String type, String path, HttpResponseEntityCallBack<String> callBack) {
		// The reader takes data.url when the decoded data object has it and falls back to the raw
		// data text otherwise. ActionRequest adds the file only if it exists, so a missing path
		// sends the form without it.
		ActionRequest.send(this, InterfaceConfig.POST_FILE, true, ActionRequest.params("type", type),
				Collections.singletonMap("file", new File(path)), new ActionRequest.Reader<String>() {
					public String read(JSONMsg msg) {
						JSONObject data = msg.getJsonObject();
						return data != null && data.has("url") ? data.optString("url") : msg.getData();
					}
				}, callBack);
	}
}
