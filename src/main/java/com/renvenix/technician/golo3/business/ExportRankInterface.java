/*
 * Fetches a ranking list for the SHOP_TECH_RANK key. After searchAction resolves the base URL,
 * getRankData sends a GET with the data type, date type, rank date and the device's time-zone
 * offset in whole hours. It then turns the returned array into RankInfo objects. On the HTTP paths
 * the parsed queryType is echoed as the callback's second argument, so queryType must be an
 * integer string. Status 4 means a parsed body, 5 a JSONException, 3 a transport failure and 8 a
 * failed lookup.
 */
package com.renvenix.technician.golo3.business;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.map.model.RankInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExportRankInterface extends BaseInterface {

	public ExportRankInterface(Context context) {
		super(context);
	}

	public void getRankData(final String dateType, final String queryType, final String rankDate,
			final HttpResponseEntityCallBack<List<RankInfo>> callBack) {
		searchAction(InterfaceConfig.SHOP_TECH_RANK, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String firstUrl) {
				Map<String, String> query = new HashMap<String, String>();
				query.put("data_type", queryType);
				query.put("type", dateType);
				query.put("rank_date", rankDate);
				// getRawOffset is in milliseconds and leaves out daylight saving, and integer
				// division truncates to whole hours. Example: UTC+8 gives 28800000, then 8, then
				// "+8"; UTC-5 gives "-5"; UTC+5:30 gives 19800000, then 5, then "+5"; UTC gives
				// "0".
				int timezone = TimeZone.getDefault().getRawOffset() / 3600 / 1000;
				String hour = "";
				// Only positive offsets need an explicit plus sign, since a negative int carries
				// its own minus when concatenated.
				if (timezone > 0) {
					hour = "+" + timezone;
				} else {
					hour += timezone;
				}
				query.put("tzone", hour);
				String requestUrl = HttpParamsUtils.getRequestUrl(0, firstUrl, query);
				http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg resp = new JSONMsg();
						int status = 3;
						try {
							resp.decode(new JSONObject(responseInfo.result));
							JSONArray jsonA = resp.getJsonArray();
							// Stays null when the array is missing or empty, so the callback can
							// get null rather than an empty list.
							List<RankInfo> datas = null;
							if (jsonA != null && jsonA.length() > 0) {
								datas = new ArrayList<RankInfo>();
								for (int i = 0; i < jsonA.length(); i++) {
									RankInfo info = null;
									JSONObject obj = jsonA.getJSONObject(i);
									// getString throws if data, face_thumb, nick_name, rank or
									// is_master is missing. That ends the parse with status 5 and
									// null data.
									String data = obj.getString("data");
									// Entries whose data is empty, "0" or the literal text "null"
									// are left out of the list.
									if (!TextUtils.isEmpty(data) && !data.equals("0") && !data.equals("null")) {
										info = new RankInfo();
										info.setData(data);
										info.setThumb(obj.getString("face_thumb"));
										info.setNick_name(obj.getString("nick_name"));
										info.setRank(obj.getString("rank"));
										info.setIs_master(obj.getString("is_master"));
										if (obj.has("hongbao_id") && !StringUtils.isEmpty(obj.getString("hongbao_id"))) {

											info.setHongbaoId(obj.getString("hongbao_id"));
											// status is only read when hongbao_id is non-empty,
											// and a value that isn't an integer falls back to 3.
											try {
												info.setStatus(Integer.parseInt(obj.getString("status")));
											} catch (Exception e) {
												info.setStatus(3);
											}
										}

										if (obj.has("user_id"))
											info.setUser_id(obj.getString("user_id"));

										datas.add(info);
									}
								}

							}
							status = 4;
							callBack.onResponse(status, Integer.parseInt(queryType), resp.getCode(), resp.getMsg(), datas);
						} catch (JSONException ex) {
							ex.printStackTrace();
							status = 5;
							callBack.onResponse(status, Integer.parseInt(queryType), 0, null, null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, Integer.parseInt(queryType), 0, msg,
								null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				// Passes 1 as the second argument rather than the parsed queryType.
				callBack.onResponse(8, 1, 0,
						null, null);
			}
		});
	}

}
