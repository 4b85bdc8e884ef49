/*
 * Fetches a technician's profile, renames a friend and fetches a technician's honors over HTTP,
 * turning each JSON reply into model objects passed to a callback the caller supplies. All three
 * public methods take the same two-stage path: searchAction first resolves the endpoint for an
 * InterfaceConfig key, and only inside searchActionSuccess is the request built with
 * HttpParamsUtils and sent through the inherited http client. The caller's callback runs from
 * those nested handlers: status 8 when the endpoint lookup fails, 3 when the HTTP request fails,
 * and, for a reply, a status set by the parse and reported from a finally block. The inherited
 * context and http fields are the only state the methods share, and this class keeps no results
 * between calls.
 */
package com.renvenix.golo3.interfaces.im.mine.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.mine.model.HonorEntity;
import com.renvenix.golo3.interfaces.im.mine.model.HonorListEntity;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.StringUtils;
import com.lidroid.xutils.exception.HttpException;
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
 * 技师个人资料相关的数据接口
 */
public class TechnicianInformationInterface extends BaseInterface {


    /**
     * Hands the Android context to BaseInterface; the context and http fields used by every
     * request below are not declared in this class, so they come from that base.
     */
    public TechnicianInformationInterface(Context context) {
        super(context);
    }

    /**
     * 技师个人资料
     *
     * @param tech_id
     * @param lan
     */
    public void getTechnicianInfo(final String tech_id, final String lan,
                                  final HttpResponseEntityCallBack<TechnicianInfo> callBack) {
        // Nothing is sent until searchAction reports a URL for TECH_DETAIL, and the profile
        // arrives later in onSuccess, so the caller's callback always fires from one of the nested
        // handlers and never from this method body directly.
        searchAction(InterfaceConfig.TECH_DETAIL, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                // Both query values go into the map exactly as given; this method does no null or
                // empty check on tech_id or lan.
                Map<String, String> params = new HashMap<String, String>();
                params.put("tech_id", tech_id);
                params.put("lan", lan);
                // The same params map feeds both the URL builder and getRequestParams; this GET
                // passes 0 as the first argument, where the POST in setFriendMemoName passes 1.
                String requestUrl = HttpParamsUtils.getRequestUrl(
                        0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl,
                        HttpParamsUtils.getRequestParams(params),
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException error,
                                                  String msg) {
                                // A transport failure ignores both error and msg and reports
                                // status 3 with code -1 and no entity, so the caller can tell it
                                // apart from a parsed reply without a data object only by the null
                                // entity.
                                callBack.onResponse(3, 0, -1, null, null);

                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // status starts at 3 and info starts as an empty TechnicianInfo,
                                // so the caller receives whatever the parse reached: a reply with
                                // no data object yields status 3 and an empty info, and a
                                // JSONException part way through yields status 5 with the fields
                                // filled in up to that point.
                                JSONMsg jsonMsg = new JSONMsg();
                                int status = 3;
                                TechnicianInfo info = new TechnicianInfo();
                                try {
                                    // If the body is not valid JSON, the JSONObject constructor
                                    // throws before decode runs and nothing is parsed; otherwise
                                    // the profile fields are read from the object JSONMsg exposes,
                                    // and its code and message go to the caller in the finally
                                    // block.
                                    jsonMsg.decode(new JSONObject(
                                            responseInfo.result));
                                    JSONObject jsonObject = jsonMsg
                                            .getJsonObject();
                                    // When the envelope carries no data object, this whole block
                                    // is skipped and status stays 3.
                                    if (jsonObject != null) {
                                        // Every scalar field below uses the same guard: the key
                                        // must exist and its getString value must not be empty by
                                        // StringUtils.isEmpty, otherwise the setter is skipped and
                                        // the TechnicianInfo field keeps its starting value. On
                                        // Android's org.json, getString also returns the text of
                                        // numbers and nested values, so the guard does not check
                                        // the value's type.
                                        if (jsonObject.has("user_name")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("user_name"))) {
                                            info.setUser_name(jsonObject
                                                    .getString("user_name"));
                                        }
                                        if (jsonObject.has("nick_name")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("nick_name"))) {
                                            String nick_name = jsonObject
                                                    .getString("nick_name");
                                            // Line breaks are removed from the nickname before it
                                            // is stored, so "Tom\nLee" is kept as "TomLee"; other
                                            // whitespace, such as "\r", is left in place.
                                            if (nick_name.contains("\n")) {
                                                nick_name = nick_name.replace(
                                                        "\n", "");
                                            }
                                            info.setNick_name(nick_name);
                                        }
                                        // The JSON key rename is stored through setMemoname, one
                                        // of several places where the JSON key and the setter name
                                        // differ.
                                        if (jsonObject.has("rename")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("rename"))) {
                                            info.setMemoname(jsonObject
                                                    .getString("rename"));
                                        }
                                        if (jsonObject.has("sex")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("sex"))) {
                                            info.setSex(jsonObject
                                                    .getString("sex"));
                                        }
                                        if (jsonObject.has("signature")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("signature"))) {
                                            info.setSignature(jsonObject
                                                    .getString("signature"));
                                        }
                                        if (jsonObject.has("mobile")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("mobile"))) {
                                            info.setMobile(jsonObject
                                                    .getString("mobile"));
                                        }
                                        if (jsonObject.has("age")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("age"))) {
                                            info.setAge(jsonObject
                                                    .getString("age"));
                                        }
                                        if (jsonObject.has("profession")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("profession"))) {
                                            info.setProfession(jsonObject
                                                    .getString("profession"));
                                        }
                                        if (jsonObject.has("country")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("country"))) {
                                            info.setCountry(jsonObject
                                                    .getString("country"));
                                        }
                                        if (jsonObject.has("province")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("province"))) {
                                            info.setProvince(jsonObject
                                                    .getString("province"));
                                        }
                                        if (jsonObject.has("city")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("city"))) {
                                            info.setCity(jsonObject
                                                    .getString("city"));
                                        }
                                        // region joins country, province and city with single
                                        // spaces and skips blank parts, so country "China", no
                                        // province and city "Shenzhen" give "China Shenzhen", and
                                        // none of the three give "". It reads optString directly
                                        // rather than going through the guards above, so
                                        // setRegionDescription runs on every reply that has a data
                                        // object, even when the result is "".
                                        StringBuilder region = new StringBuilder();
                                        for (String k : new String[] { "country", "province", "city" })
                                            if (jsonObject.optString(k).length() > 0)
                                                region.append(region.length() > 0 ? " " : "").append(jsonObject.optString(k));
                                        info.setRegionDescription(region.toString());

                                        if (jsonObject.has("user_id")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("user_id"))) {
                                            info.setUser_id(jsonObject
                                                    .getString("user_id"));
                                        }
                                        if (jsonObject.has("hobby")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("hobby"))) {
                                            info.setHobby(jsonObject
                                                    .getString("hobby"));
                                        }
                                        // drive_lable must be a nested object: its text passes the
                                        // guard, but getJSONObject then throws JSONException for a
                                        // plain string or an array, and that ends the whole
                                        // profile parse with status 5.
                                        if (jsonObject.has("drive_lable")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("drive_lable"))) {
                                            JSONObject object = jsonObject
                                                    .getJSONObject("drive_lable");
                                            // Only the seven tag keys below are copied, each only
                                            // if present and not empty, so the map can be empty or
                                            // partial, and any other key inside drive_lable is
                                            // ignored.
                                            Map<String, String> lable = new HashMap<String, String>();
                                            if (object.has("tag_time_avg")
                                                    && !StringUtils
                                                    .isEmpty(object
                                                            .getString("tag_time_avg"))) {
                                                lable.put("tag_time_avg",
                                                        object
                                                                .getString("tag_time_avg"));
                                            }
                                            if (object.has("time_tag")
                                                    && !StringUtils
                                                    .isEmpty(object
                                                            .getString("time_tag"))) {
                                                lable.put("time_tag",
                                                        object
                                                                .getString("time_tag"));
                                            }
                                            if (object.has("tag_mileage")
                                                    && !StringUtils
                                                    .isEmpty(object
                                                            .getString("tag_mileage"))) {
                                                lable.put("tag_mileage",
                                                        object
                                                                .getString("tag_mileage"));
                                            }
                                            if (object.has("tag_speed")
                                                    && !StringUtils
                                                    .isEmpty(object
                                                            .getString("tag_speed"))) {
                                                lable.put("tag_speed",
                                                        object
                                                                .getString("tag_speed"));
                                            }
                                            if (object.has("tag_range")
                                                    && !StringUtils
                                                    .isEmpty(object
                                                            .getString("tag_range"))) {
                                                lable.put("tag_range",
                                                        object
                                                                .getString("tag_range"));
                                            }
                                            if (object.has("tag_oil")
                                                    && !StringUtils
                                                    .isEmpty(object
                                                            .getString("tag_oil"))) {
                                                lable.put("tag_oil",
                                                        object
                                                                .getString("tag_oil"));
                                            }
                                            if (object.has("tag_behavior")
                                                    && !StringUtils
                                                    .isEmpty(object
                                                            .getString("tag_behavior"))) {
                                                lable.put("tag_behavior",
                                                        object
                                                                .getString("tag_behavior"));
                                            }
                                            // setDrive_tag is called only when drive_lable passed
                                            // its guard; without the key, the field keeps its
                                            // starting value.
                                            info.setDrive_tag(lable);
                                        }
                                        if (jsonObject.has("often_appear")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("often_appear"))) {
                                            info.setOften_apper(jsonObject
                                                    .getString("often_appear"));
                                        }
                                        if (jsonObject.has("emergency")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("emergency"))) {
                                            // e holds sum at index 0 and m_num at index 1; a
                                            // missing or empty key leaves that slot null, so code
                                            // reading the stored array must allow null entries,
                                            // even though the array is always two long.
                                            String[] e = new String[2];
                                            // As with drive_lable, an emergency value that is not
                                            // an object makes getJSONObject throw, and the profile
                                            // ends with status 5.
                                            JSONObject eobj = jsonObject
                                                    .getJSONObject("emergency");
                                            if (eobj.has("sum")
                                                    && !StringUtils.isEmpty(eobj
                                                    .getString("sum"))) {
                                                e[0] = eobj.getString("sum");
                                            }
                                            if (eobj.has("m_num")
                                                    && !StringUtils.isEmpty(eobj
                                                    .getString("m_num"))) {
                                                e[1] = eobj.getString("m_num");
                                            }
                                            info.setEmergency(e);
                                        }

                                        if (jsonObject.has("last_login_time")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("last_login_time"))) {
                                            info.setLogintime(jsonObject
                                                    .getString("last_login_time"));
                                        }
                                        if (jsonObject.has("register_time")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("register_time"))) {
                                            info.setRegister_time(jsonObject
                                                    .getString("register_time"));
                                        }
                                        if (jsonObject.has("roles")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("roles"))) {
                                            info.setRole(jsonObject
                                                    .getString("roles"));
                                        }
                                        if (jsonObject.has("honor")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("honor"))) {
                                            info.setHonor(jsonObject
                                                    .getString("honor"));
                                        }
                                        if (jsonObject.has("reg_zone")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("reg_zone"))) {
                                            info.setReg_zone(jsonObject
                                                    .getString("reg_zone"));
                                        }
                                        if (jsonObject.has("car_logo_url")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("car_logo_url"))) {
                                            info.setCarLogo(jsonObject
                                                    .getString("car_logo_url"));
                                        }
                                        if (jsonObject.has("face_ver")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("face_ver"))) {
                                            info.setFace_ver(jsonObject
                                                    .getString("face_ver"));
                                        }
                                        // From here on, several JSON keys land on setters with
                                        // other names: tech_level on repair level, work_years on
                                        // work time, car_name on repair car type and public_name
                                        // on repair factory. A key renamed on either side has to
                                        // be matched by hand.
                                        if (jsonObject.has("tech_level")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("tech_level"))) {
                                            info.setRepair_level(jsonObject
                                                    .getString("tech_level"));
                                        }
                                        if (jsonObject.has("repair_type")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("repair_type"))) {
                                            info.setRepair_type(jsonObject
                                                    .getString("repair_type"));
                                        }
                                        if (jsonObject.has("work_years")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("work_years"))) {
                                            info.setWork_time(jsonObject
                                                    .getString("work_years"));
                                        }
                                        if (jsonObject.has("rename")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("rename"))) {
                                            info.setMemoname(jsonObject
                                                    .getString("rename"));
                                        }
                                        if (jsonObject.has("is_friend")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("is_friend"))) {
                                            info.setIs_friend(jsonObject
                                                    .getString("is_friend"));
                                        }
                                        if (jsonObject.has("car_name")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("car_name"))) {
                                            info.setRepair_car_type(jsonObject
                                                    .getString("car_name"));
                                        }
                                        if (jsonObject.has("public_name")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("public_name"))) {
                                            info.setRepair_factory(jsonObject
                                                    .getString("public_name"));
                                        }
                                        // count goes to the total evaluation and total to the
                                        // total grade, and below, month_count and month_total
                                        // mirror them for the month. All four are kept as strings,
                                        // so any text that passes the guard is stored without a
                                        // numeric check.
                                        if (jsonObject.has("count")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("count"))) {
                                            info.setTotal_evaluate(jsonObject
                                                    .getString("count"));
                                        }
                                        if (jsonObject.has("total")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("total"))) {
                                            info.setTotal_grade(jsonObject
                                                    .getString("total"));
                                        }
                                        if (jsonObject.has("month_total")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("month_total"))) {
                                            info.setMonth_grade(jsonObject
                                                    .getString("month_total"));
                                        }
                                        if (jsonObject.has("month_count")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("month_count"))) {
                                            info.setMonth_evaluate(jsonObject
                                                    .getString("month_count"));
                                        }

                                        // The local and remote diagnosis figures, overall and for
                                        // the month, are also stored as raw strings under the same
                                        // guard.
                                        if (jsonObject.has("local_diag")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("local_diag"))) {
                                            info.setLocal_diagnose(jsonObject
                                                    .getString("local_diag"));
                                        }
                                        if (jsonObject.has("remote_diag")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("remote_diag"))) {
                                            info.setRemote_diagnose(jsonObject
                                                    .getString("remote_diag"));
                                        }
                                        if (jsonObject.has("local_diag_month")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("local_diag_month"))) {
                                            info.setLocal_diagnose_month(jsonObject
                                                    .getString("local_diag_month"));
                                        }
                                        if (jsonObject.has("remote_diag_month")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("remote_diag_month"))) {
                                            info.setRemote_diagnose_month(jsonObject
                                                    .getString("remote_diag_month"));
                                        }
                                        // face is built even when there is no photo_album key, but
                                        // setPhoto_album is called only inside the branch, so a
                                        // reply without the key leaves the album at
                                        // TechnicianInfo's starting value.
                                        ArrayList<UserFace> face = new ArrayList<UserFace>();
                                        if (jsonObject.has("photo_album")
                                                && jsonObject
                                                .getJSONArray("photo_album") != null) {
                                            JSONArray jsonArray = jsonObject
                                                    .getJSONArray("photo_album");
                                            // Each album entry must carry both thumb and url:
                                            // getString throws JSONException for either missing
                                            // key, which abandons the rest of the profile,
                                            // including the groups below, with status 5.
                                            for (int i = 0; i < jsonArray
                                                    .length(); i++) {
                                                UserFace userFace = new UserFace();
                                                JSONObject obj2 = (JSONObject) jsonArray
                                                        .get(i);
                                                userFace.setThumb_url(obj2
                                                        .getString("thumb"));
                                                userFace.setFace_url(obj2
                                                        .getString("url"));
                                                face.add(userFace);
                                            }
                                            info.setPhoto_album(face);
                                        }

                                        // join_car_group has to pass three checks: the key exists,
                                        // its text is not empty, and getJSONArray succeeds; a
                                        // value that is not an array makes getJSONArray throw, and
                                        // the parse ends with status 5.
                                        ArrayList<GroupInfo> list = new ArrayList<GroupInfo>();
                                        if (jsonObject.has("join_car_group")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("join_car_group"))
                                                && jsonObject
                                                .getJSONArray("join_car_group") != null) {
                                            JSONArray jsonArray = jsonObject
                                                    .getJSONArray("join_car_group");
                                            for (int i = 0; i < jsonArray
                                                    .length(); i++) {
                                                GroupInfo groupInfo = new GroupInfo();
                                                JSONObject object = (JSONObject) jsonArray
                                                        .get(i);
                                                // Unlike album entries, group entries allow missing
                                                // keys: group_id, group_name and avatar_thumb are
                                                // each set only when present and not empty, so an
                                                // entry of {} still adds a GroupInfo with nothing
                                                // set.
                                                if (object.has("group_id")
                                                        && !StringUtils.isEmpty(object
                                                        .getString("group_id"))) {
                                                    groupInfo
                                                            .setGroup_id(object
                                                                    .getString("group_id"));
                                                }
                                                if (object.has("group_name")
                                                        && !StringUtils.isEmpty(object
                                                        .getString("group_name"))) {
                                                    groupInfo
                                                            .setGroup_name(object
                                                                    .getString("group_name"));
                                                }
                                                if (object.has("avatar_thumb")
                                                        && !StringUtils.isEmpty(object
                                                        .getString("avatar_thumb"))) {
                                                    groupInfo
                                                            .setAvatar_thumb(object
                                                                    .getString("avatar_thumb"));
                                                }
                                                list.add(groupInfo);
                                            }
                                            info.setCargroup(list);
                                        }

                                        // Activities reuse GroupInfo: their id, name and img are
                                        // written into the group id, group name and avatar thumb
                                        // fields, so code reading the activity list finds them
                                        // under group field names.
                                        ArrayList<GroupInfo> activitygrouplist = new ArrayList<GroupInfo>();
                                        if (jsonObject.has("join_activity")
                                                && !StringUtils.isEmpty(jsonObject
                                                .getString("join_activity"))
                                                && jsonObject
                                                .getJSONArray("join_activity") != null) {
                                            JSONArray jsonArray = jsonObject
                                                    .getJSONArray("join_activity");
                                            for (int i = 0; i < jsonArray
                                                    .length(); i++) {
                                                GroupInfo groupInfo = new GroupInfo();
                                                JSONObject object = (JSONObject) jsonArray
                                                        .get(i);
                                                if (object.has("id")
                                                        && !StringUtils
                                                        .isEmpty(object
                                                                .getString("id"))) {
                                                    groupInfo
                                                            .setGroup_id(object
                                                                    .getString("id"));
                                                }
                                                if (object.has("name")
                                                        && !StringUtils.isEmpty(object
                                                        .getString("name"))) {
                                                    groupInfo
                                                            .setGroup_name(object
                                                                    .getString("name"));
                                                }
                                                if (object.has("img")
                                                        && !StringUtils
                                                        .isEmpty(object
                                                                .getString("img"))) {
                                                    groupInfo.setAvatar_thumb(object.getString("img"));
                                                }
                                                activitygrouplist
                                                        .add(groupInfo);
                                            }
                                            info.setActivitygroup(activitygrouplist);
                                        }

                                        // status becomes 4 only here, after every field above
                                        // parsed without a JSONException, and only when the reply
                                        // had a data object.
                                        status = 4;
                                    }
                                } catch (JSONException e) {
                                    // A JSONException from any getString, getJSONObject or
                                    // getJSONArray call above ends up here; fields already set on
                                    // info stay set and are still delivered.
                                    status = 5;
                                    e.printStackTrace();
                                } finally {
                                    // Because the call sits in finally, the callback runs for
                                    // every normal or JSONException exit from the try, carrying
                                    // the envelope's code and message along with the status
                                    // reached and the fully or partly filled info.
                                    callBack.onResponse(status, 0,
                                            jsonMsg.getCode(), jsonMsg.getMsg(),
                                            info);
                                }
                            }
                        });

            }

            // If searchAction cannot supply a URL, no request is made, and the caller gets status
            // 8 with code -1 and a null entity.
            @Override
            public void searchActionFaile() {
                callBack.onResponse(
                        8, 0, -1, null,
                        null);
            }
        });
    }

    /**
     * 设置好友的备注名
     *
     * @param target_id
     * @param memoname
     */
    public void setFriendMemoName(final String target_id,
                                  final String memoname, final HttpResponseCallBack callBack) {
        // Unlike the two reads, this call POSTs, and its callback carries no entity, only status,
        // code and message.
        searchAction(InterfaceConfig.FRIEND_RENAME, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                // The friend goes under target_id and the memo name under the key name; this
                // method does not check either value before sending.
                Map<String, String> params = new HashMap<String, String>();
                params.put("target_id", target_id);
                params.put("name", memoname);
                // 1 is passed here for a POST where the GETs pass 0, and the same map is again
                // handed to getRequestParams.
                String requestUrl = HttpParamsUtils.getRequestUrl(
                        1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl,
                        HttpParamsUtils.getRequestParams(params),
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException error,
                                                  String msg) {
                                // A transport failure reports status 3, code -1 and a null
                                // message, ignoring the error details.
                                callBack.onResponse(3, 0, -1, null);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // Status 4 here means only that the reply decoded as a JSON
                                // envelope; whether the server accepted the rename has to be read
                                // from the code and message the callback receives.
                                int status = 3;
                                JSONMsg jsonMsg = new JSONMsg();
                                try {
                                    jsonMsg.decode(new JSONObject(
                                            responseInfo.result));
                                    status = 4;
                                } catch (JSONException e) {
                                    // When the JSONObject constructor throws, decode never runs,
                                    // so the callback gets status 5 with jsonMsg's initial code
                                    // and message.
                                    status = 5;
                                    e.printStackTrace();
                                } finally {
                                    callBack.onResponse(status, 0,
                                            jsonMsg.getCode(), jsonMsg.getMsg());
                                }
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                // If the endpoint lookup fails, no request is sent, and the callback gets status 8
                // with code -1.
                callBack.onResponse(
                        8, 0, -1, null);

            }
        });

    }

    /**
     * 获取技师相关荣誉
     *
     * @param params
     * @param callBack
     */
    public void getTechHonor(final Map<String, String> params, final HttpResponseEntityCallBack<HonorListEntity> callBack) {
        // Honor counts and details are fetched for whatever query the caller put in params; this
        // method adds no keys of its own, so params must already hold what TECH_GET_HONOR needs.
        searchAction(InterfaceConfig.TECH_GET_HONOR, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                // params is the caller's map, captured and read when the lookup succeeds, so
                // changes the caller makes to it before searchActionSuccess runs are what get
                // sent.
                String requestUrl = HttpParamsUtils.getRequestUrl(
                        0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl,
                        HttpParamsUtils.getRequestParams(params),
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException error,
                                                  String msg) {
                                // Unlike the other two methods, a transport failure here passes
                                // xUtils' msg through as the message, still with status 3, code -1
                                // and no entity.
                                callBack.onResponse(3, 0, -1, msg, null);

                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                int status = 3;
                                JSONMsg jsonMsg = new JSONMsg();
                                // honorListEntity stays null until the envelope decodes, so a body
                                // that is not valid JSON reaches the callback as status 5 with a
                                // null entity, while every later path delivers an entity.
                                HonorListEntity honorListEntity = null;
                                try {
                                    jsonMsg.decode(
                                            new JSONObject(responseInfo.result));
                                    JSONObject jsonObject = jsonMsg.getJsonObject();
                                    honorListEntity = new HonorListEntity();
                                    // Returning here still runs the finally block, so a reply
                                    // without a data object delivers an empty HonorListEntity with
                                    // status 3.
                                    if (jsonObject == null) return;
                                    //荣誉个数统计
                                    if (jsonObject.has("count") && !StringUtils
                                            .isEmpty(jsonObject.getString("count"))) {
                                        // count must be an object holding count1, count2 and
                                        // count3; getInt accepts numbers and numeric strings such
                                        // as "2", but text such as "two" throws JSONException and
                                        // ends the parse with status 5. A missing count key leaves
                                        // that setter uncalled.
                                        JSONObject countJsonObject = jsonObject.getJSONObject("count");
                                        if (countJsonObject.has("count1") && !StringUtils.isEmpty(countJsonObject.getString("count1"))) {
                                            honorListEntity.setCount1(countJsonObject.getInt("count1"));
                                        }
                                        if (countJsonObject.has("count2") && !StringUtils.isEmpty(countJsonObject.getString("count2"))) {
                                            honorListEntity.setCount2(countJsonObject.getInt("count2"));
                                        }
                                        if (countJsonObject.has("count3") && !StringUtils.isEmpty(countJsonObject.getString("count3"))) {
                                            honorListEntity.setCount3(countJsonObject.getInt("count3"));
                                        }
                                    }
                                    //其他详细信息
                                    if (jsonObject.has("data") && !StringUtils
                                            .isEmpty(jsonObject.getString("data"))) {
                                        // An empty data array leaves setHonorEntities uncalled, so
                                        // the entity keeps its starting value rather than
                                        // receiving an empty list.
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            ArrayList<HonorEntity> honorEntities = new ArrayList<HonorEntity>();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                // 其它荣誉
                                                JSONObject jsonObject_else = jsonArray.getJSONObject(i);
                                                HonorEntity additionalHonor = new HonorEntity();

                                                if (jsonObject_else.has("name") && !StringUtils.isEmpty(jsonObject_else.getString("name"))) {
                                                    additionalHonor.setHonor_name(jsonObject_else.getString("name"));
                                                }

                                                // level is stored as the honor type and value as the
                                                // honor score, both kept as strings.
                                                if (jsonObject_else.has("level") && !StringUtils.isEmpty(jsonObject_else.getString("level"))) {
                                                    additionalHonor.setHonor_type(jsonObject_else.getString("level"));
                                                }

                                                if (jsonObject_else.has("value") && !StringUtils.isEmpty(jsonObject_else.getString("value"))) {
                                                    additionalHonor.setHonor_score(jsonObject_else.getString("value"));
                                                }

                                                // date is copied as text, while date_stamp is
                                                // converted on its own just below: optLong gives 0
                                                // when the key is missing or not a number, so such
                                                // honors get date 0, and a stamp of 1500000000
                                                // seconds is multiplied by 1000 to become
                                                // 1500000000000 milliseconds.
                                                if (jsonObject_else.has("date") && !StringUtils.isEmpty(jsonObject_else.getString("date"))) {
                                                    additionalHonor.setHonor_date(jsonObject_else.getString("date"));
                                                }
                                                // 秒转毫秒
                                                additionalHonor.setDate(jsonObject_else.optLong("date_stamp") * 1000L);
                                                // Every element that parses is added, including one
                                                // with none of the optional keys set.
                                                honorEntities.add(additionalHonor);
                                            }
                                            honorListEntity.setHonorEntities(honorEntities);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A JSONException from the counts or the details sets status
                                    // 5; counts already set stay on the entity, but details are
                                    // lost if the failure happened inside the loop.
                                    status = 5;
                                } finally {
                                    // The callback runs for every normal or JSONException exit
                                    // from the try, including the early return; status stays 3
                                    // unless a JSONException set it to 5, and the entity is null
                                    // only when the envelope failed to decode.
                                    callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), honorListEntity);
                                }
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                // If the endpoint lookup fails, the callback gets status 8 and code -1 with no
                // entity, and no request is made.
                callBack.onResponse(8, 0, -1, null, null);

            }
        });

    }
}
