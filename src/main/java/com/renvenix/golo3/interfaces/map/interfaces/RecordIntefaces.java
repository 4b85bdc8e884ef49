/*
 * Fetches trip, mileage, playback, data-stream, driving-score, fuel, ranking, group and user data
 * for a device or group, and hands each result to an HttpResponseEntityCallBack. Most methods
 * follow one path. searchAction resolves a server address for an InterfaceConfig key and continues
 * in searchActionSuccess. There a query map is built, HttpParamsUtils turns it into a URL (plus
 * request params for POST), http.send runs the request, and onSuccess decodes the JSON through
 * JSONMsg or a typed response class before calling onResponse. When isExperience is set, several
 * methods parse bundled JSON from readLocalJson instead and never touch the network. The keyword
 * and single-day mileage lookups only collect trip IDs and then chain into getRecordData, which
 * supplies the records their callers finally receive.
 */
package com.renvenix.golo3.interfaces.map.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.map.model.RankInfo;
import com.renvenix.golo3.interfaces.map.model.RecordDriverList;
import com.renvenix.golo3.interfaces.map.model.RecordDriverListResp;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.interfaces.map.model.RecordInfoDayResp;
import com.renvenix.golo3.interfaces.map.model.RecordInfoMonthResp;
import com.renvenix.golo3.interfaces.map.model.RecordPlay;
import com.renvenix.golo3.interfaces.map.model.RecordPlayGps;
import com.renvenix.golo3.interfaces.map.model.RecordPlayList;
import com.renvenix.golo3.interfaces.map.model.RecordSingle;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own beyond isExperience; context, http, searchAction and readLocalJson are
 * inherited from BaseInterface or its ancestors. The first onResponse argument follows one pattern
 * in most methods: 4 once a reply has been parsed, 5 when JSON parsing throws, 3 when the HTTP
 * request fails and 8 when no address could be resolved. getTripReport, setTripRemark and
 * getGroupRank depart from it as noted there, and upDateLocation reports nothing at all.
 */
public class RecordIntefaces extends BaseInterface {

    /**
     * Read once when the instance is built, so a later change in what
     * ApplicationConfig.isEXPERIENCE() returns does not move an existing instance between bundled
     * files and the network. Only getOneDayMileInfo, getSixMonthMildInfo, getSingleMonthInfo,
     * getDriverScore and getHistoryPosition test it. The local-only overloads of getDataStream and
     * getOilThirty, and getTripReportExperience, read bundled files whatever its value.
     */
    private boolean isExperience = ApplicationConfig.isEXPERIENCE();

    /**
     * Only forwards the context to BaseInterface; no request is made until one of the methods
     * below is called.
     */
    public RecordIntefaces(Context context) {
        super(context);
    }

