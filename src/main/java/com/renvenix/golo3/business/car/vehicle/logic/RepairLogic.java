/*
 * Keeps the client-side state for maintenance posts and turns server JSON into RepairListInfo,
 * RepairInfo, CommentInfo and Quotation models. Results reach observers through fireEvent with one
 * of the public int flags. Feeds are cached per business type 0 to 4 in repaiListInfos, each with
 * its own page index and size, while search results live in searchRepaiListInfo with searchIndex.
 * List requests may first wait for a map location fix, then go through the network call,
 * decodeMaintenance and setData, which merges each page into the cache. Comment, status, detail
 * and reward actions then patch every cached copy of the same post by id.
 */
package com.renvenix.golo3.business.car.vehicle.logic;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;

import com.renvenix.golo3.business.R;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.ReplyInterfaces;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarSeries;
import com.renvenix.golo3.interfaces.car.maintenance.interfaces.RepairInterface;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceShared;
import com.renvenix.golo3.interfaces.car.maintenance.model.MessageInfo;
import com.renvenix.golo3.interfaces.car.maintenance.model.Quotation;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairListInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.o2o.model.Category;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import message.provider.FaceProvider;
import message.provider.SpannableStringBuilderSe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends PropertyObservable so every asynchronous result reaches listeners through fireEvent.
 * Each payload array starts with a status string ("suc", "fal" or "nothing"). Some events add a
 * second element: an item count, the CommentInfo, the RepairInfo or the MessageInfo.
 */
public class RepairLogic extends PropertyObservable {
    /**
     * 标志，维修据申请动作
     */
    public static final int MAINTENANCE_CHANGE = 1;
    /**
     * 标志，评论或者回复后刷新界面
     */
    public static final int COMMENT_OR_REPLAY = 2;
    /**
     * 标志，维修申请成功
     */
    public static final int MAINTENANCE_CREATE = 3;
    /**
     * 标志，修改为已解决状态
     */
    public static final int UPDATE_STATUS = 7;
    /**
     * 标志，附近维修数量
     */
    public static final int NEARBY_PUBLISH_COUNT = 16;
    /**
     * 标志，获取维修详情
     */
    public static final int GET_MAINTENANCE_DETAIL = 17;
    /**
     *
     * 标志，获取维修到消息 为了显示maintenance的内容使用
     */
    public static final int GET_SHARE_NEW_MESSAGE = 21;
    /**
     * 标记,切换品牌或者车信息的时候
     */
    public static final int SWITCH_BRAND = 25;
    /**
     * 标志，追加悬赏
     */
    public static final int INCREASE_REWARD = 39;
    /**
     * 悬赏取消接口
     */
    public static final int CANCEL_REWARD = 40;
    
    public static final int PUBLISH_SWITCH = 38;
    
    public static final int NOTIFICATION = 33;
    
    /*提交发布维修申请*/
    public static final int SUBMIT_PUBLISH = 35;

    /*获取的位置,根据经过纬度*/
    public String cityName = "";
    // 请求等待
    private byte[] get_maintenance_sync = new byte[0];
    /**
     * Performs all the maintenance HTTP calls and is released by destroy() together with
     * carArchivesInterface.
     */
    private RepairInterface repairInterface;
    private CarArchivesInterface carArchivesInterface;
    /**
     * Shared by getCurLocationData and searchMaintenances, which each install a listener on it
     * before requesting a location fix.
     */
    private MapLocation mapLocation;
    /**
     * Holds the map most recently taken from the end of paramsList by getMaintenances. The local
     * maps in getCurLocationData and searchMaintenances shadow this field, so those methods never
     * touch it directly.
     */
    private Map<String, String> requestParams;
    /**
     * Next page number for search requests, starting at 1. It is raised only when setData reports
     * that a search page changed the cache, and clearSearchData sets it back to 1.
     */
    private int searchIndex = 1;
    /**
     * Search results, kept apart from the per-type feeds. The object is created on the first
     * non-empty search reply. Comment, status, detail and reward updates patch it as well as the
     * feeds.
     */
    public RepairListInfo searchRepaiListInfo;
    /**
     * Share type that shareMaintenanceInfo passes to postMaintenance.
     */
    public static final String maintenance_share_type = "12";
    /**
     * Feed caches keyed by business type. Only keys 0 to 4 can be paged, because indexs and sizes
     * have five slots. A key stays absent until its first non-empty reply.
     */
    public SparseArray<RepairListInfo> repaiListInfos = new SparseArray<RepairListInfo>();
    private ReplyInterfaces replyInterfaces;
    /**
     * Maps user ids to UserInfo across all feeds. It is filled from every decoded list and detail
     * reply, and commentOrReplay adds the current user. commentOrReplay reads it to turn uids into
     * display names when it renders a new comment.
     */
    public Map<String, UserInfo> userInfos;
    public List<CarSeries> hotCarSeries;
    /**
     * Grows by one map for each getCurLocationData call. getMaintenances sends whatever map is
     * last in the list, and its failure branch removes the last map again.
     */
    public ArrayList<Map<String, String>> paramsList;
    /**
     * Next page index for each business type 0 to 4. clear sets a slot to 1, and getMaintenances
     * increments it after a page adds or changes items.
     */
    private int[] indexs;// 请求中的参数index
    /**
     * Page size for each type, 10 by default. getMaintenances always writes this value into
     * "size", replacing any size the caller supplied.
     */
    private int[] sizes;// 请求中的参数Size

    /**
     * The context is handed only to the three interfaces; location requests later use
     * ApplicationConfig.context. indexs and sizes start at 1 and 10 for all five types, which are
     * the same values clear() restores.
     */
    public RepairLogic(Context context) {
        repairInterface = new RepairInterface(context);
        replyInterfaces = new ReplyInterfaces(context);
        carArchivesInterface = new CarArchivesInterface(context);
        mapLocation = new MapLocation();
        userInfos = new HashMap<String, UserInfo>();
        hotCarSeries = new ArrayList<CarSeries>();
        paramsList = new ArrayList<Map<String, String>>();
        indexs = new int[] { 1, 1, 1, 1, 1 };// index默认都是1
        sizes = new int[] { 10, 10, 10, 10, 10 };// size默认10
    }

    public void init() {
        // Type 1 is cleared for every APP_ID. Type 0 is cleared only for the APP_ID values tested
        // here or for SELLER_APP_ID. Types 2 to 4 are cleared only for 121 and 122, and all other
        // caches are left as they are.
        if (ApplicationConfig.APP_ID.equals("1423") || ApplicationConfig.APP_ID.equals("1424") || "142".equals(ApplicationConfig.APP_ID)
                || ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
            clear(0);
        }
        clear(1);
        if ("121".equals(ApplicationConfig.APP_ID) || "122".equals(ApplicationConfig.APP_ID)) {
            clear(2);
            clear(3);
            clear(4);
        }
    }

    public int getCurIndex(int businessType) {
        // Returns 1 before any page of this type has added items. A businessType outside 0 to 4
        // throws ArrayIndexOutOfBoundsException.
        return indexs[businessType];
    }

    public RepairListInfo getCurSharedListInfo(int type) {
        // Returns null both when the type was never loaded and when its cached map is null or
        // empty, so a caller can treat null as having nothing to show.
        RepairListInfo repairListInfo = null;
        if (repaiListInfos.get(type) != null) {
            repairListInfo = repaiListInfos.get(type);
            if (repairListInfo == null || repairListInfo.getRepairInfos() == null || repairListInfo.getRepairInfos().isEmpty()) {
                repairListInfo = null;
            }
        }
        return repairListInfo;
    }

    /**
     * Dropping the cached list and resetting index and size means the next getCurLocationData for
     * this type asks for page 1 with size 10. setData then adopts that reply as it stands, because
     * the new cache entry is empty.
     */
    public void clear(int type) {
        if (repaiListInfos != null) {
            if (repaiListInfos.get(type) != null) {
                repaiListInfos.remove(type);
            }
        }
        if (indexs != null) {
            // indexs and sizes are reset together, so type must be 0 to 4 or the reset throws.
            indexs[type] = 1;
            sizes[type] = 10;
        }
    }
    
