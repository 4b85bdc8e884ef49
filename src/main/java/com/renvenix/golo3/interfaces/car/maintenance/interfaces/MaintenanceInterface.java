/*
 * Wraps the car-maintenance server calls: reading the latest maintenance, the maintenance cycle
 * list, and records grouped by time or by item type, and saving or deleting cycle settings and
 * records. Every public method follows one path: pick an action key (some switch to a seller
 * variant based on ApplicationConfig.APP_ID), pass it to the inherited searchAction, build a
 * parameter map once the base URL arrives, POST it through the inherited http client, then parse
 * the JSON reply into model objects. Results go back only through the caller's callback, so each
 * method returns before any network work finishes and keeps no state between calls. URL lookup
 * failures and HTTP failures both report state 3 with code -1 and null data.
 */
package com.renvenix.golo3.interfaces.car.maintenance.interfaces;

import android.content.Context;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.maintenance.model.LastMaintenance;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceCycleChild;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceCycleGroup;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRecordType;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRecordTypeList;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepair;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepairQuery;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepairQueryInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 保养周期
 */
public class MaintenanceInterface extends BaseInterface {

	/**
	 * Each request below sends through the inherited context and http fields, not through this
	 * parameter directly.
	 */
	public MaintenanceInterface(Context context) {
		super(context);
	}

	/**
	 * Description:获得最近保养记录
	 * 
	 * @param mine_car_id
	 * @param callBack
	 */
	public void queryLastestMaintenanceInfo(final String mine_car_id,
			final HttpResponseEntityCallBack<List<LastMaintenance>> callBack) {
		// Resolves the latest-record action to a base URL, then POSTs mine_car_id and reports a
		// list of LastMaintenance entries.
		searchAction(
				InterfaceConfig.GOLO_CAR_GET_LATEST_MAINTAIN_RECORD,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String url) {
						// Null arguments are left out of the map rather than sent as empty values,
						// so the server sees the key only when the caller supplied it.
						HashMap<String, String> rparams = new HashMap<String, String>();
						if (mine_car_id != null) {
							rparams.put("mine_car_id", mine_car_id);
						}
						// The same map feeds both the URL and the POST body; the query methods
						// pass 0 as the first argument, while the save and delete methods pass 1.
						url = HttpParamsUtils.getRequestUrl(
								0, url, rparams);
						RequestParams params = HttpParamsUtils
								.getRequestParams(rparams);
						// The reply text reaches onSuccess as responseInfo.result; transport
						// errors go to onFailure instead.
						http.send(context, HttpRequest.HttpMethod.POST, url, params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg mJson = new JSONMsg();
										// state stays 5 unless the whole reply decodes; it becomes
										// 4 only after the loop finishes without a JSONException.
										int state = 5;
										// The list is created before parsing, so the callback
										// always gets a non-null list from onSuccess, even when
										// parsing stops early.
										List<LastMaintenance> groupitem = new ArrayList<LastMaintenance>();
										try {
											// A reply that is not a JSON object throws here and
											// skips straight to the finally block with an empty
											// list.
											mJson.decode(new JSONObject(
													responseInfo.result));

											JSONArray array = mJson
													.getJsonArray();

											// A missing array is treated as no records: state
											// still becomes 4 and the list stays empty.
											if (array != null) {
												for (int i = 0; i < array
														.length(); i++) {
													JSONObject object = array
															.getJSONObject(i);
													LastMaintenance childitem = new LastMaintenance();
													// Each field is copied only when present, so an
													// entry lacking maintenance_date or
													// maintenance_mileage is still added with that value
													// unset.
													if (object
															.has("maintenance_date")) {
														childitem
																.setTime(object
																		.getString("maintenance_date"));
													}
													if (object
															.has("maintenance_mileage")) {
														childitem
																.setMileage(object
																		.getString("maintenance_mileage"));
													}
													groupitem.add(childitem);
												}
											}
											state = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											// Runs on success and on JSONException alike. After an
											// exception the list holds the entries parsed before
											// it, for example two entries when the third array
											// element is not an object.
											callBack.onResponse(state, 0,
													mJson.getCode(), mJson.getMsg(),
													groupitem);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// HTTP failure reports state 3, code -1, and no message or
										// list, the same shape that searchActionFaile reports
										// below.
										callBack.onResponse(3, 0, -1, null, null);
									}

								});
					}

