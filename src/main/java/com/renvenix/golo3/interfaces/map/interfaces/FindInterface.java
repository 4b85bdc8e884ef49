/*
 * Wraps the discovery-screen location queries. Each public method asks searchAction for the
 * endpoint of one InterfaceConfig key and sends its request only inside searchActionSuccess,
 * building the URL with HttpParamsUtils and sending it through the http client inherited from
 * BaseInterface. Each response body is decoded into a JSONMsg. Its code picks a numeric state
 * code, and the data array, when present, is mapped entry by entry into LBSNearByUserInfo or
 * LBSOnroadUserInfo objects. Results reach the caller through
 * HttpResponseEntityCallBack.onResponse as state code, 0, server code or -1, message and list,
 * never as return values.
 */
package com.renvenix.golo3.interfaces.map.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.interfaces.map.model.LBSOnroadUserInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: FindInterface
 * @Description: 发现界面的相关接口
 */
public class FindInterface extends BaseInterface {

	/**
	 * Log tag passed to GoloLog.e by getGoloCar, getNearbyShopList and clearLocation when the
	 * response body cannot be parsed.
	 */
	private static final String TAG = "xsl";

	/**
	 * The context and http members used by every request below are not declared here; they come
	 * from BaseInterface, which receives this context.
	 */
	public FindInterface(Context context) {
		super(context);
	}

