/*
 * Fetches footprint data for a map screen and reports it through HttpResponseEntityCallBack as a
 * state code, a server code, a message and a parsed model. Each network method first resolves an
 * endpoint with searchAction. It then builds a signed URL from a parameter map with
 * HttpParamsUtils.getRequestUrl, sends it with the inherited http client, and decodes the reply
 * through JSONMsg into RecordPlayGps, LiftFootOfenGoInfo or RecordInfo objects.
 * getLifeFootExperience applies the same parsing to bundled JSON files read with readLocalJson and
 * sends no request. getLifeFootOfenGOTripId chains into getRecordData, which adds trip records to
 * the same LiftFootOfenGoInfo and then answers the caller's callback itself.
 */
package com.renvenix.golo3.interfaces.map.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.map.model.LiftFootOfenGoInfo;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.interfaces.map.model.RecordPlayGps;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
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
 * 地图服务接口api
 */
public class LifeFootPrintInterface extends BaseInterface {

    /**
     * Log tag for the GoloLog calls below; inside editLifeFootTag, the parameter of the same name
     * hides it.
     */
    private static String tag = "TrackInterface";

    /**
     * Passes the context up to BaseInterface; the methods below rely on the inherited context,
     * http and searchAction members.
     */
    public LifeFootPrintInterface(Context context) {
        super(context);
    }

