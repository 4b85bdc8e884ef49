/*
 * Resolves action names to URLs through a table cached in SharedPreferences. The file used depends
 * on the current root path, so changing cur_path switches tables. On a miss, requetConfigUrl
 * downloads the table asynchronously and looks again, while getInterfaceNoThread downloads it
 * synchronously. Both store the download through saveConfig, which replaces the whole table only
 * on code 0.
 */
package com.renvenix.golo3.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 接口地址表：从服务器根路径 ApplicationConfig.cur_path 下载 接口名→地址 表，按根路径存在本地
 */
public class InterfaceDao {

	/** 配置表在服务器上的路径 */
	public static final String CONFIG_PATH = "/config/interfaces";
	private static final String PREFS = "interface_config";

	/**
	 * 下载整张接口地址表，成功后回调 searchActionSuccess(服务端提示信息)
	 */
	public void requestConfigUrls(Context context, long time, final SearchCallBack callBack) {
		// A null context falls back to the application context stored by ApplicationConfig.
		if (context == null) {
			context = ApplicationConfig.context;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("app_id", ApplicationConfig.APP_ID);
		params.addQueryStringParameter("time", String.valueOf(time));
		new HttpUtils().send(context, HttpRequest.HttpMethod.GET, configUrl(), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A null response or an empty result counts as failure, as does any code
						// other than 0.
						String msg = saveConfig(responseInfo == null ? null : responseInfo.result);
						if (msg != null) {
							callBack.searchActionSuccess(msg);
						} else {
							callBack.searchActionFaile();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.searchActionFaile();
					}
				});
	}

	/**
	 * 查询接口名对应的地址；本地没有时先下载配置表
	 */
	public void requetConfigUrl(final String actionName, final SearchCallBack callBack) {
		// A cached URL is answered at once, on the caller's thread.
		String url = getUrl(actionName);
		if (!TextUtils.isEmpty(url)) {
			callBack.searchActionSuccess(url);
			return;
		}
		// The whole table is downloaded and the name looked up again. A successful download that
		// lacks this name still ends in failure.
		requestConfigUrls(null, System.currentTimeMillis(), new SearchCallBack() {
			@Override
			public void searchActionSuccess(String msg) {
				String url = getUrl(actionName);
				if (TextUtils.isEmpty(url)) {
					callBack.searchActionFaile();
				} else {
					callBack.searchActionSuccess(url);
				}
			}

			@Override
			public void searchActionFaile() {
				callBack.searchActionFaile();
			}
		});
	}

	/**
	 * 在当前线程同步取接口地址，不能在主线程调用；取不到返回 null
	 */
	public String getInterfaceNoThread(String actionName) {
		String url = getUrl(actionName);
		if (TextUtils.isEmpty(url)) {
			try {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("app_id", ApplicationConfig.APP_ID);
				// This synchronous download sends no time parameter, unlike requestConfigUrls.
				saveConfig(new HttpUtils().sendSync(HttpRequest.HttpMethod.GET, configUrl(), params).readString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			url = getUrl(actionName);
		}
		return TextUtils.isEmpty(url) ? null : url;
	}

	private static String configUrl() {
		return ApplicationConfig.cur_path + CONFIG_PATH;
	}

	private static SharedPreferences prefs() {
		// The file name is PREFS followed by the root path's hashCode, so tables saved for another
		// root path are kept but not read.
		return ApplicationConfig.context.getSharedPreferences(PREFS + ApplicationConfig.cur_path.hashCode(),
				Context.MODE_PRIVATE);
	}

	private static String getUrl(String actionName) {
		if (actionName == null) {
			return null;
		}
		return prefs().getString(actionName, null);
	}

	/**
	 * 解析 {code,msg,data:{接口名:地址}}；code 为 0 时存表并返回 msg，否则返回 null
	 */
	private static String saveConfig(String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			// A missing code counts as -1, so it is rejected.
			if (json.optInt("code", -1) != 0) {
				return null;
			}
			// If data is missing this throws before anything is cleared, and the catch returns
			// null with the old table intact.
			JSONObject data = json.getJSONObject("data");
			// clear() in the same editor drops names absent from the new table. Nothing is written
			// until commit, so a failure inside the loop leaves the old table unchanged.
			SharedPreferences.Editor editor = prefs().edit().clear();
			for (Iterator<String> keys = data.keys(); keys.hasNext();) {
				String key = keys.next();
				editor.putString(key, data.getString(key));
			}
			editor.commit();
			// optString gives an empty string rather than null when msg is missing, so a stored
			// table is still reported as success.
			return json.optString("msg");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
