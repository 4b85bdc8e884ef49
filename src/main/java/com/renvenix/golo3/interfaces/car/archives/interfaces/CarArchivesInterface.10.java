package com.renvenix.golo3.interfaces.car.archives.interfaces;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleControlInfo;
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
 * Each call resolves its endpoint, sends one request and reports through the callback exactly once
 * per outcome: 3 for lookup or transport failure, 5 for an undecodable body, 4 once the body
 * decoded. The second callback argument is always 0.
 */
public class CarArchivesInterface extends BaseInterface
{
	
	

	/**
	 * 设置紧急呼叫的组设置
	 *
	 * @param car_id 车辆表id
	 * @param serial_no  设备号
	 * @param group  组设置
	 */
	public void SetEmergencyGroupSetting(final String car_id,final String serial_no,final String group,
										 final HttpResponseCallBack callBack) {
		// The endpoint URL is looked up by key first; if the lookup fails, no request is sent and
		// the callback gets state 3.
		searchAction(InterfaceConfig.USER_EMERGENCY_SERVICE_SET_GROUP_SETTING, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String baseUrl) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("car_id", car_id);
				// The user id is read when the base URL resolves, not when this method is called,
				// so it reflects the login state at that moment.
				params.put("user_id", ApplicationConfig.getUserId());
				params.put("serial_no", serial_no);
				params.put("group", group);
				String url = HttpParamsUtils.getRequestUrl(0, baseUrl, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// The defaults here are what the callback receives if decoding throws,
						// because the finally block reports whatever values were reached.
						JSONMsg msg = new JSONMsg();
						int state = 5;
						int returncode=-1;
						String message=null;
						try {
							msg.decode(new JSONObject(responseInfo.result));
							returncode=msg.getCode();
							message=msg.getMsg();
							state=4;

						} catch (JSONException e) {
							e.printStackTrace();
						}finally
						{
							// State 4 means the body decoded as JSON, not that the server accepted
							// the change; the server's verdict is in returncode. State 5 with
							// returncode -1 and a null message means the body was not valid JSON.
							callBack.onResponse(state, 0, returncode,message);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures always report state 3 with returncode -1 and a null
						// message; the error detail is not passed on.
						callBack.onResponse(3, 0, -1,null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null);
			}
		});

	}

	/**
	 * 获取紧急呼叫的组设置
	 * @param car_id 车辆表id
	 */
	public void GetEmergencyGroupSetting(final String car_id,final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.USER_EMERGENCY_SERVICE_GET_GROUP_SETTING, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String baseUrl) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("car_id", car_id);
				String url = HttpParamsUtils.getRequestUrl(0, baseUrl, params);
				// Only car_id is sent; user_id and serial_no are not part of this query.
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg msg = new JSONMsg();
						int state = 5;
						int returncode=-1;
						String message=null;
						// The data argument is "" when decoding fails before getData runs, but
						// null on the network and lookup failure paths, so callers must handle
						// both.
						String data = "";
						try {
							msg.decode(new JSONObject(responseInfo.result));
							returncode=msg.getCode();
							message=msg.getMsg();
							data = msg.getData();
							state=4;

						} catch (JSONException e) {
							e.printStackTrace();
						}finally
						{
							callBack.onResponse(state, 0, returncode,message,data);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1,null, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null, null);
			}
		});

	}


	/**
	 * 设置紧急呼叫的好友设置
	 *
	 *
	 * @param car_id 车辆表id
	 * @param serial_no  设备号
	 * @param friend  紧急联系人id列表
	 */
	public void SetEmergencyFriendSetting(final String car_id,final String serial_no,final String friend,
										  final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.USER_EMERGENCY_SERVICE_SET_FRIEND_SETTING, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String baseUrl) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("car_id", car_id);
				params.put("user_id", ApplicationConfig.getUserId());
				params.put("serial_no", serial_no);
				params.put("friend", friend);
				String url = HttpParamsUtils.getRequestUrl(0, baseUrl, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg msg = new JSONMsg();
						int state = 5;
						int returncode=-1;
						String message=null;
						try {
							msg.decode(new JSONObject(responseInfo.result));
							returncode=msg.getCode();
							message=msg.getMsg();
							state=4;

						} catch (JSONException e) {
							e.printStackTrace();
						}finally
						{
							callBack.onResponse(state, 0, returncode,message);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1,null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null);
			}
		});
	}

	/**
	 * 获取紧急呼叫的好友设置
	 * @param car_id 车辆表id
	 */
	public void GetEmergencyFriendSetting(final String car_id,final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.USER_EMERGENCY_SERVICE_GET_FRIEND_SETTING, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String baseUrl) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("car_id", car_id);
				String url = HttpParamsUtils.getRequestUrl(0, baseUrl, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg msg = new JSONMsg();
						int state = 5;
						int returncode=-1;
						String message=null;
						String data="";
						try {
							msg.decode(new JSONObject(responseInfo.result));
							returncode=msg.getCode();
							message=msg.getMsg();
							data=msg.getData();
							state=4;

						} catch (JSONException e) {
							e.printStackTrace();
						}finally
						{
							callBack.onResponse(state, 0, returncode,message,data);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1,null,null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null,null);
			}
		});

	}


	/**
	 * 查看车辆控制密码是否存在
	 * @param minecar_id  minecar表id
	 */
	public void GetCarControlExistsPwd(final String minecar_id,final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.CAR_CONTROL_EXISTS_PASSWORD, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String baseUrl) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("minecar_id", minecar_id);
				String url = HttpParamsUtils.getRequestUrl(0, baseUrl, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg msg = new JSONMsg();
						int state = 5;
						int returncode=-1;
						String message=null;
						String data="";
						try {
							msg.decode(new JSONObject(responseInfo.result));
							returncode=msg.getCode();
							message=msg.getMsg();
							data=msg.getData();
							state=4;

						} catch (JSONException e) {
							e.printStackTrace();
						}finally
						{
							callBack.onResponse(state, 0, returncode,message,data);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1,null,null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null,null);
			}
		});

	}


	/**
	 * 设置或修改车辆控制密码，空参数不提交
	 * @param id 控制信息id，可空
	 * @param minecar_id minecar表id
	 * @param password 控制密码
	 * @param auto_lock_car 是否自动锁车
	 * @param auto_raised_win 是否自动升窗
	 */
	public void SetCarControlPwd(final String id, final String minecar_id, final String password,
								 final String auto_lock_car, final String auto_raised_win,
									 final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.CAR_CONTROL_SET_CONTROL_PASSWORD, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String baseUrl) {
				HashMap<String, String> params = new HashMap<String, String>();
				// Each field is sent only when CommonUtils.isEmpty rejects it, so a blank argument
				// leaves the key out of the request entirely instead of sending an empty value.
				if (!CommonUtils.isEmpty(id)) {
					params.put("id",id);
				}
				if (!CommonUtils.isEmpty(minecar_id)) {
					params.put("minecar_id", minecar_id);
				}
				if (!CommonUtils.isEmpty(password)) {
					params.put("password", password);
				}

				if (!CommonUtils.isEmpty(auto_lock_car)) {
					params.put("auto_lock_car", auto_lock_car);
				}

				if (!CommonUtils.isEmpty(auto_raised_win)) {
					params.put("auto_raised_win", auto_raised_win);
				}

				// Unlike the GET calls, this one builds the URL with mode 1 and sends the same
				// params again as a POST body.
				String url = HttpParamsUtils.getRequestUrl(1, baseUrl, params);
				RequestParams rp=HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url,rp, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg msg = new JSONMsg();
						int state = 5;
						int returncode=-1;
						String message=null;
						try {
							msg.decode(new JSONObject(responseInfo.result));
							returncode=msg.getCode();
							message=msg.getMsg();
							state=4;

						} catch (JSONException e) {
							e.printStackTrace();
						}finally
						{
							callBack.onResponse(state, 0, returncode,message);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1,null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null);
			}
		});

	}



	/**
	 * 校验车辆控制密码
	 * @param minecar_id  minecar表id
	 * @param password 车辆控制密码
	 */
	public void GetCarCheckControlPwd(final String minecar_id,final String password,final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.CAR_CONTROL_CHECK_CONTROL_PASSWORD, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String baseUrl) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("minecar_id", minecar_id);
				params.put("password", password);
				String url = HttpParamsUtils.getRequestUrl(0, baseUrl, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg msg = new JSONMsg();
						int state = 5;
						int returncode=-1;
						String message=null;
						String data="";
						try {
							msg.decode(new JSONObject(responseInfo.result));
							returncode=msg.getCode();
							message=msg.getMsg();
							data=msg.getData();
							state=4;

						} catch (JSONException e) {
							e.printStackTrace();
						}finally
						{
							callBack.onResponse(state, 0, returncode,message,data);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1,null,null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null,null);
			}
		});

	}


	/**
	 * 获取车辆控制项信息
	 *
	 * @param minecar_id  minecar表id
	 */
	public void GetCarControlInfo(final String minecar_id,
								  final HttpResponseEntityCallBack<VehicleControlInfo> callBack) {
		searchAction(InterfaceConfig.CAR_CONTROL_GET_CONTROL_ITEMS, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String baseUrl) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("minecar_id",minecar_id);
				String url = HttpParamsUtils.getRequestUrl(0, baseUrl, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg msg = new JSONMsg();
						int state = 5;
						int returncode = -1;
						String message = null;
						VehicleControlInfo info = null;
						try {
							msg.decode(new JSONObject(responseInfo.result));
							returncode = msg.getCode();
							message = msg.getMsg();
							// The data object is read only after code and message, so both are
							// reported even when it is missing.
							JSONObject jsonObject = msg.getJsonObject();
							// no data object still counts as success, with a null entity
							if (jsonObject == null) {
								state = 4;
								// The return does not skip the finally block, so the callback
								// still fires once with state 4 and a null entity.
								return;
							}
							// info exists from here on, so a JSONException in the items or
							// set_item_ids parsing below reports state 5 together with a partly
							// filled entity rather than null.
							info = new VehicleControlInfo();
							// A missing or empty "items" value leaves the list unset; a present
							// value that is not a JSON array makes getJSONArray throw, which ends
							// parsing with state 5.
							if (jsonObject.has("items") && !CommonUtils.isEmpty(jsonObject.getString("items"))) {
								JSONArray array = jsonObject.getJSONArray("items");
								if (array != null) {
									List<VehicleControlInfo.ControlItems> listitems = new ArrayList<VehicleControlInfo.ControlItems>();
									for (int i = 0; i < array.length(); i++) {
										// ControlItems is an inner class, so each item needs an
										// enclosing instance; a new throwaway VehicleControlInfo
										// is made for it here, not info.
										VehicleControlInfo.ControlItems items = new VehicleControlInfo().new ControlItems();
										JSONObject itemobject = array.getJSONObject(i);

										// Fields that are absent or empty in the item JSON are not
										// set at all, so they keep whatever default ControlItems
										// gives them.
										if (itemobject.has("id") && !CommonUtils.isEmpty(itemobject.getString("id"))) {
											items.setId(itemobject.getString("id"));
										}

										if (itemobject.has("type") && !CommonUtils.isEmpty(itemobject.getString("type"))) {
											items.setType(itemobject.getString("type"));
										}

										if (itemobject.has("value") && !CommonUtils.isEmpty(itemobject.getString("value"))) {
											items.setValue(itemobject.getString("value"));
										}

										if (itemobject.has("remark") && !CommonUtils.isEmpty(itemobject.getString("remark"))) {
											items.setRemark(itemobject.getString("remark"));
										}

										listitems.add(items);
									}
									info.setItems(listitems);
								}

							}


							// set_item_ids is parsed independently of items, so either list can be
							// present without the other.
							if (jsonObject.has("set_item_ids") && !CommonUtils.isEmpty(jsonObject.getString("set_item_ids"))) {
								JSONArray setidsarray = jsonObject.getJSONArray("set_item_ids");
								if (setidsarray != null) {
									List<Integer> itemsids = new ArrayList<Integer>();
									for (int i = 0; i < setidsarray.length(); i++) {
										// getInt throws on a non-numeric element, so one bad id
										// aborts the whole parse with state 5, after items may
										// already be set.
										itemsids.add(setidsarray.getInt(i));
									}
									info.setSet_item_ids(itemsids);
								}
							}
							state = 4;

						} catch (JSONException e) {
							e.printStackTrace();
						}finally {
							callBack.onResponse(state, 0, returncode, message, info);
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
	 * 控制命令执行或取消
	 * @param minecar_id  minecar表id
	 * @param serial_no  序列号
	 * @param id 控制命令项id
	 * @param flg  执行或取消标志
	 */
	public void ControlExecutive(final String minecar_id,final String serial_no,final String id,final String flg
			, final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.CAR_CONTROL_CONTROL_CAR, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String baseUrl) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("minecar_id", minecar_id);
				params.put("serial_no", serial_no);
				params.put("id", id);
				// flg is passed through unchecked; whether it means execute or cancel is decided
				// by the server.
				params.put("flg", flg);
				String url = HttpParamsUtils.getRequestUrl(0, baseUrl, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONMsg msg = new JSONMsg();
						int state = 5;
						int returncode=-1;
						String message=null;
						try {
							msg.decode(new JSONObject(responseInfo.result));
							returncode=msg.getCode();
							message=msg.getMsg();
							msg.getData();
							state=4;

						} catch (JSONException e) {
							e.printStackTrace();
						}finally
						{
							callBack.onResponse(state, 0, returncode,message);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1,null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null);
			}
		});
	}



}
