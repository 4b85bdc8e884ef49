/*
 * Reads and writes a user's general settings on a server and fetches a few other server resources
 * (car state and red-packet status, weather, adverts, whether a city has a service). Every public
 * method follows the same two-stage path: searchAction is called with an InterfaceConfig key, and
 * the HTTP request is only built inside searchActionSuccess, which receives the base URL. The
 * response is wrapped in a JSONMsg and handed to the caller's callback as a status, a code, a
 * message and, for the getters, a parsed entity. Each method reports status 3 with code -1 and a
 * null message both when the URL stage fails and when the transport fails, so callers cannot tell
 * those two apart.
 */
package com.renvenix.golo3.interfaces.im.mine.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.mine.model.CommonInfo;
import com.renvenix.golo3.interfaces.im.mine.model.NotDisturbTime;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.UnitManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseInterface, whose inherited members context, http and searchAction are used by every
 * method here. The class keeps no state of its own between calls, so methods may be called in any
 * order and each call reports to its own callback.
 */
public class CommonInterface extends BaseInterface {

    /**
     * @param context               上下文
     */
    public CommonInterface(Context context){
        // The context is kept by BaseInterface and passed to every http.send call below.
        super(context);
    }


    /**
     * 获取是否显示分享点，自动化功能，是否接收新贴子等通用设置信息
     * @param callBack  回调函数
     */
    public void getCommonInfo(final HttpResponseEntityCallBack<CommonInfo> callBack) {
        // Only in this method does status start at 5, not 3, so any path that leaves onSuccess
        // early without reaching the end of the try still reports 5.
        searchAction(InterfaceConfig.USER_GET_COMMON ,new SearchCallBack() {

            @Override
            public void searchActionSuccess(String baseUrl) {
                // The map stays empty, so the GET carries no query values of its own.
                Map<String, String> params = new HashMap<String, String>();
                // The first argument is 0 for the GET requests in this class and 1 for the POST
                // ones.
                String url = HttpParamsUtils.getRequestUrl(0,baseUrl, params);
                // No RequestParams are passed here, unlike the POST calls below.
                http.send(context ,HttpRequest.HttpMethod.GET, url,  new RequestCallBack<String>() {

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int status = 5;
                        JSONMsg jm = new JSONMsg();
                        CommonInfo commonInfo = new CommonInfo();
                        try {
                            // The whole body must be a JSON object; a non-object body throws
                            // JSONException and lands in the catch with status 5.
                            jm.decode(new JSONObject(responseInfo.result));
                            JSONObject jsonObject = jm.getJsonObject();

                            // A response without an object payload leaves every field of
                            // commonInfo at its default, but status still reaches 4 and the empty
                            // object is still delivered.
                            if (jsonObject != null){

                                // Each key is copied only when present, not empty and not "null";
                                // reading a JSON null through getString in Android's org.json
                                // gives the text "null", which is why that string is tested. The
                                // same three-part guard repeats for every key below.
                                if (jsonObject.has("fontsize") && !jsonObject.getString("fontsize").equals("null") &&
                                        !jsonObject.getString("fontsize").equals("")){
                                    // The server's level is turned into the value stored on
                                    // commonInfo: "1" becomes "13", "2" becomes "15", "3" becomes
                                    // "20". Any other value, such as "4", leaves fontsize unset
                                    // rather than passing it through.
                                    if ("1".equals(jsonObject.getString("fontsize"))){
                                        commonInfo.setFontsize("13");
                                    }else if ("2".equals(jsonObject.getString("fontsize"))){
                                        commonInfo.setFontsize("15");
                                    }else if ("3".equals(jsonObject.getString("fontsize"))){
                                        commonInfo.setFontsize("20");
                                    }
                                }

                                // The server key "drive" is stored as auto_driver; setCommonSet
                                // writes the same key from its driver argument.
                                if (jsonObject.has("drive") && !jsonObject.getString("drive").equals("null") &&
                                        !jsonObject.getString("drive").equals("")){
                                    commonInfo.setAuto_driver(jsonObject.getString("drive"));
                                }


                                // The server key "locus" is stored as sharePoint, matching the
                                // share argument that setCommonSet sends under "locus".
                                if (jsonObject.has("locus") && !jsonObject.getString("locus").equals("null") &&
                                        !jsonObject.getString("locus").equals("")){
                                    commonInfo.setSharePoint(jsonObject.getString("locus"));
                                }

                                if (jsonObject.has("background") && !jsonObject.getString("background").equals("null") &&
                                        !jsonObject.getString("background").equals("")){

                                    commonInfo.setBackground(jsonObject.getString("background"));
                                }

                                if (jsonObject.has("earpiece") && !jsonObject.getString("earpiece").equals("null") &&
                                        !jsonObject.getString("earpiece").equals("")){
                                    commonInfo.setEarpiece(jsonObject.getString("earpiece"));
                                }
                                // Both is_shock and is_accept below are kept as raw strings, with
                                // no conversion to booleans.
                                if (jsonObject.has("is_shock") && !jsonObject.getString("is_shock").equals("null") &&
                                        !jsonObject.getString("is_shock").equals("")){
                                    commonInfo.setIsShock(jsonObject.getString("is_shock"));
                                }
                                if (jsonObject.has("sound") && !jsonObject.getString("sound").equals("null") &&
                                        !jsonObject.getString("sound").equals("")){
                                    commonInfo.setSound(jsonObject.getString("sound"));
                                }

                                // unit_length is stored as the server sent it, while setCommonSet
                                // sends it from an int through String.valueOf.
                                if (jsonObject.has("unit_length") && !jsonObject.getString("unit_length").equals("null") &&
                                        !jsonObject.getString("unit_length").equals("")){
                                    commonInfo.setUnit_length(jsonObject.getString("unit_length"));
                                }
                                // gsound is read here, but none of the setters in this class send
                                // a "gsound" key.
                                if (jsonObject.has("gsound") && !jsonObject.getString("gsound").equals("null") &&
                                        !jsonObject.getString("gsound").equals("")){
                                    commonInfo.setGsound(jsonObject.getString("gsound"));
                                }

                                if (jsonObject.has("is_accept") && !jsonObject.getString("is_accept").equals("null") &&
                                        !jsonObject.getString("is_accept").equals("")){
                                    commonInfo.setIsAccept(jsonObject.getString("is_accept"));
                                }

                                if (jsonObject.has("currency") && !jsonObject.getString("currency").equals("null") &&
                                        !jsonObject.getString("currency").equals("")){
                                    commonInfo.setCurrency(jsonObject.getString("currency"));
                                }

                                if (jsonObject.has("help") && !jsonObject.getString("help").equals("null") &&
                                        !jsonObject.getString("help").equals("")){
                                    commonInfo.setHelp(jsonObject.getString("help"));
                                }

                                // disturb_time holds a JSON array encoded as a string; it is
                                // parsed here into NotDisturbTime objects. setNotDisturbTime sends
                                // the raw string back under the same key.
                                if (jsonObject.has("disturb_time") && jsonObject.getString("disturb_time") != null && !jsonObject.getString("disturb_time").equals("null") &&
                                        !jsonObject.getString("disturb_time").equals("")){
                                    String res = jsonObject.getString("disturb_time");
                                    // Every backslash is removed before parsing, so an escaped
                                    // array such as [{\"isOn\":\"1\"}] becomes parseable JSON. A
                                    // backslash that belongs inside a value is also removed.
                                    String del = res.replace("\\","");
                                    // If the cleaned text is not a JSON array, the JSONException
                                    // aborts the rest of the parse. Fields copied before this
                                    // point stay on commonInfo, and the callback still gets it
                                    // with status 5.
                                    JSONArray json = new JSONArray(del);
                                    ArrayList<NotDisturbTime> notDisturbTimes = new ArrayList<NotDisturbTime>();
                                    // One NotDisturbTime is added per array element, even when
                                    // neither isOn nor time is usable, so the list length always
                                    // equals the array length.
                                    for(int i=0; i<json.length() ;i++){
                                        JSONObject obj = json.getJSONObject(i);
                                        NotDisturbTime time = new NotDisturbTime();

                                        // Unlike the top-level guard, this check does not reject
                                        // the text "null", so a JSON null isOn is stored as
                                        // "null".
                                        if (obj.has("isOn") && obj.getString("isOn") != null && !obj.getString("isOn").equals("")){
                                            time.setIsOn(obj.getString("isOn"));
                                        }

                                        if (obj.has("time") && obj.getString("time") != null && !obj.getString("time").equals("")){
                                            String str = obj.getString("time");
                                            // The range is split on "-": "22:00-07:00" gives
                                            // fromTime "22:00" and toTime "07:00". "22:00" alone
                                            // sets only fromTime. A value with more dashes keeps
                                            // just the first two pieces.
                                            String[] times = str.split("-");
                                            // split never returns an empty array for a non-empty
                                            // string, but the length checks guard both indexes, so
                                            // a time with no dash leaves toTime unset.
                                            if (times.length > 0) {
                                                time.setFromTime(times[0]);
                                            }
                                            if (times.length > 1) {
                                                time.setToTime(times[1]);
                                            }
                                        }

                                        // The element goes into the list whether or not the time
                                        // was split.
                                        notDisturbTimes.add(time);
                                    }
                                    // The list is set only when disturb_time passed its guard;
                                    // otherwise notDisturbTimes keeps whatever default CommonInfo
                                    // has.
                                    commonInfo.setNotDisturbTimes(notDisturbTimes);
                                }

                            }
                            // Status 4 is reached only when every step in the try has finished
                            // without a JSONException.
                            status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            status = 5;
                        }finally {
                            // Because this runs in finally, the callback fires exactly once per
                            // response, on success and on parse failure alike, and always gets the
                            // non-null commonInfo, which may be partly filled.
                            callBack.onResponse(status, 0, jm.getCode(), jm.getMsg(),commonInfo);
                        }
                    }

                    public void onFailure(HttpException error, String msg) {
                        // On transport failure the entity is null, unlike the parse-failure path,
                        // which still passes commonInfo.
                        callBack.onResponse(3, 0, -1, null,
                                null);
                    }
                });

            }
            @Override
            public void searchActionFaile() {
                // Reached when the URL stage fails; no request is sent, and the result matches the
                // transport-failure case.
                callBack.onResponse(3, 0, -1, null,
                        null);
            }
        });
    }

    /**
     *
     * @param help  是否需要帮助圆点提示
     * @param share 是否显示我的分享点
     * @param accept    是否接收新帖子
     * @param sound 铃声通知
     * @param shock 是否震动
     * @param earpiece  是否开启距离感应切换外放和听筒
     * @param driver    是否驾驶状态不需要手动定义
     * @param fontsize  字体大小
     * @param length    行车里程单位公里或英里
     * @param currency  货币类型
     * @param callBack  回调函数
     */
    public void setCommonSet(final String help, final String share ,final String accept ,final String sound ,final String shock,
                             final String earpiece ,final String driver,final String fontsize ,final int length ,
                             final String currency ,final HttpResponseCallBack callBack) {
        // All setters below post to the same USER_SET_CONF endpoint and differ only in which keys
        // they put in the map; this one sends ten keys at once.
        searchAction(InterfaceConfig.USER_SET_CONF ,new SearchCallBack() {

            @Override
            public void searchActionSuccess(String baseUrl) {
                // Argument names differ from server keys: share goes as "locus", accept as
                // "is_accept", shock as "is_shock", driver as "drive" and length as "unit_length".
                // These are the keys getCommonInfo reads back.
                Map<String, String> params = new HashMap<String, String>();
                params.put("help", help);
                params.put("locus",share);
                params.put("is_accept",accept);
                params.put("is_shock",shock);
                params.put("sound",sound);
                params.put("earpiece",earpiece);
                params.put("fontsize",fontsize);
                // The int is sent as its decimal text, so 1 becomes "1".
                params.put("unit_length",String.valueOf(length));
                params.put("currency",currency);
                params.put("drive",driver);
                // The same map is given to getRequestUrl and to getRequestParams, which builds the
                // POST body.
                String url = HttpParamsUtils.getRequestUrl(1,baseUrl, params);

                http.send(context ,HttpRequest.HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params) ,new RequestCallBack<String>() {

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Status starts at 3, the value also used for transport failure, and
                        // becomes 4 once the body decodes or 5 when it does not.
                        int status = 3;
                        JSONMsg jm = new JSONMsg();
                        try {
                            jm.decode(new JSONObject(responseInfo.result));
                            // Status 4 means only that the body was valid JSON; the server's own
                            // result is left to the caller through jm.getCode() and jm.getMsg().
                            status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            status = 5;
                        }finally {
                            // The four-argument onResponse carries no entity; setter callers learn
                            // the outcome only from the status, code and message.
                            callBack.onResponse(status, 0, jm.getCode(), jm.getMsg());
                        }
                    }

                    public void onFailure(HttpException error, String msg) {
                        // Same shape as the URL-stage failure below: status 3, code -1, no
                        // message.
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
     * Sends only unit_length, taken from UnitManager's default, and reports to no caller. Neither
     * a failed URL stage nor a failed request is surfaced, and a successful send is only logged.
     */
    public void setDefaultUnitLength(){
        searchAction(InterfaceConfig.USER_SET_CONF ,new SearchCallBack() {

            @Override
            public void searchActionSuccess(String baseUrl) {
                Map<String, String> params = new HashMap<String, String>();
                // The value is read when the URL stage succeeds, not when this method is called.
                params.put("unit_length",UnitManager.getInstance().getDefaultUnitLength());
                String url = HttpParamsUtils.getRequestUrl(1,baseUrl, params);

                http.send(context ,HttpRequest.HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params) ,new RequestCallBack<String>() {

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The response body is neither decoded nor checked here, so any server
                        // reply that reaches onSuccess is logged as ok.
                        GoloLog.d(CommonInterface.class.getCanonicalName(), "set unit length ok");
                    }

                    // Left empty, so a transport failure is dropped silently.
                    public void onFailure(HttpException error, String msg) {

                    }
                });

            }
            // Also empty: when the URL stage fails, no request is made and nothing is reported.
            @Override
            public void searchActionFaile() {

            }
        });
    }

    /**
     * @param sound
     * @param callBack  回调函数
     */
    public void setSoundMode(final String sound ,final HttpResponseCallBack callBack) {
        // Sends only the "sound" key, which getCommonInfo reads back into sound; the response
        // handling is the same as in setCommonSet.
        searchAction(InterfaceConfig.USER_SET_CONF ,new SearchCallBack() {

            @Override
            public void searchActionSuccess(String baseUrl) {
                Map<String, String> params = new HashMap<String, String>();
                // The string is sent as given, with no check; a null sound goes into the map as a
                // null value.
                params.put("sound",sound);
                String url = HttpParamsUtils.getRequestUrl(1,baseUrl, params);

                http.send(context ,HttpRequest.HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params) ,new RequestCallBack<String>() {

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int status = 3;
                        JSONMsg jm = new JSONMsg();
                        try {
                            jm.decode(new JSONObject(responseInfo.result));
                            status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            status = 5;
                        }finally {
                            callBack.onResponse(status, 0, jm.getCode(), jm.getMsg());
                        }
                    }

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
     * @param fontsize
     * @param callBack  回调函数
     */
    public void setFontSize(final String fontsize ,final HttpResponseCallBack callBack) {
        // Sends "fontsize" alone. getCommonInfo turns the stored level "1", "2" or "3" into "13",
        // "15" or "20" when it reads it back, so the value sent here is expected to be the level,
        // not the converted size.
        searchAction(InterfaceConfig.USER_SET_CONF ,new SearchCallBack() {

            @Override
            public void searchActionSuccess(String baseUrl) {
                Map<String, String> params = new HashMap<String, String>();
                // Callers should pass the same form the server returns, because getCommonInfo sets
                // fontsize only for the three known levels.
                params.put("fontsize",fontsize);
                String url = HttpParamsUtils.getRequestUrl(1,baseUrl, params);

                http.send(context ,HttpRequest.HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params) ,new RequestCallBack<String>() {

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int status = 3;
                        JSONMsg jm = new JSONMsg();
                        try {
                            jm.decode(new JSONObject(responseInfo.result));
                            status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            status = 5;
                        }finally {
                            callBack.onResponse(status, 0, jm.getCode(), jm.getMsg());
                        }
                    }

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
     * @param cls_mss
     * @param callBack  回调函数
     */
    public void setCleanMessage(final String cls_mss ,final HttpResponseCallBack callBack) {
        // Posts the single key "cls_mss" to the settings endpoint. getCommonInfo never reads that
        // key, so its effect is seen only through the returned code and message.
        searchAction(InterfaceConfig.USER_SET_CONF ,new SearchCallBack() {

            @Override
            public void searchActionSuccess(String baseUrl) {
                Map<String, String> params = new HashMap<String, String>();
                // The value is sent as given; no other key goes with it.
                params.put("cls_mss",cls_mss);
                String url = HttpParamsUtils.getRequestUrl(1,baseUrl, params);

                http.send(context ,HttpRequest.HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params) ,new RequestCallBack<String>() {

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int status = 3;
                        JSONMsg jm = new JSONMsg();
                        try {
                            jm.decode(new JSONObject(responseInfo.result));
                            status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            status = 5;
                        }finally {
                            callBack.onResponse(status, 0, jm.getCode(), jm.getMsg());
                        }
                    }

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
     * @param disturb_time
     * @param callBack  回调函数
     */
    public void setNotDisturbTime(final String disturb_time ,final HttpResponseCallBack callBack) {
        // Sends disturb_time as one string; getCommonInfo expects it back as a possibly escaped
        // JSON array of objects with "isOn" and a "time" range such as "22:00-07:00".
        searchAction(InterfaceConfig.USER_SET_CONF ,new SearchCallBack() {

            @Override
            public void searchActionSuccess(String baseUrl) {
                Map<String, String> params = new HashMap<String, String>();
                // The caller must build the string; nothing here encodes NotDisturbTime objects or
                // checks the format.
                params.put("disturb_time",disturb_time);
                String url = HttpParamsUtils.getRequestUrl(1,baseUrl, params);

                http.send(context ,HttpRequest.HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params) ,new RequestCallBack<String>() {

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int status = 3;
                        JSONMsg jm = new JSONMsg();
                        try {
                            jm.decode(new JSONObject(responseInfo.result));
                            status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            status = 5;
                        }finally {
                            callBack.onResponse(status, 0, jm.getCode(), jm.getMsg());
                        }
                    }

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
     * @param currency
     * @param callBack  回调函数
     */
    public void setMonetaryUnit(final String currency ,final HttpResponseCallBack callBack) {
        // Sends only "currency", the key getCommonInfo copies into currency; response handling is
        // the same as in the other setters.
        searchAction(InterfaceConfig.USER_SET_CONF ,new SearchCallBack() {

            @Override
            public void searchActionSuccess(String baseUrl) {
                Map<String, String> params = new HashMap<String, String>();
                // The value goes to the server unchanged.
                params.put("currency",currency);
                String url = HttpParamsUtils.getRequestUrl(1,baseUrl, params);

                http.send(context ,HttpRequest.HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params) ,new RequestCallBack<String>() {

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int status = 3;
                        JSONMsg jm = new JSONMsg();
                        try {
                            jm.decode(new JSONObject(responseInfo.result));
                            status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            status = 5;
                        }finally {
                            callBack.onResponse(status, 0, jm.getCode(), jm.getMsg());
                        }
                    }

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
     * 获取车辆状态和领取红包的各个状态
     * @param params                请求参数
     * @param callBack              回调函数
     */
    public void getCarStateAndRedPacket(final Map<String,String> params, final HttpResponseEntityCallBack<JSONArray> callBack) {
        // A GET request that returns the payload as a raw JSONArray, with no mapping to model
        // objects, so the caller reads the fields itself.
        searchAction(InterfaceConfig.CAR_STATE_RED_PACKET, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String o) {
                // The caller's map is used for the URL and again as request params.
                String url = HttpParamsUtils.getRequestUrl(0,o,params);
                // Unlike getCommonInfo's GET, this call also passes RequestParams built from the
                // same map.
                http.send(context ,HttpRequest.HttpMethod.GET, url, HttpParamsUtils.getRequestParams(params) ,new RequestCallBack<String>() {

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int status = 3;
                        JSONMsg jm = new JSONMsg();
                        JSONArray jsonArray = null;
                        try {
                            jm.decode(new JSONObject(responseInfo.result));
                            jsonArray = jm.getJsonArray();
                            status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // In this method and the three getters below, a parse failure gives
                            // status 6, where the setters use 5; callers must check for both
                            // values if they handle both kinds of method.
                            status = 6;
                        }finally {
                            // jsonArray stays null when decoding fails, and also whenever
                            // jm.getJsonArray() itself returns null, which still counts as status
                            // 4.
                            callBack.onResponse(status, 0, jm.getCode(), jm.getMsg(), jsonArray);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure gives status 3 and a null array, the same result as
                        // a URL-stage failure.
                        callBack.onResponse(3, 0,
                                -1, null, null);
                    }
                });

            }
            @Override
            public void searchActionFaile() {
                callBack.onResponse(3, 0,
                        -1, null, null);
            }
        });
    }

    /**
     * 获取当前城市的天气，天气质量等信息
     * @param params                请求参数
     * @param callBack              回调函数
     */
    public void getLifeWeather(final Map<String,String> params, final HttpResponseEntityCallBack<JSONObject> callBack) {
        // Posts the caller's map to the LIVE_INDEX endpoint and hands back the decoded object as a
        // JSONObject, not a model.
        searchAction(InterfaceConfig.LIVE_INDEX, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String o) {
                // The POST form, marked by 1, is used even though the method only fetches data.
                String url = HttpParamsUtils.getRequestUrl(1, o, params);
                http.send(context ,HttpRequest.HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params) ,
                        new RequestCallBack<String>() {

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int status = 3;
                        JSONMsg jm = new JSONMsg();
                        // Stays null unless decoding succeeds, so the callback may get status 4
                        // with a null object when the payload is not an object.
                        JSONObject lifeWeather = null;
                        try {
                            jm.decode(new JSONObject(responseInfo.result));
                            lifeWeather = jm.getJsonObject();
                            status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Status 6 on a parse failure, the same value as
                            // getCarStateAndRedPacket and getAdvert.
                            status = 6;
                        }finally {
                            callBack.onResponse(status, 0, jm.getCode(), jm.getMsg(), lifeWeather);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0,
                                -1, null, null);
                    }
                });

            }
            @Override
            public void searchActionFaile() {
                callBack.onResponse(3, 0,
                        -1, null, null);
            }
        });
    }

    /**
     * 获取广告
     * @param params                请求参数
     * @param callBack              回调函数
     */
    public void getAdvert(final Map<String,String> params, final HttpResponseEntityCallBack<JSONArray> callBack) {
        // Fetches the advert list by GET from PUBLIC_ADVERT_LIST and returns the decoded array
        // unchanged.
        searchAction(InterfaceConfig.PUBLIC_ADVERT_LIST, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String o) {
                String url = HttpParamsUtils.getRequestUrl(0, o, params);
                // The caller's map goes only through getRequestUrl; no RequestParams are passed to
                // this GET.
                http.send(context ,HttpRequest.HttpMethod.GET, url,  new RequestCallBack<String>() {

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int status = 3;
                        JSONMsg jm = new JSONMsg();
                        JSONArray advertData = null;
                        try {
                            jm.decode(new JSONObject(responseInfo.result));
                            // advertData may be null after a successful decode if the payload is
                            // not an array; the status is still 4.
                            advertData = jm.getJsonArray();
                            status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            status = 6;
                        }finally {
                            callBack.onResponse(status, 0, jm.getCode(), jm.getMsg(), advertData);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0,
                                -1, null, null);
                    }
                });

            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(3, 0,
                        -1, null, null);
            }
        });
    }

    /**
     * 获取当前城市是否开通服务或套餐
     * @param params    请求参数
     * @param callBack  回调函数
     */
    public void getCurrentCityOpenService(final Map<String,String> params, final HttpResponseEntityCallBack<JSONObject> callBack) {
        // Posts the caller's map and returns the decoded object, stored in a local that is also
        // named lifeWeather.
        searchAction(InterfaceConfig.CURRENT_CITY_IS_OPERN_SERVICE_OR_PACKAGE, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String o) {
                // The body is built here by adding each map entry as a body parameter, not through
                // HttpParamsUtils.getRequestParams as in the other POST methods. Iterating a
                // HashMap gives no fixed order, so parameters may go out in any order.
                RequestParams requestParams = new RequestParams();
                for (Map.Entry<String,String> entry :params.entrySet()){
                    requestParams.addBodyParameter(entry.getKey(),entry.getValue());
                }
                // The same map is still passed to getRequestUrl with the POST marker 1, so the
                // entries are handled both there and in the body built above.
                String url = HttpParamsUtils.getRequestUrl(1, o, params);
                http.send(context ,HttpRequest.HttpMethod.POST, url, requestParams ,
                        new RequestCallBack<String>() {

                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                int status = 3;
                                JSONMsg jm = new JSONMsg();
                                JSONObject lifeWeather = null;
                                try {
                                    jm.decode(new JSONObject(responseInfo.result));
                                    lifeWeather = jm.getJsonObject();
                                    status = 4;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Status 6 on a parse failure; a valid body yields 4 even when
                                    // no object payload is present.
                                    status = 6;
                                }finally {
                                    callBack.onResponse(status, 0, jm.getCode(), jm.getMsg(), lifeWeather);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                callBack.onResponse(3, 0,
                                        -1, null, null);
                            }
                        });

            }
            @Override
            public void searchActionFaile() {
                // The URL-stage failure is reported as status 3, code -1 and a null object, the
                // same as the transport failure above.
                callBack.onResponse(3, 0,
                        -1, null, null);
            }
        });
    }
}
