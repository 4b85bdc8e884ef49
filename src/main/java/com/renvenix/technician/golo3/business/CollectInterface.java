/*
 * Wraps three server calls, keyed COLLECT_ADD, COLLECT_GET and COLLECT_DELETE in InterfaceConfig.
 * Each method first resolves a base URL through the inherited searchAction. In its success
 * callback it builds the request URL from params and sends it with the inherited http client.
 * Every path ends in one callBack.onResponse call whose first argument is a status: 3 at the start
 * and on transport failure, 4 once the body parses (collectDelete also needs a code key), 5 on a
 * JSONException, and 8 when the URL lookup fails. getCollect also filters the returned items
 * against the static COLLECTS list.
 */
package com.renvenix.technician.golo3.business;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.technician.golo3.business.model.CollectBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectInterface extends BaseInterface {

	/**
	 * 收藏标志
	 */
	public static final List<String> COLLECTS = new ArrayList<String>();

	public CollectInterface(Context context) {
		super(context);
		// COLLECTS is static and shared by every instance, and each construction appends these
		// four values again. getCollect only calls contains on it, so the repeats don't change
		// which item types pass.
		COLLECTS.add("19");
		COLLECTS.add("20");
		COLLECTS.add("21");
		COLLECTS.add("22");
	}

	/**
	 * Sends a POST, with params used both for the URL and for the request body. Every outcome
	 * produces a callback. onFailure gives 3 and searchActionFaile gives 8, both with code -1,
	 * since callers take code 0 for a completed add.
	 */
	public void collectAdd(final Map<String, String> params,
			final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.COLLECT_ADD, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String firstUrl) {
				// Mode 1 is used for both POST calls in this file and 0 for the GET.
				String requestUrl = HttpParamsUtils.getRequestUrl(
						1, firstUrl, params);
				http.send(context, HttpRequest.HttpMethod.POST, requestUrl,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// flag starts as an empty string, so a JSONException reports ""
								// rather than null.
								String flag = "";
								int state = 3;
								JSONMsg json = new JSONMsg();
								try {
									json.decode(new JSONObject(responseInfo.result));
									JSONObject jsonObject = json
											.getJsonObject();
									flag = decodeJsonString(jsonObject, "flag");
									state = 4;
								} catch (JSONException ex) {
									ex.printStackTrace();
									state = 5;
								} finally {
									// Runs whether or not parsing threw. The code and message are
									// whatever decode managed to fill in before any failure.
									callBack.onResponse(state, 0,
											json.getCode(), json.getMsg(), flag);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3,
										0, -1, msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(
						8, 0, -1, null,
						null);
			}
		});
	}

	public void getCollect(final Map<String, String> params,
			final HttpResponseEntityCallBack<List<CollectBean>> callBack) {

		searchAction(InterfaceConfig.COLLECT_GET, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String firstUrl) {
				// Mode 0, and unlike the POST calls no request body is sent.
				String requestUrl = HttpParamsUtils.getRequestUrl(
						0, firstUrl, params);
				http.send(context, HttpRequest.HttpMethod.GET, requestUrl,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								// Created up front so the callback always gets a list on this
								// path. It is empty when nothing matched, and after a
								// JSONException it still holds the items accepted before the
								// error.
								List<CollectBean> collectBeans = new ArrayList<CollectBean>();
								int state = 3;
								JSONMsg json = new JSONMsg();
								try {
									json.decode(new JSONObject(responseInfo.result));
									JSONArray jsonArray = json.getJsonArray();
									if (jsonArray != null && jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											CollectBean collectBean = new CollectBean();

											JSONObject jo = jsonArray.getJSONObject(i);

											// An item without an id still goes on, with collectId
											// left unset.
											if (jo != null
													&& jo.has("id")) {
												collectBean.setCollectId(decodeJsonString(jo, "id"));
											}

											JSONObject collectsJo = null;
											
											// Items with no content key are never added. If
											// content or an array element is not a JSON object,
											// getJSONObject throws and the whole parse ends with
											// state 5.
											if (jo != null && jo.has("content")
													&& jo.getJSONObject("content") != null) {
												collectsJo = jo.getJSONObject("content");

												// Example: a content type of "20" is kept, while
												// "23" skips the item without adding it.
												if (!COLLECTS.contains(decodeJsonString(collectsJo, "type")))
													continue;

												collectBean.setType(decodeJsonString(collectsJo, "type") );
												collectBean.setId(decodeJsonString(collectsJo, "id"));
												collectBean.setAuthor(decodeJsonString(collectsJo, "author"));
												collectBean.setTitle(decodeJsonString(collectsJo, "title"));
												collectBean.setHeadImg(decodeJsonString(collectsJo, "headImg"));
												// Only keys with non-empty values go in, so a
												// missing ext key yields an empty map rather than
												// null.
												Map<String, String> ext = new HashMap<String, String>();
												if (collectsJo.has("ext")
														&& collectsJo
																.getJSONObject("ext") != null) {
													JSONObject jo2 = collectsJo
															.getJSONObject("ext");
													if (!StringUtils.isEmpty(decodeJsonString(jo2, "visit")))
														ext.put("visit", decodeJsonString(jo2, "visit"));
													if (!StringUtils.isEmpty(decodeJsonString(jo2, "replay"))) 
														ext.put("replay", decodeJsonString(jo2, "replay"));
													if (!StringUtils.isEmpty(decodeJsonString(jo2, "is_buy")))
														ext.put("is_buy", decodeJsonString(jo2, "is_buy"));
													if (!StringUtils.isEmpty(decodeJsonString(jo2, "amount")))
														ext.put("amount", decodeJsonString(jo2, "amount"));
													if (!StringUtils.isEmpty(decodeJsonString(jo2, "view")))
														ext.put("view", decodeJsonString(jo2, "view"));

												}
												collectBean.setExt(ext);
												// created is read from the outer item, not from
												// content.
												collectBean.setCreated(decodeJsonString(jo, "created"));
												collectBeans.add(collectBean);
											}
										}

									}
									state = 4;
								} catch (JSONException ex) {
									ex.printStackTrace();
									state = 5;
								} finally {
									callBack.onResponse(state, 0,
											json.getCode(), json.getMsg(), collectBeans);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Passes the library's exception code, where collectAdd passes -1.
								callBack.onResponse(3,
										0, error.getExceptionCode(), msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(
						8, 0, 0, null,
						null);
			}
		});
	}

	/**
	 * Like the other calls, this one reports every outcome. onFailure gives 3, searchActionFaile
	 * gives 8, and the code and message from a parsed response are never passed on.
	 */
	@SuppressWarnings("rawtypes")
	public void collectDelete(final Map<String, String> params,
			final HttpResponseEntityCallBack callback) {
		searchAction(InterfaceConfig.COLLECT_DELETE, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String firstUrl) {
				String requestUrl = HttpParamsUtils.getRequestUrl(1, firstUrl, params);
				// This send overload takes no context, unlike the other two calls.
				http.send(HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								int state = 3;
								try {
									JSONObject jsonObject = new JSONObject(responseInfo.result);
									// Only the presence of a code key sets 4; its value is not
									// checked.
									if (jsonObject != null && jsonObject.length() > 0 && jsonObject.has("code")) {

										state = 4;

									}
								} catch (JSONException ex) {
									ex.printStackTrace();
									// The return doesn't skip finally. A malformed body still
									// triggers the callback, but with state 3 instead of 5.
									return;
								} finally {
									callback.onResponse(state, 0, 0,
											null, null);
								}
							}

							@Override
							public void onFailure(HttpException error,
							String msg) {
								callback.onResponse(3,
										0, error.getExceptionCode(), msg, null);
							}
				});

			}

			@Override
			public void searchActionFaile() {
				callback.onResponse(
						8, 0, 0, null,
						null);
			}
		});

	}
}
