/*
 * Looks up places for a keyword through the Google geocoding JSON API and hands them to one
 * listener. requestSuggestion builds the query, cancels any request still held, and sends a GET.
 * The callback parses the results into SuggestionInfo objects and passes them to notifyResult,
 * which clears the handler and calls the listener. destroy cancels the pending request and drops
 * the listener, so later callbacks reach no one.
 */
package com.renvenix.golo3.map.Business.suggestion;

import android.content.Context;

import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.map.Business.suggestion.model.SuggestionInfo;
import com.renvenix.golo3.map.Business.suggestion.model.SuggestionResult;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 输入建议检索：按关键字（限定城市、靠近给定点）向 Google 地理编码服务查找地点
 */
public class SuggestionSearch {

	private static final String URL_API = "https://maps.googleapis.com/maps/api/geocode/json?";
	private OnGetSuggestionResultListener listener;
	/**
	 * The request in flight; null once a result has been delivered or after destroy.
	 */
	private HttpHandler<String> handler;

	public interface OnGetSuggestionResultListener {
		void onGetSuggestionResult(SuggestionResult result);
	}

	/**
	 * Its fields are package-private and are read directly by requestSuggestion.
	 */
	public static class SuggestionSearchOption {
		String city, keyword;
		LcLatlng location;

		public SuggestionSearchOption city(String city) { this.city = city; return this; }

		public SuggestionSearchOption keyword(String keyword) { this.keyword = keyword; return this; }

		public SuggestionSearchOption location(LcLatlng location) { this.location = location; return this; }
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void requestSuggestion(Context context, SuggestionSearchOption option) {
		Map<String, String> params = new HashMap<String, String>();
		// With a city the address becomes "keyword,city", for example "Main Street,Shenzhen"; with
		// no city it is the keyword alone.
		params.put("address", option.city == null ? option.keyword : option.keyword + "," + option.city);
		if (option.location != null) {
			// 以当前位置附近约 0.5 度为优先范围
			LcLatlng p = option.location;
			// For location (22.5, 114.0) the bounds string is "22.0,113.5|23.0,114.5", a box one
			// degree on each side.
			params.put("bounds", (p.latitude - 0.5) + "," + (p.longitude - 0.5) + "|" + (p.latitude + 0.5) + "," + (p.longitude + 0.5));
		}
		params.put("sensor", "false");
		String url = URL_API + HttpParamsUtils.getParamsByMap(params).trim();
		// Cancels any earlier request first, so a new keyword replaces the one still pending.
		if (handler != null)
			handler.cancel();
		handler = HttpMsgCenter.builder(context).getHttpUtils().send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				List<SuggestionInfo> list = new ArrayList<SuggestionInfo>();
				try {
					// A missing "results" array leaves the list empty, and the listener still
					// receives a non-null result.
					JSONArray results = new JSONObject(responseInfo.result).optJSONArray("results");
					for (int i = 0; results != null && i < results.length(); i++) {
						JSONObject obj = results.getJSONObject(i);
						// getJSONObject throws if an entry has no geometry or location; the catch
						// below then stops the loop, and only the entries read so far are
						// delivered.
						JSONObject loc = obj.getJSONObject("geometry").getJSONObject("location");
						SuggestionInfo info = new SuggestionInfo();
						info.key = obj.optString("formatted_address");
						// The city comes from the request option, not from the response, and is
						// null when no city was given.
						info.city = option.city;
						info.lat = loc.getDouble("lat");
						info.lng = loc.getDouble("lng");
						list.add(info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the try block, so even a parse failure delivers a result, possibly
				// with an empty list.
				notifyResult(new SuggestionResult(list));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure gives the listener null rather than an empty result, so
				// listeners must check for null.
				notifyResult(null);
			}
		});
	}

	private void notifyResult(SuggestionResult result) {
		// Cleared before the callback, so a listener that starts a new request is not affected by
		// this request's handler.
		handler = null;
		if (listener != null)
			listener.onGetSuggestionResult(result);
	}

	public void destroy() {
		// After this, notifyResult finds no listener and does nothing.
		if (handler != null)
			handler.cancel();
		handler = null;
		listener = null;
	}
}
