/*
 * Sends report-related requests to a remote service and turns the JSON replies into model objects,
 * which it delivers through HttpResponseEntityCallBack.onResponse. Each network method first calls
 * searchAction with an InterfaceConfig key. Only inside searchActionSuccess does it build the
 * request URL from the returned url and the parameters with HttpParamsUtils, then send it through
 * the inherited http client, so the callback runs from that request's completion handlers. Replies
 * are decoded by JSONMsg, and its code, msg and data object are read after decode. The methods
 * whose names end in Experience instead parse a fixed JSON literal held in the method and call
 * back before returning, while jsonToUserInfo and analysisImageList build the user and image parts
 * of each comment record.
 */
package com.renvenix.golo3.interfaces.car.report.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.report.model.AcceptAdviceResult;
import com.renvenix.golo3.interfaces.car.report.model.PostReportInfo;
import com.renvenix.golo3.interfaces.car.report.model.ReportProblemDetailResult;
import com.renvenix.golo3.interfaces.car.report.model.UploadReportResult;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.interfaces.favorite.model.report.CarReport;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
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

/**
 * 汽车报告接口
 */
public class ReportInterface extends BaseInterface {

	/**
	 * The context and http fields used by every request below are inherited from BaseInterface,
	 * which receives the context here.
	 */
	public ReportInterface(Context context) {
		super(context);
	}

	// 上传到报告平台返回的数据
	public void uploadReportExperience(
			final HttpResponseEntityCallBack<UploadReportResult> callBack) {
		// No request is sent: the fixed reply in data is parsed directly, so the callback runs
		// before this method returns. state starts at 5 and becomes 4 once decoding gets past the
		// code check without throwing, even when code is non-zero.
		String data = "{\"code\":0,\"msg\":\"\",\"data\":{\"id\":858423,\"url\":\"http:\\/\\/reports.test.example:8008\\/application\\/?action=report_site.query_new&param=ODU4NDIz\",\"score\":30,\"post_id\":\"176472\",\"is_build\":false,\"account\":\"0\"},\"trace\":\"report_service.upload_report , 1.7515339851379\"}";
		UploadReportResult uploadReportResult = null;
		JSONMsg jsonMsg = new JSONMsg();
		int state = 5;
		try {
			JSONObject rooJsonObject = new JSONObject(data);
			jsonMsg.decode(rooJsonObject);
			// Only a zero code builds a result. Any other code leaves uploadReportResult null
			// while state still reaches 4, so callers must check the code argument as well as the
			// state.
			if (jsonMsg.getCode() == 0) {
				uploadReportResult = new UploadReportResult();
				JSONObject jsonObject = jsonMsg.getJsonObject();
				// The score is read only when the key exists and its text is non-empty, and is
				// otherwise set to 0 explicitly; uploadReport has no such else branch and leaves
				// the score unset in that case.
				if (jsonObject.has("score")
						&& StringUtils
								.isEmpty(jsonObject.getString("score")) == false) {
					uploadReportResult.setScore(Integer.valueOf((String) JSONMsg
							.getMappedValue(jsonObject, "score")));
				} else {
					uploadReportResult.setScore(0);
				}
				// id has no presence check, so a value that Integer.valueOf cannot convert jumps
				// to the catch, skipping url, is_build and account.
				uploadReportResult.setId(Integer.valueOf((String) JSONMsg.getMappedValue(
						jsonObject, "id")));
				uploadReportResult.setUrl((String) JSONMsg.getMappedValue(
						jsonObject, "url"));
				// is_build and account are optional and are set only when their keys are present.
				if (jsonObject.has("is_build"))
					uploadReportResult.setIs_build(Boolean.valueOf((String) JSONMsg
							.getMappedValue(jsonObject, "is_build")));
				if (jsonObject.has("account"))
					uploadReportResult.setAccount((String) JSONMsg
							.getMappedValue(jsonObject, "account"));
			}
			state = 4;
		} catch (Exception e) {
			// Any exception leaves state at 5, but the result object may already exist, so the
			// finally block can report a partly filled result together with state 5.
			e.printStackTrace();
		} finally {
			// Because the callback sits in finally, it runs on the success path and on the
			// exception path alike.
			callBack.onResponse(state, 0, jsonMsg.getCode(), jsonMsg.getMsg(),
					uploadReportResult);
		}
	}

	// 上传到报告平台返回的数据
	public void uploadReport(final CarReport reportBean,
			final LocationResult locationResult, final String checkId,
			final String is_integral,
			final HttpResponseEntityCallBack<UploadReportResult> callBack) {
		// The URL for InterfaceConfig.REPORT_UPLOAD is looked up first, and the request is built
		// only when searchActionSuccess supplies it; a failed lookup reports state 8 with code -1
		// and no request is sent.
		searchAction(InterfaceConfig.REPORT_UPLOAD, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				// The vehicle and report fields put here unconditionally are always sent, while
				// displacement, transmission and vin are added only when non-empty, so an absent
				// value produces no key at all.
				Map<String, String> params = new HashMap<String, String>();
				params.put("car_id", reportBean.getCar_id());
				params.put("theme", reportBean.getTheme());
				params.put("cars", reportBean.getCars());
				params.put("models", reportBean.getModels());
				params.put("model_year", reportBean.getModel_year());
				if (!Utils.isEmpty(reportBean.getDisplacement()))
					params.put("displacement", reportBean.getDisplacement());
				if (!Utils.isEmpty(reportBean.getTransmission()))
					params.put("transmission", reportBean.getTransmission());
				if (!Utils.isEmpty(reportBean.getVin()))
					params.put("vin", reportBean.getVin());
				// Coordinates are sent only when a location result is given; both are read from
				// getLclatlng on that result and converted to text with String.valueOf.
				if (locationResult != null) {
					params.put("car_lon", String.valueOf(locationResult
							.getLclatlng().getLongitude()));
					params.put("car_lat", String.valueOf(locationResult
							.getLclatlng().getLatitude()));
				}
				// fault_codes, data_flow and serial_no fall back to an empty string, so these
				// three keys are always present even when the report has no value for them.
				params.put(
						"fault_codes",
						CommonUtils.isEmpty(reportBean.getFault_codes()) ? ""
								: reportBean.getFault_codes());
				params.put(
						"data_flow",
						CommonUtils.isEmpty(reportBean.getData_flow()) ? ""
								: reportBean.getData_flow());
				params.put("examination_time", reportBean.getExamination_time());
				params.put(
						"serial_no",
						CommonUtils.isEmpty(reportBean.getSerial_no()) ? ""
								: reportBean.getSerial_no());
				params.put("versionCode", reportBean.getVersionCode());
				params.put("type", reportBean.getType());
				params.put("language", reportBean.getLanguage());
				params.put("is_integral", is_integral);
				// check_id is optional and left out of the map when empty.
				if (!Utils.isEmpty(checkId)) {
					params.put("check_id", checkId);
				}
				// The same params map is passed both to getRequestUrl and to getRequestParams for
				// the POST body.
				String newUrl1 = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, newUrl1,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								UploadReportResult uploadReportResult = null;
								JSONMsg jsonMsg = new JSONMsg();
								int state = 5;
								try {
									JSONObject rooJsonObject = new JSONObject(
											responseInfo.result);
									jsonMsg.decode(rooJsonObject);
									// A zero code builds the result; other codes leave it null
									// while state still becomes 4.
									if (jsonMsg.getCode() == 0) {
										uploadReportResult = new UploadReportResult();
										JSONObject jsonObject = jsonMsg
												.getJsonObject();
										// Without an else branch, a missing or empty score leaves
										// the score at whatever UploadReportResult holds by
										// default.
										if (jsonObject.has("score")
												&& StringUtils
														.isEmpty(jsonObject
																.getString("score")) == false) {
											uploadReportResult
													.setScore(Integer.valueOf((String) JSONMsg
															.getMappedValue(
																	jsonObject,
																	"score")));
										}
										// id must convert with Integer.valueOf, e.g. "858423"
										// gives 858423; a failure jumps to the catch, leaving
										// state 5 with a partly filled result.
										uploadReportResult
												.setId(Integer.valueOf((String) JSONMsg
														.getMappedValue(
																jsonObject,
																"id")));
										uploadReportResult
												.setUrl(JSONMsg
														.getMappedValue(
																jsonObject,
																"url")
														.toString());
										if (jsonObject.has("is_build"))
											uploadReportResult
													.setIs_build(Boolean.valueOf((String) JSONMsg
															.getMappedValue(
																	jsonObject,
																	"is_build")));
										// account is stored through toString only when the mapped
										// value is non-null, so either a string or a number ends
										// up as text.
										Object account = JSONMsg
												.getMappedValue(jsonObject,
														"account");
										if (account != null)
											uploadReportResult.setAccount(account
													.toString());
									}
									// Reaching this line means decode and every field read
									// finished; a non-zero code still gets here with a null
									// result.
									state = 4;
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(state, 0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											uploadReportResult);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Transport failures report state 3 and code -1 and wrap the
								// library message, e.g. msg "timeout" becomes "upload File
								// fail.{timeout}".
								error.printStackTrace();
								callBack.onResponse(
										3, 0, -1,
										"upload File fail.{" + msg + "}", null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				// A failed URL lookup reports state 8, code -1 and a fixed message, with no
				// request sent.
				callBack.onResponse(8, 0, -1,
						"search url fail.", null);
			}
		});
	}

