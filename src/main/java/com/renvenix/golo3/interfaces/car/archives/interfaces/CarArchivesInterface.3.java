package com.renvenix.golo3.interfaces.car.archives.interfaces;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.AlarmResult;
import com.renvenix.golo3.interfaces.car.archives.model.CarNoticEntity;
import com.renvenix.golo3.interfaces.car.archives.model.CarSeries;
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
 * Every public method resolves its endpoint through searchAction with an InterfaceConfig key, then
 * sends one request. Each path ends in exactly one callback call: status 3 when the endpoint
 * lookup or the request fails, 5 when the reply cannot be parsed, and 4 once it is decoded.
 */
public class CarArchivesInterface extends BaseInterface {
	
	//查询车系列表
	public void getCarSeriesList(final String lan_id_or_name,
			final String is_abroad,
			final HttpResponseEntityCallBack<List<CarSeries>> callBack){
		searchAction(InterfaceConfig.MINE_CAR_QUERY_X431_CAR_SERIES_WORLD, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("lan_id_or_name", lan_id_or_name);
				params.put("is_abroad", is_abroad);
				// Both the URL and the server field names come from this map, so renaming a key
				// changes what the server receives.
				url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context,HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 5 until the response has been parsed, then 4
						int status = 5;
						int code = -1;
						String msg = null;
						List<CarSeries> carSeries = null;
						JSONMsg jsonMsg = new JSONMsg();
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							JSONArray jsonArray=jsonMsg.getJsonArray();
							if(jsonArray!=null){
								carSeries = new ArrayList<CarSeries>();
								for(int i=0;i<jsonArray.length();i++){
									JSONObject jsonObject=jsonArray.getJSONObject(i);
									CarSeries carSeries1 = new CarSeries();
									// autoCode is optional on top-level entries only. Every other
									// field read here uses a getter that throws JSONException when
									// the key is absent, which drops the whole reply to status 5.
									if(jsonObject.has("autoCode")){
										carSeries1.setAutoCode(jsonObject.getString("autoCode"));
									}
									carSeries1.setCarSeriesId(jsonObject.getString("carSeriesId"));
									carSeries1.setCarSeriesName(jsonObject.getString("carSeriesName"));
									carSeries1.setIsHot(jsonObject.getInt("isHot"));
									carSeries1.setIsAbroad(jsonObject.getInt("isAbroad"));
									// subList is attached only when present and non-empty, so
									// callers must allow getSubList to be unset.
									if(jsonObject.has("subList") &&
											!jsonObject.getString("subList").equals("[]")){
										if(jsonObject.getJSONArray("subList").length()>0){
											JSONArray jsonArrayList=jsonObject.getJSONArray("subList");
											List<CarSeries> series = new ArrayList<CarSeries>();
											for(int j=0;j<jsonArrayList.length();j++){
												JSONObject jsonObjectList=jsonArrayList.getJSONObject(j);
												CarSeries carSeriesList = new CarSeries();
												carSeriesList.setCarSeriesId(jsonObjectList.getString("carSeriesId"));
												carSeriesList.setCarSeriesName(jsonObjectList.getString("carSeriesName"));
												carSeriesList.setIsHot(jsonObjectList.getInt("isHot"));
												carSeriesList.setIsAbroad(jsonObjectList.getInt("isAbroad"));
												// autoCode is read unconditionally on sub-entries,
												// so a sub-entry without it makes the whole reply
												// fail to parse.
												carSeriesList.setAutoCode(jsonObjectList.getString("autoCode"));
												series.add(carSeriesList);
											}
											carSeries1.setSubList(series);
										}
									}
									carSeries.add(carSeries1);
								}
							}
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							// status is set last, so an exception anywhere above, including in
							// getCode or getMsg, leaves it at 5.
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							// Runs even after a JSONException. In that case carSeries may hold the
							// entries parsed before the failure rather than null.
							callBack.onResponse(status, 0, code, msg, carSeries);
						}
					}
					
