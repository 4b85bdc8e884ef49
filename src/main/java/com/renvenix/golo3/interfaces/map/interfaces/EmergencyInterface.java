/*
 * Client calls for the emergency-help feature: each public request method passes an endpoint key
 * to searchAction, builds a parameter map once the URL is resolved, and sends it through the
 * inherited http client. Each reply is decoded into a JSONMsg and reported to the caller's
 * callback as a state number, a code, a message and a parsed model. Private parsers
 * (resolveResult, analyseJsonMyNew with resolveExtends and resolveCarInfo, parseUserInfo,
 * parseEmergencyMy) turn reply JSON into model objects. Publishing may first upload images or
 * voice through ActivityInterfaces and then posts the JSON that upload returns. Apart from the
 * inherited context and http client, the only state held is that upload helper, and results reach
 * the caller only through callbacks.
 */
package com.renvenix.golo3.interfaces.map.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.appraise.model.NewSetAppraise;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleInsuranceRecord;
import com.renvenix.golo3.interfaces.car.config.callback.FileDownloadCallback;
import com.renvenix.golo3.interfaces.event.interfaces.ActivityInterfaces;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.map.model.EmergencyInfo;
import com.renvenix.golo3.interfaces.map.model.EmergencyInputParams;
import com.renvenix.golo3.interfaces.map.model.EmergencyListInfo;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.EmergencyMyCarInfo;
import com.renvenix.golo3.interfaces.map.model.EmergencyUserInfo;
import com.renvenix.golo3.interfaces.map.model.EmyConfiguration;
import com.renvenix.golo3.interfaces.map.model.Receiver;
import com.renvenix.golo3.interfaces.map.model.ReceiverEmergency;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应急救援模块网络接口
 */
public class EmergencyInterface extends BaseInterface {
	/**
	 * Log tag used by getEmergencyMy when its reply cannot be parsed.
	 */
	private static final String TAG = "EmergencyInterface";
	/**
	 * Upload helper used only by publishEmergency to send images and voice before the publish
	 * request; it is created once, in the constructor.
	 */
	private ActivityInterfaces activityInterfaces;

	/**
	 * Creates the upload helper with the same context, so publishEmergency works as soon as the
	 * object is constructed.
	 */
	public EmergencyInterface(Context context) {
		super(context);
		activityInterfaces = new ActivityInterfaces(context);
	}

	/**
	 * 获取附近救援信息和地图商家维修点地理位置信息
	 * 
	 * @param lon
	 * @param lat
	 * @param callBack
	 */
	public void getEmergencyPublic(final String lon, final String lat,
			final HttpResponseEntityCallBack<Map<String, EmergencyListInfo>> callBack) {
		// Resolves the nearby endpoint, then sends lon and lat as GET query parameters. The reply
		// can hold up to three groups, and each group present is parsed by resolveResult and
		// stored under its outer key. Example: {"businesses":{"count":2,"business":[...]}} yields
		// the map key "businesses" whose info has type "business".
		searchAction(InterfaceConfig.NEARBY_BUSINESSES_TECHS, new SearchCallBack() {
					@Override
					public void searchActionSuccess(final String url) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("lon", lon);
						params.put("lat", lat);
						String reqUrl = HttpParamsUtils.getRequestUrl(
								0, url, params);

						// For this GET the parameters go only into the URL; no separate
						// request-parameter object is passed.
						http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg msg = new JSONMsg();
										try {
											msg.decode(new JSONObject(
													responseInfo.result));
											// Parsing happens only for server code 0. The callback
											// then gets state 4 and the map, which is empty but
											// not null when the data object is missing or has none
											// of the three keys.
											if (0 == msg.getCode()) {
												Map<String, EmergencyListInfo> mapResult = new HashMap<String, EmergencyListInfo>();
												JSONObject json = msg
														.getJsonObject();
												if (json != null) {
													if (json.has("businesses") && json.getJSONObject("businesses") != null) {
														// The inner array is looked up under the singular
														// "business", while the group is stored under
														// "businesses". techs and golos use the same name at
														// both levels.
														EmergencyListInfo result1 = resolveResult(json.getJSONObject("businesses"), "business");
														if (result1 != null) {
															mapResult.put("businesses", result1);
														}
													}
													if (json.has("techs") && json.getJSONObject("techs") != null) {
														EmergencyListInfo result2 = resolveResult(json.getJSONObject("techs"), "techs");
														if (result2 != null) {
															mapResult.put("techs", result2);
														}
													}
													if (json.has("golos")) {
														EmergencyListInfo result3 = resolveResult(json.getJSONObject("golos"), "golos");
														if (result3 != null) {
															mapResult.put("golos", result3);
														}
													}
												}
												callBack.onResponse(
														4,
														0,
														msg.getCode(),
														msg.getMsg(),
														mapResult);

											} else {
												callBack.onResponse(
														3,
														0,
														msg.getCode(),
														msg.getMsg(), null);
											}

										} catch (JSONException e) {
											// A malformed body, or a group with the wrong shape,
											// stops the whole parse. The caller gets state 5 and
											// no partial map, with the code and message decoded
											// before the failure.
											e.printStackTrace();
											callBack.onResponse(
													5,
													0,
													msg.getCode(),
													msg.getMsg(), null);
										}
									}

									@Override
									public void onFailure(
											HttpException error,
											String msg) {
										// Transport failure reports code -1 and no message, the
										// same values searchActionFaile sends when the endpoint
										// key cannot be resolved.
										callBack.onResponse(
												3,
												0, -1,
												null, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						// No request is sent on this path; the caller hears state 3 straight away.
						callBack.onResponse(3,
								0, -1, null, null);
					}
				});
	}

	/**
	 * 发布应急求助
	 * 
	 * @param inputParams
	 * @param callBack
	 */
	public void publishEmergency(final EmergencyInputParams inputParams,
			final HttpResponseEntityCallBack<EmergencyInfo> callBack) {
		// Uploads first only when there is at least one image or a voice file. A null or empty
		// image list with no voice skips straight to publishing with an empty extends object.
		if ((inputParams.getImgList() != null && inputParams.getImgList()
				.size() > 0) || inputParams.getVoiceFile() != null) {
			activityInterfaces.getExtendsParams(inputParams.getImgList(),
					inputParams.getVoiceFile(), inputParams.getVoiceLong(),
					new ActivityInterfaces.UpLoadFileCallBack() {

						@Override
						public void onResult(JSONObject json) {
							// A null result from the upload helper ends the flow here. Nothing is
							// published, and the caller gets state 3 with code 100 and an empty
							// message.
							if (json == null) {
								callBack.onResponse(3,
										0, 100, "",
										null);
							} else {
								// The JSON returned by the upload becomes the base of the extends
								// field, so the publish step adds its keys next to whatever the
								// upload produced.
								publishEmergencyHelp(inputParams, callBack,
										json);
							}
						}
					});
		} else {
			JSONObject json = new JSONObject();
			publishEmergencyHelp(inputParams, callBack, json);
		}
	}

