package com.renvenix.golo3.interfaces.car.archives.interfaces;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.GetRemindFriendsInfo;
import com.renvenix.golo3.interfaces.car.archives.model.OilHistoryInfo;
import com.renvenix.golo3.interfaces.car.archives.model.RemindFriendDefine;
import com.renvenix.golo3.interfaces.car.archives.model.SaveVehicleInsurance;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleAnnualInspection;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleAnnualInspectionRecordUpdate;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleInsuranceRecord;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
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
 * Client calls for car archive records: remind-friend settings, annual inspection, insurance and
 * fuel records. Each method first resolves its endpoint with searchAction, then sends the request,
 * and reports through the callback's state argument. State 4 means the body was handled. State 3
 * means a transport failure, or in some methods a parse failure. State 5 means a JSON parse
 * failure in the older methods. State 8 means a failed endpoint lookup in the newer ones.
 */
public class CarArchivesInterface extends BaseInterface {

    /**
     * 获取提醒亲友设置
     *
     * @param callBack
     */

    public void GettingRemindFriendSetting(final long car_id,
                                                  final String serial_no,
                                                  final String language,
                                                  final HttpResponseEntityCallBack<List<GetRemindFriendsInfo>> callBack) {
        // Fetches the remind-friend settings for one car. The reply is an array of friends, each
        // holding typed settings that each hold items. It is rebuilt into GetRemindFriendsInfo
        // objects.
        searchAction(InterfaceConfig.WARNING_GET_REMIND_FRIEND_SETTING, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {

                Map<String, String> params = new HashMap<String, String>();
                params.put("car_id", String.valueOf(car_id));
                params.put("serial_no", serial_no);
                params.put("language", language);

                // The parameters go only into the URL, because this is a GET.
                url = HttpParamsUtils.getRequestUrl(0, url,
                        params);
                // No body is sent. All parameters were already put into the URL above.
                http.send(context, HttpRequest.HttpMethod.GET, url,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                JSONObject jo;
                                List<GetRemindFriendsInfo> list = null;
                                // State starts at 5 and becomes 4 only after the whole body
                                // parses. Code -1 and a null msg mark a reply that gave no usable
                                // result.
                                int state = 5;
                                int code = -1;
                                String msg = null;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    // With no array, list stays null. An empty array gives an
                                    // empty list, still with state 4.
                                    JSONArray ja = jsonMsg.getJsonArray();
                                    if (ja != null) {

                                        list = new ArrayList<GetRemindFriendsInfo>();

                                        for (int i = 0; i < ja.length(); i++) {
                                            jo = ja.getJSONObject(i);
                                            GetRemindFriendsInfo getRemindFriendsInfo = new GetRemindFriendsInfo();
                                            // Each field is copied only when the key exists and
                                            // its string value is not empty. Otherwise the model
                                            // keeps its default.
                                            if (jo.has("friendId") && !CommonUtils.isEmpty(jo.getString("friendId"))) {
                                                getRemindFriendsInfo.setFriendId(jo.getString("friendId"));
                                            }
                                            // getJSONArray throws if "setting" is absent or is not
                                            // an array. One such friend ends the whole parse with
                                            // state 5, and the earlier friends are left in the
                                            // list.
                                            JSONArray friendArray = jo.getJSONArray("setting");
                                            List<RemindFriendDefine> Definelist = new ArrayList<RemindFriendDefine>();
                                            if (friendArray != null) {
                                                for (int i1 = 0; i1 < friendArray.length(); i1++) {
                                                    JSONObject objects = friendArray.getJSONObject(i1);
                                                    RemindFriendDefine remindFriendDefine = new RemindFriendDefine();
                                                    // The value is checked as a string, then read with
                                                    // getInt. A non-numeric typeId throws JSONException
                                                    // and ends the parse with state 5.
                                                    if (objects.has("typeId") && !CommonUtils.isEmpty(objects.getString("typeId"))) {
                                                        remindFriendDefine.setTypeId(objects.getInt("typeId"));
                                                    }
                                                    JSONArray itemArray = objects.getJSONArray("items");
                                                    List<RemindFriendDefine.RemindFriendDefineItems> itemlist = new ArrayList<RemindFriendDefine.RemindFriendDefineItems>();
                                                    if (itemArray != null) {
                                                        for (int i3 = 0; i3 < itemArray.length(); i3++) {
                                                            JSONObject objects1 = itemArray.getJSONObject(i3);
                                                            // RemindFriendDefineItems is an inner class, so it
                                                            // needs an enclosing instance. A fresh
                                                            // RemindFriendDefine is made just to host it, and
                                                            // that instance is not the one being filled.
                                                            RemindFriendDefine.RemindFriendDefineItems items = new RemindFriendDefine().new RemindFriendDefineItems();
                                                            if (objects1.has("itemId") && !CommonUtils.isEmpty(objects1.getString("itemId"))) {
                                                                items.setItemId(objects1.getInt("itemId"));
                                                            }
                                                            if (objects1.has("itemName") && !CommonUtils.isEmpty(objects1.getString("itemName"))) {
                                                                items.setItemName(objects1.getString("itemName"));
                                                            }
                                                            itemlist.add(items);
                                                        }
                                                        // ItemsList is set only when an items array is
                                                        // present.
                                                        remindFriendDefine.setItemsList(itemlist);
                                                    }
                                                    Definelist.add(remindFriendDefine);
                                                }
                                                // Listdefine is set even when it holds no entries.
                                                getRemindFriendsInfo.setListdefine(Definelist);
                                            }
                                            list.add(getRemindFriendsInfo);
                                        }
                                    }
                                    // Code and msg are read only after every entry parses. A
                                    // malformed entry therefore reports -1 and null, even when the
                                    // server sent its own code.
                                    code = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();
                                    state = 4;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // This runs in finally, so the callback fires once even when
                                    // parsing throws a JSONException. In that case state stays 5,
                                    // code stays -1 and msg stays null. The list may already be
                                    // non-null and hold the friends parsed before the error.
                                    callBack.onResponse(state, 0, code, msg, list);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // Transport failure gives state 3 with code -1. The HttpException
                                // and its message are not passed on.
                                callBack.onResponse(
                                        3,
                                        0, -1, null, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                // Endpoint lookup failed, so no request was sent. This method reports that with
                // the same state 3 it uses for a transport failure.
                callBack.onResponse(
                        3, 0, -1,
                        null, null);
            }
        });
    }

    /**
     * 删除提醒亲友
     *
     * @param callBack
     */

    public void DeleteRemindFriend(final long car_id, final String serial_no,
                                               final int friend_id,
                                               final HttpResponseCallBack callBack) {
        // Deletes one remind friend. The reply is reduced to code and msg, and no payload is
        // returned.
        searchAction(InterfaceConfig.WARNING_DELETE_REMIND_FRIEND, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("car_id", String.valueOf(car_id));
                params.put("serial_no", serial_no);
                params.put("friend_id", String.valueOf(friend_id));

                url = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, url,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                int state = 5;
                                int code = -1;
                                String msg = null;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    code = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();
                                    state = 4;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // This runs in finally, so the callback fires once whatever
                                    // happens. State is 4 only if the body decoded as JSON.
                                    callBack.onResponse(state, 0, code, msg);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                callBack.onResponse(
                                        3, 0,
                                        -1, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(3, 0, -1,
                        null);
            }
        });

    }

