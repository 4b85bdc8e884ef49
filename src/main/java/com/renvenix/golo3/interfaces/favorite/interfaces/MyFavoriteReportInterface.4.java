package com.renvenix.golo3.interfaces.favorite.interfaces;
import android.text.TextUtils;

import com.renvenix.golo3.business.R;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.http.SignUtils;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavBaseEntity;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventFilter;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.EventManager;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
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

/**
 * Each request method first resolves its endpoint through searchAction with an InterfaceConfig
 * key, and reports a failed lookup with status 8.
 */
public class MyFavoriteReportInterface extends BaseInterface {

/*
 * 体检报告接口
 */

	/**
	 * 删除报告
	 * @param reportId
	 * @param enabled
	 * @param callback 回调信息主体
	 */
	public void deleteReport(final String reportId, final boolean enabled, final HttpResponseEntityCallBack<String> callback) {
		// Status codes passed to the callback: 4 is success, 7 is a nonzero server code with its
		// "msg", 6 is a parse exception, 3 is an HTTP failure with the exception code, and 8 is a
		// failed URL lookup.
		String urlKey = InterfaceConfig.REPORT_DELETE;
		searchAction(urlKey, new SearchCallBack() {
			
			@Override
				public void searchActionSuccess(String str) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("user_id", ApplicationConfig.getUserId());
					map.put("app_id", ApplicationConfig.APP_ID);
					map.put("ver", ApplicationConfig.APP_VERSION);
					map.put("id", reportId);
					// Signed GET. user_id, app_id, ver, id and action all go into the signature.
					String urlstr = getUrl(str, map, true).toString();
					http.send(HttpRequest.HttpMethod.GET, urlstr,
							new RequestCallBack<String>() {
	
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									StringBuffer tips = new StringBuffer();
									FavBaseEntity mFavBaseEntity = new FavBaseEntity();
									try {
				
										JSONObject res = new JSONObject(responseInfo.result);
										if (res != null) {
											if (res.has("code")) {
												// 获取当前返回验证码
												mFavBaseEntity.setCode(res
														.getInt("code"));
												// A response without a "code" key reaches neither
												// branch, so no callback is invoked.
												if (mFavBaseEntity.getCode() == 0) { // 成功
													// 执行成功操作
													callback.onResponse(4, 0, 0, null, null);
												} else { // 请求失败
													// 获取错误返回错误消息
													if (res.has("msg")) {
														tips.append(res.getString("msg"));
													}
													callback.onResponse(7, 0, 0, tips.toString(), null);
												}
				
											}
				
										} else {
											callback.onResponse(7, 0, 0, context.getResources()
													.getString(
															R.string.unknown_err1), null);
										}
				
									} catch (Exception e) { // 异常操作
										e.printStackTrace();
										callback.onResponse(6, 0, 0, null, null);
									}
								}
	
								@Override
								public void onFailure(HttpException error, String msg) {
									callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
								}
							});
				}
			
			@Override
				public void searchActionFaile() {
					callback.onResponse(8, 0, 0, null, null);
				}
			});
	}
	
	/**
	 * 删除报告
	 * @param id 报告id
	 * @param type 报告类型
	 * @param callBack
	 */
	public void deleteReport(final String id,final String type, final HttpResponseCallBack callBack){
		// This variant does not sign and adds "type" only when it is non-empty.
		String urlKey = InterfaceConfig.REPORT_DEL_REPORT;
		searchAction(urlKey, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				if(!CommonUtils.isEmpty(type)){
					map.put("type", type);
				}		
				String urlStr = HttpParamsUtils.getRequestUrl(0, url, map);
				
				http.send(context, HttpRequest.HttpMethod.GET, urlStr, new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The code stays 5 if the body is not valid JSON. It becomes 4 once
						// decoding succeeds, whatever the server's own code is; that code and its
						// message are passed as the third and fourth arguments.
						int code = 5;
						JSONMsg jsonMsg =new JSONMsg();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							jsonMsg.decode(jsonObject);
							code = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callBack.onResponse(code, 0, jsonMsg.getCode(), jsonMsg.getMsg());
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						error.printStackTrace();
						// Failures in this variant always pass -1 as the server code.
						callBack.onResponse(3, 0, -1, "delete Report fail.{"+msg+"}");
					}
				});
				
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search url fail.");
			}
		});
	}
	

	/**
	 * 解析内置的示例报告列表数据，不请求服务器。
	 */
	public void getExperienceReportList(final HttpResponseEntityCallBack<List<ReportItem>> callback){
		
		
	

			// This is built-in sample data, so the callback runs synchronously on the caller's
			// thread and no request is made.
			String json="{\"code\":0,\"msg\":\"\",\"data\":[{\"type\":\"1\",\"id\":\"858405\","

					+ "\"examination_time\":\"2015-08-11 18:02:39\",\"score\":\"30\",\"post_id\""

					+ ":\"176429\",\"post_num\":0,\"url\":\"http:\\/\\/sample-host.example:8008\\/application\\/?action=report_site.query_new&param=ODU4NDA1\","

					+ "\"serial_no\":\"966890003212\",\"mine_car_plate_num\":\"京ERYY\",\"car_type_name\":\"进口菲亚特\",\"car_logo\":\"http:\\/\\/sample-host.example:8008\\/res\\/auto_logos\\/37.png\"}"

					+ ",{\"type\":\"1\",\"id\":\"858404\",\"examination_time\":\"2015-08-11 17:55:55\",\"score\":\"30\","

					+ "\"post_id\":\"176428\",\"post_num\":12,\"url\":\"http:\\/\\/sample-host.example:8008\\/application\\/?action=report_site.query_new&param=ODU4NDA0\""

					+ ",\"serial_no\":\"966890003212\",\"mine_car_plate_num\":\"京ERYY\",\"car_type_name\":\"进口菲亚特\",\"car_logo\":\"http:\\/\\/sample-host.example:8008\\/res\\/auto_logos\\/37.png\"}"

					+ ",{\"type\":\"1\",\"id\":\"858403\",\"examination_time\":\"2015-08-11 17:54:17\",\"score\":\"100\""

					+ ",\"post_id\":\"176427\",\"post_num\":0,\"url\":\"http:\\/\\/sample-host.example:8008\\/application\\/?action=report_site.query_new&param=ODU4NDAz\""

					+ ",\"serial_no\":\"966890003212\",\"mine_car_plate_num\":\"京ERYY\",\"car_type_name\":\"进口菲亚特\",\"car_logo\":\"http:\\/\\/sample-host.example:8008\\/res\\/auto_logos\\/37.png\"}]"

					+ ",\"trace\":\"report_service.query_list_report , 0.55574798583984\"}";

			

				StringBuffer msg = new StringBuffer();

				List<ReportItem> data = new ArrayList<ReportItem>();

				try {

					// 对返回数据进行解析

					JSONObject res = new JSONObject(json);

					if (res != null) {

						if (res.has("code")) {

							// 获取当前返回验证码

							if (res.getString("code") != null

									&& "0".equals(res.getString("code").trim())) {

								// 执行成功操作

								// 获取返回json数组

								if (res.has("data") && res.getJSONArray("data") != null) {

									JSONArray arr = res.getJSONArray("data");

									if (arr != null && arr.length() > 0) {

										// 返回信息对象列表

										for (int i = 0; i < arr.length(); i++) {

											// 获取信息对象

											JSONObject item = arr.getJSONObject(i);

											ReportItem entity = new ReportItem();

											// The entity is added before its fields are set. If a
											// later field throws, the partly filled entity stays
											// in the list.
											data.add(entity);

											if (item.has("id")) { // id

												entity.setId(item.getString("id") + "");

											}

											if (item.has("examination_time")) {

												entity.setExamination_time(item.getString(

														"examination_time"));

											}

											if (item.has("type")) {

												// "type" arrives as a string and is parsed
												// explicitly. A non-numeric value throws
												// NumberFormatException, which the catch below
												// handles.
												entity.setType(Integer

														.parseInt(item.getString("type")));

											}

											if (item.has("mine_car_plate_num")) {

												entity.setMine_car_plate_num(item

														.getString("mine_car_plate_num"));

											}

											if (item.has("url")) {

												entity.setUrl(item.getString("url"));

											}

											if (item.has("car_logo")) {

												entity.setCar_logo(item.getString("car_logo"));

											}

											if (item.has("post_id")) {

												entity.setPost_id(item.getString("post_id"));

											}
											
											if (item.has("post_num")) {

												entity.setPost_num(item.getString("post_num"));

											}
											
											if (item.has("score")) {

												// org.json's getInt also accepts numeric strings
												// such as "30".
												entity.setScore(item.getInt("score"));

											}

										}

									}

								}

							} else {

								// 获取错误返回错误消息

								if (res.has("msg")) {

									msg.append(res.getString("msg"));

								}

							}

						}

					} else {

						msg.append(context.getResources().getString(

								R.string.unknown_err1));

					}

				} catch (Exception e) { // 异常操作

					e.printStackTrace();

					msg.append(context.getResources().getString(R.string.parser_err));

				} finally {

					// The outcome depends only on whether any item was collected. A parse error
					// after at least one item still reports 4 with the partial list, and the error
					// message is dropped. An empty "data" array reports 7 with an empty message.
					if (data != null && data.size() > 0) {

						// 请求成功且已经获取到有效数据

						// 开始通知调度器

						callback.onResponse(4, 0, 0, null,

								data);

					} else { // 请求失败

						// 开始通知调度器

						callback.onResponse(

								7, 0, 0, msg.toString(),

								null);

					}

				}

			

		

	}
	/**
	 * Method getReportList.查询体检报告列表
	 * @param reportId 报告序列号
	 * @param car_id   车辆序列号
	 * @param serial_no  终端序列号
	 * @param type  报告类型
	 * @param page    页码
	 * @param size    每页条数
	 * @param enabled    
	 * @param n_type 体检报告类型
	 * @param callback void 
	 */
	public void getReportList(final String reportId, final String car_id, final String serial_no, final String type, final String page, final String size, final boolean enabled, final String n_type, final HttpResponseEntityCallBack<List<ReportItem>> callback) {
		String urlKey = InterfaceConfig.REPORT_RUERY_LIST_REPORT;
		searchAction(urlKey, new SearchCallBack() {// 搜索URL成功
					@Override
				public void searchActionSuccess(String str) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("page", page);
					map.put("size", size);
					// page and size are always sent. The other filters are added only when
					// non-empty, so an empty string means "no filter".
					if(!TextUtils.isEmpty(reportId)){
						map.put("id", reportId);
					}
					if(!TextUtils.isEmpty(car_id)){
						map.put("car_id", car_id);
					}
					if(!TextUtils.isEmpty(serial_no)){
						map.put("serial_no", serial_no);
					}
					if(!TextUtils.isEmpty(type)){
						map.put("type", type);
					}
					if(!TextUtils.isEmpty(n_type)){
						map.put("n_type", n_type);
					}
					String urlStr = HttpParamsUtils.getRequestUrl(
							0, str, map);
					http.send(HttpRequest.HttpMethod.GET, urlStr,
							new RequestCallBack<String>() {
	
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									// 结果集信息主体
									StringBuffer msg = new StringBuffer();
									// ...信息列表
									List<ReportItem> data = new ArrayList<ReportItem>();
									try {
										// JSON即为收到的返回
										// 对返回数据进行解析
										JSONObject res = new JSONObject(responseInfo.result);	
										
										// Logs the raw response body before it is checked.
										GoloLog.d("golo", "getReportList data: "
												+ (responseInfo.result), null);
										if (res != null) {
											if (res.has("code")) {
												// 获取当前返回验证码
												if (res.getString("code") != null
														&& "0".equals(res
																.getString("code")
																.trim())) { // 成功
													// 执行成功操作
													// 获取返回json数组
													if (res.has("data")
															&& res.getJSONArray("data") != null) {
														 JSONArray arr = res.getJSONArray("data");
														 
														
														if (arr != null
																&& arr.length() > 0) {
															// 返回信息对象列表
															for (int i = 0; i < arr
																	.length(); i++) {
																// 获取信息对象
																JSONObject item = arr.getJSONObject(i);
																
																ReportItem entity = new ReportItem();
																data.add(entity);
																if (item.has("id")) { // id
																	entity.setId(item.getString("id") + "");
																}
																if (item.has("examination_time")) {
																	entity.setExamination_time(item.getString("examination_time"));
																}
																if (item.has("type")) {
																	entity.setType(Integer.parseInt(item.getString("type")));
																}
																if (item.has("mine_car_plate_num")) {
																	entity.setMine_car_plate_num(item.getString("mine_car_plate_num"));
																}
																if (item.has("url")) {
																	entity.setUrl(item.getString("url"));
																}
																if (item.has("car_logo")) {
																	entity.setCar_logo(item.getString("car_logo"));
																}
																if (item.has("post_id")) {
																	entity.setPost_id(item.getString("post_id"));
																}
																
																if (item.has("post_num")) {
																	entity.setPost_num(item.getString("post_num"));
																}
																if (item.has("score")) {
																	entity.setScore(item.getInt("score"));
																}
															}// end for
														}// 长度大于0
													}// end 信息列表
												} else {
													// 请求失败
													// 获取错误返回错误消息
													if (res.has("msg")) {
														msg.append(res
																.getString("msg"));
													}
												}
											}
										} else {
											msg.append(context.getResources()
													.getString(
															R.string.unknown_err1));
										}
									} catch (Exception e) { // 异常操作
										e.printStackTrace();
										msg.append(context.getResources()
												.getString(R.string.parser_err));
									} finally {
										// As in getExperienceReportList, success means a non-empty
										// list. An empty result and an error are both reported as
										// 7, told apart only by the message.
										if (data != null && data.size() > 0) {
											// 请求成功且已经获取到有效数据
											// 开始通知调度器
											callback.onResponse(
													4, 0,
													0, null, data);
										} else { // 请求失败
											// 开始通知调度器
											callback.onResponse(
													7, 0, 0,
													msg.toString(), null);
										}
									}
								}
	
								@Override
								public void onFailure(HttpException error, String msg) {
									callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
								}	
							});
				}	
				@Override
					public void searchActionFaile() {
						callback.onResponse(8, 0, 0, null, null);
					}
				});
	}
	
	
	/**
	 * 体检报告搜索
	 * @param words 关键字
	 * @param page
	 * @param size
	 * @param enabled
	 * @param listener
	 */
	public void searchReport(final String words, final String page, final String size, final boolean enabled, final EventListener listener) {
		String urlKey = InterfaceConfig.REPORT_SEARCH;
		EventFilter filter = new EventFilter(urlKey, 0);
		// The listener is registered before the URL lookup, so it also receives the lookup-failure
		// event. Every event from this method uses key REPORT_SEARCH with id 0, which matches this
		// filter.
		EventManager.getInstance().addEventListener(filter, listener);
		searchAction(InterfaceConfig.REPORT_SEARCH, new SearchCallBack() {
			@Override
				public void searchActionSuccess(String str) {
					String[] urlStrs = getUrlAndAction(str);
					RequestParams params = new RequestParams();
					Map<String, String> map = new HashMap<String, String>();
					map.put("user_id", ApplicationConfig.getUserId());
					map.put("app_id", ApplicationConfig.APP_ID);
					map.put("ver", ApplicationConfig.APP_VERSION);
					map.put("words", words);
					map.put("page", page);
					map.put("size", size);
					map.put("action", urlStrs[1]);
					// The signature is computed over the same map whose values are sent as query
					// parameters below. Sign is not part of its own input.
					String sign = SignUtils.getSign(ApplicationConfig.getUserToken(), map);
					params.addQueryStringParameter("user_id", ApplicationConfig.getUserId());
					params.addQueryStringParameter("app_id", ApplicationConfig.APP_ID);
					params.addQueryStringParameter("ver", ApplicationConfig.APP_VERSION);
					params.addQueryStringParameter("sign", sign);
					params.addQueryStringParameter("page", page);
					params.addQueryStringParameter("size", size);
					params.addQueryStringParameter("words", words);
					params.addQueryStringParameter("action", urlStrs[1]);
					// Sent as POST to the URL without its action part; all parameters, action
					// included, travel in the query string.
					http.send(HttpRequest.HttpMethod.POST, urlStrs[0], params,
							new RequestCallBack<String>() {	
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									// 信息...
									StringBuffer msg = new StringBuffer();
									// ...信息列表
									List<ReportItem> data = new ArrayList<ReportItem>();
									try {
										// JSON即为收到的返回
										// 对返回数据进行解析
										JSONObject res = new JSONObject(responseInfo.result);
										if (res != null) {
											if (res.has("code")) {
												// 获取当前返回验证码
												if (res.getString("code") != null
														&& "0".equals(res
																.getString("code")
																.trim())) { // 成功
													// 执行成功操作
													// 获取返回json数组
													if (res.has("data")
															&& res.getJSONArray("data") != null) {
														 JSONArray arr = res.getJSONArray("data");
														if (arr != null
																&& arr.length() > 0) {
															// 返回信息对象列表
															for (int i = 0; i < arr.length(); i++) {
																// 获取信息对象
																JSONObject item = arr.getJSONObject(i);
																
																ReportItem entity = new ReportItem();
																data.add(entity);
																// Only id, examination_time, type, plate number and
																// url are read here. car_logo, post_id, post_num and
																// score stay unset in search results.
																if (item.has("id")) { // id
																	entity.setId(item.getString("id") + "");
																}
																if (item.has("examination_time")) {
																	entity.setExamination_time(item.getString("examination_time"));
																}
																if (item.has("type")) {
																	entity.setType(Integer.parseInt(item.getString("type")));
																}
																if (item.has("mine_car_plate_num")) {
																	entity.setMine_car_plate_num(item.getString("mine_car_plate_num"));
																}
																if (item.has("url")) {
																	entity.setUrl(item.getString("url"));
																}
															}// end for
														}// 长度大于0
													}// end 信息列表
												} else { // 请求失败
													// 获取错误返回错误消息
													if (res.has("msg")) {
														msg.append(res
																.getString("msg"));
													}
												}
											}
										} else {
											msg.append(context.getResources()
													.getString(
															R.string.unknown_err1));
										}
									} catch (Exception e) { // 异常操作
										e.printStackTrace();
										msg.append(context.getResources()
												.getString(R.string.parser_err));
									} finally {
										if (data != null && data.size() > 0) {
											// 请求成功且已经获取到有效数据
											// 开始通知调度器
											Event<List<ReportItem>> event = new Event<List<ReportItem>>(urlKey, 0);
											event.setResult(data);
											event.setStatusCode(4);
											EventManager.getInstance().postEvent(event);
										} else { // 请求失败
											// 开始通知调度器
											Event<String> event = new Event<String>(urlKey, 0);
											event.setResult(msg.toString());
											event.setStatusCode(3);
											EventManager.getInstance().postEvent(event);
										}
									}
								}	
							@Override
								public void onFailure(HttpException error,
										String msg) {
									Event<String> event = new Event<String>(urlKey, 0);
									// Only HTTP failures set the cmd code, to the exception code.
									// Parse failures and lookup failures leave it unset.
									event.setCmdCode(error.getExceptionCode());
									event.setResult(msg);
									event.setStatusCode(3);
									EventManager.getInstance().postEvent(event);
								}
							});
				}
				@Override
				public void searchActionFaile() {
					Event<String> event = new Event<String>(urlKey, 0);
					event.setResult("find url err");
					event.setStatusCode(3);
					EventManager.getInstance().postEvent(event);
				}
			});
	}

	private StringBuilder getUrl(String url, Map<String, String> map, boolean needSign) throws IllegalArgumentException {
		String[] urlstrs = getUrlAndAction(url);
		String action = urlstrs[1];
		if (action == null) {
			throw new IllegalArgumentException("Url is null");
		}
		// The action is put into the map before signing, so the signature covers it. This also
		// adds an "action" entry to the caller's map.
		map.put("action", action);
		StringBuilder allUrl = new StringBuilder(urlstrs[0]);
		if (needSign) {
			String sign = SignUtils.getSign(ApplicationConfig.getUserToken(), map);
			// The sign parameter always comes first. With needSign the result reads
			// "base?sign=S&k1=v1&k2=v2"; without it, "base?k1=v1&k2=v2".
			allUrl.append("?sign=").append(sign);
		}
		// The remaining parameters follow HashMap iteration order and are appended without URL
		// encoding, so values are sent as given.
		List<String> properties = new ArrayList<String>(map.keySet());
		if (properties.size() > 0) {
			if (needSign) allUrl.append("&");
			else allUrl.append("?");
			String key, value;
			for (int i = 0; i < properties.size(); i++) {
				key = properties.get(i);
				value = map.get(key);
				if (i == properties.size()-1)
					allUrl = allUrl.append(key + "=" + value);
				else 
					allUrl = allUrl.append(key + "=" + value + "&");
			}
		}
		return allUrl;
	}

	private String getAction(String url) {
		// Returns the text after the first "?action=", or null for a null URL.
		return url != null ? url.split("\\?action=")[1]:null;
	}

	private String[] getUrlAndAction(String url) throws IllegalArgumentException {
		String[] urlstrs = null;
		urlstrs = url.split("\\?action=");
		if (urlstrs == null || urlstrs.length != 2)
			throw new IllegalArgumentException("action is null");
		return urlstrs;
	}
}
