package com.renvenix.golo3.interfaces.car.archives.interfaces;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.ExaminationInfo;
import com.renvenix.golo3.interfaces.car.archives.model.InsuredUnits;
import com.renvenix.golo3.interfaces.car.archives.model.RemindFriendDefine;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爱车档案
 */
public class CarArchivesInterface extends BaseInterface {

	/**
	 * 获取体验检测最新检测信息
	 */
	public void getExperienceExaminationInfo(
			final HttpResponseEntityCallBack<ExaminationInfo> callBack) {
				
		// 固定的体验数据
		String body = "{\"id\":\"520565\",\"score\":30,\"car_num\":\"京00011\",\"conclusion\":\"您的爱车检测到严重故障，车况很差，不宜继续行驶，否则对车辆造成更严重损伤，建议立即维修，确保安全。\",\"examination_time\":\"2015-05-12 14:46:56\",\"car_id\":1111651,\"url\":\"http:\\/\\/api.example\\/?action=report_site.query_new&param=NTIwNTY1\"}";
		
		ExaminationInfo expObj = null;

		// For this fixed body statusCode ends at 4. Code is never read from the body and stays 0.
		int statusCode = 0;
		int code = 0;
		try {

			JSONObject jsonObject = new JSONObject(body);

			if (jsonObject != null) {

				expObj = new ExaminationInfo();
				
				// Each optional field is copied only when its key is present and its value is
				// non-empty. Otherwise the setter is never called.
				if (jsonObject.has("examination_time")) {
					if (CommonUtils.isEmpty(jsonObject.getString("examination_time")))
						;
					else {
						expObj.setExamination_time(jsonObject.getString("examination_time"));
					}
				}
				if (jsonObject.has("url")) {
					if (CommonUtils.isEmpty(jsonObject.getString("url")))
						;
					else {
						expObj.setUrl(jsonObject.getString("url"));
					}
				}
				if (jsonObject.has("score")) {
					if (CommonUtils.isEmpty(jsonObject.getString("score")))
						;
					else {
						// getString first rejects an empty value. getInt then accepts a number or
						// a numeric string and throws on anything else, which ends parsing of the
						// whole object.
						expObj.setScore(jsonObject.getInt("score"));
					}
				}
				if (jsonObject.has("conclusion")) {
					if (CommonUtils.isEmpty(jsonObject.getString("conclusion")))
						;
					else {
						expObj.setConclusion(jsonObject.getString("conclusion"));
					}
				}
				if (jsonObject.has("car_num")) {
					if (CommonUtils.isEmpty(jsonObject.getString("car_num")))
						;
					else {
						expObj.setCar_plate_num(jsonObject.getString("car_num"));
					}
				}
				if (jsonObject.has("car_id")) {
					if (CommonUtils.isEmpty(jsonObject.getString("car_id")))
						;
					else {
						// car_id arrives as a number but is kept in its string form, e.g. 1111651
						// becomes "1111651".
						expObj.setCar_mine_id(jsonObject.getString("car_id"));
					}
				}
				if (jsonObject.has("id")) {
					if (CommonUtils.isEmpty(jsonObject.getString("id")))
						;
					else {
						expObj.setId(jsonObject.getInt("id"));
					}
				}
				if (jsonObject.has("hongbao")) {
					if (CommonUtils.isEmpty(jsonObject.getString("hongbao")))
						;
					else {
						expObj.setHongbao(jsonObject.getString("hongbao"));
					}
				}
				if (jsonObject.has("fault_count")) {
					if (CommonUtils.isEmpty(jsonObject.getString("fault_count")))
						;
					else {
						expObj.setFaultCount(jsonObject.getInt("fault_count"));
					}
				}
			}
			statusCode = 4;
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs exactly once, whatever happens above. It sends status 4 with the parsed object,
			// or status 0 and code 0 if parsing threw, and in that case expObj may be only partly
			// filled.
			callBack.onResponse(statusCode, 0, code, null, expObj);
		}
	}