					@Override
					public void searchActionFaile() {
						// Reached when searchAction cannot supply a URL, so no request is sent.
						callBack.onResponse(3, 0, -1, null, null);
					}

				});
	}

	/**
	 * Description:获得车辆保养列表
	 * 
	 * @param mine_car_id
	 * @param lan_id_or_name
	 * @param callBack
	 */
	public void queryMaintenanceList(final String lan_id_or_name,
			final String mine_car_id,
			final HttpResponseEntityCallBack<List<MaintenanceCycleGroup>> callBack) {
		// The seller list action is chosen when APP_ID is 1423, 1424 or 142, or equals
		// SELLER_APP_ID. The same four-way test appears in several methods below, and changes to
		// one copy do not reach the others.
		String action = InterfaceConfig.GOLO_CAR_GET_MAINTAIN_LIST;
		if (ApplicationConfig.APP_ID.equals("1423")
				|| ApplicationConfig.APP_ID.equals("1424")
				|| ApplicationConfig.SELLER_APP_ID
						.equals(ApplicationConfig.APP_ID)
				|| "142".equals(ApplicationConfig.APP_ID)) {
			action = InterfaceConfig.SELLER_GOLO_CAR_GET_MAINTAIN_LIST;
		}
		searchAction(action, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> rparams = new HashMap<String, String>();
				if (lan_id_or_name != null) {
					rparams.put("lan_id_or_name", lan_id_or_name);
				}
				if (mine_car_id != null) {
					rparams.put("mine_car_id", mine_car_id);
				}
				// Only the seller app id adds uid; 1423, 1424 and 142 get the seller action above
				// but send no uid. The pub id is read from the shared UserInfoManager singleton
				// when the URL arrives, not when the method was called.
				if (ApplicationConfig.SELLER_APP_ID
						.equals(ApplicationConfig.APP_ID)) {
					UserInfoManager manager = Singlton
							.getInstance(UserInfoManager.class);
					String pubId = manager.getPubId();
					rparams.put("uid", pubId);
				}

				url = HttpParamsUtils.getRequestUrl(0,
						url, rparams);
				RequestParams params = HttpParamsUtils
						.getRequestParams(rparams);
				http.send(context, HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg mJson = new JSONMsg();
								int state = 5;
								List<MaintenanceCycleGroup> groupitem = new ArrayList<MaintenanceCycleGroup>();
								try {
									// As in the first query, a non-object reply ends parsing here
									// with state 5 and an empty list.
									mJson.decode(new JSONObject(
											responseInfo.result));

									JSONArray array = mJson.getJsonArray();

									if (array != null) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject object = array
													.getJSONObject(i);
											// Each top-level element becomes one group keyed by
											// type_id and named by type_name, and its children
											// come from the nested sublist.
											MaintenanceCycleGroup group = new MaintenanceCycleGroup();
											if (object.has("type_id")) {
												group.setmGroupId(object
														.getString("type_id"));
											}
											if (object.has("type_name")) {
												group.setmGroupName(object
														.getString("type_name"));
											}

											// The text check skips a literal empty array and the
											// length check skips any other empty one. If sublist
											// is present but is not an array, getJSONArray throws
											// and parsing of the whole reply stops with state 5.
											if (object.has("sublist")) {
												if (!object.getString(
														"sublist").equals("[]")
														&& object
																.getJSONArray(
																		"sublist")
																.length() > 0) {
													JSONArray carArray = object
															.getJSONArray("sublist");
													// A group with no usable sublist is still added
													// below, but setChilditem is never called for it, so
													// it keeps whatever child list the model starts
													// with.
													List<MaintenanceCycleChild> carList = new ArrayList<MaintenanceCycleChild>();

													for (int j = 0; j < carArray
															.length(); j++) {
														JSONObject objects = carArray
																.getJSONObject(j);
														MaintenanceCycleChild carLists = new MaintenanceCycleChild();
														if (objects
																.has("id")) {
															carLists.setmChildId(objects
																	.getString("id"));
														}
														if (objects
																.has("type_id")) {
															carLists.setmChildTypeId(objects
																	.getString("type_id"));
														}
														if (objects
																.has("mileage")) {
															carLists.setmMileage(objects
																	.getString("mileage"));
														}
														if (objects
																.has("maintenance_duration")) {
															// The server's maintenance_duration becomes the
															// child's time value; mileage and duration are both
															// kept as strings and never parsed here.
															carLists.setmTime(objects
																	.getString("maintenance_duration"));
														}
														if (objects
																.has("item_name")) {
															carLists.setmChildName(objects
																	.getString("item_name"));
														}
														carList.add(carLists);
													}

													group.setChilditem(carList);
												}
											}

											// Groups are added in the server's order; nothing here
											// sorts them.
											groupitem.add(group);
										}
									}
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									// The callback fires once from finally with the groups parsed
									// so far, including a partial list after a JSONException.
									callBack.onResponse(state, 0,
											mJson.getCode(), mJson.getMsg(), groupitem);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// HTTP failure reports state 3 and code -1 with no data.
								callBack.onResponse(3, 0, -1, null, null);
							}

						});
			}

			@Override
			public void searchActionFaile() {
				// No URL was resolved, so the request is never sent.
				callBack.onResponse(3, 0, -1, null, null);
			}

		});

	}

	/*****************************************************
	 * Function: 获得车辆保养记录（按时间排序) 
	 * @param mine_car_id
	 * @param callBack
	 ******************************************************/
	public void queryMaintenanceRecordList(final String mine_car_id,
			final String lan_id_or_name, final String date,
			final String length, final String page,
			final HttpResponseEntityCallBack<List<MaintenanceRepair>> callBack) {
		// Uses the same four-way seller test as the maintenance list to choose the records-by-time
		// action.
		String action = InterfaceConfig.GOLO_CAR_GET_MAINTAIN_RECORD_BY_TIME;
		if (ApplicationConfig.APP_ID.equals("1423")
				|| ApplicationConfig.APP_ID.equals("1424")
				|| ApplicationConfig.SELLER_APP_ID
						.equals(ApplicationConfig.APP_ID)
				|| "142".equals(ApplicationConfig.APP_ID)) {
			action = InterfaceConfig.SELLER_GOLO_CAR_GET_MAINTAIN_RECORD_BY_TIME;
		}
		searchAction(action, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> rparams = new HashMap<String, String>();
				if (mine_car_id != null) {
					rparams.put("mine_car_id", mine_car_id);
				}
				if (lan_id_or_name != null) {
					rparams.put("lan_id_or_name", lan_id_or_name);
				}
				if (date != null) {
					rparams.put("date", date);
				}
				// 1424和1423每次获取10条
				if (ApplicationConfig.APP_ID.equals("1423")
						|| ApplicationConfig.APP_ID.equals("1424")
						|| ApplicationConfig.SELLER_APP_ID
								.equals(ApplicationConfig.APP_ID)
						|| "142".equals(ApplicationConfig.APP_ID)) {
					// The fixed size also covers the seller app id and 142, and it is sent only
					// when the caller passed a non-null length. Other apps forward the caller's
					// value unchanged.
					if (length != null) {
						rparams.put("length", "10");
					}
				} else {
					if (length != null) {
						rparams.put("length", length);
					}
				}
				// page is forwarded as given; the method does no paging arithmetic, so callers
				// must track which page comes next.
				if (page != null) {
					rparams.put("page", page);
				}

				url = HttpParamsUtils.getRequestUrl(0,
						url, rparams);
				RequestParams params = HttpParamsUtils
						.getRequestParams(rparams);
				http.send(context, HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg mJson = new JSONMsg();
								int state = 5;
								// The reply nests three levels: year groups, dated records inside
								// each year, and record details inside each record.
								List<MaintenanceRepair> repairQueryItem = new ArrayList<MaintenanceRepair>();
								try {
									mJson.decode(new JSONObject(
											responseInfo.result));

									JSONArray array = mJson.getJsonArray();

									if (array != null) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject object = array
													.getJSONObject(i);
											// Each top-level element is one year, and its year
											// string is copied as given.
											MaintenanceRepair repairQuery = new MaintenanceRepair();
											if (object.has("year")) {
												repairQuery.setYear(object
														.getString("year"));
											}

											if (object.has("sublist")) {
												if (!object.getString(
														"sublist").equals("[]")
														&& object
																.getJSONArray(
																		"sublist")
																.length() > 0) {
													JSONArray carArray = object
															.getJSONArray("sublist");
													List<MaintenanceRepairQuery> carList = new ArrayList<MaintenanceRepairQuery>();

													for (int j = 0; j < carArray
															.length(); j++) {
														JSONObject objects = carArray
																.getJSONObject(j);
														MaintenanceRepairQuery carLists = new MaintenanceRepairQuery();
														if (objects
																.has("maintenance_date")) {
															carLists.setMaintenance_date(objects
																	.getString("maintenance_date"));
														}
														// maintenance_time is trimmed and parsed as a long,
														// so " 1500 " yields 1500. A non-numeric value is
														// dropped silently and leaves mTime unset while the
														// rest of the record is still kept.
														if (objects
																.has("maintenance_time")) {
															
															try{	
																carLists
																	.setmTime(Long.parseLong(objects
																			.getString("maintenance_time")
																			.trim()));
															}catch(NumberFormatException e){
																
															}
														}

														// Details sit in a second sublist inside each record
														// and pass the same two emptiness checks as the
														// outer list. A non-array value here also ends
														// parsing of the whole reply.
														if (objects
																.has("sublist")) {
															if (!objects
																	.getString(
																			"sublist")
																	.equals("[]")
																	&& objects
																			.getJSONArray(
																					"sublist")
																			.length() > 0) {
																JSONArray subArray = objects
																		.getJSONArray("sublist");
																List<MaintenanceRepairQueryInfo> subList = new ArrayList<MaintenanceRepairQueryInfo>();
																for (int k = 0; k < subArray
																		.length(); k++) {
																	JSONObject objects1 = subArray
																			.getJSONObject(k);
																	// Every detail field is optional and kept as the raw
																	// string; itemids and img_urls are not split here.
																	MaintenanceRepairQueryInfo carLists1 = new MaintenanceRepairQueryInfo();
																	if (objects1
																			.has("id")) {
																		carLists1
																				.setId(objects1
																						.getString("id"));
																	}
																	if (objects1
																			.has("items")) {
																		carLists1
																				.setItems(objects1
																						.getString("items"));
																	}
																	if (objects1
																			.has("price")) {
																		carLists1
																				.setPrice(objects1
																						.getString("price"));
																	}
																	if (objects1
																			.has("mileage")) {
																		carLists1
																				.setMileage(objects1
																						.getString("mileage"));
																	}
																	if (objects1
																			.has("current_mileage")) {
																		carLists1
																				.setCurrent_mileage(objects1
																						.getString("current_mileage"));
																	}
																	if (objects1
																			.has("maintenance_desc")) {
																		if (objects1
																				.getString("maintenance_desc") != null) {
																			carLists1
																					.setMaintenance_desc(objects1
																							.getString("maintenance_desc"));
																		}

																	}
																	if (objects1
																			.has("remark")) {
																		if (objects1
																				.getString("remark") != null) {
																			carLists1
																					.setRemark(objects1
																							.getString("remark"));
																		}

																	}
																	if (objects1
																			.has("itemids")) {
																		if (objects1
																				.getString("itemids") != null) {
																			carLists1
																					.setItemids(objects1
																							.getString("itemids"));
																		}

																	}
																	if (objects1
																			.has("img_urls")) {
																		if (objects1
																				.getString("img_urls") != null) {
																			carLists1
																					.setImg_urls(objects1
																							.getString("img_urls"));
																		}

																	}

																	subList.add(carLists1);
																}
																carLists.setSublist(subList);
															}
														}

														// A record is added whether or not it had details,
														// so a dated record without any still appears under
														// its year.
														carList.add(carLists);
													}
													repairQuery
															.setSublist(carList);
												}
											}
											// Each year entry is added even when it had no
											// records.
											repairQueryItem.add(repairQuery);
										}

									}
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									// The callback fires from finally with the years parsed so
									// far.
									callBack.onResponse(state, 0,
											mJson.getCode(), mJson.getMsg(),
											repairQueryItem);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// HTTP failure reports state 3 and code -1 with no data.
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

	/*****************************************************
	 * Function: 获得子项保养维修次数 
	 * @param mine_car_id
	 * @param lan_id_or_name
	 * @param callBack
	 ******************************************************/
	public void queryMaintenanceSubTypeRecordCount(final String mine_car_id,
			final String lan_id_or_name,
			final HttpResponseEntityCallBack<List<MaintenanceRecordType>> callBack) {
		// Asks for per-item counts through the records-by-type action. Unlike the list and time
		// queries, it never switches to a seller action.
		searchAction(
				InterfaceConfig.GOLO_CAR_GET_MAINTAIN_RECORD_BY_TYPE,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String url) {
						HashMap<String, String> rparams = new HashMap<String, String>();
						if (mine_car_id != null) {
							rparams.put("mine_car_id", mine_car_id);
						}
						if (lan_id_or_name != null) {
							rparams.put("lan_id_or_name", lan_id_or_name);
						}

						url = HttpParamsUtils.getRequestUrl(
								0, url, rparams);
						RequestParams params = HttpParamsUtils
								.getRequestParams(rparams);
						http.send(context, HttpRequest.HttpMethod.POST, url, params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg mJson = new JSONMsg();
										int state = 5;
										List<MaintenanceRecordType> repairQueryItem = new ArrayList<MaintenanceRecordType>();
										try {
											mJson.decode(new JSONObject(
													responseInfo.result));

											JSONArray array = mJson
													.getJsonArray();

											if (array != null) {
												for (int i = 0; i < array
														.length(); i++) {
													JSONObject object = array
															.getJSONObject(i);
													// Each element carries a count and an item_name,
													// both kept as strings, plus an optional sublist of
													// dated records.
													MaintenanceRecordType repairQuery = new MaintenanceRecordType();
													if (object.has("count")) {
														repairQuery
																.setCount(object
																		.getString("count"));
													}
													if (object
															.has("item_name")) {
														repairQuery
																.setItem_name(object
																		.getString("item_name"));
													}
													if (object.has("sublist")) {
														if (!object
																.getString(
																		"sublist")
																.equals("[]")
																&& object
																		.getJSONArray(
																				"sublist")
																		.length() > 0) {
															JSONArray carArray = object
																	.getJSONArray("sublist");
															List<MaintenanceRecordTypeList> carList = new ArrayList<MaintenanceRecordTypeList>();

															for (int j = 0; j < carArray
																	.length(); j++) {
																JSONObject objects = carArray
																		.getJSONObject(j);
																// Each nested entry keeps id, maintenance_date and
																// maintenance_mileage when present.
																MaintenanceRecordTypeList carLists = new MaintenanceRecordTypeList();
																if (objects
																		.has("id")) {
																	carLists.setId(objects
																			.getString("id"));
																}
																if (objects
																		.has("maintenance_date")) {
																	carLists.setMaintenance_date(objects
																			.getString("maintenance_date"));
																}
																if (objects
																		.has("maintenance_mileage")) {
																	carLists.setMaintenance_mileage(objects
																			.getString("maintenance_mileage"));
																}
																carList.add(carLists);
															}
															repairQuery
																	.setSublist(carList);
														}
													}
													repairQueryItem
															.add(repairQuery);
												}
											}
											state = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											// State 4 here only means the reply decoded without a
											// JSONException; the server's own result arrives as
											// mJson's code and message.
											callBack.onResponse(state, 0,
													mJson.getCode(), mJson.getMsg(),
													repairQueryItem);
										}

									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										callBack.onResponse(3, 0, -1, null, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						// No URL was resolved, so no request is sent.
						callBack.onResponse(3, 0, -1, null, null);
					}
				});
	}

	/*****************************************************
	 * Function: 获得子项保养维修记录
	 * @param mine_car_id
	 * @param lan_id_or_name
	 * @param type_id
	 * @param callBack
	 ******************************************************/
	public void queryMaintenanceSubTypeRecordList(final String mine_car_id,
			final String lan_id_or_name, final String type_id,
			final HttpResponseEntityCallBack<List<MaintenanceRecordType>> callBack) {

		// Calls the same action as the count query and parses the reply the same way. The only
		// difference is the optional type_id parameter.
		searchAction(
				InterfaceConfig.GOLO_CAR_GET_MAINTAIN_RECORD_BY_TYPE,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String url) {
						HashMap<String, String> rparams = new HashMap<String, String>();
						if (mine_car_id != null) {
							rparams.put("mine_car_id", mine_car_id);
						}
						if (lan_id_or_name != null) {
							rparams.put("lan_id_or_name", lan_id_or_name);
						}
						// Without type_id, the request is identical to
						// queryMaintenanceSubTypeRecordCount.
						if (type_id != null) {
							rparams.put("type_id", type_id);
						}
						url = HttpParamsUtils.getRequestUrl(
								0, url, rparams);
						RequestParams params = HttpParamsUtils
								.getRequestParams(rparams);
						http.send(context, HttpRequest.HttpMethod.POST, url, params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg mJson = new JSONMsg();
										int state = 5;
										List<MaintenanceRecordType> repairQueryItem = new ArrayList<MaintenanceRecordType>();
										try {
											mJson.decode(new JSONObject(
													responseInfo.result));

											JSONArray array = mJson
													.getJsonArray();

											if (array != null) {
												for (int i = 0; i < array
														.length(); i++) {
													JSONObject object = array
															.getJSONObject(i);
													MaintenanceRecordType repairQuery = new MaintenanceRecordType();
													if (object.has("count")) {
														repairQuery
																.setCount(object
																		.getString("count"));
													}
													if (object
															.has("item_name")) {
														repairQuery
																.setItem_name(object
																		.getString("item_name"));
													}
													if (object.has("sublist")) {
														if (!object
																.getString(
																		"sublist")
																.equals("[]")
																&& object
																		.getJSONArray(
																				"sublist")
																		.length() > 0) {
															JSONArray carArray = object
																	.getJSONArray("sublist");
															List<MaintenanceRecordTypeList> carList = new ArrayList<MaintenanceRecordTypeList>();

															for (int j = 0; j < carArray
																	.length(); j++) {
																JSONObject objects = carArray
																		.getJSONObject(j);
																MaintenanceRecordTypeList carLists = new MaintenanceRecordTypeList();
																if (objects
																		.has("id")) {
																	carLists.setId(objects
																			.getString("id"));
																}
																if (objects
																		.has("maintenance_date")) {
																	carLists.setMaintenance_date(objects
																			.getString("maintenance_date"));
																}
																if (objects
																		.has("maintenance_mileage")) {
																	carLists.setMaintenance_mileage(objects
																			.getString("maintenance_mileage"));
																}
																carList.add(carLists);
															}
															repairQuery
																	.setSublist(carList);
														}
													}
													repairQueryItem
															.add(repairQuery);
												}
											}
											state = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											// The callback fires from finally with whatever
											// entries were parsed before any exception.
											callBack.onResponse(state, 0,
													mJson.getCode(), mJson.getMsg(),
													repairQueryItem);
										}

									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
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

	/*****************************************************
	 * Function: 修改用户车辆保养周期设置
	 * 
	 * @param mine_car_id
	 *            用户车辆id
	 * @param month
	 *            周期 (月)
	 * @param mileage
	 *            公里 (公里)
	 * @param item_id
	 *            保养子项ID
	 * @param callBack
	 ******************************************************/
	public void updateMaintenanceSubItemCycleSetting(final String mine_car_id,
			final String month, final String mileage, final String item_id,
			final HttpResponseCallBack callBack, final String... user_id) {

		// Unlike the other methods, only the seller app id and 142 switch to the seller save
		// action here; 1423 and 1424 keep the regular one.
		String action = InterfaceConfig.GOLO_CAR_SAVE_MAINTAIN_SETTING;
		if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)
				|| "142".equals(ApplicationConfig.APP_ID)) {
			action = InterfaceConfig.SELLER_GOLO_CAR_SAVE_MAINTAIN_SETTING;
		}
		searchAction(action, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {

				HashMap<String, String> rparams = new HashMap<String, String>();
				// mine_car_id and item_id are put even when null, while month and mileage are left
				// out when null.
				rparams.put("mine_car_id", mine_car_id);
				if (month != null) {
					rparams.put("month", month);
				}
				if (mileage != null) {
					rparams.put("mileage", mileage);
				}
				rparams.put("item_id", item_id);
				// Because && binds tighter than ||, this test reduces to: user_id has at least one
				// element and APP_ID is 1423, 1424, 142 or the seller app id. Only the first
				// varargs element is sent, and any extra elements are ignored.
				if ((ApplicationConfig.APP_ID.equals("1423")
						|| ApplicationConfig.APP_ID.equals("1424")
						|| ApplicationConfig.SELLER_APP_ID
								.equals(ApplicationConfig.APP_ID)
						&& user_id != null && user_id.length > 0 || "142"
							.equals(ApplicationConfig.APP_ID))
						&& user_id != null && user_id.length > 0) {
					rparams.put("user_id", user_id[0]);
				}

				// Write calls pass 1 here, where the queries pass 0.
				url = HttpParamsUtils.getRequestUrl(1,
						url, rparams);
				RequestParams params = HttpParamsUtils
						.getRequestParams(rparams);
				http.send(context, HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// No model is parsed; decoding only fills the code and message
								// that the callback reports.
								JSONMsg mJson = new JSONMsg();
								int state = 5;
								try {
									mJson.decode(new JSONObject(
											responseInfo.result));
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									// The four-argument callback carries no data. State 4 only
									// says the reply was valid JSON, and the server's verdict
									// comes through the code and message.
									callBack.onResponse(state, 0,
											mJson.getCode(), mJson.getMsg());
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// HTTP failure reports state 3 and code -1 with no message.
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

	/*****************************************************
	 * Function: 删除保养记录
	 * 
	 * @param record_id
	 * @param mine_car_id
	 * @param callBack
	 ******************************************************/
	public void deleteMaintenanceSubItemRecord(final String record_id,
			final String mine_car_id, final HttpResponseCallBack callBack,
			final String... user_id) {
		// The delete action uses the full four-way seller test, unlike the cycle-setting save
		// above.
		String action = InterfaceConfig.GOLO_CAR_REMOVE_MAINTAIN_RECOED;
		if (ApplicationConfig.APP_ID.equals("1423")
				|| ApplicationConfig.APP_ID.equals("1424")
				|| ApplicationConfig.SELLER_APP_ID
						.equals(ApplicationConfig.APP_ID)
				|| "142".equals(ApplicationConfig.APP_ID)) {
			action = InterfaceConfig.SELLER_GOLO_CAR_REMOVE_MAINTAIN_RECOED;
		}

		searchAction(action, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {

				HashMap<String, String> rparams = new HashMap<String, String>();
				// record_id and mine_car_id are always put, whether or not they are null.
				rparams.put("record_id", record_id);
				rparams.put("mine_car_id", mine_car_id);
				if (ApplicationConfig.APP_ID.equals("1423")
						|| ApplicationConfig.APP_ID.equals("1424")
						|| ApplicationConfig.SELLER_APP_ID
								.equals(ApplicationConfig.APP_ID)
						|| "142".equals(ApplicationConfig.APP_ID)) {
					if (user_id == null || user_id.length <= 0
							|| StringUtils.isEmpty(user_id[0])) {
						return;
					}
					// For seller-type apps a non-empty first user_id element is required and
					// forwarded; other apps never send user_id on delete.
					rparams.put("user_id", user_id[0]);
				}

				url = HttpParamsUtils.getRequestUrl(1,
						url, rparams);
				RequestParams params = HttpParamsUtils
						.getRequestParams(rparams);
				http.send(context, HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg mJson = new JSONMsg();
								int state = 5;
								try {
									mJson.decode(new JSONObject(
											responseInfo.result));
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									// As with the other writes, only the reply's code and message
									// are reported.
									callBack.onResponse(state, 0,
											mJson.getCode(), mJson.getMsg());
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0, -1, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				// No URL was resolved, so nothing is deleted.
				callBack.onResponse(3, 0, -1, null);
			}
		});

	}

	/*****************************************************
	 * Function: 修改保养记录
	 * 
	 * @param callBack
	 ******************************************************/
	public void updateMaintenanceSubItemRecord(final String mine_car_id,
			final String mileage, final String date, final String price,
			final String current_mileage, final String item_ids,
			final String maintenance_desc, final String record_id,
			final String image_url, final String remark,
			final HttpResponseCallBack callBack, final String... user_id) {
		// The same four-way seller test picks the save-record action.
		String action = InterfaceConfig.GOLO_CAR_SAVE_MAINTAIN_RECORD;
		if (ApplicationConfig.APP_ID.equals("1423")
				|| ApplicationConfig.APP_ID.equals("1424")
				|| ApplicationConfig.SELLER_APP_ID
						.equals(ApplicationConfig.APP_ID)
				|| "142".equals(ApplicationConfig.APP_ID)) {
			action = InterfaceConfig.SELLER_GOLO_CAR_SAVE_MAINTAIN_RECORD;
		}

		searchAction(action, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {

				HashMap<String, String> rparams = new HashMap<String, String>();
				// This default is overwritten further down for seller-type apps when a user_id
				// argument is given, because HashMap.put replaces the earlier value for the same
				// key.
				rparams.put("user_id", ApplicationConfig.getUserId());
				rparams.put("record_id", record_id);
				rparams.put("mine_car_id", mine_car_id);
				rparams.put("mileage", mileage);
				// Dates that contain '-' are passed through unchanged as already in the sent form.
				if (date.contains("-")) {
					rparams.put("date", date);
				} else if (date.contains("/")) {
					// Dates that contain '/' are parsed with DateUtil's international pattern in
					// the default locale and rewritten as yyyy-MM-dd. If parsing fails, the date
					// key is left out of the request.
					SimpleDateFormat inputFmt = new SimpleDateFormat(
							DateUtil.getInternationalDatePattern(),
							Locale.getDefault());
					SimpleDateFormat outputFmt = new SimpleDateFormat(
							"yyyy-MM-dd", Locale.getDefault());
					Date dates;
					String outDate;
					try {
						dates = inputFmt.parse(date);
						outDate = outputFmt.format(dates);
						rparams.put("date", outDate);
					} catch (Exception e) {

					}
				} else {
					// Any other value is read as epoch milliseconds. It is sent twice: formatted
					// as yyyy-MM-dd by the default-time-zone formatter, and raw as
					// maintenance_time.
					SimpleDateFormat outputFmt = new SimpleDateFormat(
							"yyyy-MM-dd", Locale.getDefault());
					rparams.put(
							"date",
							outputFmt.format(Long.parseLong(date)));
					rparams.put("maintenance_time", date);
				}
				// price, mileage and item_ids are sent as given, even when null.
				rparams.put("price", price);
				// 修改保养数据时，1423 1424 不需要填写当前里程数
				if (ApplicationConfig.APP_ID.equals("1423")
						|| ApplicationConfig.APP_ID.equals("1424")
						|| ApplicationConfig.SELLER_APP_ID
								.equals(ApplicationConfig.APP_ID)
						|| "142".equals(ApplicationConfig.APP_ID)) {
					// The same rule covers the seller app id and 142. Other apps send
					// current_mileage unconditionally, even when it is null or empty.
					if (!CommonUtils.isEmpty(current_mileage)) {
						rparams.put("current_mileage", current_mileage);
					}
				}else {
					rparams.put("current_mileage", current_mileage);
				}
				rparams.put("item_ids", item_ids);
				// Empty descriptions and remarks are sent as empty strings rather than omitted, so
				// these keys are always present.
				if (!CommonUtils.isEmpty(maintenance_desc)) {
					rparams.put("maintenance_desc", maintenance_desc);
				} else {
					rparams.put("maintenance_desc", "");
				}
				// An empty image list is sent as a single comma, not an empty string as the
				// description and remark fields are.
				if (!CommonUtils.isEmpty(image_url)) {
					rparams.put("image_url", image_url);
				} else {
					rparams.put("image_url", ",");
				}
				if (!CommonUtils.isEmpty(remark)) {
					rparams.put("remark", remark);
				} else {
					rparams.put("remark", "");
				}
				rparams.put("record_id", record_id);
				if (ApplicationConfig.APP_ID.equals("1423")
						|| ApplicationConfig.APP_ID.equals("1424")
						|| ApplicationConfig.SELLER_APP_ID
								.equals(ApplicationConfig.APP_ID)
						|| "142".equals(ApplicationConfig.APP_ID)) {
					// The first user_id element replaces the getUserId() default; without one, the
					// default stays.
					if (user_id != null && user_id.length > 0) {
						rparams.put("user_id", user_id[0]);
					}
				}

				url = HttpParamsUtils.getRequestUrl(1,
						url, rparams);
				RequestParams params = HttpParamsUtils
						.getRequestParams(rparams);
				http.send(context, HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg mJson = new JSONMsg();
								int state = 5;
								try {
									mJson.decode(new JSONObject(
											responseInfo.result));
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									// Reports only the decoded code and message; the saved record
									// is not returned.
									callBack.onResponse(state, 0,
											mJson.getCode(), mJson.getMsg());
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0, -1, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				// No URL was resolved, so the record is not saved.
				callBack.onResponse(3, 0, -1, null);
			}
		});

	}

}
