package com.renvenix.golo3.interfaces.car.archives.interfaces;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.MsgRemindEntity;
import com.renvenix.golo3.interfaces.car.archives.model.WiFiThirdPartyEntity;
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
 * Each call first resolves its endpoint through searchAction, then sends the request and reports
 * back through onResponse. Status 3 means the lookup or the request failed, 5 means the body could
 * not be parsed as JSON, and 4 means parsing finished. The second argument is always 0.
 */
public class CarArchivesInterface extends BaseInterface {

	/**
	 * 获取消息提醒
	 * @param mine_car_id
	 * @param serial_no
	 * @param language
	 * @param callBack
	 */
	public void GetMsgRemind(final String mine_car_id, final String serial_no,
			final String language,
			final HttpResponseEntityCallBack<ArrayList<MsgRemindEntity>> callBack) {
		searchAction(InterfaceConfig.SMS_WARNING_GETSMS, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mine_car_id", mine_car_id);
				params.put("serial_no", serial_no);
				params.put("language", language);
				String request_url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, request_url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						
						// Starts at 5 so that any JSONException, whether from the outer body or
						// from a single item, leaves the parse-failure status. Only reaching the
						// end of the try block sets 4.
						int status = 5;
						int code = -1;
						String msg = null;
						// Created before the try, so the callback in finally always gets a list on
						// this path, never null. After a JSONException partway through, it holds
						// the entries parsed so far.
						ArrayList<MsgRemindEntity> msgentity = new ArrayList<MsgRemindEntity>();
						try {
							
							jsonMsg.decode(new JSONObject(responseInfo.result));

							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							JSONObject object = jsonMsg
									.getJsonObject();

							// A missing data object is not treated as an error. The list stays
							// empty and the status still becomes 4.
							if (object != null) {
								// The key must exist and its string form must be non-empty.
								// getJSONArray then throws JSONException if the value is not an
								// array, which ends parsing with status 5.
								if (object.has("normal")
										&& !CommonUtils.isEmpty(object
												.getString("normal"))) {
									JSONArray normalarrary = object
											.getJSONArray("normal");

									if (normalarrary != null) {

										for (int i = 0; i < normalarrary
												.length(); i++) {

											// Fields that are absent or empty are left unset, but
											// the entity is still added, so there is one entry per
											// array element.
											MsgRemindEntity msgitementity = new MsgRemindEntity();

											JSONObject o = normalarrary
													.getJSONObject(i);

											if (o.has("item_id")
													&& !CommonUtils
															.isEmpty(o.getString("item_id"))) {

												msgitementity.setItem_id(o
														.getString("item_id"));
												;
											}
											if (o.has("lang_key")
													&& !CommonUtils
															.isEmpty(o.getString("lang_key"))) {

												msgitementity.setLang_key(o
														.getString("lang_key"));
												;
											}

											if (o.has("remark")
													&& !CommonUtils
															.isEmpty(o.getString("remark"))) {

												msgitementity.setRemark(o
														.getString("remark"));
												;
											}
											if (o.has("default_support")
													&& !CommonUtils
															.isEmpty(o.getString("default_support"))) {

												msgitementity
														.setDefault_support(o
																.getString("default_support"));
												;
											}
											if (o.has("show")
													&& !CommonUtils
															.isEmpty(o.getString("show"))) {

												msgitementity.setShow(o
														.getString("show"));
												;
											}

											msgentity.add(msgitementity);
										}

									}
								}
								// Unlike the normal items, the bounds items are not added one by
								// one. They become the sublist of a single extra entity that has
								// no fields of its own, appended after all normal items. For
								// example, 3 normal and 2 bounds elements give a list of 4, whose
								// last entry holds the 2 in its sublist.
								if (object.has("bounds")
										&& !CommonUtils.isEmpty(object
												.getString("bounds"))) {
									JSONArray boundsarrary = object
											.getJSONArray("bounds");
									if (boundsarrary != null) {
										// Even an empty bounds array produces this wrapper, with
										// an empty sublist.
										MsgRemindEntity msgbounditementity = new MsgRemindEntity();
										ArrayList<MsgRemindEntity> boundlsit = new ArrayList<MsgRemindEntity>();
										for (int i = 0; i < boundsarrary
												.length(); i++) {

											MsgRemindEntity itementity = new MsgRemindEntity();

											JSONObject o = boundsarrary
													.getJSONObject(i);

											if (o.has("item_id")
													&& !CommonUtils
															.isEmpty(o.getString("item_id"))) {

												itementity.setItem_id(o
														.getString("item_id"));
												;
											}
											if (o.has("lang_key")
													&& !CommonUtils
															.isEmpty(o.getString("lang_key"))) {

												itementity.setLang_key(o
														.getString("lang_key"));
												;
											}

											if (o.has("remark")
													&& !CommonUtils
															.isEmpty(o.getString("remark"))) {

												itementity.setRemark(o
														.getString("remark"));
												;
											}
											if (o.has("default_support")
													&& !CommonUtils
															.isEmpty(o.getString("default_support"))) {

												itementity
														.setDefault_support(o
																.getString("default_support"));
												;
											}
											if (o.has("show")
													&& !CommonUtils
															.isEmpty(o.getString("show"))) {

												itementity.setShow(o
														.getString("show"));
												;
											}
											boundlsit.add(itementity);
										}
										msgbounditementity.setSublist(boundlsit);
										msgentity.add(msgbounditementity);
									}
								}

							}
							// Reached only if every getJSONObject and getString call above
							// succeeded.
							status = 4;

						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							// Runs in finally, so the caller hears back even after a parse error.
							// If decoding failed before they were read, code stays -1 and the
							// message stays null.
							callBack.onResponse(status, 0, code, msg, msgentity);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The list is null here rather than empty, so callers must handle both
						// cases.
						callBack.onResponse(3, 0, -1, null, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				// A failed endpoint lookup is reported exactly like a failed request, so callers
				// cannot tell the two apart.
				callBack.onResponse(3, 0, -1, null, null);
			}
		});
	}

