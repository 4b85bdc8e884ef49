package com.renvenix.golo3.interfaces.car.archives.interfaces;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarNoticEntity;
import com.renvenix.golo3.interfaces.car.archives.model.CostRecordEntity;
import com.renvenix.golo3.interfaces.car.archives.model.ShopItemsEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.LanguageUtils;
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
 * Wraps the car archive endpoints (oil records, cost records, shop service items). Every public
 * method first resolves its endpoint URL through searchAction and reports back through the
 * callback exactly once: status 3 when the lookup or the HTTP call fails, 5 when the reply is not
 * valid JSON, and 4 once the reply has been decoded.
 */
public class CarArchivesInterface extends BaseInterface {

	/**
	 * 
	 * 删除油品记录
	 * 
	 * @param mine_car_id
	 * @param oil_id
	 * @param callBack
	 */
	public void DeleteOil(final String mine_car_id, final String oil_id,
			final HttpResponseCallBack callBack) {

		// Nothing is sent until the endpoint URL is resolved. If the lookup fails,
		// searchActionFaile reports status 3 without making any request.
		searchAction(InterfaceConfig.GOLO_CAR_NEW_REMOVE_OIL_RECORD,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {

						HashMap<String, String> params = new HashMap<String, String>();
						params.put("mine_car_id", mine_car_id);
						params.put("oil_id", oil_id);

						String URL = HttpParamsUtils.getRequestUrl(
								1, url, params);
						RequestParams rp = HttpParamsUtils
								.getRequestParams(params);
						http.send(context, HttpRequest.HttpMethod.POST, URL, rp,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg msg = new JSONMsg();
										// Status starts at 5 and only becomes 4 after decode
										// succeeds. A JSONException therefore reaches the finally
										// block with status 5, code -1 and a null message.
										int status = 5;
										int code = -1;
										String message = null;
										try {

											msg.decode(new JSONObject(
													responseInfo.result));
											code = msg.getCode();
											message = msg.getMsg();
											status = 4;

										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											// Running the callback in finally means it fires on
											// both the parsed and the unparsed path, so callers
											// never wait on a reply that never comes.
											callBack.onResponse(status, 0,
													code, message);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {

										// Network failures collapse to status 3 with code -1. The
										// HttpException and its message are not passed on.
										callBack.onResponse(
												3,
												0, -1, null);

									}
								});

					}

					@Override
					public void searchActionFaile() {

						callBack.onResponse(
								3, 0, -1, null);
					}
				});

	}

	/**
	 * 
	 * 掌上管车--上传油品记录
	 * 
	 * @param id
	 * @param mine_car_id
	 * @param price
	 * @param date
	 * @param oil_number
	 * @param total_price
	 * @param remark
	 * @param callBack
	 */
	public void SetOil(final String id, final String mine_car_id,
			final String price, final String date, final String oil_number,
			final String total_price, final String remark,
			final HttpResponseCallBack callBack) {

		searchAction(InterfaceConfig.GOLO_CAR_NEW_ADD_OLI_LIST,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {

						HashMap<String, String> params = new HashMap<String, String>();
						// An empty id leaves the key out entirely, so the request carries no id
						// rather than an empty one.
						if (!CommonUtils.isEmpty(id)) {
							params.put("id", id);
						}
						params.put("mine_car_id", mine_car_id);
						params.put("price", price);
						// A date containing "-" is sent as it stands. Any other value must be a
						// numeric string, or parseLong throws before a request is made or the
						// callback runs.
						if (date.contains("-")) {// "2015-07-08"
							params.put("date", date);
						} else {
							long addTime = Long.parseLong(date);
							params.put("date", DateUtil.formatInternailYMD(
									addTime, false));
							// add_time is only sent when the caller gave a numeric timestamp.
							// Dash-formatted dates carry no add_time.
							params.put("add_time", date);
						}

						params.put("oil_number", oil_number);
						params.put("total_price", total_price);
						// remark is always present in the request and falls back to an empty
						// string, unlike id, which is dropped when empty.
						if (!CommonUtils.isEmpty(remark)) {
							params.put("remark", remark);
						} else {
							params.put("remark", "");
						}
						String URL = HttpParamsUtils.getRequestUrl(
								1, url, params);
						RequestParams rp = HttpParamsUtils
								.getRequestParams(params);
						http.send(context, HttpRequest.HttpMethod.POST, URL, rp,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg msg = new JSONMsg();
										int status = 5;
										int code = -1;
										String message = null;
										try {

											msg.decode(new JSONObject(
													responseInfo.result));
											code = msg.getCode();
											message = msg.getMsg();
											status = 4;

										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											callBack.onResponse(status, 0,
													code, message);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {

										callBack.onResponse(
												3,
												0, -1, null);

									}
								});

					}

					@Override
					public void searchActionFaile() {

						callBack.onResponse(
								3, 0, -1, null);
					}
				});

	}

	/**
	 * 
	 * 上传一条费用记录
	 * 
	 * @param mine_car_id
	 *            车辆ID
	 * @param date_time
	 *            加费时间
	 * @param car_stop_fee
	 *            停车费
	 * @param car_cross_fee
	 *            过路费
	 * @param car_bridge_fee
	 *            桥费
	 * @param car_repare_fee
	 *            维修费
	 * @param remark
	 *            备注
	 * @param callBack
	 *            接口请求回调
	 */

	public void SetCostRecord(final String id, final String mine_car_id,
			final String date_time, final String car_stop_fee,
			final String car_cross_fee, final String car_bridge_fee,
			final String car_repare_fee, final String remark,
			final HttpResponseEntityCallBack<String> callBack) {

		searchAction(InterfaceConfig.MINE_CAR_SAVE_MINE_CAR_FEE,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {

						HashMap<String, String> params = new HashMap<String, String>();
						if (!CommonUtils.isEmpty(id)) {
							params.put("id", id);
						}

						// This pattern formats numeric millisecond timestamps only. The "/" branch
						// uses its own pair of formatters.
						String pattern = "yyyy-MM-dd";
						SimpleDateFormat format;
						format = new SimpleDateFormat(pattern, Locale.getDefault());
						params.put("mine_car_id", mine_car_id);
						if (date_time.contains("-")) {// "2015-07-08"
							params.put("date_time", date_time);
						} else if (date_time.contains("/")) {
							SimpleDateFormat format01 = new SimpleDateFormat(
									DateUtil.getInternationalDatePattern(), Locale.getDefault());
							SimpleDateFormat format02 = new SimpleDateFormat(
									"yyyy-MM-dd", Locale.getDefault());
							try {
								Date date = format01.parse(date_time);
								params.put("date_time",
										format02.format(date));
							} catch (Exception e) {
							}

						} else {
							// The string is read as epoch milliseconds, so "86400000" becomes
							// "1970-01-02" when the default time zone is UTC. The raw value also
							// goes out as add_time.
							long t1 = Long.parseLong(date_time);
							params.put("date_time", format.format(t1));
							params.put("add_time", date_time);
						}
						// The current user's id is attached here, not passed in by the caller.
						params.put("user_id",
								ApplicationConfig.getUserId());
						// Each fee is sent only when non-empty, so a blank field is left out
						// rather than sent as an empty value.
						if (!CommonUtils.isEmpty(car_stop_fee)) {
							params.put("car_stop_fee", car_stop_fee);
						}
						if (!CommonUtils.isEmpty(car_cross_fee)) {
							params.put("car_cross_fee", car_cross_fee);
						}
						if (!CommonUtils.isEmpty(car_bridge_fee)) {
							params.put("car_bridge_fee", car_bridge_fee);
						}
						if (!CommonUtils.isEmpty(car_repare_fee)) {
							params.put("car_repare_fee", car_repare_fee);
						}

						if (!CommonUtils.isEmpty(remark)) {
							params.put("remark", remark);
						} else {
							params.put("remark", "");
						}
						String URL = HttpParamsUtils.getRequestUrl(
								1, url, params);
						RequestParams rp = HttpParamsUtils
								.getRequestParams(params);
						http.send(context, HttpRequest.HttpMethod.POST, URL, rp,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg msg = new JSONMsg();
										int status = 5;
										int code = -1;
										String message = null;
										// The fee id stays "" when the reply has no data object or
										// no mine_car_fee_id. On failure paths, null is passed
										// instead.
										String mine_car_fee_id = "";
										try {

											msg.decode(new JSONObject(
													responseInfo.result));
											code = msg.getCode();
											message = msg.getMsg();
											JSONObject jsonObject = msg
													.getJsonObject();
											// A missing data object is not an error: status still
											// becomes 4, with the fee id left empty.
											if (jsonObject != null) {
												if (jsonObject
														.has("mine_car_fee_id")) {
													mine_car_fee_id = jsonObject
															.getString("mine_car_fee_id");
												}
											}
											status = 4;

										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											callBack.onResponse(status, 0,
													code, message,
													mine_car_fee_id);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {

										callBack.onResponse(
												3,
												0, -1, null, null);

									}
								});

					}

					@Override
					public void searchActionFaile() {

						callBack.onResponse(
								3, 0, -1, null,
								null);
					}
				});

	}

	/**
	 * 
	 * 查看费用记录
	 * 
	 * @param id
	 * @param mine_car_id
	 * @param callBack
	 */
	public void GetCostRecord(final String id, final String mine_car_id,
			final HttpResponseEntityCallBack<List<CostRecordEntity>> callBack) {

		searchAction(InterfaceConfig.MINE_CAR_QUERY_MINE_CAR_FEE,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						HashMap<String, String> params = new HashMap<String, String>();
						if (!CommonUtils.isEmpty(id)) {
							params.put("id", id);
						}
						params.put("mine_car_id", mine_car_id);
						params.put("user_id",
								ApplicationConfig.getUserId());
						// This is a GET, so the parameters travel only in the URL built here. No
						// RequestParams body is sent.
						String URL = HttpParamsUtils.getRequestUrl(
								0, url, params);
						http.send(context, HttpRequest.HttpMethod.GET, URL,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg msg = new JSONMsg();
										int status = 5;
										int code = -1;
										String message = null;
										// The list stays null when the reply has no array and is
										// empty when the array is. Callers should handle both
										// cases.
										List<CostRecordEntity> recordlist = null;
										try {

											msg.decode(new JSONObject(
													responseInfo.result));
											JSONArray jsonarray = msg
													.getJsonArray();

											if (jsonarray != null) {

												recordlist = new ArrayList<CostRecordEntity>();

												for (int i = 0; i < jsonarray
														.length(); i++) {

													CostRecordEntity record = new CostRecordEntity();
													JSONObject object = jsonarray
															.getJSONObject(i);

													// Fields that are absent or empty are skipped, so
													// the entity keeps whatever default it already had
													// for them.
													if (object != null) {
														if (object.has("id")) {
															if (!CommonUtils
																	.isEmpty(object
																			.getString("id"))) {
																record.setId(object
																		.getString("id"));
															}
														}
														if (object.has("car_stop_fee")) {
															if (!CommonUtils
																	.isEmpty(object
																			.getString("car_stop_fee"))) {
																record.setCar_stop_fee(object
																		.getString("car_stop_fee"));
															}
														}

														if (object
																.has("user_id")) {
															if (!CommonUtils
																	.isEmpty(object
																			.getString("user_id"))) {
																record.setUser_id(object
																		.getString("user_id"));
															}
														}
														if (object
																.has("mine_car_id")) {
															if (!CommonUtils
																	.isEmpty(object
																			.getString("mine_car_id"))) {
																record.setMine_car_id(object
																		.getString("mine_car_id"));
															}
														}

														if (object
																.has("car_cross_fee")) {
															if (!CommonUtils
																	.isEmpty(object
																			.getString("car_cross_fee"))) {
																record.setCar_cross_fee(object
																		.getString("car_cross_fee"));
															}
														}

														if (object
																.has("date_time")) {
															if (!CommonUtils
																	.isEmpty(object
																			.getString("date_time"))) {
																record.setDate_time(object
																		.getString("date_time"));
															}
														}

														if (object
																.has("car_bridge_fee")) {
															if (!CommonUtils
																	.isEmpty(object
																			.getString("car_bridge_fee"))) {
																record.setCar_bridge_fee(object
																		.getString("car_bridge_fee"));
															}
														}

														if (object
																.has("car_repare_fee")) {
															if (!CommonUtils
																	.isEmpty(object
																			.getString("car_repare_fee"))) {
																record.setCar_repare_fee(object
																		.getString("car_repare_fee"));
															}
														}

														if (object
																.has("remark")) {
															if (!CommonUtils
																	.isEmpty(object
																			.getString("remark"))) {
																record.setRemark(object
																		.getString("remark"));
															}
														}

														recordlist.add(record);
													}
												}
											}
											// code and message are only taken once the list parsed cleanly
											code = msg.getCode();
											message = msg.getMsg();
											status = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											// If parsing stops partway, the records read so far
											// are still delivered, together with status 5.
											callBack.onResponse(status, 0,
													code, message, recordlist);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {

										callBack.onResponse(
												3,
												0, -1, null, null);

									}
								});

					}

					@Override
					public void searchActionFaile() {

						callBack.onResponse(
								3, 0, -1, null,
								null);
					}
				});

	}

	/**
	 * 
	 * 删除指定ID的费用记录
	 * 
	 * @param id
	 * @param mine_car_id
	 * @param callBack
	 */
	public void DeleteCostRecord(final String id, final String mine_car_id,
			final HttpResponseCallBack callBack) {

		searchAction(InterfaceConfig.MINE_CAR_DELETE_MINE_CAR_FEE,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						HashMap<String, String> params = new HashMap<String, String>();
						// id and mine_car_id are sent unconditionally here, even when empty,
						// unlike the save calls.
						params.put("id", id);
						params.put("mine_car_id", mine_car_id);
						String URL = HttpParamsUtils.getRequestUrl(
								0, url, params);
						http.send(context, HttpRequest.HttpMethod.GET, URL,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg msg = new JSONMsg();
										int status = 5;
										int code = -1;
										String message = null;
										try {

											msg.decode(new JSONObject(
													responseInfo.result));
											code = msg.getCode();
											message = msg.getMsg();
											status = 4;

										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											callBack.onResponse(status, 0,
													code, message);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {

										callBack.onResponse(
												3,
												0, -1, null);

									}
								});

					}

					@Override
					public void searchActionFaile() {

						callBack.onResponse(
								3, 0, -1, null);
					}
				});

	}

	/**
	 * 
	 * 获取服务项目
	 * 
	 * @param serial_no
	 * @param pub_id
	 * @param callBack
	 */
	public void getShopBindItems(final String serial_no, final String pub_id,
			final HttpResponseEntityCallBack<List<ShopItemsEntity>> callBack) {
		searchAction(InterfaceConfig.SHOP_BIND_SHOP_ITEMS, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("serial_no", serial_no);
				if (!CommonUtils.isEmpty(pub_id)) {
					params.put("pub_id", pub_id);
				}
				// The current app language goes with every request.
				params.put("lan", LanguageUtils.getLanguage());
				String URL = HttpParamsUtils.getRequestUrl(1,
						url, params);
				RequestParams rp = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, URL, rp,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg msg = new JSONMsg();
								int status = 5;
								int code = -1;
								String message = null;
								List<ShopItemsEntity> shoplist = null;
								try {

									msg.decode(new JSONObject(
											responseInfo.result));
									// Unlike GetCostRecord, code and message are read before the
									// list is parsed. They therefore survive a later
									// JSONException, which still reports status 5.
									code = msg.getCode();
									message = msg.getMsg();
									JSONArray jsonarray = msg.getJsonArray();
									if (jsonarray != null) {
										shoplist = new ArrayList<ShopItemsEntity>();
										for (int i = 0; i < jsonarray.length(); i++) {
											ShopItemsEntity shopitems = new ShopItemsEntity();
											JSONObject object = jsonarray
													.getJSONObject(i);
											if (object.has("typeName")) {
												if (!CommonUtils.isEmpty(object
														.getString("typeName"))) {
													shopitems.setTypeName(object
															.getString("typeName"));
												}
											}
											// items must be a JSON array. If the key holds a
											// non-empty non-array value, getJSONArray throws and
											// the whole call reports status 5.
											if (object.has("items")) {
												if (!CommonUtils.isEmpty(object
														.getString("items"))) {
													JSONArray itemsarray = object
															.getJSONArray("items");
													List<CarNoticEntity> carnotlist = new ArrayList<CarNoticEntity>();
													for (int j = 0; j < itemsarray
															.length(); j++) {
														JSONObject carobject = itemsarray
																.getJSONObject(j);
														CarNoticEntity carnot = new CarNoticEntity();
														if (carobject
																.has("item_id")) {
															if (!CommonUtils
																	.isEmpty(carobject
																			.getString("item_id"))) {
																carnot.setItemId(carobject
																		.getString("item_id"));
															}
														}
														if (carobject
																.has("remark")) {
															if (!CommonUtils
																	.isEmpty(carobject
																			.getString("remark"))) {
																// The item's display name comes from the "remark"
																// key, not a name field.
																carnot.setItemName(carobject
																		.getString("remark"));
															}
														}
														if (carobject
																.has("value")) {
															if (!CommonUtils
																	.isEmpty(carobject
																			.getString("value"))) {
																// value must be an integer string. A non-numeric
																// value raises NumberFormatException, which the
																// JSONException handler does not catch.
																carnot.setValue(Integer
																		.valueOf(carobject
																				.getString("value")));
															}
														}
														carnotlist.add(carnot);
													}
													shopitems
															.setItems(carnotlist);
												}
											}
											// Every element is added, even when it has no typeName
											// or items, so the list length always matches the
											// reply array.
											shoplist.add(shopitems);
										}
									}
									status = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(status, 0, code,
											message, shoplist);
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

}
