package com.renvenix.golo3.interfaces.car.archives.interfaces;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.EmergencyContactEntity;
import com.renvenix.golo3.interfaces.car.archives.model.IlleageRecord;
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
 * 此文件是CarArchivesInterface的接口，实现对用户车辆档案信息操作
 */
public class CarArchivesInterface extends BaseInterface {

    /**
     * * 查询违章记录信息
     *
     * @param mine_car_id 我的车辆id
     * @param car_num_city 车牌号码所属城市编码
     * @param car_num 车牌号码
     * @param vin 车辆识别码
     * @param engine_no 发动机号
     */
    public void GetIlleageRecord(final boolean isown, final String mine_car_id, final String city_code,
                                 final String city, final String car_num_city, final String car_num, final String vin,
                                 final String engine_no, final HttpResponseEntityCallBack<List<IlleageRecord>> callBack) {
        // isown only picks between two endpoints; the request and the parsing are shared. The
        // callback is invoked once on every path: 4 on a parsed response, 5 on a parse failure, 3
        // when the lookup or the request fails.
        String interfaceconfig;
        if (isown) {
            interfaceconfig = InterfaceConfig.MINE_CAR_QUERY_GOLO_ILLEAGE_RECORD;
        } else {
            interfaceconfig = InterfaceConfig.MINE_CAR_QUERY_ILLEAGE_RECORD;
        }
        this.searchAction(interfaceconfig, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                // Runs after the endpoint lookup. user_id is read here, so it is the value current
                // when the request is built, not when the method was called.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("mine_car_id", mine_car_id);
                params.put("user_id", ApplicationConfig.getUserId());
                // Null or empty optional filters are left out of the query rather than sent blank.
                // mine_car_id and user_id are always sent.
                if (!CommonUtils.isEmpty(city_code)) {
                    params.put("city_code", city_code);
                }
                if (!CommonUtils.isEmpty(city)) {
                    params.put("city", city);
                }
                if (!CommonUtils.isEmpty(car_num_city)) {
                    params.put("car_num_city", car_num_city);
                }
                if (!CommonUtils.isEmpty(car_num)) {
                    params.put("car_num", car_num);
                }
                if (!CommonUtils.isEmpty(vin)) {
                    params.put("vin", vin);
                }
                if (!CommonUtils.isEmpty(engine_no)) {
                    params.put("engine_no", engine_no);
                }

                // url is rebuilt from the lookup result plus the params before sending.
                url = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg msg = new JSONMsg();
                        // Starts non-null, so the success path always hands back a list, possibly
                        // empty or partial.
                        List<IlleageRecord> illeagelist = new ArrayList<>();
                        // Stays 5 unless the whole body parses. 4 marks a full parse, and 3 is
                        // used only when the endpoint lookup or the request fails.
                        int statusCode = 5;
                        int ret = -1;
                        String str = null;
                        try {
                            msg.decode(new JSONObject(responseInfo.result));
                            JSONArray array = msg.getJsonArray();
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    IlleageRecord ilm = new IlleageRecord();
                                    // An element that is not an object throws JSONException. That
                                    // stops the loop and reports status 5 with the records
                                    // gathered so far.
                                    JSONObject object = array.getJSONObject(i);
                                    // A field is set only if its key is present and non-empty.
                                    // Missing and empty values both leave the entity's default.
                                    if (object.has("car_num") && !CommonUtils.isEmpty(object.getString("car_num"))) {
                                        // 车牌号
                                        ilm.setCar_num(object.getString("car_num"));
                                    }
                                    if (object.has("violation_agency") && !CommonUtils.isEmpty(object.getString("violation_agency"))) {
                                        // 违章机构
                                        ilm.setViolation_agency(object.getString("violation_agency"));
                                    }
                                    if (object.has("city") && !CommonUtils.isEmpty(object.getString("city"))) {
                                        // 城市
                                        ilm.setCity(object.getString("city"));
                                    }
                                    if (object.has("id") && !CommonUtils.isEmpty(object.getString("id"))) {
                                        // id
                                        ilm.setId(object.getString("id"));
                                    }
                                    if (object.has("mine_car_id") && !CommonUtils.isEmpty(object.getString("mine_car_id"))) {
                                        // 我的车辆id
                                        ilm.setMine_car_id(object.getString("mine_car_id"));
                                    }
                                    if (object.has("violation_handle") && !CommonUtils.isEmpty(object.getString("violation_handle"))) {
                                        // 违章处理状态
                                        ilm.setViolation_handle(object.getString("violation_handle"));
                                    }
                                    if (object.has("violation_code") && !CommonUtils.isEmpty(object.getString("violation_code"))) {
                                        // 违章代码
                                        ilm.setViolation_code(object.getString("violation_code"));
                                    }
                                    if (object.has("violation_area") && !CommonUtils.isEmpty(object.getString("violation_area"))) {
                                        // 违章地点
                                        ilm.setViolation_area(object.getString("violation_area"));
                                    }
                                    if (object.has("violation_number") && !CommonUtils.isEmpty(object.getString("violation_number"))) {
                                        // 交管部门编号
                                        ilm.setViolation_number(object.getString("violation_number"));
                                    }
                                    if (object.has("car_num_city") && !CommonUtils.isEmpty(object.getString("car_num_city"))) {
                                        // 车牌号码所属城市编码
                                        ilm.setCar_num_city(object.getString("car_num_city"));
                                    }
                                    if (object.has("violation_date") && !CommonUtils.isEmpty(object.getString("violation_date"))) {
                                        // 违章时间
                                        ilm.setViolation_date(object.getString("violation_date"));
                                    }
                                    if (object.has("vin") && !CommonUtils.isEmpty(object.getString("vin"))) {
                                        // 车辆识别码
                                        ilm.setVin(object.getString("vin"));
                                    }
                                    if (object.has("user_id") && !CommonUtils.isEmpty(object.getString("user_id"))) {
                                        // 用户id
                                        ilm.setUser_id(object.getString("user_id"));
                                    }
                                    if (object.has("violation_score") && !CommonUtils.isEmpty(object.getString("violation_score"))) {
                                        // 扣分
                                        ilm.setViolation_score(object.getString("violation_score"));
                                    }
                                    if (object.has("violation_money") && !CommonUtils.isEmpty(object.getString("violation_money"))) {
                                        // 罚款金额
                                        ilm.setViolation_money(object.getString("violation_money"));
                                    }
                                    if (object.has("violation_action") && !CommonUtils.isEmpty(object.getString("violation_action"))) {
                                        // 违章行为
                                        ilm.setViolation_action(object.getString("violation_action"));
                                    }
                                    if (object.has("engine_no") && !CommonUtils.isEmpty(object.getString("engine_no"))) {
                                        // 发动机号
                                        ilm.setEngine_no(object.getString("engine_no"));
                                    }
                                    if (object.has("type") && !CommonUtils.isEmpty(object.getString("type"))) {
                                        // 车型
                                        ilm.setType(object.getString("type"));
                                    }
                                    // Every element is added, even one with no fields set.
                                    illeagelist.add(ilm);
                                }
                            }
                            // The code and message are read only after every record has parsed. A
                            // bad record leaves ret at -1 and str null, even though the envelope
                            // itself decoded.
                            ret = msg.getCode();
                            str = msg.getMsg();
                            statusCode = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on every outcome of onSuccess, so the callback fires exactly
                            // once. On a JSONException it gets status 5 and the records added
                            // before the failure, never a null list.
                            callBack.onResponse(statusCode, 0, ret, str, illeagelist);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Error details are dropped. The caller sees only status 3 and a null
                        // list, unlike the non-null list of a parse failure.
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // Endpoint lookup failed, so no request is sent. This is reported the same way as
                // a request failure.
                callBack.onResponse(3, 0, -1, null, null);
            }
        });
    }

    /**
     * 警告参数设置
     *
     * @param mine_car_id 我的车辆id
     * @param serial_no 用户接口序列号
     * @param item_id 条目id
     * @param param 接口参数
     */
    public void WarningSetParam(final String mine_car_id, final String serial_no, final String item_id,
                                final String param, final HttpResponseCallBack callBack) {
        // Sent as POST. The same params map builds the URL, with mode 1 rather than the 0 used by
        // the GET calls, and the form body.
        this.searchAction(InterfaceConfig.WARNING_PARAM_SET, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("mine_car_id", mine_car_id);
                if (!CommonUtils.isEmpty(item_id)) {
                    params.put("item_id", item_id);
                }
                // param is sent even when null or empty, unlike item_id.
                params.put("param", param);

                url = HttpParamsUtils.getRequestUrl(1, url, params);
                RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
                http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg msg = new JSONMsg();
                        int statusCode = 5;
                        int ret = -1;
                        String str = null;
                        try {
                            msg.decode(new JSONObject(responseInfo.result));
                            ret = msg.getCode();
                            str = msg.getMsg();
                            statusCode = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Fires once whether or not the body parsed. On a JSONException the
                            // status is 5 and ret is -1.
                            callBack.onResponse(statusCode, 0, ret, str);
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

    /**
     * @param car_id 用户车辆id
     */
    public void GetEmergencyNearbyFriendSet(final String car_id, final HttpResponseEntityCallBack<String> callBack) {
        // Reads the nearby-friend setting for car_id. The setting is handed back as the raw data
        // string of the response.
        this.searchAction(InterfaceConfig.USER_EMERGENCY_SERVICE_GET_NEARBY_FRIEND_SETTING, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("car_id", car_id);
                url = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg msg = new JSONMsg();
                        int statusCode = 5;
                        int ret = -1;
                        String str = null;
                        // Defaults to empty. A parse failure yields "", while a request or lookup
                        // failure yields null.
                        String notify = "";
                        try {
                            msg.decode(new JSONObject(responseInfo.result));
                            ret = msg.getCode();
                            str = msg.getMsg();
                            // Passed through as a string without further parsing.
                            notify = msg.getData();
                            statusCode = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(statusCode, 0, ret, str, notify);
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
     * 设置服务-附近救护设置
     *
     * @param car_id 用户车辆id
     * @param serial_no 用户接口序列号
     * @param notify 开关
     */
    public void SetEmergencyNearbyFriendSet(final String car_id, final String serial_no, final String notify,
                                            final HttpResponseCallBack callBack) {
        // All four params are put unconditionally, so null or empty values reach the URL builder
        // as they are.
        this.searchAction(InterfaceConfig.USER_EMERGENCY_SERVICE_SET_NEARBY_FRIEND_SETTING, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("car_id", car_id);
                params.put("user_id", ApplicationConfig.getUserId());
                params.put("serial_no", serial_no);
                params.put("notify", notify);
                url = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg msg = new JSONMsg();
                        int statusCode = 5;
                        int ret = -1;
                        String str = null;
                        try {
                            msg.decode(new JSONObject(responseInfo.result));
                            ret = msg.getCode();
                            str = msg.getMsg();
                            statusCode = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(statusCode, 0, ret, str);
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

    /**
     * Queries emergency contacts for a car. The optional fields are added to the query only when
     * non-empty.
     */
    public void GetEmergencyContact(final String mine_car_id, final String person_name, final String phone,
                                    final String tel, final String serial_no,
                                    final HttpResponseEntityCallBack<List<EmergencyContactEntity>> callBack) {
        this.searchAction(InterfaceConfig.MINE_CAR_QUERY_EMERGENCY_CONTACT_PERSON, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("mine_car_id", mine_car_id);
                params.put("user_id", ApplicationConfig.getUserId());
                if (!CommonUtils.isEmpty(person_name)) {
                    params.put("person_name", person_name);
                }
                if (!CommonUtils.isEmpty(phone)) {
                    params.put("phone", phone);
                }
                if (!CommonUtils.isEmpty(tel)) {
                    params.put("tel", tel);
                }
                if (!CommonUtils.isEmpty(serial_no)) {
                    params.put("serial_no", serial_no);
                }

                url = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg msg = new JSONMsg();
                        // Stays null when the response has no array. The violation query always
                        // returns a list, but callers must check for null here.
                        List<EmergencyContactEntity> emlist = null;
                        int statusCode = 5;
                        int ret = -1;
                        String str = null;
                        try {
                            msg.decode(new JSONObject(responseInfo.result));
                            // Read before the array is walked. A malformed contact still reports
                            // the server's code and message, together with status 5 and a partial
                            // list.
                            ret = msg.getCode();
                            str = msg.getMsg();
                            JSONArray array = msg.getJsonArray();
                            if (array != null) {
                                emlist = new ArrayList<EmergencyContactEntity>();
                                for (int i = 0; i < array.length(); i++) {
                                    EmergencyContactEntity ece = new EmergencyContactEntity();
                                    JSONObject object = array.getJSONObject(i);
                                    // Same rule as the violation records: absent or empty fields
                                    // keep the entity's default.
                                    if (object.has("id") && !CommonUtils.isEmpty(object.getString("id"))) {
                                        // ID
                                        ece.setId(object.getString("id"));
                                    }
                                    if (object.has("mine_car_id") && !CommonUtils.isEmpty(object.getString("mine_car_id"))) {
                                        // 我的车辆id
                                        ece.setMine_car_id(object.getString("mine_car_id"));
                                    }
                                    if (object.has("user_id") && !CommonUtils.isEmpty(object.getString("user_id"))) {
                                        // 用户ID
                                        ece.setUser_id(object.getString("user_id"));
                                    }
                                    if (object.has("person_name") && !CommonUtils.isEmpty(object.getString("person_name"))) {
                                        // 联系人姓名
                                        ece.setPerson_name(object.getString("person_name"));
                                    }
                                    if (object.has("phone") && !CommonUtils.isEmpty(object.getString("phone"))) {
                                        // 手机号码
                                        ece.setPhone(object.getString("phone"));
                                    }
                                    if (object.has("tel") && !CommonUtils.isEmpty(object.getString("tel"))) {
                                        // 固定电话
                                        ece.setTel(object.getString("tel"));
                                    }
                                    if (object.has("serial_no") && !CommonUtils.isEmpty(object.getString("serial_no"))) {
                                        // 用户接口序列号
                                        ece.setSerial_no(object.getString("serial_no"));
                                    }
                                    if (object.has("create_time") && !CommonUtils.isEmpty(object.getString("create_time"))) {
                                        // 创建时间
                                        ece.setCreate_time(object.getString("create_time"));
                                    }
                                    if (object.has("add_time") && !CommonUtils.isEmpty(object.getString("add_time"))) {
                                        // 添加时间
                                        ece.setAdd_time(object.getString("add_time"));
                                    }
                                    emlist.add(ece);
                                }
                            }
                            // Reached only when every contact parsed. Status 4 can still come with
                            // a null list if the response had no array.
                            statusCode = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(statusCode, 0, ret, str, emlist);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Null here and on lookup failure, the same as the no-array case of a
                        // successful parse. Callers must check the status to tell them apart.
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
     * Saves a contact with a GET request. id is sent only when non-empty, so a blank id sends the
     * record without one.
     */
    public void SetEmergencyContact(final String id, final String mine_car_id, final String person_name,
                                    final String phone, final String tel, final String serial_no,
                                    final HttpResponseCallBack callBack) {
        this.searchAction(InterfaceConfig.MINE_CAR_SAVE_EMERGENCY_CONTACT_PERSON, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                if (!CommonUtils.isEmpty(id)) {
                    params.put("id", id);
                }
                params.put("mine_car_id", mine_car_id);
                params.put("user_id", ApplicationConfig.getUserId());
                if (!CommonUtils.isEmpty(person_name)) {
                    params.put("person_name", person_name);
                }
                if (!CommonUtils.isEmpty(phone)) {
                    params.put("phone", phone);
                }
                if (!CommonUtils.isEmpty(tel)) {
                    params.put("tel", tel);
                }
                if (!CommonUtils.isEmpty(serial_no)) {
                    params.put("serial_no", serial_no);
                }
                url = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg msg = new JSONMsg();
                        int statusCode = 5;
                        int ret = -1;
                        String str = null;
                        try {
                            msg.decode(new JSONObject(responseInfo.result));
                            ret = msg.getCode();
                            str = msg.getMsg();
                            statusCode = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(statusCode, 0, ret, str);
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

    /**
     * Deletes by mine_car_id and id together with the current user_id. All three are always sent.
     */
    public void DeleteEmergencyContact(final String mine_car_id, final String id, final HttpResponseCallBack callBack) {
        this.searchAction(InterfaceConfig.MINE_CAR_DELETE_EMERGENCY_CONTACT_PERSON, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("mine_car_id", mine_car_id);
                params.put("user_id", ApplicationConfig.getUserId());
                params.put("id", id);
                url = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg msg = new JSONMsg();
                        int statusCode = 5;
                        int ret = -1;
                        String str = null;
                        try {
                            msg.decode(new JSONObject(responseInfo.result));
                            ret = msg.getCode();
                            str = msg.getMsg();
                            statusCode = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            callBack.onResponse(statusCode, 0, ret, str);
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