	// 快速检测上传到报告平台返回的数据
	public void uploadFastDiagReport(final String serial_no, final String faults,
									 final String datas, final String type,
									 final HttpResponseEntityCallBack<UploadReportResult> callBack) {
		// The four fast-test values are sent unchanged as both URL and body parameters; unlike
		// uploadReport, no value is checked for emptiness or given a default.
		searchAction(InterfaceConfig.REPORT_FAST_VEHICLE_UPLOAD_REPORT, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("serial_no", serial_no);
				params.put("faults", faults);
				params.put("datas", datas);
				params.put("type", type);
				String newUrl1 = HttpParamsUtils.getRequestUrl(1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, newUrl1,
						HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								UploadReportResult uploadReportResult = null;
								JSONMsg jsonMsg = new JSONMsg();
								int state = 5;
								try {
									JSONObject rooJsonObject = new JSONObject(responseInfo.result);
									jsonMsg.decode(rooJsonObject);
									if (jsonMsg.getCode() == 0) {
										uploadReportResult = new UploadReportResult();
										JSONObject jsonObject = jsonMsg.getJsonObject();
										// score and id go through Integer.valueOf with no presence
										// check, and account is set unconditionally, so only
										// is_build is optional here; any value that does not
										// convert sends control to the catch with state 5.
										uploadReportResult.setScore(Integer.valueOf((String) JSONMsg.getMappedValue(jsonObject,
												"score")));
										uploadReportResult
												.setId(Integer.valueOf((String) JSONMsg.getMappedValue(jsonObject, "id")));
										uploadReportResult.setUrl((String) JSONMsg.getMappedValue(jsonObject, "url"));
										if (jsonObject.has("is_build"))
											uploadReportResult.setIs_build(Boolean.valueOf((String) JSONMsg.getMappedValue(jsonObject,
													"is_build")));
										uploadReportResult
												.setAccount((String) JSONMsg.getMappedValue(jsonObject, "account"));
									}
									state = 4;
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(state, 0, jsonMsg.getCode(), jsonMsg.getMsg(),
											uploadReportResult);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								error.printStackTrace();
								// Transport and lookup failures use the same states and messages
								// as uploadReport: 3 with the wrapped message, and 8 with "search
								// url fail.".
								callBack.onResponse(3, 0, -1, "upload File fail.{" + msg
										+ "}", null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search url fail.", null);
			}
		});
	}

	// 上传到分享平台返回的数据
	public void diag2ShareReport(final Map<String, String> params,
			final HttpResponseEntityCallBack<JSONObject> callBack) {
		// The caller's params map is sent as given, and on success the decoded data object is
		// passed back without interpretation, so the caller reads its fields.
		searchAction(InterfaceConfig.USER_DIAG2SHARE, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				String newUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, newUrl,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int state = 5;
								try {
									JSONObject rooJsonObject = new JSONObject(
											responseInfo.result);
									jsonMsg.decode(rooJsonObject);
									// state becomes 4 whenever the reply is JSON that decode
									// accepts, whatever its code; only a JSONException leaves it
									// at 5.
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(state, 0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											jsonMsg.getJsonObject());
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Transport failure reports state 3 and lookup failure state 8,
								// both with code -1, a null message and null data.
								callBack.onResponse(
										3, 0, -1,
										null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1,
						null, null);
			}
		});
	}

	// 分享报告添加评语
	public void reportAddRemark(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<String> callBack) {
		// Every path in this method reports state 0, so callers tell success from failure only by
		// the code: -1 for a failed request or lookup, otherwise whatever the reply carried.
		searchAction(InterfaceConfig.REPORT_SET_REPORT_REMARK,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String url) {
						String newUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
						http.send(context, HttpRequest.HttpMethod.POST, newUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg jsonMsg = new JSONMsg();
										try {
											JSONObject rooJsonObject = new JSONObject(
													responseInfo.result);
											jsonMsg.decode(rooJsonObject);
											callBack.onResponse(
													0,
													0, jsonMsg.getCode(),
													jsonMsg.getMsg(),
													jsonMsg.getData());
										} catch (JSONException e) {
											// A reply that is not valid JSON produces the same
											// call as a successful one, carrying whatever jsonMsg
											// held when decoding stopped.
											callBack.onResponse(
													0,
													0, jsonMsg.getCode(),
													jsonMsg.getMsg(),
													jsonMsg.getData());
										}

									}

									@Override
									public void onFailure(
											HttpException error, String msg) {
										callBack.onResponse(
												0, 0,
												-1, msg, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						// A failed lookup reports an empty message and null data.
						callBack.onResponse(0, 0, -1,
								"", null);
					}
				});
	}