	/**
	 * 
	 * @Title: LBS_PEOPLE
	 * @Description: LBS附近的人
	 */
	public void getGoloUserinfo(final Map<String, String> inParams,
			final HttpResponseEntityCallBack<List<LBSNearByUserInfo>> callBack) {
		// Nothing is sent until searchAction calls back; the endpoint string it hands to
		// searchActionSuccess is the base from which the request URL is built.
		searchAction(InterfaceConfig.LBS_PEOPLE, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String enpoint) {
				String url = ""; // 组装url参数

				// type 1 is paired with POST throughout this class, with inParams given both to
				// the URL builder and as the request body; the GET methods below use type 0 and
				// send no body.
				int type = 1;
				url = HttpParamsUtils.getRequestUrl(type, enpoint, inParams);
				http.send(context, HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(inParams),
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Transport failure reports state 3, server code -1, no message
								// and a null list, the same tuple searchActionFaile sends, so
								// these values alone do not show which step failed.
								callBack.onResponse(
										3, 0, -1,
										null, null);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg response = new JSONMsg();
								LBSNearByUserInfo userInfo;
								// The list is created before the try so the finally block always
								// has a list to pass, empty or partly filled, whatever path
								// parsing takes.
								List<LBSNearByUserInfo> userInfos = new ArrayList<LBSNearByUserInfo>();
								try {
									JSONObject json = new JSONObject(responseInfo.result);
									response.decode(json);

									// Only server code 0 leads to reading the array; any other
									// code skips parsing and yields state 3 with an empty list
									// plus the server's own code and message.
									if (response.getCode() == 0) {
										JSONArray array = response.getJsonArray();
										// A null or empty array yields state 7 instead of 4, so an
										// empty result is reported with its own state code rather
										// than as an empty list under 4.
										if (null != array && array.length() > 0) {
											for (int i = 0; i < array.length(); i++) {
												JSONObject object = array.getJSONObject(i);
												userInfo = new LBSNearByUserInfo();
												// Null entries are skipped and never added, so the
												// list can be shorter than the array.
												if (object != null) {
													// Each field is copied only when its key is present;
													// an absent key leaves whatever LBSNearByUserInfo
													// holds by default. getInt and getDouble throw
													// JSONException for values that cannot be converted,
													// which ends the whole loop.
													if (object.has("user_id")) {
														userInfo.setUser_id(object.getString("user_id"));
													}

													if (object.has("nick_name")) {
														userInfo.setNick_name(object.getString("nick_name"));
													}

													if (object.has("signature")) {
														userInfo.setSignature(object.getString("signature"));
													}

													if (object.has("sex")) {
														userInfo.setSex(object.getInt("sex"));
													}

													if (object.has("roles")) {
														userInfo.setRoles(object.getInt("roles"));
													}

													// The phone number is read from the key phone here;
													// getRecommendTech fills the same setter from the
													// key moblie.
													if (object.has("phone")) {
														userInfo.setPhone(object.getString("phone"));
													}

													if (object.has("status")) {
														userInfo.setStatus(object.getString("status"));
													}

													if (object.has("face_ver")) {
														userInfo.setFace_ver(object.getString("face_ver"));
													}

													if (object.has("reg_zone")) {
														userInfo.setReg_zone(object.getString("reg_zone"));
													}

													if (object.has("is_friend")) {
														userInfo.setIs_friend(object.getString("is_friend"));
													}

													if (object.has("lon")) {
														userInfo.setLon(object.getDouble("lon"));
													}

													if (object.has("lat")) {
														userInfo.setLat(object.getDouble("lat"));
													}

													if (object.has("dis")) {
														userInfo.setDis(object.getDouble("dis"));
													}
													
													if (object.has("sex")) {
														userInfo.setSex(object.getInt("sex"));
													}
													
													if (object.has("car_flag")) {
														userInfo.setCar_flag(object.getString("car_flag"));
													}
													
													if(object.has("skill")){
														userInfo.setSkill(object.getString("skill"));
													}
													// public_name is copied only when present and
													// non-empty per TextUtils.isEmpty, whereas the other
													// string fields above are copied even when the value
													// is an empty string.
													if (object.has("public_name") && !TextUtils.isEmpty(object.getString("public_name"))) {
														userInfo.setPublic_name(object.getString("public_name"));
													}
													
													userInfos.add(userInfo);
												}
											}
											// State 4 is set after the loop, so it applies only
											// when every entry was read without throwing.
											response
													.setStateCode(4);
										} else {
											response
													.setStateCode(7);
										}

									} else {
										response
												.setStateCode(3);
									}
								} catch (JSONException e) {
									// Any JSONException gives state 5 and keeps the entries
									// already added. Example: for an array of three where the
									// third has sex "x", getInt throws and the caller gets state 5
									// with two entries.
									response
											.setStateCode(5);
									e.printStackTrace();
								} finally {
									// Runs on every exit from onSuccess, so the callback fires
									// once per response. If the body is not valid JSON, decode
									// never ran and the code and message are those of a fresh
									// JSONMsg.
									callBack.onResponse(
											response.getStateCode(), 0,
											response.getCode(), response.getMsg(),
											userInfos);
								}
							}
						});
			}

			@Override
			public void searchActionFaile() {
				// Endpoint lookup failure is reported with the same values as a transport failure.
				callBack.onResponse(3, 0, -1, null,
						null);

			}

		});
	}

	/**
	 * 
	 * @Title: TECH_REC_PTECH
	 * @Description: 技师推荐
	 */
	public void getRecommendTech(final Map<String, String> inParams,
			final HttpResponseEntityCallBack<List<LBSNearByUserInfo>> callBack) {
		// Same POST flow as getGoloUserinfo against TECH_REC_PTECH, mapping a smaller field set
		// with no car_flag, skill or public_name.
		searchAction(InterfaceConfig.TECH_REC_PTECH, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String enpoint) {
				String url = ""; // 组装url参数

				// As above, type 1 goes with POST and the same map serves as URL input and request
				// body.
				int type = 1;
				url = HttpParamsUtils.getRequestUrl(type, enpoint, inParams);
				http.send(context, HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(inParams),
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(
										3, 0, -1,
										null, null);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg response = new JSONMsg();
								LBSNearByUserInfo userInfo;
								List<LBSNearByUserInfo> userInfos = new ArrayList<LBSNearByUserInfo>();
								try {
									JSONObject json = new JSONObject(responseInfo.result);
									response.decode(json);

									// Same outcomes as getGoloUserinfo: 3 for a non-zero code, 7
									// for a null or empty array, 4 after a full loop, 5 on a
									// JSONException.
									if (response.getCode() == 0) {
										JSONArray array = response.getJsonArray();
										if (null != array && array.length() > 0) {
											for (int i = 0; i < array.length(); i++) {
												JSONObject object = array.getJSONObject(i);
												userInfo = new LBSNearByUserInfo();
												if (object != null) {
													if (object.has("user_id")) {
														userInfo.setUser_id(object.getString("user_id"));
													}

													if (object.has("nick_name")) {
														userInfo.setNick_name(object.getString("nick_name"));
													}

													if (object.has("signature")) {
														userInfo.setSignature(object.getString("signature"));
													}

													if (object.has("sex")) {
														userInfo.setSex(object.getInt("sex"));
													}

													if (object.has("roles")) {
														userInfo.setRoles(object.getInt("roles"));
													}

													// In this response the phone number arrives under
													// the key moblie and is stored through setPhone.
													if (object.has("moblie")) {
														userInfo.setPhone(object.getString("moblie"));
													}

													if (object.has("status")) {
														userInfo.setStatus(object.getString("status"));
													}

													if (object.has("face_ver")) {
														userInfo.setFace_ver(object.getString("face_ver"));
													}

													if (object.has("reg_zone")) {
														userInfo.setReg_zone(object.getString("reg_zone"));
													}

													if (object.has("is_friend")) {
														userInfo.setIs_friend(object.getString("is_friend"));
													}

													if (object.has("lon")) {
														userInfo.setLon(object.getDouble("lon"));
													}

													if (object.has("lat")) {
														userInfo.setLat(object.getDouble("lat"));
													}

													if (object.has("dis")) {
														userInfo.setDis(object.getDouble("dis"));
													}
													userInfos.add(userInfo);
												}
											}
											response.setStateCode(4);
										} else {
											response.setStateCode(7);
										}

									} else {
										response.setStateCode(3);
									}
								} catch (JSONException e) {
									response.setStateCode(5);
									e.printStackTrace();
								} finally {
									// Invoked from finally, so the caller receives whatever
									// entries were added before any parse error, together with the
									// state set last.
									callBack.onResponse(response.getStateCode(), 0, response.getCode(), response.getMsg(), userInfos);
								}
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
	 * 
	 * @Title: LBS_FRIEND
	 * @Description: LBS位置我的朋友
	 */
	public void getGoloFriends(final Map<String, String> params, final HttpResponseEntityCallBack<List<LBSNearByUserInfo>> callBack) {
		// POST against LBS_FRIEND; unlike getGoloUserinfo it reads no phone, status or is_friend,
		// but still maps car_flag and skill.
		searchAction(InterfaceConfig.LBS_FRIEND, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String enpoint) {
				String url = ""; // 组装url参数

				int type = 1;
				url = HttpParamsUtils.getRequestUrl(type, enpoint, params);
				http.send(context, HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(
										3, 0, -1,
										null, null);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg response = new JSONMsg();
								LBSNearByUserInfo userInfo;
								List<LBSNearByUserInfo> userInfos = new ArrayList<LBSNearByUserInfo>();
								try {
									JSONObject json = new JSONObject(responseInfo.result);
									response.decode(json);

									if (response.getCode() == 0) {
										JSONArray array = response.getJsonArray();
										if (null != array && array.length() > 0) {
											for (int i = 0; i < array.length(); i++) {
												JSONObject object = array
														.getJSONObject(i);
												if (object != null) {
													// Here the LBSNearByUserInfo is created only for
													// non-null entries.
													userInfo = new LBSNearByUserInfo();
													if (object.has("user_id")) {
														userInfo.setUser_id(object
																.getString("user_id"));
													}

													if (object
															.has("nick_name")) {
														userInfo.setNick_name(object
																.getString("nick_name"));
													}

													if (object
															.has("signature")) {
														userInfo.setSignature(object
																.getString("signature"));
													}

													if (object.has("sex")) {
														userInfo.setSex(object
																.getInt("sex"));
													}

													if (object.has("roles")) {
														userInfo.setRoles(object
																.getInt("roles"));
													}

													if (object.has("face_ver")) {
														userInfo.setFace_ver(object
																.getString("face_ver"));
													}

													if (object.has("reg_zone")) {
														userInfo.setReg_zone(object
																.getString("reg_zone"));
													}

													if (object.has("lon")) {
														userInfo.setLon(object
																.getDouble("lon"));
													}

													if (object.has("lat")) {
														userInfo.setLat(object
																.getDouble("lat"));
													}

													if (object.has("dis")) {
														userInfo.setDis(object
																.getDouble("dis"));
													}
													
													if (object.has("sex")) {
														userInfo.setSex(object.getInt("sex"));
													}
													
													if (object.has("car_flag")) {
														userInfo.setCar_flag(object.getString("car_flag"));
													}
													
													if(object.has("skill")){
														userInfo.setSkill(object.getString("skill"));
													}
													userInfos.add(userInfo);
												}
											}
											response.setStateCode(4);
										} else {
											response.setStateCode(7);
										}

									} else {
										response.setStateCode(3);
									}
								} catch (Exception e) {
									// This catch takes any Exception, not only JSONException, so a
									// runtime error while mapping an entry also ends in state 5
									// with the entries parsed so far.
									response.setStateCode(5);
									e.printStackTrace();
								} finally {
									callBack.onResponse(response.getStateCode(), 0, response.getCode(), response.getMsg(), userInfos);
								}
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null,
						null);

			}

		});
	}
	
	/**
	 * 
	 * @Title: CAR_LOC_GET_FRIEND_CAR_INFO
	 * @Description: 获取位置上传好友的车辆信息
	 */
	public void getGoloOnroadFriends(final Map<String, String> params, final HttpResponseEntityCallBack<List<LBSOnroadUserInfo>> callBack){
		// Requests CAR_LOC_GET_FRIEND_CAR_INFO by GET and maps entries into LBSOnroadUserInfo,
		// which carries car status, face_url, sn and trip fields instead of profile fields.
		searchAction(InterfaceConfig.CAR_LOC_GET_FRIEND_CAR_INFO, new SearchCallBack(){
			@Override
			public void searchActionSuccess(String enpoint) {
				String url = ""; // 组装url参数
				// type 0 with GET: params go only into the URL built by getRequestUrl, and
				// http.send is called without a body argument.
				int type = 0;
				url = HttpParamsUtils.getRequestUrl(type, enpoint, params);
				http.send(context, HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(
										3, 0, -1,
										null, null);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg response = new JSONMsg();
								LBSOnroadUserInfo userInfo;
								List<LBSOnroadUserInfo> userInfos = new ArrayList<LBSOnroadUserInfo>();
								try {
									JSONObject json = new JSONObject(responseInfo.result);
									response.decode(json);

									if (response.getCode() == 0) {
										JSONArray array = response.getJsonArray();
										if (null != array && array.length() > 0) {
											for (int i = 0; i < array.length(); i++) {
												JSONObject object = array
														.getJSONObject(i);
												if (object != null) {
													userInfo = new LBSOnroadUserInfo();
													if (object.has("user_id")) {
														userInfo.setUser_id(object.getString("user_id"));
													}
													if (object.has("nick_name")) {
														userInfo.setNick_name(object.getString("nick_name"));
													}
													if (object.has("car_status")) {
														userInfo.setCar_status(object.getString("car_status"));
													}
													// face_url is stored as given; no URL is assembled
													// from a face version here.
													if (object.has("face_url")) {
														String faceUrl = object.getString("face_url");
														userInfo.setFace_url(faceUrl);
													}
													if (object.has("lon")) {
														userInfo.setLon(object.getDouble("lon"));
													}
													if (object.has("lat")) {
														userInfo.setLat(object.getDouble("lat"));
													}
													// The sn value is held in a local named faceUrl and
													// stored through setSn.
													if (object.has("sn")) {
														String faceUrl = object.getString("sn");
														userInfo.setSn(faceUrl);
													}
													if (object.has("trip_sn")) {
														userInfo.setTripSn(object.getString("trip_sn"));
													}
													// trip_start_time is kept as the raw string; no time
													// parsing happens here.
													if (object.has("trip_start_time")) {
														userInfo.setTripStartTime(object.getString("trip_start_time"));
													}
													userInfos.add(userInfo);
												}
											}
											response.setStateCode(4);
										} else {
											response.setStateCode(7);
										}

									} else {
										// A non-zero server code gives state 6 in this method,
										// where the other list methods give 3; callers checking
										// for 3 will not see it here.
										response.setStateCode(6);
									}
								} catch (Exception e) {
									// Catches any Exception, so a runtime failure during mapping
									// is reported as state 5 with the entries gathered so far.
									response.setStateCode(5);
									e.printStackTrace();
								} finally {
									callBack.onResponse(response.getStateCode(), 0, response.getCode(), response.getMsg(), userInfos);
								}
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
	 * 
	 * @Title: GET_NEARBY_CAR
	 * @Description: Golo 附近的车辆
	 */
	public void getGoloCar(final Map<String, String> params,
			final HttpResponseEntityCallBack<List<LBSNearByUserInfo>> callBack) {
		// GET against GET_NEARBY_CAR; the response uses different key names, mapped onto the
		// shared LBSNearByUserInfo fields.
		searchAction(InterfaceConfig.GET_NEARBY_CAR, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String enpoint) {
				String url = ""; // 组装url参数

				// type 0 with GET, as in getGoloOnroadFriends: params are carried only in the URL.
				int type = 0;
				url = HttpParamsUtils.getRequestUrl(type, enpoint, params);
				http.send(context, HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(
										3, 0, -1,
										null, null);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg response = new JSONMsg();
								LBSNearByUserInfo userInfo;
								List<LBSNearByUserInfo> userInfos = new ArrayList<LBSNearByUserInfo>();
								try {
									JSONObject json = new JSONObject(responseInfo.result);
									response.decode(json);

									if (response.getCode() == 0) {
										JSONArray array = response.getJsonArray();
										if (null != array && array.length() > 0) {
											for (int i = 0; i < array.length(); i++) {
												JSONObject object = array
														.getJSONObject(i);
												if (object != null) {
													userInfo = new LBSNearByUserInfo();
													// The key uid fills user_id, the field other methods
													// fill from user_id.
													if (object.has("uid")) {
														userInfo.setUser_id(object
																.getString("uid"));
													}

													if (object
															.has("nick_name")) {
														userInfo.setNick_name(object
																.getString("nick_name"));
													}

													if (object
															.has("signature")) {
														userInfo.setSignature(object
																.getString("signature"));
													}

													if (object.has("sex")) {
														userInfo.setSex(object
																.getInt("sex"));
													}
													if (object
															.has("is_friend")) {
														userInfo.setIs_friend(object
																.getString("is_friend"));
													}
													if (object.has("lon")) {
														userInfo.setLon(object
																.getDouble("lon"));
													}

													if (object.has("lat")) {
														userInfo.setLat(object
																.getDouble("lat"));
													}

													// distance fills the dis field, which other
													// responses send as dis.
													if (object
															.has("distance")) {
														userInfo.setDis(object
																.getDouble("distance"));
													}
													// car_loc is stored through setCar_flag.
													if (object
															.has("car_loc")) {
														userInfo.setCar_flag(object.getString("car_loc"));
													}
													// car_series is copied only when present and
													// non-empty per StringUtils.isEmpty.
													if (object
															.has("car_series") && !StringUtils.isEmpty(object.getString("car_series"))) {
														userInfo.setCar_series(object.getString("car_series"));
													}
													userInfos.add(userInfo);
												}
											}
											response.setStateCode(4);
										} else {
											response.setStateCode(7);
										}

									} else {
										response.setStateCode(3);
									}
								} catch (JSONException e) {
									// A parse error is logged through GoloLog with TAG rather than
									// printed, and still yields state 5 via the finally block.
									response.setStateCode(5);
									GoloLog.e(TAG, e);
								} finally {
									callBack.onResponse(response.getStateCode(), 0, response.getCode(), response.getMsg(), userInfos);
								}
							}
						});
			}

			@Override
			public void searchActionFaile() {
			}

		});
	}
	/**
	 * 
	 * @Title: getNearbyShopList
	 * @Description: 获取周边的厂店列表
	 * @param params
	 * @param callBack
	 */
	public void getNearbyShopList(final Map<String, String> params,
			final HttpResponseEntityCallBack<List<LBSNearByUserInfo>> callBack) {
		// POST against LBS_GET_NEARBY_PUBLIC; shop entries reuse LBSNearByUserInfo, with public_id
		// stored as user_id and public_name as nick_name.
		searchAction(InterfaceConfig.LBS_GET_NEARBY_PUBLIC, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String enpoint) {
				String url = ""; // 组装url参数
				// type 1 with POST, params sent both in the URL builder and as the body.
				int type = 1;
				url = HttpParamsUtils.getRequestUrl(type, enpoint, params);
				http.send(context, HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(
										3, 0, -1,
										null, null);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg response = new JSONMsg();
								LBSNearByUserInfo userInfo;
								List<LBSNearByUserInfo> userInfos = new ArrayList<LBSNearByUserInfo>();
								try {
									JSONObject json = new JSONObject(responseInfo.result);
									response.decode(json);

									if (response.getCode() == 0) {
										JSONArray array = response.getJsonArray();
										if (null != array && array.length() > 0) {
											for (int i = 0; i < array.length(); i++) {
												JSONObject object = array.getJSONObject(i);
												userInfo = new LBSNearByUserInfo();
												// String fields are copied only when present and
												// non-empty per StringUtils.isEmpty, so an empty
												// server value leaves the object's default; lon,
												// lat, dis and total are copied whenever the key
												// exists.
												if(object.has("public_id") && !StringUtils.isEmpty(object.getString("public_id"))){
													userInfo.setUser_id(object.getString("public_id"));
												}
												if(object.has("public_name") && !StringUtils.isEmpty(object.getString("public_name"))){
													userInfo.setNick_name(object.getString("public_name"));
												}
												if(object.has("reg_zone") && !StringUtils.isEmpty(object.getString("reg_zone"))){
													userInfo.setReg_zone(object.getString("reg_zone"));
												}
												if(object.has("face_ver") && !StringUtils.isEmpty(object.getString("face_ver"))){
													userInfo.setFace_ver(object.getString("face_ver"));
												}
												if(object.has("lon")){
													userInfo.setLon(object.getDouble("lon"));
												}
												if(object.has("lat")){
													userInfo.setLat(object.getDouble("lat"));
												}
												if(object.has("dis")){
													userInfo.setDis(object.getDouble("dis"));
												}
												if(object.has("signature") && !StringUtils.isEmpty(object.getString("signature"))){
													userInfo.setSignature(object.getString("signature"));
												}
												if(object.has("address")&& !StringUtils.isEmpty(object.getString("address"))){
													userInfo.setAddress(object.getString("address"));
												}
												// total is read with getInt, so a non-numeric value
												// throws JSONException and the response ends with
												// state 5.
												if(object.has("total")){
													userInfo.setTotal(object.getInt("total"));
												}
												
												if (object.has("phone")&&!StringUtils.isEmpty(object.getString("phone"))) {
													userInfo.setPhone(object.getString("phone"));
												}
												
												// Every entry reached in the loop is added, so on
												// success the list length equals the array length.
												userInfos.add(userInfo);
											}
											response.setStateCode(4);
										} else {
											response.setStateCode(7);
										}

									} else {
										response.setStateCode(3);
									}
								} catch (JSONException e) {
									// The error is logged first, then state 5 is set; the finally
									// block reports it with the partial list.
									GoloLog.e(TAG, e);
									response.setStateCode(5);
								} finally {
									callBack.onResponse(response.getStateCode(), 0, response.getCode(), response.getMsg(), userInfos);
								}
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
	* @Title: clearLocation 
	* @Description: 清空位置
	 */
	public void clearLocation(final HttpResponseEntityCallBack<String> callBack){
		// Sends a POST with no parameters to LBS_CLEAR_LOCATION and reports only the state, server
		// code and message; the data argument is always null.
		searchAction(InterfaceConfig.LBS_CLEAR_LOCATION, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String enpoint) {
				String url = ""; // 组装url参数
				int type = 1;
				// null params go to the URL builder, and http.send also gets null as its request
				// parameters.
				url = HttpParamsUtils.getRequestUrl(type, enpoint, null);
				http.send(context, HttpRequest.HttpMethod.POST, url, null,new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(
										3, 0, -1,
										null, null);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg response = new JSONMsg();
								try {
									JSONObject json = new JSONObject(responseInfo.result);
									response.decode(json);
									// The callback is called directly in each branch rather than
									// from a finally block: state 4 for code 0, 3 for any other
									// code, 5 when the body is not valid JSON.
									if (response.getCode() == 0) {
										callBack.onResponse(
												4, 0, response.getCode(), response.getMsg(), null);
									} else {
										callBack.onResponse(
												3, 0, response.getCode(), response.getMsg(), null);
									}
								} catch (JSONException e) {
									GoloLog.e(TAG, e);
									// On a parse failure the code and message are those held by
									// the JSONMsg at that point, which may never have been
									// decoded.
									callBack.onResponse(5, 0, response.getCode(), response.getMsg(), null);
								}
								
								
							}
						});
				
			}

			@Override
			public void searchActionFaile() {
				// Endpoint lookup failure gives state 3 and code -1, as in the list methods.
				callBack.onResponse(3, 0, -1, null, null);
			}
			
		});
	}

}
