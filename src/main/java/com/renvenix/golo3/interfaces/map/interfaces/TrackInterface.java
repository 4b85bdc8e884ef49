/*
 * Wraps the track and map web requests behind callback methods. Outside the replay branches, each
 * request method asks searchAction for an endpoint, fills a parameter map, and sends it with the
 * inherited http client: GET with parameters in the URL, or POST with a body. It decodes the JSON
 * reply into a model and reports through the caller's callback: mostly state 4 after a decode, 5
 * on a JSONException, and 3 when the lookup or transport fails. In experience mode, fixed per
 * instance, the history, GPS and status methods read local JSON instead and call back before
 * returning, with counters stepping through the samples until restartExperience rewinds them. The
 * average fuel text fetched by getAvageOilConsumptionData stays on the instance and feeds every
 * later status decode.
 */
package com.renvenix.golo3.interfaces.map.interfaces;

import android.content.Context;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.map.model.ActivityShareTrackInfo;
import com.renvenix.golo3.interfaces.map.model.CarGroupShareTrackUserInfo;
import com.renvenix.golo3.interfaces.map.model.CarMonitorDeal;
import com.renvenix.golo3.interfaces.map.model.TrackGroupUserShareCarInfo;
import com.renvenix.golo3.interfaces.map.model.TrackHistoryInfo;
import com.renvenix.golo3.interfaces.map.model.TrackHistoryInfoResp;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfoResp;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfoResp;
import com.renvenix.golo3.interfaces.map.model.TrackShareCarGroupInfoResp;
import com.renvenix.golo3.interfaces.map.model.TrackShareHistoryInfoResp;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfoResp;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.lidroid.xutils.exception.HttpException;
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
 * Builds on BaseInterface, from which it uses http, context, searchAction and readLocalJson. One
 * instance holds the replay positions, the cached sample lists and the last average fuel text, so
 * callers sharing an instance also share that state and its replay order.
 */
public class TrackInterface extends BaseInterface {
    private static String tag = "TrackInterface";
    /**
     * Copied from ApplicationConfig once, when the class is first loaded, so later changes to the
     * config flag are not seen here.
     */
    private static Boolean isTest = ApplicationConfig.isTest;
    /**
     * Holds the last average fuel value as text. It starts empty and is written only by the
     * success path of getAvageOilConsumptionData, which empties it when the reply lacks avg_oil.
     * Both the live and the replayed status requests pass it into TrackStatusInfoResp.
     */
    private String avgoil = "";
    /**
     * Holds the index of the GPS sample replayed last. -1 means none yet, so the first replay call
     * moves it to 0. It is only incremented while it is below the last index of mGpsList, so it
     * never runs past the end.
     */
    private int experienceCarGpsNum = -1;
    /**
     * Holds the index of the status sample replayed last, with the same rules as the GPS counter:
     * it starts at -1, rises by one per call, stops at the last index, and goes back to -1 in
     * restartExperience.
     */
    private int experienceCarStatusNum = -1;
    /**
     * Holds the GPS replay samples, parsed from the local file on first use and reused after that.
     * null means not loaded yet; restartExperience sets it back to null so the next call parses
     * the file again.
     */
    private List<JSONObject> mGpsList = null;
    /**
     * Holds the status replay samples, built on first use from the local status file and reset to
     * null by restartExperience. The status counter indexes into this list.
     */
    private List<JSONObject> mStatusList = null;
    /**
     * Read from ApplicationConfig when each instance is built. It decides, for the whole life of
     * the instance, whether the three replay-capable methods use local files or the network.
     */
    private boolean isExperience = ApplicationConfig.isEXPERIENCE();
    private Context mContext;

    /**
     * Hands the context to BaseInterface first. Field initializers, including the experience flag,
     * run after that super call and before the rest of this body.
     */
    public TrackInterface(Context context) {
        super(context);
        if (isTest) {
        }
        mContext = context;
    }

    /**
     * @Title: getMycarHistoryTrackData
     * @Description: 获取历史轨迹数据
     * @param serial_no
     * @param callback
     */
    public void getMycarHistoryTrackData(final String serial_no,
            final HttpResponseEntityCallBack<TrackHistoryInfo> callback) {
        // Replay branch. The whole history is one JSON object from a local file, and there is no
        // counter here, so every call returns the same track and calls back before this method
        // returns.
        if (isExperience) {
            String jsonString = readLocalJson("GOMapRealTimeTrajectoryHistoryTest.json");
            final TrackHistoryInfoResp jsonMsg = new TrackHistoryInfoResp();
            try {
                JSONObject carObject = new JSONObject(jsonString);
                // The code is set to 0 before decoding, and the callback later reports whatever
                // getCode returns after decode has run over the local object.
                jsonMsg.setCode(0);
                GoloLog.v(tag, "getMycarTrackGpsData experience:"
                        + experienceCarGpsNum + ":" + carObject.toString());
                jsonMsg.decode(carObject);
                TrackHistoryInfo statusInfo = jsonMsg
                        .getTrackHistoryInfos();
                // The first argument 4 marks a completed decode; the decoded history is passed as
                // the data argument.
                callback.onResponse(
                        4,
                        0,
                        jsonMsg.getCode(),
                        jsonMsg.getMsg(),
                        statusInfo
                        );
            } catch (JSONException e) {
                e.printStackTrace();
                // A local file that is not a valid JSON object lands here and reports state 5 with
                // code 0, a null message and no data.
                callback.onResponse(5, 1, 0, null, null);
            }
        } else {
            // Live path. The request is built only after searchAction succeeds and hands over the
            // URL for the mileage record endpoint; a failed lookup goes straight to
            // searchActionFaile.
            searchAction(InterfaceConfig.GET_MILEAGE_RECORD_WGS,
                    new SearchCallBack() {

                        @Override
                        public void searchActionSuccess(String url) {
                            // Only the serial number is sent, under the key sn. Across this class,
                            // getRequestUrl gets 0 for every GET and 1 for every POST.
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("sn", serial_no);
                            String requestUrl1 = HttpParamsUtils
                                    .getRequestUrl(0, url, params);
                            GoloLog.v(tag, "getMycarHistoryTrackData:"
                                    + requestUrl1);
                            if (context != null) {
                                GoloLog.v(tag, "getMycarHistoryTrackData222:"
                                        + requestUrl1);
                            }
                            // Sends with ApplicationConfig.context, not the instance context. As a
                            // GET, the parameters travel only in the URL built above, with no
                            // separate request body.
                            http.send(
                                    ApplicationConfig.context,
                                    HttpRequest.HttpMethod.GET,
                                    requestUrl1,
                                    new RequestCallBack<String>() {

                                        @Override
                                        public void onSuccess(
                                                ResponseInfo<String> responseInfo) {
                                            String response = responseInfo.result;
                                            GoloLog.v(tag,
                                                    "TrackHistoryInfoResp:"
                                                    + response.toString());
                                            // The model is created before the try so the catch
                                            // below can still report whatever code and message
                                            // decode had set before the JSONException.
                                            TrackHistoryInfoResp jsonMsg = new TrackHistoryInfoResp();
                                            try {
                                                jsonMsg.decode(new JSONObject(
                                                        response));
                                                TrackHistoryInfo statusInfo = jsonMsg
                                                        .getTrackHistoryInfos();
                                                // State 4 is reported whenever decoding finishes,
                                                // even when the server code is non-zero. The server
                                                // code goes in the third argument for the caller to
                                                // check.
                                                callback.onResponse(
                                                        4,
                                                        0,
                                                        jsonMsg.getCode(),
                                                        jsonMsg.getMsg(),
                                                        statusInfo);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // For a parse failure on a live reply, this method
                                                // keeps 0 in the second argument and passes the
                                                // model's code and message. The replay branch above
                                                // uses 1 and 0 instead.
                                                callback.onResponse(
                                                        5,
                                                        0,
                                                        jsonMsg.getCode(),
                                                        jsonMsg.getMsg(), null);
                                            }
                                        }

                                        @Override
                                        public void onFailure(
                                                HttpException error, String msg) {
                                            // Transport failure reports state 3 with code -1.
                                            // Neither the HttpException nor its message is passed
                                            // on to the caller.
                                            callback.onResponse(
                                                    3, 0,
                                                    -1, null, null);
                                        }
                                    });
                        }

                        @Override
                        public void searchActionFaile() {
                            // A failed endpoint lookup reports exactly what a transport failure
                            // does, so the caller cannot tell the two apart.
                            callback.onResponse(3, 0, -1,
                                    null, null);
                        }
                    });

        }
    }