    /**
     * 体验版
     * 鹏程万里图，获取足迹数据,目前测试工具所创建的体验版数据
     *
     * @param findType 0：当周 ,1：半个月 2：本月
     */
    public void getLifeFootExperience(int findType, final HttpResponseEntityCallBack<List<RecordPlayGps>> callback) {

        // Stays empty when findType is not 0, 1 or 2, so new JSONObject("") below throws
        // JSONException and the callback receives state 5 with null data.
        String result = "";
        // Each case picks a bundled sample file for one period; the file must hold an envelope
        // that JSONMsg.decode accepts, with an array payload.
        switch (findType) {
            case 0:
                // 获取本周数据
                result = readLocalJson("GOMapLifeFootPrintWeekTest.json");
                break;
            case 1:
                // 获取半个月数据
                result = readLocalJson("GOMapLifeFootPrintHalfMonthTest.json");
                break;
            case 2:
                // 获取本月数据
                result = readLocalJson("GOMapLifeFootPrintMonthTest.json");
                break;
            default:
                break;
        }
        // One RecordPlayGps is added per array element, including elements without coordinates, so
        // the list size matches the array length.
        List<RecordPlayGps> gpsData = new ArrayList<>();
        //模拟网络请求数据
        JSONMsg jsonMsg = new JSONMsg();
        try {
            // decode fills the code and msg that every callback in this method reads, including
            // the one in the catch branch.
            jsonMsg.decode(new JSONObject(result));
            JSONArray array = jsonMsg.getJsonArray();
            if (array != null && array.length() > 0) {

                for (int i = 0; i < array.length(); i++) {
                    RecordPlayGps gps = new RecordPlayGps();
                    JSONObject json = array.optJSONObject(i);
                    gps.setMileID(json.optString("trip_id"));
                    //如果点没有
                    if (StringUtils.isEmpty(json.optString("end_lat")) || StringUtils.isEmpty(json.optString("end_lon"))) {
                        //这里假如出现坐标是空的情况
                    } else {
                        // Coordinates are applied only when both end_lat and end_lon are non-empty
                        // strings; otherwise the entry keeps only its trip id. For example,
                        // "22.54" parses to 22.54, and setPoint runs only after both lat and lon
                        // are set.
                        Double lat = Double.valueOf(json.optString("end_lat"));
                        Double lon = Double.valueOf(json.optString("end_lon"));
                        gps.setLat(lat);
                        gps.setLon(lon);
                        gps.setPoint();
                    }

                    gpsData.add(gps);
                }
                //加载推荐列表点位信息
                callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), gpsData);
            } else {
                //这里假如出现坐标是空的情况
                callback.onResponse(5, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
            }
        } catch (JSONException e) {
            // A parse failure still answers the caller, with state 5 and null data instead of a
            // partial list.
            e.printStackTrace();
            //这里假如解析失败情况
            callback.onResponse(5, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);

        }

    }


    /**
     * 鹏程万里图
     * 获取记录足迹数据，按开始时间、结束时间查询
     */
    public void getLifeFoot(final String startTime, final String endTime, final String seriNo, final HttpResponseEntityCallBack<List<RecordPlayGps>> callback) {

        // The request is built only after searchAction resolves FOOTPRINT to a URL; if that lookup
        // fails, searchActionFaile reports state 3 with server code -1 and no request is sent.
        this.searchAction(InterfaceConfig.FOOTPRINT, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                final List<RecordPlayGps> gpsData = new ArrayList<>();
                final HashMap<String, String> signMap = new HashMap<>();
                // String.valueOf(Object) turns a null startTime or endTime into the text "null";
                // serial_no is stored exactly as passed.
                signMap.put("start_time", String.valueOf(startTime));
                signMap.put("end_time", String.valueOf(endTime));
                signMap.put("serial_no", seriNo);
                String URL_SERVICE = null;
                // All three GET methods pass 0 here, while the two POST requests in this class
                // pass 1 and also send the same map as the body through getRequestParams.
                URL_SERVICE = HttpParamsUtils.getRequestUrl(0, url, signMap);
                GoloLog.v(tag, "getLifeFoot:" + URL_SERVICE);
                // The reply arrives through this callback, so getLifeFoot returns before any
                // result exists; gpsData is created per search and filled only in onSuccess.
                http.send(context, HttpRequest.HttpMethod.GET, URL_SERVICE, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        try {
                            // responseInfo.result is the raw body; a body that is not a JSON
                            // object throws JSONException and ends in the catch with state 5.
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONArray array = jsonMsg.getJsonArray();

                            // Each element yields one RecordPlayGps keyed by trip_id. A missing or
                            // empty array is reported as state 5 with null data, not as an empty
                            // list.
                            if (array != null && array.length() > 0) {

                                for (int i = 0; i < array.length(); i++) {
                                    RecordPlayGps gps = new RecordPlayGps();
                                    JSONObject json = array.optJSONObject(i);
                                    gps.setMileID(json.optString("trip_id"));
                                    //如果点没有
                                    if (StringUtils.isEmpty(json.optString("end_lat")) || StringUtils.isEmpty(json.optString("end_lon"))) {
                                        //这里假如出现坐标是空的情况
                                    } else {
                                        // Same rule as the sample path: the coordinates are parsed
                                        // and applied only when both end_lat and end_lon are
                                        // non-empty.
                                        Double lat = Double.valueOf(json.optString("end_lat"));
                                        Double lon = Double.valueOf(json.optString("end_lon"));
                                        gps.setLat(lat);
                                        gps.setLon(lon);
                                        gps.setPoint();
                                    }

                                    gpsData.add(gps);
                                }
                                //加载推荐列表点位信息
                                callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), gpsData);

                            } else {
                                //这里假如出现坐标是空的情况
                                callback.onResponse(5, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            //这里假如解析失败情况
                            callback.onResponse(5, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure ignores error and msg and reports state 3 with
                        // server code -1, the same values as a failed endpoint lookup.
                        callback.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callback.onResponse(3, 0, -1, null, null);
            }
        });
    }

    /**
     * 鹏程万里图
     * 常去地点列表
     */
    public void getLifeFootOfenGOList(final String seriNo, final HttpResponseEntityCallBack<List<LiftFootOfenGoInfo>> callback) {

        // Resolves FOOTPRINT_DETAIL_LIST and sends only serial_no as a signed GET parameter.
        this.searchAction(InterfaceConfig.FOOTPRINT_DETAIL_LIST, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                final List<LiftFootOfenGoInfo> gpsData = new ArrayList<>();
                final HashMap<String, String> signMap = new HashMap<>();
                signMap.put("serial_no", seriNo);
                String URL_SERVICE = null;
                URL_SERVICE = HttpParamsUtils.getRequestUrl(0, url, signMap);
                GoloLog.v(tag, "getLifeFootOfenGOList484848:" + URL_SERVICE);
                http.send(context, HttpRequest.HttpMethod.GET, URL_SERVICE, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONArray array = jsonMsg.getJsonArray();
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    LiftFootOfenGoInfo gps = new LiftFootOfenGoInfo();
                                    JSONObject json = array.optJSONObject(i);
                                    // Each field is copied only when its key is present, so absent
                                    // keys leave the model's own defaults. address and count use
                                    // optString, while tag, lat and lon use getString, whose
                                    // JSONException sends the whole reply to state 5.
                                    if (json.has("address")) {
                                        gps.setAddress(json.optString("address"));
                                    }
                                    if (json.has("count")) {
                                        gps.setCount(json.optString("count"));
                                    }
                                    if (json.has("tag")) {
                                        gps.setTag(json.getString("tag"));
                                    }
                                    if (json.has("lat")) {
                                        gps.setLatitude(json.getString("lat"));
                                    }
                                    if (json.has("lon")) {
                                        gps.setLongitude(json.getString("lon"));
                                    }
                                    // Entries are added even when no key matched, so the list
                                    // keeps one item per array element.
                                    gpsData.add(gps);
                                }
                                //加载推荐列表点位信息
                                callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), gpsData);

                            } else {
                                //这里假如出现坐标是空的情况
                                callback.onResponse(5, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            //这里假如解析失败情况
                            callback.onResponse(5, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callback.onResponse(3, 0, -1, null, null);
            }
        });
    }


    /**
     * 鹏程万里图
     * (2) 查询用户常去地址列表的行程
     */
    public void getLifeFootOfenGOTripId(final String endAddress, final String seriNo, final String pageNo, final HttpResponseEntityCallBack<LiftFootOfenGoInfo> callback) {

        // This first request returns the trip ids for one page of a place. On the path with ids,
        // the caller is not answered here; the callback is handed to getRecordData.
        this.searchAction(InterfaceConfig.FOOTPRINT_DETAIL_TRIP_ID, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                // One LiftFootOfenGoInfo per search carries page_count, page_no and trip_ids from
                // this reply, and later the records that getRecordData adds.
                final LiftFootOfenGoInfo gpsData = new LiftFootOfenGoInfo();
                final HashMap<String, String> signMap = new HashMap<>();
                signMap.put("end_address", endAddress);
                signMap.put("serial_no", seriNo);
                signMap.put("page_no", pageNo);
                String URL_SERVICE = null;
                URL_SERVICE = HttpParamsUtils.getRequestUrl(0, url, signMap);
                GoloLog.v(tag, "getLifeFootOfenGOTripId:" + URL_SERVICE);
                http.send(context, HttpRequest.HttpMethod.GET, URL_SERVICE, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONObject json = jsonMsg.getJsonObject();
                            // The payload is read as an object here, not an array. A missing
                            // object, a missing trip_ids key or an empty trip_ids array each
                            // report state 4 with null data, so state 4 alone does not mean data
                            // is present.
                            if (json != null) {
                                if (json.has("page_count")) {
                                    gpsData.setPage_count(json.optString("page_count"));
                                }
                                if (json.has("page_no")) {
                                    gpsData.setPage_no(json.optString("page_no"));
                                }
                                //解析行程列表
                                if (json.has("trip_ids")) {
                                    StringBuilder sb = new StringBuilder();
                                    // getJSONArray throws JSONException when trip_ids is not an
                                    // array, and that is reported as state 5.
                                    JSONArray array = json.getJSONArray("trip_ids");
                                    if (array != null && array.length() > 0) {
                                        List<String> trip_ids = new ArrayList<>();
                                        for (int i = 0; i < array.length(); i++) {
                                            trip_ids.add(array.getString(i));
                                            // Builds the id list for the model and a comma-joined
                                            // copy for the second request; for ["a1","b2"], sb
                                            // becomes "a1,b2," at the end of the loop.
                                            sb.append(array.getString(i)).append(",");
                                        }
                                        gpsData.setTrip_ids(trip_ids);
                                        // The array is non-empty in this branch, so sb always ends
                                        // with a comma and deleteCharAt drops it, turning "a1,b2,"
                                        // into "a1,b2" for mileage_ids.
                                        sb.deleteCharAt(sb.length() - 1);
                                        //查询行程轨迹数据列表
                                        getRecordData(sb.toString(), gpsData, callback);
                                    } else {
                                        callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                                    }


                                } else {
                                    callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                                }


                            } else {
                                callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures report state 5, unlike the three no-data branches
                            // above, which report 4.
                            callback.onResponse(5, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callback.onResponse(3, 0, -1, null, null);
            }
        });
    }


    /**
     * 获取行程数据
     * MileIDs 后台对应的参数是 mileage_ids
     *
     * @param mileIds 以逗号分隔的行程id
     */

    private void getRecordData(final String mileIds, final LiftFootOfenGoInfo gpsData, final HttpResponseEntityCallBack<LiftFootOfenGoInfo> callBack) {
        // Resolves MILEAGE_DATA and POSTs the comma-separated ids as mileage_ids; its outcome is
        // what the caller of getLifeFootOfenGOTripId finally receives.
        this.searchAction(InterfaceConfig.MILEAGE_DATA, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mileage_ids", mileIds);
                String URL_SERVICE = null;

                // Passes 1 to getRequestUrl and sends the same map again as the POST body through
                // getRequestParams.
                URL_SERVICE = HttpParamsUtils.getRequestUrl(1, url, params);

                http.send(context, HttpRequest.HttpMethod.POST, URL_SERVICE, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg resp = new JSONMsg();
                        try {
                            resp.decode(new JSONObject(responseInfo.result));
                            JSONArray jsonArray = resp.getJsonArray();
                            // When the array is missing or empty, records stay unset, and the
                            // callback still gets state 4 with the partly filled gpsData.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                List<RecordInfo> position = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    RecordInfo result = new RecordInfo();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // Every record is marked with trip count "1". OTripRecordUID,
                                    // departure, destination and mileage_date are read with
                                    // getString, so any one of them missing makes the whole reply
                                    // state 5 with null data; the numeric fields default to 0
                                    // through the opt readers.
                                    result.setTripCount("1"); //设置行程个数，用于区分是一程或者是多程
                                    result.setTripId(object.getString("OTripRecordUID"));
                                    result.setMileResult(object.optDouble("mileage", 0));// 里程
                                    result.setOilResult(object.optDouble("oil", 0));// 油耗
                                    result.setDrivetime(object.optDouble("drivetime", 0));// 时长
                                    result.setFuelRank(object.optInt("oil_rank", 0));// 燃油等级
                                    result.setFuelPrice(object.optDouble("oil_price", 0));
                                    String start = object.getString("departure");// 路程起点
                                    String end = object.getString("destination");// 路程终点
                                    result.setDate(object.getString("mileage_date"));
                                    if (object.has("display_url")) {
                                        String shareUrl = object.getString("display_url");
                                        result.setShareUrl(shareUrl);
                                    }
                                    // departure and destination are applied only when they are
                                    // neither empty nor the literal text "null"; otherwise the
                                    // record keeps its own value.
                                    if (!start.equals("") && !start.equals("null") && start != null)
                                        result.setDeparture(start);
                                    if (!end.equals("") && !end.equals("null")) {
                                        result.setDestination(end);
                                    }
                                    result.setStartTime(object.optLong("start_time", 0));
                                    result.setEndTime(object.optLong("end_time", 0));

                                    // Start and stop coordinates come from nested objects, each
                                    // applied only when present, with lat and lon read through
                                    // optInt and 0 for an absent key.
                                    JSONObject startDoor = object.optJSONObject("start_coor");
                                    JSONObject endDoor = object.optJSONObject("stop_coor");
                                    if (startDoor != null) {
                                        result.setStartPoint_Lat(startDoor.optInt("lat", 0));
                                        result.setStartPoint_Long(startDoor.optInt("lon", 0));
                                    }
                                    if (endDoor != null) {
                                        result.setEndPoint_Lat(endDoor.optInt("lat", 0));
                                        result.setEndPoint_Long(endDoor.optInt("lon", 0));
                                    }

                                    position.add(result);
                                }

                                gpsData.setRecords(position);
                            }

                            // Reports the shared gpsData, which also holds the page data and trip
                            // ids set earlier by getLifeFootOfenGOTripId.
                            callBack.onResponse(4, 0, resp.getCode(), resp.getMsg(), gpsData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unlike the other parse-failure paths in this class, this one sends
                            // server code 0 and a null message rather than resp's values.
                            callBack.onResponse(5, 0, 0, null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure reports state 3 with code -1 and forwards the
                        // client's message, while a failed endpoint lookup below reports state 8.
                        callBack.onResponse(3, 0, -1, msg, null);
                    }

                });

            }

            @Override
            public void searchActionFaile() {
                // Endpoint lookup failure reports state 8, so the caller of
                // getLifeFootOfenGOTripId can receive 3, 4, 5 or 8 from this second stage.
                callBack.onResponse(8, 0, 0, null, null);
            }
        });

    }


    /**
     * 鹏程万里图
     * 编辑地点名称
     */
    public void editLifeFootTag(final String serial_no, final String address, final String tag, final HttpResponseEntityCallBack<String> callBack) {

        // Resolves FOOTPRINT_DETAIL_LIST_TAG and POSTs serial_no and address, plus tag when one is
        // given, for the place identified by the address.
        this.searchAction(InterfaceConfig.FOOTPRINT_DETAIL_LIST_TAG, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("serial_no", serial_no);
                params.put("address", address);
                // tag here is the method parameter, which hides the static log field; a tag that
                // StringUtils.isEmpty reports as empty is left out of the body.
                if (!StringUtils.isEmpty(tag)) {
                    params.put("tag", tag);
                }
                String URL_SERVICE = null;

                URL_SERVICE = HttpParamsUtils.getRequestUrl(1, url, params);

                http.send(context, HttpRequest.HttpMethod.POST, URL_SERVICE, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            // Maps the server code to a state: 0 gives 4, any other code gives 6,
                            // and a parse failure gives 5 in the catch.
                            if (jsonMsg.getCode() == 0) {
                                jsonMsg.setStateCode(4);
                            } else {
                                jsonMsg.setStateCode(6);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonMsg.setStateCode(5);
                        } finally {
                            // The finally block answers the caller once, whichever branch ran, and
                            // sends the server message both as msg and as the data payload.
                            callBack.onResponse(jsonMsg.getStateCode(), 0, jsonMsg.getCode(), jsonMsg.getMsg(), jsonMsg.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Both transport failure and endpoint lookup failure report state 8 with
                        // code 0 and a null message, so the caller cannot tell them apart.
                        callBack.onResponse(8, 0, 0, null, null);
                    }
                });

            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 0, 0, null, null);
            }
        });
    }


}
