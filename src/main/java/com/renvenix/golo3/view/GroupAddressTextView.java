/*
 * Fills the text with a geocoded address for a latitude and longitude. The coordinates form a key,
 * and a cached answer is shown at once; otherwise the geocoding URL is fetched from the config
 * lookup and then queried over HTTP GET. The first result's formatted address is cached under the
 * key, and it is shown only if the view still holds that key, so a reused row never shows another
 * point's address.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.tools.LanguageUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the street address of a point of a shared trip, looked up with the geocoding service
 * (addresses already found are kept for the next rows).
 */
public class GroupAddressTextView extends TextView {

	/**
	 * Shared by every instance and never emptied. Keys are the two doubles joined by a comma, e.g.
	 * 22.5 and 114.0 give "22.5,114.0".
	 */
	private static final Map<String, String> CACHE = new HashMap<String, String>();
	private String key;

	public GroupAddressTextView(Context context) {
		super(context);
	}

	public GroupAddressTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAddressLoad(final double lat, final double lon, CarGroupShareEntity entity) {
		final String k = lat + "," + lon;
		// Records the point this view now shows; the late HTTP answer is compared against it.
		key = k;
		String cached = CACHE.get(k);
		// Clears the old text at once, so a reused view does not show the previous point while the
		// lookup runs.
		setText(cached == null ? "" : cached);
		if (cached != null)
			return;
		new InterfaceDao().requetConfigUrl(InterfaceConfig.GOOGLE_GEOCODING, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("latlng", k);
				map.put("language", LanguageUtils.getLanguage());
				HttpMsgCenter.builder(getContext()).getHttpUtils().send(HttpRequest.HttpMethod.GET,
						url + (url.contains("?") ? "&" : "?") + HttpParamsUtils.getParamsByMap(map), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> info) {
								try {
									JSONArray results = new JSONObject(info.result).optJSONArray("results");
									// Failed lookups and empty results cache nothing, so the next
									// call for the same point asks again.
									if (results != null && results.length() > 0) {
										String address = results.getJSONObject(0).optString("formatted_address");
										CACHE.put(k, address);
										if (k.equals(key))
											setText(address);
									}
								} catch (Exception e) {
									// an unreadable answer leaves the text empty
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
							}
						});
			}

			@Override
			public void searchActionFaile() {
			}
		});
	}
}
