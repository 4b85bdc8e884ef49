/*
 * Wraps the forum web API. Each request method first calls the inherited searchAction to resolve a
 * configured endpoint key into a base URL. Only inside that success callback does it build query
 * or form parameters, send the request through the inherited http client and turn the JSON reply
 * into models for a HttpResponseEntityCallBack. The readers for forums, car types and posts share
 * one pattern: reject a null, empty or "[]" body, read the integer code and msg, and on code 0
 * copy JSON strings by reflection into same-named public String fields. uploadFile instead writes
 * a hand-built multipart body over its own HttpURLConnection and releases it through closeQuietly.
 */
package com.renvenix.technician.golo3.business.forum.interfaces;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.event.model.PostAttachment;
import com.renvenix.golo3.interfaces.event.model.Posts;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.BitmapTool;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.technician.golo3.business.forum.model.BaseForum;
import com.renvenix.technician.golo3.business.forum.model.ForumSearchInfo;
import com.renvenix.technician.golo3.business.forum.model.ForumSharedListInfo;
import com.renvenix.technician.golo3.business.forum.model.SubForum;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the context, the http client and searchAction inherited from BaseInterface and
 * declares no fields of its own, so one instance can issue several requests, each reporting
 * through the callback it was given.
 */
public class ForumInterface extends BaseInterface {

    /**
     * Hands the Context to BaseInterface; the send calls below pass the inherited context back to
     * the http client.
     */
    public ForumInterface(Context c){
        super(c);
    }