    /**
     * @Title: getMycarShareHistoryTrackData
     * @Description: 获取行程分享历史轨迹数据
     * @param serial_no
     * @param tripsn
     * @param stime
     * @param callback
     */
    public void getMycarShareHistoryTrackData(final String serial_no,
            final String tripsn, final String stime,
            final HttpResponseEntityCallBack<TrackHistoryInfo> callback) {
        // This method has no experience branch: even in experience mode it goes through
        // searchAction and the network.
        searchAction(InterfaceConfig.GET_SHARE_MILEAGE_RECORD_WGS,
                new SearchCallBack() {

                    @Override
                    public void searchActionSuccess(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("sn", serial_no);
                        // stime is required. A null value throws IllegalArgumentException from
                        // inside the lookup callback before any URL is built; String.valueOf on a
                        // non-null String yields the same text.
                        if (stime != null) {
                            params.put("s_time", String.valueOf(stime));
                        } else {
                            throw new IllegalArgumentException(
                                    "stime format error");
                        }
                        params.put("trip_sn", tripsn);
                        String reqUrl = HttpParamsUtils.getRequestUrl(0, url,
                                params);
                        GoloLog.v(tag, "getMycarShareHistoryTrackData:"
                                + reqUrl);
                        http.send(ApplicationConfig.context, HttpRequest.HttpMethod.GET,
                                reqUrl, new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> responseInfo) {
                                        String response = responseInfo.result;
                                        // The response model is built with the trip serial. The
                                        // history is read through getTrackShareHistoryInfos, not
                                        // the plain history getter used by
                                        // getMycarHistoryTrackData.
                                        TrackShareHistoryInfoResp jsonMsg = new TrackShareHistoryInfoResp(
                                                tripsn);
                                        try {
                                            jsonMsg.decode(new JSONObject(
                                                    response));
                                            TrackHistoryInfo shareTrackHistoryInfoList = jsonMsg
                                                    .getTrackShareHistoryInfos();
                                            // As elsewhere, state 4 means the JSON decoded; the
                                            // server code and message are passed through unchanged
                                            // alongside the shared history.
                                            callback.onResponse(4,
                                                    0,
                                                    jsonMsg.getCode(),
                                                    jsonMsg.getMsg(),
                                                    shareTrackHistoryInfoList);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // Unlike the plain history request, a parse failure
                                            // here reports 1 in the second argument, code 0 and a
                                            // null message, without any model values.
                                            callback.onResponse(5, 1, 0, null, null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error,
                                            String msg) {
                                        // Transport and lookup failures here report 3, 1 and code
                                        // 0, not the code -1 used by the history and oil requests.
                                        callback.onResponse(3,
                                                1, 0, null, null);
                                    }
                                });
                    }

                    @Override
                    public void searchActionFaile() {
                        callback.onResponse(3, 1, 0, null,
                                null);
                    }
                });
    }

