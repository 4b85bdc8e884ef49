package com.renvenix.golo3.interfaces.car.archives.interfaces;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.AlarmResult;
import com.renvenix.golo3.interfaces.car.archives.model.CarModel;
import com.renvenix.golo3.interfaces.car.archives.model.CarNoticEntity;
import com.renvenix.golo3.interfaces.car.archives.model.QueryUsersReminded;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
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
 * Each public method first resolves an endpoint through searchAction, then sends one HTTP request
 * and answers callBack on every path. Result codes used here: 4 once the body decodes, 5 when a
 * JSONException is thrown, 3 when the URL lookup or the transport fails.
 */
public class CarArchivesInterface extends BaseInterface {

	/**
	 * 查询Golo语音设置
	 * 
	 * @param mine_car_id
	 * @param serial_no
	 * @param language
	 * @param callBack
	 */
	public void queryGoloSpeechInfo(final String mine_car_id,
			final String serial_no, final String language,
			final HttpResponseEntityCallBack<AlarmResult> callBack) {
		// The request is only built once searchActionSuccess delivers the URL; a failed lookup
		// goes to searchActionFaile and nothing is sent.
		searchAction(InterfaceConfig.SPECCH_GET_ITEMS, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {

				HashMap<String, String> connectionMethod = new HashMap<String, String>();
				connectionMethod.put("mine_car_id", mine_car_id);
				connectionMethod.put("serial_no", serial_no);
				connectionMethod.put("language", language);

				String requestUrl = HttpParamsUtils.getRequestUrl(
						0, url, connectionMethod);

				http.send(context, HttpRequest.HttpMethod.GET, requestUrl,

				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg jmsg = new JSONMsg();
						int resultCode = 5;
						int requestCode = -1;
						String errMsg=null;
						// Created before the try, so the callback always receives a non-null
						// AlarmResult on this path, even an empty one after a parse error.
						AlarmResult alarmResult=new AlarmResult();
						try {
							jmsg.decode(new JSONObject(responseInfo.result));
							JSONObject jsonObject = jmsg.getJsonObject();
							List<CarNoticEntity> types=null;
							// With no data object, types and set_item_ids are never assigned and
							// keep AlarmResult's defaults, yet resultCode still becomes 4.
							if (jsonObject != null) {
								types=new ArrayList<CarNoticEntity>();
								JSONArray typesArr = jsonObject
										.getJSONArray("types");
								// Items from every type are merged into one flat list, so the
								// per-type grouping of the response is lost.
								for (int i = 0; i < typesArr.length(); i++) {
									JSONObject jobj = typesArr.getJSONObject(i);
									JSONArray items = jobj
											.getJSONArray("items");
									for (int j = 0; j < items.length(); j++) {
										 
										CarNoticEntity carnotic=new CarNoticEntity();
											JSONObject itemsDate = items
													.getJSONObject(j);
											// getString throws if remark or item_id is absent,
											// which aborts the whole parse and reports 5 instead
											// of skipping the item.
											carnotic.setItemName(itemsDate.getString("remark"));
											carnotic.setItemId(itemsDate.getString("item_id"));
											// has() is checked first because getString throws on a
											// missing key; a missing or empty audio_report leaves
											// the value unset.
											if (itemsDate.has("audio_report")&&!CommonUtils.isEmpty(itemsDate.getString("audio_report")))
												carnotic.setFvalue(itemsDate.getString("audio_report"));
												
										
									  
										// Only items whose value is present, non-empty and not "0"
										// are returned; all others are dropped.
										if(itemsDate.has("value")&&!CommonUtils.isEmpty(itemsDate.getString("value")) && !"0".equals(itemsDate.getString("value")))
										{
											// Items 52 and 53 are always left out of the list,
											// whatever their value.
											if(!itemsDate.getString("item_id").equals("52")&&!itemsDate.getString("item_id").equals("53")){
											types.add(carnotic);
											}
											
										} 
									}
									 
									
								}
								final List<Integer> set_item_ids=new ArrayList<Integer>();
								// getString throws when set_item_ids is missing, so a response
								// without it fails as 5 even after types were parsed. Neither list
								// is stored in that case.
								if(!CommonUtils.isEmpty(jsonObject.getString("set_item_ids"))){
									JSONArray items = jsonObject
											.getJSONArray("set_item_ids");
									if(items != null){
										 for(int j=0;j<items.length();j++){
											 
											 set_item_ids.add(items.getInt(j));
										 }
									}
								}
								// Both lists are stored only after both parsed, so alarmResult is
								// never half filled.
								alarmResult.setSet_item_ids(set_item_ids);
								alarmResult.setTypes(types);
							}
							resultCode = 4;
							requestCode=jmsg.getCode();
							errMsg=jmsg.getMsg();
						} catch (JSONException e) {
							e.printStackTrace();
							resultCode = 5;
						} finally {
							// Runs even when parsing throws, so the caller is answered exactly
							// once from onSuccess.
							callBack.onResponse(resultCode,
									0, requestCode,errMsg, alarmResult);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The HttpException and message are not passed on; the caller gets a null
						// message and null data.
						int resultCode = 3;
						int requestCode = -1;
						callBack.onResponse(resultCode,
								0, requestCode,null, null);

					}
				});
			}

			@Override
			public void searchActionFaile() {
				// The URL lookup failed, so no request was made.
				int resultCode = 3;
				int requestCode = -1;
				callBack.onResponse(resultCode,
						0, requestCode, null,null);
			}

		});

	}

	/**
	 * 设置Golo语音
	 * 
	 * @param mine_car_id
	 * @param serial_no
	 * @param item_ids
	 * @param callBack
	 */
	public void updateGoloSpeechInfo(final String mine_car_id,
			final String serial_no, final String item_ids,
			final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.SPECCH_SETSPECCH, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {

				HashMap<String, String> connectionMethod = new HashMap<String, String>();
				connectionMethod.put("mine_car_id", mine_car_id);
				connectionMethod.put("serial_no", serial_no);
				connectionMethod.put("item_ids", item_ids);

				// Every GET in this class passes 0 here and every POST passes 1. The same map is
				// also sent as the POST body params.
				String requestUrl = HttpParamsUtils.getRequestUrl(
						1, url, connectionMethod);

				RequestParams requestParams = HttpParamsUtils
						.getRequestParams(connectionMethod);

				http.send(context, HttpRequest.HttpMethod.POST, requestUrl,
						requestParams, new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								JSONMsg jmsg = new JSONMsg();
								int resultCode = 5;
								int requestCode = -1;
								String errMsg=null;
								try {
									jmsg.decode(new JSONObject(
											responseInfo.result));
									// Only the envelope is decoded; the server's own code and
									// message are forwarded unchanged, so a 4 does not mean the
									// update was accepted.
									resultCode = 4;
									requestCode=jmsg.getCode();
									errMsg=jmsg.getMsg();
								} catch (JSONException e) {
									e.printStackTrace();
									resultCode = 5;
								} finally {
									callBack.onResponse(resultCode,
											0,
											requestCode,errMsg);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								int resultCode = 3;
								int requestCode = -1;
								callBack.onResponse(resultCode,
										0, requestCode,null);

							}
						});
			}

			@Override
			public void searchActionFaile() {
				int resultCode = 3;
				int requestCode = -1;
				callBack.onResponse(resultCode,
						0, requestCode, null);
			}

		});

	}

	/**
	 * 获取车辆提醒用户列表
	 * @param serial_no
	 * @param share_type
	 * @param bounds_id
	 * @param callBack
	 */
	public void queryUsersReminded(final String serial_no,
			final String share_type, final String bounds_id,
			final HttpResponseEntityCallBack<List<QueryUsersReminded>> callBack) {
		searchAction(InterfaceConfig.SHARE_ALARM_GET, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {

				HashMap<String, String> connectionMethod = new HashMap<String, String>();
				connectionMethod.put("serial_no", serial_no);
				connectionMethod.put("share_type", share_type);
				connectionMethod.put("bounds_id", bounds_id);

				String requestUrl = HttpParamsUtils.getRequestUrl(
						0, url, connectionMethod);

				http.send(context, HttpRequest.HttpMethod.GET, requestUrl,

				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg jsonMsg = new JSONMsg();
						int resultCode = 5;
						int requestCode = -1;
						String errMsg=null;
						// Stays null when the response has no array, so the caller may receive
						// null with resultCode 4 rather than an empty list.
						List<QueryUsersReminded> list = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							JSONArray jsonArray = jsonMsg.getJsonArray();
							if (jsonArray != null) {
								list = new ArrayList<QueryUsersReminded>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									QueryUsersReminded queryUsersReminded = new QueryUsersReminded();
									// The entry's id is stored as the type id; empty or missing
									// values leave it unset.
									if (jsonObject.has("id")) {
										if (!CommonUtils.isEmpty(jsonObject
												.getString("id"))) {
											queryUsersReminded
													.setTypeId(jsonObject
															.getString("id"));
										}
									}

									if (jsonObject.has("user_id")) {
										if (!CommonUtils.isEmpty(jsonObject
												.getString("user_id"))) {
											queryUsersReminded
													.setUserId(jsonObject
															.getString("user_id"));
										}
									}

									// only users bound to the requested bounds_id are kept
									if (jsonObject.has("bounds_id")
											&& !CommonUtils.isEmpty(jsonObject
													.getString("bounds_id"))) {
										if (jsonObject.getString(
												"bounds_id").equals(
												bounds_id)) {
											list.add(queryUsersReminded);
										}
									} else {
										// Entries with a missing or empty bounds_id are kept as
										// well, so the filter above applies only to entries that
										// carry one. If the bounds_id argument is null, every
										// entry with a non-empty bounds_id is dropped.
										list.add(queryUsersReminded);
									}

								}
							}
							resultCode = 4;
							requestCode=jsonMsg.getCode();
							errMsg=jsonMsg.getMsg();
						} catch (JSONException e) {
							e.printStackTrace();
							resultCode = 5;
						} finally {
							callBack.onResponse(resultCode,
									0,requestCode,errMsg, list);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						int resultCode = 3;
						int requestCode = -1;
						callBack.onResponse(resultCode,
								0, requestCode, null,null);

					}
				});
			}

			@Override
			public void searchActionFaile() {
				int resultCode = 3;
				int requestCode = -1;
				callBack.onResponse(resultCode,
						0, requestCode, null,null);
			}

		});

	}

	/**
	 * 删除提醒用户
	 * 
	 * @param ids
	 * @param share_type
	 * @param bounds_id
	 * @param callBack
	 */
	public void deleteUsersRemindedWithIds(final String ids,
			final String share_type, final String bounds_id,
			final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.SHARE_ALARM_GET, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {

				HashMap<String, String> connectionMethod = new HashMap<String, String>();
				connectionMethod.put("ids", ids);
				connectionMethod.put("share_type", share_type);
				connectionMethod.put("bounds_id", bounds_id);

				String requestUrl = HttpParamsUtils.getRequestUrl(
						0, url, connectionMethod);

				http.send(context, HttpRequest.HttpMethod.GET, requestUrl,

				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg jmsg = new JSONMsg();
						int resultCode = 5;
						int requestCode = -1;
						String errMsg=null;
						try {
							jmsg.decode(new JSONObject(responseInfo.result));
							// Success here only means the body decoded; the outcome of the delete
							// is in requestCode and errMsg.
							resultCode = 4;
							requestCode=jmsg.getCode();
							errMsg=jmsg.getMsg();
						} catch (JSONException e) {
							e.printStackTrace();
							resultCode = 5;

						} finally {
							callBack.onResponse(resultCode,
									0, requestCode,errMsg);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						int resultCode = 3;
						int requestCode = -1;
						callBack.onResponse(resultCode,
								0, requestCode, null);

					}
				});
			}

			@Override
			public void searchActionFaile() {
				int resultCode = 3;
				int requestCode = -1;
				callBack.onResponse(resultCode,
						0, requestCode,null);
			}

		});

	}

	/**
	 * 修改提醒用户
	 * 
	 * @param serial_no
	 * @param uids
	 * @param share_type
	 * @param bounds_id
	 * @param callBack
	 */
	public void updateUsersRemindedWithSerialNo(final String serial_no,
			final String uids, final String share_type,
			final String bounds_id, final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.WARNING_SETWARNING, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {

				HashMap<String, String> connectionMethod = new HashMap<String, String>();
				connectionMethod.put("serial_no", serial_no);
				connectionMethod.put("uids", uids);
				connectionMethod.put("share_type", share_type);
				connectionMethod.put("bounds_id", bounds_id);

				String requestUrl = HttpParamsUtils.getRequestUrl(
						1, url, connectionMethod);

				RequestParams requestParams = HttpParamsUtils
						.getRequestParams(connectionMethod);

				http.send(context, HttpRequest.HttpMethod.POST, requestUrl,
						requestParams, new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								JSONMsg jmsg = new JSONMsg();
								int resultCode = 5;
								int requestCode = -1;
								String errMsg=null;
								try {
									jmsg.decode(new JSONObject(
											responseInfo.result));
									// Success here only means the body decoded; the outcome of the
									// change is in requestCode and errMsg.
									resultCode = 4;
									requestCode=jmsg.getCode();
									errMsg=jmsg.getMsg();
								} catch (JSONException e) {
									e.printStackTrace();
									resultCode = 5;
								} finally {
									callBack.onResponse(resultCode,
											0,
											requestCode, errMsg);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								int resultCode = 3;
								int requestCode = -1;
								callBack.onResponse(resultCode,
										0, requestCode, null);

							}
						});
			}

			@Override
			public void searchActionFaile() {
				int resultCode = 3;
				int requestCode = -1;
				callBack.onResponse(resultCode,
						0, requestCode,null);
			}

		});

	}

	/**
	 * 获取车型
	 * @param lan_id_or_name  ID语言（或其英文名称）
	 * @param detailId  车型编号
	 * @param callBack
	 */
	public void getCarModel(final String lan_id_or_name, final String detailId,
			final HttpResponseEntityCallBack<List<CarModel>> callBack) {
		searchAction(InterfaceConfig.MINE_CAR_QUERY_MARKET_CAR_TYPE,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {

						HashMap<String, String> connectionMethod = new HashMap<String, String>();
						connectionMethod.put("lan_id_or_name", lan_id_or_name);
						connectionMethod.put("detailId", detailId);

						String requestUrl = HttpParamsUtils.getRequestUrl(0,url, connectionMethod);

						http.send(context, HttpRequest.HttpMethod.GET,requestUrl,

						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								JSONMsg jsonMsg = new JSONMsg();
								int resultCode = 5;
								int requestCode = -1;
								String errMsg=null;
								// Stays null when the response has no array, so the caller may
								// receive null with resultCode 4 rather than an empty list.
								List<CarModel> list = null;
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									JSONArray jsonArray = jsonMsg
											.getJsonArray();
									if (jsonArray != null) {
										list = new ArrayList<CarModel>();
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonobject = jsonArray
													.getJSONObject(i);
											CarModel carModel = new CarModel();
											// Each field is copied only when its key exists and
											// the value is non-empty. has() comes first because
											// getString throws on a missing key, which would abort
											// the whole list.
											if (jsonobject.has("carType")) {
												if (!CommonUtils
														.isEmpty(jsonobject
																.getString("carType"))) {
													carModel.setCarType(jsonobject
															.getString("carType"));
												}
											}
											if (jsonobject.has("id")) {
												if (!CommonUtils
														.isEmpty(jsonobject
																.getString("id"))) {
													carModel.setId(jsonobject
															.getString("id"));
												}
											}
											if (jsonobject
													.has("diagCarModel")) {
												if (!CommonUtils
														.isEmpty(jsonobject
																.getString("diagCarModel"))) {
													carModel.setDiagCarModel(jsonobject
															.getString("diagCarModel"));
												}
											}
											if (jsonobject.has("detailName")) {
												if (!CommonUtils
														.isEmpty(jsonobject
																.getString("detailName"))) {
													carModel.setDetailName(jsonobject
															.getString("detailName"));
												}
											}
											if (jsonobject.has("lanId")) {
												if (!CommonUtils
														.isEmpty(jsonobject
																.getString("lanId"))) {
													carModel.setLanId(jsonobject
															.getString("lanId"));
												}
											}
											if (jsonobject.has("detailId")) {
												if (!CommonUtils
														.isEmpty(jsonobject
																.getString("detailId"))) {
													carModel.setDetailId(jsonobject
															.getString("detailId"));
												}
											}
											// Every element is appended, even one with no
											// recognised fields, so list positions match the
											// response array.
											list.add(carModel);
										}
									}
									// Here the code and message are read before resultCode is set
									// to 4. If either read throws a JSONException, the caller gets
									// 5.
									requestCode=jsonMsg.getCode();
									errMsg=jsonMsg.getMsg();
									resultCode = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									resultCode = 5;
								} finally {
									callBack.onResponse(resultCode,
											0,requestCode,errMsg, list);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								int resultCode = 3;
								int requestCode = -1;
								callBack.onResponse(resultCode,
										0, requestCode,null, null);

							}
						});
					}

					@Override
					public void searchActionFaile() {
						int resultCode = 3;
						int requestCode = -1;
						callBack.onResponse(resultCode,
								0, requestCode,null, null);
					}

				});

	}

}
