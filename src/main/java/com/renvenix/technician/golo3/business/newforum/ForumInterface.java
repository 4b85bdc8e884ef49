package com.renvenix.technician.golo3.business.newforum;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.technician.golo3.business.newforum.model.PostInfo;
import com.renvenix.technician.golo3.business.newforum.model.PostReplyInfo;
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
 * Client for the technician forum endpoints. Each method looks up its URL by config key through
 * searchAction and answers through the callback. Status 3 with code -1 and null data means the URL
 * lookup or the HTTP request failed. Status 4 means the body was parsed, and status 5 means
 * parsing threw.
 */
public class ForumInterface extends BaseInterface {

    public ForumInterface(Context context) {
        super(context);
    }

    /**
     * 发布新帖
     *
     */
    public void postForum(final Map<String, String> params, final HttpResponseEntityCallBack<String> callBack) {
        // Sends a new post and delivers the response's data field as a string.
        searchAction(InterfaceConfig.TECHNICIAN_FORUM_SAVE, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String URL) {
                // POST calls pass 1 to getRequestUrl and also send params as the request body. GET
                // calls pass 0 and send no body.
                String url = HttpParamsUtils.getRequestUrl(1, URL, params);
                http.send(context, HttpRequest.HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int status = 3;
                        JSONMsg jsonMsg = new JSONMsg();
                        String postId = "";

                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            // Status becomes 4 only after both the decode and the data read
                            // succeed.
                            postId = jsonMsg.getData();
                            status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            status = 5;
                        } finally {
                            // This runs in finally so the caller is answered even when parsing
                            // throws. Code and message are whatever jsonMsg held at that point. If
                            // decoding failed, postId is still "", whereas a network failure sends
                            // null.
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), postId);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failed request reports exactly what a failed URL lookup reports, so
                        // the caller cannot tell the two apart.
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // The URL for this key could not be resolved, so no request is sent.
                callBack.onResponse(3, 0, -1, null, null);
            }
        });
    }

    /**
     * 获取所有的帖子列表
     *
     */
    public void getForumList(final Map<String, String> params, final HttpResponseEntityCallBack<List<PostInfo>> callBack) {
        // Fetches the post list, keeping the server's order. Each entry maps to one PostInfo with
        // an optional report item and an optional image list.
        searchAction(InterfaceConfig.TECHNICIAN_FORUM_GET_LIST, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String URL) {
                // Params go only into the query string; a GET sends no body.
                String url = HttpParamsUtils.getRequestUrl(0, URL, params);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int status = 3;
                        List<PostInfo> postInfos = null;

                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONArray jsonArray = jsonMsg.getJsonArray();
                            // The list is created before the array is checked, so any parsed
                            // response yields a non-null result.
                            postInfos = new ArrayList<PostInfo>();

                            // An absent or empty array leaves status at 3 but still delivers an
                            // empty, non-null list. Callers therefore get the same status as a
                            // network failure, but with a result attached.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    PostInfo postInfo = new PostInfo();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    postInfo.setId(decodeJsonString(jsonObject, "id"));
                                    postInfo.setCar_brand(decodeJsonString(jsonObject, "car_brand"));
                                    postInfo.setTitle(decodeJsonString(jsonObject, "title"));
                                    postInfo.setAuthor(decodeJsonString(jsonObject, "author"));
                                    postInfo.setState(decodeJsonString(jsonObject, "state"));
                                    postInfo.setContent(decodeJsonString(jsonObject, "content"));

                                    if(jsonObject.has("report_ext") && ! jsonObject.isNull("report_ext")){
                                        // getString returns the JSON text of a nested object as
                                        // well as a plain string. report_ext therefore parses
                                        // whether the server embeds it as an object or sends it as
                                        // an encoded string.
                                        JSONObject reportJson = new JSONObject(jsonObject.getString("report_ext"));
                                        ReportItem item=new ReportItem();
                                        item.setId(decodeJsonString(reportJson, "report_id"));
                                        item.setUrl(decodeJsonString(reportJson, "url"));
                                        item.setCar_num_theme(decodeJsonString(reportJson, "title"));
                                        // diag_type is parsed only when it is non-empty; otherwise
                                        // the item's type keeps its default.
                                        if(!StringUtils.isEmpty(decodeJsonString(reportJson, "diag_type"))) {
                                            item.setType(Integer.parseInt(decodeJsonString(reportJson, "diag_type")));
                                        }
                                        postInfo.setReportItem(item);
                                    }

                                    // If report_ext is missing or null, no report item is set on
                                    // the post.
                                    postInfo.setReply(decodeJsonString(jsonObject, "reply"));
                                    postInfo.setVisit(decodeJsonString(jsonObject, "visit"));
                                    postInfo.setIs_best(decodeJsonString(jsonObject, "is_best"));
                                    postInfo.setCreate_time(decodeJsonString(jsonObject, "create_time"));
                                    postInfo.setUpdate_time(decodeJsonString(jsonObject, "update_time"));
                                    postInfo.setUser_id(decodeJsonString(jsonObject, "user_id"));

                                    if(jsonObject.has("img") && !jsonObject.isNull("img")){
                                        // img wraps an object whose own "img" key holds an array
                                        // of groups. For example, {"img":[["a","b"],["c","d"]]}
                                        // yields two lists of two strings each. Only indexes 0 and
                                        // 1 of each group are read. A group with fewer than two
                                        // entries throws JSONException, which sets status 5; the
                                        // caller still receives the posts added before the failing
                                        // one.
                                        JSONObject extendsJsonObject=new JSONObject(jsonObject.getString("img"));
                                        if(extendsJsonObject.has("img")&& !extendsJsonObject.isNull("img")) {
                                            List<List<String>> images = new ArrayList<>();
                                            JSONArray imagesArray = extendsJsonObject.getJSONArray("img");
                                            final int ial = imagesArray.length();
                                            for (int m = 0; m < ial; m++) {
                                                JSONArray groupArray = imagesArray.getJSONArray(m);
                                                List<String> groupImages = new ArrayList<>();
                                                groupImages.add(groupArray.getString(0));
                                                groupImages.add(groupArray.getString(1));
                                                images.add(groupImages);
                                            }

                                            postInfo.setImage(images);
                                        }
                                    }

                                    // face_img is read after the image block, so an image parse
                                    // error stops the post before its avatar is set.
                                    postInfo.setFace_img(decodeJsonString(jsonObject, "face_img"));
                                    
                                    postInfos.add(postInfo);
                                }

                                // Status 4 is set only after every entry has been mapped; one bad
                                // entry leaves 5 from the catch.
                                status = 4;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            status = 5;
                        } finally {

                            // The finally runs for success, an empty array and a parse error
                            // alike, so the caller always receives this one response.
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), postInfos);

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
     * 获取帖子详情
     *
     */
    public void getForumDetail(final Map<String, String> params, final HttpResponseEntityCallBack<List<PostInfo>> callBack) {
        // Fetches a post's details. The result is delivered as a list in server order, mapped like
        // the list call but also with user_name.
        searchAction(InterfaceConfig.TECHNICIAN_FORUM_GET_DETAIL, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String URL) {
                String url = HttpParamsUtils.getRequestUrl(0, URL, params);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int status = 3;
                        List<PostInfo> postDetailInfos = null;

                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONArray jsonArray = jsonMsg.getJsonArray();
                            postDetailInfos = new ArrayList<PostInfo>();

                            if (jsonArray != null && jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    PostInfo postInfo = new PostInfo();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    postInfo.setId(decodeJsonString(jsonObject, "id"));
                                    postInfo.setCar_brand(decodeJsonString(jsonObject, "car_brand"));
                                    postInfo.setTitle(decodeJsonString(jsonObject, "title"));
                                    postInfo.setAuthor(decodeJsonString(jsonObject, "author"));
                                    postInfo.setState(decodeJsonString(jsonObject, "state"));
                                    postInfo.setContent(decodeJsonString(jsonObject, "content"));

                                    if(jsonObject.has("report_ext") && ! jsonObject.isNull("report_ext")){
                                        JSONObject reportJson = new JSONObject(jsonObject.getString("report_ext"));
                                        ReportItem item=new ReportItem();
                                        item.setId(decodeJsonString(reportJson, "report_id"));
                                        item.setUrl(decodeJsonString(reportJson, "url"));
                                        item.setCar_num_theme(decodeJsonString(reportJson, "title"));
                                        if(!StringUtils.isEmpty(decodeJsonString(reportJson, "diag_type"))) {
                                            item.setType(Integer.parseInt(decodeJsonString(reportJson, "diag_type")));
                                        }
                                        postInfo.setReportItem(item);
                                    }

                                    postInfo.setReply(decodeJsonString(jsonObject, "reply"));
                                    postInfo.setVisit(decodeJsonString(jsonObject, "visit"));
                                    postInfo.setIs_best(decodeJsonString(jsonObject, "is_best"));
                                    postInfo.setCreate_time(decodeJsonString(jsonObject, "create_time"));
                                    postInfo.setUpdate_time(decodeJsonString(jsonObject, "update_time"));
                                    postInfo.setUser_id(decodeJsonString(jsonObject, "user_id"));
                                    // Only the detail response is mapped with user_name.
                                    postInfo.setUser_name(decodeJsonString(jsonObject, "user_name"));
                                    // face_img is set before the image block here, so an image
                                    // parse error still leaves the avatar set.
                                    postInfo.setFace_img(decodeJsonString(jsonObject, "face_img"));
                                    if(jsonObject.has("img") && !jsonObject.isNull("img")){
                                        JSONObject extendsJsonObject=new JSONObject(jsonObject.getString("img"));
                                        if(extendsJsonObject.has("img")&& !extendsJsonObject.isNull("img")) {
                                            List<List<String>> images = new ArrayList<>();
                                            JSONArray imagesArray = extendsJsonObject.getJSONArray("img");
                                            final int ial = imagesArray.length();
                                            for (int m = 0; m < ial; m++) {
                                                JSONArray groupArray = imagesArray.getJSONArray(m);
                                                List<String> groupImages = new ArrayList<>();
                                                groupImages.add(groupArray.getString(0));
                                                groupImages.add(groupArray.getString(1));
                                                images.add(groupImages);
                                            }

                                            postInfo.setImage(images);
                                        }
                                    }
                                    postDetailInfos.add(postInfo);
                                }

                                // Reached only when the array has at least one entry; an empty
                                // detail array stays at status 3.
                                status = 4;

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            status = 5;

                        } finally {

                            // On status 5, the list holds the entries added before the one that
                            // threw.
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), postDetailInfos);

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
     * 获取帖子回复列表
     */
    public void getForumReplay(final Map<String, String> params, final HttpResponseEntityCallBack<Map<String, PostReplyInfo>> callBack) {
        // Fetches a post's replies as a map from floor to reply rather than as a list.
        searchAction(InterfaceConfig.TECHNICIAN_FORUM_GET_FORUM_REPLY, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String URL) {
                String url = HttpParamsUtils.getRequestUrl(0, URL, params);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int status = 3;
                        Map<String, PostReplyInfo> postReplyInfos = null;

                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));

                            JSONArray jsonArray = jsonMsg.getJsonArray();
                            // Replies are keyed by floor, so a duplicate floor keeps only the last
                            // reply in the array. HashMap iteration order does not follow the
                            // order the server sent.
                            postReplyInfos = new HashMap<String, PostReplyInfo>();
                            if (jsonArray != null && jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    PostReplyInfo postReplyInfo = new PostReplyInfo();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    postReplyInfo.setId(decodeJsonString(jsonObject, "id"));
                                    postReplyInfo.setForum_id(decodeJsonString(jsonObject, "forum_id"));
                                    postReplyInfo.setReply_id(decodeJsonString(jsonObject, "reply_id"));
                                    postReplyInfo.setTo_user_id(decodeJsonString(jsonObject, "to_user_id"));
                                    postReplyInfo.setContent(decodeJsonString(jsonObject, "content"));
                                    postReplyInfo.setCreate_time(decodeJsonString(jsonObject, "create_time"));
                                    postReplyInfo.setReply_user_name(decodeJsonString(jsonObject, "reply_user_name"));
                                    postReplyInfo.setFace_img(decodeJsonString(jsonObject, "face_img"));
                                    postReplyInfo.setReply_to_user_name(decodeJsonString(jsonObject, "reply_to_user_name"));
                                    postReplyInfo.setTo_face_img(decodeJsonString(jsonObject, "to_face_img"));
                                    postReplyInfo.setFloor(decodeJsonString(jsonObject, "floor"));
                                    postReplyInfo.setReply_floor(decodeJsonString(jsonObject, "reply_floor"));

                                    // The key is read again from the raw object rather than taken
                                    // from the value just set on postReplyInfo.
                                    postReplyInfos.put(decodeJsonString(jsonObject, "floor"), postReplyInfo);

                                }

                                // As with the list calls, an empty reply array leaves status 3
                                // with an empty map.
                                status = 4;

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            status = 5;
                        } finally {

                            // The map may be partly filled when status is 5.
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), postReplyInfos);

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
     * 技师修改帖子
     */
    public void updatePost(final Map<String, String> params, final HttpResponseEntityCallBack<String> callBack) {
        // Edits a post. The flow matches postForum and differs only in the config key.
        searchAction(InterfaceConfig.TECHNICIAN_FORUM_UPDATE, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String URL) {
                String url = HttpParamsUtils.getRequestUrl(1, URL, params);
                http.send(context, HttpRequest.HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int status = 3;
                        JSONMsg jsonMsg = new JSONMsg();
                        String postId = "";
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            // Whatever the data field holds is passed through as the result.
                            postId = jsonMsg.getData();
                            status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            status = 5;
                        } finally {
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), postId);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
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
     * 技师删除帖子
     */
    public void deletePost(final Map<String, String> params, final HttpResponseEntityCallBack<String> callBack) {
        // Deletes a post. The flow matches postForum and differs only in the config key.
        searchAction(InterfaceConfig.TECHNICIAN_FORUM_DELETE, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String URL) {
                String url = HttpParamsUtils.getRequestUrl(1, URL, params);
                http.send(context, HttpRequest.HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int status = 3;
                        JSONMsg jsonMsg = new JSONMsg();
                        String postId = "";
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            // The deleted post's data field is passed through without further
                            // checks.
                            postId = jsonMsg.getData();
                            status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            status = 5;
                        } finally {
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), postId);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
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
     * 发布帖子回复
     */
    public void saveReply(final Map<String, String> params, final HttpResponseEntityCallBack<String> callBack) {
        // Posts a reply. The flow matches postForum and differs only in the config key.
        searchAction(InterfaceConfig.TECHNICIAN_FORUM_SAVE_REPLY, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String URL) {
                String url = HttpParamsUtils.getRequestUrl(1, URL, params);
                http.send(context, HttpRequest.HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int status = 3;
                        JSONMsg jsonMsg = new JSONMsg();
                        String postId = "";
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            // The reply call's data field is delivered as the string result.
                            postId = jsonMsg.getData();
                            status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            status = 5;
                        } finally {
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), postId);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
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
     * 获取未读回复消息
     *
     * @param callBack
     */
    public void getForumUnReadMsg(final Map<String, String> params, final HttpResponseEntityCallBack<List<PostReplyInfo>> callBack) {
        // Fetches unread reply messages as a list of PostReplyInfo in server order.
        searchAction(InterfaceConfig.TECHNICIAN_FORUM_GET_NEW_MSG, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String URL) {
                String url = HttpParamsUtils.getRequestUrl(0, URL, params);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int status = 3;
                        List<PostReplyInfo> postInfos = null;

                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONArray jsonArray = jsonMsg.getJsonArray();
                            postInfos = new ArrayList<PostReplyInfo>();
                            // An empty array keeps status 3 while still delivering an empty list.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    PostReplyInfo postInfo = new PostReplyInfo();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    postInfo.setId(decodeJsonString(jsonObject, "id"));
                                    postInfo.setForum_id(decodeJsonString(jsonObject, "forum_id"));
                                    postInfo.setReply_id(decodeJsonString(jsonObject, "reply_id"));
                                    postInfo.setTo_user_id(decodeJsonString(jsonObject, "to_user_id"));
                                    postInfo.setContent(decodeJsonString(jsonObject, "content"));
                                    postInfo.setFloor(decodeJsonString(jsonObject, "floor"));
                                    postInfo.setReply_floor(decodeJsonString(jsonObject, "reply_floor"));
                                    postInfo.setCreate_time(decodeJsonString(jsonObject, "create_time"));
                                    postInfo.setFace_img(decodeJsonString(jsonObject, "face_img"));
                                    // Here the response's user_name and title fields fill
                                    // reply_user_name and reply_to_user_name. The JSON names do
                                    // not match the setter names, unlike in getForumReplay.
                                    postInfo.setReply_user_name(decodeJsonString(jsonObject, "user_name"));
                                    postInfo.setReply_to_user_name(decodeJsonString(jsonObject, "title"));
                                    postInfos.add(postInfo);
                                }
                                // Status 4 is set only after every message has been mapped.
                                status = 4;

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            status = 5;
                        } finally {
                            // Runs after success, an empty array or a parse error, so the callback
                            // is answered in each case.
                            callBack.onResponse(status, 0, jsonMsg.getCode(), jsonMsg.getMsg(), postInfos);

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

}