    public void clearSearchData() {
        // Empties the search map in place instead of dropping the object. The next search reply
        // then looks like a first page to setData, which adopts it whole because the map is empty.
        searchIndex = 1;
        if (searchRepaiListInfo != null && searchRepaiListInfo.getRepairInfos() != null) {
            searchRepaiListInfo.getRepairInfos().clear();
        }
    }
    /**
     * 获取首页发布信息数据
     */
    public void getCurLocationData(boolean isLocation, final int type, Object... argsArr) {
        // argsArr[0] must be a Map<String,String> or the cast fails. It is copied, so the
        // operation, location, index, size, user_type and lan keys added later never change the
        // caller's map.
        final Map<String, String> tempMap = (Map<String, String>) argsArr[0];
        final Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.putAll(tempMap);
        // The business type is sent to the server as the "operation" value.
        requestParams.put("operation", type + "");
        // The map is queued before any location lookup. The listener later puts lon and lat into
        // this same object, and getMaintenances reads it from the end of paramsList, provided no
        // newer map was queued in between.
        paramsList.add(requestParams);
        if (isLocation) {
            // When a fix is required, the request waits for the callback. If the result is null or
            // its code is not 0, getMaintenances is never called and no MAINTENANCE_CHANGE event
            // fires for this call.
            mapLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {

                @Override
                public void onLocationResult(int statusCode, LocationResult result) {
                    mapLocation.locationFinish();
                    if (result != null && result.getCode() == 0) {
                        // cityName is updated only by successful fixes on this list path; searches
                        // do not change it.
                        cityName = result.getCityName();
                        String lon = String.valueOf(result.getLclatlng().getLongitude());
                        String lat = String.valueOf(result.getLclatlng().getLatitude());
                        requestParams.put("lon", lon);
                        requestParams.put("lat", lat);
                        getMaintenances(type);
                    }
                }
            });
            mapLocation.requestLocation(ApplicationConfig.context);
        } else {
            getMaintenances(type);
        }
    }

    private void getMaintenances(final int type) {
        // Sends the newest queued map for a feed type and merges the reply into
        // repaiListInfos.get(type). The lock covers only preparing and issuing the request; the
        // callback runs later, outside it. Example: with indexs[type] at 2 and no caller index,
        // index=2 and size=10 are sent. A reply that changes the cache then raises indexs[type] to
        // 3.
        synchronized (get_maintenance_sync) {
            if (paramsList != null && paramsList.size() != 0) {
                requestParams = paramsList.get(paramsList.size() - 1);
                // A caller-supplied index is kept, which lets a refresh send index 1 while
                // indexs[type] stays ahead. Size, in contrast, is always overwritten.
                if (!requestParams.containsKey("index")) {
                    requestParams.put("index", indexs[type] + "");
                }
                requestParams.put("size", sizes[type] + "");
                // user_type is sent only for logged-in users: 1 for the first APP_ID group and 2
                // for SELLER_APP_ID. Other apps send no user_type.
                if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                    if ("142".equals(ApplicationConfig.APP_ID) || ApplicationConfig.APP_ID.equals("1423") || ApplicationConfig.APP_ID.equals("1424")) {
                        requestParams.put("user_type", "1");
                    } else if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                        requestParams.put("user_type", "2");
                    }
                }
                // The language from LanguageUtils is added to every feed request; search requests
                // do not carry it.
                requestParams.put("lan", LanguageUtils.getLanguage());
                // sentParams keeps the map actually sent. The callback therefore reads this
                // request's index even if a later call reassigns requestParams before the reply
                // arrives.
                final Map<String, String> sentParams = requestParams;
                 repairInterface.getMaintenance(requestParams, new HttpResponseEntityCallBack<JSONObject>() {

                 @Override
                 public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
                 switch (stateCode) {
                 case 4:
                 // Passing true also builds the rendered comment spans and name ranges.
                 // decodeMaintenance returns null only for a null JSON object.
                 RepairListInfo tempListInfo = decodeMaintenance(result, true);
                 if (tempListInfo != null) {
                 LinkedHashMap<String, RepairInfo> tempSharedInfos = tempListInfo.getRepairInfos();
                 if (tempSharedInfos != null && !tempSharedInfos.isEmpty()) {
                 // The cache entry is created only on a non-empty page, so getCurSharedListInfo
                 // keeps returning null for types that have only received empty replies.
                 if (repaiListInfos.get(type) == null) {
                 repaiListInfos.put(type, new RepairListInfo());
                 }
                 // The sent index decides how setData merges: 1 rebuilds the list with fresh items
                 // first, and larger values append ids not yet cached. indexs[type] advances only
                 // when setData reports a change, so without a caller index the same page is asked
                 // for again next time.
                 if (setData(repaiListInfos.get(type), tempListInfo, Integer.parseInt(sentParams.get("index").toString())))
                 {
                 indexs[type]++;
                 // "suc" means the cache changed, "nothing" means the reply was empty or brought
                 // nothing new, and "fal" means the state code was not 4.
                 fireEvent(MAINTENANCE_CHANGE, new Object[] { "suc" });
                 } else {
                 fireEvent(MAINTENANCE_CHANGE, new Object[] { "nothing" });
                 }
                 } else {
                 fireEvent(MAINTENANCE_CHANGE, new Object[] { "nothing" });
                 }
                 } else {
                 fireEvent(MAINTENANCE_CHANGE, new Object[] { "nothing" });
                 }
                 break;
                 default:
                 // Any state code other than 4 removes whichever map is last in paramsList at that
                 // moment. To retry, the caller must queue parameters again through
                 // getCurLocationData.
                 final int position = paramsList.size() - 1;
                 paramsList.remove(position);
                 fireEvent(MAINTENANCE_CHANGE, new Object[] { "fal" });
                 break;
                 }
                 }
                 });
            } else {
                // Reached only when nothing is queued, so calling getMaintenances before any
                // getCurLocationData just reports "nothing".
                fireEvent(MAINTENANCE_CHANGE, new Object[] { "nothing" });
            }
        }
    }

    /**
     * 搜索首页发布信息
     */
    public void searchMaintenances(boolean isLocation, int type, Object... argsArr) {
        // Uses its own copy of the caller's map and passes it straight to getSearchMaintenances.
        // The map is not queued in paramsList and gets no operation key.
        final Map<String, String> tempMap = (Map<String, String>) argsArr[0];
        final Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.putAll(tempMap);
        if (isLocation) {
            mapLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {

                @Override
                public void onLocationResult(int statusCode, LocationResult result) {
                    mapLocation.locationFinish();
                    // A null or failed fix silently ends the search: no request is sent and no
                    // event fires.
                    if (result != null && result.getCode() == 0) {
                        String lon = String.valueOf(result.getLclatlng().getLongitude());
                        String lat = String.valueOf(result.getLclatlng().getLatitude());
                        requestParams.put("lon", lon);
                        requestParams.put("lat", lat);
                        getSearchMaintenances(requestParams);
                    }
                }
            });
            mapLocation.requestLocation(ApplicationConfig.context);
        } else {
            getSearchMaintenances(requestParams);
        }
    }

    /**
     * Pages search results with searchIndex, as feeds do with indexs, but sends no size or lan.
     * user_type is 1 only for APP_ID 142, and a success event also carries the number of posts in
     * the reply. Example: with searchIndex at 1, a reply of 8 posts merged as page 1 gives
     * searchIndex 2 and the event {"suc", 8}.
     */
    private void getSearchMaintenances(final Map<String, String> requestParams) {
        if (!requestParams.containsKey("index")) {
            // A caller-supplied index takes precedence over searchIndex, the same rule as in
            // getMaintenances.
            requestParams.put("index", searchIndex + "");
        }
        if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            if ("142".equals(ApplicationConfig.APP_ID)) {
                requestParams.put("user_type", "1");
            } else if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                requestParams.put("user_type", "2");
            }
        }
        repairInterface.getSearchMaintenance(requestParams, new HttpResponseEntityCallBack<JSONObject>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
                switch (stateCode) {
                case 4:
                    RepairListInfo tempListInfo = decodeMaintenance(result, true);
                    if (tempListInfo != null) {
                        LinkedHashMap<String, RepairInfo> tempSharedInfos = tempListInfo.getRepairInfos();
                        if (tempSharedInfos != null && !tempSharedInfos.isEmpty()) {
                            // The search holder is created on the first non-empty reply. Its map
                            // is then adopted as a first page, because setData sees it empty.
                            if (searchRepaiListInfo == null) {
                                searchRepaiListInfo = new RepairListInfo();
                            }
                            // size counts the posts in this reply only, not the merged total held
                            // in searchRepaiListInfo.
                            int size = tempSharedInfos.size();
                            // The index is read back from the same map that was sent, so a
                            // caller-supplied index decides the merge mode here too.
                            if (setData(searchRepaiListInfo, tempListInfo, Integer.parseInt(requestParams.get("index").toString()))) {
                                searchIndex++;
                                fireEvent(MAINTENANCE_CHANGE, new Object[] { "suc", size });
                            } else {
                                fireEvent(MAINTENANCE_CHANGE, new Object[] { "nothing" });
                            }
                        } else {
                            fireEvent(MAINTENANCE_CHANGE, new Object[] { "nothing" });
                        }
                    } else {
                        fireEvent(MAINTENANCE_CHANGE, new Object[] { "nothing" });
                    }
                    break;
                default:
                    // Unlike the feed path, no parameter map is removed on failure, because search
                    // requests are never queued.
                    fireEvent(MAINTENANCE_CHANGE, new Object[] { "fal" });
                    break;
                }
            }
        });
    }

    /**
     * 评论/回复 即 发表评论
     */
    public void commentOrReplay(final CommentInfo commentInfo, final RepairInfo repairInfo) {
        // Sends the post id, text and target uid with is_maintenance set to 1. On code 0 the
        // server id and creation time are copied into commentInfo. The comment, its rendered span
        // and its name ranges are then inserted at position 0 of every cached copy of the post, so
        // comments, sps and indexs stay aligned, newest first.
        Map<String, String> params = new HashMap<String, String>();
        params.put("post_id", repairInfo.getId());
        params.put("content", commentInfo.getContent());
        params.put("to_uid", commentInfo.getTo_uid());
        params.put("is_maintenance", "1");// 是否是维修服务车
        replyInterfaces.commentOrReply(params, new HttpResponseEntityCallBack<JSONObject>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
                switch (stateCode) {
                case 4:
                    // State code 4 with a non-zero code is reported as "fal". A JSONException
                    // while reading id or created is only logged, and the local update below still
                    // runs.
                    if (code == 0) {
                        try {
                            commentInfo.setData_id(result.getString("id"));
                            // created is kept as the server value without the x1000 applied to
                            // post times in decodeMaintenance, which matches how decodeMaintenance
                            // stores comment times.
                            commentInfo.setCreated(Long.parseLong(result.getString("created")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String sharedId = repairInfo.getId();
                        UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
                        // The current user is added to userInfos if missing, so a comment whose
                        // uid is the current user's resolves to a nickname below instead of a raw
                        // uid.
                        if (!userInfos.containsKey(userInfoManager.getUserId())) {
                            UserInfo tempUserInfo = new UserInfo();
                            tempUserInfo.setUser_id(userInfoManager.getUserId());
                            tempUserInfo.setNick_name(userInfoManager.getNickname());
                            UserFace userFace = new UserFace();
                            userFace.setThumb_url(userInfoManager.getUserFace(2));
                            userFace.setFace_url(userInfoManager.getUserFace(1));
                            tempUserInfo.setUserFace(userFace);
                            tempUserInfo.setUser_name(userInfoManager.getUsername());
                            tempUserInfo.setRole(userInfoManager.getRole());
                            userInfos.put(userInfoManager.getUserId(), tempUserInfo);
                        }
                        // Which feed caches receive the comment depends on APP_ID: type 1 always,
                        // type 0 for the first APP_ID group, and types 2 to 4 for 121, 122 and
                        // 142. addLocalComment skips caches that are null or do not hold the post.
                        if (ApplicationConfig.APP_ID.equals("1423") || ApplicationConfig.APP_ID.equals("1424") || "142".equals(ApplicationConfig.APP_ID)
                                || ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                            addLocalComment(sharedId, repaiListInfos.get(0), commentInfo);
                        }
                        addLocalComment(sharedId, repaiListInfos.get(1), commentInfo);
                        if ("121".equals(ApplicationConfig.APP_ID)||"122".equals(ApplicationConfig.APP_ID) 
                                || "142".equals(ApplicationConfig.APP_ID)) {
                            addLocalComment(sharedId, repaiListInfos.get(2), commentInfo);
                            addLocalComment(sharedId, repaiListInfos.get(3), commentInfo);
                            addLocalComment(sharedId, repaiListInfos.get(4), commentInfo);
                        }
                        // The search copy is patched for every APP_ID, whether or not a search was
                        // ever made.
                        addLocalComment(sharedId, searchRepaiListInfo, commentInfo);
                        // Builds either "name:content" or "name<reply>target:content", where
                        // <reply> is the maintenance_reply string, and records the character range
                        // of each name. Example: with nickname Tom, target Ann and reply text of
                        // length r, index is {{0,3},{3+r,6+r}}.
                        String replay = ApplicationConfig.context.getResources().getString(R.string.maintenance_reply);
                        String comment_uid = commentInfo.getUid();
                        String to_uid = commentInfo.getTo_uid();
                        String connent = commentInfo.getContent();
                        // The commenter is looked up in the shared userInfos cache. An unknown
                        // commenter or target is shown by raw uid, and its range is measured on
                        // that uid.
                        UserInfo commentUserInfo = userInfos.get(comment_uid);
                        int index[][];
                        StringBuffer buffer = new StringBuffer();
                        if (commentUserInfo == null) {
                            // An empty to_uid or the text "0" means a plain comment with a single
                            // name range.
                            if (TextUtils.isEmpty(to_uid) || to_uid.equals("0")) {
                                buffer.append(comment_uid).append(":").append(connent);
                                index = new int[][] { { 0, comment_uid.length() } };
                            } else {
                                UserInfo replayUserInfo = userInfos.get(to_uid);
                                if (replayUserInfo == null) {
                                    buffer.append(comment_uid).append(replay).append(to_uid).append(":").append(connent);
                                    index = new int[][] { { 0, comment_uid.length() }, { (comment_uid + replay).length(), (comment_uid + replay + to_uid).length() } };
                                } else {
                                    String nickName = showNickName(replayUserInfo);
                                    buffer.append(comment_uid).append(replay).append(nickName).append(":").append(connent);
                                    index = new int[][] { { 0, comment_uid.length() }, { (comment_uid + replay).length(), (comment_uid + replay + nickName).length() } };
                                }
                            }
                        } else {
                            // showNickName picks nick name, then user name, then user id, so the
                            // name ranges measure whichever of these is shown.
                            String nickname = showNickName(commentUserInfo);
                            if (TextUtils.isEmpty(to_uid) || to_uid.equals("0")) {
                                buffer.append(nickname).append(":").append(connent);
                                index = new int[][] { { 0, nickname.length() } };
                            } else {
                                UserInfo replayUserInfo = userInfos.get(to_uid);
                                if (replayUserInfo == null) {
                                    buffer.append(nickname).append(replay).append(to_uid).append(":").append(connent);
                                    index = new int[][] { { 0, nickname.length() }, { (nickname + replay).length(), (nickname + replay + to_uid).length() } };
                                } else {
                                    String replayNickName = showNickName(replayUserInfo);
                                    buffer.append(nickname).append(replay).append(replayNickName).append(":").append(connent);
                                    index = new int[][] { { 0, nickname.length() }, { (nickname + replay).length(), (nickname + replay + replayNickName).length() } };
                                }
                            }
                        }
                        // FaceProvider converts the built text at 16f. One AbsoluteSizeSpan of the
                        // sp_12 dimension then covers the whole string from 0 to the buffer's
                        // length.
                        SpannableStringBuilderSe sp = FaceProvider.toSpannableString(ApplicationConfig.context, buffer.toString(), 16.0f);
                        sp.setSpan(new AbsoluteSizeSpan((int) ApplicationConfig.context.getResources().getDimension(R.dimen.sp_12)), 0, buffer.toString().length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Makes sure the passed-in post has an sps list. The span itself is added
                        // only to the cached copies below.
                        if (repairInfo.getSps() == null) {
                            ArrayList<SpannableStringBuilderSe> sps = new ArrayList<SpannableStringBuilderSe>();
                            repairInfo.setSps(sps);
                        }
                        // The same SpannableStringBuilderSe and int[][] instances go into each
                        // cache, so all cached copies share them. The APP_ID groups match those
                        // used for comments, which keeps the three lists aligned per cache.
                        if (ApplicationConfig.APP_ID.equals("1423") || ApplicationConfig.APP_ID.equals("1424") || "142".equals(ApplicationConfig.APP_ID)
                                || ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                            addLocalSp(sharedId, repaiListInfos.get(0), sp);
                        }
                        addLocalSp(sharedId, repaiListInfos.get(1), sp);
                        if ("121".equals(ApplicationConfig.APP_ID) || "122".equals(ApplicationConfig.APP_ID) 
                                || "142".equals(ApplicationConfig.APP_ID)) {
                            addLocalSp(sharedId, repaiListInfos.get(2), sp);
                            addLocalSp(sharedId, repaiListInfos.get(3), sp);
                            addLocalSp(sharedId, repaiListInfos.get(4), sp);
                        }
                        addLocalSp(sharedId, searchRepaiListInfo, sp);
                        if (ApplicationConfig.APP_ID.equals("1423") || ApplicationConfig.APP_ID.equals("1424") || "142".equals(ApplicationConfig.APP_ID)
                                || ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                            addLocalIndex(sharedId, repaiListInfos.get(0), index);
                        }
                        addLocalIndex(sharedId, repaiListInfos.get(1), index);
                        if ("121".equals(ApplicationConfig.APP_ID) || "122".equals(ApplicationConfig.APP_ID) 
                                || "142".equals(ApplicationConfig.APP_ID)) {
                            addLocalIndex(sharedId, repaiListInfos.get(2), index);
                            addLocalIndex(sharedId, repaiListInfos.get(3), index);
                            addLocalIndex(sharedId, repaiListInfos.get(4), index);
                        }
                        // The search copy gets its name ranges last, in the same order as its
                        // comment and span, so all three lists keep the same newest-first
                        // position.
                        addLocalIndex(sharedId, searchRepaiListInfo, index);
                        // The success event carries commentInfo with the server id and creation
                        // time filled in.
                        fireEvent(COMMENT_OR_REPLAY, new Object[] { "suc", commentInfo });
                    } else {
                        fireEvent(COMMENT_OR_REPLAY, new Object[] { "fal" });
                    }
                    break;
                default:
                    // Any state code other than 4 fires "fal", and no cache is touched.
                    fireEvent(COMMENT_OR_REPLAY, new Object[] { "fal" });
                    break;
                }
            }
        });
    }

    private void addLocalComment(String sharedId, RepairListInfo repairListInfo, CommentInfo commentInfo) {
        // Looks the post up by id in one cached list and prepends the comment. A null list, or a
        // list that does not hold the post, is skipped. A non-null list needs a non-null
        // repairInfos map here.
        if (repairListInfo != null) {
            RepairInfo repairInfo = repairListInfo.getRepairInfos().get(sharedId);
            if (repairInfo != null) {
                // A post decoded without comments gets an empty list first, so the add below
                // cannot hit null.
                if (repairInfo.getComments() == null) {
                    List<CommentInfo> comments = new ArrayList<CommentInfo>();
                    repairInfo.setComments(comments);
                }
                if (commentInfo != null) {
                    repairInfo.getComments().add(0, commentInfo);
                }
            }
        }
    }

    /**
     * Prepends the span to the post's sps, at the same position as the comment that
     * addLocalComment added.
     */
    private void addLocalSp(String sharedId, RepairListInfo repairListInfo, SpannableStringBuilderSe sp) {
        if (repairListInfo != null) {
            RepairInfo repairInfo = repairListInfo.getRepairInfos().get(sharedId);
            if (repairInfo != null) {
                if (repairInfo.getSps() == null) {
                    ArrayList<SpannableStringBuilderSe> sps = new ArrayList<SpannableStringBuilderSe>();
                    repairInfo.setSps(sps);
                }
                if (sp != null) {
                    repairInfo.getSps().add(0, sp);
                }
            }
        }
    }

    /**
     * Prepends the name ranges for the new comment. The parameter shadows the indexs page-number
     * field, so the field is not touched here.
     */
    private void addLocalIndex(String sharedId, RepairListInfo repairListInfo, int[][] indexs) {
        if (repairListInfo != null) {
            RepairInfo repairInfo = repairListInfo.getRepairInfos().get(sharedId);
            if (repairInfo != null) {
                if (repairInfo.getIndexs() == null) {
                    ArrayList<int[][]> comments = new ArrayList<int[][]>();
                    repairInfo.setIndexs(comments);
                }
                if (indexs != null) {
                    repairInfo.getIndexs().add(0, indexs);
                }
            }
        }
    }

    /**
     * Merges a decoded page into a cached list and reports whether anything visible changed. An
     * empty cache adopts the reply's map as it is and returns true. Page 1 rebuilds the map, and
     * page 2 or higher appends unseen ids. Page 0 or below changes only userInfos and returns
     * false.
     */
    private boolean setData(RepairListInfo repairListInfo, RepairListInfo tempListInfo, int page) {
        boolean isnewAdd = false;
        LinkedHashMap<String, RepairInfo> repairInfos = repairListInfo.getRepairInfos();
        LinkedHashMap<String, RepairInfo> tempSharedInfos = tempListInfo.getRepairInfos();
        if (repairInfos == null || repairInfos.isEmpty()) {
            repairListInfo.setRepairInfos(tempSharedInfos);
            isnewAdd = true;
        } else {
            if (page > 0) {
                // On a refresh, reply entries replace cached entries with the same id. Comments
                // added locally since then are therefore replaced by the server's copy.
                if (page == 1) {
                    LinkedHashMap<String, RepairInfo> newShareInfos = new LinkedHashMap<String, RepairInfo>();
                    newShareInfos.putAll(tempSharedInfos);
                    for (Map.Entry<String, RepairInfo> entry : repairInfos.entrySet()) {
                        String id = entry.getKey();
                        // A cached post missing from the fresh page is kept behind the fresh ones
                        // and counts as a change. Example: cache {A,B} and reply {C,A} give
                        // {C,A,B} and return true.
                        if (!newShareInfos.containsKey(id)) {
                            newShareInfos.put(id, entry.getValue());
                            isnewAdd = true;
                        } else {
                            RepairInfo localInfo = entry.getValue();
                            List<CommentInfo> localComment = localInfo.getComments();
                            List<CommentInfo> newComment = newShareInfos.get(id).getComments();
                            List<Quotation> localQuotation = localInfo.getQuotations();
                            List<Quotation> newQuotation = newShareInfos.get(id).getQuotations();
                            // For a post on both sides, differences are checked only when the
                            // fresh copy has comments or quotations. A change is any of: more
                            // comments or quotations than cached, some where none were cached, a
                            // different is_solved, or a different look. Example: 2 cached comments
                            // and 3 fresh give true.
                            if ((newComment != null && newComment.size() != 0) || (newQuotation != null && newQuotation.size() != 0)) {
                                if (newComment != null && newComment.size() > 0) {
                                    if ((localComment != null && newComment.size() > localComment.size()) || (localComment == null || localComment.size() == 0)) {
                                        isnewAdd = true;
                                    }
                                }
                                if (newQuotation != null && newQuotation.size() > 0) {
                                    if ((localQuotation != null && newQuotation.size() > localQuotation.size()) || (localQuotation == null || localQuotation.size() == 0)) {
                                        isnewAdd = true;
                                    }
                                }

                                if (!localInfo.getIs_solved().equals(newShareInfos.get(id).getIs_solved())) {
                                    isnewAdd = true;
                                }

                                // look is an int, so the view counts are compared by value.
                                if (localInfo.getLook() != newShareInfos.get(id).getLook()) {
                                    isnewAdd = true;
                                }

                            }

                        }
                    }
                    // The rebuilt map replaces the cached one, so readers holding the old map keep
                    // the old order.
                    repairListInfo.setRepairInfos(newShareInfos);
                } else {
                    // Later pages add only unseen ids, at the end. Ids already cached keep their
                    // cached object, so newer data for them on this page is ignored.
                    for (Map.Entry<String, RepairInfo> entry : tempSharedInfos.entrySet()) {
                        String id = entry.getKey();
                        if (!repairInfos.containsKey(id)) {
                            repairInfos.put(id, entry.getValue());
                            isnewAdd = true;
                        }
                    }
                }
            }
        }
        // The reply's users are merged into userInfos in every case, even when no post changed.
        Map<String, UserInfo> tempUserInfos = tempListInfo.getUsersMap();
        if (tempUserInfos != null && !tempUserInfos.isEmpty()) {
            userInfos.putAll(tempUserInfos);
        }
        return isnewAdd;
    }

    /**
     * 发布信息 提交数据，分享
     */
    public void shareMaintenanceInfo(RepairInfo sharedInfo, String content, String mode) {
        // Posts the info with share type 12 and its city number. Code 0 with a non-null result
        // fires "suc". State codes 3, 5 and 8 fire "fal", and any other state code fires no
        // MAINTENANCE_CREATE event.
        repairInterface.postMaintenance(content, sharedInfo, null, null, maintenance_share_type, sharedInfo.getCityNo(), new HttpResponseEntityCallBack<RepairInfo>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, RepairInfo result) {
                switch (stateCode) {
                case 4:
                    if (result != null) {
                        if (code == 0) {
                            fireEvent(MAINTENANCE_CREATE, new Object[] { "suc" });
                        } else {
                            fireEvent(MAINTENANCE_CREATE, new Object[] { "fal" });
                        }
                    } else {
                        fireEvent(MAINTENANCE_CREATE, new Object[] { "fal" });
                    }
                    break;
                case 3:
                    fireEvent(MAINTENANCE_CREATE, new Object[] { "fal" });
                    break;
                case 5:
                    fireEvent(MAINTENANCE_CREATE, new Object[] { "fal" });
                    break;
                case 8:
                    fireEvent(MAINTENANCE_CREATE, new Object[] { "fal" });
                    break;
                }
            }
        });
    }

    /**
     * 修改维修帖状态
     */
    public void updateStatus(final Map<String, String> params) {
        // params must hold post_id and may hold comment_id. After a non-null reply, every cached
        // copy of the post is marked solved and given comment_id as its adopted comment. Types 2
        // to 4 are patched only for APP_ID 121 and 122.
        repairInterface.updateMaintenanceStatus(params, new HttpResponseEntityCallBack<String>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
                switch (stateCode) {
                case 4:
                    // State code 4 with a null result counts as "fal" and leaves the caches
                    // unchanged.
                    if (result != null) {
                        String post_id = params.get("post_id");
                        String comment_id = params.get("comment_id");
                        if (ApplicationConfig.APP_ID.equals("1423") || ApplicationConfig.APP_ID.equals("1424") || "142".equals(ApplicationConfig.APP_ID)
                                || ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                            addLocalStatus(post_id, repaiListInfos.get(0), comment_id);
                        }
                        addLocalStatus(post_id, repaiListInfos.get(1), comment_id);
                        if ("121".equals(ApplicationConfig.APP_ID) || "122".equals(ApplicationConfig.APP_ID)) {
                            addLocalStatus(post_id, repaiListInfos.get(2), comment_id);
                            addLocalStatus(post_id, repaiListInfos.get(3), comment_id);
                            addLocalStatus(post_id, repaiListInfos.get(4), comment_id);
                        }
                        addLocalStatus(post_id, searchRepaiListInfo, comment_id);
                        fireEvent(UPDATE_STATUS, new Object[] { "suc" });
                    } else {
                        fireEvent(UPDATE_STATUS, new Object[] { "fal" });
                    }
                    break;
                default:
                    fireEvent(UPDATE_STATUS, new Object[] { "fal" });
                    break;
                }
            }
        });

    }

    /**
     * Sets is_solved to "1" and overwrites the adopted comment id, with null when params had no
     * comment_id.
     */
    private void addLocalStatus(String sharedId, RepairListInfo repairListInfo, String comment_id) {
        if (repairListInfo != null) {
            RepairInfo sharedInfo = repairListInfo.getRepairInfos().get(sharedId);
            if (sharedInfo != null) {
                sharedInfo.setIs_solved("1");
                sharedInfo.setAdopt_comment_id(comment_id);
            }
        }
    }

    /**
     * 获取指定帖子的详情
     */
    public void getMaintenanceDetails(final String ids) {
        // Fetches one post by id, decoding without comment spans, and copies its view count into
        // every cached copy. The decoded map is searched with the same ids string, so it must
        // match the post id key. Only state codes other than 4 fire "fal". Otherwise "suc" fires
        // with the RepairInfo, which is null when the reply was empty or lacked that id.
        repairInterface.getMaintenanceDetail(ids, new HttpResponseEntityCallBack<JSONObject>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
                switch (stateCode) {
                case 4:
                    RepairInfo tempInfo = null;
                    if (result != null) {
                        // Voice files in the reply are still downloaded, because that step of
                        // decodeMaintenance does not depend on the flag.
                        RepairListInfo repairListInfo = decodeMaintenance(result, false);
                        if (repairListInfo != null) {
                            LinkedHashMap<String, RepairInfo> tempSharedInfos = repairListInfo.getRepairInfos();
                            Map<String, UserInfo> tempUserInfos = repairListInfo.getUsersMap();
                            if (tempUserInfos != null && !tempUserInfos.isEmpty()) {
                                // Users from the detail reply are merged into userInfos, so later
                                // comments can resolve their names.
                                userInfos.putAll(tempUserInfos);
                            }
                            tempInfo = tempSharedInfos != null ? tempSharedInfos.get(ids) : null;
                            if (tempInfo != null) {
                            if (ApplicationConfig.APP_ID.equals("1423") || ApplicationConfig.APP_ID.equals("1424") || "142".equals(ApplicationConfig.APP_ID)
                                    || ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                                addLocalScanCount(ids, repaiListInfos.get(0), tempInfo.getLook());
                            }
                            addLocalScanCount(ids, repaiListInfos.get(1), tempInfo.getLook());
                            // Type 2 is patched for every APP_ID here, while types 3 and 4 are
                            // patched only for 121 and 122. addLocalScanCount skips any type that
                            // was never loaded.
                            addLocalScanCount(ids, repaiListInfos.get(2), tempInfo.getLook());
                            if ("121".equals(ApplicationConfig.APP_ID) || "122".equals(ApplicationConfig.APP_ID)) {
                                addLocalScanCount(ids, repaiListInfos.get(3), tempInfo.getLook());
                                addLocalScanCount(ids, repaiListInfos.get(4), tempInfo.getLook());
                            }
                            addLocalScanCount(ids, searchRepaiListInfo, tempInfo.getLook());
                            }
                        }
                    }
                    fireEvent(GET_MAINTENANCE_DETAIL, new Object[] { "suc", tempInfo });
                    break;
                default:
                    fireEvent(GET_MAINTENANCE_DETAIL, new Object[] { "fal" });
                    break;
                }
            }
        });
    }

    /**
     * 
     * 获取通知回复信息 
     */
    public void getShareMessage(Map<String, String> params) {
        // Decodes the reply with decodeMessageInfo, which never returns null. "suc" fires with the
        // MessageInfo only when at least one message was decoded. An empty reply gives "nothing",
        // and a state code other than 4 gives "fal".
        repairInterface.getMessageInfo(params, new HttpResponseEntityCallBack<JSONObject>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
                switch (stateCode) {
                case 4:
                    if (result != null) {
                        MessageInfo messageInfo = decodeMessageInfo(result);
                        List<RepairInfo> messages = messageInfo.getMessages();
                        if (messages != null && messages.size() > 0) {
                            if (messages != null && !messages.isEmpty()) {
                                fireEvent(GET_SHARE_NEW_MESSAGE, new Object[] { "suc", messageInfo });
                            } else {
                                fireEvent(GET_SHARE_NEW_MESSAGE, new Object[] { "nothing" });
                            }
                        } else {
                            fireEvent(GET_SHARE_NEW_MESSAGE, new Object[] { "nothing" });
                        }
                    } else {
                        fireEvent(GET_SHARE_NEW_MESSAGE, new Object[] { "nothing" });
                    }
                    break;
                default:
                    fireEvent(GET_SHARE_NEW_MESSAGE, new Object[] { "fal" });
                    break;
                }
            }
        });
    }

    /**
     * Overwrites look with the server count instead of adding to it.
     */
    private void addLocalScanCount(String postId, RepairListInfo repairListInfo, int count) {
        if (repairListInfo != null) {
            RepairInfo repairInfo = repairListInfo.getRepairInfos().get(postId);
            if (repairInfo != null) {
                repairInfo.setLook(count);
            }
        }
    }

    /**
     * Releases the car archives and repair interfaces. Cached lists, userInfos and paramsList are
     * kept.
     */
    public void destroy() {
        if (carArchivesInterface != null) {
            carArchivesInterface.destroy();
        }
        if (repairInterface != null) {
            repairInterface.destroy();
        }

    }

    /**
     * Turns a list or detail reply into a RepairListInfo: users go into a map keyed by user_id,
     * posts into a LinkedHashMap keyed by id in reply order, and a null input gives null. All
     * parsing shares one try block, so a JSON or number error stops decoding. If it happens among
     * posts, the posts map is never set, although users already parsed remain.
     */
    public RepairListInfo decodeMaintenance(JSONObject jsonObject, Boolean isChangeFace) {
        RepairListInfo resultListInfo = null;
        if (jsonObject != null) {
            resultListInfo = new RepairListInfo();
            try {
                if (jsonObject.has("users") && !jsonObject.isNull("users")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("users");
                    HashMap<String, UserInfo> userinfos = new HashMap<String, UserInfo>();
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject userInfoData = jsonArray.getJSONObject(i);
                        UserInfo userInfo = new UserInfo();
                        // user_id and nick_name are required, so a user without either ends the
                        // decode. Face URLs, sex, user_name and roles are optional.
                        userInfo.setUser_id(userInfoData.get("user_id").toString());
                        userInfo.setNick_name(userInfoData.getString("nick_name"));
                        UserFace userFace = new UserFace();
                        if (userInfoData.has("face_thumb")) {
                            userFace.setThumb_url(userInfoData.getString("face_thumb"));
                        }
                        if (userInfoData.has("face_url")) {
                            userFace.setFace_url(userInfoData.getString("face_url"));
                        }
                        userInfo.setUserFace(userFace);
                        if (userInfoData.has("sex") && !userInfoData.isNull("sex")) {
                            userInfo.setSex(userInfoData.get("sex").toString());
                        }
                        if (userInfoData.has("user_name") && !userInfoData.isNull("user_name")) {
                            userInfo.setUser_name(userInfoData.get("user_name").toString());
                        }
                        if (userInfoData.has("roles") && !userInfoData.isNull("roles")) {
                            userInfo.setRole(userInfoData.get("roles").toString());
                        }
                        userinfos.put(userInfo.getUser_id(), userInfo);
                    }
                    resultListInfo.setUsersMap(userinfos);
                }
                // Posts need id, uid, type and created. Everything else is optional or has a
                // default.
                if (jsonObject.has("posts") && !jsonObject.isNull("posts")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("posts");
                    LinkedHashMap<String, RepairInfo> sharedInfos = new LinkedHashMap<String, RepairInfo>();
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject postsSingleData = jsonArray.getJSONObject(i);
                        RepairInfo resultInfo = new RepairInfo();
                        resultInfo.setId(postsSingleData.get("id").toString());
                        resultInfo.setUid(postsSingleData.get("uid").toString());
                        resultInfo.setType(postsSingleData.get("type").toString());
                        // Post created values are multiplied by 1000: for example, 1600000000 is
                        // stored as 1600000000000.
                        resultInfo.setCreated(Long.parseLong(postsSingleData.getString("created")) * 1000L);
                        if (postsSingleData.has("dis") && !postsSingleData.isNull("dis")) {
                            resultInfo.setDistance(postsSingleData.getString("dis"));
                        }
                        if (postsSingleData.has("content") && !postsSingleData.isNull("content")) {
                            resultInfo.setContent(postsSingleData.getString("content").trim());
                        }
                        // 游览人数
                        if (postsSingleData.has("pv") && !postsSingleData.isNull("pv")) {
                            // pv gives the view count and defaults to 0. A "case" value inside
                            // extends can overwrite it further down.
                            resultInfo.setLook(Integer.parseInt(postsSingleData.get("pv").toString()));
                        } else {
                            resultInfo.setLook(0);
                        }
                        // The reply connector text is read once per post and reused for each of
                        // its comments.
                        String replay = ApplicationConfig.context.getResources().getString(R.string.maintenance_reply);
                        if (postsSingleData.has("comments") && !postsSingleData.isNull("comments")) {
                            List<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
                            ArrayList<SpannableStringBuilderSe> sps = new ArrayList<SpannableStringBuilderSe>();
                            ArrayList<int[][]> indexs = new ArrayList<int[][]>();
                            JSONArray commentInfosJsonArray = postsSingleData.getJSONArray("comments");
                            int commentInfosLength = commentInfosJsonArray.length();
                            for (int j = 0; j < commentInfosLength; j++) {
                                JSONObject commentJsonObject = commentInfosJsonArray.getJSONObject(j);
                                CommentInfo commentInfo = new CommentInfo();
                                commentInfo.setData_id(commentJsonObject.get("id").toString());
                                commentInfo.setUid(commentJsonObject.get("uid").toString());
                                if (commentJsonObject.has("to_uid") && !commentJsonObject.isNull("to_uid")) {
                                    commentInfo.setTo_uid(commentJsonObject.get("to_uid").toString());
                                }
                                commentInfo.setContent(commentJsonObject.getString("content").trim());
                                commentInfo.setCreated(Long.parseLong(commentJsonObject.get("created").toString()));
                                commentInfos.add(commentInfo);
                                // Names are looked up only in this reply's users map, which is
                                // created empty if absent, not in the wider userInfos cache.
                                // Unknown uids are shown raw, as in commentOrReplay.
                                if (isChangeFace) {
                                    String comment_uid = commentInfo.getUid();
                                    String to_uid = commentInfo.getTo_uid();
                                    String connent = commentInfo.getContent();
                                    if (resultListInfo.getUsersMap() == null) {
                                        resultListInfo.setUsersMap(new HashMap<String, UserInfo>());
                                    }
                                    UserInfo commentUserInfo = resultListInfo.getUsersMap().get(comment_uid);
                                    StringBuffer buffer = new StringBuffer();
                                    if (commentUserInfo == null) {
                                        if (TextUtils.isEmpty(to_uid) || to_uid.equals("0")) {
                                            buffer.append(comment_uid).append(":").append(connent);
                                            indexs.add(new int[][] { { 0, comment_uid.length() } });
                                        } else {
                                            UserInfo replayUserInfo = resultListInfo.getUsersMap().get(to_uid);
                                            if (replayUserInfo == null) {
                                                buffer.append(comment_uid).append(replay).append(to_uid).append(":").append(connent);
                                                indexs.add(new int[][] { { 0, comment_uid.length() }, { (comment_uid + replay).length(), (comment_uid + replay + to_uid).length() } });
                                            } else {
                                                String nickName = showNickName(replayUserInfo);
                                                buffer.append(comment_uid).append(replay).append(nickName).append(":").append(connent);
                                                indexs.add(new int[][] { { 0, comment_uid.length() }, { (comment_uid + replay).length(), (comment_uid + replay + nickName).length() } });
                                            }
                                        }
                                    } else {
                                        String nickname = showNickName(commentUserInfo);
                                        if (TextUtils.isEmpty(to_uid) || to_uid.equals("0")) {
                                            buffer.append(nickname).append(":").append(connent);
                                            indexs.add(new int[][] { { 0, nickname.length() } });
                                        } else {
                                            UserInfo replayUserInfo = resultListInfo.getUsersMap().get(to_uid);
                                            if (replayUserInfo == null) {
                                                buffer.append(nickname).append(replay).append(to_uid).append(":").append(connent);
                                                indexs.add(new int[][] { { 0, nickname.length() }, { (nickname + replay).length(), (nickname + replay + to_uid).length() } });
                                            } else {
                                                String replayNickName = showNickName(replayUserInfo);
                                                buffer.append(nickname).append(replay).append(replayNickName).append(":").append(connent);
                                                indexs.add(new int[][] { { 0, nickname.length() }, { (nickname + replay).length(), (nickname + replay + replayNickName).length() } });
                                            }
                                        }
                                    }
                                    SpannableStringBuilderSe sp = FaceProvider.toSpannableString(ApplicationConfig.context, buffer.toString(), 16.0f);
                                    sp.setSpan(new AbsoluteSizeSpan((int) ApplicationConfig.context.getResources().getDimension(R.dimen.sp_12)), 0, buffer.toString().length(),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    // sps and indexs grow in step with commentInfos, so entry i of
                                    // each list describes comment i.
                                    sps.add(sp);
                                }
                            }
                            // Without isChangeFace, the post's sps and indexs stay unset and only
                            // the plain comments are kept.
                            if (isChangeFace) {
                                resultInfo.setSps(sps);
                                resultInfo.setIndexs(indexs);
                            }
                            resultInfo.setComments(commentInfos);
                        }
                        // 获取图片数据的信息
                        if (postsSingleData.has("extends") && !postsSingleData.isNull("extends")) {
                            JSONObject extendsJsonObject = postsSingleData.getJSONObject("extends");
                            if (extendsJsonObject.has("img") && !extendsJsonObject.isNull("img")) {
                                List<List<String>> images = new ArrayList<List<String>>();
                                JSONArray imagesArray = extendsJsonObject.getJSONArray("img");
                                int imageslength = imagesArray.length();
                                // With exactly one image group whose first URL contains
                                // VOICE_FLAG, width and height are cut from that URL. Width is the
                                // text between the IMG_WIDTH and IMG_HEIGHT markers, and height is
                                // everything after IMG_HEIGHT. A non-numeric part raises
                                // NumberFormatException, which ends the decode.
                                if (imageslength == 1 && imagesArray.getJSONArray(0).getString(0).contains(RepairInterface.VOICE_FLAG)) {
                                    String imgUrl = imagesArray.getJSONArray(0).getString(0);
                                    String wid = imgUrl.substring(imgUrl.indexOf(RepairInterface.IMG_WIDTH) + RepairInterface.IMG_WIDTH.length(), imgUrl.indexOf(RepairInterface.IMG_HEIGHT));
                                    String hei = imgUrl.substring(imgUrl.indexOf(RepairInterface.IMG_HEIGHT) + RepairInterface.IMG_HEIGHT.length());
                                    resultInfo.setImgWidth(Integer.parseInt(wid));
                                    resultInfo.setImgHeight(Integer.parseInt(hei));
                                }
                                // Each image group must hold at least two URLs. Only the first two
                                // are kept, and a shorter group throws JSONException.
                                for (int m = 0; m < imageslength; m++) {
                                    JSONArray groupArray = imagesArray.getJSONArray(m);
                                    List<String> groupImages = new ArrayList<String>();
                                    groupImages.add(groupArray.getString(0));
                                    groupImages.add(groupArray.getString(1));
                                    images.add(groupImages);
                                }
                                resultInfo.setImage(images);
                            }
                            // 获取语音的信息
                            if (extendsJsonObject.has("voice") && !extendsJsonObject.isNull("voice")) {
                                List<String> voiceList = new ArrayList<String>();
                                JSONArray voiceArray = extendsJsonObject.getJSONArray("voice");
                                if (voiceArray != null && voiceArray.length() > 0) {
                                    for (int j = 0; j < voiceArray.length(); j++) {
                                        voiceList.add(voiceArray.getString(j));
                                    }
                                }
                                // All voice entries are stored, but only the first one is parsed
                                // and downloaded below.
                                resultInfo.setVoice(voiceList);
                                try {
                                    // 设置语音播放前的准备工作
                                    String tempVoiceUrl = voiceList.isEmpty() ? null : voiceList.get(0);
                                    // The first voice entry is split at VOICE_FLAG: the part
                                    // before it is the playable URL, and the part after it is the
                                    // length text, cut at the first double quote. Example: "u" +
                                    // VOICE_FLAG + "12\"x" gives the URL "u" and the length "12".
                                    if (tempVoiceUrl != null && tempVoiceUrl.contains(RepairInterface.VOICE_FLAG)) {
                                        String voiceUrl = tempVoiceUrl.substring(0, tempVoiceUrl.indexOf(RepairInterface.VOICE_FLAG));
                                        resultInfo.setVoiceUrl(voiceUrl);
                                        String voiceSec = tempVoiceUrl.substring(tempVoiceUrl.indexOf(RepairInterface.VOICE_FLAG) + RepairInterface.VOICE_FLAG.length());
                                        if (voiceSec.contains("\"")) {
                                            voiceSec = voiceSec.substring(0, voiceSec.indexOf("\""));
                                        }
                                        resultInfo.setVoiceLong(voiceSec);

                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                // 开始下载语音文件
                                File voiceFile;
                                try {
                                    // The first voice entry is downloaded into a new file named by
                                    // a random UUID under the poster's uid. A
                                    // FileNotFoundException only skips the download; decoding goes
                                    // on.
                                    if (!voiceList.isEmpty()) {
                                    voiceFile = FileTool.getInstance().createVoiceFile(UUID.randomUUID().toString(), resultInfo.getUid());
                                    repairInterface.downloadVoice(resultInfo.getVoice().get(0), voiceFile.getAbsolutePath(), resultInfo);
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }

                            }
                            if (extendsJsonObject.has("location") && !extendsJsonObject.isNull("location")) {
                                JSONArray locationsArray = extendsJsonObject.getJSONArray("location");
                                // location is read as [latitude, longitude].
                                resultInfo.setLatitude(locationsArray.get(0).toString());
                                resultInfo.setLongitude(locationsArray.get(1).toString());
                            }
                            if (extendsJsonObject.has("place") && !extendsJsonObject.isNull("place")) {
                                resultInfo.setPlace(extendsJsonObject.getString("place"));
                            }
                            if (extendsJsonObject.has("report") && !extendsJsonObject.isNull("report")) {
                                resultInfo.setReport(extendsJsonObject.getString("report"));
                            }
                            if (extendsJsonObject.has("report_url") && !extendsJsonObject.isNull("report_url")) {
                                resultInfo.setReport_url(extendsJsonObject.getString("report_url"));
                            }
                            // A missing is_solved, is_checked or is_oversea defaults to "0", 0 or
                            // "0". is_checked must be an integer string.
                            if (extendsJsonObject.has("is_solved") && !extendsJsonObject.isNull("is_solved")) {
                                resultInfo.setIs_solved(extendsJsonObject.getString("is_solved"));
                            } else {
                                resultInfo.setIs_solved("0");
                            }
                            if (extendsJsonObject.has("is_checked") && !extendsJsonObject.isNull("is_checked")) {
                                resultInfo.setIs_checked(Integer.parseInt(extendsJsonObject.getString("is_checked")));
                            } else {
                                resultInfo.setIs_checked(0);
                            }
                            // 主要是使用这个标记区分是国内的还是国外的
                            if (extendsJsonObject.has("is_oversea") && !extendsJsonObject.isNull("is_oversea")) {
                                resultInfo.setIs_oversea(extendsJsonObject.getString("is_oversea"));
                            } else {
                                resultInfo.setIs_oversea("0");
                            }
                            // 分类名称
                            if (extendsJsonObject.has("service_type") && !extendsJsonObject.isNull("service_type")) {
                                List<String> service_type = new ArrayList<String>();
                                JSONArray service_typeArray = extendsJsonObject.getJSONArray("service_type");
                                for (int j = 0; j < service_typeArray.length(); j++) {
                                    service_type.add(service_typeArray.get(j).toString());
                                }
                                resultInfo.setService_type(service_type);
                            }
                            // applyCount is quotations_total plus tech_total: for example, 3 and 2
                            // give "5", and "0" is stored when both are missing.
                            int totalQuotation = 0;
                            if (extendsJsonObject.has("quotations_total") && !extendsJsonObject.isNull("quotations_total")) {
                                totalQuotation += Integer.parseInt(extendsJsonObject.getString("quotations_total"));
                            }
                            if (extendsJsonObject.has("tech_total") && !extendsJsonObject.isNull("tech_total")) {
                                totalQuotation += Integer.parseInt(extendsJsonObject.getString("tech_total"));
                            }
                            resultInfo.setApplyCount(totalQuotation + "");
                            if (extendsJsonObject.has("case") && !extendsJsonObject.isNull("case")) {
                                resultInfo.setLook(extendsJsonObject.getInt("case"));
                            }
                            // Quotations and tech quotes end up in one list, quotations first.
                            // Tech entries never get a currency. The list is stored only if
                            // non-empty, so otherwise getQuotations stays null and setData treats
                            // the post as having no quotations.
                            List<Quotation> quotations = new ArrayList<Quotation>();
                            if (extendsJsonObject.has("quotations") && !extendsJsonObject.isNull("quotations")) {
                                JSONArray quotationsArray = extendsJsonObject.getJSONArray("quotations");
                                int qutationArrayLength = quotationsArray.length();
                                for (int k = 0; k < qutationArrayLength; k++) {
                                    JSONObject quotationObject = quotationsArray.getJSONObject(k);
                                    Quotation quotation = new Quotation();
                                    if (quotationObject.has("id") && !quotationObject.isNull("id")) {
                                        quotation.setId(quotationObject.getString("id"));
                                    }
                                    if (quotationObject.has("pub_id") && !quotationObject.isNull("pub_id")) {
                                        quotation.setPub_id(quotationObject.getString("pub_id"));
                                    }
                                    if (quotationObject.has("tech_id") && !quotationObject.isNull("tech_id")) {
                                        quotation.setTech_id(quotationObject.getString("tech_id"));
                                    }

                                    if (quotationObject.has("company_name") && !quotationObject.isNull("company_name")) {
                                        quotation.setName(quotationObject.getString("company_name"));
                                    }
                                    if (quotationObject.has("signature") && !quotationObject.isNull("signature")) {
                                        quotation.setSignature(quotationObject.getString("signature"));
                                    }
                                    if (quotationObject.has("company_face") && !quotationObject.isNull("company_face")) {
                                        quotation.setCompany_face(quotationObject.getString("company_face"));
                                    }
                                    if (quotationObject.has("time_fee") && !quotationObject.isNull("time_fee")) {
                                        quotation.setTime_fee(quotationObject.getString("time_fee"));
                                    }
                                    if (quotationObject.has("other_fee") && !quotationObject.isNull("other_fee")) {
                                        quotation.setOther_fee(quotationObject.getString("other_fee"));
                                    }
                                    if (quotationObject.has("parts_fee") && !quotationObject.isNull("parts_fee")) {
                                        quotation.setParts_fee(quotationObject.getString("parts_fee"));
                                    }
                                    if (quotationObject.has("currency") && !quotationObject.isNull("currency")) {
                                        quotation.setCurrency(quotationObject.getString("currency"));
                                    }
                                    // A missing total_fee becomes "0" rather than null.
                                    if (quotationObject.has("total_fee") && !quotationObject.isNull("total_fee")) {
                                        quotation.setTotal_fee(quotationObject.getString("total_fee"));
                                    } else {
                                        quotation.setTotal_fee("0");
                                    }

                                    if (quotationObject.has("mark") && !quotationObject.isNull("mark")) {
                                        quotation.setMark(quotationObject.getString("mark"));
                                    }
                                    quotations.add(quotation);
                                }
                            }
                            if (extendsJsonObject.has("tech_quotes") && !extendsJsonObject.isNull("tech_quotes")) {
                                JSONArray quotationsArray = extendsJsonObject.getJSONArray("tech_quotes");
                                int qutationArrayLength = quotationsArray.length();
                                for (int k = 0; k < qutationArrayLength; k++) {
                                    JSONObject quotationObject = quotationsArray.getJSONObject(k);
                                    Quotation quotation = new Quotation();
                                    if (quotationObject.has("id") && !quotationObject.isNull("id")) {
                                        quotation.setId(quotationObject.getString("id"));
                                    }
                                    if (quotationObject.has("pub_id") && !quotationObject.isNull("pub_id")) {
                                        quotation.setPub_id(quotationObject.getString("pub_id"));
                                    }
                                    if (quotationObject.has("tech_id") && !quotationObject.isNull("tech_id")) {
                                        quotation.setTech_id(quotationObject.getString("tech_id"));
                                    }
                                    if (quotationObject.has("company_name") && !quotationObject.isNull("company_name")) {
                                        quotation.setName(quotationObject.getString("company_name"));
                                    }
                                    if (quotationObject.has("signature") && !quotationObject.isNull("signature")) {
                                        quotation.setSignature(quotationObject.getString("signature"));
                                    }
                                    if (quotationObject.has("company_face") && !quotationObject.isNull("company_face")) {
                                        quotation.setCompany_face(quotationObject.getString("company_face"));
                                    }
                                    if (quotationObject.has("time_fee") && !quotationObject.isNull("time_fee")) {
                                        quotation.setTime_fee(quotationObject.getString("time_fee"));
                                    }
                                    if (quotationObject.has("other_fee") && !quotationObject.isNull("other_fee")) {
                                        quotation.setOther_fee(quotationObject.getString("other_fee"));
                                    }
                                    if (quotationObject.has("parts_fee") && !quotationObject.isNull("parts_fee")) {
                                        quotation.setParts_fee(quotationObject.getString("parts_fee"));
                                    }
                                    if (quotationObject.has("total_fee") && !quotationObject.isNull("total_fee")) {
                                        quotation.setTotal_fee(quotationObject.getString("total_fee"));
                                    } else {
                                        quotation.setTotal_fee("0");
                                    }
                                    if (quotationObject.has("mark") && !quotationObject.isNull("mark")) {
                                        quotation.setMark(quotationObject.getString("mark"));
                                    }
                                    quotations.add(quotation);
                                }
                            }
                            if (quotations.size() > 0) {
                                resultInfo.setQuotations(quotations);
                            }
                            // 分享类型
                            if (extendsJsonObject.has("type") && !extendsJsonObject.isNull("type")) {
                                // The type inside extends is used only when it is a JSON array; a
                                // scalar value is ignored. The post-level type was read earlier.
                                if (extendsJsonObject.get("type") instanceof JSONArray) {
                                    JSONArray typesArray = extendsJsonObject.getJSONArray("type");
                                    int typesLength = typesArray.length();
                                    MaintenanceShared maintenanceShared = new MaintenanceShared();
                                    List<String> types = new ArrayList<String>();
                                    for (int typeIndex = 0; typeIndex < typesLength; typeIndex++) {
                                        types.add(typesArray.getString(typeIndex));
                                    }
                                    maintenanceShared.setTypeName(types);
                                    resultInfo.setMaintenanceShared(maintenanceShared);
                                }
                            }

                            if (extendsJsonObject.has("car_logo") && !extendsJsonObject.isNull("car_logo")) {
                                resultInfo.setCar_logo(extendsJsonObject.getString("car_logo"));
                            }

                            // 车辆信息 包括品牌和 车型
                            if (extendsJsonObject.has("car_info") && !extendsJsonObject.isNull("car_info")) {
                                JSONObject carInfoJsonObject = extendsJsonObject.getJSONObject("car_info");
                                LinkedHashMap<String, String> carInfos = new LinkedHashMap<String, String>();
                                // brand and model are kept only when they are not blank and not
                                // the literal text "null". model is also dropped when it equals
                                // the trimmed brand, so brand "X" with model "X" stores only the
                                // brand.
                                if (carInfoJsonObject.has("brand") && !carInfoJsonObject.isNull("brand")) {
                                    String brand = carInfoJsonObject.getString("brand");
                                    if (!TextUtils.isEmpty(brand.trim()) && !brand.equals("null")) {
                                        carInfos.put("brand", brand);
                                        resultInfo.setAuto_code(brand);
                                    }
                                }
                                if (carInfoJsonObject.has("model") && !carInfoJsonObject.isNull("model")) {
                                    String model = carInfoJsonObject.getString("model");
                                    if (!TextUtils.isEmpty(model.trim()) && !model.equals("null")) {
                                        if (!carInfoJsonObject.getString("brand").trim().equals(model)) {
                                            carInfos.put("model", carInfoJsonObject.getString("model"));
                                        }
                                    }
                                }
                                resultInfo.setCar_info(carInfos);
                            }
                            // has() is checked without isNull, so a JSON null is stored as the
                            // text "null". accept_tech_id is applied after accept_quotation_id, so
                            // when both keys exist the tech id is the one kept.
                            if (extendsJsonObject.has("accept_quotation_id")) {
                                resultInfo.setAccept_quotation_id(extendsJsonObject.get("accept_quotation_id").toString());
                            }
                            if (extendsJsonObject.has("accept_tech_id")) {
                                resultInfo.setAccept_quotation_id(extendsJsonObject.get("accept_tech_id").toString());
                            }
                            // The accepted quotation is found by id. Its publisher id is copied to
                            // accept_id and replaced by its tech id when that is set too. The loop
                            // stops at the first match.
                            if (resultInfo.getAccept_quotation_id() != null && resultInfo.getQuotations() != null && resultInfo.getQuotations().size() > 0) {
                                for (Quotation tempQuotation : resultInfo.getQuotations()) {
                                    if (tempQuotation.getId().equals(resultInfo.getAccept_quotation_id())) {
                                        if (tempQuotation.getPub_id() != null) {
                                            resultInfo.setAccept_id(tempQuotation.getPub_id());
                                        }
                                        if (tempQuotation.getTech_id() != null) {
                                            resultInfo.setAccept_id(tempQuotation.getTech_id());
                                        }
                                        break;
                                    }
                                }

                            }

                            // consult_type defaults to "1" when it is missing or empty.
                            if (extendsJsonObject.has("consult_type") && !StringUtils.isEmpty(extendsJsonObject.get("consult_type").toString())) {
                                resultInfo.setConsult_type(extendsJsonObject.get("consult_type").toString());
                            } else {
                                // 提供默认值
                                resultInfo.setConsult_type("1");
                            }
                            if (extendsJsonObject.has("adopt_comment_id") && !StringUtils.isEmpty(extendsJsonObject.get("adopt_comment_id").toString())) {
                                resultInfo.setAdopt_comment_id(extendsJsonObject.get("adopt_comment_id").toString());
                            }

                            // 获取悬赏金额
                            if (extendsJsonObject.has("reward") && !StringUtils.isEmpty(extendsJsonObject.get("reward").toString())) {
                                if (Utils.parserString2Number(extendsJsonObject.get("reward").toString(), Double.class).doubleValue() > 0) {
                                    resultInfo.setReward(extendsJsonObject.get("reward").toString());
                                }
                            }

                        }
                        // 获取服务站的分类数据
                        if (postsSingleData.has("service_types") && !postsSingleData.isNull("service_types")) {
                            // service_types sit on the post itself, outside extends. Each entry
                            // needs both type and name.
                            JSONArray serviceTypeArray = postsSingleData.getJSONArray("service_types");
                            if (serviceTypeArray != null && serviceTypeArray.length() > 0) {
                                List<Category> categories = new ArrayList<Category>();
                                for (int j = 0; j < serviceTypeArray.length(); j++) {
                                    JSONObject singleTypeObj = serviceTypeArray.getJSONObject(j);
                                    Category category = new Category();
                                    category.setStrKey(singleTypeObj.get("type").toString());
                                    category.setName(singleTypeObj.get("name").toString());
                                    categories.add(category);
                                }
                                resultInfo.setService_types(categories);
                            }
                        }
                        // A repeated id replaces the earlier post but keeps its first position,
                        // since a LinkedHashMap keeps insertion order when a key is re-inserted.
                        sharedInfos.put(resultInfo.getId(), resultInfo);
                    }
                    resultListInfo.setRepairInfos(sharedInfos);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return resultListInfo;
    }

    // 评论回复 的 解析方法
    private MessageInfo decodeMessageInfo(JSONObject jsonObject) {
        // Decodes messages, users and posts in three separate try blocks, so a failure in one
        // section leaves the others intact. A null input gives an empty MessageInfo. Inside
        // messages, a JSON error skips just that message, but a number error ends the whole
        // messages section.
        MessageInfo messageInfo = new MessageInfo();
        if (jsonObject != null) {
            try {
                // Throughout this method, a string value of "null" or "" counts as absent.
                if ((jsonObject.has("messages") && !jsonObject.getString("messages").equals("null")) && (!jsonObject.getString("messages").equals(""))) {
                    JSONArray mArray = null;
                    try {
                        mArray = jsonObject.getJSONArray("messages");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    List<RepairInfo> mList = new ArrayList<RepairInfo>();
                    for (int i = 0; i < mArray.length(); i++) {
                        RepairInfo mSharedInfo = new RepairInfo();
                        try {
                            JSONObject mObject = mArray.getJSONObject(i);
                            if ((mObject.has("post_id") && !mObject.getString("post_id").equals("null")) && (!mObject.getString("post_id").equals(""))) {
                                mSharedInfo.setId(mObject.getString("post_id"));
                            }
                            // 消息体
                            if ((mObject.has("content") && !mObject.getString("content").equals("null")) && (!mObject.getString("content").equals(""))) {
                                mSharedInfo.setContent(mObject.getString("content"));
                            }
                            // 消息类型
                            if ((mObject.has("type") && !mObject.getString("type").equals("null")) && (!mObject.getString("type").equals(""))) {
                                mSharedInfo.setType(mObject.getString("type"));
                            }

                            // 消息发送者
                            if ((mObject.has("from_uid") && !mObject.getString("from_uid").equals("null")) && (!mObject.getString("from_uid").equals(""))) {
                                // from_uid becomes the message uid and uid becomes to_uid, so uid
                                // here means the sender.
                                mSharedInfo.setUid(mObject.getString("from_uid"));
                            }
                            // 消息接收者
                            if ((mObject.has("uid") && !mObject.getString("uid").equals("null")) && (!mObject.getString("uid").equals(""))) {
                                mSharedInfo.setTo_uid(mObject.getString("uid"));
                            }

                            // 消息时间
                            if ((mObject.has("created") && !mObject.getString("created").equals("null")) && (!mObject.getString("created").equals(""))) {
                                // Message created values are multiplied by 1000, as post times are
                                // in decodeMaintenance.
                                mSharedInfo.setCreated(Long.parseLong(mObject.getString("created")) * 1000L);
                            }
                            if ((mObject.has("extends") && !mObject.getString("extends").equals("null")) && (!mObject.getString("extends").equals(""))) {
                                JSONObject extendObject = mObject.getJSONObject("extends");
                                List<Quotation> quotations = new ArrayList<Quotation>();
                                // quote and tech_quote each become one Quotation whose total is
                                // the integer sum of work_fee, other_fee and accessories_fee: for
                                // example, 100, 20 and 30 give "150". A decimal fee raises
                                // NumberFormatException.
                                if ((extendObject.has("quote") && !extendObject.getString("quote").equals("null")) && (!extendObject.getString("quote").equals(""))) {
                                    JSONObject quotationObject = extendObject.getJSONObject("quote");
                                    Quotation quotation = new Quotation();
                                    int total = 0;
                                    if (quotationObject.has("pub_id") && !quotationObject.isNull("pub_id")) {
                                        quotation.setPub_id(quotationObject.getString("pub_id"));
                                    }
                                    if (quotationObject.has("tech_id") && !quotationObject.isNull("tech_id")) {
                                        quotation.setTech_id(quotationObject.getString("tech_id"));
                                    }
                                    if (quotationObject.has("pub_name") && !quotationObject.isNull("pub_name")) {
                                        quotation.setName(quotationObject.getString("pub_name"));
                                    }
                                    if (quotationObject.has("signature") && !quotationObject.isNull("signature")) {
                                        quotation.setSignature(quotationObject.getString("signature"));
                                    }
                                    if (quotationObject.has("work_fee") && !quotationObject.isNull("work_fee")) {
                                        quotation.setTime_fee(quotationObject.getString("work_fee"));
                                        total += Integer.parseInt(quotationObject.getString("work_fee"));
                                    }
                                    if (quotationObject.has("other_fee") && !quotationObject.isNull("other_fee")) {
                                        quotation.setOther_fee(quotationObject.getString("other_fee"));
                                        total += Integer.parseInt(quotationObject.getString("other_fee"));
                                    }
                                    if (quotationObject.has("accessories_fee") && !quotationObject.isNull("accessories_fee")) {
                                        quotation.setParts_fee(quotationObject.getString("accessories_fee"));
                                        total += Integer.parseInt(quotationObject.getString("accessories_fee"));
                                    }
                                    quotation.setTotal_fee(total + "");
                                    if (quotationObject.has("remark") && !quotationObject.isNull("remark")) {
                                        quotation.setMark(quotationObject.getString("remark"));
                                    }
                                    if (quotationObject.has("face_thumb") && !quotationObject.isNull("face_thumb")) {
                                        quotation.setCompany_face(quotationObject.getString("face_thumb"));
                                    }

                                    if (quotationObject.has("quotes_id") && !quotationObject.isNull("quotes_id")) {
                                        quotation.setId(quotationObject.getString("quotes_id"));
                                    }
                                    if (quotationObject.has("currency") && !quotationObject.isNull("currency")) {
                                        quotation.setCurrency(quotationObject.getString("currency"));
                                    }
                                    quotations.add(quotation);
                                    mSharedInfo.setQuotations(quotations);
                                    // If both quote and tech_quote are present, the list holds
                                    // both. The tech quote's getQuotes_id, when non-null, is the
                                    // accept id that remains.
                                    if (quotation.getQuotes_id() != null) {
                                        mSharedInfo.setAccept_quotation_id(quotation.getQuotes_id());
                                    }
                                }
                                if ((extendObject.has("tech_quote") && !extendObject.getString("tech_quote").equals("null")) && (!extendObject.getString("tech_quote").equals(""))) {
                                    JSONObject techObject = extendObject.getJSONObject("tech_quote");
                                    Quotation quotation = new Quotation();
                                    int total = 0;
                                    if (techObject.has("pub_id") && !techObject.isNull("pub_id")) {
                                        quotation.setPub_id(techObject.getString("pub_id"));
                                    }
                                    if (techObject.has("tech_id") && !techObject.isNull("tech_id")) {
                                        quotation.setTech_id(techObject.getString("tech_id"));
                                    }
                                    if (techObject.has("pub_name") && !techObject.isNull("pub_name")) {
                                        quotation.setName(techObject.getString("pub_name"));
                                    }
                                    if (techObject.has("signature") && !techObject.isNull("signature")) {
                                        quotation.setSignature(techObject.getString("signature"));
                                    }
                                    if (techObject.has("work_fee") && !techObject.isNull("work_fee")) {
                                        quotation.setTime_fee(techObject.getString("work_fee"));
                                        total += Integer.parseInt(techObject.getString("work_fee"));
                                    }
                                    if (techObject.has("other_fee") && !techObject.isNull("other_fee")) {
                                        quotation.setOther_fee(techObject.getString("other_fee"));
                                        total += Integer.parseInt(techObject.getString("other_fee"));
                                    }
                                    if (techObject.has("accessories_fee") && !techObject.isNull("accessories_fee")) {
                                        quotation.setParts_fee(techObject.getString("accessories_fee"));
                                        total += Integer.parseInt(techObject.getString("accessories_fee"));
                                    }
                                    quotation.setTotal_fee(total + "");
                                    if (techObject.has("remark") && !techObject.isNull("remark")) {
                                        quotation.setMark(techObject.getString("remark"));
                                    }
                                    if (techObject.has("face_thumb") && !techObject.isNull("face_thumb")) {
                                        quotation.setCompany_face(techObject.getString("face_thumb"));
                                    }

                                    if (techObject.has("quotes_id") && !techObject.isNull("quotes_id")) {
                                        quotation.setId(techObject.getString("quotes_id"));
                                    }

                                    quotations.add(quotation);
                                    mSharedInfo.setQuotations(quotations);
                                    if (quotation.getQuotes_id() != null) {
                                        mSharedInfo.setAccept_quotation_id(quotation.getQuotes_id());
                                    }
                                }
                            }
                            mList.add(mSharedInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    messageInfo.setMessages(mList);
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Each user needs user_id, nick_name, face_url and face_thumb. A user missing any
                // of them is skipped by its own catch, while roles and car_logo are optional.
                if ((jsonObject.has("users") && jsonObject.getJSONArray("users") != null)) {
                    JSONArray uArray = jsonObject.getJSONArray("users");
                    List<UserInfo> uList = new ArrayList<UserInfo>();
                    for (int u = 0; u < uArray.length(); u++) {
                        try {
                            UserInfo userInfo = new UserInfo();
                            JSONObject uObject = uArray.getJSONObject(u);
                            userInfo.setUser_id(uObject.getString("user_id"));
                            userInfo.setNick_name(uObject.getString("nick_name"));
                            UserFace userFace = new UserFace();
                            userFace.setFace_url(uObject.getString("face_url"));
                            userFace.setThumb_url(uObject.getString("face_thumb"));
                            userInfo.setUserFace(userFace);
                            if (uObject.has("roles") && !Utils.isEmpty(uObject.getString("roles"))) {
                                userInfo.setRole(uObject.getString("roles"));
                            }
                            if ((uObject.has("car_logo") && !uObject.getString("car_logo").equals("null")) && (!uObject.getString("car_logo").equals(""))) {
                                userInfo.setCarLogo(uObject.getString("car_logo"));
                            }
                            uList.add(userInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    messageInfo.setUsers(uList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // posts is an object wrapping a posts array. The text "[]" (an empty array where
                // the object would be) is skipped before getJSONObject.
                if ((jsonObject.has("posts") && !jsonObject.getString("posts").equals("null")) && (!jsonObject.getString("posts").equals("")) && (!jsonObject.getString("posts").equals("[]"))) {
                    JSONObject postsobject;
                    postsobject = jsonObject.getJSONObject("posts");

                    if ((postsobject.has("posts") && !postsobject.getString("posts").equals("null")) && (!postsobject.getString("posts").equals(""))) {
                        JSONArray pArray = postsobject.getJSONArray("posts");
                        List<RepairInfo> pList = new ArrayList<RepairInfo>();
                        for (int k = 0; k < pArray.length(); k++) {
                            RepairInfo pSharedInfo = new RepairInfo();
                            try {
                                JSONObject pObject = pArray.getJSONObject(k);
                                if ((pObject.has("id") && !pObject.getString("id").equals("null")) && (!pObject.getString("id").equals(""))) {
                                    pSharedInfo.setId(pObject.getString("id"));
                                }
                                if ((pObject.has("uid") && !pObject.getString("uid").equals("null")) && (!pObject.getString("uid").equals(""))) {
                                    pSharedInfo.setUid(pObject.getString("uid"));
                                }
                                if ((pObject.has("type") && !pObject.getString("type").equals("null")) && (!pObject.getString("type").equals(""))) {
                                    pSharedInfo.setType(pObject.getString("type"));
                                }
                                if ((pObject.has("content") && !pObject.getString("content").equals("null")) && (!pObject.getString("content").equals(""))) {
                                    pSharedInfo.setContent(pObject.getString("content"));
                                }
                                if ((pObject.has("created") && !pObject.getString("created").equals("null")) && (!pObject.getString("created").equals(""))) {
                                    pSharedInfo.setCreated(Long.parseLong(pObject.getString("created")) * 1000L);
                                }
                                if ((pObject.has("ring") && !pObject.getString("ring").equals("null")) && (!pObject.getString("ring").equals(""))) {
                                    pSharedInfo.setRing(pObject.getString("ring"));
                                }
                                // Comments here are kept without display spans or name ranges.
                                if (pObject.has("comments") && !pObject.getString("comments").equals("null") && !pObject.getString("comments").equals("")) {
                                    List<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
                                    JSONArray commentInfosJsonArray = pObject.getJSONArray("comments");
                                    int commentInfosLength = commentInfosJsonArray.length();
                                    for (int j = 0; j < commentInfosLength; j++) {
                                        JSONObject commentJsonObject = commentInfosJsonArray.getJSONObject(j);
                                        CommentInfo commentInfo = new CommentInfo();
                                        commentInfo.setData_id(commentJsonObject.get("id").toString());
                                        commentInfo.setUid(commentJsonObject.get("uid").toString());
                                        if (commentJsonObject.has("to_uid") && !commentJsonObject.isNull("to_uid")) {
                                            commentInfo.setTo_uid(commentJsonObject.get("to_uid").toString());
                                        }
                                        commentInfo.setContent(commentJsonObject.getString("content").trim());
                                        commentInfo.setCreated(Long.parseLong(commentJsonObject.get("created").toString()));
                                        commentInfos.add(commentInfo);
                                    }
                                    pSharedInfo.setComments(commentInfos);
                                }

                                if ((pObject.has("extends") && !pObject.getString("extends").equals("null")) && (!pObject.getString("extends").equals(""))) {
                                    JSONObject extendObject = pObject.getJSONObject("extends");
                                    if ((extendObject.has("img") && !extendObject.getString("img").equals("null")) && (!extendObject.getString("img").equals(""))) {
                                        List<List<String>> imgList = new ArrayList<List<String>>();
                                        JSONArray imgArray = extendObject.getJSONArray("img");
                                        // Every URL of each image group is kept, unlike
                                        // decodeMaintenance, which keeps two.
                                        for (int g = 0; g < imgArray.length(); g++) {
                                            JSONArray gArray = imgArray.getJSONArray(g);
                                            List<String> jList = new ArrayList<String>();
                                            for (int j = 0; j < gArray.length(); j++) {
                                                jList.add(gArray.getString(j));
                                            }
                                            imgList.add(jList);
                                        }
                                        pSharedInfo.setImage(imgList);
                                    }

                                    // A two-element location fills latitude and longitude. Any
                                    // non-empty location array is also stored whole as a list.
                                    if ((extendObject.has("location") && !extendObject.getString("location").equals("null")) && (!extendObject.getString("location").equals(""))
                                            && (!extendObject.getString("location").equals("[]"))) {
                                        JSONArray voiceArray = extendObject.getJSONArray("location");
                                        if (voiceArray.length() == 2) {
                                            pSharedInfo.setLatitude(voiceArray.getString(0));
                                            pSharedInfo.setLongitude(voiceArray.getString(1));
                                        }

                                    }
                                    if ((extendObject.has("place") && !extendObject.getString("place").equals("null")) && (!extendObject.getString("place").equals(""))) {

                                    }
                                    if ((extendObject.has("location") && !extendObject.getString("location").equals("null")) && (!extendObject.getString("location").equals(""))) {
                                        List<String> lList = new ArrayList<String>();
                                        JSONArray lArray = extendObject.getJSONArray("location");
                                        for (int j = 0; j < lArray.length(); j++) {
                                            lList.add(lArray.getString(j));
                                        }
                                        pSharedInfo.setLocation(lList);
                                    }
                                    if ((extendObject.has("title") && !extendObject.getString("title").equals("null")) && (!extendObject.getString("title").equals(""))) {
                                        pSharedInfo.setTitle(extendObject.getString("title"));
                                    }
                                    if ((extendObject.has("city") && !extendObject.getString("city").equals("null")) && (!extendObject.getString("city").equals(""))) {
                                        pSharedInfo.setCity(extendObject.getString("city"));
                                    }
                                    if ((extendObject.has("remark") && !extendObject.getString("remark").equals("null")) && (!extendObject.getString("remark").equals(""))) {
                                        pSharedInfo.setRemark(extendObject.getString("remark"));
                                    }
                                    if ((extendObject.has("report") && !extendObject.getString("report").equals("null")) && (!extendObject.getString("report").equals(""))) {
                                        pSharedInfo.setReport(extendObject.getString("report"));
                                    }
                                    if ((extendObject.has("link") && !extendObject.getString("link").equals("null")) && (!extendObject.getString("link").equals(""))) {
                                        pSharedInfo.setLink(extendObject.getString("link"));
                                    }
                                    
                                    if(extendObject.has("adopt_comment_id") && !StringUtils.isEmpty(extendObject.get("adopt_comment_id").toString())) {
                                    	pSharedInfo.setAdopt_comment_id(extendObject.get("adopt_comment_id").toString());
                                    }
                                    if(extendObject.has("reward") && !StringUtils.isEmpty(extendObject.get("reward").toString())) {
                                    	
                                    	// reward is kept only when Float.parseFloat gives more
                                    	// than 0.
                                    	if(Float.parseFloat(extendObject.get("reward").toString()) > 0) 
                                    		pSharedInfo.setReward(extendObject.get("reward").toString());
                                    }
                                    // is_solved defaults to "0", matching decodeMaintenance.
                                    if (extendObject.has("is_solved") && !extendObject.isNull("is_solved")) {
                                        pSharedInfo.setIs_solved(extendObject.get("is_solved").toString());
                                    } else {
                                        pSharedInfo.setIs_solved("0");
                                    }
                                }

                                pList.add(pSharedInfo);
                                // setPosts receives the same growing list each time, so the final
                                // list holds every post that decoded.
                                messageInfo.setPosts(pList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return messageInfo;
    }

    /**
     * params must hold post_id and amount. On state code 4, the success event fires first and then
     * amount is added to every cached copy. Types 0 and 1 and the search list are always patched;
     * types 2 to 4 only for APP_ID 122.
     */
    public void increaseReward(final Map<String, String> params) {
        repairInterface.increaseReward(params, new HttpResponseCallBack() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                switch (stateCode) {
                case 4:
                    fireEvent(INCREASE_REWARD, new Object[] { "suc" });
                    addLocalReward(params.get("post_id"), params.get("amount"), repaiListInfos.get(0));
                    addLocalReward(params.get("post_id"), params.get("amount"), repaiListInfos.get(1));
                    if ("122".equals(ApplicationConfig.APP_ID)) {
                        addLocalReward(params.get("post_id"), params.get("amount"), repaiListInfos.get(2));
                        addLocalReward(params.get("post_id"), params.get("amount"), repaiListInfos.get(3));
                        addLocalReward(params.get("post_id"), params.get("amount"), repaiListInfos.get(4));
                    }
                    addLocalReward(params.get("post_id"), params.get("amount"), searchRepaiListInfo);
                    break;
                default:
                    fireEvent(INCREASE_REWARD, new Object[] { "fal" });
                    break;
                }

            }
        });
    }

    /**
     * Passing a null amount makes addLocalReward clear the reward on every cached copy of the
     * post.
     */
    public void cancelReward(final String post_id) {
        repairInterface.cancelReward(post_id, new HttpResponseCallBack() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                switch (stateCode) {
                case 4:
                    fireEvent(CANCEL_REWARD, new Object[] { "suc" });
                    addLocalReward(post_id, null, repaiListInfos.get(0));
                    addLocalReward(post_id, null, repaiListInfos.get(1));
                    if ("122".equals(ApplicationConfig.APP_ID)) {
                        addLocalReward(post_id, null, repaiListInfos.get(2));
                        addLocalReward(post_id, null, repaiListInfos.get(3));
                        addLocalReward(post_id, null, repaiListInfos.get(4));
                    }
                    addLocalReward(post_id, null, searchRepaiListInfo);
                    break;
                default:
                    fireEvent(CANCEL_REWARD, new Object[] { "fal" });
                    break;
                }

            }
        });
    }

    /**
     * An empty amount clears the reward. Otherwise the amount is added to the current value as
     * doubles and stored through String.valueOf: current "5" plus "10" stores "15.0", and "10"
     * with no current reward stores "10.0". A non-numeric amount throws NumberFormatException.
     */
    private void addLocalReward(String post_id, String amount, RepairListInfo repairListInfo) {
        if (repairListInfo != null) {
            RepairInfo repairInfo = repairListInfo.getRepairInfos().get(post_id);
            if (repairInfo != null) {
                if (StringUtils.isEmpty(amount)) {
                    repairInfo.setReward(null);
                } else {
                    double reward;
                    if (StringUtils.isEmpty(repairInfo.getReward())) {
                        reward = Double.parseDouble(amount);
                    } else {
                        reward = Double.parseDouble(amount) + Double.parseDouble(repairInfo.getReward());
                    }

                    repairInfo.setReward(String.valueOf(reward));
                }
            }
        }
    }

    /**
     * 
     * 显示用户名 优先 nick_name 其次是user_name最后是user_id
     */
    private String showNickName(UserInfo userInfo) {
        // Blank means empty or made only of spaces. A null user gives an empty string rather than
        // null.
        String strReturn = "";
        if (userInfo == null) {
            return strReturn;
        }
        String nick_name = userInfo.getNick_name();
        String user_name = userInfo.getUser_name();
        if (TextUtils.isEmpty(nick_name) || nick_name.trim().equals("")) {
            if (TextUtils.isEmpty(user_name) || user_name.trim().equals("")) {
                strReturn = userInfo.getUser_id();
            } else {
                strReturn = user_name;
            }
        } else {
            strReturn = nick_name;
        }
        return strReturn;
    }
}