	// 我的觉得被采纳的信息体验版
	public void getPostAcceptListExperience(
			final HttpResponseEntityCallBack<List<EventCommentInfo>> callBack) {
		// The fixed comment list in data goes through the same per-comment steps as
		// getPostAcceptList, and the callback runs before this method returns.
		String data = "{\"code\":0,\"msg\":\"\",\"data\":{\"comments\":[{\"id\":\"110257\",\"post_id\":\"176428\",\"uid\":\"590007008\",\"content\":\"gjlsj\",\"to_uid\":\"0\",\"created\":\"1439288343\",\"user\":{\"user_id\":\"590007008\",\"nick_name\":\"demo_user\",\"sex\":\"1\",\"signature\":\"ft\",\"face_url\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008?157\",\"face_thumb\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008.thumb?157\"},\"to_user\":null},{\"id\":\"110256\",\"post_id\":\"176428\",\"uid\":\"590007008\",\"content\":\"dgh\",\"to_uid\":\"0\",\"created\":\"1439288336\",\"user\":{\"user_id\":\"590007008\",\"nick_name\":\"demo_user\",\"sex\":\"1\",\"signature\":\"ft\",\"face_url\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008?157\",\"face_thumb\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008.thumb?157\"},\"to_user\":null}]},\"trace\":\"comment_service.get_accept , 0.043637037277222\"}";
		JSONMsg jsonMsg = new JSONMsg();
		int state = 5;
		List<EventCommentInfo> commentInfos = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			jsonMsg.decode(jsonObject);
			if (jsonMsg.getCode() == 0) {
				// The list is created before comments is read, so a non-zero code yields null,
				// while an exception part-way hands back the comments parsed so far with state 5.
				commentInfos = new ArrayList<EventCommentInfo>();
				// getJSONArray throws JSONException when comments is missing or not an array,
				// which ends parsing with state 5.
				JSONArray array = jsonMsg.getJsonObject().getJSONArray(
						"comments");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						EventCommentInfo commentInfo = new EventCommentInfo();
						JSONObject jsonObject2 = array.getJSONObject(i);
						// String.valueOf makes the id conversion work whether the mapped value is
						// a string or a number, e.g. "110257" and 110257 both give 110257L.
						commentInfo.setId(Long.valueOf(String
								.valueOf(JSONMsg.getMappedValue(jsonObject2,
										"id"))));
						commentInfo.setData_id((String) JSONMsg.getMappedValue(
								jsonObject2, "post_id"));
						commentInfo.setUid((String) JSONMsg.getMappedValue(
								jsonObject2, "uid"));
						commentInfo.setContent((String) JSONMsg
								.getMappedValue(jsonObject2, "content"));
						commentInfo.setTo_uid((String) JSONMsg.getMappedValue(
								jsonObject2, "to_uid"));
						// created is converted the same way and stored as a plain long, with no
						// unit conversion.
						commentInfo
								.setCreated((Long.valueOf(String
										.valueOf(JSONMsg.getMappedValue(
												jsonObject2, "created")))));

						// to_user is attached only when present, non-empty, not the text "[]" and
						// readable as an object; the "[]" test stops an empty array in that slot
						// from reaching getJSONObject, which throws for anything that is not an
						// object.
						if (jsonObject2.has("to_user")
								&& StringUtils.isEmpty(jsonObject2
										.getString("to_user")) == false
								&& !"[]".equals(jsonObject2
										.getString("to_user"))
								&& jsonObject2.getJSONObject("to_user") != null) {

							UserInfo userInfo = jsonToUserInfo(jsonObject2
									.getJSONObject("to_user"));
							commentInfo.setToUserInfo(userInfo);
						}
						// Images come from extends.img and are skipped when that value is the
						// empty-array text; analysisImageList decides between the flat and nested
						// forms.
						if (jsonObject2.has("extends")
								&& jsonObject2.getJSONObject("extends") != null) {
							JSONObject jsonObject3 = jsonObject2
									.getJSONObject("extends");
							if (jsonObject3.has("img")
									&& !jsonObject3.getString("img").equals(
											"[]")
									&& jsonObject3.getJSONArray("img") != null) {
								commentInfo
										.setImage(analysisImageList(jsonObject3
												.getJSONArray("img")));
							}
						}
						// The author's user record passes the same four checks as to_user before
						// jsonToUserInfo builds it.
						if (jsonObject2.has("user")
								&& StringUtils.isEmpty(jsonObject2
										.getString("user")) == false
								&& !"[]".equals(jsonObject2.getString("user"))
								&& jsonObject2.getJSONObject("user") != null) {
							UserInfo userInfo = jsonToUserInfo(jsonObject2
									.getJSONObject("user"));
							commentInfo.setUserInfo(userInfo);
						}
						commentInfos.add(commentInfo);
					}
				}
			}
			// Only JSONException is caught below; another runtime exception, such as a failed
			// Long.valueOf, still runs the finally callback with state 5 and then propagates to
			// the caller.
			state = 4;
		} catch (JSONException e) {
		} finally {
			callBack.onResponse(state, 0, jsonMsg.getCode(), jsonMsg.getMsg(),
					commentInfos);
		}
	}

	// 我的觉得被采纳的信息
	public void getPostAcceptList(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<List<EventCommentInfo>> callBack) {
		// The caller's params are posted to the POST_COMMENT_ACCEPT_OWN URL, and data.comments is
		// parsed into EventCommentInfo records with the same steps as getPostAcceptListExperience.
		searchAction(InterfaceConfig.POST_COMMENT_ACCEPT_OWN,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						String newUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
						http.send(context, HttpRequest.HttpMethod.POST, newUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg jsonMsg = new JSONMsg();
										int state = 5;
										List<EventCommentInfo> commentInfos = null;
										try {
											JSONObject jsonObject = new JSONObject(
													responseInfo.result);
											jsonMsg.decode(jsonObject);
											if (jsonMsg.getCode() == 0) {
												// As in the Experience variant, the list exists
												// before comments is read, so a mid-parse exception
												// reports the comments gathered so far with state 5.
												commentInfos = new ArrayList<EventCommentInfo>();
												JSONArray array = jsonMsg
														.getJsonObject()
														.getJSONArray("comments");

												if (array != null
														&& array.length() > 0) {
													for (int i = 0; i < array
															.length(); i++) {
														EventCommentInfo commentInfo = new EventCommentInfo();
														JSONObject jsonObject2 = array
																.getJSONObject(i);
														// id goes through String.valueOf before
														// Long.valueOf, so it converts from a string or a
														// number alike.
														commentInfo
																.setId(Long.valueOf(String.valueOf(JSONMsg.getMappedValue(
																		jsonObject2,
																		"id"))));
														commentInfo
																.setData_id((String) JSONMsg
																		.getMappedValue(
																				jsonObject2,
																				"post_id"));
														commentInfo
																.setUid((String) JSONMsg
																		.getMappedValue(
																				jsonObject2,
																				"uid"));
														commentInfo
																.setContent((String) JSONMsg
																		.getMappedValue(
																				jsonObject2,
																				"content"));
														commentInfo
																.setTo_uid((String) JSONMsg
																		.getMappedValue(
																				jsonObject2,
																				"to_uid"));
														commentInfo
																.setCreated((Long.valueOf(String
																		.valueOf(JSONMsg
																				.getMappedValue(
																						jsonObject2,
																						"created")))));
														// The "[]" and emptiness checks keep getJSONObject
														// from being reached with a value that is not an
														// object.
														if (jsonObject2
																.has("to_user")
																&& StringUtils
																		.isEmpty(jsonObject2
																				.getString("to_user")) == false
																&& !"[]"
																		.equals(jsonObject2
																				.getString("to_user"))
																&& jsonObject2
																		.getJSONObject("to_user") != null) {
															UserInfo userInfo = jsonToUserInfo(jsonObject2
																	.getJSONObject("to_user"));
															commentInfo
																	.setToUserInfo(userInfo);
														}
														if (jsonObject2
																.has("extends")
																&& jsonObject2
																		.getJSONObject("extends") != null) {
															JSONObject jsonObject3 = jsonObject2
																	.getJSONObject("extends");
															if (jsonObject3
																	.has("img")
																	&& !jsonObject3
																			.getString(
																					"img")
																			.equals("[]")
																	&& jsonObject3
																			.getJSONArray("img") != null) {
																commentInfo
																		.setImage(analysisImageList(jsonObject3
																				.getJSONArray("img")));
															}
														}
														if (jsonObject2
																.has("user")
																&& StringUtils
																		.isEmpty(jsonObject2
																				.getString("user")) == false
																&& !"[]"
																		.equals(jsonObject2
																				.getString("user"))
																&& jsonObject2
																		.getJSONObject("user") != null) {
															UserInfo userInfo = jsonToUserInfo(jsonObject2
																	.getJSONObject("user"));
															commentInfo
																	.setUserInfo(userInfo);
														}
														commentInfos
																.add(commentInfo);
													}
												}
											}
											// state reaches 4 even for a non-zero code, with
											// commentInfos left null.
											state = 4;
										} catch (JSONException e) {
										} finally {
											callBack.onResponse(state, 0,
													jsonMsg.getCode(),
													jsonMsg.getMsg(),
													commentInfos);
										}
									}

									@Override
									public void onFailure(
											HttpException error, String msg) {
										// Failures here report state 0 with code -1 rather than
										// the success path's 4 or 5, so callers should test the
										// code to detect them.
										callBack.onResponse(
												0, 0,
												-1, msg, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(0, 0, -1,
								"", null);
					}
				});

	}

	// 获取自己的报告评论列表
	public void getOwnReportComment(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<List<EventCommentInfo>> callBack) {
		// Parsing matches getPostAcceptList, except that post_id, uid, content and to_uid are
		// turned into text with toString instead of a String cast, so a numeric value becomes
		// text; a null mapped value would throw a NullPointerException, which the JSONException
		// catch does not handle.
		searchAction(InterfaceConfig.POST_COMMENT_GET_OWN,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						String newUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
						http.send(context, HttpRequest.HttpMethod.POST, newUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg jsonMsg = new JSONMsg();
										int state = 5;
										List<EventCommentInfo> commentInfos = null;
										try {
											JSONObject jsonObject = new JSONObject(
													responseInfo.result);
											jsonMsg.decode(jsonObject);
											if (jsonMsg.getCode() == 0) {
												// The list exists before comments is read, so a
												// mid-parse exception reports the records gathered
												// so far with state 5.
												commentInfos = new ArrayList<EventCommentInfo>();
												JSONArray array = jsonMsg
														.getJsonObject()
														.getJSONArray("comments");
												if (array != null
														&& array.length() > 0) {
													for (int i = 0; i < array
															.length(); i++) {
														EventCommentInfo commentInfo = new EventCommentInfo();
														JSONObject jsonObject2 = array
																.getJSONObject(i);
														commentInfo
																.setId(Long.valueOf(String.valueOf(JSONMsg.getMappedValue(
																		jsonObject2,
																		"id"))));
														commentInfo
																.setData_id(JSONMsg
																		.getMappedValue(
																				jsonObject2,
																				"post_id")
																		.toString());
														commentInfo
																.setUid(JSONMsg
																		.getMappedValue(
																				jsonObject2,
																				"uid")
																		.toString());
														commentInfo
																.setContent(JSONMsg
																		.getMappedValue(
																				jsonObject2,
																				"content")
																		.toString());
														commentInfo
																.setTo_uid(JSONMsg
																		.getMappedValue(
																				jsonObject2,
																				"to_uid")
																		.toString());
														commentInfo
																.setCreated((Long.valueOf(String
																		.valueOf(JSONMsg
																				.getMappedValue(
																						jsonObject2,
																						"created")))));
														if (jsonObject2
																.has("to_user")
																&& StringUtils
																		.isEmpty(jsonObject2
																				.getString("to_user")) == false
																&& !"[]"
																		.equals(jsonObject2
																				.getString("to_user"))
																&& jsonObject2
																		.getJSONObject("to_user") != null) {
															UserInfo userInfo = jsonToUserInfo(jsonObject2
																	.getJSONObject("to_user"));
															commentInfo
																	.setToUserInfo(userInfo);
														}
														if (jsonObject2
																.has("extends")
																&& jsonObject2
																		.getJSONObject("extends") != null) {
															JSONObject jsonObject3 = jsonObject2
																	.getJSONObject("extends");
															if (jsonObject3
																	.has("img")
																	&& !jsonObject3
																			.getString(
																					"img")
																			.equals("[]")
																	&& jsonObject3
																			.getJSONArray("img") != null) {
																commentInfo
																		.setImage(analysisImageList(jsonObject3
																				.getJSONArray("img")));
															}
														}
														if (jsonObject2
																.has("user")
																&& StringUtils
																		.isEmpty(jsonObject2
																				.getString("user")) == false
																&& !"[]"
																		.equals(jsonObject2
																				.getString("user"))
																&& jsonObject2
																		.getJSONObject("user") != null) {
															UserInfo userInfo = jsonToUserInfo(jsonObject2
																	.getJSONObject("user"));
															commentInfo
																	.setUserInfo(userInfo);
														}
														commentInfos
																.add(commentInfo);
													}
												}
											}
											// state reaches 4 for any decoded reply, including one
											// with a non-zero code and a null list.
											state = 4;
										} catch (JSONException e) {
										} finally {
											callBack.onResponse(state, 0,
													jsonMsg.getCode(),
													jsonMsg.getMsg(),
													commentInfos);
										}
									}

									@Override
									public void onFailure(
											HttpException error, String msg) {
										// Both failure paths report state 0 with code -1, matching
										// getPostAcceptList.
										callBack.onResponse(
												0, 0,
												-1, msg, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(0, 0, -1,
								"", null);
					}
				});
	}

	// 采纳建议
	public void reportAcceptAdvice(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<String> callBack) {
		// The caller's params are posted to the PROBLEM_REPORT_ACCEPT URL, and the callback
		// carries only state, code and message, with data fixed to "" on a reply and null on
		// failure.
		searchAction(InterfaceConfig.PROBLEM_REPORT_ACCEPT,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						String newUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
						http.send(context, HttpRequest.HttpMethod.POST, newUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg jsonMsg = new JSONMsg();
										int state = 5;
										try {
											JSONObject rooJsonObject = new JSONObject(
													responseInfo.result);
											jsonMsg.decode(rooJsonObject);
											// state 4 means only that the reply parsed as JSON;
											// the server's verdict is in the code passed to the
											// callback.
											state = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											callBack.onResponse(state, 0,
													jsonMsg.getCode(),
													jsonMsg.getMsg(), "");
										}
									}

									@Override
									public void onFailure(
											HttpException error, String msg) {
										// Transport and lookup failures both report state 0 and
										// code -1, with null data.
										callBack.onResponse(
												0, 0,
												-1, msg, null);

									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(0, 0, -1,
								"", null);
					}
				});
	}

	// 回复多选是否有采纳
	public void reportRelayMulAccept(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<String> callBack) {
		// Same request and callback shape as reportAcceptAdvice, sent to the
		// REPORT_REPLY_MUL_ACCEPT URL.
		searchAction(InterfaceConfig.REPORT_REPLY_MUL_ACCEPT,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						String newUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
						http.send(context, HttpRequest.HttpMethod.POST, newUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg jsonMsg = new JSONMsg();
										int state = 5;
										try {
											JSONObject rooJsonObject = new JSONObject(
													responseInfo.result);
											jsonMsg.decode(rooJsonObject);
											// As in reportAcceptAdvice, state 4 reflects only a
											// parsed reply, and data is always "".
											state = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											callBack.onResponse(state, 0,
													jsonMsg.getCode(),
													jsonMsg.getMsg(), "");
										}
									}

									@Override
									public void onFailure(
											HttpException error, String msg) {
										callBack.onResponse(
												0, 0,
												-1, msg, null);

									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(0, 0, -1,
								"", null);
					}
				});
	}

	// 求助详情体验版
	public void getProblemReprotDetailExperience(
			final HttpResponseEntityCallBack<ReportProblemDetailResult> callBack) {
		// The fixed detail reply in data is parsed with no request: data.post becomes an
		// AcceptAdviceResult with its report_info, and data.comments becomes the comment list, and
		// the callback runs before this method returns.
		String data = "{\"code\":0,\"msg\":\"\",\"data\":{\"post\":{\"id\":\"176428\",\"uid\":\"900140\",\"created\":\"1439286936\",\"ring\":\"23\",\"report_info\":{\"sn\":\"966890003212\",\"report_id\":\"858404\",\"type\":\"1\",\"title\":\"全车检测报告\",\"car_lon\":\"113.955234\",\"car_lat\":\"22.559977\",\"tech_lon\":\"\",\"tech_lat\":\"\",\"report_url\":\"http:\\/\\/reports.test.example:8008\\/application\\/?action=report_site.query_new&param=ODU4NDA0\",\"addr\":\"示例市示例区示例路\",\"money\":\"5\",\"money_type\":\"1\",\"accept_id\":\"110257,110256\",\"accept_uid\":\"590007008\"}},\"comments\":[{\"id\":\"110257\",\"post_id\":\"176428\",\"uid\":\"590007008\",\"content\":\"gjlsj\",\"to_uid\":\"0\",\"created\":\"1439288343\",\"user\":{\"user_id\":\"590007008\",\"nick_name\":\"demo_user\",\"sex\":\"1\",\"signature\":\"ft\",\"face_url\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008?157\",\"face_thumb\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008.thumb?157\"},\"to_user\":null},{\"id\":\"110256\",\"post_id\":\"176428\",\"uid\":\"590007008\",\"content\":\"dgh\",\"to_uid\":\"0\",\"created\":\"1439288336\",\"user\":{\"user_id\":\"590007008\",\"nick_name\":\"demo_user\",\"sex\":\"1\",\"signature\":\"ft\",\"face_url\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008?157\",\"face_thumb\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008.thumb?157\"},\"to_user\":null},{\"id\":\"110255\",\"post_id\":\"176428\",\"uid\":\"590007008\",\"content\":\"tyyu\",\"to_uid\":\"0\",\"created\":\"1439288329\",\"user\":{\"user_id\":\"590007008\",\"nick_name\":\"demo_user\",\"sex\":\"1\",\"signature\":\"ft\",\"face_url\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008?157\",\"face_thumb\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008.thumb?157\"},\"to_user\":null},{\"id\":\"110254\",\"post_id\":\"176428\",\"uid\":\"590007008\",\"content\":\"dfgh\",\"to_uid\":\"0\",\"created\":\"1439288320\",\"user\":{\"user_id\":\"590007008\",\"nick_name\":\"demo_user\",\"sex\":\"1\",\"signature\":\"ft\",\"face_url\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008?157\",\"face_thumb\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008.thumb?157\"},\"to_user\":null},{\"id\":\"110251\",\"post_id\":\"176428\",\"uid\":\"590007008\",\"content\":\"'sjsrhhUDJE\",\"to_uid\":\"0\",\"created\":\"1439287054\",\"user\":{\"user_id\":\"590007008\",\"nick_name\":\"demo_user\",\"sex\":\"1\",\"signature\":\"ft\",\"face_url\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008?157\",\"face_thumb\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008.thumb?157\"},\"to_user\":null},{\"id\":\"110250\",\"post_id\":\"176428\",\"uid\":\"590007008\",\"content\":\"?#ahta\",\"to_uid\":\"0\",\"created\":\"1439287028\",\"user\":{\"user_id\":\"590007008\",\"nick_name\":\"demo_user\",\"sex\":\"1\",\"signature\":\"ft\",\"face_url\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008?157\",\"face_thumb\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008.thumb?157\"},\"to_user\":null},{\"id\":\"110249\",\"post_id\":\"176428\",\"uid\":\"590007008\",\"content\":\"hxyjg﹉fzta!hah\",\"to_uid\":\"0\",\"created\":\"1439287018\",\"user\":{\"user_id\":\"590007008\",\"nick_name\":\"demo_user\",\"sex\":\"1\",\"signature\":\"ft\",\"face_url\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008?157\",\"face_thumb\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008.thumb?157\"},\"to_user\":null},{\"id\":\"110248\",\"post_id\":\"176428\",\"uid\":\"590007008\",\"content\":\"*gkkauklfynz\\/a\",\"to_uid\":\"0\",\"created\":\"1439287011\",\"user\":{\"user_id\":\"590007008\",\"nick_name\":\"demo_user\",\"sex\":\"1\",\"signature\":\"ft\",\"face_url\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008?157\",\"face_thumb\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008.thumb?157\"},\"to_user\":null},{\"id\":\"110247\",\"post_id\":\"176428\",\"uid\":\"590007008\",\"content\":\";xjd&r\",\"to_uid\":\"0\",\"created\":\"1439287003\",\"user\":{\"user_id\":\"590007008\",\"nick_name\":\"demo_user\",\"sex\":\"1\",\"signature\":\"ft\",\"face_url\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008?157\",\"face_thumb\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008.thumb?157\"},\"to_user\":null},{\"id\":\"110246\",\"post_id\":\"176428\",\"uid\":\"590007008\",\"content\":\"jydjyd\",\"to_uid\":\"0\",\"created\":\"1439286998\",\"user\":{\"user_id\":\"590007008\",\"nick_name\":\"demo_user\",\"sex\":\"1\",\"signature\":\"ft\",\"face_url\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008?157\",\"face_thumb\":\"http:\\/\\/reports.test.example:8008\\/res\\/face\\/80\\/07\\/00\\/590007008.thumb?157\"},\"to_user\":null}],\"count\":12},\"trace\":\"problem_report_service.detail , 2.919853925705\"}";
		JSONMsg jsonMsg = new JSONMsg();
		int state = 5;
		ReportProblemDetailResult resultBean = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			jsonMsg.decode(jsonObject);
			if (jsonMsg.getCode() == 0) {
				// resultBean is created before any field is read, so a later exception still hands
				// back the partly filled object with state 5.
				resultBean = new ReportProblemDetailResult();
				JSONObject jsonObject2 = jsonMsg.getJsonObject();
				if (jsonObject2 != null) {
					// 求助信息解析
					JSONObject postObject = jsonObject2.getJSONObject("post");
					// count defaults to 0 when absent and reaches the result only as the report
					// info's reply count, so it is dropped when report_info is missing.
					int count = 0;
					if (jsonObject2.has("count")) {
						count = jsonObject2.getInt("count");
					}
					if (postObject != null) {
						AcceptAdviceResult adviceResult = new AcceptAdviceResult();
						adviceResult.setId((String) JSONMsg.getMappedValue(
								postObject, "id"));
						adviceResult.setUid((String) JSONMsg.getMappedValue(
								postObject, "uid"));
						adviceResult.setCreated((String) JSONMsg
								.getMappedValue(postObject, "created"));
						adviceResult.setRing((String) JSONMsg.getMappedValue(
								postObject, "ring"));
						// report_info is optional; without it the advice result carries no report
						// info.
						if (postObject.has("report_info")) {
							// 报告解析
							JSONObject reportObject = postObject
									.getJSONObject("report_info");
							if (reportObject != null) {
								PostReportInfo reportInfo = new PostReportInfo();
								reportInfo.setSn((String) JSONMsg
										.getMappedValue(reportObject, "sn"));
								reportInfo.setReport_id((String) JSONMsg
										.getMappedValue(reportObject,
												"report_id"));
								reportInfo.setType((String) JSONMsg
										.getMappedValue(reportObject, "type"));
								reportInfo.setTitle((String) JSONMsg
										.getMappedValue(reportObject, "title"));
								reportInfo.setCar_lon((String) JSONMsg
										.getMappedValue(reportObject, "car_lon"));
								reportInfo.setCar_lat((String) JSONMsg
										.getMappedValue(reportObject, "car_lat"));
								reportInfo.setTech_lon((String) JSONMsg
										.getMappedValue(reportObject, "tech_lon"));
								reportInfo.setTech_lat((String) JSONMsg
										.getMappedValue(reportObject, "tech_lat"));
								reportInfo.setReport_url((String) JSONMsg
										.getMappedValue(reportObject,
												"report_url"));
								reportInfo.setAddr((String) JSONMsg
										.getMappedValue(reportObject, "addr"));
								reportInfo
										.setAccept_id((String) JSONMsg
												.getMappedValue(reportObject,
														"accept_id"));
								reportInfo.setAccept_uid((String) JSONMsg
										.getMappedValue(reportObject,
												"accept_uid"));
								reportInfo.setMoney((String) JSONMsg
										.getMappedValue(reportObject, "money"));
								reportInfo.setReportReplyCount(count);
								adviceResult.setReportInfo(reportInfo);
							}
						}
						resultBean.setAcceptAdviceResult(adviceResult);
					}
					// 回复信息解析
					List<EventCommentInfo> list = new ArrayList<EventCommentInfo>();
					JSONArray array = jsonObject2.getJSONArray("comments");
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							EventCommentInfo commentInfo = new EventCommentInfo();
							JSONObject jsonObject3 = array.getJSONObject(i);
							// Entries that read as null are skipped rather than added as empty
							// records.
							if (jsonObject3 != null) {
								commentInfo.setId(Long.valueOf(String
										.valueOf(JSONMsg.getMappedValue(
												jsonObject3, "id"))));
								commentInfo.setData_id((String) JSONMsg
										.getMappedValue(jsonObject3, "post_id"));
								commentInfo.setUid((String) JSONMsg
										.getMappedValue(jsonObject3, "uid"));
								commentInfo.setContent((String) JSONMsg
										.getMappedValue(jsonObject3, "content"));
								commentInfo.setTo_uid((String) JSONMsg
										.getMappedValue(jsonObject3, "to_uid"));
								commentInfo
										.setCreated((Long.valueOf(String
												.valueOf(JSONMsg
														.getMappedValue(
																jsonObject3,
																"created")))));
								if (jsonObject3.has("to_user")
										&& StringUtils.isEmpty(jsonObject3
												.getString("to_user")) == false
										&& !"[]".equals(jsonObject3
												.getString("to_user"))
										&& jsonObject3.getJSONObject("to_user") != null) {
									UserInfo userInfo = jsonToUserInfo(jsonObject3
											.getJSONObject("to_user"));
									commentInfo.setToUserInfo(userInfo);
								}
								if (jsonObject3.has("extends")
										&& jsonObject3.getJSONObject("extends") != null) {
									JSONObject jsonObject4 = jsonObject3
											.getJSONObject("extends");
									if (jsonObject4.has("img")
											&& !jsonObject4.getString("img")
													.equals("[]")
											&& jsonObject4.getJSONArray("img") != null) {
										commentInfo
												.setImage(analysisImageList(jsonObject4
														.getJSONArray("img")));
									}
								}
								if (jsonObject3.has("user")
										&& StringUtils.isEmpty(jsonObject3
												.getString("user")) == false
										&& !"[]".equals(jsonObject3
												.getString("user"))
										&& jsonObject3.getJSONObject("user") != null) {
									UserInfo userInfo = jsonToUserInfo(jsonObject3
											.getJSONObject("user"));
									commentInfo.setUserInfo(userInfo);
								}
								list.add(commentInfo);
							}
						}
						resultBean.setCommentInfos(list);
					}
				}
			}
			// A non-zero code still reaches state 4, with resultBean left null.
			state = 4;
		} catch (JSONException e) {
		} finally {
			callBack.onResponse(state, 0, jsonMsg.getCode(), jsonMsg.getMsg(),
					resultBean);
		}
	}

	// 求助详情
	public void getProblemReprotDetail(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<ReportProblemDetailResult> callBack) {
		// The caller's params are posted to the PROBLEM_REPORT_DETAIL URL, and the reply is parsed
		// like getProblemReprotDetailExperience. The differences are that scalar fields are turned
		// into text with toString, that addr, accept_id, accept_uid and money are optional, and
		// that report_info is read without a null check.
		searchAction(InterfaceConfig.PROBLEM_REPORT_DETAIL,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						String newUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
						http.send(context, HttpRequest.HttpMethod.POST, newUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg jsonMsg = new JSONMsg();
										int state = 5;
										ReportProblemDetailResult resultBean = null;
										try {
											JSONObject jsonObject = new JSONObject(
													responseInfo.result);
											jsonMsg.decode(jsonObject);
											if (jsonMsg.getCode() == 0) {
												// resultBean exists before any field is read, so a
												// mid-parse exception reports a partly filled object
												// with state 5.
												resultBean = new ReportProblemDetailResult();
												JSONObject jsonObject2 = jsonMsg
														.getJsonObject();
												if (jsonObject2 != null) {
													// 求助信息解析
													JSONObject postObject = jsonObject2
															.getJSONObject("post");
													int count = 0;
													if (jsonObject2
															.has("count")) {
														count = jsonObject2
																.getInt("count");
													}
													if (postObject != null) {
														AcceptAdviceResult adviceResult = new AcceptAdviceResult();
														// id, uid, created and ring have no null check here,
														// unlike the optional report fields further down.
														adviceResult
																.setId(JSONMsg
																		.getMappedValue(
																				postObject,
																				"id")
																		.toString());
														adviceResult
																.setUid(JSONMsg
																		.getMappedValue(
																				postObject,
																				"uid")
																		.toString());
														adviceResult
																.setCreated(JSONMsg
																		.getMappedValue(
																				postObject,
																				"created")
																		.toString());
														adviceResult
																.setRing(JSONMsg
																		.getMappedValue(
																				postObject,
																				"ring")
																		.toString());
														if (postObject
																.has("report_info")) {
															// 报告解析
															JSONObject reportObject = postObject
																	.getJSONObject("report_info");
															PostReportInfo reportInfo = new PostReportInfo();
															reportInfo
																	.setSn(JSONMsg
																			.getMappedValue(
																					reportObject,
																					"sn")
																			.toString());
															reportInfo
																	.setReport_id(JSONMsg
																			.getMappedValue(
																					reportObject,
																					"report_id")
																			.toString());
															reportInfo
																	.setType(JSONMsg
																			.getMappedValue(
																					reportObject,
																					"type")
																			.toString());
															reportInfo
																	.setTitle(JSONMsg
																			.getMappedValue(
																					reportObject,
																					"title")
																			.toString());
															reportInfo
																	.setCar_lon(JSONMsg
																			.getMappedValue(
																					reportObject,
																					"car_lon")
																			.toString());
															reportInfo
																	.setCar_lat(JSONMsg
																			.getMappedValue(
																					reportObject,
																					"car_lat")
																			.toString());
															reportInfo
																	.setTech_lon(JSONMsg
																			.getMappedValue(
																					reportObject,
																					"tech_lon")
																			.toString());
															reportInfo
																	.setTech_lat(JSONMsg
																			.getMappedValue(
																					reportObject,
																					"tech_lat")
																			.toString());
															reportInfo
																	.setReport_url(JSONMsg
																			.getMappedValue(
																					reportObject,
																					"report_url")
																			.toString());

															// addr, accept_id, accept_uid and money are
															// optional: each is set only when its mapped value
															// is non-null, and is left at the default otherwise.
															Object addr = JSONMsg
																	.getMappedValue(
																			reportObject,
																			"addr");
															if (addr != null)
																reportInfo
																		.setAddr(addr
																				.toString());

															Object accept_id = JSONMsg
																	.getMappedValue(
																			reportObject,
																			"accept_id");
															if (accept_id != null)
																reportInfo
																		.setAccept_id(accept_id
																				.toString());

															Object accept_uid = JSONMsg
																	.getMappedValue(
																			reportObject,
																			"accept_uid");
															if (accept_uid != null)
																reportInfo
																		.setAccept_uid(accept_uid
																				.toString());

															Object money = JSONMsg
																	.getMappedValue(
																			reportObject,
																			"money");
															if (money != null)
																reportInfo
																		.setMoney(money
																				.toString());
															// The reply count comes from the top-level count
															// read above, defaulting to 0.
															reportInfo.setReportReplyCount(count);

															adviceResult
																	.setReportInfo(reportInfo);
														}
														resultBean
																.setAcceptAdviceResult(adviceResult);
													}
													// 回复信息解析
													List<EventCommentInfo> list = new ArrayList<EventCommentInfo>();
													JSONArray array = jsonObject2
															.getJSONArray("comments");
													if (array != null
															&& array.length() > 0) {
														for (int i = 0; i < array
																.length(); i++) {
															EventCommentInfo commentInfo = new EventCommentInfo();
															JSONObject jsonObject3 = array
																	.getJSONObject(i);
															if (jsonObject3 != null) {

																// id goes through String.valueOf before
																// Long.valueOf, so a string or numeric id both
																// convert.
																commentInfo
																		.setId(Long.valueOf(String.valueOf(JSONMsg.getMappedValue(
																				jsonObject3,
																				"id"))));
																commentInfo
																		.setData_id(JSONMsg
																				.getMappedValue(
																						jsonObject3,
																						"post_id")
																				.toString());
																commentInfo
																		.setUid(JSONMsg
																				.getMappedValue(
																						jsonObject3,
																						"uid")
																				.toString());
																commentInfo
																		.setContent(JSONMsg
																				.getMappedValue(
																						jsonObject3,
																						"content")
																				.toString());
																commentInfo
																		.setTo_uid(JSONMsg
																				.getMappedValue(
																						jsonObject3,
																						"to_uid")
																				.toString());
																commentInfo
																		.setCreated((Long.valueOf(String
																				.valueOf(JSONMsg
																						.getMappedValue(
																								jsonObject3,
																								"created")))));
																// The four checks keep getJSONObject from being
																// reached with a value that is not an object, such
																// as an empty array.
																if (jsonObject3
																		.has("to_user")
																		&& StringUtils
																				.isEmpty(jsonObject3
																						.getString("to_user")) == false
																		&& !"[]"
																				.equals(jsonObject3
																						.getString("to_user"))
																		&& jsonObject3
																				.getJSONObject("to_user") != null) {
																	UserInfo userInfo = jsonToUserInfo(jsonObject3
																			.getJSONObject("to_user"));
																	commentInfo
																			.setToUserInfo(userInfo);
																}
																if (jsonObject3
																		.has("extends")
																		&& jsonObject3
																				.getJSONObject("extends") != null) {
																	JSONObject jsonObject4 = jsonObject3
																			.getJSONObject("extends");
																	if (jsonObject4
																			.has("img")
																			&& !jsonObject4
																					.getString(
																							"img")
																					.equals("[]")
																			&& jsonObject4
																					.getJSONArray("img") != null) {
																		commentInfo
																				.setImage(analysisImageList(jsonObject4
																						.getJSONArray("img")));
																	}
																}
																if (jsonObject3
																		.has("user")
																		&& StringUtils
																				.isEmpty(jsonObject3
																						.getString("user")) == false
																		&& !"[]"
																				.equals(jsonObject3
																						.getString("user"))
																		&& jsonObject3
																				.getJSONObject("user") != null) {
																	UserInfo userInfo = jsonToUserInfo(jsonObject3
																			.getJSONObject("user"));
																	commentInfo
																			.setUserInfo(userInfo);
																}
																list.add(commentInfo);
															}
														}
														// The list is attached only when comments had at
														// least one entry.
														resultBean
																.setCommentInfos(list);
													}

												}
											}
											// A non-zero code still reaches state 4, with
											// resultBean left null.
											state = 4;
										} catch (JSONException e) {
										} finally {
											callBack.onResponse(state, 0,
													jsonMsg.getCode(),
													jsonMsg.getMsg(), resultBean);
										}
									}

									@Override
									public void onFailure(
											HttpException error, String msg) {
										// Both failure paths report state 0 with code -1 and null
										// data.
										callBack.onResponse(
												0, 0,
												-1, msg, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(0, 0, -1,
								"", null);
					}
				});
	}

	/**
	 * Returns the text stored under keyName, or "" when the object is null, the key is absent, or
	 * the text is exactly "null"; e.g. {"k":12} gives "12". Every call logs the key and the
	 * resulting value through GoloLog.
	 */
	@Override
	protected String decodeJsonString(JSONObject jsonobj, String keyName) {
		String string = "";

		try {
			if (jsonobj != null) {
				if (jsonobj.has(keyName)) {
					string = string + jsonobj.getString(keyName);
				}
			}
			// A JSON null read through getString comes back as the text "null", and it is turned
			// into "" here so callers never see that word as a value.
			if (string.equals("null")) {
				string = "";
			}
		} catch (JSONException e) {
			// On a JSONException the error is printed and the value gathered so far, normally "",
			// is returned.
			e.printStackTrace();
		}
		GoloLog.i("tag", "decodeJsonString keyName string==" + keyName + "=="
				+ string, null);
		return string;
	}

	/**
	 * Fields are filled in the order user_id, nick_name, sex, signature, then the two face URLs.
	 * Any exception stops at that point silently, so later fields stay unset and the face is
	 * attached only when every earlier read succeeds.
	 */
	private UserInfo jsonToUserInfo(JSONObject object) {
		UserInfo userInfo = new UserInfo();
		try {
			userInfo.setUser_id(JSONMsg.getMappedValue(object, "user_id")
					.toString());
			userInfo.setNick_name(JSONMsg.getMappedValue(object, "nick_name")
					.toString());
			userInfo.setSex(JSONMsg.getMappedValue(object, "sex").toString());
			userInfo.setSignature(JSONMsg.getMappedValue(object, "signature")
					.toString());
			UserFace face = new UserFace();
			face.setFace_url(JSONMsg.getMappedValue(object, "face_url")
					.toString());
			face.setThumb_url(JSONMsg.getMappedValue(object, "face_thumb")
					.toString());
			userInfo.setUserFace(face);
		} catch (Exception e) {

		}
		// roles is read outside the try with optString, which yields "" when the key is missing,
		// so the role is set even when the fields above failed.
		userInfo.setRole(object.optString("roles"));
		return userInfo;
	}

	/**
	 * 解析回复中的评论图片列表
	 */
	public List<List<String>> analysisImageList(JSONArray imgArray)
			throws JSONException {
		// Null or empty input returns null, not an empty list, so callers' image field stays null
		// for an empty img array.
		if (imgArray == null || imgArray.length() <= 0)
			return null;

		List<List<String>> result = new ArrayList<List<String>>();

		// The layout is chosen from the first element only: nested arrays give one inner list per
		// group, e.g. [["a","b"],["c"]] becomes [[a,b],[c]], while strings give a single list,
		// e.g. ["a","b"] becomes [[a,b]].
		Object obj = imgArray.get(0);

		if (obj instanceof JSONArray) {
			// 嵌套 [["a","b"],["c","d"],["e","f"]]
			for (int g = 0; g < imgArray.length(); g++) {
				// In nested mode every element must be an array; getJSONArray throws JSONException
				// otherwise, and this method declares that exception for its callers to handle.
				JSONArray gArray = imgArray.getJSONArray(g);
				List<String> jList = new ArrayList<String>();
				for (int j = 0; j < gArray.length(); j++) {
					jList.add(gArray.getString(j));
				}
				result.add(jList);
			}
		} else if (obj instanceof String) {
			// 单层 ["a","b"]
			List<String> jList = new ArrayList<String>();
			for (int i = 0; i < imgArray.length(); i++) {
				jList.add(imgArray.getString(i));
			}
			result.add(jList);
		}

		// A first element that is neither an array nor a string, such as a number or an object,
		// leaves the result as an empty list rather than null.
		return result;
	}

	/**
	 * 设置悬赏
	 */
	public void reportRewardSet(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<String> callBack) {
		// The caller's params are posted to the REPORT_REWARD_CHANGE URL, and data is always null
		// in the callback. state becomes 4 only when the data object exists and its flag is not
		// "0": flag "1" gives 4, "0" gives 5, and a missing flag makes getString throw, which also
		// leaves 5.
		searchAction(InterfaceConfig.REPORT_REWARD_CHANGE, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				String newUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, newUrl,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int state = 5;
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									jsonMsg.decode(jsonObject);
									// The reply's data object replaces the root object here, so
									// flag is read from data, not from the top level.
									jsonObject = jsonMsg.getJsonObject();
									if (jsonObject != null
											&& !jsonObject.getString("flag")
													.equals("0")) {
										state = 4;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(state, 0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											null);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Transport and lookup failures report state 0 and code -1, the
								// first with the library message and the second with "".
								callBack.onResponse(
										0, 0, -1,
										msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(0, 0, -1, "", null);
			}
		});

	}
	/**
	 * 获取求助的可悬赏金额接口
	 */
	public void getRedMoney(final Map<String, String> params,
			final HttpResponseEntityCallBack<String> callBack) {
		// Unlike the other requests, this one passes 0 to getRequestUrl and sends a GET with no
		// body, so the params reach the server only through newUrl.
		searchAction(InterfaceConfig.PROBLEM_REPORT_MONEY, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				final String newUrl = HttpParamsUtils.getRequestUrl(
						0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, newUrl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								try {
									JSONMsg jsonMsg = new JSONMsg();
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									jsonMsg.decode(jsonObject);
									jsonObject = jsonMsg.getJsonObject();
									// On success the message slot carries money_type and the data
									// slot carries money, e.g. {"money":"5","money_type":"1"}
									// arrives as message "1" and data "5", with state 4 and code
									// 1.
									if (jsonObject != null && jsonObject.has("money") && StringUtils.isEmpty(jsonObject.getString("money")) == false) {
										callBack.onResponse(
												4, 0, 1, jsonObject.getString("money_type"),
												jsonObject.getString("money"));
										// Returning here stops the fall-through call below from
										// firing a second callback.
										return;
									}
								} catch (Exception e) {
								}
								// Any other outcome, such as missing or empty money, a missing
								// money_type or unparsable JSON, lands here with state 3, code 1
								// and empty strings. Code is 1 on every path of this method, so
								// callers tell success from failure by the state alone.
								callBack.onResponse(
										3, 0, 1, "",
										"");
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(
										3, 0, 1, "",
										"");
							}
						});
			}
			
			@Override
			public void searchActionFaile() {
				// A failed lookup reports the same state 3, code 1 and empty strings as a failed
				// or unusable reply.
				callBack.onResponse(3, 0, 1, "", "");
			}
		});
	}
}