    /**
     * 获取论坛导航
     *
     * @param type     "1" 一级论坛导航, "2" 二级论坛导航
     * @param callback
     */
    public void getForums(final String type, final HttpResponseEntityCallBack<ArrayList<BaseForum>> callback){
        // All work happens after the BBS_FORUM endpoint is resolved; if resolution fails,
        // searchActionFaile reports 6 with no payload and no request is sent.
        searchAction(InterfaceConfig.BBS_FORUM, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String urlString) {

                // For type "1" the query carries mod=get_data, action=get_nav and type=1; the same
                // keys with type=2 ask for the second level.
                Map<String, String> params = new HashMap<String, String>();
                params.put("mod", "get_data");
                params.put("action", "get_nav");
                params.put("type", type);

                String url = HttpParamsUtils.getRequestUrl(
                        0,
                        urlString, params, 0);

                // The URL already holds every parameter, so the GET passes null request params and
                // the reply body arrives as a String in onSuccess.
                http.send(context, HttpRequest.HttpMethod.GET,
                        url.toString(), null, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String result = responseInfo.result;
                                // A null, empty or literal "[]" body is treated as no data and
                                // reported with 7 before any JSON parsing, so such bodies never
                                // reach the catch below.
                                if (result == null || "".equals(result) || "[]".equals(result)){
                                    callback.onResponse(
                                            7,
                                            0, 0, null, null);
                                }else {
                                    try {
                                        // The body must be a JSON object; any other text makes the
                                        // constructor throw, and the catch reports 6 with the
                                        // exception message.
                                        JSONObject jObject = new JSONObject(result);
                                        // getInt and getString throw JSONException when code or
                                        // msg is missing, which also ends in the catch with 6.
                                        int code = jObject.getInt("code");
                                        String msg = jObject.getString("msg");
                                        // A non-zero server code is forwarded as the third
                                        // argument together with msg, under 7 and with no list.
                                        if (code != 0) {
                                            callback.onResponse(
                                                    7,
                                                    0, code, msg, null);
                                        } else {
                                            JSONObject dataObj = jObject.getJSONObject("data");
                                            // Each key of data is one forum entry; keys are used
                                            // only to fetch their objects, so the list follows the
                                            // iteration order of keys(), not any numeric order of
                                            // the key strings.
                                            Iterator<String> it = dataObj.keys();

                                            // The type argument picks the model: "1" builds
                                            // BaseForum entries and "2" builds SubForum entries,
                                            // both read from the same data object.
                                            if (type.equals("1")){//一级论坛导航
                                                ArrayList<BaseForum> ret = new ArrayList<>();
                                                // The public fields are looked up once per response
                                                // and reused for every entry.
                                                Field[] fields = BaseForum.class.getFields();

                                                while (it.hasNext()) {
                                                    String key = it.next();
                                                    JSONObject object = dataObj.getJSONObject(key);
                                                    BaseForum entity = new BaseForum();
                                                    for (Field f : fields) {
                                                        // The equality test admits only fields whose
                                                        // modifiers are exactly public; a field declared
                                                        // public static or public final has extra modifier
                                                        // bits and is skipped.
                                                        if (f.getModifiers() == Modifier.PUBLIC) {
                                                            String key2 = f.getName();
                                                            if (f.getType() == String.class) {
                                                                // A missing key yields "" rather than null, so every
                                                                // matched String field is non-null afterwards.
                                                                // Example: with JSON {"a":"1"}, a public String
                                                                // field named a gets "1" and any other public String
                                                                // field gets "".
                                                                f.set(entity, object.has(key2) ? object.getString(key2) : "");
                                                            }
                                                        }
                                                    }
                                                    ret.add(entity);
                                                }
                                                // On code 0 the list goes out with 4, the server
                                                // code and msg; an empty data object still yields 4
                                                // with an empty list.
                                                callback.onResponse(
                                                        4,
                                                        0, code, msg, ret);

                                            }else if (type.equals("2")){//二级论坛导航
                                                ArrayList<BaseForum> ret = new ArrayList<>();
                                                // Second-level entries are SubForum objects stored
                                                // in the BaseForum list, which compiles because
                                                // SubForum is assignable to BaseForum, so one return
                                                // type covers both levels.
                                                Field[] fields = SubForum.class.getFields();
                                                while (it.hasNext()) {
                                                    String key = it.next();
                                                    JSONObject object = dataObj.getJSONObject(key);
                                                    SubForum forum = new SubForum();
                                                    for (Field f : fields) {
                                                        if (f.getModifiers() == Modifier.PUBLIC) {
                                                            String key2 = f.getName();
                                                            // Unlike the first-level branch there is no type
                                                            // check here, so each exactly-public field of
                                                            // SubForum is handed a String; Field.set throws
                                                            // IllegalArgumentException for a field of another
                                                            // type, and that ends in the catch.
                                                            f.set(forum, object.has(key2) ? object.getString(key2) : "");
                                                        }
                                                    }
                                                    ret.add(forum);
                                                }
                                                callback.onResponse(
                                                        4,
                                                        0, code, msg, ret);

                                            }
                                        }
                                    } catch (Exception ex) {
                                        // Reflection and JSON failures both end here, and the
                                        // exception message travels as the fourth argument.
                                        ex.printStackTrace();
                                        callback.onResponse(
                                                6,
                                                0, 0, ex.getMessage(), null);
                                    }
                                }
                            }
                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // A transport failure reports 6 with the message supplied by the
                                // http library.
                                callback.onResponse(
                                        6,
                                        0, 0, msg, null);
                            }
                        });
            }
            @Override
            public void searchActionFaile() {
                // Endpoint resolution failure reports 6 without a message.
                callback.onResponse(6, 0,
                        0, null, null);
            }
        });
    }

    /**
     * 获取某科目的车型列表
     *
     * @param fid fid
     * @param callback callback
     */
    public void getCarTypes(final String fid, final HttpResponseEntityCallBack<ArrayList<Object>> callback) {
        // Same endpoint and flow as getForums, but the failure statuses differ: transport and
        // endpoint failures report 3 here, and the parse catch reports 6 without a message.
        searchAction(InterfaceConfig.BBS_FORUM, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String urlString) {

                Map<String, String> params = new HashMap<String, String>();
                params.put("mod", "get_data");
                params.put("action", "sub");
                // Example: fid "45" produces mod=get_data, action=sub and fid=45 in the query.
                params.put("fid", fid);

                String url = HttpParamsUtils.getRequestUrl(
                        0,
                        urlString, params, 0);

                http.send(context, HttpRequest.HttpMethod.GET,
                        url.toString(), null, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {

                                String result = responseInfo.result;
                                // As in getForums, a null, empty or "[]" body gives 7 with nothing
                                // else.
                                if (result == null || "".equals(result) || "[]".equals(result)){
                                    callback.onResponse(
                                            7,
                                            0, 0, null, null);
                                }else {
                                    try {
                                        JSONObject jObject = new JSONObject(result);
                                        int code = jObject.getInt("code");
                                        String msg = jObject.getString("msg");
                                        if (code != 0) {
                                            callback.onResponse(
                                                    7,
                                                    0, code, msg, null);
                                        } else {
                                            // getJSONObject throws when data is absent or not an
                                            // object, so such a reply reaches the catch and is
                                            // reported as 6.
                                            JSONObject dataObj = jObject.getJSONObject("data");
                                            if (dataObj != null) {
                                                Iterator<String> it = dataObj.keys();
                                                ArrayList<Object> ret = new ArrayList<>();
                                                // The list is typed ArrayList<Object>, and every
                                                // element added is a SubForum filled by the same
                                                // exactly-public String rule as getForums.
                                                Field[] fields = SubForum.class.getFields();
                                                while (it.hasNext()) {
                                                    String key = it.next();
                                                    JSONObject object = dataObj.getJSONObject(key);
                                                    SubForum model = new SubForum();
                                                    for (Field f : fields) {
                                                        if (f.getModifiers() == Modifier.PUBLIC) {
                                                            String key2 = f.getName();
                                                            if (f.getType() == String.class) {
                                                                f.set(model, object.has(key2) ? object.getString(key2) : "");
                                                            }
                                                        }
                                                    }
                                                    ret.add(model);
                                                }
                                                // Delivered with 4, the server code and msg; an
                                                // empty data object gives an empty list, not 7.
                                                callback.onResponse(
                                                        4,
                                                        0, code, msg, ret);
                                            } else {
                                                callback.onResponse(7,
                                                        0, code, msg, null);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        // Unlike getForums, this catch drops the exception message
                                        // and passes null.
                                        ex.printStackTrace();
                                        callback.onResponse(
                                                6,
                                                0, 0, null, null);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // A transport failure reports 3 and discards the library message.
                                callback.onResponse(
                                        3,
                                        0, 0, null, null);
                            }
                        });

            }

            @Override
            public void searchActionFaile() {
                // Endpoint resolution failure also reports 3.
                callback.onResponse(
                        3, 0, 0, null, null);
            }
        });
    }

    /**
     * 获取某车型的帖子列表
     *
     * @param fid        车型的ID
     * @param page       页码 Integer
     * @param callback   callback
     * @param optional_params 可选参数
     *                   [0]-> dateline(上次拉取列表的时间)
     */
    public void getPostsByFid(final String fid, final int page, final HttpResponseEntityCallBack<ArrayList<Posts>> callback, final int... optional_params) {
        // Loads one page of posts for a forum id. Here data is a JSON array rather than an object
        // keyed by id, so the result order follows the array.
        searchAction(InterfaceConfig.BBS_FORUM, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String urlString) {

                Map<String, String> params = new HashMap<String, String>();
                params.put("mod", "get_data");
                params.put("action","post_list");
                params.put("fid",fid);
                // Page and the optional dateline are sent as decimal strings. Example: fid "12",
                // page 3 and optional value 1405 give fid=12, page=3 and dateline=1405.
                params.put("page",""+page);
                // Only the first varargs value is read; extra values are ignored, and with none
                // given no dateline key is sent.
                if(optional_params != null && optional_params.length > 0){
                    params.put("dateline",""+optional_params[0]);
                }

                String url = HttpParamsUtils.getRequestUrl(
                        0,
                        urlString, params, 0);

                http.send(context, HttpRequest.HttpMethod.GET,
                        url.toString(), null, new RequestCallBack<String>() {
                            // Same empty-body and code handling as the forum readers: a null,
                            // empty or "[]" body or a non-zero code gives 7.
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {

                                String result = responseInfo.result;
                                if (result == null || "".equals(result) || "[]".equals(result)){
                                    callback.onResponse(
                                            7,
                                            0, 0, null, null);
                                } else {
                                    try {
                                        JSONObject jObject = new JSONObject(result);
                                        int code = jObject.getInt("code");
                                        String msg = jObject.getString("msg");
                                        if(code != 0){
                                            //请求失败
                                            callback.onResponse(
                                                    7,
                                                    0, code, msg, null);
                                        }else{
                                            //请求成功
                                            JSONArray dataArrary = jObject.getJSONArray("data");
                                            // getJSONArray throws if data is missing or is an
                                            // object, so that case reaches the catch with 6
                                            // instead of the else branch here.
                                            if (dataArrary != null) {
                                                int array_length = dataArrary.length();
                                                // An empty array is reported as 7 with code and msg,
                                                // whereas getForums reports an empty data object as
                                                // 4 with an empty list.
                                                if (array_length > 0) {
                                                    ArrayList<Posts> ret = new ArrayList<>();
                                                    for (int i = 0; i < array_length; i++) {
                                                        JSONObject jsonObject = dataArrary.getJSONObject(i);
                                                        Posts model = new Posts();
                                                        // The field list is fetched again for each array
                                                        // element; the lookup result is the same every time.
                                                        Field[] fields = Posts.class.getFields();

                                                        for (Field f : fields) {
                                                            // 判断字段的类型是否为公有（public）的，是则判断json中是否有此key，有的话赋值
                                                            if (f.getModifiers() == Modifier.PUBLIC) {
                                                                String key = f.getName();
                                                                if (f.getType() == String.class) {
                                                                    // Missing keys become "", so callers can read each
                                                                    // exactly-public String field of a returned Posts
                                                                    // without a null check.
                                                                    f.set(model, jsonObject.has(key) ? jsonObject.getString(key) : "");
                                                                }
                                                            }
                                                        }
                                                        ret.add(model);
                                                    }
                                                    // The filled list goes out with 4, the server code
                                                    // and msg.
                                                    callback.onResponse(
                                                            4,
                                                            0, code, msg, ret);
                                                } else {
                                                    callback.onResponse(
                                                            7,
                                                            0, code, msg, null);
                                                }
                                            } else {
                                                callback.onResponse(
                                                        7,
                                                        0, code, msg, null);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        // Parsing and reflection errors report 6 with the
                                        // exception message.
                                        ex.printStackTrace();
                                        callback.onResponse(
                                                6,
                                                0, 0, ex.getMessage(), null);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // A transport failure reports 6 with the library message.
                                callback.onResponse(
                                        6,
                                        0, 0, msg, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callback.onResponse(
                        6, 0, 0, null, null);
            }
        });
    }

    /**
     * 获取论坛某内容详情
     *
     * @param tid        帖子ID
     * @param guid       用户ID
     * @param page       页码 Integer
     * @param callback   callback
     * @param optional_params 可选参数
     *                   [0]-> dateline(上次拉取列表的时间)
     */
    public void getPostsDetailByTid(final String tid, final String guid, final int page, final HttpResponseEntityCallBack<ForumSharedListInfo> callback, final int... optional_params) {
        // Fetches one page of a thread and returns, inside a ForumSharedListInfo, both the posts
        // and a map of their authors built from the same entries.
        searchAction(InterfaceConfig.BBS_FORUM, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String urlString) {

                Map<String, String> params = new HashMap<String, String>();
                params.put("mod", "get_data");
                params.put("action","post_details");
                params.put("tid",tid);
                params.put("page",""+page);
                // guid is sent alongside tid and page; the optional dateline follows the same
                // first-value-only rule as getPostsByFid.
                params.put("guid",guid);
                if(optional_params != null && optional_params.length > 0){
                    params.put("dateline",""+optional_params[0]);
                }

                String url = HttpParamsUtils.getRequestUrl(
                        0,
                        urlString, params, 0);

                http.send(context, HttpRequest.HttpMethod.GET,
                        url.toString(), null, new RequestCallBack<String>() {
                            // A null, empty or "[]" body or a non-zero code is reported as 7
                            // before any entry is read.
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {

                                String result = responseInfo.result;
                                if (result == null || "".equals(result) || "[]".equals(result)){
                                    callback.onResponse(
                                            7,
                                            0, 0, null, null);
                                } else {
                                    try {
                                        JSONObject jObject = new JSONObject(result);
                                        int code = jObject.getInt("code");
                                        String msg = jObject.getString("msg");
                                        if(code != 0){
                                            //请求失败
                                            callback.onResponse(
                                                    7,
                                                    0, code, msg, null);
                                        }else{
                                            //请求成功
                                            JSONObject dataObj = jObject.getJSONObject("data");
                                            // A missing or non-object data field throws from
                                            // getJSONObject and is reported by the catch as 6.
                                            if (dataObj != null) {
                                                ForumSharedListInfo info = new ForumSharedListInfo();
                                                Iterator<String> it = dataObj.keys();
                                                ArrayList<Posts> ret = new ArrayList<>();
                                                // Authors are keyed by the user id read from each
                                                // entry; a uid that appears twice keeps the UserInfo
                                                // built from the later entry in iteration order.
                                                HashMap<String, UserInfo> hashMap = new HashMap<>();
                                                Field[] fields = Posts.class.getFields();
                                                while (it.hasNext()) {
                                                    String key = it.next();// json key
                                                    JSONObject object = dataObj.getJSONObject(key);
                                                    // Entries without a uid are skipped entirely, so
                                                    // they appear in neither the post list nor the user
                                                    // map.
                                                    if (!object.has("uid")) {
                                                        continue;
                                                    }
                                                    Posts entity = new Posts();
                                                    for (Field f : fields) {
                                                        // 判断字段的类型是否为公有（public）的，是则判断json中是否有此key，有的话赋值
                                                        if (f.getModifiers() == Modifier.PUBLIC) {
                                                            String key2 = f.getName();
                                                            // attachments is let through even though it is not a
                                                            // String field, because it is filled separately
                                                            // below as a list of PostAttachment.
                                                            if (f.getType() == String.class || key2.equals("attachments")) {
                                                                try {
                                                                    // The attachments value is parsed as an object keyed
                                                                    // per attachment only when its string form contains
                                                                    // no "["; an array value such as "[]" is skipped and
                                                                    // entity.attachments is left untouched.
                                                                    if (key2.equals("attachments") && object.has("attachments") && !object.getString("attachments").contains("[") ) {
                                                                        JSONObject atta_object = object.getJSONObject("attachments");
                                                                        if (atta_object != null) {
                                                                            // Each attachment is filled by the same
                                                                            // exactly-public String rule; a failure on one field
                                                                            // is printed and skipped, so the remaining fields of
                                                                            // that attachment are still set.
                                                                            Field[] atta_fields = PostAttachment.class.getFields();
                                                                            List<PostAttachment> attachmentList = new ArrayList<>();
                                                                            Iterator<String> atta_it = atta_object.keys();
                                                                            while (atta_it.hasNext()) {
                                                                                PostAttachment atta = new PostAttachment();
                                                                                String atta_key = atta_it.next();
                                                                                JSONObject obj = atta_object.getJSONObject(atta_key);
                                                                                for (Field atta_f : atta_fields) {
                                                                                    if (atta_f.getModifiers() == Modifier.PUBLIC) {
                                                                                        String key3 = atta_f.getName();
                                                                                        if (atta_f.getType() == String.class) {
                                                                                            try {
                                                                                                atta_f.set(atta, obj.has(key3) ? obj.getString(key3) : "");
                                                                                            }catch (Exception e){
                                                                                                e.printStackTrace();
                                                                                            }

                                                                                        }
                                                                                    }
                                                                                }

                                                                                attachmentList.add(atta);
                                                                            }
                                                                            // The list is stored on the entity only after every
                                                                            // attachment has been parsed.
                                                                            entity.attachments = attachmentList;
                                                                        }
                                                                    } else if (f.getType() == String.class) {
                                                                        f.set(entity, object.has(key2) ? object.getString(key2) : "");
                                                                    }
                                                                } catch (IllegalAccessException e) {
                                                                    // Only IllegalAccessException is caught per field; a
                                                                    // JSONException from the attachments lookup escapes
                                                                    // to the outer catch and fails the whole response
                                                                    // with 6.
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    }
                                                    ret.add(entity);

                                                    // A UserInfo is built for each kept entry, taking
                                                    // uid, username, nickname and email when those keys
                                                    // exist.
                                                    UserInfo userInfo = new UserInfo();
                                                    if (object.has("uid") && object.getString("uid") != null) {
                                                        userInfo.setUser_id(object.getString("uid"));
                                                    }
                                                    if (object.has("username") && object.getString("username") != null) {
                                                        userInfo.setUser_name(object.getString("username"));
                                                    }
                                                    if (object.has("nickname") && object.getString("nickname") != null) {
                                                        userInfo.setNick_name(object.getString("nickname"));
                                                    }
                                                    if (object.has("email") && object.getString("email") != null) {
                                                        userInfo.setEmail(object.getString("email"));
                                                    }
                                                    // uid is always present at this point because of the
                                                    // earlier skip, so the map key comes from the entry
                                                    // itself.
                                                    hashMap.put(userInfo.getUser_id(), userInfo);
                                                }
                                                // Both collections are attached before the single
                                                // success callback with 4, code and msg.
                                                info.setPostsList(ret);
                                                info.setUsersMap(hashMap);
                                                callback.onResponse(
                                                        4,
                                                        0, code, msg, info);
                                            } else {
                                                callback.onResponse(
                                                        7,
                                                        0, code, msg, null);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        callback.onResponse(
                                                6,
                                                0, 0, ex.getMessage(), null);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                callback.onResponse(
                                        6,
                                        0, 0, msg, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callback.onResponse(
                        6, 0, 0, null, null);
            }
        });
    }

    /**
     * 回复论坛内容
     *
     * @param content   提交回复的内容
     * @param postId     提交回复的内容ID
     * @param forumId    提交回复的版块ID
     * @param token      登录用户的Token
     * @param userId     登录用户ID
     * @param optional_params 可选参数
     *                        --reppid
     * @param callback   callback
     */
    public void doForumReplyPosts(final String content, final int postId, final int forumId, final String token, final String userId, final HttpResponseEntityCallBack<Posts> callback, final String... optional_params) {
        // Posts a reply: only mod=post_api goes in the URL, while the reply text, ids, token, uid
        // and action=reply travel in the POST body.
        searchAction(InterfaceConfig.BBS_FORUM, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String urlString) {
                Map<String, String> urlParam = new HashMap<>();
                urlParam.put("mod", "post_api");
                String url = HttpParamsUtils.getRequestUrl(
                        0,
                        urlString, urlParam, 0);

                Map<String, String> params = new HashMap<String, String>();
                // Example: forumId 7 and postId 301 are sent as fid=7 and tid=301.
                params.put("fid",String.valueOf(forumId));
                params.put("tid",String.valueOf(postId));
                params.put("message",content);
                // wysiwyg and usesig are always sent as "1".
                params.put("wysiwyg","1");
                params.put("usesig","1");
                params.put("token",token);
                params.put("uid",userId);
                params.put("action","reply");
                // reppid is added only when a first optional value exists and is non-null; further
                // values are ignored.
                if (optional_params != null && optional_params.length > 0 && optional_params[0] != null)
                    params.put("reppid", optional_params[0]);

                // The form map becomes the request body through HttpParamsUtils.getRequestParams.
                http.send(context, HttpRequest.HttpMethod.POST,
                        url.toString(), HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String result = responseInfo.result;
                                // Only a null or empty body counts as no data here; "[]" goes to
                                // the JSON parser, fails there and is reported as 6.
                                if (result == null || "".equals(result)) {
                                    callback.onResponse(
                                            7,
                                            0, 0, null, null);
                                } else {
                                    try {
                                        JSONObject jObject = new JSONObject(result);
                                        Posts replyResult = new Posts();
                                        int code = jObject.getInt("code");
                                        // The server code is copied into the Posts as a string
                                        // before branching, and the branches below differ only in
                                        // the fields they fill.
                                        replyResult.code = String.valueOf(code);
                                        //发送失败
                                        if (code != 0) {
                                            // A non-zero code is still reported as 4, with third
                                            // argument 0 and no message, so callers must check
                                            // replyResult.code; for example, server code 5 arrives
                                            // as "5".
                                            callback.onResponse(
                                                    4,
                                                    0, 0, null, replyResult);
                                        } else {
                                            //发送成功
                                            JSONObject dataObject = jObject.getJSONObject("data");
                                            if (dataObject != null) {
                                                // The reply fields are filled only when pid exists
                                                // and Utils.isEmpty returns false for it; otherwise
                                                // the 4 callback carries a Posts holding just the
                                                // code.
                                                if (dataObject.has("pid") && !Utils.isEmpty(dataObject.getString("pid"))) {
                                                    // pid is trimmed, while author, message, thread and
                                                    // forum ids come from the call's own arguments
                                                    // rather than the reply; for example, postId 301
                                                    // becomes tid "301".
                                                    replyResult.pid = dataObject.getString("pid").toString().trim();
                                                    replyResult.authorid = userId;
                                                    replyResult.message = content;
                                                    replyResult.tid = postId+"";
                                                    replyResult.fid = forumId+"";
                                                }
                                            }
                                            callback.onResponse(
                                                    4,
                                                    0, 0, null, replyResult);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        // Parse failures, including a missing data object on code
                                        // 0, report 6 with the exception message.
                                        callback.onResponse(
                                                6,
                                                0, 0, ex.getMessage(), null);
                                    }
                                }
                            }
                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // A transport failure reports 6 with the library message.
                                callback.onResponse(
                                        6,
                                        0, 0, msg, null);
                            }
                        });
            }
            @Override
            public void searchActionFaile() {
                callback.onResponse(
                        6, 0, 0, null, null);
            }
        });
    }
    /**
     * 获取用户头像
     *
     * @param targetId
     *            用户ID
     * @param callback
     *            返回数据
     */
    public void getUserFaces(final String targetId, final HttpResponseEntityCallBack<String> callback) {
        // Uses the USER_GET_FACES endpoint and the three-argument getRequestUrl with leading
        // argument 1; target_id goes into both the URL and the POST body.
        searchAction(InterfaceConfig.USER_GET_FACES, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String urlString) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("target_id", targetId);
                String url = HttpParamsUtils.getRequestUrl(
                        1,
                        urlString, params);
                http.send(context, HttpRequest.HttpMethod.POST,
                        url.toString(), HttpParamsUtils.getRequestParams(params),
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // The raw body is handed over unparsed as the String payload with
                                // 4, so any JSON handling is up to the callback.
                                if (responseInfo != null) {
                                    callback.onResponse(4, 0,
                                            0, null, responseInfo.result);
                                } else {
                                    callback.onResponse(7,
                                            0, 0, null, null);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // A transport failure reports 3 with the library message; endpoint
                                // resolution failure reports 8.
                                callback.onResponse(3,
                                        0, 0, msg, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callback.onResponse(8, 0,
                        0, null, null);

            }
        });
    }
    /**
     * 申请发帖接口
     *
     * @param message:
     *            帖子的内容
     * @param subject:
     *            帖子的标题
     * @param fid:
     *            发帖的版块ID
     * @param callback
     *            返回数据
     */
    public void doForumPosts(final String message, final String subject, final  int fid, final String userToken, final String userId, final HttpResponseEntityCallBack<Posts> callback) {

        // Creates a thread: as in doForumReplyPosts only mod=post_api is in the URL, and the form
        // carries fid, subject, message, token, uid and action=newthread.
        searchAction(InterfaceConfig.BBS_FORUM, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String urlString) {
                Map<String, String> urlParam = new HashMap<>();
                urlParam.put("mod", "post_api");
                String url = HttpParamsUtils.getRequestUrl(
                        0,
                        urlString, urlParam, 0);

                Map<String, String> params = new HashMap<String, String>();
                params.put("fid", fid + "");
                params.put("subject", subject);
                params.put("message", message);
                params.put("wysiwyg", "1");
                params.put("usesig", "1");
                // allownoticeauthor is sent only for new threads, alongside the same wysiwyg and
                // usesig flags a reply uses.
                params.put("allownoticeauthor", "1");
                params.put("token", userToken);
                params.put("uid",userId);
                params.put("action","newthread");

                http.send(context, HttpRequest.HttpMethod.POST, url,
                        HttpParamsUtils.getRequestParams(params),
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String result = responseInfo.result;
                                // The try also covers the empty-body check, so a parsing error at
                                // any point below reaches the single catch.
                                try {
                                    if (result == null || "".equals(result))
                                        callback.onResponse(
                                                7,
                                                0, 0, null, null);
                                    else {
                                        JSONObject resultObject = new JSONObject(result);
                                        Posts posts = new Posts();
                                        // code is stored as a string, so the success test compares
                                        // it with "0"; for example, integer 0 becomes "0".
                                        posts.code = String.valueOf(resultObject.getInt("code"));
                                        if ("0".equals(posts.code)) {
                                            // A zero code without data, or data without tid, is
                                            // reported as 7 with no payload.
                                            if (resultObject.has("data")) {
                                                JSONObject dataObj = resultObject.getJSONObject("data");
                                                if (dataObj.has("tid")) {
                                                    // The returned Posts combines the server's tid with
                                                    // the subject, message and fid the caller sent.
                                                    posts.tid = dataObj.getString("tid").toString();
                                                    posts.subject = subject;
                                                    posts.message = message;
                                                    posts.fid = String.valueOf(fid);
                                                    callback.onResponse(
                                                            4,
                                                            0, 0, null, posts);
                                                } else {
                                                    callback.onResponse(
                                                            7,
                                                            0, 0, null, null);
                                                }
                                            } else {
                                                callback.onResponse(
                                                        7,
                                                        0, 0, null, null);
                                            }
                                        } else {
                                            // A non-zero code reports 6 with the server msg when
                                            // one is present, otherwise null.
                                            callback.onResponse(
                                                    6, 0, 0, resultObject.has("msg") ? resultObject.getString("msg") : null, null);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // The catch reports 6 without a message.
                                    callback.onResponse(
                                            6, 0, 0, null, null);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // Transport failures report 3 with the library message, and
                                // endpoint resolution failure reports 3 without one.
                                callback.onResponse(
                                        3, 0, 0, msg, null);
                            }
                        });

            }

            @Override
            public void searchActionFaile() {
                callback.onResponse(
                        3, 0, 0, null, null);

            }
        });

    }

    /**
     * Uploads one image. It decodes the file at path into a Bitmap, re-encodes it as JPEG in
     * memory, posts it as multipart form data over a plain HttpURLConnection to the BBS_MISC
     * endpoint, and passes the filename from the reply to the callback.
     */
    public void uploadFile(final String path, final HttpResponseEntityCallBack<String> callBack) {
        searchAction(InterfaceConfig.BBS_MISC, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String urlString) {

                // end and twoHyphens are the CRLF and dash markers of multipart framing; with the
                // boundary below, the body opens with "--*****\r\n" and closes with
                // "\r\n--*****--\r\n".
                String end = "\r\n";
                String twoHyphens = "--";
                // Declared outside the try so the finally block can close whatever was opened
                // before a failure.
                HttpURLConnection con = null;
                DataOutputStream ds = null;
                InputStream is = null;
                try {
                    String boundary = "*****";
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    byte[] dataArrray = null;
                    Bitmap bitmap = BitmapTool.decodeBitmapBySize(path, 100);
                    if (bitmap != null) {
                        // Quality 100 is the highest JPEG setting, and the whole encoding is held
                        // in memory before any connection is opened.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        dataArrray = bos.toByteArray();
                        bos.close();
                        // The bitmap is recycled once its bytes are copied, because only
                        // dataArrray is used from here on.
                        bitmap.recycle();
                        bitmap = null;
                        System.gc();
                        if (dataArrray == null) {
                            callBack.onResponse(3, 0,
                                    0, null, null);
                        }
                    } else {
                        System.out.println("上传失败 bitmap null");
                        // A failed decode reports 3 and returns before any network work.
                        callBack.onResponse(3, 0, 0,
                                null, null);
                        return;
                    }

                    // The user id and token come from the shared UserInfoManager instance rather
                    // than from arguments, and they go into the query string with mod=uploadapi
                    // and operation=upload.
                    String userId = Singlton
                            .getInstance(UserInfoManager.class).getUserId();
                    String token = Singlton.getInstance(UserInfoManager.class)
                            .getToken();

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mod", "uploadapi");
                    params.put("operation", "upload");
                    params.put("simple", "2");
                    params.put("type", "image");
                    params.put("uid", userId);
                    params.put("token", token);
                    String requestUrl = HttpParamsUtils.getRequestUrl(
                            0,
                            urlString, params, 0);
                    // The finished URL is opened directly instead of going through the shared http
                    // client.
                    URL obj = new URL(requestUrl);

                    con = (HttpURLConnection) obj
                            .openConnection();

                    // Output must be enabled before getOutputStream is called, and caching is
                    // turned off for the POST.
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setUseCaches(false);
                    con.setRequestMethod("POST");

                    con.setRequestProperty("Connection", "Keep-Alive");
                    con.setRequestProperty("Charset", "UTF-8");
                    // The boundary in this header must match the one written into the body below,
                    // or the server cannot split the parts.
                    con.setRequestProperty("Content-Type",
                            "multipart/form-data;boundary=" + boundary);

                    ds = new DataOutputStream(con
                            .getOutputStream());
                    // Opening boundary line of the single part.
                    ds.writeBytes(twoHyphens + boundary + end);

                    // The part is named Filedata and carries a fixed .jpg filename, so every
                    // upload sends the same name.
                    ds.writeBytes("Content-Disposition: form-data; "
                            + "name=\"Filedata\";filename=\""
 + "0100009009841405385268345000000000000" + ".jpg\"" + end);

                    // The blank line ends the part headers, and the image bytes follow directly.
                    ds.writeBytes(end);

                    ByteArrayInputStream fStream = new ByteArrayInputStream(
                            dataArrray);

                    // Copies the JPEG bytes in 1024-byte chunks; for example, a 2500-byte image is
                    // written as 1024, 1024 and 452 bytes.
                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];

                    int length = -1;

                    while ((length = fStream.read(buffer)) != -1) {

                        ds.write(buffer, 0, length);
                    }

                    // CRLF ends the part's data, then the boundary with trailing dashes closes the
                    // whole body.
                    ds.writeBytes(end);
                    ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

                    // The in-memory source is closed and the output flushed before the response
                    // stream is requested.
                    fStream.close();
                    ds.flush();
                    is = con.getInputStream();
                    // getInputStream sends the request and waits for the reply, which is read one
                    // byte at a time with each byte cast to a char.
                    StringBuffer b = new StringBuffer();
                    int ch;
                    while ((ch = is.read()) != -1) {
                        b.append((char) ch);
                    }
                    System.out.println("上传成功" + b.toString().trim());
                    ds.close();
                    // The reply must be a JSON object; a parse failure goes to the catch and
                    // reports 3.
                    JSONObject object = new JSONObject(b.toString());

                    String filename = "";
                    // filename stays "" unless code is "0" and data exists, and the callback gets
                    // 4 either way, so an empty string means the reply carried no name.
                    if (object.getString("code").equals("0")
                            && object.has("data")) {
                        JSONObject json = object.getJSONObject("data");
                        filename = json.getString("filename");
                    }
                    callBack.onResponse(4, 0,
                            0, null, filename);

                } catch (Exception e) {
                    // Any failure from connecting, writing, reading or parsing ends here with 3.
                    System.out.println("上传失败" + e);
                    callBack.onResponse(3, 0,
                            0, null, null);
                } finally {
                    // Streams are closed and the connection dropped even after an exception;
                    // closeQuietly ignores the nulls left by steps never reached.
                    closeQuietly(is);
                    closeQuietly(ds);
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(4, 0, 0,
                        null, null);
            }
        });
    }

    /**
     * 获取论坛搜索结果列表
     * @param requestParams
     * @param callBack
     */
    public void getForumSearchResultListItem(final Map<String,String> requestParams, final HttpResponseEntityCallBack<ArrayList<ForumSearchInfo>> callBack){

        // Runs a search on the BBS_SEARCH endpoint with the caller's parameter map used unchanged
        // as the query, so the caller decides every key sent.
        searchAction(InterfaceConfig.BBS_SEARCH, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String urlString) {

                String url = HttpParamsUtils.getRequestUrl(
                        0,
                        urlString, requestParams, 0);

                http.send(context, HttpRequest.HttpMethod.GET,
                        url.toString(), null, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // JSONMsg.decode splits the reply into code, message and the
                                // object read below; its code and message reach the callback even
                                // when entry parsing fails.
                                JSONMsg jsonMsg = new JSONMsg();
                                ArrayList<ForumSearchInfo> retItems = new ArrayList<>();
                                // 5 until the whole result has been parsed
                                int code = 5;
                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                                    jsonMsg.decode(jsonObject);

                                    // Entries are read only when the decoded code is 0 and an
                                    // object is present; otherwise the callback gets 5 with an
                                    // empty list.
                                    if (jsonMsg.getCode() == 0 && jsonMsg.getJsonObject() != null) {
                                        JSONObject jsonObj = jsonMsg.getJsonObject();
                                        Iterator<String> it = jsonObj.keys();
                                        while (it.hasNext()) {
                                            String key = it.next();
                                            // Each key holds one result object; the key itself is
                                            // not stored in the result.
                                            JSONObject object = jsonObj.getJSONObject(key);
                                            ForumSearchInfo resultInfo = new ForumSearchInfo();
                                            // Integer fields go through String.valueOf and then
                                            // Integer.valueOf, so a mapped number or a numeric
                                            // string both parse; a missing or non-numeric value
                                            // throws NumberFormatException, which the catch below
                                            // handles like a JSONException.
                                            resultInfo.setTid(Integer.valueOf(String.valueOf(JSONMsg.getMappedValue(object,"tid"))));
                                            resultInfo.setFid(Integer.valueOf(String.valueOf(JSONMsg.getMappedValue(object,"fid"))));
                                            resultInfo.setSubject((String)JSONMsg.getMappedValue(object,"subject"));
                                            resultInfo.setAuthor((String)JSONMsg.getMappedValue(object,"author"));
                                            resultInfo.setAuthorid(Integer.valueOf(String.valueOf(JSONMsg.getMappedValue(object,"authorid"))));
                                            resultInfo.setDateline((String)JSONMsg.getMappedValue(object,"dateline"));
                                            resultInfo.setLastpost((String)JSONMsg.getMappedValue(object,"lastpost"));
                                            resultInfo.setLastposter((String)JSONMsg.getMappedValue(object,"lastposter"));
                                            resultInfo.setViews(Integer.valueOf(String.valueOf(JSONMsg.getMappedValue(object,"views"))));
                                            resultInfo.setHeats(Integer.valueOf(String.valueOf(JSONMsg.getMappedValue(object,"heats"))));
                                            resultInfo.setAttachment(Integer.valueOf(String.valueOf(JSONMsg.getMappedValue(object,"attachment"))));
                                            resultInfo.setStickreply(Integer.valueOf(String.valueOf(JSONMsg.getMappedValue(object,"stickreply"))));
                                            resultInfo.setBgcolor((String)JSONMsg.getMappedValue(object,"bgcolor"));
                                            resultInfo.setComments(Integer.valueOf(String.valueOf(JSONMsg.getMappedValue(object,"comments"))));
                                            resultInfo.setDigest(Integer.valueOf(String.valueOf(JSONMsg.getMappedValue(object,"digest"))));
                                            resultInfo.setStatus(Integer.valueOf(String.valueOf(JSONMsg.getMappedValue(object,"status"))));
                                            resultInfo.setReplies(Integer.valueOf(String.valueOf(JSONMsg.getMappedValue(object,"replies"))));
                                            resultInfo.setDisplayorder(Integer.valueOf(String.valueOf(JSONMsg.getMappedValue(object,"displayorder"))));
                                            resultInfo.setTodayreplys(Integer.valueOf(String.valueOf(JSONMsg.getMappedValue(object,"todayreplys"))));
                                            // An entry is added only after all of its fields are
                                            // set, so a failure partway through drops that entry,
                                            // while earlier entries stay in retItems and are
                                            // delivered with 5.
                                            retItems.add(resultInfo);
                                        }
                                        // 4 is set only after the loop has finished every key.
                                        code = 4;
                                    }
                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }finally {
                                    // finally runs for any exception, not only JSONException, so
                                    // the callback fires once per response either way; exceptions
                                    // other than JSONException and NumberFormatException still
                                    // propagate out of onSuccess after it.
                                    callBack.onResponse(
                                            code, 0, jsonMsg.getCode(),
                                            jsonMsg.getMsg(), retItems);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // A transport failure reports 3 with -1 as the third argument and
                                // drops the library message.
                                callBack.onResponse(
                                        3,
                                        0, -1, null, null);
                            }
                        });
            }
            @Override
            public void searchActionFaile() {
                // Endpoint resolution failure reports 8, again with -1 as the third argument.
                callBack.onResponse(
                        8, 0, -1,
                        null, null);
            }
        });

    }

    /**
     * Closes c if it is non-null and prints any close failure instead of rethrowing it, so cleanup
     * in a finally block cannot replace the outcome already sent to the callback.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
