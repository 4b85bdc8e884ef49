/*
 * Shows a paged list of recommended users inside FriendsActivity's pager, and opens a one-to-one
 * chat when a logged-in user taps one. Loading starts in onResume when the list is empty.
 * getLocation fills lat and lon; the seller app then looks up the shop's car series in
 * getShopCarsId, and getCommonCityRecommend runs (in the seller app only when a series id was
 * found). In the seller app, an empty first page falls back to getSameCityRecommend. The request
 * methods share page, isLoadingMore, lat, lon and recommendList, and each reply ends by clearing
 * isLoadingMore and stopping the list's pull animations; a listener for event 4377 marks an entry
 * as already a friend.
 */
package com.renvenix.golo3.friends.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.friends.adapter.FriendsModelAdapter;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.ShopInformationEntity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 推荐好友
 */
public class FriendsRecommendFragment extends ViewPagerFragment implements ViewPagerFragment.OnClickToListener, PropertyListener {

    /**
     * Set from the host activity in onAttach and used for resources, toasts and intents; several
     * reply handlers check getActivity() before using it.
     */
    private Context context;
    /** 推荐好友列表 */
    private KJListView recommend_listview;
    /** 推荐好友的适配器*/
    private FriendsModelAdapter recommendAdapter;
    /** 数据列表 */
    private List<FriendsEntity> list = new ArrayList<FriendsEntity>();
    /** 推荐好友信息 */
    private List<FriendsEntity> recommendList;
    /** 好友接口*/
    private FriendsInterface friendsInterface;
    /** 是否有车 */
    private boolean have_car = false;
    /** 记录正在刷新页数 */
    private int page = 0;
    /** 是否正在加载中 */
    private int isLoadingMore = 0;
    /** 经度*/
    private String lon = "";
    /** 纬度*/
    private String lat = "";
    /**
     * Car series id of the current user's shop, filled only in the seller app by getShopCarsId;
     * when non-empty it is sent as series_id by getCommonCityRecommend.
     */
    private String shop_cars_id;
    /**
     * Recomputed at the start of each request from APP_ID and have_car, then sent as the type
     * parameter.
     */
    private int default_type;
    /**
     * Created lazily on the first getShopCarsId call.
     */
    private ShopsInterface shopsInterface;
    /**
     * Rebuilt on every shop reply; only its series id is copied out, and it stays without one when
     * the reply code is not 0.
     */
    private ShopInformationEntity shop_info;
    /**
     * Created in onCreateView; getLocation registers its result listener and calls locationFinish
     * once a result arrives, whether or not it succeeded.
     */
    private MapLocation location;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // Requires the host to be a FriendsActivity; any other host fails this cast with
        // ClassCastException.
        friendsInterface = ((FriendsActivity) getActivity()).getFriendsInterface();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = loadView(R.layout.group_record_list, null, context);
        // 刷新列表
        recommend_listview = (KJListView) view.findViewById(R.id.friends_kj_listview);
        // The adapter starts on the empty list field; each successful reply later hands it
        // recommendList through setData.
        recommendAdapter = new FriendsModelAdapter(context, list, 2001);
        // Starts empty on each view creation, which makes onResume start a fresh load while the
        // user is logged in.
        recommendList = new ArrayList<FriendsEntity>();
        location = new MapLocation();
        recommend_listview.setAdapter(recommendAdapter);
        recommend_listview.setOnScrollListener(new PauseOnScrollListener(recommendAdapter.getUtils(), false, true));
        recommend_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guests are sent to login instead of to a chat.
                if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else if (position - 1 >= 0) {
                    FriendsEntity friendsEntity = recommendAdapter.getItem(position - 1);
                    if (null != friendsEntity) {
                        Intent intent = new Intent(context, MessageActivity.class);
                        intent.putExtra("Roles", friendsEntity.getRoles());
                        // The chat title prefers the rename and falls back to the nick name only
                        // when the rename is null; an empty rename is still used.
                        ChatRoom room = new ChatRoom(friendsEntity.getRoster_id(),
                                friendsEntity.getRename() == null ? friendsEntity.getNick_name() : friendsEntity
                                        .getRename(), MessageParameters.Type.single);
                        intent.putExtra("ChatRoom", room);
                        startActivity(intent);
                    }
                }
            }
        });
        // Starts with both pull gestures disabled; they are enabled once a non-empty page arrives.
        setRecommendView();
        // Routes the base fragment's refresh click to onClickRefresh, which opens login.
        setOnClickToListener(this);
        recommend_listview.setOnRefreshListener(new KJRefreshListener() {

            @Override
            public void onRefresh() {
                // Setting isLoadingMore to 0 makes the reply clear recommendList before appending,
                // so a refresh replaces the list instead of extending it.
                isLoadingMore = 0;
                page = 0;
                recommend_listview.setPullLoadEnable(true);
                getCommonCityRecommend();

            }

            @Override
            public void onLoadMore() {
                // isLoadingMore is a 0/1 busy flag: while a load-more request is open, further
                // pulls are ignored until the reply clears it. page advances before the request,
                // e.g. from 0 to 1, and the reply steps it back if the request fails.
                if (0 == isLoadingMore) {
                    isLoadingMore = 1;
                    page++;
                    getCommonCityRecommend();
                }
            }

        });
        // The spinner is shown at once; the first request is started from onResume.
        setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
        // 监听添加好友成功事件
        Singlton.getInstance(FriendsEventManager.class).addListener(this, new int[] { 4377 });
        return view;
    }

    @Override
    protected void errorMessClick(TextView tv) {
        String textString = tv.getText().toString();
        // The error text decides the action. In the seller app, the no-car-brand text set by
        // getShopCarsId opens the shop detail page; elsewhere, the login text set by
        // setUserVisibleHint opens login. Any other text does nothing.
        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
            if (getString(R.string.seller_no_car_brand).equals(textString)) {
                GoloIntentManager.startShopDetailActivity(getActivity());// 到店铺详情页
            }
        } else {
            if (getString(R.string.maintenance_immediately_login).equals(textString)) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... arg) {
        switch (eventID) {
        case 4377:
            // Reads the adapter's current data into a local that shadows the recommendList field
            // of the same name.
            List<FriendsEntity> recommendList = recommendAdapter.getData();
            if (recommendList != null && recommendList.size() > 0 && arg != null && arg.length >= 1) {
                for (FriendsEntity tmp : recommendList) {
                    // 标记为已是好友
                    if (arg[0].equals(tmp.getRoster_id())) {
                        tmp.setIs_friends("1");
                        break;
                    }
                }
                // Hands the same list back and redraws so the changed friend state shows.
                recommendAdapter.setData(recommendList);
                recommendAdapter.notifyDataSetChanged();
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume because it changes the request type in getCommonCityRecommend.
        have_car = Singlton.getInstance(VehicleLogic.class).isHasCar();
        if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            // Loads only when nothing has been shown yet, so returning to the fragment keeps the
            // pages already loaded.
            if (null == recommendList || 0 == recommendList.size()) {
                setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
                getLocation();
            }
        }
        // Keeps the adapter's image helper resumed and paused in step with the fragment.
        recommendAdapter.getUtils().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        recommendAdapter.getUtils().onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener call in onCreateView.
        Singlton.getInstance(FriendsEventManager.class).removeListener(this, 4377);
        recommendAdapter.getUtils().clearMemoryCache();// 清除内存缓存
        recommendAdapter.getUtils().exitTasksEarly(true);// 退出程序时结束所有的下载任务
        // Destroys the interface taken from the host activity in onAttach.
        friendsInterface.destroy();
    }

    /**
     * 设置推荐好友列表上拉，再次下拉提示语
     */
    private void setRecommendView() {
        recommend_listview.setNormalText(context.getResources().getString(R.string.pull_normal_title));
        recommend_listview.setReady(context.getResources().getString(R.string.pull_ready_title));
        recommend_listview.setRefreshingText(context.getResources().getString(R.string.pull_refreshing_title));
        // Both gestures stay off until the first successful page, so an empty or failed first load
        // leaves them off.
        recommend_listview.setPullLoadEnable(false);
        recommend_listview.setPullRefreshEnable(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // When the tab becomes visible to a guest, the error view gets the login text that
            // errorMessClick recognises, and login is opened at once.
            if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                // 如果未登陆
                setLoadingProVisible(false, getString(R.string.login_hint_tv_String),
                        getString(R.string.maintenance_immediately_login));
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        }
    }

    @Override
    public void onClickRefresh() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    /**
     * 请求数据
     */
    private void getCommonCityRecommend() {
        // Type by app: APP_ID "142" sends 12, "721" sends 32, and any other app sends 8, or 40
        // when the user has a car (8 + 32).
        if ("142".equals(ApplicationConfig.APP_ID)) {
            default_type = 12;
        } else if (ApplicationConfig.APP_ID.equals("721")) {
            default_type = 32;
        } else {
            default_type = 8;
            if (have_car) {
                default_type = default_type + 32;
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(default_type));
        // offset carries the page index, not an item count: page 2 with page_size 10 sends
        // offset=2.
        map.put("offset", String.valueOf(page));
        map.put("page_size", String.valueOf(10));
        // An empty lat or lon means no location fix, so that parameter is left out.
        if (!"".equals(lat)) {
            map.put("lat", String.valueOf(lat));
        }
        if (!"".equals(lon)) {
            map.put("lon", String.valueOf(lon));
        }
        // series_id is present only in the seller flow, after getShopCarsId found a series.
        if (!StringUtils.isEmpty(shop_cars_id)) {
            map.put("series_id", String.valueOf(shop_cars_id));
        }
        friendsInterface.recommendFriends(map, new HttpResponseEntityCallBack<List<FriendsEntity>>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String message, List<FriendsEntity> response) {
                // Only stateCode 4 is handled as a finished reply; any other state shows the
                // no-data text.
                if (stateCode == 4) {
                    setLoadingProVisible(false);
                    if (code == 0 && null != response && response.size() > 0) {
                        // A load-more reply appends; a refresh or first load clears the list
                        // first.
                        if (isLoadingMore == 0) {
                            recommendList.clear();
                        }
                        for (int i = 0; i < response.size(); i++) {
                            recommendList.add(response.get(i));
                        }
                        recommendAdapter.setData(recommendList);
                        recommendAdapter.notifyDataSetChanged();
                        recommend_listview.setPullLoadEnable(true);
                        recommend_listview.setPullRefreshEnable(true);
                    } else if (page > 0 && (null == response || response.size() < 10)) {
                        if (getActivity() != null) {
                            Toast.makeText(context, context.getString(R.string.emergency_no_mine_nomore),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (page == 0 && (null == response || response.size() == 0)) {
                        // 请求此同一城市的推荐好友
                        if (getActivity() != null) {
                            // Only the seller app retries with getSameCityRecommend; other apps
                            // show the no-data text.
                            if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                                setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
                                getSameCityRecommend();
                            } else {
                                if (getActivity() != null) {
                                    setLoadingProVisible(false, context.getString(R.string.maintenance_no_data));
                                }
                            }
                        }
                    }
                } else {
                    if (getActivity() != null) {
                        setLoadingProVisible(false, context.getString(R.string.maintenance_no_data));
                    }
                }
                // Rolls back the page taken by onLoadMore when the reply failed, e.g. page 3
                // returns to 2. A code 0 reply keeps the advanced page even when it was empty.
                if (isLoadingMore == 1 && (stateCode != 4 || code != 0) && page > 0) {
                    page--;
                }
                // Cleared after every reply so the next pull can load more.
                isLoadingMore = 0;
                recommend_listview.stopPullRefresh();
                recommend_listview.stopLoadMore();
            }
        });
    }

    /**
     * 请求此同一城市的推荐好友
     */
    private void getSameCityRecommend() {
        // Same query as getCommonCityRecommend but without the car bit or series_id. On the first
        // page the results replace recommendList.
        if ("142".equals(ApplicationConfig.APP_ID)) {
            // Unlike getCommonCityRecommend, APP_ID "721" gets 8 here as well.
            default_type = 12;
        } else {
            default_type = 8;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(default_type));
        map.put("offset", String.valueOf(page));
        map.put("page_size", String.valueOf(10));
        if (!"".equals(lat)) {
            map.put("lat", String.valueOf(lat));
        }
        if (!"".equals(lon)) {
            map.put("lon", String.valueOf(lon));
        }
        friendsInterface.recommendFriends(map, new HttpResponseEntityCallBack<List<FriendsEntity>>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String message, List<FriendsEntity> response) {
                if (stateCode == 4) {
                    setLoadingProVisible(false);
                    if (code == 0 && null != response && response.size() > 0) {
                        // This method is reached only from an empty first-page reply, where page
                        // is 0, so a successful result replaces the list.
                        if (page == 0) {
                            recommendList.clear();
                        }
                        for (int i = 0; i < response.size(); i++) {
                            recommendList.add(response.get(i));
                        }
                        recommendAdapter.setData(recommendList);
                        recommendAdapter.notifyDataSetChanged();
                        recommend_listview.setPullLoadEnable(true);
                        recommend_listview.setPullRefreshEnable(true);
                    } else if (page > 0 && (null == response || response.size() < 10)) {
                        if (getActivity() != null) {
                            Toast.makeText(context, context.getString(R.string.emergency_no_mine_nomore),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (page == 0 && (null == response || response.size() == 0)) {
                        if (getActivity() != null) {
                            setLoadingProVisible(false, context.getString(R.string.maintenance_no_data));
                        }
                    }
                } else {
                    if (getActivity() != null) {
                        setLoadingProVisible(false, context.getString(R.string.maintenance_no_data));
                    }
                }
                // There is no page rollback here; the caller runs this only while page is 0.
                isLoadingMore = 0;
                recommend_listview.stopPullRefresh();
                recommend_listview.stopLoadMore();
            }
        });
    }

    private void getShopCarsId() {
        if (shopsInterface == null) {
            shopsInterface = new ShopsInterface(context);
        }
        // The logged-in user's id is sent as the shop id.
        String shop_id = ApplicationConfig.getUserId();
        // Without network only a toast is shown; the spinner is left as it was and no
        // recommendation request is made.
        if (Utils.isNetworkAccessiable(getActivity())) {
            setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
            shopsInterface.getShopInformationcarid(shop_id, new HttpResponseEntityCallBack<ShopInformationEntity>() {

                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String message,
                        ShopInformationEntity response) {
                    shop_info = new ShopInformationEntity();
                    if (code == 0) {
                        // response is read only when code is 0; otherwise shop_info has no series
                        // id and the else branch below runs.
                        shop_info.setShop_intensive_cars_id(response.getShop_intensive_cars_id());
                    }
                    // A non-empty series id starts the recommendation request. A null or empty id
                    // shows the no-car-brand text, which errorMessClick turns into a link to the
                    // shop detail page.
                    if (null != shop_info.getShop_intensive_cars_id() && !shop_info.getShop_intensive_cars_id().equals("")) {
                        shop_cars_id = shop_info.getShop_intensive_cars_id();
                        getCommonCityRecommend();
                    } else {
                        setLoadingProVisible(false, getString(R.string.load_data_null),
                                getString(R.string.seller_no_car_brand));
                    }
                    if (!ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
                        setLoadingProVisible(false);
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), R.string.no_network_info, Toast.LENGTH_SHORT).show();
        }
    }

    private void getLocation() {
        location.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
            @Override
            public void onLocationResult(int taskID, LocationResult locationResult) {
                // Results that arrive after the fragment is detached are dropped without starting
                // a request.
                if (!isAdded()) {
                    return;
                }
                // On failure, lon and lat keep their previous values (empty at first), so the
                // request goes out without coordinates.
                if (null != locationResult && locationResult.getCode() == 0) {
                    LcLatlng lcLatlng = locationResult.getLclatlng();
                    lon = String.valueOf(lcLatlng.getLongitude());
                    lat = String.valueOf(lcLatlng.getLatitude());
                    location.locationFinish();
                } else {
                    location.locationFinish();
                }
                // The seller app needs the shop's series id first; other apps request at once.
                if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                    getShopCarsId();
                } else {
                    getCommonCityRecommend();
                }
            }
        });
        // The listener is set before this call, so the result has a handler when it arrives.
        location.requestLocation(context);
    }
}
