/*
 * Uses the BaseInterface request path: checkDownload posts the current language to the
 * latest-resource endpoint as text. Its callback starts download only for state code 4 with an
 * http url, and download broadcasts once the file is written.
 */
package com.renvenix.golo3.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.ActionRequest;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.receiver.MultiLanguageReceiver;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.widget.LcResources;

import java.io.File;

/**
 * 检测语言资源包更新: asks the server for the resource pack of the phone's language and, when it names one, downloads
 * it to where LcResources reads it (resources.ap_) and tells MultiLanguageReceiver that it changed.
 */
public class LocaleManager extends BaseInterface {

	public LocaleManager(Context context) {
		super(context);
	}

	public void checkDownload() {
		ActionRequest.send(this, InterfaceConfig.RESOURCE_LATEST, false, ActionRequest.params("lan", LanguageUtils.getLanguage()),
				ActionRequest.TEXT, new HttpResponseEntityCallBack<String>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, String url) {
						// Any other state code, an empty url or one not starting with http leaves
						// the current pack as it is.
						if (stateCode == 4 && !TextUtils.isEmpty(url) && url.startsWith("http")) download(url);
					}
				});
	}

	private void download(String url) {
		File dir = new File(LcResources.getResourcePath());
		// The directory must exist before the file is written into it; an existing resources.ap_
		// there is written over.
		dir.mkdirs();
		new HttpUtils().download(url, new File(dir, "resources.ap_").getPath(), new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// The broadcast goes out only after a finished download; failures are dropped, so
				// another checkDownload call is the only retry.
				context.sendBroadcast(new Intent(MultiLanguageReceiver.ACTION_RESOURCE_DOWNLOAD));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