    /**
     * 按备注关键字查询里程记录
     *
     * @param serialNo
     * @param keywords
     * @param callBack
     */
    public void getKeyMileInfo(final String serialNo, final String keywords, final HttpResponseEntityCallBack<List<RecordInfo>> callBack) {
        // First of two requests: the keyword search returns only trip IDs, and the records come
        // from getRecordData. The callback therefore fires once, from whichever stage ends the
        // chain, and its second argument is 1 if this stage ends it but 0 if getRecordData does.
        searchAction(InterfaceConfig.GET_KEYWORDS_MILE_DATA, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String serverAddress) {
                Map<String, String> queryMap = new HashMap<String, String>();
                // The keywords travel under the key remark, the same key setTripRemark uses to
                // store a remark.
                queryMap.put("remark", keywords);
                queryMap.put("sn", serialNo);
                // Flag 1 is passed with every POST in this class and 0 with every GET; POST calls
                // also pass getRequestParams built from the same map.
                final String requestUrl = HttpParamsUtils.getRequestUrl(1, serverAddress, queryMap);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(queryMap),
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg resp = new JSONMsg();
                                try {
                                    resp.decode(new JSONObject(responseInfo.result));
                                    // Only code 0 goes on to the ID join; any other code ends the
                                    // chain here with the server's code and message and null data.
                                    if (resp.getCode() == 0) {
                                        // Collects the IDs as one comma-separated string, the form
                                        // getRecordData sends as mileage_ids.
                                        StringBuilder builder = new StringBuilder();
                                        JSONArray jsonArray = resp.getJsonArray();
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                // Each entry is appended with a trailing comma, and
                                                // the last comma is removed after the loop: entries
                                                // a1 and b2 give "a1,b2". The length > 0 check above
                                                // guarantees at least one append before deleteCharAt
                                                // runs.
                                                builder.append(jsonArray.getString(i)).append(",");
                                            }
                                            builder.deleteCharAt(builder.length() - 1);
                                            //拿到参数，请求mileage_ids
                                            getRecordData(builder.toString(), callBack);
                                        } else {
                                            // Code 0 with a missing or empty ID array is reported
                                            // exactly like a nonzero code, with state 4 and null
                                            // data, so callers see no records rather than an
                                            // error.
                                            callBack.onResponse(4, 1, resp.getCode(), resp.getMsg(), null);
                                        }
                                    } else {
                                        callBack.onResponse(4, 1, resp.getCode(), resp.getMsg(), null);
                                    }
                                } catch (JSONException e) {
                                    // A reply that is not valid JSON, or whose array holds a value
                                    // getString cannot read, is reported with state 5, code 0 and
                                    // no message.
                                    callBack.onResponse(5, 1, 0, null, null);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // The HTTP library's message string is forwarded as the message,
                                // with code 0.
                                callBack.onResponse(3, 1, 0, msg, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                // Address resolution failed, so no request was sent and the chain ends before
                // getRecordData.
                callBack.onResponse(8, 1, 0, null, null);
            }
        });
    }

    /**
     * 请求单天里程记录列表
     * startTime开始时间  endTime结束时间
     * serialNo设备序列号
     *
     * @param startTime
     * @param endTime
     * @param serialNo
     * @param callBack
     */
    public void getOneDayMileInfo(final String startTime, final String endTime, final String serialNo, final HttpResponseEntityCallBack<List<RecordInfo>> callBack) {
        // Bundled path: no address lookup and no ID step. The local file is parsed straight into
        // RecordInfo items with RecordInfoDayResp, as getRecordData does with a server reply, and
        // startTime, endTime and serialNo are not used.
        if (isExperience) {
            String jsonString = readLocalJson("GOMapRecordListOneDayMileInfoTest.json");
            RecordInfoDayResp jsonMsg = new RecordInfoDayResp();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // The code is preset to 0 before decode, matching getRecordData, so the callback
                // reports 0 unless decode replaces it.
                jsonMsg.setCode(0);
                jsonMsg.decode(jsonObject);
                ArrayList<RecordInfo> recordInfos = jsonMsg.getRecordInfos();
                // State 4 with the second argument 0, the same values getRecordData sends on
                // success, so a listener sees both paths alike.
                callBack.onResponse(4, 0, jsonMsg.getCode(),
                        jsonMsg.getMsg(), recordInfos);
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.onResponse(5, 0, 0, null, null);
            }
        } else {
            // Network path, two requests: this one lists the trips in the time window, then
            // getRecordData fetches their records by the collected UIDs.
            searchAction(InterfaceConfig.GPS_INFO_GET_MILEAGE, new SearchCallBack() {
                @Override
                public void searchActionSuccess(String serverAddress) {
                    Map<String, String> queryMap = new HashMap<String, String>();
                    // Times and the serial number are sent as given, under start_time, end_time
                    // and serial_no.
                    queryMap.put("start_time", startTime);
                    queryMap.put("end_time", endTime);
                    queryMap.put("serial_no", serialNo);
                    final String requestUrl = HttpParamsUtils.getRequestUrl(0, serverAddress, queryMap);
                    http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            JSONMsg resp = new JSONMsg();
                            try {
                                resp.decode(new JSONObject(responseInfo.result));
                                if (resp.getCode() == 0) {
                                    StringBuilder builder = new StringBuilder();
                                    JSONArray jsonArray = resp.getJsonArray();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // getJSONObject and getString throw JSONException when
                                            // an entry is not an object or lacks OTripRecordUID.
                                            // That lands in the catch below, so one bad entry
                                            // turns the whole request into state 5 instead of
                                            // being skipped.
                                            JSONObject oObject = jsonArray.getJSONObject(i);
                                            if (oObject.getString("OTripRecordUID") != null) {
                                                builder.append(oObject.getString("OTripRecordUID")).append(",");
                                            }
                                        }
                                        // Trims the trailing comma left by the loop, giving for
                                        // example "u1,u2" for two trips; the length check above
                                        // means the loop ran at least once.
                                        builder.deleteCharAt(builder.length() - 1);
                                        //拿到参数，请求mileage_ids
                                        getRecordData(builder.toString(), callBack);
                                    } else {
                                        // An empty trip list ends the chain with state 4 and null
                                        // data, so a day without trips never reaches
                                        // getRecordData.
                                        callBack.onResponse(4, 1, resp.getCode(), resp.getMsg(), null);
                                    }
                                } else {
                                    callBack.onResponse(4, 1, resp.getCode(), resp.getMsg(), null);
                                }
                            } catch (JSONException e) {
                                callBack.onResponse(5, 1, 0, null, null);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            callBack.onResponse(3, 1, 0, msg, null);
                        }
                    });
                }

                @Override
                public void searchActionFaile() {
                    callBack.onResponse(8, 1, 0, null, null);
                }

            });
        }
    }

    /**
     * Fetches full records for a comma-joined ID list such as "a1,b2" and parses them with
     * RecordInfoDayResp. It is public on its own and is also the second stage of getKeyMileInfo
     * and getOneDayMileInfo, so its callback values, with 0 as the second argument, are what those
     * callers' listeners receive once the ID step succeeds.
     */
    public void getRecordData(final String mileIds, final HttpResponseEntityCallBack<List<RecordInfo>> callBack) {
        searchAction(InterfaceConfig.MILEAGE_DATA, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String serverAddress) {
                Map<String, String> queryMap = new HashMap<String, String>();
                queryMap.put("mileage_ids", mileIds);
                final String requestUrl = HttpParamsUtils.getRequestUrl(1,
                        serverAddress, queryMap);
                // POST, with getRequestParams built from the same one-entry map; a long ID list
                // goes through here rather than a GET query.
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(queryMap),
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                RecordInfoDayResp jsonMsg = new RecordInfoDayResp();

                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                                    // Preset before decode; the callback reports whatever code
                                    // decode leaves, which stays 0 unless decode replaces it.
                                    jsonMsg.setCode(0);
                                    jsonMsg.decode(jsonObject);
                                    ArrayList<RecordInfo> recordInfos = jsonMsg.getRecordInfos();
                                    // State 4 whatever the server code, so the third argument is
                                    // what tells a server-side error apart from success.
                                    callBack.onResponse(4, 0, jsonMsg.getCode(),
                                            jsonMsg.getMsg(), recordInfos);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callBack.onResponse(5, 0, 0, null, null);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // HTTP failure here reports -1 as the code, while the first stage
                                // of the chain reports 0 for the same kind of failure.
                                callBack.onResponse(
                                        3, 0, -1, msg, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 0, 0, null, null);
            }

        });
    }

    /**
     * 获取近六个月的旅程报告
     *
     * @param serialNo
     * @param callBack
     */
    public void getSixMonthMildInfo(final String serialNo, final HttpResponseEntityCallBack<List<RecordInfo>> callBack) {
        // Bundled six-month summary; serialNo is not used in this branch.
        if (isExperience) {
            JSONMsg resp = new JSONMsg();
            try {
                resp.decode(new JSONObject(readLocalJson("GOMapTripChatSixMonthTest.json")));
                JSONArray jsonArray = resp.getJsonArray();
                // Stays null when the array is missing or empty, so the callback can receive state
                // 4 with null data.
                ArrayList<RecordInfo> record = null;
                if (jsonArray != null && jsonArray.length() > 0) {
                    record = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        RecordInfo data = new RecordInfo();
                        JSONObject object = jsonArray.optJSONObject(i);
                        // optString and optDouble fall back to defaults when a key is missing (0
                        // for the three totals), so a sparse entry still becomes a RecordInfo
                        // instead of throwing.
                        data.setDate(object.optString("date"));
                        data.setTripCount(object.optString("trip_count"));
                        data.setMileResult(object.optDouble("mileage_count", 0));
                        data.setOilResult(object.optDouble("oil_count", 0));
                        data.setDrivetime(object.optDouble("time_total", 0));
                        record.add(data);
                    }
                }
                // The server code is forwarded without being checked: a nonzero code with no array
                // arrives as state 4 with null data.
                callBack.onResponse(4, 0, resp.getCode(), resp.getMsg(), record);
            } catch (JSONException e) {
                callBack.onResponse(5, 0, 0, null, null);
                e.printStackTrace();
            }
        } else {
            // Network path; the parsing below is identical to the bundled branch, so the two loops
            // must change together when a field is added.
            searchAction(InterfaceConfig.MAP_ROUTE_SIX, new SearchCallBack() {
                @Override
                public void searchActionSuccess(String serverAddress) {
                    Map<String, String> queryMap = new HashMap<String, String>();
                    // This endpoint takes the serial under sn, while several others in this class
                    // take serial_no.
                    queryMap.put("sn", serialNo);
                    final String requestUrl = HttpParamsUtils.getRequestUrl(0,
                            serverAddress, queryMap);
                    http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            JSONMsg resp = new JSONMsg();
                            try {
                                resp.decode(new JSONObject(responseInfo.result));
                                JSONArray jsonArray = resp.getJsonArray();
                                // Null unless the reply carries a non-empty array, as in the
                                // bundled branch.
                                ArrayList<RecordInfo> record = null;
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    record = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        RecordInfo data = new RecordInfo();
                                        JSONObject object = jsonArray.optJSONObject(i);
                                        data.setDate(object.optString("date"));
                                        data.setTripCount(object.optString("trip_count"));
                                        data.setMileResult(object.optDouble("mileage_count", 0));
                                        data.setOilResult(object.optDouble("oil_count", 0));
                                        data.setDrivetime(object.optDouble("time_total", 0));
                                        record.add(data);
                                    }
                                }
                                callBack.onResponse(4, 0, resp.getCode(), resp.getMsg(), record);
                            } catch (JSONException e) {
                                callBack.onResponse(5, 0, 0, null, null);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // HTTP failure reports -1 as the code and null data.
                            callBack.onResponse(3, 0, -1, msg, null);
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

    /**
     * One month's trip summary for a device; both branches leave all parsing to
     * RecordInfoMonthResp and forward its code, message and list unchanged.
     */
    public void getSingleMonthInfo(final String serialNo, final String time, final HttpResponseEntityCallBack<List<RecordInfo>> callBack) {
        if (isExperience) {
            // serialNo and time are not used when reading the bundled file.
            String jsonString = readLocalJson("GOMapRecordListSingleMonthInfoTest.json");
            RecordInfoMonthResp resp = new RecordInfoMonthResp();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                resp.decode(jsonObject);

                ArrayList<RecordInfo> recordInfos = resp.getRecordInfos();
                callBack.onResponse(4, 0, resp.getCode(), resp.getMsg(),
                        recordInfos);
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.onResponse(5, 0, 0,
                        null, null);
            }
        } else {
            searchAction(InterfaceConfig.MAP_ROUTE_MONTH, new SearchCallBack() {
                @Override
                public void searchActionSuccess(String serverAddress) {
                    Map<String, String> queryMap = new HashMap<String, String>();
                    queryMap.put("sn", serialNo);
                    // The month value is sent exactly as the caller formatted it.
                    queryMap.put("month", time);
                    final String requestUrl = HttpParamsUtils.getRequestUrl(0,
                            serverAddress, queryMap);
                    http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            RecordInfoMonthResp resp = new RecordInfoMonthResp();

                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                resp.decode(jsonObject);

                                ArrayList<RecordInfo> recordInfos = resp.getRecordInfos();
                                // State 4 with whatever list RecordInfoMonthResp produced, which
                                // may be null or empty; the server code is not checked here.
                                callBack.onResponse(4, 0, resp.getCode(), resp.getMsg(),
                                        recordInfos);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.onResponse(5, 0, 0,
                                        null, null);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            callBack.onResponse(3, 0, -1, msg, null);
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

    /**
     * 历史回放
     *
     * @param serialNo
     * @param tripId
     * @param callBack
     */
    public void getHistoryPlayInfo(final String serialNo, final String tripId, final HttpResponseEntityCallBack<RecordPlayList> callBack) {
        // Builds a playback bundle for one trip from a single request: the GPS track, sampled
        // readings and alarms, each optional in the reply.
        searchAction(InterfaceConfig.GET_ROUTE_BLACK_PLAY, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String serverAddress) {
                Map<String, String> queryMap = new HashMap<String, String>();
                queryMap.put("serial_no", serialNo);
                // The trip ID is sent as mileage_id, the same key hideOrDeleteTrip uses.
                queryMap.put("mileage_id", tripId);
                final String requestUrl = HttpParamsUtils.getRequestUrl(0, serverAddress, queryMap);

                http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg resp = new JSONMsg();
                        try {
                            resp.decode(new JSONObject(responseInfo.result));
                            JSONObject object = resp.getJsonObject();
                            // Left null when the reply has no data object; the callback still
                            // receives state 4 with null data.
                            RecordPlayList routePlay = null;
                            if (object != null) {
                                routePlay = new RecordPlayList();
                                // Each list is optional; a missing or empty one leaves the
                                // matching RecordPlayList field unset rather than set to an empty
                                // list.
                                JSONArray gpsArray = object.optJSONArray("gps_list");
                                JSONArray dataArray = object.optJSONArray("data_list");
                                JSONArray alarmArray = object.optJSONArray("alarm_list");

                                //gps_list轨迹处理
                                if (gpsArray != null && gpsArray.length() != 0) {
                                    List<RecordPlayGps> listGps = new ArrayList<RecordPlayGps>();
                                    for (int i = 0; i < gpsArray.length(); i++) {
                                        JSONObject object2 = gpsArray.optJSONObject(i);
                                        RecordPlayGps gps = new RecordPlayGps();
                                        // Points whose latitude or longitude is exactly 0,
                                        // including points where the key is missing and optDouble
                                        // falls back to 0, are dropped before anything is set.
                                        if (object2.optDouble("lat", 0) == 0 || object2.optDouble("lon", 0) == 0) {
                                            continue;
                                        }
                                        gps.setLat(object2.optDouble("lat", 0));
                                        gps.setLon(object2.optDouble("lon", 0));
                                        gps.setTime(object2.optString("time"));
                                        // No default is given, so a missing direction yields NaN
                                        // from optDouble.
                                        gps.setDirection(object2.optDouble("direction"));
                                        // Called after lat and lon are set, the same order
                                        // getHistoryPosition uses.
                                        gps.setPoint();
                                        listGps.add(gps);
                                    }
                                    // Stored even when every point was dropped, so the track can
                                    // be an empty list.
                                    routePlay.setRoutePlayGps(listGps);
                                }
                                //data_list值处理
                                if (dataArray != null && dataArray.length() != 0) {
                                    List<RecordPlay> listData = new ArrayList<RecordPlay>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        // One RecordPlay per data_list entry, filled from up to
                                        // three keyed sub-objects whose values and times are
                                        // copied as strings.
                                        RecordPlay play = new RecordPlay();
                                        JSONObject object3 = dataArray.optJSONObject(i);
                                        if (object3.has("00000305")) {
                                            JSONObject water = object3.optJSONObject("00000305");
                                            play.setWaterValue(water.optString("value"));
                                            // Each of the three blocks overwrites time, so the
                                            // last key present wins: with 00000305 and 0000030B
                                            // both present the time comes from 0000030B, and with
                                            // 00000300 present it comes from 00000300.
                                            play.setTime(water.optString("time"));

                                        }
                                        //车速
                                        if (object3.has("0000030B")) {
                                            JSONObject speed = object3.optJSONObject("0000030B");
                                            play.setCarSpeedValue(speed.optString("value"));
                                            play.setTime(speed.optString("time"));

                                        }
                                        //转速
                                        if (object3.has("00000300")) {
                                            JSONObject rotate = object3.optJSONObject("00000300");
                                            play.setRoateSpeedValue(rotate.optString("value"));
                                            play.setTime(rotate.optString("time"));

                                        }
                                        // An entry without a car-speed value is dropped, even if
                                        // it carried the other two readings.
                                        if (!StringUtils.isEmpty(play.getCarSpeedValue())) {
                                            listData.add(play);
                                        }
                                    }
                                    routePlay.setRoutePlay(listData);
                                    //alarm_list处理
                                    if (alarmArray != null && alarmArray.length() != 0) {
                                        List<RecordPlay> ararList = new ArrayList<RecordPlay>();
                                        for (int i = 0; i < alarmArray.length(); i++) {
                                            JSONObject object3 = alarmArray.optJSONObject(i);
                                            RecordPlay play = new RecordPlay();
                                            // alarm_id and date are read with getString, so an
                                            // alarm missing either one throws and the whole
                                            // playback is reported as state 5.
                                            play.setName(object3.getString("alarm_id"));
                                            //日期为格式化字符串时转换为秒级时间戳
                                            if (object3.getString("date").contains("-")) {
                                                play.setTime(DateUtil.getSecondByTimeStr(
                                                        object3.getString("date"), "yyyy-MM-dd HH:mm:ss") + "");
                                            } else {
                                                play.setTime(object3.getString("date"));
                                            }
                                            ararList.add(play);
                                        }
                                        routePlay.setAlarm(ararList);
                                    }

                                }
                            }
                            // Success passes 1 as the second argument.
                            callBack.onResponse(4, 1, resp.getCode(), resp.getMsg(), routePlay);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure here passes 0 as the second argument and 1 as the
                            // code, unlike the 0 code other methods report for the same case.
                            callBack.onResponse(5, 0, 1, null, null);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // HTTP failure reports -1 as the code and keeps 1 as the second argument.
                        callBack.onResponse(3, 1, -1, msg, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 1, 0, null, null);
            }
        });
    }


    /**
     * 一段行程内的数据流
     *
     * @param serialNo
     * @param startTime
     * @param endTime
     * @param typeId
     * @param callBack
     */
    public void getDataStream(final String serialNo, final String startTime, final String endTime, final String typeId, final HttpResponseEntityCallBack<List<RecordSingle>> callBack) {
        // Fetches one reading's samples over a time window; data_id selects the reading, and the
        // same ID, parsed as hex, comes back as the second callback argument.
        searchAction(InterfaceConfig.GET_ROUTE_SINGLE_DF, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String serverAddress) {
                Map<String, String> queryMap = new HashMap<String, String>();
                queryMap.put("serial_no", serialNo);
                queryMap.put("s_time", startTime);
                queryMap.put("e_time", endTime);
                queryMap.put("data_id", typeId);
                final String requestUrl = HttpParamsUtils.getRequestUrl(0, serverAddress, queryMap);
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg resp = new JSONMsg();
                        try {
                            resp.decode(new JSONObject(responseInfo.result));
                            JSONArray jsonArray = resp.getJsonArray();
                            ArrayList<RecordSingle> data = null;
                            if (jsonArray != null && jsonArray.length() > 0) {
                                data = new ArrayList<RecordSingle>();
                                final int lengnt = jsonArray.length();

                                for (int i = 0; i < lengnt; i++) {
                                    RecordSingle single = new RecordSingle();
                                    JSONObject object = jsonArray.optJSONObject(i);
                                    // Both values are read with optInt, which defaults to 0 and
                                    // truncates a fractional number: 12.7 is stored as 12.
                                    single.setTime(object.optInt("t"));
                                    single.setValue(object.optInt("v"));
                                    data.add(single);
                                }
                            }
                            // typeId is parsed as hexadecimal: "0000030B" gives 779 and "00000300"
                            // gives 768. A typeId that is not valid hex makes parseInt throw
                            // NumberFormatException, which this JSONException catch does not
                            // handle.
                            callBack.onResponse(4, Integer.parseInt(typeId, 16), resp.getCode(),
                                    resp.getMsg(), data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onResponse(5, Integer.parseInt(typeId, 16), 0, null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The failure paths pass 0 rather than the parsed ID as the second
                        // argument.
                        callBack.onResponse(3, 0, -1, msg, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 0, 0, null, null);
            }
        });
    }


    /**
     * Local-data overload with no flag check and no request; it answers at once from a bundled
     * file chosen by typeId, with the same parsing and callback values as the network version.
     */
    public void getDataStream(final String typeId, final HttpResponseEntityCallBack<List<RecordSingle>> callBack) {

        String dataResult = "";

        // Only these three IDs map to files; "00000015" gives 21 as the second callback argument.
        // Any other ID reaches the JSON parser with dataResult still at its initial value.
        switch (typeId) {
            case "00000300":
                dataResult = readLocalJson("GOMapRecordIdleTest.json");
                break;
            case "0000030B":
                dataResult = readLocalJson("GOMapRecordSmoothTest.json");
                break;
            case "00000015":
                dataResult = readLocalJson("GOMapRecordBreakTest.json");
                break;
            default:
                break;
        }
        JSONMsg resp = new JSONMsg();
        try {
            resp.decode(new JSONObject(dataResult));
            JSONArray jsonArray = resp.getJsonArray();
            ArrayList<RecordSingle> data = null;
            if (jsonArray != null && jsonArray.length() > 0) {
                data = new ArrayList<RecordSingle>();
                final int lengnt = jsonArray.length();

                for (int i = 0; i < lengnt; i++) {
                    RecordSingle single = new RecordSingle();
                    JSONObject object = jsonArray.optJSONObject(i);
                    single.setTime(object.optInt("t"));
                    single.setValue(object.optInt("v"));
                    data.add(single);
                }
            }
            // The same hex parse as the network version, so an ID outside the three cases still
            // has to be valid hex or parseInt throws NumberFormatException.
            callBack.onResponse(4, Integer.parseInt(typeId, 16), resp.getCode(),
                    resp.getMsg(), data);
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.onResponse(5, Integer.parseInt(typeId, 16), 0, null, null);
        }

    }


    /**
     * 一段行程内的驾驶分析数据
     *
     * @param serialNo
     * @param startTime
     * @param endTime
     * @param callBack
     */
    public void getDriverScore(final String serialNo, final String startTime, final String endTime, final HttpResponseEntityCallBack<RecordDriverList> callBack) {
        // Bundled driving analysis; serialNo and the time window are not used in this branch.
        if (isExperience) {
            RecordDriverListResp resp = new RecordDriverListResp();
            try {
                JSONObject jsonObject = new JSONObject(readLocalJson("GOMapRecordDriverScoreTest.json"));
                // All parsing is left to RecordDriverListResp; the driver list it returns may be
                // null and is forwarded as is.
                resp.decode(jsonObject);
                RecordDriverList driver = resp.getRecordDriverList();
                callBack.onResponse(4, 0, resp.getCode(), resp.getMsg(), driver);
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.onResponse(5, 0, 0,
                        null, null);
            }
        } else {
            searchAction(InterfaceConfig.GET_ROUTE_SINGLE_DRIVE, new SearchCallBack() {
                @Override
                public void searchActionSuccess(String serverAddress) {
                    Map<String, String> queryMap = new HashMap<String, String>();
                    queryMap.put("serial_no", serialNo);
                    queryMap.put("s_time", startTime);
                    queryMap.put("e_time", endTime);
                    // The score flag is always sent as "1"; callers cannot turn it off.
                    queryMap.put("score", "1");
                    final String requestUrl = HttpParamsUtils.getRequestUrl(0, serverAddress, queryMap);
                    http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            RecordDriverListResp resp = new RecordDriverListResp();
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                resp.decode(jsonObject);
                                RecordDriverList driver = resp.getRecordDriverList();
                                callBack.onResponse(4, 0, resp.getCode(), resp.getMsg(), driver);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.onResponse(5, 0, 0,
                                        null, null);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // HTTP failure reports -1 as the code and null data.
                            callBack.onResponse(3, 0, -1, msg, null);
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


    /**
     * 平均油耗（本地测试数据）
     *
     * @param callBack
     */
    public void getOilThirty(HttpResponseEntityCallBack<HashMap<String, Object>> callBack) {
        // Local-only, with no flag check: parses bundled average-fuel data into a map and answers
        // at once.
        JSONMsg resp = new JSONMsg();
        try {
            resp.decode(new JSONObject(readLocalJson("GOMapRecordavgOilTest.json")));
            JSONObject jsonObject = resp.getJsonObject();
            HashMap<String, Object> data = null;
            if (jsonObject != null) {
                data = new HashMap<String, Object>();
                // optDouble without a default yields NaN when the key is missing, and that NaN is
                // what goes into the map.
                double navOil = jsonObject.optDouble("whole_oil_avg");
                double perOil = jsonObject.optDouble("oil_avg");
                // The map holds at most three keys: whole_oil_avg and oil_avg whenever the data
                // object exists, and data only when lately_trips is non-empty.
                data.put("whole_oil_avg", navOil);
                data.put("oil_avg", perOil);
                JSONArray array = jsonObject.optJSONArray("lately_trips");
                if (array != null && array.length() > 0) {
                    ArrayList<Double> dataD = new ArrayList<Double>();
                    for (int i = 0; i < array.length(); i++) {
                        // A non-numeric element becomes NaN in the list rather than being skipped.
                        dataD.add(array.optDouble(i));
                    }
                    data.put("data", dataD);
                }
            }
            callBack.onResponse(4, 0, resp.getCode(), resp.getMsg(), data);
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.onResponse(5, 0, 0,
                    null, null);
        }

    }

    /**
     * Network counterpart of the method above, with identical parsing; the two must change
     * together if a key is renamed.
     */
    public void getOilThirty(final String serialNo, final String startTime, final HttpResponseEntityCallBack<HashMap<String, Object>> callBack) {
        searchAction(InterfaceConfig.GET_ROUTE_SINGLE_OIL, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String serverAddress) {
                Map<String, String> queryMap = new HashMap<String, String>();
                queryMap.put("serial_no", serialNo);
                // Only the start time is sent; the endpoint decides the range from it.
                queryMap.put("s_time", startTime);
                final String requestUrl = HttpParamsUtils.getRequestUrl(0, serverAddress, queryMap);
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg resp = new JSONMsg();
                        try {
                            resp.decode(new JSONObject(responseInfo.result));
                            JSONObject jsonObject = resp.getJsonObject();
                            HashMap<String, Object> data = null;
                            if (jsonObject != null) {
                                data = new HashMap<String, Object>();
                                double navOil = jsonObject.optDouble("whole_oil_avg");
                                double perOil = jsonObject.optDouble("oil_avg");
                                data.put("whole_oil_avg", navOil);
                                data.put("oil_avg", perOil);
                                JSONArray array = jsonObject.optJSONArray("lately_trips");
                                if (array != null && array.length() > 0) {
                                    ArrayList<Double> dataD = new ArrayList<Double>();
                                    for (int i = 0; i < array.length(); i++) {
                                        dataD.add(array.optDouble(i));
                                    }
                                    data.put("data", dataD);
                                }
                            }
                            // State 4 with a null map when the reply has no data object.
                            callBack.onResponse(4, 0, resp.getCode(), resp.getMsg(), data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onResponse(5, 0, 0, null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0, -1, msg, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 0, 0, null, null);
            }

        });
    }

    /**
     * Fetches raw position records for a period and turns them into RecordPlayGps points.
     */
    public void getHistoryPosition(final String serialNo, final String date, final String startTime, final String endTime, final HttpResponseEntityCallBack<List<RecordPlayGps>> callBack) {
        if (isExperience) {
            JSONMsg resp = new JSONMsg();
            try {
                // Bundled path; serialNo, date, startTime and endTime are not used.
                resp.decode(new JSONObject(readLocalJson("GOMapRecordMapHistoryPositionTest.json")));
                JSONArray jsonArray = resp.getJsonArray();
                ArrayList<RecordPlayGps> gpsList = null;
                if (jsonArray != null && jsonArray.length() > 0) {
                    gpsList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws for an entry that is not an object, so one bad
                        // entry makes the whole list state 5.
                        JSONObject object = jsonArray.getJSONObject(i);
                        RecordPlayGps gps = new RecordPlayGps();

                        // The keys are capitalised here, and a missing one defaults to 0. Unlike
                        // getHistoryPlayInfo, points at 0 are kept, so the list can contain zero
                        // coordinates.
                        gps.setLat(object.optDouble("Latitude", 0));
                        gps.setLon(object.optDouble("Longitude", 0));
                        gps.setPoint();
                        gpsList.add(gps);
                    }
                }

                callBack.onResponse(4, 0, resp.getCode(), resp.getMsg(), gpsList);
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.onResponse(5, 0, 0,
                        null, null);
            }
        } else {
            searchAction(InterfaceConfig.GPS_INFO_GET_HISITORY_POSITION_RECORD, new SearchCallBack() {
                @Override
                public void searchActionSuccess(String serverAddress) {
                    Map<String, String> queryMap = new HashMap<String, String>();
                    // This endpoint takes the date as queryDate and the times in camelCase, unlike
                    // the snake_case keys of the other calls.
                    queryMap.put("queryDate", date);
                    queryMap.put("startTime", startTime);
                    queryMap.put("endTime", endTime);
                    queryMap.put("serial_no", serialNo);
                    final String requestUrl = HttpParamsUtils.getRequestUrl(0, serverAddress, queryMap);
                    http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            JSONMsg resp = new JSONMsg();
                            try {
                                resp.decode(new JSONObject(responseInfo.result));
                                JSONArray jsonArray = resp.getJsonArray();
                                ArrayList<RecordPlayGps> gpsList = null;
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    gpsList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Same per-point parsing as the bundled branch above,
                                        // including keeping zero coordinates.
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        RecordPlayGps gps = new RecordPlayGps();

                                        gps.setLat(object.optDouble("Latitude", 0));
                                        gps.setLon(object.optDouble("Longitude", 0));
                                        gps.setPoint();
                                        gpsList.add(gps);
                                    }
                                }

                                callBack.onResponse(4, 0, resp.getCode(), resp.getMsg(), gpsList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.onResponse(5, 0, 0,
                                        null, null);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            callBack.onResponse(3, 0, -1, msg, null);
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

    /**
     * 获取测试数据
     *
     * @param type
     */
    public String getTripReportExperience(int type) {
        // The type numbering matches getTripReport: 0 time, 1 mile, 2 speed, 3 scope, 4 oil, 5
        // behavior. It returns the raw file text without parsing and without a callback, and any
        // other type returns the initial string unchanged.
        String tripReport = "";
        switch (type) {
            case 0:
                tripReport = readLocalJson("GOMapTripReportTimeTest.json");
                break;
            case 1:
                tripReport = readLocalJson("GOMapTripReportMileTest.json");
                break;
            case 2:
                tripReport = readLocalJson("GOMapTripReportSpeedTest.json");
                break;
            case 3:
                tripReport = readLocalJson("GOMapTripReportScopeTest.json");
                break;
            case 4:
                tripReport = readLocalJson("GOMapTripReportOilTest.json");
                break;
            case 5:
                tripReport = readLocalJson("GOMapTripReportBehaviorTest.json");
                break;

            default:
                break;
        }

        return tripReport;
    }

    /**
     * 旅程报告
     *
     * @param type
     * @param serialNo
     * @param date
     * @param callBack
     */
    public void getTripReport(final int type, final String serialNo, final String date, final HttpResponseEntityCallBack<String> callBack) {
        // A type outside 0 to 5 leaves action null, and null is what searchAction receives.
        String action = null;
        switch (type) {
            case 0:
                action = InterfaceConfig.GET_TRIP_REPORT_TIME;
                break;
            case 1:
                action = InterfaceConfig.GET_TRIP_REPORT_MILE;
                break;
            case 2:
                action = InterfaceConfig.GET_TRIP_REPORT_SPEED;
                break;
            case 3:
                action = InterfaceConfig.GET_TRIP_REPORT_SCOPE;
                break;
            case 4:
                action = InterfaceConfig.GET_TRIP_REPORT_OIL;
                break;
            case 5:
                action = InterfaceConfig.GET_TRIP_REPORT_BEHAVIOR;
                break;

            default:
                break;
        }
        searchAction(action, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String serverAddress) {
                Map<String, String> queryMap = new HashMap<String, String>();
                // Every report type sends the same two parameters; only the endpoint key differs.
                queryMap.put("serial_no", serialNo);
                queryMap.put("date", date);
                String rerUrl = HttpParamsUtils.getRequestUrl(0, serverAddress, queryMap);
                http.send(context, HttpRequest.HttpMethod.GET, rerUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        // Stays null unless the code is 0 and a data object exists; the report is
                        // passed on as the object's JSON text for the caller to parse.
                        String result = null;
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            if (jsonMsg.getCode() == 0 && jsonMsg.getJsonObject() != null) {
                                // The state is stored on jsonMsg so the finally block can report
                                // it: 4 for usable data, 3 for a nonzero code or a missing object,
                                // 5 for a parse failure.
                                jsonMsg.setStateCode(4);
                                result = jsonMsg.getJsonObject().toString();
                            } else {
                                jsonMsg.setStateCode(3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonMsg.setStateCode(5);
                        } finally {
                            // The finally block guarantees one callback per reply, including after
                            // a parse failure, where the code and message are whatever jsonMsg
                            // held when decoding stopped.
                            callBack.onResponse(jsonMsg.getStateCode(), 0, jsonMsg.getCode(), jsonMsg.getMsg(), result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Both failure paths report 3 with -1 for the second argument and the
                        // code, so in this method an address lookup failure also shows as 3 rather
                        // than 8.
                        callBack.onResponse(3, -1, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(3, -1, -1, null, null);
            }
        });
    }

    /**
     * Fire and forget: there is no callback. The reply code is read and discarded, and HTTP or
     * address failures are ignored.
     */
    public void upDateLocation(final double lon, final double lat) {
        searchAction(InterfaceConfig.UPDATA_LOCATION, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String serverAddress) {
                Map<String, String> queryMap = new HashMap<String, String>();
                // The doubles become text by string concatenation: 113.9 becomes "113.9", but
                // Double.toString switches to scientific form below 0.001, so 0.0001 becomes
                // "1.0E-4".
                queryMap.put("lon", lon + "");
                queryMap.put("lat", lat + "");

                final String requestUrl = HttpParamsUtils.getRequestUrl(1,
                        serverAddress, queryMap);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(queryMap),
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg resp = new JSONMsg();
                                try {
                                    resp.decode(new JSONObject(responseInfo.result));
                                    resp.getCode();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {

                            }
                        });
            }

            @Override
            public void searchActionFaile() {
            }
        });
    }

    /**
     * Fetches a group's daily trip figures for a month by POST, returning one RecordInfo per day.
     */
    public void getGroupChart(final String gid, final String month, final HttpResponseEntityCallBack<List<RecordInfo>> callBack) {
        searchAction(InterfaceConfig.GROUP_TRIP_CHART, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String serverAddress) {
                Map<String, String> queryMap = new HashMap<String, String>();
                queryMap.put("gid", gid);
                queryMap.put("month", month);

                final String requestUrl = HttpParamsUtils.getRequestUrl(1,
                        serverAddress, queryMap);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(queryMap),
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg resp = new JSONMsg();
                                try {
                                    resp.decode(new JSONObject(responseInfo.result));
                                    JSONArray array = resp.getJsonArray();
                                    List<RecordInfo> infos = null;
                                    if (array != null && array.length() > 0) {
                                        infos = new ArrayList<RecordInfo>();
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject object = array.optJSONObject(i);
                                            RecordInfo info = new RecordInfo();
                                            // day is required through getString, so an entry
                                            // without it makes the whole reply state 5. time, trip
                                            // and speed are optional, and a missing one leaves
                                            // that RecordInfo field at its own default.
                                            info.setDate(object.getString("day"));

                                            if (object.has("time"))
                                                info.setDrivetime(object.optDouble("time", 0));
                                            if (object.has("trip"))
                                                info.setMileResult(object.optDouble("trip", 0));
                                            if (object.has("speed"))
                                                info.setAvgSpeed(object.optDouble("speed", 0));
                                            infos.add(info);
                                        }
                                    }
                                    // The server code is not checked; a nonzero code with no array
                                    // arrives as state 4 with null data.
                                    callBack.onResponse(4, 0,
                                            resp.getCode(), resp.getMsg(), infos);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callBack.onResponse(5, 0, 0,
                                            null, null);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                callBack.onResponse(3, 0, -1, msg, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 0, 0, null, null);
            }

        });
    }

    /**
     * Shares one trip to a group; the only payload returned is the server code as a string, so
     * code 0 arrives as "0".
     */
    public void shareMileGroup(final String groupId, final String tripId, final HttpResponseEntityCallBack<String> callBack) {
        searchAction(InterfaceConfig.SHARE_TRIP_TO_GROUP, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String serverAddress) {
                Map<String, String> queryMap = new HashMap<String, String>();
                queryMap.put("gid", groupId);
                queryMap.put("trip_id", tripId);

                final String requestUrl = HttpParamsUtils.getRequestUrl(1,
                        serverAddress, queryMap);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(queryMap),
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg resp = new JSONMsg();
                                try {
                                    resp.decode(new JSONObject(responseInfo.result));
                                    int data = resp.getCode();
                                    callBack.onResponse(4, 0,
                                            resp.getCode(), resp.getMsg(), data + "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callBack.onResponse(5, 0, 0,
                                            null, null);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // HTTP failure here passes the library's exception code, not -1,
                                // as the code.
                                callBack.onResponse(3, 0,
                                        error.getExceptionCode(), msg, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 0, 0, null, null);
            }
        });
    }

    /**
     * type is sent as hide and is also parsed as a decimal int for the second argument of every
     * callback. It must be an integer string such as "1", otherwise parseInt throws
     * NumberFormatException, including in the failure paths.
     */
    public void hideOrDeleteTrip(final String serialNo, final String tripId, final String type, final HttpResponseEntityCallBack<String> callBack) {
        searchAction(InterfaceConfig.MAP_DELETE_ROUTE, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String serverAddress) {
                Map<String, String> queryMap = new HashMap<String, String>();
                queryMap.put("mileage_id", tripId);
                queryMap.put("serial_no", serialNo);
                queryMap.put("hide", type);
                final String requestUrl = HttpParamsUtils.getRequestUrl(0, serverAddress, queryMap);
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg resp = new JSONMsg();
                        try {
                            resp.decode(new JSONObject(responseInfo.result));
                            int data = resp.getCode();
                            // The returned data is the server code as text, as in shareMileGroup.
                            callBack.onResponse(4, Integer.parseInt(type), resp.getCode(), resp.getMsg(), data + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onResponse(5, Integer.parseInt(type), 0,
                                    null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3,
                                Integer.parseInt(type), 0, msg, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, Integer.parseInt(type), 0, null, null);
            }
        });
    }

    /**
     * Looks up the user linked to a device serial number.
     */
    public void getUserInfo(final String serialNo, final HttpResponseEntityCallBack<UserInfo> callBack) {
        searchAction(InterfaceConfig.GET_USER_INFO_SERINO, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String serverAddress) {
                Map<String, String> queryMap = new HashMap<String, String>();
                queryMap.put("sn", serialNo);
                final String requestUrl = HttpParamsUtils.getRequestUrl(0, serverAddress, queryMap);
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg resp = new JSONMsg();
                        try {
                            resp.decode(new JSONObject(responseInfo.result));
                            JSONObject object = resp.getJsonObject();
                            UserInfo userInfo = null;
                            // A user is built only when the data object exists and the code is 0;
                            // otherwise the callback gets state 4 with null data.
                            if (object != null && resp.getCode() == 0) {
                                userInfo = new UserInfo();
                                // All three fields use getString, so a reply missing any of them
                                // is reported as state 5 with no user.
                                userInfo.setUser_id(object.getString("user_id"));
                                userInfo.setNick_name(object.getString("nick_name"));
                                userInfo.setUser_name(object.getString("user_name"));
                            }
                            callBack.onResponse(4, 0, resp.getCode(), resp.getMsg(), userInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onResponse(5, 0, 0,
                                    null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3,
                                0, 0, msg, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 0, 0, null, null);
            }
        });

    }

    /**
     * Stores a remark on a trip by POST; the remark text is sent under remark with the trip ID
     * under m_id.
     */
    public void setTripRemark(final String tripId, final String remark, final HttpResponseEntityCallBack<String> callBack) {
        String key = InterfaceConfig.TRIP_REMARK_ADD;
        searchAction(key, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String serverAddress) {
                Map<String, String> queryMap = new HashMap<String, String>();
                queryMap.put("m_id", tripId);
                queryMap.put("remark", remark);
                final String requestUrl = HttpParamsUtils.getRequestUrl(1,
                        serverAddress, queryMap);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(queryMap),
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg resp = new JSONMsg();
                                try {
                                    resp.decode(new JSONObject(responseInfo.result));
                                    // The data field from JSONMsg is forwarded as a string without
                                    // further parsing.
                                    String object = resp.getData();
                                    callBack.onResponse(4, 0, resp.getCode(), resp.getMsg(), object);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A parse failure is still reported with state 4, carrying
                                    // whatever code and message resp held and null data.
                                    callBack.onResponse(4, 0, resp.getCode(), resp.getMsg(), null);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // HTTP failure passes the library's exception code as the code.
                                callBack.onResponse(3, 0, error.getExceptionCode(), msg, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 0, 0, null, null);
            }
        });
    }

    /**
     * month decides both the endpoint and the time parameter. A non-null month selects the month
     * endpoint and is sent as month; a null month keeps the default endpoint and sends since_time
     * instead. type, page and size go out as decimal strings, and type comes back as the second
     * argument of every callback.
     */
    public void getGroupRank(final String groupId, final String since_time, final int type, final String month, final int page, final int size, final HttpResponseEntityCallBack<List<RankInfo>> callBack) {
        String key = InterfaceConfig.CAR_GROUP_TRIP_RANK;
        if (month != null)
            key = InterfaceConfig.CAR_GROUP_TRIP_RANK_MONTH;

        searchAction(key, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String serverAddress) {
                Map<String, String> queryMap = new HashMap<String, String>();
                queryMap.put("gid", groupId);
                queryMap.put("type", type + "");
                if (month != null)
                    queryMap.put("month", month);
                else
                    queryMap.put("since_time", since_time);
                queryMap.put("page", page + "");
                queryMap.put("size", size + "");
                final String requestUrl = HttpParamsUtils.getRequestUrl(1,
                        serverAddress, queryMap);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(queryMap),
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg resp = new JSONMsg();
                                List<RankInfo> list = null;
                                try {
                                    resp.decode(new JSONObject(responseInfo.result));
                                    JSONObject object = resp.getJsonObject();
                                    if (object != null) {
                                        JSONArray array = object.optJSONArray("info");
                                        if (array != null && array.length() > 0) {
                                            list = new ArrayList<RankInfo>();
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject item = array.getJSONObject(i);
                                                RankInfo info = new RankInfo();
                                                // page_count is read from the outer object, not the
                                                // item, so every RankInfo in one reply carries the
                                                // same page count.
                                                info.setPagerCount(object.optInt("page_count", 0));
                                                if (item.has("face_thumb"))
                                                    info.setThumb(item.optString("face_thumb"));
                                                if (item.has("nick_name"))
                                                    info.setNick_name(item.optString("nick_name"));
                                                info.setUser_id(item.optString("user_id"));
                                                info.setRank(item.optString("rank"));
                                                info.setData(item.optString("data"));
                                                info.setCar_pic(item.optString("car_logo"));
                                                if (item.has("car_num"))
                                                    info.setCarNum(item.optString("car_num", ""));
                                                // car_series_name is read with getString: an item
                                                // without it throws, and the catch then reports a
                                                // null list even if earlier items parsed.
                                                info.setAuto_code(item.getString("car_series_name"));
                                                list.add(info);
                                            }
                                        }
                                    }
                                    callBack.onResponse(4, type,
                                            resp.getCode(), resp.getMsg(), list);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A parse failure is reported with state 4 and a null list,
                                    // with the code and message decode reached, rather than with
                                    // 5.
                                    callBack.onResponse(4, type, resp.getCode(), resp.getMsg(), null);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                callBack.onResponse(3, type, error.getExceptionCode(), msg, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, type, 0, null, null);
            }
        });
    }

    /**
     * 历史旅程排行榜
     *
     * @param serialNo
     * @param dateType
     * @param queryType
     * @param rankDate
     * @param callBack
     */
    public void getRankData(final String serialNo, final String dateType, final String queryType, final String rankDate, final HttpResponseEntityCallBack<List<RankInfo>> callBack) {
        // Fetches a history ranking list, dropping entries whose value is empty or zero.
        searchAction(InterfaceConfig.GET_RANK_DATA, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String serverAddress) {
                Map<String, String> queryMap = new HashMap<String, String>();
                queryMap.put("type", dateType);
                queryMap.put("data_type", queryType);
                queryMap.put("rank_date", rankDate);
                // The raw offset in milliseconds is divided down to whole hours, truncating: UTC+8
                // gives 28,800,000 ms, then 8, then "+8"; UTC-5 gives "-5"; UTC+5:30 gives 5, then
                // "+5"; UTC gives "0" with no sign. The raw offset leaves daylight saving out.
                int timeZone = TimeZone.getDefault().getRawOffset() / 3600 / 1000;
                queryMap.put("tzone", timeZone > 0 ? "+" + timeZone : timeZone + "");
                // sn is left out when serialNo is null, empty or the literal text "null", or when
                // queryType is "12". The empty statement is the branch that skips it.
                if (serialNo == null || serialNo.equals("") || serialNo.equals("null") || queryType.equals("12"))
                    ;
                else
                    queryMap.put("sn", serialNo);
                final String requestUrl = HttpParamsUtils.getRequestUrl(0, serverAddress, queryMap);
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg resp = new JSONMsg();
                        try {
                            resp.decode(new JSONObject(responseInfo.result));
                            JSONArray jsonA = resp.getJsonArray();
                            List<RankInfo> list = null;
                            if (jsonA != null && jsonA.length() > 0) {
                                list = new ArrayList<RankInfo>();
                                for (int i = 0; i < jsonA.length(); i++) {
                                    JSONObject item = jsonA.getJSONObject(i);
                                    // data is read with getString, so an item without it throws
                                    // and the whole reply is reported as state 5.
                                    String data = item.getString("data");
                                    // Items whose data is empty, "0", "null" or "0.00" are
                                    // dropped; other zero spellings such as "0.0" pass the check
                                    // and are kept.
                                    if (!TextUtils.isEmpty(data) && !data.equals("0") && !data.equals("null") && !data.equals("0.00")) {
                                        RankInfo rankInfo = new RankInfo();
                                        if (item.has("car_pic"))
                                            rankInfo.setCar_pic(item.getString("car_pic"));
                                        if (item.has("is_master"))
                                            rankInfo.setIs_master(item.getString("is_master"));
                                        rankInfo.setData(data);
                                        if (item.has("nick_name"))
                                            rankInfo.setNick_name(item.getString("nick_name"));
                                        // rank is required through getString; every other field is
                                        // copied only when present, so those RankInfo fields keep
                                        // their own defaults otherwise.
                                        rankInfo.setRank(item.getString("rank"));
                                        if (item.has("thumb"))
                                            rankInfo.setThumb(item.getString("thumb"));
                                        if (item.has("auto_code"))
                                            rankInfo.setAuto_code(item.getString("auto_code"));
                                        if (item.has("user_id"))
                                            rankInfo.setUser_id(item.getString("user_id"));

                                        if (item.has("roles"))
                                            rankInfo.setRoles(item.getString("roles"));
                                        if (item.has("hongbao_id"))
                                            rankInfo.setHongbaoId(item.getString("hongbao_id"));
                                        if (item.has("status"))
                                            rankInfo.setStatus(item.optInt("status", 0));
                                        list.add(rankInfo);
                                    }
                                }
                            }
                            // queryType is parsed as a decimal int for the second argument, so
                            // "12" gives 12; the address failure path below passes 1 instead.
                            callBack.onResponse(4, Integer.parseInt(queryType), resp.getCode(), resp.getMsg(), list);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onResponse(5, Integer.parseInt(queryType), 0, null, null);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3,
                                Integer.parseInt(queryType), 0, msg, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 1, 0, null, null);
            }
        });
    }

}
