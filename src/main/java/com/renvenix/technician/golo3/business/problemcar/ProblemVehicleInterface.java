/*
 * Fetches two lists from the server for problem car owners: problem reports with their owners, and
 * consultation messages about reports. Each public method first resolves an endpoint by an action
 * key through searchAction, then POSTs the caller's parameter map to the resolved URL. It then
 * parses the JSON reply through JSONMsg into model objects and hands a state number, the server
 * code and message, and the list to the given callback. Endpoint lookup failure, network failure
 * and parse outcomes each end in a single callback call with their own state number.
 */
package com.renvenix.technician.golo3.business.problemcar;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.report.model.ReportProblemMessageResult;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.technician.golo3.business.model.ProblemVehicleMainInfo;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题车主
 */
public class ProblemVehicleInterface extends BaseInterface {

	/**
	 * Passes the context up to BaseInterface, which supplies the context and http members the
	 * requests below use.
	 */
	public ProblemVehicleInterface(Context context) {
		super(context);
	}

	//问题车主列表
	public void getProblemVehicleListItem(final Map<String, String> requestParams, final HttpResponseEntityCallBack<ArrayList<ProblemVehicleMainInfo>> callBack) {
		// Resolves the URL registered for "problem_report.get"; the request is only sent from
		// searchActionSuccess, and a lookup failure reports state 8 with code -1 and a null list.
		searchAction("problem_report.get", new SearchCallBack() {
			@Override
			public void searchActionSuccess(String searchUrl) {
				// The same parameter map feeds both the request URL and the POST body params.
				String requestUrl = HttpParamsUtils.getRequestUrl(1, searchUrl, requestParams);
				RequestParams params = HttpParamsUtils.getRequestParams(requestParams);
				http.send(context, HttpRequest.HttpMethod.POST, requestUrl, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						// Starts at 5 and becomes 4 only when the server code is 0 and the array
						// holds at least one item; an empty array, a nonzero code or a
						// JSONException all leave it at 5.
						int state_request = 5;
						// Created up front so the finally block always passes a non-null list;
						// after a JSONException it holds the entries parsed before the error.
						ArrayList<ProblemVehicleMainInfo> lists = new ArrayList<ProblemVehicleMainInfo>();
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							if (jsonMsg.getCode() == 0) {
								JSONArray jsonArray = jsonMsg.getJsonArray();
								if (jsonArray != null && jsonArray.length() > 0) {
									JSONObject jsonObject;
									for (int i = 0; i < jsonArray.length(); i++) {
										ProblemVehicleMainInfo info = new ProblemVehicleMainInfo();
										jsonObject = jsonArray.getJSONObject(i);
										info.setId((String) JSONMsg.getMappedValue(jsonObject, "id"));
										info.setUid((String) JSONMsg.getMappedValue(jsonObject,"uid"));
										info.setCreated((String) JSONMsg.getMappedValue(jsonObject,"created"));
										info.setRing((String) JSONMsg.getMappedValue(jsonObject,"ring"));
										// A ReportItem is attached to every entry even when
										// report_info is absent, so consumers get an empty item
										// rather than null.
										ReportItem reportItem = new ReportItem();
										// report_info is read with only a has check; a JSON null
										// there makes getJSONObject throw, ending the loop through
										// the JSONException path with the entries parsed so far.
										if(jsonObject.has("report_info")){
											JSONObject report_json = jsonObject.getJSONObject("report_info");
											// String.valueOf lets report_id and sn arrive as
											// numbers or strings, e.g. 1024 becomes "1024".
											reportItem.setId(String.valueOf(JSONMsg.getMappedValue(report_json,"report_id")));
											reportItem.setSerial_no(String.valueOf(JSONMsg.getMappedValue(report_json,"sn")));
											Object type_value = JSONMsg.getMappedValue(report_json,"type");
											// Type is parsed only when present, not JSON null and
											// not empty text; e.g. "2" or 2 becomes Integer 2,
											// otherwise the item's type is left unset.
											if(type_value != null && type_value != JSONObject.NULL && !TextUtils.isEmpty(String.valueOf(type_value))){
												reportItem.setType(Integer.valueOf(String.valueOf(type_value)));
											}
											reportItem.setTitle((String)JSONMsg.getMappedValue(report_json,"title"));
											reportItem.setUrl((String) JSONMsg.getMappedValue(report_json,"report_url"));
											reportItem.setAddr((String)JSONMsg.getMappedValue(report_json,"addr"));
											reportItem.setMoney((String)JSONMsg.getMappedValue(report_json,"money"));
											reportItem.setMoney_type((String)JSONMsg.getMappedValue(report_json,"money_type"));
											reportItem.setIsSlove((String)JSONMsg.getMappedValue(report_json,"is_sloved"));
											reportItem.setReply_count((String)JSONMsg.getMappedValue(report_json,"reply_count"));
											reportItem.setCar_lat((String)JSONMsg.getMappedValue(report_json,"car_lat"));
											reportItem.setCar_lon((String)JSONMsg.getMappedValue(report_json,"car_lon"));
										}
										UserInfo userInfo = new UserInfo();
										// Unlike report_info, user is also skipped when it is JSON
										// null; then setUserInfo is never called on this entry.
										if (jsonObject.has("user")&&!jsonObject.isNull("user")) {
											JSONObject user_json = jsonObject.getJSONObject("user");
											userInfo.setUser_id((String)JSONMsg.getMappedValue(user_json,"user_id"));
											userInfo.setNick_name((String)JSONMsg.getMappedValue(user_json,"nick_name"));
											userInfo.setSex((String)JSONMsg.getMappedValue(user_json,"sex"));
											userInfo.setSignature((String)JSONMsg.getMappedValue(user_json,"signature"));
											UserFace userFace = new UserFace();
											userFace.setFace_url((String) JSONMsg.getMappedValue(user_json,"face_url"));
											userFace.setThumb_url((String) JSONMsg.getMappedValue(user_json,"face_thumb"));
											userInfo.setUserFace(userFace);

											// Plate, car type and logo come from the user object
											// but are stored on the ReportItem, and the car series
											// on the main info, so all four stay unset whenever
											// user is missing.
											reportItem.setMine_car_plate_num((String)JSONMsg.getMappedValue(user_json,"mine_car_plate_num"));//车牌
											reportItem.setCar_type_name((String)JSONMsg.getMappedValue(user_json,"car_sub_type_name"));//车型
											reportItem.setCar_logo((String)JSONMsg.getMappedValue(user_json,"logo_url"));//logo地址
											info.setCar_series_name((String)JSONMsg.getMappedValue(user_json,"car_series_name"));//车系
											info.setUserInfo(userInfo);
										}
										info.setReportItem(reportItem);
										lists.add(info);
									}
									state_request = 4;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							// Runs on every outcome of parsing, so the callback fires once; code
							// and message come from whatever jsonMsg decoded, and the list may be
							// empty or partial.
							callBack.onResponse(state_request, 0, jsonMsg.getCode(),jsonMsg.getMsg(), lists);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failure gives state 3, code -1, no message and a null list, so
						// callers must handle null here, unlike the parse paths.
						callBack.onResponse(3, 0, -1, null, null);
					}
				});	
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1,null, null);
			}
		});
	}

	//问题车主咨询消息
	public void getProblemVehicleMessage(final Map<String, String> requestParams, final HttpResponseEntityCallBack<ArrayList<ReportProblemMessageResult>> callBack) {
		// Same lookup-then-POST flow as the list request, keyed by "message.get_option", but with
		// different state numbers.
		searchAction("message.get_option", new SearchCallBack() {
			@Override
			public void searchActionSuccess(String searchUrl) {
				String requestUrl = HttpParamsUtils.getRequestUrl(1, searchUrl, requestParams);
				http.send(context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(requestParams), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						// Ends as 4 whenever the reply parses, and as 3 on a JSONException.
						int state_request = 5;
						ArrayList<ReportProblemMessageResult> list = new ArrayList<ReportProblemMessageResult>();
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							if(jsonMsg.getCode() == 0){
								JSONArray jsonArray = jsonMsg.getJsonArray();
								if(jsonArray != null && jsonArray.length() > 0){
									for (int i = 0; i < jsonArray.length(); i++) {
										ReportProblemMessageResult messageInfo = new ReportProblemMessageResult();
										JSONObject arrayJson = jsonArray.getJSONObject(i);
                                        // The message object is added to the list even if this
                                        // check fails, leaving an entry with no fields set.
                                        if(arrayJson != null){

                                            messageInfo.setContent((String)JSONMsg.getMappedValue(arrayJson, "content"));
                                            messageInfo.setCreated((String)JSONMsg.getMappedValue(arrayJson, "created"));
                                            if (arrayJson.has("ext")) {
                                                JSONObject ext_json = arrayJson.getJSONObject("ext");
                                                messageInfo.setSn((String)JSONMsg.getMappedValue(ext_json, "sn"));
                                                // report_id and type may arrive as text or as
                                                // numbers; non-strings are turned into text by
                                                // appending "", e.g. 57 becomes "57".
                                                if(JSONMsg.getMappedValue(ext_json, "report_id") instanceof String){
                                                    messageInfo.setReport_id((String)JSONMsg.getMappedValue(ext_json, "report_id"));
                                                }else{
                                                    messageInfo.setReport_id(JSONMsg.getMappedValue(ext_json, "report_id")+"");
                                                }
                                                if(JSONMsg.getMappedValue(ext_json, "type") instanceof String){
                                                    messageInfo.setType((String)JSONMsg.getMappedValue(ext_json, "type"));
                                                }else{
                                                    messageInfo.setType(JSONMsg.getMappedValue(ext_json, "type")+"");
                                                }
                                                messageInfo.setTitle((String)JSONMsg.getMappedValue(ext_json, "title"));
                                                messageInfo.setReport_url((String)JSONMsg.getMappedValue(ext_json, "report_url"));
                                                messageInfo.setAddr((String)JSONMsg.getMappedValue(ext_json, "addr"));
                                                messageInfo.setMoney((String)JSONMsg.getMappedValue(ext_json, "money"));
                                                messageInfo.setAccept_id((String)JSONMsg.getMappedValue(ext_json, "accept_id"));
                                                messageInfo.setAccept_uid((String)JSONMsg.getMappedValue(ext_json, "accept_uid"));
                                                // The ext object's own created time goes to
                                                // report_created, separate from the message's
                                                // created set above.
                                                messageInfo.setReport_created((String)JSONMsg.getMappedValue(ext_json, "created"));
                                                messageInfo.setId((String)JSONMsg.getMappedValue(ext_json, "id"));
                                                messageInfo.setMine_car_plate_num((String)JSONMsg.getMappedValue(ext_json, "mine_car_plate_num"));
                                                messageInfo.setCar_logo((String)JSONMsg.getMappedValue(ext_json, "car_logo"));
                                                messageInfo.setCar_series_name((String)JSONMsg.getMappedValue(ext_json, "car_series_name"));
                                                messageInfo.setCar_model_name((String)JSONMsg.getMappedValue(ext_json, "car_model_name"));
                                            }
                                            // user is read with only a has check, so a JSON null
                                            // value there reaches getJSONObject and ends the parse
                                            // in the JSONException path.
                                            if (arrayJson.has("user")) {
                                                JSONObject user_json = arrayJson.getJSONObject("user");
                                                messageInfo.setUid((String)JSONMsg.getMappedValue(user_json, "uid"));
                                                messageInfo.setNick_name((String)JSONMsg.getMappedValue(user_json, "nick_name"));
                                                messageInfo.setImg((String)JSONMsg.getMappedValue(user_json, "img"));
                                            }
										}
										list.add(messageInfo);
									}
								}
							}
							// Set after the code check, so a nonzero code or an empty array still
							// reports 4 with an empty list.
							state_request = 4;
						} catch (JSONException e) {
							e.printStackTrace();
							state_request = 3;
						}finally{
							// Fires after parsing in every case, passing the decoded code and
							// message with the possibly partial list.
							callBack.onResponse(state_request, 0, jsonMsg.getCode(),jsonMsg.getMsg(), list);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failure reports state 0 and code -1 with the library's error
						// message and a null list.
						callBack.onResponse(0, 0, -1,msg, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				// Endpoint lookup failure also reports state 0 and code -1, differing from the
				// network failure only by the empty message instead of the error text.
				callBack.onResponse(0, 0, -1, "", null);
			}
		});
	}

}
