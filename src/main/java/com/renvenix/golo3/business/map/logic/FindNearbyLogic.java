/*
 * Keeps paged lists of nearby users, technicians, cars and shops fetched through FindInterface,
 * and reports each outcome to observers through fireEvent from PropertyObservable. A caller takes
 * the shared instance and calls init to reset the page counters and lists. It then calls
 * getDataList, which adds paging keys and hands the request to getUserInfo, getGoloCar or
 * getShops. Each of these registers a callback that merges the returned entries into a
 * LinkedHashMap keyed by user id, fires an event whose first element is one of the GET_DATA_* or
 * GET_NO_MORE_DATA strings, and advances the page counter in indexs. The callbacks read the shared
 * param field to decide whether to advance the page and whether an empty reply means empty or no
 * more.
 */
package com.renvenix.golo3.business.map.logic;

import android.content.Context;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.map.interfaces.FindInterface;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared object normally comes from getInstance; the public constructor builds its own
 * FindInterface for the given context.
 */
public class FindNearbyLogic extends PropertyObservable {

    /**
     * Static, so every getInstance call replaces it; only the application context is stored here.
     */
    private static Context mContext;

    /**
     * The first element of each fired payload. Success payloads carry the result list as a second
     * element; the other three strings are sent alone.
     */
    public static final String GET_DATA_FAIL = "nothiing";
    public static final String GET_DATA_SUCCESS = "suc";
    public static final String GET_DATA_EMPTY = "empty";
    public static final String GET_NO_MORE_DATA = "no_more";

    /**
     * Event ids passed to fireEvent. Values 0 to 3 also index indexs and sizes when getDataList
     * gets them as a menuId. GET_CAR_INFO, DO_FILTER, CLEAR_LOCATION and UPDATE_MY_FRIEND_DATA are
     * used here only as event ids.
     */
    public final static int GET_USER_INFO = 0;
    public final static int GET_FRIENDS_INFO = 2;
    public final static int GET_TECHNICIANS = 1;
    public final static int GET_SHOPS_INFO = 3;
    public final static int GET_CAR_INFO = 4;
    public final static int DO_FILTER = 5;
    public final static int CLEAR_LOCATION = 6;

    public final static int UPDATE_MY_FRIEND_DATA = 7;


    /**
     * Results build up across pages until clear or init empties them, and the maps keep entries in
     * arrival order.
     */
    public LinkedHashMap<String, LBSNearByUserInfo> userList = new LinkedHashMap<String, LBSNearByUserInfo>();
    public LinkedHashMap<String, LBSNearByUserInfo> friendList = new LinkedHashMap<String, LBSNearByUserInfo>();
    public LinkedHashMap<String, LBSNearByUserInfo> carList = new LinkedHashMap<String, LBSNearByUserInfo>();
    public LinkedHashMap<String, LBSNearByUserInfo> shopList = new LinkedHashMap<String, LBSNearByUserInfo>();
    /** 技师列表 */
    public LinkedHashMap<String, LBSNearByUserInfo> techniciansList = new LinkedHashMap<String, LBSNearByUserInfo>();


    /**
     * The next page number for each menuId from 0 to 3, starting at 1. It stays null until init
     * runs, so before init clear skips the reset and getDataList cannot index it.
     */
    private int[] indexs;
    /**
     * The page size for each menuId, 10 for all after init. It is sent as "size" for technicians
     * and as "length" for every other menu.
     */
    private int[] sizes;

    private FindInterface findInterface ;
    /**
     * Holds the most recent getDataList request. The response callbacks read it when they run, to
     * decide whether to advance the page and how to report an empty reply.
     */
    Params param;
    private LocationResult mResult;



    public FindNearbyLogic(Context context) {
        findInterface = new FindInterface(context);
    }

    static FindNearbyLogic mLogic;


    /**
     * Every call replaces mContext, but the instance and its FindInterface are built only once,
     * with the application context of the first context passed.
     */
    public static FindNearbyLogic getInstance(Context context) {
        mContext = context.getApplicationContext();
        if (mLogic == null) {
            mLogic = new FindNearbyLogic(mContext);
        }
        return mLogic;
    }

