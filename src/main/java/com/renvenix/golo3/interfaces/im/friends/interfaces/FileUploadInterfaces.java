/*
 * Lets callers upload a flat list of image paths plus an optional voice recording by adapting them
 * to ActivityInterfaces, which does the upload. Each path becomes its own one-element group, and
 * the uploader's result comes back unchanged through the caller's callback.
 */
package com.renvenix.golo3.interfaces.im.friends.interfaces;

import android.content.Context;

import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.interfaces.event.interfaces.ActivityInterfaces;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 上传图片与语音，汇总成 {"img":[[thumb,url],...],"voice":[{"url":..,"time":..}]}
 */
public class FileUploadInterfaces extends BaseInterface {

	/** 收到汇总对象；无文件或上传失败时为 null */
	public interface UpLoadFileCallBack {
		void onResult(JSONObject json);
	}

	private final ActivityInterfaces uploader;

	public FileUploadInterfaces(Context context) {
		super(context);
		uploader = new ActivityInterfaces(context);
	}

	/** 每个图片路径（或已有地址）单独一组上传 */
	public void getExtendsParams(List<String> images, File voiceFile, String voiceLong, final UpLoadFileCallBack callBack) {
		List<List<String>> groups = new ArrayList<List<String>>();
		// A null image list adds no groups instead of failing; a path given twice becomes two
		// groups.
		if (images != null)
			for (String image : images)
				groups.add(Collections.singletonList(image));
		uploader.getExtendsParams(groups, voiceFile, voiceLong, new ActivityInterfaces.UpLoadFileCallBack() {
			public void onResult(JSONObject json) {
				callBack.onResult(json);
			}
		});
	}
}
