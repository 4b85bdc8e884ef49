/*
 * Wraps the client and client-group web calls: fetching grouped and shared client lists, listing
 * groups, moving a client between groups, creating, renaming and deleting groups, and cancelling a
 * share. Every public method takes the same two-stage path. First, searchAction is given an
 * InterfaceConfig key. Then, inside searchActionSuccess, the url it yields is combined with the
 * parameters by HttpParamsUtils and sent through the http instance. The HTTP callback decodes the
 * body with JSONMsg and reports to the caller's HttpResponseEntityCallBack. Its first argument is
 * 4 or 0 for a decoded reply, 5 for a decode problem or unusable reply, 3 for HTTP failure or a
 * missing argument, and 8 when searchAction fails.
 */
package com.renvenix.technician.golo3.business.client;

import android.content.Context;
import android.util.Log;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.technician.golo3.business.model.BundleClientBean;
import com.renvenix.technician.golo3.business.model.BundleClientGroupBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseInterface for the context field, the http field and searchAction, none of which
 * are declared in this class.
 */
public class ClientInterface extends BaseInterface {

	public ClientInterface(Context context) {
		super(context);
		// Gives this instance its own HttpUtils, replacing whatever the inherited http field held
		// after super(context). All seven requests below are sent through it.
		http = new HttpUtils();
	}

	
	/**
	 * 分组客户列表
	 */
	public void getBundleClientList(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<ArrayList<BundleClientGroupBean>> callBack) {
		// The caller's params map is read only when searchActionSuccess runs, and it is used
		// twice: once to build the url and once as POST body params. It should therefore not be
		// altered while the call is pending.
		searchAction(InterfaceConfig.PRODUCT_PUB_SERVICE_GET_CLIENT_LIST,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String url) {
						url = HttpParamsUtils.getRequestUrl(
								1, url, params);
						http.send(context, HttpRequest.HttpMethod.POST, url,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg jsonMsg = new JSONMsg();
										ArrayList<BundleClientGroupBean> clientGroupBeans = new ArrayList<BundleClientGroupBean>();
										try {
											jsonMsg.decode(new JSONObject(
													responseInfo.result));
											JSONArray clientGroup = jsonMsg
													.getJsonArray();
											// A reply with no data array is reported as state 5
											// with -1 as the second argument, the only place that
											// argument is not 0. The server code and message are
											// still passed on so the caller can see why.
											if (clientGroup == null) {
												callBack.onResponse(
														5,
														-1,
														jsonMsg.getCode(),
														jsonMsg.getMsg(), null);
											} else {
												// Each array entry yields one group bean, added even
												// when its user_list is absent. For example,
												// [{"user_count":"3","group_name":"A","user_list":[]},
												// {"user_count":"0","group_name":"B"}] gives two
												// groups: the first with an empty target list, the
												// second with none set.
												for (int i = 0; i < clientGroup
														.length(); i++) {
													BundleClientGroupBean groupBean = new BundleClientGroupBean();
													JSONObject json = clientGroup
															.getJSONObject(i);
													if (json != null) {
														// getString throws JSONException when user_count or
														// group_name is missing, which sends the whole reply
														// into the catch below. An empty string only leaves
														// the field unset.
														if (!StringUtils
																.isEmpty(json
																		.getString("user_count"))) {
															groupBean
																	.setUser_count(json
																			.getString("user_count"));
														}
														if (!StringUtils
																.isEmpty(json
																		.getString("group_name"))) {
															groupBean
																	.setGroup_name(json
																			.getString("group_name"));
														}
														// user_list is optional. When it is present, every
														// element becomes a client bean, and the list is
														// attached to the group even if it ends up empty.
														if (json.has("user_list")) {
															ArrayList<BundleClientBean> clientBeans = new ArrayList<BundleClientBean>();
															JSONArray user_list = json
																	.getJSONArray("user_list");
															if (user_list != null) {
																for (int j = 0; j < user_list
																		.length(); j++) {
																	BundleClientBean clientBean = new BundleClientBean();
																	JSONObject object = user_list
																			.getJSONObject(j);
																	if (object != null) {
																		// Unlike the two group fields, each client field is
																		// guarded by has(). A missing or empty value
																		// therefore only leaves that bean field unset
																		// instead of aborting the parse.
																		if (object
																				.has("id")
																				&& !StringUtils.isEmpty(object
																						.getString("id"))) {
																			clientBean
																					.setId(object
																							.getString("id"));
																		}
																		if (object
																				.has("serial_no")
																				&& !StringUtils.isEmpty(object
																						.getString("serial_no"))) {
																			clientBean
																					.setSerial_no(object
																							.getString("serial_no"));
																		}
																		if (object
																				.has("note")
																				&& !StringUtils
																						.isEmpty(object
																								.getString("note"))) {
																			clientBean
																					.setNote(object
																							.getString("note"));
																		}
																		if (object
																				.has("updated")
																				&& !StringUtils.isEmpty(object
																						.getString("updated"))) {
																			clientBean
																					.setUpdated(object
																							.getString("updated"));
																		}
																		if (object
																				.has("user_id")
																				&& !StringUtils.isEmpty(object
																						.getString("user_id"))) {
																			clientBean
																					.setUser_id(object
																							.getString("user_id"));
																		}
																		if (object
																				.has("nick_name")
																				&& !StringUtils.isEmpty(object
																						.getString("nick_name"))) {
																			clientBean
																					.setNick_name(object
																							.getString("nick_name"));
																		}
																		if (object
																				.has("user_name")
																				&& !StringUtils.isEmpty(object
																						.getString("user_name"))) {
																			clientBean
																					.setUser_name(object
																							.getString("user_name"));
																		}
																		if (object
																				.has("sex")
																				&& !StringUtils.isEmpty(object
																						.getString("sex"))) {
																			clientBean
																					.setSex(object
																							.getString("sex"));
																		}
																		if (object
																				.has("car_brand")
																				&& !StringUtils.isEmpty(object
																						.getString("car_brand"))) {
																			clientBean
																					.setCar_brand(object
																							.getString("car_brand"));
																		}
																		if (object
																				.has("car_model")
																				&& !StringUtils.isEmpty(object
																						.getString("car_model"))) {
																			clientBean
																					.setCar_model(object
																							.getString("car_model"));
																		}
																		if (object
																				.has("mine_car_plate_num")
																				&& !StringUtils.isEmpty(object
																						.getString("mine_car_plate_num"))) {
																			clientBean
																					.setMine_car_plate_num(object
																							.getString("mine_car_plate_num"));
																		}
																		if (object
																				.has("user_face_url")
																				&& !StringUtils.isEmpty(object
																						.getString("user_face_url"))) {
																			clientBean
																					.setUser_face_url(object
																							.getString("user_face_url"));
																		}
																		if (object
																				.has("next_maintenance_date")
																				&& !StringUtils.isEmpty(object
																						.getString("next_maintenance_date"))) {
																			clientBean
																					.setNext_maintenance_date(object
																							.getString("next_maintenance_date"));
																		}
																		if (object
																				.has("total_mile")
																				&& !StringUtils.isEmpty(object
																						.getString("total_mile"))) {
																			clientBean
																					.setTotal_mile(object
																							.getString("total_mile"));
																		}
																		if (object
																				.has("bind_id")
																				&& !StringUtils.isEmpty(object
																						.getString("bind_id"))) {
																			clientBean
																					.setBind_id(object
																							.getString("bind_id"));
																		}
																		if (object
																				.has("mine_car_id")
																				&& !StringUtils.isEmpty(object
																						.getString("mine_car_id"))) {
																			clientBean
																					.setMine_car_id(object
																							.getString("mine_car_id"));
																		}
																		clientBeans
																				.add(clientBean);
																	}

																}
																groupBean
																		.setTargetBeans(clientBeans);
															}
														}
													}
													clientGroupBeans
															.add(groupBean);
												}
												// State 4 carries the full list. The server code is
												// passed through without being checked, so a
												// non-zero code that comes with a data array still
												// arrives as state 4.
												callBack.onResponse(
														4,
														0,
														jsonMsg.getCode(),
														jsonMsg.getMsg(),
														clientGroupBeans);
											}
										} catch (JSONException e) {
											e.printStackTrace();
											// Any JSON error reports state 5 with code -1 and
											// discards every group parsed so far. This includes a
											// missing group_name in the last group.
											callBack.onResponse(
													5,
													0,
													-1, "decode data fail", null);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// This method drops the library's error and msg and sends
										// a fixed text instead, whereas the other methods pass msg
										// on.
										callBack.onResponse(
												3,
												0,
												-1, "http request fail", null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						// searchActionFaile means no url was obtained, so no HTTP request is made
						// and state 8 is reported with code -1.
						callBack.onResponse(8,
								0, -1,
								"search action fail", null);
					}
				});
	}

	
	/**
	 * 分享客户列表
	 */
	public void getShareClientList(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<ArrayList<BundleClientBean>> callBack) {
		// The shared-to-me list is fetched by GET with params placed only in the url. The POST
		// calls in this class also send them as body params.
		searchAction(InterfaceConfig.MINE_CAR_GET_USER_SHARED_TO_ME,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String url) {
						url = HttpParamsUtils.getRequestUrl(
								0, url, params);
						http.send(context, HttpRequest.HttpMethod.GET, url,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg jsonMsg = new JSONMsg();
										ArrayList<BundleClientBean> list = new ArrayList<BundleClientBean>();
										try {
											jsonMsg.decode(new JSONObject(
													responseInfo.result));
											// A non-zero server code is reported as state 5 with
											// code -1 and a fixed text, so the server's own
											// message does not reach the caller.
											if (jsonMsg.getCode() == 0) {
												JSONObject json = jsonMsg
														.getJsonObject();
												if (json != null
														&& json.keys() != null) {
													// The data is an object whose values are client
													// objects; the keys serve only to reach those
													// values. A value that is not a JSON object makes
													// getJSONObject throw, which turns the whole reply
													// into state 5.
													Iterator<String> iterator = json
															.keys();
													while (iterator.hasNext()) {
														String key = iterator
																.next();
														JSONObject object = json
																.getJSONObject(key);
														BundleClientBean bean = new BundleClientBean();
														if (object != null) {
															if (object
																	.has("user_id")
																	&& !StringUtils
																			.isEmpty(object
																					.getString("user_id"))) {
																bean.setUser_id(object
																		.getString("user_id"));
															}
															if (object
																	.has("sex")
																	&& !StringUtils
																			.isEmpty(object
																					.getString("sex"))) {
																bean.setSex(object
																		.getString("sex"));
															}
															if (object
																	.has("user_name")
																	&& !StringUtils
																			.isEmpty(object
																					.getString("user_name"))) {
																bean.setUser_name(object
																		.getString("user_name"));
															}
															if (object
																	.has("nick_name")
																	&& !StringUtils
																			.isEmpty(object
																					.getString("nick_name"))) {
																bean.setNick_name(object
																		.getString("nick_name"));
															}
															// car_logo is stored through setCar_model and face
															// through setUser_face_url. Shared clients thus fill
															// the same bean fields that the grouped list fills
															// from car_model and user_face_url.
															if (object
																	.has("car_logo")
																	&& !StringUtils
																			.isEmpty(object
																					.getString("car_logo"))) {
																bean.setCar_model(object
																		.getString("car_logo"));
															}
															if (object
																	.has("face")
																	&& !StringUtils
																			.isEmpty(object
																					.getString("face"))) {
																bean.setUser_face_url(object
																		.getString("face"));
															}
															if (object
																	.has("share_item")
																	&& !StringUtils
																			.isEmpty(object
																					.getString("share_item"))) {
																bean.setShare_item(object
																		.getString("share_item"));
															}
															if (object
																	.has("serial_no")
																	&& !StringUtils
																			.isEmpty(object
																					.getString("serial_no"))) {
																bean.setSerial_no(object
																		.getString("serial_no"));
															}
															list.add(bean);
														}
													}
												}
												// With code 0 but no data object, this still reports
												// state 4, with an empty list.
												callBack.onResponse(
														4,
														0,
														jsonMsg.getCode(),
														jsonMsg.getMsg(), list);
											} else {
												callBack.onResponse(
														5,
														0,
														-1,
														"decode data fail", null);
											}
										} catch (JSONException e) {
											e.printStackTrace();
											callBack.onResponse(
													5,
													0,
													-1,
													"decode data fail", null);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// HTTP failures report state 3 with the library's msg text
										// and code -1.
										callBack.onResponse(
												3,
												0,
												-1, msg, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						Log.i("xsl", "");
						callBack.onResponse(8,
								0, -1,
								"search action fail", null);
					}
				});
	}

	
	/**
	 * 获取分组列表
	 */
	public void getGroupList(final String group_type,
			final HttpResponseEntityCallBack<ArrayList<BundleClientGroupBean>> callBack) {
		searchAction(InterfaceConfig.CLIENT_GROUP_LIST, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {

				final HashMap<String, String> params = new HashMap<String, String>();
				// group_type is checked only after the endpoint lookup has succeeded. An empty or
				// null value reports state 3 with the missing-parameter text, and nothing is sent.
				if (!StringUtils.isEmpty(group_type)) {
					params.put("group_type", group_type);
				} else {
					callBack.onResponse(3,
							0, -1,
							"缺少参数", null);
					return;
				}

				url = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								JSONMsg jsonMsg = new JSONMsg();
								ArrayList<BundleClientGroupBean> clientGroupBeans = new ArrayList<BundleClientGroupBean>();
								// stateCode starts at 5 and becomes 4 only after every group has
								// been parsed. A non-zero server code or a missing array therefore
								// delivers an empty list with state 5, plus the server code and
								// message. For example, code 0 with a zero-length array gives
								// state 4 and an empty list, while code 1 gives state 5 and an
								// empty list.
								int stateCode = 5;
								try {
									jsonMsg.decode(new JSONObject(response.result));
									if (jsonMsg.getCode() == 0) {
										JSONArray groups = jsonMsg
												.getJsonArray();
										if (groups != null) {
											for (int i = 0; i < groups
													.length(); i++) {
												BundleClientGroupBean clientGroupBean = new BundleClientGroupBean();
												// group_id and group_name are read with getString
												// and no has() check, so a group lacking either one
												// throws and ends the parse in the catch.
												JSONObject groupobj = groups
														.getJSONObject(i);
												// id
												if (!StringUtils
														.isEmpty(groupobj
																.getString("group_id"))) {
													clientGroupBean
															.setId(groupobj
																	.getString("group_id"));
												}
												// 名称
												if (!StringUtils
														.isEmpty(groupobj
																.getString("group_name"))) {
													clientGroupBean
															.setGroup_name(groupobj
																	.getString("group_name"));
												}
												clientGroupBeans
														.add(clientGroupBean);
											}

											stateCode = 4;
										}
									}
									callBack.onResponse(
											stateCode,
											0,
											jsonMsg.getCode(),
											jsonMsg.getMsg(),
											clientGroupBeans);
								} catch (JSONException e) {
									e.printStackTrace();
									// stateCode is still 5 here, because it is raised only after
									// the loop completes. The code and message are whatever
									// jsonMsg held when decoding stopped, and the list is null
									// rather than empty.
									callBack.onResponse(
											stateCode,
											0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											null);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(
										3,
										0,
										-1, msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1,
						"search action fail", null);
			}
		});
	}

	/**
	 * 移动分组
	 */
	public void moveGroup(final String group_id, final String user_id,
			final HttpResponseEntityCallBack<Boolean> callBack) {
		searchAction(InterfaceConfig.CLIENT_MOVE_GROUP, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				final HashMap<String, String> params = new HashMap<String, String>();
				// group_id is optional and simply left out when empty. user_id is always put,
				// under the key ur_id, without any check.
				if (!StringUtils.isEmpty(group_id)) {
					params.put("group_id", group_id);
				}

				params.put("ur_id", user_id);
				url = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								JSONMsg jsonMsg = new JSONMsg();
								try {
									jsonMsg.decode(new JSONObject(response.result));
									// Both outcomes use state 4, so only the Boolean result tells
									// whether the move was accepted: true for server code 0, false
									// otherwise. A decode error yields null rather than false.
									if (jsonMsg.getCode() == 0) {
										callBack.onResponse(
												4,
												0,
												jsonMsg.getCode(),
												jsonMsg.getMsg(), true);
									} else {
										callBack.onResponse(
												4,
												0,
												jsonMsg.getCode(),
												jsonMsg.getMsg(), false);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									callBack.onResponse(
											5,
											0,
											-1, "decode data fail", null);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(
										3,
										0,
										-1, msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1,
						"search action fail", null);
			}
		});
	}

	/**
	 * 编辑分组
	 */
	public void editGroup(final String group_type, final String group_id,
			final String name, final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.EDITE_GROUP, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {

				final HashMap<String, String> params = new HashMap<String, String>();
				// The three arguments are checked in the order group_type, group_id, name. The
				// first empty one ends the call with state 3 before any request is made.
				if (!StringUtils.isEmpty(group_type)) {
					params.put("group_type", group_type);
				} else {
					callBack.onResponse(3,
							0, -1,
							"缺少参数", null);
					return;
				}
				// 分组ID
				if (!StringUtils.isEmpty(group_id)) {
					params.put("group_id", group_id);
				} else {
					callBack.onResponse(3,
							0, -1,
							"缺少参数", null);
					return;
				}
				// 分组名称
				if (!StringUtils.isEmpty(name)) {
					params.put("name", name);
				} else {
					callBack.onResponse(3,
							0, -1,
							"缺少参数", null);
					return;
				}
				url = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								JSONMsg jsonMsg = new JSONMsg();
								try {
									jsonMsg.decode(new JSONObject(response.result));
									// State 0 is used for a decoded response and state 5 for a
									// JSONException. The caller must use the server code and
									// message to tell success from failure, and on a decode error
									// those are whatever jsonMsg held before the exception.
									callBack.onResponse(
											0,
											0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											null);

								} catch (JSONException e) {
									callBack.onResponse(
											5,
											0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											null);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(
										3,
										0,
										-1, msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1,
						"search action fail", null);
			}
		});
	}

	/**
	 * 删除分组
	 */
	public void delGroup(final String group_type, final String group_id,
			final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.DEL_GROUP, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {

				final HashMap<String, String> params = new HashMap<String, String>();
				if (!StringUtils.isEmpty(group_type)) {
					params.put("group_type", group_type);
				} else {
					callBack.onResponse(3,
							0, -1,
							"缺少参数", null);
					return;
				}
				// 删除的分组ID
				if (!StringUtils.isEmpty(group_id)) {
					// The group id is sent under the key del_gid, not group_id as in editGroup.
					params.put("del_gid", group_id);
				} else {
					callBack.onResponse(3,
							0, -1,
							"缺少参数", null);
					return;
				}

				// Although this is a GET, the params go both to the url builder and into the
				// request params, the same as in newGroup.
				url = HttpParamsUtils.getRequestUrl(0,
						url, params);

				http.send(context, HttpRequest.HttpMethod.GET, url,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								JSONMsg jsonMsg = new JSONMsg();
								try {
									jsonMsg.decode(new JSONObject(response.result));
									// As in editGroup, state 0 only means the body decoded;
									// whether the delete succeeded must be read from the server
									// code.
									callBack.onResponse(
											0,
											0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											null);

								} catch (JSONException e) {
									callBack.onResponse(
											5,
											0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											null);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(
										3,
										0,
										-1, msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1,
						"search action fail", null);
			}
		});
	}

	/**
	 * 新建分组
	 */
	public void newGroup(final String group_type, final String name,
			final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.NEW_GROUP, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {

				final HashMap<String, String> params = new HashMap<String, String>();
				// Creating a group needs group_type and name but no id. Either one being empty
				// ends the call with state 3, and nothing is sent.
				if (!StringUtils.isEmpty(group_type)) {
					params.put("group_type", group_type);
				} else {
					callBack.onResponse(3,
							0, -1,
							"缺少参数", null);
					return;
				}
				// 分组名称
				if (!StringUtils.isEmpty(name)) {
					params.put("name", name);
				} else {
					callBack.onResponse(3,
							0, -1,
							"缺少参数", null);
					return;
				}
				url = HttpParamsUtils.getRequestUrl(0,
						url, params);

				http.send(context, HttpRequest.HttpMethod.GET, url,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								JSONMsg jsonMsg = new JSONMsg();
								try {
									jsonMsg.decode(new JSONObject(response.result));
									// The result argument is always null, so the caller learns
									// only the server code and message, not any details of the
									// created group.
									callBack.onResponse(
											0,
											0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											null);
								} catch (JSONException e) {
									callBack.onResponse(
											5,
											0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											null);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(
										3,
										0,
										-1, msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1,
						"search action fail", null);
			}
		});
	}

	
	/**
	 * 取消分享
	 */
	public void cancleShare(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<String> callBack) {
		// params is passed through unchecked, so its contents are entirely the caller's. A
		// decoded response reports state 0 with the server code and message; a decode failure
		// reports state 5.
		searchAction(InterfaceConfig.MINE_CAR_CANCEL_SHARED_RELATION,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String url) {
						// The caller's params map is used both to build the url and as POST body
						// params, read only once the endpoint lookup succeeds.
						url = HttpParamsUtils.getRequestUrl(
								1, url, params);
						http.send(context, HttpRequest.HttpMethod.POST, url,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg jsonMsg = new JSONMsg();
										try {
											jsonMsg.decode(new JSONObject(
													responseInfo.result));
											callBack.onResponse(
													0,
													0,
													jsonMsg.getCode(),
													jsonMsg.getMsg(), null);
										} catch (JSONException e) {
											callBack.onResponse(
													5,
													0,
													jsonMsg.getCode(),
													jsonMsg.getMsg(), null);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// HTTP failures report state 3 with the library's msg and
										// code -1, the same as the group methods.
										callBack.onResponse(
												3,
												0,
												-1, msg, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(8,
								0, -1,
								"search action fail", null);
					}
				});
	}
}