	/**
	 * 最新检测信息
	 */
	public void getExaminationInfo(final String serial_no,final String report_id, 
			final HttpResponseEntityCallBack<ExaminationInfo> callBack) {
		searchAction(InterfaceConfig.REPORT_LAST_EXAMINATION,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String url) {
						HashMap<String, String> params = new HashMap<String, String>();
						// A null or empty serial_no or report_id is left out of the query rather
						// than sent blank.
						if (!StringUtils.isEmpty(serial_no)) {
							params.put("serial_no", serial_no);
						}
						if (!StringUtils.isEmpty(report_id)) {
							params.put("report_id", report_id);
						}
						
						url = HttpParamsUtils.getRequestUrl(
								0, url, params);

						http.send(context, HttpRequest.HttpMethod.GET, url,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {

										/** 返回值 */
										String body = responseInfo.result;
										JSONMsg json = new JSONMsg();
										ExaminationInfo expObj = null;

										// These defaults stand when the body fails to parse:
										// status 5 and code -1. Status 3 is kept for transport and
										// lookup failures.
										int statusCode = 5;
										int code = -1;
										String msg = null;

										try {
											json.decode(new JSONObject(body));
											JSONObject jsonObject = json.getJsonObject();
											if (jsonObject != null) {

												expObj = new ExaminationInfo();
												
												if (jsonObject.has("examination_time")) {
													if (CommonUtils.isEmpty(jsonObject.getString("examination_time")))
														;
													else {
														expObj.setExamination_time(jsonObject.getString("examination_time"));
													}
												}
												if (jsonObject.has("url")) {
													if (CommonUtils.isEmpty(jsonObject.getString("url")))
														;
													else {
														expObj.setUrl(jsonObject.getString("url"));
													}
												}
												if (jsonObject.has("score")) {
													if (CommonUtils.isEmpty(jsonObject.getString("score")))
														;
													else {
														expObj.setScore(jsonObject.getInt("score"));
													}
												}
												if (jsonObject.has("conclusion")) {
													if (CommonUtils.isEmpty(jsonObject.getString("conclusion")))
														;
													else {
														expObj.setConclusion(jsonObject.getString("conclusion"));
													}
												}
												if (jsonObject.has("car_num")) {
													if (CommonUtils.isEmpty(jsonObject.getString("car_num")))
														;
													else {
														expObj.setCar_plate_num(jsonObject.getString("car_num"));
													}
												}
												if (jsonObject.has("car_id")) {
													if (CommonUtils.isEmpty(jsonObject.getString("car_id")))
														;
													else {
														expObj.setCar_mine_id(jsonObject.getString("car_id"));
													}
												}
												if (jsonObject.has("id")) {
													if (CommonUtils.isEmpty(jsonObject.getString("id")))
														;
													else {
														expObj.setId(jsonObject.getInt("id"));
													}
												}
												if (jsonObject.has("hongbao")) {
													if (CommonUtils.isEmpty(jsonObject.getString("hongbao")))
														;
													else {
														expObj.setHongbao(jsonObject.getString("hongbao"));
													}
												}
												if (jsonObject.has("fault_count")) {
													if (CommonUtils.isEmpty(jsonObject.getString("fault_count")))
														;
													else {
														expObj.setFaultCount(jsonObject.getInt("fault_count"));
													}
												}
											}

											// Code and message are read only after every field has
											// been parsed. A JSONException leaves code at -1 and
											// msg null, but any partly built expObj is still
											// passed on.
											code = json.getCode();
											msg = json.getMsg();

											statusCode = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {

											callBack.onResponse(statusCode, 0, code, msg,expObj);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// The HttpException and its message are dropped. Callers
										// see only status 3 and code -1.
										callBack.onResponse(
												3, 0,
												-1, null, null);
									}

								});
					}

					@Override
					public void searchActionFaile() {
						// A lookup failure reports the same values as a network failure, so
						// callers cannot tell the two apart.
						callBack.onResponse(3, 0, -1,
								null, null);
					}
				});

	}

	/**
	 * 获取保险公司
	 * @param callBack
	 */
	public void getInsuredUnits(final HttpResponseEntityCallBack<List<InsuredUnits>> callBack) {
		searchAction(InterfaceConfig.MINE_CAR_QUERY_INSURANCE_COMPANY_LIST,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String url) {
						url = HttpParamsUtils.getRequestUrl(
								0, url, null);

						http.send(context, HttpRequest.HttpMethod.GET, url,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {

										/** 返回值 */
										String body = responseInfo.result;
										JSONMsg json = new JSONMsg();
										List<InsuredUnits> list = null;

										int statusCode = 5;
										int code = -1;
										String msg = null;

										try {
											json.decode(new JSONObject(body));
											JSONArray jsonArray = json
													.getJsonArray();
											// When the response has no array, the callback gets a
											// null list with status 4. An empty array gives an
											// empty list.
											if (jsonArray != null) {

												list = new ArrayList<InsuredUnits>();

												for (int i = 0; i < jsonArray
														.length(); i++) {
													// getJSONObject throws if an element is not an
													// object, which fails the whole response with status
													// 5.
													JSONObject jsonObject = jsonArray
															.getJSONObject(i);
													InsuredUnits insure = new InsuredUnits();

													if (jsonObject.has("company_id")) {
														if (CommonUtils
																.isEmpty(jsonObject
																		.getString("company_id")))
															;
														else {
															insure.setCompany_id(jsonObject
																	.getString("company_id"));
														}
													}
													if (jsonObject
															.has("company_name")) {
														if (CommonUtils
																.isEmpty(jsonObject
																		.getString("company_name")))
															;
														else {
															insure.setCompany_name(jsonObject
																	.getString("company_name"));
														}
													}
													if (jsonObject.has("phone")) {
														if (CommonUtils
																.isEmpty(jsonObject
																		.getString("phone")))
															;
														else {
															insure.setPhone(jsonObject
																	.getString("phone"));
														}
													}
													if (jsonObject.has("company_desc")) {
														if (CommonUtils
																.isEmpty(jsonObject
																		.getString("company_desc")))
															;
														else {
															insure.setCompany_desc(jsonObject
																	.getString("company_desc"));
														}
													}

													// Each element is added even when none of its fields
													// are present, leaving those fields unset.
													list.add(insure);
												}
											}

											code = json.getCode();
											msg = json.getMsg();

											statusCode = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {

											// Called exactly once per response, including after a
											// parse error, when list may hold only the elements
											// read before the failure.
											callBack.onResponse(statusCode, 0, code, msg, list);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										callBack.onResponse(
												3, 0,
												-1, null, null);
									}

								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3, 0, -1,
								null, null);
					}
				});
	}

	
	/**
	 * 提醒好友设置
	 * @param callBack
	 */
	public void GettingRemindFriend(final long car_id,final String serial_no,final String language,
			final HttpResponseEntityCallBack<List<RemindFriendDefine>> callBack) {
		searchAction(InterfaceConfig.WARNING_GET_REMIND_FRIEND_DEFINE,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String url) {
						
						HashMap<String, String> urlParams = new HashMap<String, String>();
						urlParams.put("car_id", String.valueOf(car_id));
						// Unlike in getExaminationInfo, serial_no and language are put here even
						// when null or empty.
						urlParams.put("serial_no", serial_no);
						urlParams.put("language", language);
						
						url = HttpParamsUtils.getRequestUrl(
								0, url, urlParams);

						http.send(context, HttpRequest.HttpMethod.GET, url,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {

										/** 返回值 */
										String body = responseInfo.result;
										JSONMsg json = new JSONMsg();
										List<RemindFriendDefine> list = null;

										int statusCode = 5;
										int code = -1;
										String msg = null;

										try {
											json.decode(new JSONObject(body));
											JSONArray jsonArray = json
													.getJsonArray();
											if (jsonArray != null) {

												list = new ArrayList<RemindFriendDefine>();

												for (int i = 0; i < jsonArray
														.length(); i++) {
													JSONObject jsonObject = jsonArray
															.getJSONObject(i);
													RemindFriendDefine rmObj = new RemindFriendDefine();

													if (jsonObject.has("typeId")) {
														if (CommonUtils
																.isEmpty(jsonObject
																		.getString("typeId")))
															;
														else {
															rmObj.setTypeId(jsonObject.getInt("typeId"));
														}
													}
													if (jsonObject
															.has("typeName")) {
														if (CommonUtils
																.isEmpty(jsonObject
																		.getString("typeName")))
															;
														else {
															rmObj.setTypeName(jsonObject
																	.getString("typeName"));
														}
													}
													// Unlike the other fields, "items" is read without a
													// has() check. An element lacking it throws, so the
													// whole response is reported with status 5 and a
													// list holding only the elements parsed before it.
													JSONArray itemarray = jsonObject.getJSONArray("items");
													List<RemindFriendDefine.RemindFriendDefineItems> itemlist = new ArrayList<RemindFriendDefine.RemindFriendDefineItems>();
													if(itemarray != null)
													{
														for (int j = 0; j < itemarray.length(); j++) {
															
															JSONObject jo = itemarray.getJSONObject(j);
															// RemindFriendDefineItems is an inner class and
															// needs an enclosing RemindFriendDefine. A fresh
															// instance is created here and discarded; it is not
															// rmObj.
															RemindFriendDefine.RemindFriendDefineItems item = new RemindFriendDefine().new RemindFriendDefineItems();
															if (jo.has("itemId")) {
																if (CommonUtils
																		.isEmpty(jo
																				.getString("itemId")))
																	;
																else {
																	item.setItemId(jo.getInt("itemId"));
																}
															}
															if (jo.has("itemName")) {
																if (CommonUtils
																		.isEmpty(jo
																				.getString("itemName")))
																	;
																else {
																	item.setItemName(jo.getString("itemName"));
																}
															}
															itemlist.add(item);
														}
														// An empty items array still sets an empty list on
														// the entry.
														rmObj.setItemsList(itemlist);
													}
													list.add(rmObj);
												}
											}

											code = json.getCode();
											msg = json.getMsg();

											statusCode = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {

											callBack.onResponse(statusCode, 0, code, msg, list);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										callBack.onResponse(
												3, 0,
												-1, null, null);
									}

								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3, 0, -1,
								null, null);
					}
				});

	}
	/**
	 * 提醒好友设置
	 * @param callBack
	 */
	public void SettingRemindFriend(final long car_id,final String serial_no,final int friend_id,final String setting,
			final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.WARNING_SET_REMIND_FRIEND,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String url) {
						
						HashMap<String, String> urlParams = new HashMap<String, String>();
						urlParams.put("car_id", String.valueOf(car_id));
						urlParams.put("serial_no", serial_no);
						urlParams.put("friend_id", String.valueOf(friend_id));
						urlParams.put("setting", HttpParamsUtils.encodeParams(setting, null));
						
						url = HttpParamsUtils.getRequestUrl(
								1, url, urlParams);
						
						// The same four values also go into urlParams above, with setting encoded
						// the same way in both. Change both sets together.
						RequestParams params = new RequestParams();
						params.addBodyParameter("car_id", String.valueOf(car_id));
						params.addBodyParameter("serial_no", serial_no);
						params.addBodyParameter("friend_id", String.valueOf(friend_id));
						params.addBodyParameter("setting", HttpParamsUtils.encodeParams(setting, null));
						

						http.send(context, HttpRequest.HttpMethod.POST, url,
								params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {

										/** 返回值 */
										String body = responseInfo.result;
										JSONMsg json = new JSONMsg();

										int statusCode = 5;
										int code = -1;
										String msg = null;

										try {
											json.decode(new JSONObject(body));

											// Only code and message are read; any other content in
											// the body is ignored.
											code = json.getCode();
											msg = json.getMsg();

											statusCode = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {

											// Called once per response. Status 5 with code -1
											// means the body was not valid JSON.
											callBack.onResponse(statusCode, 0, code, msg);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										callBack.onResponse(
												3, 0,
												-1, null);
									}

								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3, 0, -1,
								null);
					}
				});

	}
	
}