    /**
     * A snapshot of one getDataList request: its menuId, the extra args, and the parameter map
     * after the paging keys were added.
     */
    private class Params {
        int menuId;
        Object[] args;
        Map<String, String> params;
    }

    /**
     * Must run before getDataList, because it creates indexs, sizes and param. It clears types 0
     * to 3 and drops the stored LocationResult.
     */
    public void init() {
        indexs = new int[] { 1, 1, 1, 1 };
        sizes = new int[] { 10, 10, 10, 10 };
        clear(GET_USER_INFO);
        clear(GET_TECHNICIANS);
        clear(GET_FRIENDS_INFO);
        clear(GET_SHOPS_INFO);
        param = new Params();
        mResult = null;
    }

    /**
     * Which map is emptied depends on the app id. For type 0 the seller app empties carList and
     * other apps empty userList. For type 1 the seller app empties techniciansList and other apps
     * empty carList. Types 2 and 3 empty techniciansList and shopList, and any other type empties
     * nothing.
     */
    public void clear(int type) {
        switch (type) {
        case 0:
            if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
                carList.clear();
            }else {
                userList.clear();
            }
            break;
        case 1:
            if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
                techniciansList.clear();
            }else {
                carList.clear();
            }
            break;
        case 2:
            techniciansList.clear();
            break;
        case 3:
            shopList.clear();
            break;
        default:
            break;
        }
        // Resets the page for this type to 1, so the next getDataList call without args asks for
        // the first page again.
        if (indexs != null) {
            indexs[type] = 1;
        }
    }
    
    /**
     * 获取位置列表数据
     * 
     * @param menuId
     *            数据类型
     * @param params
     *            请求参数
     * @param args
     *            附加参数，传入时从第一页开始查询
     */
    public void getDataList(int menuId, Map<String, String> params,
            Object... args) {

        // param is written before the request goes out, so the callback finds menuId and args
        // already set.
        param.menuId = menuId;
        param.args = args;

        // Non-empty args force page 1 and leave indexs unchanged. With no args the stored page is
        // used: after two successful shop loads indexs[3] is 3, so "offset" is sent as "3".
        if (args != null && args.length > 0) {
            if (menuId == GET_TECHNICIANS) {
                params.put("page", String.valueOf(1));
            } else {
                params.put("offset", String.valueOf(1));
            }
        } else {
            if (menuId == GET_TECHNICIANS) {
                params.put("page", String.valueOf(indexs[menuId]));
            } else {
                params.put("offset", String.valueOf(indexs[menuId]));
            }
        }

        // Technicians use the "page" and "size" keys, and every other menu uses "offset" and
        // "length". The caller's map is changed in place and kept in param.
        if (menuId == GET_TECHNICIANS) {
            params.put("size", String.valueOf(sizes[menuId]));
        } else {
            params.put("length", String.valueOf(sizes[menuId]));
        }
        param.params = params;
        // Menus 0 and 2 both go to getUserInfo, which picks its target list from the "type"
        // parameter rather than from menuId. Menu 1 goes to getGoloCar and menu 3 to getShops. For
        // any other id this switch sends no request.
        switch (menuId) {
        case GET_USER_INFO:
            getUserInfo(params);
            break;
        case GET_FRIENDS_INFO:
            getUserInfo(params);
            break;
        case GET_TECHNICIANS:
            getGoloCar(params);
            break;
        case GET_SHOPS_INFO:
            getShops(params);
            break;
        }
    }

    /**
     * Merges one page into a result map keyed by getUser_id. A repeated id replaces the stored
     * value but keeps its first position, because LinkedHashMap keeps insertion order when a key
     * is put again.
     */
    private void setData(LinkedHashMap<String, LBSNearByUserInfo> localList,
            List<LBSNearByUserInfo> tempList) {
        for (int i = 0; i < tempList.size(); i++) {
            localList.put(tempList.get(i).getUser_id(), tempList.get(i));
        }

    }

    /**
     * 获取lbs用户信息(type为0表示GOLO用户, type为1表示技师)
     * 
     * @param params
     */
    public void getUserInfo(Map<String, String> params) {

        // The "type" parameter picks the target. "0" fills userList and fires GET_USER_INFO, "1"
        // fills techniciansList and fires GET_TECHNICIANS, and any other value fires no event.
        findInterface.getGoloUserinfo(params,
                new HttpResponseEntityCallBack<List<LBSNearByUserInfo>>() {
                    public void onResponse(int stateCode, int cmdCode,
                            int code, String msg,
                            List<LBSNearByUserInfo> result) {
                        // Only state codes 4 and 7 are told apart; state 7 and every other code
                        // leave the result maps untouched.
                        switch (stateCode) {
                        case 4: {
                            // A non-empty result is merged and sent with GET_DATA_SUCCESS. A null
                            // or empty result under state 4 fires GET_DATA_FAIL.
                            if (result != null && result.size() > 0) { // 数据正常
                                if ("0".equals(params.get("type"))) {
                                    setData(userList, result);
                                    fireEvent(GET_USER_INFO, new Object[] {
                                            GET_DATA_SUCCESS, result });
                                } else if ("1".equals(params.get("type"))) {
                                    setData(techniciansList, result);
                                    fireEvent(GET_TECHNICIANS, new Object[] {
                                            GET_DATA_SUCCESS, result });
                                }
                            } else {
                                if ("0".equals(params.get("type"))) {
                                    fireEvent(GET_USER_INFO,
                                            new Object[] { GET_DATA_FAIL });
                                } else if ("1".equals(params.get("type"))) {
                                    fireEvent(GET_TECHNICIANS,
                                            new Object[] { GET_DATA_FAIL });
                                }

                            }
                            // The page advances on every state-4 reply, even an empty one, unless
                            // the request came with args. State 7 and other codes leave it
                            // unchanged, so the same page is requested again.
                            if (param.args == null || param.args.length == 0) // 无附加参数时页码递增
                            {
                                indexs[param.menuId]++;
                            }
                            break;
                        }
                        case 7: {

                            // Stays true unless the request was the first page ("offset" of 1)
                            // with no args. So a first load reports GET_DATA_EMPTY, while a later
                            // page such as offset 3, or a refresh with args, reports
                            // GET_NO_MORE_DATA.
                            boolean isLoadingMore = true;
                            if (param != null) {
                                if (param.params != null) {
                                    int pageNo = Integer.parseInt(param
                                            .params.get("offset"));
                                    if (pageNo == 1) {// 第一页
                                        if (param.args != null
                                                && param.args.length > 0) {
                                            isLoadingMore = true;
                                        } else {

                                            isLoadingMore = false;
                                        }
                                    }
                                }
                            }

                            if (isLoadingMore) {
                                if ("0".equals(params.get("type"))) {
                                    fireEvent(GET_USER_INFO, new Object[] { GET_NO_MORE_DATA });
                                } else if ("1".equals(params.get("type"))) {
                                    fireEvent(GET_TECHNICIANS, new Object[] { GET_NO_MORE_DATA });
                                }
                            } else {
                                if ("0".equals(params.get("type"))) {
                                    fireEvent(GET_USER_INFO, new Object[] { GET_DATA_EMPTY });
                                } else if ("1".equals(params.get("type"))) {
                                    fireEvent(GET_TECHNICIANS, new Object[] { GET_DATA_EMPTY });
                                }
                            }
                            break;
                        }
                        // Any other state code counts as a failure for the selected type.
                        default: {
                            if ("0".equals(params.get("type"))) {
                                fireEvent(GET_USER_INFO,
                                        new Object[] { GET_DATA_FAIL });
                            } else if ("1".equals(params.get("type"))) {
                                fireEvent(GET_TECHNICIANS,
                                        new Object[] { GET_DATA_FAIL });
                            }
                        }
                            break;
                        }
                    }
                });
    }

    /**
     * 获取用户好友信息
     * 
     * @param params
     */
    public void getFriends(Map<String, String> params) {
        // Same flow as getUserInfo, but it always targets friendList and GET_FRIENDS_INFO.
        // getDataList does not route here, so the page advance uses param.menuId from the last
        // getDataList call.
        findInterface.getGoloFriends(params,
                new HttpResponseEntityCallBack<List<LBSNearByUserInfo>>() {

                    public void onResponse(int stateCode, int cmdCode,
                            int code, String msg,
                            List<LBSNearByUserInfo> result) {

                        switch (stateCode) {
                        case 4: {
                            if (result != null && result.size() > 0) {
                                setData(friendList, result);
                                fireEvent(GET_FRIENDS_INFO, new Object[] {
                                        GET_DATA_SUCCESS, result });
                            } else {
                                fireEvent(GET_FRIENDS_INFO,
                                        new Object[] { GET_DATA_FAIL });
                            }
                            if (param.args == null || param.args.length == 0) // 无附加参数时页码递增
                            {
                                indexs[param.menuId]++;
                            }
                            break;
                        }
                        case 7: {
                            boolean isLoadingMore = true;
                            if (param != null) {
                                if (param.params != null) {
                                    int pageNo = Integer.parseInt(param
                                            .params.get("offset"));
                                    if (pageNo == 1) {// 第一页
                                        if (param.args != null
                                                && param.args.length > 0) {
                                            isLoadingMore = true;
                                        } else {

                                            isLoadingMore = false;
                                        }
                                    }
                                }
                            }

                            if (isLoadingMore) {
                                fireEvent(GET_FRIENDS_INFO,
                                        new Object[] { GET_NO_MORE_DATA });
                            } else {
                                fireEvent(GET_FRIENDS_INFO,
                                        new Object[] { GET_DATA_EMPTY });
                            }

                            break;
                        }
                        default:
                            fireEvent(GET_FRIENDS_INFO,
                                    new Object[] { GET_DATA_FAIL });
                            break;
                        }

                    }
                });
    }

    /**
     * 获取高尔夫车用户信息
     * 
     * @param params
     */
    public void getGoloCar(Map<String, String> params) {
        // getDataList calls this for GET_TECHNICIANS, yet results are merged into carList and
        // reported as GET_CAR_INFO. Observers of the technicians menu therefore receive event 4.
        findInterface.getGoloCar(params,
                new HttpResponseEntityCallBack<List<LBSNearByUserInfo>>() {
                    public void onResponse(int stateCode, int cmdCode,
                            int code, String msg,
                            List<LBSNearByUserInfo> result) {
                        switch (stateCode) {
                        case 4: {
                            if (result != null && result.size() > 0) {
                                setData(carList, result);
                                fireEvent(GET_CAR_INFO, new Object[] {
                                        GET_DATA_SUCCESS, result });
                            } else {
                                fireEvent(GET_CAR_INFO,
                                        new Object[] { GET_DATA_FAIL });
                            }
                            if (param.args == null || param.args.length == 0) // 无附加参数时页码递增
                            {
                                indexs[param.menuId]++;
                            }

                            break;
                        }
                        case 7: {
                            boolean isLoadingMore = true;
                            if (param != null) {
                                if (param.params != null) {
                                    // Technician requests carry "page" rather than "offset", so
                                    // this branch reads "page". Without that key the reply counts
                                    // as no more data.
                                    if (param.params.containsKey("page")) {
                                        int pageNo = Integer.parseInt(param.params.get("page"));
                                        if (pageNo == 1) {// 第一页
                                            if (param.args != null
                                                    && param.args.length > 0) {
                                                isLoadingMore = true;
                                            } else {
                                                isLoadingMore = false;
                                            }
                                        }
                                    }
                                }
                            }

                            if (isLoadingMore) {
                                fireEvent(GET_CAR_INFO, new Object[] { GET_NO_MORE_DATA });
                            } else {
                                    fireEvent(GET_CAR_INFO, new Object[] { GET_DATA_EMPTY });
                            }

                            break;
                        }
                        default:
                            fireEvent(GET_CAR_INFO,
                                    new Object[] { GET_DATA_FAIL });
                            break;
                        }
                    }
                });
    }

    /**
     * 获取附近商家信息
     * 
     * @param params
     */
    public void getShops(Map<String, String> params) {

        // Same shape as getUserInfo with a single target, shopList and GET_SHOPS_INFO, paged by
        // "offset".
        findInterface.getNearbyShopList(params,
                new HttpResponseEntityCallBack<List<LBSNearByUserInfo>>() {
                    @Override
                    public void onResponse(int stateCode, int cmdCode,
                            int code, String msg,
                            List<LBSNearByUserInfo> result) {
                        switch (stateCode) {
                        case 4: {
                            if (result != null && result.size() > 0) {
                                setData(shopList, result);
                                fireEvent(GET_SHOPS_INFO, new Object[] {
                                        GET_DATA_SUCCESS, result });
                            } else {
                                fireEvent(GET_SHOPS_INFO,
                                        new Object[] { GET_DATA_FAIL });
                            }
                            if (param.args == null || param.args.length == 0) // 无附加参数时页码递增
                            {
                                indexs[param.menuId]++;
                            }
                            break;
                        }
                        case 7: {
                            boolean isLoadingMore = true;
                            if (param != null) {
                                if (param.params != null) {
                                    int pageNo = Integer.parseInt(param
                                            .params.get("offset"));
                                    if (pageNo == 1) {// 第一页
                                        if (param.args != null
                                                && param.args.length > 0) {
                                            isLoadingMore = true;
                                        } else {
                                            isLoadingMore = false;
                                        }
                                    }
                                }
                            }

                            if (isLoadingMore) {
                                fireEvent(GET_SHOPS_INFO,
                                        new Object[] { GET_NO_MORE_DATA });
                            } else {
                                fireEvent(GET_SHOPS_INFO,
                                        new Object[] { GET_DATA_EMPTY });
                            }
                            break;
                        }
                        default:
                            fireEvent(GET_SHOPS_INFO,
                                    new Object[] { GET_DATA_FAIL });
                            break;
                        }
                    }
                });
    }

    /**
     * 过滤
     * 
     * @param sex
     * @param dis
     */
    public void doFilter(int sex, int dis) {
        // Makes no request. Observers receive an empty string, then sex and dis, under DO_FILTER.
        fireEvent(DO_FILTER, new Object[] { "", sex, dis });
    }

    /**
     * 清除位置
     * 
     */
    public void clearLocation() {

        // State 4 reports success and state 3 failure, both under CLEAR_LOCATION. Any other state
        // fires nothing, so observers may get no event at all.
        findInterface.clearLocation(new HttpResponseEntityCallBack<String>() {
                    @Override
                    public void onResponse(int stateCode, int cmdCode,
                            int code, String msg, String result) {
                        switch (stateCode) {
                        case 4:
                            fireEvent(CLEAR_LOCATION,
                                    new Object[] { GET_DATA_SUCCESS });
                            break;
                        case 3:
                            fireEvent(CLEAR_LOCATION,
                                    new Object[] { GET_DATA_FAIL });
                            break;
                        default:
                            break;
                        }
                    }
                });
    }

    public void updateMyFriendsData() {
        // Only notifies observers; nothing is fetched or changed here.
        fireEvent(UPDATE_MY_FRIEND_DATA, new Object[] { "" });
    }

    /**
     * Returns the LocationResult set by callers; init resets it to null.
     */
    public LocationResult getmResult() {
        return mResult;
    }

    public void setmResult(LocationResult mResult) {
        this.mResult = mResult;
    }
    
    /**
     * Exposes the same FindInterface that every request in this class uses.
     */
    public FindInterface getFindInterface(){
    	return findInterface;
    }

}