				@Override
				public void onFailure(HttpException error, String msg) {
					// Network failure reports status 3 with code -1 and no list, the same as a
					// failed endpoint lookup.
					callBack.onResponse(3, 0, -1, null, null);
				}});
			}

			@Override
			public void searchActionFaile() {
				// The endpoint lookup failed, so no request was sent.
				callBack.onResponse(3, 0, -1, null, null);
			}
			
		}); 
	}
	
	//绑定维护企业
	public void bindMaintenanceEnterprise(final String pub_id,
			final String serial_no,final HttpResponseCallBack callBack) {
		// All POST calls put the same params map both into the URL and into the request body.
		searchAction(InterfaceConfig.PRODUCT_PUB_APPLY_BIND_PUB, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("pub_id", pub_id);
				params.put("serial_no", serial_no);
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams query_params = HttpParamsUtils.getRequestParams(params);
				http.send(context,HttpRequest.HttpMethod.POST,url,query_params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int status = 5;
						int code = -1;
						String msg = null;
						JSONMsg jsonMsg = new JSONMsg();
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							// Called once whether or not parsing succeeded. code stays -1 and msg
							// null unless decoding got through.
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
	
	//解绑维护企业
	public void unbindMaintenanceEnterprise(final String serial_no,
			final HttpResponseCallBack callBack){
		searchAction(InterfaceConfig.PRODUCT_PUB_UNBIND_PUB, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("serial_no", serial_no);
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams query_params = HttpParamsUtils.getRequestParams(params);
				http.send(context,HttpRequest.HttpMethod.POST,url,query_params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int status = 5;
						int code = -1;
						String msg = null;
						JSONMsg jsonMsg = new JSONMsg();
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
	
	//绑定分享车辆
	public void bindCarToFriends(final String mine_car_id, 
			final String sharer_id, final String serial_no, 
			final String share_item, final String share_fence,
			final HttpResponseCallBack callBack){
		
		// share_item and share_fence are sent as given; no formatting or checking happens here.
		searchAction(InterfaceConfig.MINE_CAR_SHARE_CAR, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mine_car_id", mine_car_id);
				params.put("sharer_id", sharer_id);
				params.put("serial_no", serial_no);
				params.put("share_item", share_item);
				params.put("share_fence", share_fence);
				
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams query_params = HttpParamsUtils.getRequestParams(params);
				http.send(context,HttpRequest.HttpMethod.POST,url,query_params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int status = 5;
						int code = -1;
						String msg = null;
						JSONMsg jsonMsg = new JSONMsg();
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
	
	// 解除朋友分享车辆
	public void unbindCarFromFriends(final String mine_car_id,
			final String sharer_id, final String serial_no,
			final HttpResponseCallBack callBack){
		searchAction(InterfaceConfig.MINE_CAR_UNDO_SHARE_CAR, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mine_car_id", mine_car_id);
				params.put("sharer_id", sharer_id);
				params.put("serial_no", serial_no);
				
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams query_params = HttpParamsUtils.getRequestParams(params);
				http.send(context,HttpRequest.HttpMethod.POST,url,query_params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int status = 5;
						int code = -1;
						String msg = null;
						JSONMsg jsonMsg = new JSONMsg();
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
	
	//解除好友共享车辆
	public void unbindShareCar (final String mine_car_id, 
			final String owner_id, final String serial_no, 
			final HttpResponseCallBack callBack){
		// Sends owner_id, unlike unbindCarFromFriends, which sends sharer_id to a different
		// endpoint.
		searchAction(InterfaceConfig.MINE_CAR_UNDO_OTHER_SHARE_CAR, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mine_car_id", mine_car_id);
				params.put("owner_id", owner_id);
				params.put("serial_no", serial_no);
				
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams query_params = HttpParamsUtils.getRequestParams(params);
				http.send(context,HttpRequest.HttpMethod.POST,url,query_params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int status = 5;
						int code = -1;
						String msg = null;
						JSONMsg jsonMsg = new JSONMsg();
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
	
	//查询车辆提醒项
	public void queryReminderInfo(final String mine_car_id, 
			final String serial_no,
			final String language,
			final String typeId,
			final HttpResponseEntityCallBack<AlarmResult> callBack){
		searchAction(InterfaceConfig.WARNING_GET_ITEMS, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mine_car_id", mine_car_id);
				params.put("serial_no", serial_no);
				params.put("language", language);
				params.put("typeId", typeId);
				url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context,HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int status = 5;
						int code = -1;
						String msg = null;
						// alarmResult is created before parsing, so onSuccess always hands back a
						// non-null result, even with status 5. Only onFailure and a failed lookup
						// pass null.
						AlarmResult alarmResult = new AlarmResult();
						JSONMsg jsonMsg = new JSONMsg();
						List<CarNoticEntity> remindList;
						List<Integer> set_item_ids=new ArrayList<Integer>();
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							JSONObject data=jsonMsg.getJsonObject();
							// With no data object, status still becomes 4, but types and
							// set_item_ids are never set on alarmResult.
							if(data!=null){
								remindList=new ArrayList<CarNoticEntity>();
								CarNoticEntity carnotic;
								// Each type must carry an items array. A type without one fails
								// the whole reply.
								JSONArray types= data.getJSONArray("types");
								for (int i = 0; i < types.length(); i++) {
									JSONObject jtype= types.getJSONObject(i);
									JSONArray items= jtype.getJSONArray("items");
									for (int j = 0; j < items.length(); j++) {
										carnotic=new CarNoticEntity();
										JSONObject itemsDate= items.getJSONObject(j);
										carnotic.setItemName(itemsDate.getString("remark"));
										carnotic.setItemId(itemsDate.getString("item_id"));
										// The value is copied only when the key exists and
										// CommonUtils.isEmpty rejects it. Otherwise Fvalue keeps
										// whatever CarNoticEntity starts with.
										if(itemsDate.has("value"))
											if(!CommonUtils.isEmpty(itemsDate.getString("value")))
										carnotic.setFvalue(itemsDate.getString("value"));
										// items 52 and 53 are left out of the list
										if(itemsDate.getString("item_id").equals("52")||itemsDate.getString("item_id").equals("53")){
										}else{
											remindList.add(carnotic);
										}
									}
								}
								// set_item_ids must be present, because getString throws when the
								// key is missing. Its string form is checked first, so the array
								// is read only when that check passes.
								if(!CommonUtils.isEmpty(data.getString("set_item_ids"))){
									JSONArray array = data.getJSONArray("set_item_ids");
				
									if(array != null && array.length() > 0){
										for (int k = 0; k < array.length(); k++) {
											set_item_ids.add(array.getInt(k));
										}
									}
								}
								// Set even when no ids were read, so callers get an empty list
								// rather than null whenever data was present.
								alarmResult.setSet_item_ids(set_item_ids);
								alarmResult.setTypes(remindList);
							}
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							status = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							// Called once per response. A parse error partway through still
							// delivers alarmResult with whatever fields were set before it.
							callBack.onResponse(status, 0, code, msg, alarmResult);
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
	
	//定制车辆提醒
	public void updateReminderInfo(final String mine_car_id, 
			final String serial_no,
			final String item_ids,
			final String typeId,
			final HttpResponseCallBack callBack){
		// item_ids is passed as one string, and the server field name matches the parameter name.
		searchAction(InterfaceConfig.WARNING_SETWARNING, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mine_car_id", mine_car_id);
				params.put("serial_no", serial_no);
				params.put("item_ids", item_ids);
				params.put("typeId", typeId);
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams query_params = HttpParamsUtils.getRequestParams(params);
				http.send(context,HttpRequest.HttpMethod.POST,url,query_params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int status = 5;
						int code = -1;
						String msg = null;
						JSONMsg jsonMsg = new JSONMsg();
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