    /**
     * @Title: getAvageOilConsumptionData
     * @Description: 获取平均油耗数据
     * @param serial_no
     * @param callback
     */
    public void getAvageOilConsumptionData(final String serial_no,
            final HttpResponseEntityCallBack<String> callback) {
        // Fetches the average fuel figure for one serial number. Besides being returned, it is
        // stored in avgoil for later status decodes, so its result changes what
        // getMycarMonitorStatusData produces afterwards.
        searchAction(InterfaceConfig.GET_CAR_AVERAGE_OIL_INFO,
                new SearchCallBack() {

                    @Override
                    public void searchActionSuccess(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("sn", serial_no);
                        String requestUrl1 = HttpParamsUtils
                                .getRequestUrl(0, url, params);
                        GoloLog.v(tag, "getAvageOilConsumptionData:"
                                + requestUrl1);
                        if (context != null) {
                            GoloLog.v(tag, "getAvageOilConsumptionData222:"
                                    + requestUrl1);
                        }
                        http.send(ApplicationConfig.context, HttpRequest.HttpMethod.GET,
                                requestUrl1, new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> responseInfo) {
                                        String response = responseInfo.result;
                                        JSONMsg jsonMsg = new JSONMsg();
                                        try {
                                            jsonMsg.decode(new JSONObject(
                                                    response));
                                            // Only server code 0 touches avgoil. Any other code
                                            // leaves the previous value in place and reports state
                                            // 4 with the server code and null data.
                                            if (jsonMsg.getCode() == 0) {
                                                JSONObject object = jsonMsg
                                                        .getJsonObject();
                                                // A missing payload object or a missing avg_oil key
                                                // resets avgoil to empty rather than keeping an
                                                // older figure. The status model then receives the
                                                // empty text on its next decode.
                                                if (object != null
                                                        && object.has("avg_oil")) {
                                                    avgoil = object.getString("avg_oil");
                                                } else {
                                                    avgoil = "";
                                                }
                                                GoloLog.v(tag,
                                                        "getAvageOilConsumptionData333:"
                                                        + avgoil);
                                                // With code 0 the value just stored is returned, so
                                                // the callback and the field agree until the next
                                                // oil fetch.
                                                callback.onResponse(
                                                        4,
                                                        0,
                                                        jsonMsg.getCode(),
                                                        jsonMsg.getMsg(),
                                                        avgoil);
                                            } else {
                                                callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // A parse failure reports state 5 and leaves avgoil as
                                            // it was before this reply.
                                            callback.onResponse(5, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error,
                                            String msg) {
                                        // Transport failure: state 3, code -1, no data, and avgoil
                                        // unchanged.
                                        callback.onResponse(3, 0, -1, null, null);
                                    }
                                });
                    }

                    @Override
                    public void searchActionFaile() {
                        // Lookup failure: reported the same way as a transport failure, with state
                        // 3 and code -1.
                        callback.onResponse(3, 0, -1, null, null);
                    }
                });
    }

    /**
     * Rewinds both replays. Each counter goes back to -1 and each sample list is dropped, so the
     * next GPS or status call reparses its local file and starts again at the first sample. avgoil
     * and the experience flag are left as they are.
     */
    public void restartExperience() {
        experienceCarGpsNum = -1;
        experienceCarStatusNum = -1;
        if (mGpsList != null) {
            mGpsList.clear();
            mGpsList = null;
        }
        if (mStatusList != null) {
            mStatusList.clear();
            mStatusList = null;
        }
    }

    /**
     * @Title: getMycarTrackGpsData
     * @Description: 获取GPS实时轨迹数据
     * @param serial_no
     * @param callback
     */
    public void getMycarTrackGpsData(final String serial_no,
            final HttpResponseEntityCallBack<TrackRealTimeGpsInfo> callback) {
        if (isExperience) {
            // The local file is read on each call, but its text is parsed only while mGpsList is
            // null.
            String jsonString = readLocalJson("GOMapRealTimeTrajectoryCurrentPositionTest.json");
            final TrackRealTimeGpsInfoResp jsonMsg = new TrackRealTimeGpsInfoResp();
            try {
                // The GPS file must hold a JSON array of objects. An element that is not an object
                // makes getJSONObject throw, which is reported as state 5.
                if (mGpsList == null) {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    mGpsList = new ArrayList<JSONObject>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mGpsList.add(jsonArray.getJSONObject(i));
                    }
                }
                // stay on the last sample once the end is reached
                if (experienceCarGpsNum < mGpsList.size() - 1)
                    experienceCarGpsNum++;
                // The replay always claims server code 0, whatever the sample contains.
                jsonMsg.setCode(0);
                // Worked example with a three-sample file: the counter goes -1 to 0, then 1, then
                // 2, and stays at 2, so calls return samples 0, 1, 2, 2, 2 until
                // restartExperience.
                JSONObject carObject = mGpsList.get(experienceCarGpsNum);
                GoloLog.v(tag, "getMycarTrackGpsData experience:"
                        + experienceCarGpsNum + ":" + carObject.toString());
                // Each call decodes just one sample object, so the caller sees the position
                // advance one step per call, much like polling the live endpoint.
                jsonMsg.decode(carObject);
                TrackRealTimeGpsInfo realTimeGpsInfo = jsonMsg
                        .getTrackRealTimeGpsInfos();
                callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(),
                        realTimeGpsInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure in the replay reports state 5 with 1 in the second argument and
                // code 0.
                callback.onResponse(5, 1, 0, null, null);
            }
        } else {
            // Live GPS request. It names the parameter serial_no, whereas the history and oil
            // requests send the same kind of value as sn.
            searchAction(InterfaceConfig.GET_MONITOR_NEW_RECORD_WGS,
                    new SearchCallBack() {

                        @Override
                        public void searchActionSuccess(String url) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("serial_no", serial_no);
                            String reqUrl = HttpParamsUtils.getRequestUrl(0,
                                    url, params);

                            GoloLog.v(tag, "getMycarTrackGpsData SUCCESS000:"
                                    + reqUrl);
                            http.send(ApplicationConfig.context, HttpRequest.HttpMethod.GET,
                                    reqUrl, new RequestCallBack<String>() {

                                        @Override
                                        public void onSuccess(
                                                ResponseInfo<String> responseInfo) {
                                            String response = responseInfo.result;
                                            // A new model is decoded per reply, separate from the
                                            // replay model built in the experience branch.
                                            final TrackRealTimeGpsInfoResp jsonMsg = new TrackRealTimeGpsInfoResp();
                                            try {
                                                GoloLog.v(tag,
                                                        "getMycarMonitorStatusData SUCCESS\u3000json String:"
                                                        + response);
                                                jsonMsg.decode(new JSONObject(
                                                        response));
                                                TrackRealTimeGpsInfo realTimeGpsInfo = jsonMsg
                                                        .getTrackRealTimeGpsInfos();
                                                // Reports state 4 with the decoded realtime GPS info
                                                // and the server's own code and message.
                                                callback.onResponse(4, 0, jsonMsg.getCode(),
                                                        jsonMsg.getMsg(),
                                                        realTimeGpsInfo);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // Parse failure: state 5, second argument 1, code 0
                                                // and no data.
                                                callback.onResponse(5, 1, 0, null, null);
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            // Transport failure: state 3, second argument 1, code
                                            // 0.
                                            callback.onResponse(3, 1, 0, null, null);
                                        }
                                    });
                        }

                        @Override
                        public void searchActionFaile() {
                            // Lookup failure: the same values as a transport failure.
                            callback.onResponse(3, 1, 0, null, null);
                        }
                    });
        }
    }