    /**
     * 保存车辆年检记录
     *
     * @param record
     * @param callback
     */
    public void saveVehicleAnnualInspection(final VehicleAnnualInspection record, final HttpResponseEntityCallBack<VehicleAnnualInspectionRecordUpdate> callback) {
        // This endpoint is named by a literal key rather than an InterfaceConfig constant. The
        // other mine_car methods below do the same.
        this.searchAction("mine_car.save_mine_car_year_check", new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();

                //id
                if (record.getId() != null && !record.getId().equals("")) {
                    params.put("id", record.getId());
                }
                //车辆id
                params.put("mine_car_id", record.getMine_car_id());
                //用户id
                params.put("user_id", record.getUser_id());
                //当前年检时间
                params.put("current_check_date", record.getCurrent_check_date());
                //下次年检时间
                params.put("next_check_date", record.getNext_check_date());
                //年检单位
                params.put("check_unit", record.getCheck_unit());
                //年检费用
                params.put("check_money", record.getCheck_money());
                //备注
                if (!CommonUtils.isEmpty(record.getRemark())) {
                    // Remark is always sent. A blank remark is sent as "" rather than left out.
                    params.put("remark", record.getRemark());
                } else {
                    params.put("remark", "");
                }

                // The POST methods pass 1 here and also build a request body from the same map.
                // The GET methods pass 0 and send the map only through the URL.
                url = HttpParamsUtils.getRequestUrl(1, url,
                    params);
                // This is the same map that was used for the URL, so the POST body carries the
                // same keys and values.
                RequestParams myParams = HttpParamsUtils.getRequestParams(params);

                http.send(context, HttpRequest.HttpMethod.POST, url, myParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        JSONMsg jsonMsg = new JSONMsg();

                        // Preset to -1 so the failure callback reports -1 when the body is not
                        // JSON and decodeString never sets a code.
                        jsonMsg.setCode(-1);

                        try {
                            // The payload is taken from getData as a string and bound by fastjson.
                            // Any exception here, not just JSONException, leads to state 3.
                            jsonMsg.decodeString(new JSONObject(responseInfo.result));
                            VehicleAnnualInspectionRecordUpdate checkRecord = JSON.parseObject(jsonMsg.getData(), VehicleAnnualInspectionRecordUpdate.class);
                            // The callback is called inside the try. If the callback itself
                            // throws, the catch below calls it a second time, with state 3.
                            callback.onResponse(4, 0,
                                jsonMsg.getCode(), jsonMsg.getMsg(), checkRecord);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResponse(3, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        GoloLog.e(s);
                        // Unlike the older methods, the transport failure passes on the exception
                        // code and the library's message.
                        callback.onResponse(3, 0, e.getExceptionCode(), s, null);
                    }
                });

            }

            @Override
            public void searchActionFaile() {
                // These newer endpoints report a failed endpoint lookup as state 8. The
                // remind-friend, delete and oil methods report it as 3.
                callback.onResponse(8, 0, -1, null, null);
            }
        });
    }

    /**
     * 查询车辆年检记录
     *
     * @param mine_car_id
     * @param callback
     */
    public void queryVehicleAnnualInspectionRecord(final String id, final String mine_car_id, final HttpResponseEntityCallBack<List<VehicleAnnualInspection>> callback) {
        this.searchAction("mine_car.query_mine_car_year_check_record", new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();

                // Only null leaves out "id". An empty string is still sent as an id parameter.
                if (id != null) {
                    params.put("id", id);
                }
                params.put("mine_car_id", mine_car_id);
                url = HttpParamsUtils.getRequestUrl(0, url,
                        params);

                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        JSONMsg jsonMsg = new JSONMsg();

                        jsonMsg.setCode(-1);

                        try {
                            jsonMsg.decodeString(new JSONObject(responseInfo.result));
                            // The data string is bound as a list of VehicleAnnualInspection.
                            List<VehicleAnnualInspection> checkRecord = JSON.parseArray(jsonMsg.getData(), VehicleAnnualInspection.class);
                            callback.onResponse(4, 0,
                                jsonMsg.getCode(), jsonMsg.getMsg(), checkRecord);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResponse(3, 0,
                                jsonMsg.getCode(), jsonMsg.getMsg(), null);
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        GoloLog.e(s);
                        callback.onResponse(3, 0, e.getExceptionCode(), s, null);
                    }
                });

            }

            @Override
            public void searchActionFaile() {
                callback.onResponse(8, 0, -1, null, null);
            }
        });
    }

    /**
     * 保存车辆保险记录
     *
     * @param insuranceRecord
     * @param callback
     */
    public void saveVehicleInsuranceRecord(final VehicleInsuranceRecord insuranceRecord, final HttpResponseEntityCallBack<SaveVehicleInsurance> callback) {
        this.searchAction("mine_car.save_mine_car_insurance", new SearchCallBack() {
                              @Override
                              public void searchActionSuccess(String url) {
                                  // User_id comes from ApplicationConfig, not from the record, and
                                  // the record's own user id is ignored. Remark is put as it
                                  // stands, with no "" substitution, unlike the annual inspection
                                  // save.
                                  Map<String, String> params = new HashMap<String, String>();

                                  if (!CommonUtils.isEmpty(insuranceRecord.getId())) {
                                      //记录id
                                      params.put("id", insuranceRecord.getId());
                                  }

                                  //车辆id
                                  params.put("mine_car_id", insuranceRecord.getMine_car_id());
                                  //用户id
                                  params.put("user_id", ApplicationConfig.getUserId());
                                  //保险种类
                                  params.put("insurance_type", insuranceRecord.getInsurance_type());
                                  //投保公司id
                                  params.put("insurance_company_id", insuranceRecord.getInsurance_company_id());
                                  //投保公司名称
                                  params.put("insurance_company", insuranceRecord.getInsurance_company());
                                  //投保公司电话
                                  params.put("insurance_company_phone", insuranceRecord.getInsurance_company_phone());
                                  //投保时间
                                  params.put("insurance_time", insuranceRecord.getInsurance_time());
                                  //保险到期日期
                                  params.put("insurance_date", insuranceRecord.getInsurance_date());
                                  //保险单号
                                  params.put("insurance_no", insuranceRecord.getInsurance_no());
                                  //保险金额
                                  params.put("insurance_money", insuranceRecord.getInsurance_money());
                                  //备注
                                  params.put("remark", insuranceRecord.getRemark());

                                  url = HttpParamsUtils.getRequestUrl(1, url,
                                      params);
                                  RequestParams myParams = HttpParamsUtils.getRequestParams(params);

                                  http.send(context, HttpRequest.HttpMethod.POST, url, myParams, new RequestCallBack<String>() {
                                      @Override
                                      public void onSuccess(ResponseInfo<String> responseInfo) {

                                          // The full response body is logged at verbose level
                                          // before parsing.
                                          GoloLog.v(responseInfo.result);

                                          JSONMsg jsonMsg = new JSONMsg();

                                          jsonMsg.setCode(-1);

                                          try {
                                              jsonMsg.decodeString(new JSONObject(responseInfo.result));
                                              SaveVehicleInsurance saveInsurance = JSON.parseObject(jsonMsg.getData(), SaveVehicleInsurance.class);
                                              callback.onResponse(4, 0,
                                                  jsonMsg.getCode(), jsonMsg.getMsg(), saveInsurance);
                                          } catch (Exception e) {
                                              e.printStackTrace();
                                              callback.onResponse(3, 0,
                                                  jsonMsg.getCode(), jsonMsg.getMsg(), null);
                                          }


                                      }

                                      @Override
                                      public void onFailure(HttpException e, String s) {
                                          GoloLog.e(s);
                                          callback.onResponse(3, 0,
                                              e.getExceptionCode(), s, null);
                                      }
                                  });

                              }

                              @Override
                              public void searchActionFaile() {
                                  callback.onResponse(8, 0, -1, null, null);
                              }
                          }

        );
    }

    /**
     * 查询车辆保险记录
     *
     * @param id
     * @param mine_car_id
     * @param callback
     */
    public void queryVehicleInsuranceRecord(final String id, final String mine_car_id, final HttpResponseEntityCallBack<List<VehicleInsuranceRecord>> callback) {
        this.searchAction("mine_car.query_mine_car_insurance", new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();

                // Only null leaves out "id". An empty string is still sent.
                if (id != null) {
                    params.put("id", id);
                }
                params.put("mine_car_id", mine_car_id);
                url = HttpParamsUtils.getRequestUrl(0, url,
                        params);

                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        GoloLog.v(responseInfo.result);

                        JSONMsg jsonMsg = new JSONMsg();

                        jsonMsg.setCode(-1);

                        try {
                            jsonMsg.decodeString(new JSONObject(responseInfo.result));
                            // The data string is bound as a list of VehicleInsuranceRecord.
                            List<VehicleInsuranceRecord> vehicleInsuranceReords = JSON.parseArray(jsonMsg.getData(), VehicleInsuranceRecord.class);
                            callback.onResponse(4, 0,
                                    jsonMsg.getCode(), jsonMsg.getMsg(), vehicleInsuranceReords);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResponse(3, 0,
                                    jsonMsg.getCode(), jsonMsg.getMsg(), null);
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        GoloLog.e(s);
                        callback.onResponse(3, 0, e.getExceptionCode(), s, null);
                    }
                });

            }

            @Override
            public void searchActionFaile() {
                callback.onResponse(8, 0, -1, null, null);
            }
        });
    }


    /**
     * 获取加油记录
     */
    public void GetAddOil(final int page,
                                     final int length,
                                     final String mine_car_id,
                                     final String date,
                                     final HttpResponseEntityCallBack<List<OilHistoryInfo>> callBack) {
        // Fetches one page of fuel records for a car. The page and length values are sent as
        // given, and no range is checked here.
        searchAction(InterfaceConfig.GOLO_CAR_NEW_GET_OLI_LIST, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {

                Map<String, String> params = new HashMap<String, String>();
                params.put("page", String.valueOf(page));
                params.put("length", String.valueOf(length));
                params.put("mine_car_id", mine_car_id);
                // A null date leaves out "date". Any other value, including "", is sent.
                if (date != null) {

                    params.put("date", date);
                }


                url = HttpParamsUtils.getRequestUrl(0, url,
                        params);
                http.send(context, HttpRequest.HttpMethod.GET, url,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                JSONObject jo;
                                List<OilHistoryInfo> list = null;
                                int state = 5;
                                int code = -1;
                                String msg = null;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    JSONArray ja = jsonMsg.getJsonArray();
                                    if (ja != null) {

                                        list = new ArrayList<OilHistoryInfo>();

                                        for (int i = 0; i < ja.length(); i++) {
                                            OilHistoryInfo oilHistoryInfo = new OilHistoryInfo();
                                            jo = ja.getJSONObject(i);
                                            // Only non-null entries reach the list, so its size
                                            // can be smaller than the array length.
                                            if (jo != null) {
                                                if (jo.has("add_date") && !CommonUtils.isEmpty(jo.getString("add_date"))) {
                                                    oilHistoryInfo.setAdd_date(jo.getString("add_date"));
                                                }
                                                if (jo.has("oil_price") && !CommonUtils.isEmpty(jo.getString("oil_price"))) {
                                                    oilHistoryInfo.setOil_price(jo.getString("oil_price"));
                                                }
                                                if (jo.has("id") && !CommonUtils.isEmpty(jo.getString("id"))) {
                                                    oilHistoryInfo.setId(jo.getString("id"));
                                                }
                                                if (jo.has("oil_number") && !CommonUtils.isEmpty(jo.getString("oil_number"))) {
                                                    oilHistoryInfo.setOil_number(jo.getString("oil_number"));
                                                }
                                                if (jo.has("total_price") && !CommonUtils.isEmpty(jo.getString("total_price"))) {
                                                    oilHistoryInfo.setTotal_price(jo.getString("total_price"));
                                                }
                                                if (jo.has("remark") && !CommonUtils.isEmpty(jo.getString("remark"))) {
                                                    oilHistoryInfo.setRemark(jo.getString("remark"));
                                                }
                                                // add_time is tested as a string but read with
                                                // getLong. A non-numeric value throws JSONException,
                                                // which ends the parse with state 5.
                                                if (jo.has("add_time") && !CommonUtils.isEmpty(jo.getString("add_time"))) {
                                                    oilHistoryInfo.setTime(jo.getLong("add_time"));
                                                }


                                                list.add(oilHistoryInfo);
                                            }

                                        }

                                    }

                                    code = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();
                                    state = 4;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // This runs in finally, so the callback fires exactly once. On
                                    // a JSONException it gets state 5, code -1 and any entries
                                    // parsed so far.
                                    callBack.onResponse(state, 0, code, msg, list);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                callBack.onResponse(
                                        3,
                                        0, -1, null, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(
                        3, 0, -1,
                        null, null);
            }

        });
    }

}