	/**
	 * 设置消息提醒
	 * @param mine_car_id
	 * @param serial_no
	 * @param sms_data
	 * @param callBack
	 */
	public void SetMsgRemind(final String mine_car_id, final String serial_no,
			final String sms_data, final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.SMS_WARNING_SETSMS, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mine_car_id", mine_car_id);
				params.put("serial_no", serial_no);
				params.put("sms_data", sms_data);
				// The user id is read when the endpoint lookup succeeds, not when this method is
				// called.
				params.put("user_id", ApplicationConfig.getUserId());
				// The first argument is 1 here, where the GET calls pass 0. The same map is also
				// sent as the POST body.
				String request_url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams request_params = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, request_url, request_params,
					new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						
						int status = 5;
						int code = -1;
						String msg = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));

							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							jsonMsg.getData();
							
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							// Status 4 is reported whenever the reply parses, whatever code the
							// server returned. Callers must check the code to learn the outcome.
							callBack.onResponse(status, 0, code, msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}

	/**
	 * 删除违章记录
	 * @param mine_car_id
	 * @param id
	 * @param callBack
	 */
	public void DleteViolationRecord(final String mine_car_id, final String id,
			final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.MINE_CAR_DELETE_GOLO_ILLEGAL_RECORD, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mine_car_id", mine_car_id);
				params.put("id", id);
				// As with the reminder settings, the user id is read at send time, not at call
				// time.
				params.put("user_id", ApplicationConfig.getUserId());
				String request_url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, request_url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						
						int status = 5;
						int code = -1;
						String msg = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));

							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}
	
	/**
	 * WIFI获取设备版本
	 * @param serial_no
	 * @param callBack
	 */
	public void GetWiFiDeviceVersion(final String serial_no, 
			final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.DEVICE_WIFI_SERVICE_GET_DEVICE_VERSION, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("serial_no", serial_no);
				String request_url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, request_url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						
						int status = 5;
						int code = -1;
						String msg = null;
						// Stays null if decoding fails. Otherwise it is whatever getData returns.
						String version = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));

							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							version = jsonMsg.getData();
							
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg, version);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null, null);
			}
		});
	}

	/**
	 * 添加或修改 WiFi
	 * @param serial_no
	 * @param wifi_name
	 * @param wifi_password
	 * @param callBack
	 */
	public void AddOrUpdateWiFi(final String serial_no, final String wifi_name,
			final String wifi_password, final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.DEVICE_WIFI_SERVICE_ADD_UPDATE_DEVICE_WIFI, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("serial_no", serial_no);
				params.put("wifi_name", wifi_name);
				params.put("wifi_password", wifi_password);
				String request_url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, request_url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						
						int status = 5;
						int code = -1;
						String msg = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));

							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}
	

	/**
	 * 获取WIFI列表
	 * @param serial_no
	 * @param callBack
	 */
	public void GetWiFiList(final String serial_no, 
			final HttpResponseEntityCallBack<List<WiFiThirdPartyEntity>> callBack) {
		searchAction(InterfaceConfig.DEVICE_WIFI_SERVICE_GET_DEVICE_WIFI, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("serial_no", serial_no);
				String request_url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, request_url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						
						int status = 5;
						int code = -1;
						String msg = null;
						// As with the reminder list, this is never null once a reply arrives. A
						// missing array leaves it empty with status 4.
						List<WiFiThirdPartyEntity> list = new ArrayList<WiFiThirdPartyEntity>();
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));

							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							JSONArray infoarrary = jsonMsg.getJsonArray();
							
							if(infoarrary != null){
								for (int i = 0; i < infoarrary.length(); i++) {

									WiFiThirdPartyEntity item = new WiFiThirdPartyEntity();

									// getJSONObject throws if an element is not an object. That
									// stops the loop and reports the items gathered so far with
									// status 5.
									JSONObject o = infoarrary
											.getJSONObject(i);

									// Absent or empty fields are left unset, and the item is still
									// added.
									if (o.has("serial_no")
											&& !CommonUtils
													.isEmpty(o.getString("serial_no"))) {

										item.setSerial_no(o.getString("serial_no"));
									}
									
									if (o.has("wifi_name")
											&& !CommonUtils
													.isEmpty(o.getString("wifi_name"))) {

										item.setWifi_name(o.getString("wifi_name"));
									}
									
									if (o.has("wifi_password")
											&& !CommonUtils
													.isEmpty(o.getString("wifi_password"))) {

										item.setWifi_password(o.getString("wifi_password"));
									}
									
									list.add(item);
								}
							}

							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg, list);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null, null);
			}
		});
	}
	
	/**
	 * 删除单个WIFI
	 * @param serial_no
	 * @param wifi_name
	 * @param callBack
	 */
	public void DeleteWiFi(final String serial_no, final String wifi_name,
			final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.DEVICE_WIFI_SERVICE_DELETE_DEVICE_WIFI, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("serial_no", serial_no);
				params.put("wifi_name", wifi_name);
				String request_url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, request_url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						
						int status = 5;
						int code = -1;
						String msg = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));

							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}
	
	/**
	 * 删除所有WIFI
	 * @param serial_no
	 * @param callBack
	 */
	public void DeleteAllWiFi(final String serial_no,
			final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.DEVICE_WIFI_SERVICE_DELETE_ALL_DEVICE_WIFI, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("serial_no", serial_no);
				String request_url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, request_url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						
						int status = 5;
						int code = -1;
						String msg = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));

							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}
	
	/**
	 * 车控服务配置
	 * @param serial_no
	 * @param info
	 * @param callBack
	 */
	public void CarControlServiceConfig(final String serial_no, final String info,
			final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.CAR_CONTROL_SERVICE_NEW_CONFIG, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("serial_no", serial_no);
				// info is the only value passed through encodeParams before it goes into the map.
				// The other values reach getRequestUrl as given.
				params.put("info", HttpParamsUtils.encodeParams(info, null));
				String request_url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, request_url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						
						int status = 5;
						int code = -1;
						String msg = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));

							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(status, 0, code, msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}
}