	/**
	 * 上传应急信息
	 * 
	 * @param inputParams
	 * @param callBack
	 * @param json
	 */
	private void publishEmergencyHelp(final EmergencyInputParams inputParams,
			final HttpResponseEntityCallBack<EmergencyInfo> callBack,
			final JSONObject json) {
		// Builds and posts the publish request. The json argument is changed in place:
		// configuration, an optional file and car_id are added to it before it is serialized into
		// the extends parameter.
		searchAction(InterfaceConfig.EMERGENCY_UPLOAD, new SearchCallBack() {
					@Override
					public void searchActionSuccess(final String url) {
						Map<String, String> params = new HashMap<String, String>();
						// The location comes from inputParams. Without one, both coordinates are
						// sent as Double.toString(0f), which is the string "0.0". Otherwise the
						// LcLatlng latitude and longitude are concatenated into decimal text.
						LocationResult result = inputParams.getResult();
						params.put(
								"lat",
								result == null ? Double.toString(0f) : ""
										+ result.getLclatlng().getLatitude());
						params.put(
								"lon",
								result == null ? Double.toString(0f) : ""
										+ result.getLclatlng().getLongitude());
						try {
							JSONArray array = new JSONArray();
							// configuration is always a one-element array that holds the selected
							// tag.
							array.put(inputParams.getConfTag());
							json.put("configuration", array);
							// A file entry is written only when both the report name and the URL
							// are non-empty. If either is missing, no file key is added.
							if (!TextUtils.isEmpty(inputParams.getReportName())
									&& !TextUtils.isEmpty(inputParams.getReportUrl())) {
								JSONObject jObject = new JSONObject();
								jObject.put("name", inputParams.getReportName());
								jObject.put("url", inputParams.getReportUrl());
								JSONArray array1 = new JSONArray();
								array1.put(jObject);
								json.put("file", array1);
							}
							// If getCarId yields null, org.json's put removes car_id rather than
							// storing it.
							json.put("car_id", inputParams.getCarId());
						} catch (JSONException e1) {
							// A JSON failure while building extends reports state 3 with code 0
							// and returns before any request is sent.
							e1.printStackTrace();
							callBack.onResponse(3,
									0, 0, null, null);
							return;
						}
						// Serialized only after the try block, so the text contains every key
						// added above.
						params.put("extends", json.toString());
						params.put("mobile", inputParams.getMobile());
						params.put("money", "" + inputParams.getMoney());
						// content is left out when the message text is empty, while mobile, money
						// and currency are put unconditionally.
						if(!StringUtils.isEmpty(inputParams.getMsg_txt())){
							params.put("content", inputParams.getMsg_txt());
						}
						params.put("currency", inputParams.getCurrency());
						String reqUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
						// The same map is given to the URL builder and, through getRequestParams,
						// as the POST parameters.
						http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg msg = new JSONMsg();
										try {
											msg.decode(new JSONObject(
													responseInfo.result));
											if (0 == msg.getCode()) {
												EmergencyInfo info = new EmergencyInfo();
												JSONObject object = msg
														.getJsonObject();
												// The reply's id is stored through setUser_id and
												// count through setCount. Either one may be missing,
												// and the info is still returned with state 4.
												if(object != null && object.has("id")){
													info.setUser_id(object.getString("id"));
												}
												if(object != null && object.has("count")){
													info.setCount(object.getInt("count"));
												}
												callBack.onResponse(
														4,
														0,
														msg.getCode(),
														msg.getMsg(),
														info);
											} else {
												callBack.onResponse(
														3,
														0,
														msg.getCode(),
														msg.getMsg(), null);
											}
										} catch (JSONException e) {
											// A reply that is not valid JSON, or a count that is
											// not numeric, reports state 5 with whatever code and
											// message were decoded.
											callBack.onResponse(
													5,
													0,
													msg.getCode(),
													msg.getMsg(), null);
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(
											HttpException error,
											String msg) {
										callBack.onResponse(
												3,
												0, -1,
												null, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3,
								0, -1, null, null);
					}
				});
	}

	/**
	 * 获取应急求助配置
	 * 
	 * @param callBack
	 */
	public void getEmyConfiguration(
			final HttpResponseEntityCallBack<List<EmyConfiguration>> callBack) {
		// Fetches the help-configuration options in the current language. Every entry with both an
		// id and a name is cached in SharedPreference under this class's name as an id-to-name
		// pair, even when the entry is later left out of the returned list.
		searchAction(InterfaceConfig.EMERGENCY_CONFIGURATION, new SearchCallBack() {
					@Override
					public void searchActionSuccess(final String url) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("lan", LanguageUtils.getLanguage());
						String reqUrl = HttpParamsUtils.getRequestUrl(
								1, url, null);
						http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg msg = new JSONMsg();
										try {
											msg.decode(new JSONObject(
													responseInfo.result));
											if (0 == msg.getCode()) {
												// Options keep the order of the server array.
												List<EmyConfiguration> list = new ArrayList<EmyConfiguration>();
												JSONArray jArray = msg
														.getJsonArray();
												if (jArray != null) {
													for (int i = 0; i < jArray
															.length(); i++) {
														EmyConfiguration conf = new EmyConfiguration();
														JSONObject object = jArray
																.getJSONObject(i);
														if (object != null) {
															if (object.has("id") && !StringUtils.isEmpty(object.getString("id"))) {
																conf.setId(object.getString("id"));
															}
															if (object.has("name") && !StringUtils.isEmpty(object.getString("name"))) {
																conf.setName(object.getString("name"));
															}
															// This cache write checks only that the keys are
															// present, so an entry with an empty name is still
															// written.
															if (object.has("id") && object.has("name")) {
																Singlton.getInstance(
																		SharedPreference.class).saveString(context,
																		EmergencyInterface.class.getName(),
																		object.getString("id"),
																		object.getString("name"));
															}
															if (object.has("price") && !StringUtils.isEmpty(object.getString("price"))) {
																conf.setPrice(object.getInt("price"));
															}
															// An option is returned only with a non-zero price
															// and a non-empty name. Example:
															// {"id":"3","name":"Tow","price":"0"} is cached but
															// not listed, while
															// {"id":"4","name":"Fuel","price":"50"} is both
															// cached and listed.
															if (conf.getPrice() != 0 && !StringUtils.isEmpty(conf.getName())) {
																list.add(conf);
															}
														}
													}
												}
												callBack.onResponse(
														4,
														0,
														msg.getCode(),
														msg.getMsg(), list);

											} else {
												callBack.onResponse(
														3,
														0,
														msg.getCode(),
														msg.getMsg(), null);
											}

										} catch (JSONException e) {
											// A failure on any entry throws away the entries
											// already built, and the caller gets state 5 and null.
											callBack.onResponse(
													5,
													0,
													msg.getCode(),
													msg.getMsg(), null);
										}
									}

									@Override
									public void onFailure(
											HttpException error,
											String msg) {
										callBack.onResponse(
												3,
												0, -1,
												null, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3,
								0, -1, null, null);
					}
				});

	}

	/**
	 * 获取我发布的应急记录
	 * 
	 * @param params
	 * @param callBack
	 */
	public void getEmergencyMy(final Map<String, String> params,
			final HttpResponseEntityCallBack<List<EmergencyMy>> callBack) {
		// Lists the caller's own published requests. lan is written into the map the caller
		// passed, so that map is changed; it then serves as both URL and body parameters.
		searchAction(InterfaceConfig.EMERGENCY_MY, new SearchCallBack() {
					@Override
					public void searchActionSuccess(final String url) {
						params.put("lan", LanguageUtils.getLanguage());
						String reqUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
						http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg msg = new JSONMsg();
										try {
											msg.decode(new JSONObject(
													responseInfo.result));
											if (0 == msg.getCode()) {
												List<EmergencyMy> list = new ArrayList<EmergencyMy>();
												JSONObject object = msg
														.getJsonObject();
												// Items come from the "my" array of the data object.
												// Each item is filled by analyseJsonMyNew, the same
												// parser the news feed uses, and a data object
												// without "my" still yields state 4 with an empty
												// list.
												if (object != null && object.has("my")) {
													JSONArray myArray = object
															.getJSONArray("my");
													if (myArray != null) {
														for (int i = 0; i < myArray
																.length(); i++) {
															JSONObject jObj = myArray
																	.getJSONObject(i);
															if (jObj != null) {
																EmergencyMy eMy = new EmergencyMy();
																analyseJsonMyNew(jObj, eMy);
																list.add(eMy);
															}
														}
													}
												}
												callBack.onResponse(
														4,
														0,
														msg.getCode(),
														msg.getMsg(), list);

											} else {
												callBack.onResponse(
														3,
														0,
														msg.getCode(),
														msg.getMsg(), null);
											}

										} catch (JSONException e) {
											// The parse error is logged under TAG before state 5
											// is reported.
											GoloLog.e(TAG, e);
											callBack.onResponse(
													5,
													0,
													msg.getCode(),
													msg.getMsg(), null);

										}
									}

									@Override
									public void onFailure(
											HttpException error,
											String msg) {
										callBack.onResponse(
												3,
												0, -1,
												null, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3,
								0, -1, null, null);
					}
				});
	}

	/**
	 * Fetches the emergency news feed page by page. params must not be null: with null, no request
	 * is made and the callback is not called. page and size are added only when given and lan
	 * always, all into the caller's map.
	 */
	public void getEmergencyNew(final Map<String, String> params,
                                final Integer page, final Integer size,
                                final HttpResponseEntityCallBack<List<EmergencyMy>> callBack) {
		if (params != null) {
			searchAction(InterfaceConfig.EMERGENCY_EMERGENCY_NEWS, new SearchCallBack() {
						@Override
						public void searchActionSuccess(final String url) {
							// Example: page 2 and size 10 put "2" and "10" into the map before the
							// URL is built.
							if (page != null)
								params.put("page", "" + String.valueOf(page));
							if (size != null)
								params.put("size", "" + String.valueOf(size));
							params.put("lan", LanguageUtils.getLanguage());
							String reqUrl = HttpParamsUtils.getRequestUrl(
									1, url, params);
							http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
									HttpParamsUtils.getRequestParams(params),
									new RequestCallBack<String>() {

										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											JSONMsg msg = new JSONMsg();

											try {
												msg.decode(new JSONObject(
														responseInfo.result));
												if (0 == msg.getCode()) {
													List<EmergencyMy> list = new ArrayList<EmergencyMy>();
													JSONObject object = msg
															.getJsonObject();
													// total is read from the data object, not from each
													// item, and copied into every EmergencyMy of the
													// page. Example: total 57 with a list of 10 gives
													// ten items that each hold 57; an empty list gives
													// no items, so the total does not reach the caller.
													if (object != null && object.has("list")) {
														JSONArray jsonArray = object
																.getJSONArray("list");
														if (jsonArray != null) {
															for (int i = 0; i < jsonArray
																	.length(); i++) {
																EmergencyMy eMy = new EmergencyMy();
																if (object.has("total")) {
																	eMy.setTotal(object.getInt("total"));
																}
																JSONObject jObj = jsonArray
																		.getJSONObject(i);
																// Each array element goes through the same field
																// mapping as the personal list, so feed items and
																// own items share one model layout.
																analyseJsonMyNew(jObj, eMy);
																list.add(eMy);
															}
														}
													}

													callBack.onResponse(
															4,
															0,
															msg.getCode(), msg.getMsg(),
															list);
												} else {
													callBack.onResponse(3,
															0,
															msg.getCode(), msg.getMsg(),
															null);
												}
											} catch (JSONException e) {
												callBack.onResponse(
														5,
														0,
														msg.getCode(), msg.getMsg(),
														null);
											}
										}

										@Override
										public void onFailure(
												HttpException error,
												String msg) {
											callBack.onResponse(
													3,
													0,
													-1, null, null);
										}
									});
						}

						@Override
						public void searchActionFaile() {
							callBack.onResponse(3,
									0, -1, null, null);
						}
					});
		}
	}

	/**
	 * 增加应急悬赏金额
	 * 
	 * @param money
	 * @param callBack
	 */
	public void addMoney(final String currency, final String emy_id,
			final Double money, final String type,
			final HttpResponseEntityCallBack<EmergencyInfo> callBack) {
		// Raises the reward of one request. id, money and type are each sent only when non-null,
		// currency only when non-empty, and lan always. money uses Double's text form, so 20.0 is
		// sent as "20.0".
		searchAction(InterfaceConfig.EMERGENCY_INCREASE_REWARD, new SearchCallBack() {
					@Override
					public void searchActionSuccess(final String url) {
						HashMap<String, String> params = new HashMap<String, String>();
						if (emy_id != null) {
							params.put("id", "" + emy_id);
						}
						if (money != null) {
							params.put("money", "" + String.valueOf(money));
						}
						if (type != null) {
							params.put("type", "" + type);
						}
						if (!StringUtils.isEmpty(currency)) {
							params.put("currency", currency);
						}
						params.put("lan", LanguageUtils.getLanguage());
						String reqUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
						http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg msg = new JSONMsg();
										try {
											msg.decode(new JSONObject(
													responseInfo.result));
											if (0 == msg.getCode()) {
												EmergencyInfo info = new EmergencyInfo();
												JSONObject object = msg
														.getJsonObject();
												// The returned id is kept through setUser_id. A
												// reply without an id still yields state 4 with an
												// otherwise empty info.
												if (object != null && object.has("id")) {
													info.setUser_id(object
															.getString("id"));
												}
												callBack.onResponse(
														4,
														0,
														msg.getCode(),
														msg.getMsg(), info);
											} else {
												callBack.onResponse(
														3,
														0,
														msg.getCode(),
														msg.getMsg(), null);
											}
										} catch (JSONException e) {
											// A parse failure here reports state 3, the same
											// number used for a non-zero server code.
											callBack.onResponse(
													3,
													0,
													msg.getCode(),
													msg.getMsg(), null);
										}
									}

									@Override
									public void onFailure(
											HttpException error,
											String msg) {
										callBack.onResponse(
												3,
												0, -1,
												null, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3,
								0, -1, null, null);
					}
				});

	}

	/**
	 * 获取车辆保险信息
	 * 
	 * @param mine_car_id
	 * @param callBack
	 */
	public void getInsuranceNum(final String mine_car_id,
			final HttpResponseEntityCallBack<VehicleInsuranceRecord> callBack) {
		// Reads the latest insurance record of one car with a GET request. The car id is given
		// both to the URL builder and to the request parameters.
		searchAction(InterfaceConfig.MINE_CAR_QUERY_LATEST_MINE_CAR_INSURANCE, new SearchCallBack() {
					@Override
					public void searchActionSuccess(final String url) {
						HashMap<String, String> params = new HashMap<String, String>();
						// Without a car id the request goes out with no parameters.
						if (mine_car_id != null) {
							params.put("mine_car_id", mine_car_id);
						}
						String reqUrl = HttpParamsUtils.getRequestUrl(
								0, url, params);
						http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg msg = new JSONMsg();
										try {
											msg.decode(new JSONObject(
													responseInfo.result));
											if (0 == msg.getCode()) {
												VehicleInsuranceRecord insurance = new VehicleInsuranceRecord();
												JSONArray jsonArray = msg
														.getJsonArray();
												// Only the first array element is read. An empty or
												// missing array still produces state 4 with an empty
												// record.
												if (jsonArray != null
														&& jsonArray.length() > 0) {
													JSONObject object = jsonArray
															.getJSONObject(0);
													if (object != null) {
														// Each of the three fields is copied only when it is
														// a non-empty string, so a record can come back
														// partly filled.
														if (object.has("id") && !StringUtils.isEmpty(object.getString("id"))) {
															insurance
																	.setId(object
																			.getString("id"));
														}
														if (object.has("insurance_company") && !StringUtils.isEmpty(object.getString("insurance_company"))) {
															insurance
																	.setInsurance_company(object
																			.getString("insurance_company"));
														}
														if (object.has("insurance_company_phone") && !StringUtils.isEmpty(object.getString("insurance_company_phone"))) {
															insurance
																	.setInsurance_company_phone(object
																			.getString("insurance_company_phone"));
														}
													}
												}
												callBack.onResponse(
														4,
														0,
														msg.getCode(),
														msg.getMsg(), insurance);

											} else {
												callBack.onResponse(
														3,
														0,
														msg.getCode(),
														msg.getMsg(), null);
											}

										} catch (JSONException e) {
											callBack.onResponse(
													3,
													0,
													msg.getCode(),
													msg.getMsg(), null);
										}

									}

									@Override
									public void onFailure(
											HttpException error,
											String msg) {
										callBack.onResponse(
												3,
												0, -1,
												null, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3,
								0, -1, null, null);
					}
				});
	}

	/**
	 * 抢单
	 * 
	 * @param emy_id
	 * @param send_id
	 * @param location
	 * @param callBack
	 */
	public void grabOrder(final String emy_id, final String send_id,
			final String location,
			final HttpResponseEntityCallBack<ReceiverEmergency> callBack) {
		// Submits a grab for one request, with an optional sender id and position. The reply data
		// may be an object or a bare number, and the branches below handle both forms.
		searchAction(InterfaceConfig.EMERGENCY_RECEIVER_EMERGENCY, new SearchCallBack() {
					@Override
					public void searchActionSuccess(final String url) {
						HashMap<String, String> params = new HashMap<String, String>();
						if (emy_id != null) {
							params.put("id", "" + emy_id);
						}
						if (send_id != null) {
							params.put("send_id", send_id);
						}
						if (location != null) {
							params.put("position", location);
						}
						params.put("lan", LanguageUtils.getLanguage());
						String reqUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
						http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg msg = new JSONMsg();
										try {
											msg.decode(new JSONObject(
													responseInfo.result));
											if (0 == msg.getCode()) {
												ReceiverEmergency receiver = new ReceiverEmergency();
												// Branch for reply data that is a JSON object: the
												// receiver's id, mobile, position and status are
												// copied from it when present.
												if (msg.getJsonObject() != null) {
													JSONObject object = msg
															.getJsonObject();
													if (object != null) {
														if (object.has("user_id") && !TextUtils.isEmpty(object.getString("user_id"))) {
															receiver.setUser_id(object
																	.getString("user_id"));
														}
														if (object.has("moblie") && !TextUtils.isEmpty(object.getString("moblie"))) {
															receiver.setMoblie(object
																	.getString("moblie"));
														}
														// position must be a JSON object. Its text is first
														// checked as non-empty; if the value is a plain
														// string, getJSONObject throws and the catch reports
														// state 3.
														if (object.has("position") && !TextUtils.isEmpty(object.getString("position"))) {
															JSONObject jObj = object
																	.getJSONObject("position");
															if (jObj != null) {
																if (jObj.has("lon")) {
																	receiver.setLon(jObj
																			.getDouble("lon"));
																}
																if (jObj.has("lat")) {
																	receiver.setLat(jObj
																			.getDouble("lat"));
																}
															}
														}
														// status is read as an int, so a non-numeric value
														// also ends in the catch.
														if (object.has("status") && !StringUtils.isEmpty(object.getString("status"))) {
															receiver.setStatus(object
																	.getInt("status"));
														}

														callBack.onResponse(
																4,
																0,
																msg.getCode(),
																msg.getMsg(),
																receiver);
													} else {
														callBack.onResponse(
																6,
																0,
																msg.getCode(),
																msg.getMsg(),
																null);
													}
												} else {
													// When the data is not an object, numeric data text
													// becomes the status. Example: data "2" gives a
													// receiver whose only set field is status 2, with
													// state 4. Empty data gives state 6 and null.
													if (!StringUtils.isEmpty(msg
															.getData())
															&& StringUtils
																	.isNumeric(msg
																			.getData())) {
														receiver.setStatus(Integer
																.parseInt(msg
																		.getData()));
														callBack.onResponse(
																4,
																0,
																msg.getCode(),
																msg.getMsg(),
																receiver);
													} else {
														callBack.onResponse(
																6,
																0,
																msg.getCode(),
																msg.getMsg(),
																null);
													}
												}

											} else {
												callBack.onResponse(
														3,
														0,
														msg.getCode(),
														msg.getMsg(), null);
											}
										} catch (JSONException e) {
											callBack.onResponse(
													3,
													0,
													msg.getCode(),
													msg.getMsg(), null);
										}
									}

									@Override
									public void onFailure(
											HttpException error,
											String msg) {
										callBack.onResponse(
												3,
												0, -1,
												null, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3,
								0, -1, null, null);
					}
				});
	}

	/**
	 * 获取抢单者的抢单结果
	 * 
	 * @param emy_id
	 * @param callBack
	 */
	public void findResultByEmergencyId(final String emy_id,
			final HttpResponseEntityCallBack<String> callBack) {
		// Asks for the grab result of one request. The text comes from the "result" key of the
		// data object; if the key is missing, getString throws and the catch reports state 3.
		searchAction(InterfaceConfig.EMERGENCY_FIND_RESULT, new SearchCallBack() {
					@Override
					public void searchActionSuccess(final String url) {

						HashMap<String, String> params = new HashMap<String, String>();
						if (emy_id != null) {
							params.put("id", "" + emy_id);
						}
						String reqUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
						http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg msg = new JSONMsg();
										try {
											msg.decode(new JSONObject(
													responseInfo.result));
											if (0 == msg.getCode()) {
												JSONObject object = msg
														.getJsonObject();
												if (object != null) {
													String result = object.getString("result");

													callBack.onResponse(
															4,
															0,
															msg.getCode(),
															msg.getMsg(),
															result);
												} else {
													// A reply with code 0 but no data object gives state
													// 6 and null.
													callBack.onResponse(
															6,
															0,
															msg.getCode(),
															msg.getMsg(),
															null);
												}

											} else {
												callBack.onResponse(
														3,
														0,
														msg.getCode(),
														msg.getMsg(), null);
											}
										} catch (JSONException e) {
											callBack.onResponse(
													3,
													0,
													msg.getCode(),
													msg.getMsg(), null);
										}

									}

									@Override
									public void onFailure(
											HttpException error,
											String msg) {
										callBack.onResponse(
												3,
												0, -1,
												null, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3,
								0, -1, null, null);
					}
				});
	}

	/**
	 * 下载语音消息文件
	 * 
	 * @param url
	 * @param filePath
	 * @param callback
	 */
	public void downloadVoiceFile(String url, String filePath,
			final FileDownloadCallback callback) {
		// Downloads straight to filePath with no searchAction step, because the URL is given
		// directly. Success passes the saved file's absolute path with second argument 0; failure
		// passes the library's error message with -1.
		http.download(url, filePath, null, false, false,
				new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						callback.onResponse(4, 0, 0,
								responseInfo.result.getAbsolutePath());
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callback.onResponse(3, -1, -1,
								msg);
					}
				});
	}

	/**
	 * Returns null for a null object. Otherwise it returns a car info whose brand and series are
	 * set only when non-empty and not the literal text "null". Example:
	 * {"car_brand":"null","car_series":"X"} sets only the series.
	 */
	private EmergencyMyCarInfo resolveCarInfo(JSONObject jsonObject)
			throws JSONException {
		EmergencyMyCarInfo carInfo = null;
		if (jsonObject == null) {
		} else {
			carInfo = new EmergencyMyCarInfo();
			if (jsonObject.has("car_brand") && !TextUtils.isEmpty(jsonObject.getString("car_brand"))
					&& !"null".equals(jsonObject.getString("car_brand"))) {
				carInfo.setCar_brand(jsonObject.getString("car_brand"));
			}
			if (jsonObject.has("car_series")
					&& !TextUtils.isEmpty(jsonObject.getString("car_series"))
					&& !"null".equals(jsonObject.getString("car_series"))) {
				carInfo.setCar_series(jsonObject.getString("car_series"));
			}
		}
		return carInfo;
	}

	/**
	 * Copies an extends block into eMy. Configuration is kept both as its raw JSON text and as
	 * parsed id/name options. Images become a list of lists, and voice and file data come from
	 * their arrays. For voice and file, each entry overwrites the one before, so with two voice
	 * entries the second's time and url remain.
	 */
	private void resolveExtends(JSONObject ext, EmergencyMy eMy)
			throws JSONException {
		if (ext != null) {
			// Options here are copied whenever the keys exist, without the empty-value checks used
			// in getEmyConfiguration.
			if (ext.has("configuration")) {
				JSONArray array = ext.getJSONArray("configuration");
				if (array != null) {
					eMy.setConfString(array.toString());
					List<EmyConfiguration> list = new ArrayList<EmyConfiguration>();
					for (int j = 0; j < array.length(); j++) {
						JSONObject job = array.getJSONObject(j);
						if (job != null) {
							EmyConfiguration conf = new EmyConfiguration();
							if (job.has("id")) {
								conf.setId(job.getString("id"));
							}
							if (job.has("name")) {
								conf.setName(job.getString("name"));
							}
							list.add(conf);
						}
					}
					eMy.setConfiguration(list);
				}
			}
			// img is an array of arrays: [["a","b"],["c"]] becomes two lists of sizes 2 and 1. An
			// element that is not an array throws JSONException to the caller.
			if (ext.has("img")) {
				JSONArray array = ext.getJSONArray("img");
				if (array != null) {
					List<List<String>> list = new ArrayList<List<String>>();
					for (int i = 0; i < array.length(); i++) {
						JSONArray ja = array.getJSONArray(i);
						if (ja != null) {
							List<String> img = new ArrayList<String>();
							for (int j = 0; j < ja.length(); j++) {
								img.add(ja.getString(j));
							}
							list.add(img);
						}
					}
					eMy.setPictures(list);
				}
			}
			if (ext.has("voice")) {
				JSONArray array = ext.getJSONArray("voice");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jObj = array.getJSONObject(i);
						if (jObj != null) {
							if (jObj.has("time")) {
								eMy.setVoiceLong(jObj.getString("time"));
							}
							if (jObj.has("url")) {
								eMy.setVoice(jObj.getString("url"));
							}
						}
					}
				}
			}
			// Only the last file entry's name and url are kept on eMy.
			if (ext.has("file")) {
				JSONArray array = ext.getJSONArray("file");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jObj = array.getJSONObject(i);
						if (jObj != null) {
							if (jObj.has("name")) {
								eMy.setFileName(jObj.getString("name"));
							}
							if (jObj.has("url")) {
								eMy.setFileUrl(jObj.getString("url"));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds one map group. type is stored on the info and also names the array to read. Entries
	 * without a non-empty lat or lon are skipped, so infos and points stay index-aligned while
	 * count keeps the server's number. Example: three entries where the second lacks lon give two
	 * infos, two points, and count as sent. Without the type array, infos and points are never
	 * set.
	 */
	private EmergencyListInfo resolveResult(JSONObject jsonObject, String type)
			throws JSONException {
		EmergencyListInfo info = new EmergencyListInfo();
		info.setType(type);
		if (jsonObject.has("count")) {
			info.setCount(jsonObject.getInt("count"));
		}
		List<LcLatlng> ponits = new ArrayList<LcLatlng>();
		if (jsonObject.has(type)) {
			JSONArray jArray = jsonObject.getJSONArray(type);
			if (jArray != null) {
				List<EmergencyInfo> list = new ArrayList<EmergencyInfo>();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					EmergencyInfo emg = new EmergencyInfo();
					if (jObject.has("user_id") && !StringUtils.isEmpty(jObject.getString("user_id"))) {
						emg.setUser_id(jObject.getString("user_id"));
					}
					// lat is checked as non-empty text and then read as a double, so a value like
					// "abc" throws and aborts the whole group, and with it the caller's parse.
					if (jObject.has("lat") && !StringUtils.isEmpty(jObject.getString("lat"))) {
						emg.setLat(jObject.getDouble("lat"));
					} else {
						continue;
					}
					if (jObject.has("lon") && !StringUtils.isEmpty(jObject.getString("lon"))) {
						emg.setLon(jObject.getDouble("lon"));
					} else {
						continue;
					}
					// Built from the values just stored; both exist here because the two continue
					// checks above passed.
					LcLatlng latlng = new LcLatlng(emg.getLat().doubleValue(),
							emg.getLon().doubleValue());
					if (jObject.has("name")) {
						emg.setName(jObject.getString("name"));
					}
					list.add(emg);
					if (latlng != null) {
						ponits.add(latlng);
					}
				}
				info.setInfos(list);
				info.setPoints(ponits);
			}
		}
		return info;
	}

	/**
	 * Fills eMy from one item of the personal list or the news list. Order matters: face_param is
	 * read before the user_face check near the end, because the face URL is taken only when no
	 * set_face_time was found.
	 */
	private void analyseJsonMyNew(JSONObject jsonObject, EmergencyMy eMy)
			throws JSONException {
		if (jsonObject != null) {
			if (jsonObject.has("id")&&!TextUtils.isEmpty(jsonObject.getString("id"))) {
				eMy.setId(jsonObject.getString("id"));
			}
			if (jsonObject.has("user_id") && !TextUtils.isEmpty(jsonObject.getString("user_id"))) {
				eMy.setUser_id(jsonObject.getString("user_id"));
			}
			if (jsonObject.has("nick_name") && !TextUtils.isEmpty(jsonObject.getString("nick_name"))) {
				eMy.setNick_name(jsonObject.getString("nick_name"));
			}
			if (jsonObject.has("sex") && !TextUtils.isEmpty(jsonObject.getString("sex"))) {
				eMy.setSex(jsonObject.getString("sex"));
			}
			if (jsonObject.has("distance") && !TextUtils.isEmpty(jsonObject.getString("distance"))) {
				eMy.setDis(jsonObject.getString("distance"));
			}
			// face_param must be an object. Its set_face_time and reg_zone are copied when
			// non-empty.
			if (jsonObject.has("face_param")) {
				JSONObject face_param = jsonObject.getJSONObject("face_param");
				if (face_param.has("set_face_time") && !StringUtils.isEmpty(face_param.getString("set_face_time"))) {
					eMy.setSet_face_time(face_param.getString("set_face_time"));
				}
				if (face_param.has("reg_zone") && !StringUtils.isEmpty(face_param.getString("reg_zone"))) {
					eMy.setReg_zone(face_param.getString("reg_zone"));
				}
			}
			if (jsonObject.has("mobile") && !TextUtils.isEmpty(jsonObject.getString("mobile"))) {
				eMy.setMoblie(jsonObject.getString("mobile"));
			}
			if (jsonObject.has("money") && !TextUtils.isEmpty(jsonObject.getString("money"))) {
				eMy.setMoney(jsonObject.getString("money"));
			}
			// created is checked against the literal text "null" rather than for emptiness, then
			// read as a long, so an empty or non-numeric value throws JSONException.
			if (jsonObject.has("created") && jsonObject.getString("created")!= null && !"null".equals(jsonObject.getString("created"))) {
				eMy.setTime(jsonObject.getLong("created"));
			}
			if (jsonObject.has("content")&&!TextUtils.isEmpty(jsonObject.getString("content"))) {
				eMy.setContent(jsonObject.getString("content"));
			}
			// The car block is parsed by resolveCarInfo, and only a non-null result replaces the
			// model's car info.
			if (jsonObject.has("car_info")) {
				EmergencyMyCarInfo carInfo = resolveCarInfo(jsonObject
						.getJSONObject("car_info"));
				if (carInfo != null) {
					eMy.setCar_info(carInfo);
				}
			}
			if (jsonObject.has("car_logo")&&!TextUtils.isEmpty(jsonObject.getString("car_logo"))) {
				eMy.setCar_logo(jsonObject.getString("car_logo"));
			}
			if (jsonObject.has("addr")&&!TextUtils.isEmpty(jsonObject.getString("addr"))) {
				eMy.setAddr(jsonObject.getString("addr"));
			}
			if (jsonObject.has("status")&&!StringUtils.isEmpty(jsonObject.getString("status"))) {
				eMy.setStatus(jsonObject.getInt("status"));
			}
			if (jsonObject.has("grab_count")&&!StringUtils.isEmpty(jsonObject.getString("grab_count"))) {
				eMy.setGrab_num(jsonObject.getString("grab_count"));
			}
			if (jsonObject.has("is_grabed")&&!StringUtils.isEmpty(jsonObject.getString("is_grabed"))) {
				eMy.setIs_grab(jsonObject.getInt("is_grabed"));
			}
			// The face URL is used only when face_param did not supply set_face_time.
			if (StringUtils.isEmpty(eMy.getSet_face_time())) {
				if (jsonObject.has("user_face") && !StringUtils.isEmpty(jsonObject.getString("user_face"))) {
					eMy.setFaceUrl(jsonObject.getString("user_face"));
				}
			}
			if (jsonObject.has("roles")&&!StringUtils.isEmpty(jsonObject.getString("roles"))) {
				eMy.setRolse(jsonObject.getString("roles"));
			}
			if (jsonObject.has("currency")&&!TextUtils.isEmpty(jsonObject.getString("currency"))) {
				eMy.setCurrency(jsonObject.getString("currency"));
			}
			// extends is handed to resolveExtends, which adds configuration, images, voice and
			// file data to the same eMy.
			if (jsonObject.has("extends")) {
				JSONObject ext = jsonObject.getJSONObject("extends");
				resolveExtends(ext, eMy);
			}

			// Each receiver field is copied only when non-empty. The Receiver is attached even
			// when all of its fields are missing.
			if (jsonObject.has("receiver")) {
				JSONObject receJson = jsonObject.getJSONObject("receiver");
				if (receJson != null) {
					Receiver receiver = new Receiver();
					if (receJson.has("id")&&!StringUtils.isEmpty(receJson.getString("id"))) {
						receiver.setId(receJson.getString("id"));
					}
					if (receJson.has("name")&&!StringUtils.isEmpty(receJson.getString("name"))) {
						receiver.setName(receJson.getString("name"));
					}
					if (receJson.has("mobile")&&!StringUtils.isEmpty(receJson.getString("mobile"))) {
						receiver.setMobile(receJson.getString("mobile"));
					}
					if (receJson.has("roles")&&!StringUtils.isEmpty(receJson.getString("roles"))) {
						receiver.setRoles(receJson.getString("roles"));
					}
					eMy.setReceiver(receiver);
				}
			}
			if (jsonObject.has("reviews")) {
				JSONObject jsonObj = jsonObject.getJSONObject("reviews");
				// A review is attached only when its user_id is non-empty. That id becomes the
				// appraise holder, and the score fields are read as ints.
				if (jsonObj != null && jsonObj.has("user_id") && !StringUtils.isEmpty(jsonObj.getString("user_id"))) {
					NewSetAppraise appraise = new NewSetAppraise();
					appraise.setHolder_id(jsonObj.getString("user_id"));
					if (jsonObj.has("content")&&!StringUtils.isEmpty(jsonObj.getString("content"))) {
						appraise.setContent(jsonObj.getString("content"));
					}
					if (jsonObj.has("total")&&!StringUtils.isEmpty(jsonObj.getString("total"))) {
						appraise.setTotal(jsonObj.getInt("total"));
					}
					if (jsonObj.has("serve")&&!StringUtils.isEmpty(jsonObj.getString("serve"))) {
						appraise.setServe(jsonObj.getInt("serve"));
					}

					if (jsonObj.has("attitude")&&!StringUtils.isEmpty(jsonObj.getString("attitude"))) {
						appraise.setAttitude(jsonObj.getInt("attitude"));
					}
					if (jsonObj.has("skill")&&!StringUtils.isEmpty(jsonObj.getString("skill"))) {
						appraise.setSkill(jsonObj.getInt("skill"));
					}
					eMy.setReviews(appraise);
				}
			}
			// position supplies lon and lat as doubles; each is set only when present.
			if (jsonObject.has("position")) {
				JSONObject lonLat = jsonObject.getJSONObject("position");
				if (lonLat != null) {
					if (lonLat.has("lon")) {
						eMy.setLon(lonLat.getDouble("lon"));
					}
					if (lonLat.has("lat")) {
						eMy.setLat(lonLat.getDouble("lat"));
					}
				}
			}
			// can_rob is kept as text, not converted to a number.
			if (jsonObject.has("can_rob")&&!StringUtils.isEmpty(jsonObject.getString("can_rob"))) {
				eMy.setCan_rob(jsonObject.getString("can_rob"));
			}
		}
	}

	/**
	 * 解析抢单用户信息
	 * 
	 * @param item
	 * @return
	 * @throws JSONException
	 */
	private EmergencyUserInfo parseUserInfo(JSONObject item)
			throws JSONException {
		// Maps one grab-user item. Server keys differ from the setter names: receiver_id and
		// send_id both go to setUser_id, user_name to the nick name, type_name to the tag. Because
		// send_id is read later, its value is the one kept when both ids are present.
		EmergencyUserInfo userInfo = new EmergencyUserInfo();
		if (item.has("emergency_id") && !StringUtils.isEmpty(item.getString("emergency_id"))) {
			userInfo.setEmergency_id(item.getString("emergency_id"));
		}
		if (item.has("receiver_id") && !StringUtils.isEmpty(item.getString("receiver_id"))) {
			userInfo.setUser_id(item.getString("receiver_id"));
		}
		if (item.has("user_name") && !StringUtils.isEmpty(item.getString("user_name"))) {
			userInfo.setNick_name(item.getString("user_name"));
		}
		if (item.has("sex") && !StringUtils.isEmpty(item.getString("sex"))) {
			userInfo.setSex(item.getString("sex"));
		}
		if (item.has("mobile") && !StringUtils.isEmpty(item.getString("mobile"))) {
			userInfo.setMobile(item.getString("mobile"));
		}
		if (item.has("signature") && !StringUtils.isEmpty(item.getString("signature"))) {
			userInfo.setSignature(item.getString("signature"));
		}
		if (item.has("grab_count") && !StringUtils.isEmpty(item.getString("grab_count"))) {
			userInfo.setGrab_count(item.getString("grab_count"));
		}
		// appraise is read as an int, so a non-numeric value throws to the caller.
		if (item.has("appraise") && !StringUtils.isEmpty(item.getString("appraise"))) {
			userInfo.setAppraise(item.getInt("appraise"));
		}
		if (item.has("order_id") && !StringUtils.isEmpty(item.getString("order_id"))) {
			userInfo.setOrder_id(item.getString("order_id"));
		}
		// The face URL is wrapped in a new UserFace instead of being stored as plain text.
		if (item.has("user_face") && !StringUtils.isEmpty(item.getString("user_face"))) {
			UserFace userFace = new UserFace();
			userFace.setFace_url(item.getString("user_face"));
			userInfo.setUserFace(userFace);
		}
		if (item.has("dis") && !StringUtils.isEmpty(item.getString("dis"))) {
			userInfo.setDis(item.getString("dis"));
		}
		if (item.has("addr") && !StringUtils.isEmpty(item.getString("addr"))) {
			userInfo.setAddress(item.getString("addr"));
		}
		if (item.has("grab_status") && !StringUtils.isEmpty(item.getString("grab_status"))) {
			userInfo.setGrab_status(item.getString("grab_status"));
		}
		if (item.has("send_id") && !StringUtils.isEmpty(item.getString("send_id"))) {
			userInfo.setUser_id(item.getString("send_id"));
		}
		if (item.has("type_name") && !StringUtils.isEmpty(item.getString("type_name"))) {
			userInfo.setTag(item.getString("type_name"));
		}
		// created is read as a long; a non-numeric value throws.
		if (item.has("created") && !StringUtils.isEmpty(item.getString("created"))) {
			userInfo.setCreated(item.getLong("created"));
		}
		if (item.has("money") && !StringUtils.isEmpty(item.getString("money"))) {
			userInfo.setMoney(item.getString("money"));
		}
		if (item.has("roles") && !StringUtils.isEmpty(item.getString("roles"))) {
			userInfo.setRole(item.getString("roles"));
		}
		if (item.has("car_logo") && !StringUtils.isEmpty(item.getString("car_logo"))) {
			userInfo.setCarLogo(item.getString("car_logo"));
		}
		return userInfo;
	}

	/**
	 * Parses one grab record for getGrabList from its own key set (emergency_id, send_id,
	 * user_name, address, end_status and others). It reuses resolveCarInfo and resolveExtends, and
	 * reads the review block the same way analyseJsonMyNew does.
	 */
	private EmergencyMy parseEmergencyMy(JSONObject object)
			throws JSONException {
		EmergencyMy emergencyMy = new EmergencyMy();

		if (object.has("car_info")) {
			EmergencyMyCarInfo carInfo = resolveCarInfo(object
					.getJSONObject("car_info"));
			if (carInfo != null) {
				emergencyMy.setCar_info(carInfo);
			}
		}
		if (object.has("reviews")) {
			JSONObject jsonObj = object.getJSONObject("reviews");
			if (jsonObj != null && jsonObj.has("user_id") && !StringUtils.isEmpty(jsonObj.getString("user_id"))) {
				NewSetAppraise appraise = new NewSetAppraise();
				appraise.setHolder_id(jsonObj.getString("user_id"));
				if (jsonObj.has("content") && !StringUtils.isEmpty(jsonObj.getString("content"))) {
					appraise.setContent(jsonObj.getString("content"));
				}
				if (jsonObj.has("total") && !StringUtils.isEmpty(jsonObj.getString("total"))) {
					appraise.setTotal(jsonObj.getInt("total"));
				}
				if (jsonObj.has("serve") && !StringUtils.isEmpty(jsonObj.getString("serve"))) {
					appraise.setServe(jsonObj.getInt("serve"));
				}

				if (jsonObj.has("attitude") && !StringUtils.isEmpty(jsonObj.getString("attitude"))) {
					appraise.setAttitude(jsonObj.getInt("attitude"));
				}
				if (jsonObj.has("skill") && !StringUtils.isEmpty(jsonObj.getString("skill"))) {
					appraise.setSkill(jsonObj.getInt("skill"));
				}
				emergencyMy.setReviews(appraise);
			}
		}
		if (object.has("extends")) {
			JSONObject ext = object.getJSONObject("extends");
			resolveExtends(ext, emergencyMy);
		}

		// The id read here becomes the key in getGrabList's map. When emergency_id is absent or
		// empty, the id keeps the model's default.
		if (object.has("emergency_id") && !StringUtils.isEmpty(object.getString("emergency_id"))) {
			emergencyMy.setId(object.getString("emergency_id"));
		}
		if (object.has("send_id") && !StringUtils.isEmpty(object.getString("send_id"))) {
			emergencyMy.setUser_id(object.getString("send_id"));
		}
		if (object.has("user_name") && !StringUtils.isEmpty(object.getString("user_name"))) {
			emergencyMy.setNick_name(object.getString("user_name"));
		}
		if (object.has("sex") && !StringUtils.isEmpty(object.getString("sex"))) {
			emergencyMy.setSex(object.getString("sex"));
		}
		if (object.has("mobile") && !StringUtils.isEmpty(object.getString("mobile"))) {
			emergencyMy.setMoblie(object.getString("mobile"));
		}
		if (object.has("type_name") && !StringUtils.isEmpty(object.getString("type_name"))) {
			emergencyMy.setTag(object.getString("type_name"));
		}
		if (object.has("order_id") && !StringUtils.isEmpty(object.getString("order_id"))) {
			emergencyMy.setOrderId(object.getString("order_id"));
		}
		if (object.has("created") && !StringUtils.isEmpty(object.getString("created"))) {
			emergencyMy.setTime(object.getLong("created"));
		}
		if (object.has("user_face") && !StringUtils.isEmpty(object.getString("user_face"))) {
			emergencyMy.setFaceUrl(object.getString("user_face"));
		}
		if (object.has("money") && !StringUtils.isEmpty(object.getString("money"))) {
			emergencyMy.setMoney(object.getString("money"));
		}
		if (object.has("rolse") && !StringUtils.isEmpty(object.getString("rolse"))) {
			emergencyMy.setRolse(object.getString("rolse"));
		}
		// end_status is read as an int, so a non-numeric value throws to the caller.
		if (object.has("end_status") && !StringUtils.isEmpty(object.getString("end_status"))) {
			emergencyMy.setEnd_status(object.getInt("end_status"));
		}
		if (object.has("address") && !StringUtils.isEmpty(object.getString("address"))) {
			emergencyMy.setAddr(object.getString("address"));
		}
		return emergencyMy;
	}

	/**
	 * 获取抢单用户
	 * 
	 * @param ids
	 * @param callBack
	 */
	public void getGrabUsers(final String ids, final String read_msg,
			final HttpResponseEntityCallBack<List<EmergencyMy>> callBack) {
		// Loads the users who grabbed each listed request. ids is sent as a single emergency_ids
		// value, and read_msg is added only when non-empty.
		searchAction(InterfaceConfig.GRAB_USER_LIST, new SearchCallBack() {
					@Override
					public void searchActionSuccess(String url) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("emergency_ids", ids);
						if (!StringUtils.isEmpty(read_msg)) {
							params.put("read_msg", read_msg);
						}
						String reqUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
						http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg msg = new JSONMsg();
										// The list exists before parsing and the finally block
										// always hands it to the callback. After a parse error the
										// caller may therefore get the entries built before the
										// failure, together with state 5.
										List<EmergencyMy> result = new ArrayList<EmergencyMy>();
										try {
											msg.decode(new JSONObject(
													responseInfo.result));
											// State mapping: code 0 with a non-empty array gives
											// 4, an empty array gives 7, a non-zero code or a
											// missing array gives 3, and a JSON error gives 5. The
											// decoded code is passed second and 1 third.
											if (0 == msg.getCode()
													&& msg.getJsonArray() != null) {
												JSONArray emergencies = msg
														.getJsonArray();
												if (emergencies.length() > 0) {
													for (int i = 0; i < emergencies
															.length(); i++) {
														EmergencyMy emergency = new EmergencyMy();
														JSONObject object = emergencies
																.getJSONObject(i);
														if (object.has("emergency_id") && !StringUtils.isEmpty(object.getString("emergency_id"))) {
															emergency.setId(object
																	.getString("emergency_id"));
														}
														if (object.has("money") && !StringUtils.isEmpty(object.getString("money"))) {
															emergency.setMoney(object.getString("money"));
														}
														if (object.has("currency") && !StringUtils.isEmpty(object.getString("currency"))) {
															emergency.setCurrency(object
																	.getString("currency"));
														}
														if (object.has("status") && !StringUtils.isEmpty(object.getString("status"))) {
															emergency.setStatus(object.getInt("status"));
														}
														if (object.has("type_name") && !StringUtils.isEmpty(object.getString("type_name"))) {
															emergency.setTag(object
																	.getString("type_name"));
														}
														// A request without a list array keeps no grab
														// users, but it is still added to the result.
														if (object
																.has("list")
																&& object.getJSONArray("list") != null) {
															List<EmergencyUserInfo> lists = new ArrayList<EmergencyUserInfo>();
															JSONArray array = object
																	.getJSONArray("list");
															for (int j = 0; j < array
																	.length(); j++) {
																// optJSONObject skips elements that are not objects
																// instead of failing the parse.
																JSONObject item = array
																		.optJSONObject(j);
																if (item != null) {
																	EmergencyUserInfo userInfo = parseUserInfo(item);
																	// Each user's tag is replaced by its request's
																	// type_name, overriding any type_name that
																	// parseUserInfo read from the user item.
																	userInfo.setTag(emergency
																			.getTag());
																	lists.add(userInfo);
																}
															}
															emergency
																	.setGrabUsers(lists);
														}
														result.add(emergency);
													}
													msg.setStateCode(4);
												} else {
													msg.setStateCode(7);
												}
											} else {
												msg.setStateCode(3);
											}
										} catch (JSONException e) {
											msg.setStateCode(5);
										} finally {
											callBack.onResponse(msg
													.getStateCode(), msg
													.getCode(),
													1,
													msg.getMsg(), result);
										}
									}

									@Override
									public void onFailure(
											HttpException error,
											String msg) {
										callBack.onResponse(
												3, -1,
												-1, null, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3, -1, -1,
								null, null);
					}
				});

	}

	/**
	 * 接受抢单
	 * 
	 * @param emergency_id
	 * @param receiver_id
	 * @param callBack
	 */
	public void acceptGrab(final String emergency_id,
			final String receiver_id,
			final HttpResponseEntityCallBack<String> callBack) {
		// Accepts one grabber for a request. Both ids are put without null checks.
		searchAction(InterfaceConfig.ACCEPT_GRAB, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("emergency_id", emergency_id);
				params.put("receiver_id", receiver_id);
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg msg = new JSONMsg();
								String result = null;
								try {
									msg.decode(new JSONObject(
											responseInfo.result));
									// The order id is read with optString, so a data object
									// without order_id yields an empty string with state 4. A
									// non-zero code or a missing data object gives state 6 and a
									// null result.
									if (0 == msg.getCode() && msg.getJsonObject() != null) {
										JSONObject object = msg.getJsonObject();
										result = object.optString("order_id");
										msg.setStateCode(4);
									} else {
										msg.setStateCode(6);
									}
								} catch (JSONException e) {
									msg.setStateCode(5);
								} finally {
									// Runs once for every decoded or failed parse, so each outcome
									// except a transport failure is reported here, with the server
									// code second and 0 third.
									callBack.onResponse(msg
											.getStateCode(), msg
											.getCode(),
											0,
											msg.getMsg(), result);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3,
										-1, -1, null, null);
							}
						});

			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, -1, -1,
						null, null);
			}
		});

	}

	/**
	 * 获取抢单记录
	 * 
	 * @param params
	 * @param callBack
	 */
	public void getGrabList(final Map<String, String> params,
			final HttpResponseEntityCallBack<LinkedHashMap<String, EmergencyMy>> callBack) {
		// Lists the grab records. The caller's params are sent as given, with no language added.
		searchAction(InterfaceConfig.MY_GRAB_LIST, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg msg = new JSONMsg();
								// Keyed by emergency id in server order. Two items with the same
								// id keep the first one's position but the later value, so the map
								// can hold fewer entries than the array.
								LinkedHashMap<String, EmergencyMy> lists = new LinkedHashMap<String, EmergencyMy>();
								try {
									msg.decode(new JSONObject(
											responseInfo.result));
									if (0 == msg.getCode()
											&& msg.getJsonArray() != null) {
										JSONArray array = msg.getJsonArray();
										// An empty array gives state 7, and a non-zero code or a
										// missing array gives 6; both still return the empty map.
										if (array.length() > 0) {
											for (int i = 0; i < array.length(); i++) {
												JSONObject item = array
														.getJSONObject(i);
												if (item != null) {
													EmergencyMy emergency = parseEmergencyMy(item);
													lists.put(
															emergency
																	.getId(),
															emergency);
												}
											}
											msg.setStateCode(4);
										} else {
											msg.setStateCode(7);
										}
									} else {
										msg.setStateCode(6);
									}
								} catch (JSONException e) {
									msg.setStateCode(5);
								} finally {
									callBack.onResponse(msg
											.getStateCode(), msg
											.getCode(),
											0,
											msg.getMsg(), lists);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3,
										-1, -1, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, -1, -1,
						null, null);
			}
		});
	}

	/**
	 * 获取应急接单消息
	 * 
	 * @param ids
	 * @param callBack
	 */
	public void getAcceptMessages(final String ids,
			final HttpResponseEntityCallBack<List<EmergencyUserInfo>> callBack) {
		// Fetches accept messages for the requests in ids, sent as a single emergency_ids value.
		searchAction(InterfaceConfig.EMERGENCY_ACCEPT_MESSAGES, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("emergency_ids", ids);
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg msg = new JSONMsg();
								// result stays null unless the code is 0 with an array. An empty
								// array yields an empty list with state 4, with no separate empty
								// state as in getGrabUsers.
								List<EmergencyUserInfo> result = null;
								try {
									msg.decode(new JSONObject(responseInfo.result));
									if (0 == msg.getCode() && msg.getJsonArray() != null) {
										 result = new ArrayList<EmergencyUserInfo>();
										JSONArray array = msg.getJsonArray();
										for (int i = 0; i < array.length(); i++) {
											// Elements that are not objects are skipped. Each
											// object goes through parseUserInfo, so each tag comes
											// from the item's own type_name.
											if (array.optJSONObject(i) != null) {
												EmergencyUserInfo userInfo = parseUserInfo(array
														.optJSONObject(i));
												result.add(userInfo);
											}
										}
										msg.setStateCode(4);
									} else {
										msg.setStateCode(6);
									}
								} catch (JSONException e) {
									msg.setStateCode(5);
								} finally {
									callBack.onResponse(msg
											.getStateCode(), msg
											.getCode(),
											0,
											msg.getMsg(), result);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3,
										-1, -1, null, null);
							}
						});

			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, -1, -1,
						null, null);
			}
		});

	}
}