    /**
     * @Title: getMycarMonitorStatusData
     * @Description: 获取实时监控状态数据
     * @param serial_no
     * @param isFirstRead
     * @param carDeal
     * @param callback
     */
    public void getMycarMonitorStatusData(final String serial_no,
            final boolean isFirstRead, final CarMonitorDeal carDeal,
            final HttpResponseEntityCallBack<TrackStatusInfo> callback) {
        // Replay branch for status data, built like the GPS replay but with its own counter and
        // list.
        if (isExperience) {
            String jsonString = readLocalJson("GOMapRealTimeTrajectoryDFDataTest.json");
            // The model gets isFirstRead, carDeal and the avgoil value current at this moment; how
            // they shape the decoded status is decided inside the model's decode.
            final TrackStatusInfoResp jsonMsg = new TrackStatusInfoResp(
                    isFirstRead, carDeal, avgoil);
            try {
                // Unlike the GPS replay, the status file is parsed into a JSONArray on every call.
                // Its length bounds the counter, and the cached list is filled from the first
                // parse only.
                JSONArray jsonArray = new JSONArray(jsonString);
                // stay on the last sample once the end is reached
                if (experienceCarStatusNum < jsonArray.length() - 1)
                    experienceCarStatusNum++;
                // optJSONObject stores null for array entries that are not objects, where the GPS
                // replay's getJSONObject throws instead.
                if (mStatusList == null) {
                    mStatusList = new ArrayList<JSONObject>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject mobject = jsonArray.optJSONObject(i);
                        mStatusList.add(mobject);
                    }
                }
                GoloLog.v(tag, "getMycarMonitorStatusData experise:"
                        + jsonArray.length() + ":" + mStatusList.size());
                // The replay always reports server code 0.
                jsonMsg.setCode(0);
                // Worked example with four samples: successive calls read indices 0, 1, 2, 3, 3,
                // and so on. After restartExperience the next call reads index 0 again.
                JSONObject mjson = mStatusList.get(experienceCarStatusNum);
                GoloLog.v(tag, "getMycarMonitorStatusData experise1111:"
                        + mjson.toString());
                jsonMsg.decode(mjson);
                TrackStatusInfo statusInfo = jsonMsg.getTrackStatusInfo();
                // State 4 with the decoded status; the callback runs before this method returns.
                callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(),
                        statusInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse failure in the replay: state 5, second argument 1, code 0.
                callback.onResponse(5, 1, 0, null, null);
            }
        } else {
            // Live status request, keyed by serial_no as in the live GPS request.
            searchAction(InterfaceConfig.DATASTREAM_GETDFDATALISTT,
                    new SearchCallBack() {

                        @Override
                        public void searchActionSuccess(String url) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("serial_no", serial_no);
                            String reqUrl = HttpParamsUtils.getRequestUrl(0,
                                    url, params);
                            GoloLog.v(tag,
                                    "getMycarMonitorStatusData SUCCESS000:"
                                    + reqUrl + ":" + avgoil);
                            http.send(ApplicationConfig.context, HttpRequest.HttpMethod.GET,
                                    reqUrl, new RequestCallBack<String>() {

                                        @Override
                                        public void onSuccess(
                                                ResponseInfo<String> responseInfo) {
                                            String response = responseInfo.result;
                                            GoloLog.v(tag,
                                                    "getMycarMonitorStatusData SUCCESS1111:"
                                                    + isFirstRead + ":"
                                                    + avgoil);
                                            // avgoil is read here, when the reply arrives, not
                                            // when this method was called. An oil fetch that
                                            // finishes before this reply is therefore used even if
                                            // it started later.
                                            final TrackStatusInfoResp jsonMsg = new TrackStatusInfoResp(
                                                    isFirstRead, carDeal,
                                                    avgoil);
                                            try {
                                                GoloLog.v(tag,
                                                        "getMycarMonitorStatusData SUCCESS\u3000json String:"
                                                        + response);
                                                jsonMsg.decode(new JSONObject(
                                                        response));
                                                TrackStatusInfo statusInfo = jsonMsg
                                                        .getTrackStatusInfo();
                                                // Reports state 4 with whatever status the model
                                                // decoded, together with the server code and
                                                // message.
                                                callback.onResponse(4,
                                                        0,
                                                        jsonMsg.getCode(),
                                                        jsonMsg.getMsg(),
                                                        statusInfo);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // Parse failure: state 5, second argument 1, code 0.
                                                callback.onResponse(5, 1, 0, null, null);
                                            }
                                        }

                                        @Override
                                        public void onFailure(
                                                HttpException error, String msg) {
                                            // Transport failure: state 3, second argument 1, code
                                            // 0.
                                            callback.onResponse(3, 1, 0, null, null);
                                        }
                                    });
                        }

                        @Override
                        public void searchActionFaile() {
                            // Lookup failure: the same values as a transport failure.
                            callback.onResponse(3, 1, 0, null, null);
                        }
                    });
        }
    }

    /**
     * Posts the caller's coordinates with comma-separated serial and user id lists. The reply is
     * turned into a list of TrackModeUserInfo by TrackModeUserInfoResp.
     */
    public void getUserPosiData(final String mylat, final String mylon,
            final String gsns, final String guids,
            final HttpResponseEntityCallBack<ArrayList<TrackModeUserInfo>> callback) {
        searchAction(InterfaceConfig.GET_TRACK_USER_POSITION,
                new SearchCallBack() {

                    @Override
                    public void searchActionSuccess(String url) {

                        HashMap<String, String> params = new HashMap<String, String>();
                        // The coordinates are sent as given, with no check or formatting.
                        params.put("lon", mylon);
                        params.put("lat", mylat);
                        // A null list is replaced by the literal text 0,0, so the request always
                        // carries both the sns and uids keys.
                        if (gsns != null) {
                            params.put("sns", gsns);
                        } else {
                            params.put("sns", "0,0");
                        }
                        if (guids != null) {
                            params.put("uids", guids);
                        } else {
                            params.put("uids", "0,0");
                        }
                        // POST: getRequestUrl gets 1, and the same map is also turned into the
                        // request body with getRequestParams.
                        String reqUrl = HttpParamsUtils.getRequestUrl(1, url,
                                params);
                        http.send(ApplicationConfig.context, HttpRequest.HttpMethod.POST,
                                reqUrl, HttpParamsUtils.getRequestParams(params),
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> responseInfo) {
                                        String response = responseInfo.result;
                                        // The model is given the original gsns and guids, which
                                        // are null even when the request itself sent the 0,0 text.
                                        TrackModeUserInfoResp jsonMsg = new TrackModeUserInfoResp(
                                                gsns, guids);
                                        try {
                                            jsonMsg.decode(new JSONObject(
                                                    response));
                                            ArrayList<TrackModeUserInfo> statusInfo = jsonMsg
                                                    .getTrackModeUserInfos();
                                            // State 4 with the decoded list whenever the JSON
                                            // decodes, whatever the server code.
                                            callback.onResponse(4,
                                                    0,
                                                    jsonMsg.getCode(),
                                                    jsonMsg.getMsg(),
                                                    statusInfo);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // Parse failure: state 5, second argument 1, code 0.
                                            callback.onResponse(5, 1, 0, null, null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error,
                                            String msg) {
                                        // Transport failure: state 3, second argument 1, code 0.
                                        callback.onResponse(3, 1, 0, null, null);
                                    }
                                });
                    }

                    @Override
                    public void searchActionFaile() {
                        // Lookup failure: the same values as a transport failure.
                        callback.onResponse(3, 1, 0, null, null);
                    }
                });
    }

    /**
     * Asks for positions of several serials at once and builds one TrackModeUserInfo per requested
     * serial found in the reply. A point is set only when a usable lat and lon pair comes back.
     */
    public void getCarGroupUserPosiData(
            final String gsns,
            final HttpResponseEntityCallBack<ArrayList<TrackModeUserInfo>> callback) {
        searchAction(
                InterfaceConfig.GET_CARGROUP_GTRACK_USER_POSITION,
                new SearchCallBack() {

                    // Kept on the anonymous callback so the nested onSuccess can read the split
                    // list. It stays null when gsns is null.
                    String[] usersns = null;

                    @Override
                    public void searchActionSuccess(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        if (gsns != null) {
                            // String.split drops trailing empty parts. For example, a,,b gives a,
                            // an empty string and b, while a,b, gives just a and b; the empty
                            // string is filtered out later.
                            usersns = gsns.split(",");
                        }
                        // As in getUserPosiData, a null list is sent as 0,0.
                        if (gsns != null) {
                            params.put("sns", gsns);
                        } else {
                            params.put("sns", "0,0");
                        }

                        String reqUrl = HttpParamsUtils.getRequestUrl(1, url,
                                params);
                        GoloLog.v(tag, "getCarGroupUserPosiData url00000:"
                                + gsns);
                        GoloLog.v(tag, "getCarGroupUserPosiData url:" + reqUrl
                                + ":" + gsns);
                        http.send(ApplicationConfig.context, HttpRequest.HttpMethod.POST,
                                reqUrl, HttpParamsUtils.getRequestParams(params),
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> responseInfo) {
                                        // Declared once per reply and cleared for each entry
                                        // below, so one serial's coordinates never carry over to
                                        // the next.
                                        String slat = null;
                                        String slon = null;
                                        ArrayList<TrackModeUserInfo> trackuserinfolist = new ArrayList<TrackModeUserInfo>();
                                        GoloLog.v(tag,
                                                "getCarGroupUserPosiData url:"
                                                + responseInfo.result);
                                        JSONMsg jsonMsg = new JSONMsg();
                                        try {
                                            jsonMsg.decode(new JSONObject(
                                                    responseInfo.result));
                                            if (jsonMsg.getCode() == 0) {
                                                JSONObject jobj = jsonMsg
                                                        .getJsonObject();
                                                // The loop walks the requested serials, not the
                                                // reply's keys. Results follow the order of gsns,
                                                // and serials absent from the reply are skipped.
                                                // With a null gsns the loop does not run and an
                                                // empty list is returned.
                                                for (int j = 0; usersns != null && j < usersns.length; j++) {
                                                    GoloLog.v(tag,
                                                            "getCarGroupUserPosiData1111:"
                                                            + usersns.length);
                                                    String musrsnString = usersns[j];
                                                    // Skips serials that are empty or the literal text
                                                    // null, and does nothing when the reply has no
                                                    // payload object.
                                                    if (musrsnString != null && jobj != null
                                                            && !musrsnString.equals("null")
                                                            && !musrsnString.equals("")) {
                                                        if (jobj.has(musrsnString)) {
                                                            JSONObject locObject = jobj
                                                                    .getJSONObject(musrsnString);
                                                            TrackModeUserInfo mmaphisinfo = new TrackModeUserInfo();
                                                            slat = null;
                                                            slon = null;
                                                            mmaphisinfo.setSn(musrsnString);

                                                            if (locObject != null) {
                                                                // getString turns a JSON null into the text null and
                                                                // a boolean into true or false. Those texts are
                                                                // treated as a missing coordinate.
                                                                if (locObject.has("lat")) {
                                                                    slat = locObject.getString("lat");
                                                                    if (slat == null
                                                                            || slat.equals("null")
                                                                            || slat.equals("true")
                                                                            || slat.equals("false")) {
                                                                        slat = null;
                                                                    }
                                                                }
                                                                if (locObject.has("lon")) {
                                                                    slon = locObject.getString("lon");
                                                                    if (slon == null
                                                                            || slon.equals("null")
                                                                            || slon.equals("true")
                                                                            || slon.equals("false")) {
                                                                        slon = null;
                                                                    }
                                                                }
                                                                mmaphisinfo.setSn(musrsnString);
                                                                // A point needs both values. For example, lat 22.5
                                                                // with lon false gives setUserPoint(null), while
                                                                // 22.5 with 113.9 gives a point built from
                                                                // Double.valueOf of each.
                                                                if (slat != null
                                                                        && slon != null) {
                                                                    LcLatlng mLatLng = new LcLatlng(
                                                                            Double.valueOf(slat),
                                                                            Double.valueOf(slon));
                                                                    mmaphisinfo
                                                                            .setUserPoint(mLatLng);
                                                                } else {
                                                                    mmaphisinfo
                                                                            .setUserPoint(null);
                                                                }
                                                            }
                                                            // Every serial found in the reply is added, with or
                                                            // without a point, so the list length counts serials
                                                            // the server answered for.
                                                            trackuserinfolist
                                                                    .add(mmaphisinfo);

                                                        }
                                                    }
                                                }
                                                // State 4 with the list, which may be empty if none
                                                // of the serials were found.
                                                callback.onResponse(4,
                                                        0,
                                                        jsonMsg.getCode(),
                                                        jsonMsg.getMsg(),
                                                        trackuserinfolist);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // Parse failure: state 5, second argument 1, code 0,
                                            // no list.
                                            callback.onResponse(5, 1, 0, null, null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error,
                                            String msg) {
                                        // Transport failure: state 3, second argument 1, code 0.
                                        callback.onResponse(3, 1, 0, null, null);
                                    }
                                });
                    }

                    @Override
                    public void searchActionFaile() {
                        // Lookup failure: the same values as a transport failure.
                        callback.onResponse(3, 1, 0, null, null);
                    }
                });

    }

    /**
     * Posts one phone position for the current user, with no vehicle serial. Only the reply's code
     * and message come back, with no data.
     */
    public void setNoSerialSnPhoneLocationData(final String state,
            final String time, final LocationResult mLocationResult,
            final HttpResponseCallBack callback) {
        searchAction(InterfaceConfig.POST_PHONE_LOCATION_TRIP,
                new SearchCallBack() {

                    @Override
                    public void searchActionSuccess(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        // The user id comes from ApplicationConfig, not from the caller. state
                        // goes under s and time under t unchanged.
                        params.put("u", ApplicationConfig.getUserId());
                        params.put("s", state);
                        // Latitude goes under a, longitude under o, direction under d and speed
                        // under v. Each is turned into text by string concatenation, so
                        // mLocationResult and its point must be non-null.
                        params.put("a",
                                "" + mLocationResult.getLclatlng().latitude);
                        params.put("o",
                                "" + mLocationResult.getLclatlng().longitude);
                        params.put("d", "" + mLocationResult.getDirection());
                        params.put("v", "" + mLocationResult.getSpeed());
                        params.put("t", time);
                        String reqUrl = HttpParamsUtils.getRequestUrl(1, url,
                                params);
                        GoloLog.v(tag,
                                "setNoSerialSnPhoneLocationData SUCCESS000:"
                                + reqUrl);
                        http.send(ApplicationConfig.context, HttpRequest.HttpMethod.POST,
                                reqUrl, HttpParamsUtils.getRequestParams(params),
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        String response = responseInfo.result;
                                        JSONMsg jsonMsg = new JSONMsg();
                                        // mstate starts at 5 and code at -1, and the finally block
                                        // reports whichever stage was reached. A clean decode
                                        // gives 4 with the server code and message; a parse error
                                        // gives 5 with code -1 and a null message.
                                        int mstate = 5;
                                        int code = -1;
                                        String msg = null;
                                        try {
                                            jsonMsg.decode(new JSONObject(
                                                    response));
                                            code = jsonMsg.getCode();
                                            msg = jsonMsg.getMsg();
                                            mstate = 4;
                                        } catch (JSONException e) {
                                            mstate = 5;
                                            e.printStackTrace();
                                        } finally {
                                            callback.onResponse(mstate, 0, code, msg);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error,
                                            String msg) {
                                        // Transport failure reports 3, 1 and code 0, while a
                                        // lookup failure below reports 3, 0 and code -1.
                                        callback.onResponse(3, 1, 0, null);
                                    }
                                });
                    }

                    @Override
                    public void searchActionFaile() {
                        callback.onResponse(3, 0, -1, null);
                    }
                });
    }

    /**
     * Lists the users sharing their trips in one car group, filtered by the online flag and,
     * optionally, by position.
     */
    public void getCarGroupShareTrackData(
            final String carGroupId,
            final String isonline,
            final String isPostion,
            final HttpResponseEntityCallBack<List<CarGroupShareTrackUserInfo>> callback) {
        searchAction(InterfaceConfig.GET_CAR_GROUP_SHARE_TRACK_USERS,
                new SearchCallBack() {

                    @Override
                    public void searchActionSuccess(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("group_id", carGroupId);
                        params.put("is_online", isonline);
                        // isPostion must be non-null because equals is called on it. The value -1
                        // leaves the position key out of the request entirely.
                        if (!isPostion.equals("-1")) {
                            params.put("position", String.valueOf(isPostion));
                        }
                        String reqUrl = HttpParamsUtils.getRequestUrl(1, url,
                                params);
                        GoloLog.v(tag, "getCarGroupShareTrackData:" + reqUrl);
                        http.send(ApplicationConfig.context, HttpRequest.HttpMethod.POST,
                                reqUrl, HttpParamsUtils.getRequestParams(params),
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        String response = responseInfo.result;
                                        GoloLog.v(tag,
                                                "getCarGroupShareTrackData343434343434:"
                                                + response);
                                        // The reply is decoded into a list of
                                        // CarGroupShareTrackUserInfo by its own response model.
                                        TrackShareCarGroupInfoResp jsonMsg = new TrackShareCarGroupInfoResp();
                                        try {
                                            jsonMsg.decode(new JSONObject(
                                                    response));
                                            List<CarGroupShareTrackUserInfo> realTimeGpsInfo = jsonMsg
                                                    .getTrackShareCarGroupInfos();
                                            // State 4 with the decoded list and the server code,
                                            // whatever that code is.
                                            callback.onResponse(4,
                                                    0,
                                                    jsonMsg.getCode(),
                                                    jsonMsg.getMsg(),
                                                    realTimeGpsInfo);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // Parse failure: state 5, second argument 1, code 0.
                                            callback.onResponse(5, 1, 0, null, null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error,
                                            String msg) {
                                        // Transport failure: state 3, code -1.
                                        callback.onResponse(3, 0, -1, null, null);
                                    }
                                });
                    }

                    @Override
                    public void searchActionFaile() {
                        // Lookup failure: state 3, code -1.
                        callback.onResponse(3, 0, -1, null, null);
                    }
                });
    }

    /**
     * Posts one share-state change for the given groups and serial. The group ids, type, trip id
     * (sent as l_id), serial and start value are sent unchanged, and only the reply's code and
     * message come back.
     */
    public void setCarGroupShareTrackData(final String carGroupIds,
            final String sn, final String shareType, final String tripId,
            final String start, final HttpResponseCallBack callback) {
        searchAction(InterfaceConfig.SET_CAR_GROUP_SHARE_TRACK_USER_STATUS,
                new SearchCallBack() {

                    @Override
                    public void searchActionSuccess(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("group_id", carGroupIds);
                        params.put("type", shareType);
                        params.put("l_id", tripId);
                        params.put("sn", sn);
                        params.put("start", start);
                        String reqUrl = HttpParamsUtils.getRequestUrl(1, url,
                                params);
                        GoloLog.v(tag,
                                "setCarGroupShareTrackData SUCCESS000:"
                                + reqUrl + ":" + carGroupIds + ":" + sn + ":"
                                + shareType + ":" + tripId + ":" + start);
                        http.send(ApplicationConfig.context, HttpRequest.HttpMethod.POST,
                                reqUrl, HttpParamsUtils.getRequestParams(params),
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        String response = responseInfo.result;
                                        JSONMsg jsonMsg = new JSONMsg();
                                        // Same staged reporting as the phone location post: the
                                        // finally block reports 4 with the server values after a
                                        // decode, or 5 with code -1 when parsing fails.
                                        int mstate = 5;
                                        int code = -1;
                                        String msg = null;
                                        try {
                                            jsonMsg.decode(new JSONObject(
                                                    response));
                                            code = jsonMsg.getCode();
                                            msg = jsonMsg.getMsg();
                                            mstate = 4;
                                        } catch (JSONException e) {
                                            mstate = 5;
                                            e.printStackTrace();
                                        } finally {
                                            callback.onResponse(mstate, 0, code, msg);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error,
                                            String msg) {
                                        // Transport failure: state 3, second argument 1, code 0.
                                        callback.onResponse(3, 1, 0, null);
                                    }
                                });
                    }

                    @Override
                    public void searchActionFaile() {
                        // Lookup failure: state 3, code -1.
                        callback.onResponse(3, 0, -1, null);
                    }
                });
    }

    /**
     * Asks, for one serial, which of the listed groups it is sharing in. The result is one record
     * per requested group id that the reply contains.
     */
    public void getCarGroupUserIsShareCarData(
            final String carGroupIds,
            final String sn,
            final HttpResponseEntityCallBack<ArrayList<TrackGroupUserShareCarInfo>> callback) {
        searchAction(InterfaceConfig.GET_CAR_GROUP_USER_IS_SHARE_CAR_IN_GROUP,
                new SearchCallBack() {

                    // Kept on the anonymous callback so onSuccess can match the reply against the
                    // same ids that were sent.
                    String groupIds[] = null;

                    @Override
                    public void searchActionSuccess(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();

                        // The whole comma-separated text is posted as group_id; the split copy
                        // below is used only to read the reply.
                        params.put("group_id", carGroupIds);
                        params.put("sn", sn);

                        if (carGroupIds != null) {
                            groupIds = carGroupIds.split(",");
                        }
                        String reqUrl = HttpParamsUtils.getRequestUrl(1, url,
                                params);
                        GoloLog.v(tag,
                                "setCarGroupShareTrackData SUCCESS000:"
                                + reqUrl + ":" + carGroupIds + ":" + sn);
                        http.send(ApplicationConfig.context, HttpRequest.HttpMethod.POST,
                                reqUrl, HttpParamsUtils.getRequestParams(params),
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> responseInfo) {
                                        ArrayList<TrackGroupUserShareCarInfo> trackuserinfolist = new ArrayList<TrackGroupUserShareCarInfo>();
                                        GoloLog.v(tag,
                                                "getCarGroupUserPosiData url:"
                                                + responseInfo.result);
                                        JSONMsg jsonMsg = new JSONMsg();
                                        try {
                                            jsonMsg.decode(new JSONObject(
                                                    responseInfo.result));
                                            if (jsonMsg.getCode() == 0) {
                                                JSONObject jobj = jsonMsg
                                                        .getJsonObject();
                                                // Worked example: for ids 12,34 and a payload with
                                                // only key 12 set to 1, one record is built, holding
                                                // the caller's serial, group 12 and share value 1.
                                                // Group 34 is skipped.
                                                for (int i = 0; i < groupIds.length; i++) {
                                                    GoloLog.v(tag,
                                                            "getCarGroupUserPosiData1111:"
                                                            + groupIds.length);
                                                    String musrsnString = groupIds[i];
                                                    if (musrsnString != null
                                                            && !musrsnString
                                                            .equals("null")
                                                            && !musrsnString
                                                            .equals("")) {
                                                        if (jobj != null && jobj.has(musrsnString)) {
                                                            TrackGroupUserShareCarInfo mmaphisinfo = new TrackGroupUserShareCarInfo();
                                                            // Every record carries the same serial, the one
                                                            // passed in, since the reply is keyed by group
                                                            // rather than by vehicle.
                                                            mmaphisinfo
                                                                    .setSn(sn);// 添加当前车组的车辆ID
                                                            mmaphisinfo
                                                                    .setGroupId(groupIds[i]);// 添加当前车组ID
                                                            mmaphisinfo
                                                                    .setIsShare(jobj
                                                                            .getString(musrsnString));// 添加当前车辆是否在分享行程
                                                            trackuserinfolist
                                                                    .add(mmaphisinfo);
                                                        }
                                                    }
                                                }

                                                // State 4 with the records, in the order the group
                                                // ids were given.
                                                callback.onResponse(4,
                                                        0,
                                                        jsonMsg.getCode(),
                                                        jsonMsg.getMsg(),
                                                        trackuserinfolist);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // Parse failure: state 5, second argument 1, code 0.
                                            callback.onResponse(5, 1, 0, null, null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error,
                                            String msg) {
                                        // Transport failure: state 3, second argument 1, code 0.
                                        callback.onResponse(3, 1, 0, null, null);
                                    }
                                });
                    }

                    @Override
                    public void searchActionFaile() {
                        // Lookup failure: the same values as a transport failure.
                        callback.onResponse(3, 1, 0, null, null);
                    }
                });

    }

    /**
     * Fetches a group's activity status by GET with the id sent as gid. When the flag is 1, it
     * also reads the event details and the list of sharing users into one ActivityShareTrackInfo.
     */
    public void getCarGroupActivityData(final String carGroupId,
            final HttpResponseEntityCallBack<ActivityShareTrackInfo> callback) {
        GoloLog.v(tag, "setCarGroupActivityData:" + carGroupId);
        searchAction(
                InterfaceConfig.SET_CAR_GROUP_ACTIVITY_INFO,
                new SearchCallBack() {

                    @Override
                    public void searchActionSuccess(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("gid", carGroupId);

                        String reqUrl = HttpParamsUtils
                                .getRequestUrl(0, url, params);
                        GoloLog.v(tag, "getCarGroupActivityData SUCCESS000:"
                                + reqUrl + ":gid:" + carGroupId);
                        http.send(ApplicationConfig.context, HttpRequest.HttpMethod.GET,
                                reqUrl, new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> responseInfo) {
                                        ActivityShareTrackInfo mActivityShareTrackUserInfo = new ActivityShareTrackInfo();
                                        mActivityShareTrackUserInfo.clear();
                                        JSONMsg jsonMsg = new JSONMsg();
                                        try {
                                            jsonMsg.decode(new JSONObject(
                                                    responseInfo.result));
                                            // A non-zero server code reports state 3 here, whereas
                                            // the history and oil requests report state 4 and
                                            // leave the code check to the caller.
                                            if (jsonMsg.getCode() == 0) {
                                                JSONObject object = jsonMsg
                                                        .getJsonObject();
                                                // Without a payload object or a flag, the method
                                                // falls through to the final callback with an empty
                                                // model and state 4.
                                                if (object != null
                                                        && object.has("flag")) {
                                                    mActivityShareTrackUserInfo
                                                            .setActStatus(object
                                                                    .getString("flag"));
                                                    // Only the flag text 1 leads on to the event and
                                                    // user sections. Any other flag returns at once with
                                                    // just the status set.
                                                    if (object.getString(
                                                            "flag").equals("1")) {
                                                        // Each event field is copied only if present, so
                                                        // absent keys leave the model's existing values.
                                                        if (object
                                                                .has("event")) {
                                                            JSONObject eventobj = object
                                                                    .getJSONObject("event");
                                                            if (eventobj
                                                                    .has("id")) {
                                                                mActivityShareTrackUserInfo
                                                                        .setActId(eventobj
                                                                                .getString("id"));
                                                            }
                                                            if (eventobj
                                                                    .has("subject")) {
                                                                mActivityShareTrackUserInfo
                                                                        .setActSubject(eventobj
                                                                                .getString("subject"));
                                                            }
                                                            if (eventobj
                                                                    .has("gid")) {
                                                                mActivityShareTrackUserInfo
                                                                        .setGroupId(eventobj
                                                                                .getString("gid"));
                                                            }
                                                            if (eventobj
                                                                    .has("group_name")) {
                                                                mActivityShareTrackUserInfo
                                                                        .setGroupName(eventobj
                                                                                .getString("group_name"));
                                                            }
                                                            if (eventobj
                                                                    .has("group_thumb")) {
                                                                mActivityShareTrackUserInfo
                                                                        .setGroupIconPath(eventobj
                                                                                .getString("group_thumb"));
                                                            }

                                                        }
                                                        // getJSONArray throws if user is present but not an
                                                        // array. That surfaces as state 5 through the catch
                                                        // below.
                                                        if (object.has("user")
                                                                && object
                                                                        .getJSONArray(
                                                                                "user")
                                                                        .length() > 0) {

                                                            JSONArray array = object
                                                                    .getJSONArray("user");
                                                            if (array != null
                                                                    && array.length() > 0) {
                                                                // The current user's entries go to mUsrInfoList and
                                                                // everyone else's to mUsrTempInfoList. Appending the
                                                                // second onto the first puts the current user first
                                                                // and keeps server order otherwise; for example,
                                                                // server order B, A(self), C becomes A, B, C.
                                                                List<TrackModeUserInfo> mUsrInfoList = new ArrayList<TrackModeUserInfo>();
                                                                List<TrackModeUserInfo> mUsrTempInfoList = new ArrayList<TrackModeUserInfo>();
                                                                for (int i = 0; i < array
                                                                        .length(); i++) {
                                                                    JSONObject jsonObject = array
                                                                            .getJSONObject(i);
                                                                    TrackModeUserInfo mShareUserInfo = new TrackModeUserInfo();
                                                                    if (jsonObject != null) {
                                                                        if (jsonObject
                                                                                .has("user_id")) {
                                                                            mShareUserInfo
                                                                                    .setUserId(jsonObject
                                                                                            .getString("user_id"));
                                                                        }
                                                                        if (jsonObject
                                                                                .has("car_no")) {
                                                                            mShareUserInfo
                                                                                    .setSn(jsonObject
                                                                                            .getString("car_no"));
                                                                        }
                                                                        if (jsonObject
                                                                                .has("nick_name")) {
                                                                            mShareUserInfo
                                                                                    .setUsername(jsonObject
                                                                                            .getString("nick_name"));
                                                                        }
                                                                        if (jsonObject
                                                                                .has("face_thumb")) {
                                                                            mShareUserInfo
                                                                                    .setUserIconPath(jsonObject.getString("face_thumb"));
                                                                        }
                                                                        // Every user built here gets chat type 1, whatever
                                                                        // the reply says.
                                                                        int chatType = 1;
                                                                        mShareUserInfo
                                                                                .setChatType(chatType);
                                                                        // The current user is found by comparing with
                                                                        // ApplicationConfig.getUserId(). Track type 1 marks
                                                                        // that entry and 2 marks all others.
                                                                        if (mShareUserInfo
                                                                                .getUserId()
                                                                                .equals(ApplicationConfig
                                                                                        .getUserId())) {
                                                                            mShareUserInfo
                                                                                    .setTrackType(1);// 自己
                                                                            mUsrInfoList
                                                                                    .add(mShareUserInfo);
                                                                        } else {
                                                                            mShareUserInfo
                                                                                    .setTrackType(2);// 其他人
                                                                            mUsrTempInfoList
                                                                                    .add(mShareUserInfo);
                                                                        }
                                                                    }
                                                                }
                                                                GoloLog.v(tag,
                                                                        "getCarGroupActivityData SUCCESS22222:"
                                                                        + mUsrTempInfoList
                                                                        .size());
                                                                mUsrInfoList
                                                                        .addAll(mUsrTempInfoList);
                                                                mActivityShareTrackUserInfo
                                                                        .setShareTrackUserInfos(mUsrInfoList);
                                                            }
                                                        }
                                                    } else {
                                                        // Reports the status-only model and returns. The
                                                        // return keeps the final callback below from
                                                        // reporting the same result a second time.
                                                        callback.onResponse(
                                                                4,
                                                                0,
                                                                jsonMsg.getCode(),
                                                                jsonMsg.getMsg(),
                                                                mActivityShareTrackUserInfo);
                                                        return;
                                                    }
                                                }
                                                // Reached when the flag is 1 or when there is no
                                                // flag at all. Reports state 4 with whatever the
                                                // model has gathered.
                                                callback.onResponse(
                                                        4,
                                                        0,
                                                        jsonMsg.getCode(),
                                                        jsonMsg.getMsg(),
                                                        mActivityShareTrackUserInfo);
                                            } else {
                                                // State 3 with the server code and message, and no
                                                // model.
                                                callback.onResponse(
                                                        3,
                                                        0,
                                                        jsonMsg.getCode(),
                                                        jsonMsg.getMsg(), null);
                                            }
                                        } catch (JSONException e) {
                                            // Parse failure: state 5 with whatever code and
                                            // message decode had set; any partly filled model is
                                            // dropped.
                                            callback.onResponse(
                                                    5, 0,
                                                    jsonMsg.getCode(),
                                                    jsonMsg.getMsg(), null);
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error,
                                            String msg) {
                                        // Transport failure: state 3, code -1.
                                        callback.onResponse(3, 0, -1, null, null);
                                    }
                                });
                    }

                    @Override
                    public void searchActionFaile() {
                        // Lookup failure: state 3, code -1.
                        callback.onResponse(3, 0, -1, null, null);
                    }
                });
    }

    /**
     * Posts a point and an optional distance and returns the nearby drivers, with the current user
     * removed. A single finally block chooses the state reported.
     */
    public void getMycarNearbyDriversData(final LcLatlng mypoint, final String distance,
            final HttpResponseEntityCallBack<ArrayList<TrackModeUserInfo>> callback) {
        searchAction(InterfaceConfig.REALTIME_GET_NEARBYCAR_DRIVER,
                new SearchCallBack() {

                    @Override
                    public void searchActionSuccess(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        // mypoint must be non-null. Its coordinates are sent as text made by
                        // string concatenation.
                        params.put("lon", ""+mypoint.longitude);
                        params.put("lat", ""+mypoint.latitude);
                        // dis is sent only when StringUtils reports the distance as non-empty, so
                        // the server's own default range applies otherwise.
                        if(!StringUtils.isEmpty(distance)){
                            params.put("dis", distance);
                        }
                        GoloLog.v(tag,
                                "getMycarNearbyDriversData params:" +mypoint.toString()+"distance:"+distance);
                        String reqUrl = HttpParamsUtils.getRequestUrl(1, url,
                                params);
                        GoloLog.v(tag, "getMycarNearbyDriversData url:" + reqUrl);
                        http.send(ApplicationConfig.context, HttpRequest.HttpMethod.POST,
                                reqUrl, HttpParamsUtils.getRequestParams(params),
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> responseInfo) {
                                        String slat = null;
                                        String slon = null;
                                        ArrayList<TrackModeUserInfo> nearbyUserinfolist = new ArrayList<TrackModeUserInfo>();
                                        GoloLog.v(tag,
                                                "getMycarNearbyDriversData result:"
                                                + responseInfo.result);
                                        JSONMsg jsonMsg = new JSONMsg();
                                        try {
                                            jsonMsg.decode(new JSONObject(
                                                    responseInfo.result));
                                            // State choice: code 0 with a non-empty array gives 4,
                                            // code 0 with a missing or empty array gives 7, any
                                            // other code gives 3, and a parse error gives 5. Each
                                            // case reports once, from the finally block, together
                                            // with the list, which may be empty.
                                            if (jsonMsg.getCode() == 0) {
                                                JSONArray array = jsonMsg
                                                        .getJsonArray();
                                                if (array != null
                                                        && array.length() > 0) {
                                                    for (int i = 0; i < array
                                                            .length(); i++) {
                                                        JSONObject jsonObject = array
                                                                .getJSONObject(i);
                                                        TrackModeUserInfo userInfo = new TrackModeUserInfo();
                                                        // Reset for each element so a driver without
                                                        // coordinates never inherits the previous driver's
                                                        // position.
                                                        slat = null;
                                                        slon = null;
                                                        if (jsonObject != null) {
                                                            if (jsonObject
                                                                    .has("user_id")) {
                                                                userInfo.setUserId(jsonObject.getString("user_id"));
                                                            }
                                                            if (jsonObject.has("nick_name")) {
                                                                userInfo.setUsername(jsonObject.getString("nick_name"));
                                                            }
                                                            if (jsonObject.has("face_url")) {
                                                                userInfo.setUserIconPath(jsonObject.getString("face_url"));
                                                            }
                                                            if (jsonObject.has("sn")) {
                                                                userInfo.setSn(jsonObject.getString("sn"));
                                                            }
                                                            if (jsonObject.has("roles")) {
                                                                userInfo.setUserRoles(jsonObject.getString("roles"));
                                                            }
                                                            // lat and lon are kept as raw text here and checked
                                                            // together below before any point is built.
                                                            if (jsonObject.has("lat")) {
                                                                slat = jsonObject.getString("lat");
                                                            }
                                                            if (jsonObject.has("lon")) {
                                                                slon = jsonObject.getString("lon");
                                                            }
                                                            if (jsonObject.has("car_status")) {
                                                                userInfo.setOnLineStatus(jsonObject.getString("car_status"));
                                                            }
                                                            if (jsonObject.has("speed")) {
                                                                userInfo.setCarSpeed(jsonObject.getString("speed"));
                                                            }
                                                            // A position is attached only when both lat and lon
                                                            // are non-empty text other than "null".
                                                            if (!StringUtils.isEmpty(slat) && !StringUtils.isEmpty(slon)
                                                                    && !"null".equals(slat) && !"null".equals(slon)) {
                                                                LcLatlng mLatLng = new LcLatlng(Double.valueOf(slat), Double.valueOf(slon));
                                                                userInfo.setUserPoint(mLatLng);
                                                            } else {
                                                                userInfo.setUserPoint(null);
                                                            }
                                                            // Leaves out the current user, identified through
                                                            // UserInfoManager obtained from Singlton.
                                                            // getCarGroupActivityData uses
                                                            // ApplicationConfig.getUserId() instead.
                                                            String usrId = userInfo.getUserId();
                                                            if(!usrId.equals(Singlton.getInstance(UserInfoManager.class).getUserId())){
                                                                nearbyUserinfolist.add(userInfo);
                                                            }
                                                        }
                                                    }
                                                    // State 4 is set even when filtering removes
                                                    // everything. A reply containing only the current
                                                    // user therefore yields state 4 with an empty list.
                                                    jsonMsg.setStateCode(4);
                                                }else{
                                                    jsonMsg.setStateCode(7);
                                                }
                                            }else{
                                                jsonMsg.setStateCode(3);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            jsonMsg.setStateCode(5);
                                        } finally {
                                            // The stored state code, the server code and message,
                                            // and the list built so far are reported together. On
                                            // a parse error this is whatever entries were added
                                            // before the failure.
                                            callback.onResponse(jsonMsg
                                                    .getStateCode(),
                                                    0,
                                                    jsonMsg.getCode(),
                                                    jsonMsg.getMsg(),
                                                    nearbyUserinfolist);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error,
                                            String msg) {
                                        // Transport failure: state 3, code -1, and null data
                                        // rather than the empty list.
                                        callback.onResponse(3, 0, -1, null, null);
                                    }
                                });
                    }

                    @Override
                    public void searchActionFaile() {
                        // Lookup failure: state 3, code -1.
                        callback.onResponse(3, 0, -1, null, null);
                    }
                });
    }

}
