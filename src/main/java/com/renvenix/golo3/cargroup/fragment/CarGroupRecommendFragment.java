/*
 * Shows a pageable list of recommended car groups near the user, inside a view pager. A location
 * fix comes first: the MapLocation listener set in onAttach stores the coordinates and then calls
 * getRecommendGroup. getRecommendGroup builds request parameters that depend on
 * ApplicationConfig.APP_ID and sends them through GroupInterface. Its callback replaces or extends
 * recommendList and pushes the list into MyGroupAdapter. Pull-to-refresh and load-more change
 * offset and go through loadData, while setUserVisibleHint and onResume start the first load when
 * the list is empty. onAttach must run before onCreateView, because the adapter that onCreateView
 * attaches is created there.
 */
package com.renvenix.golo3.cargroup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.adapter.MyGroupAdapter;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 车团推荐
 */
public class CarGroupRecommendFragment extends ViewPagerFragment implements
        ViewPagerFragment.OnClickToListener, View.OnClickListener {

    
    /**
     * Host activity taken in onAttach and used for the group interface, the adapter, location
     * requests and intents.
     */
    private FragmentActivity mContext;
    
    private KJListView recommend_listview;
    /**
     * The first page replaces this reference with the response list, and later pages append to
     * that list, so the adapter is always handed the list again through setData after a change.
     */
    private List<GroupEntity> recommendList = new ArrayList<GroupEntity>();
    private GroupInterface groupInterface;
    private MyGroupAdapter recommendAdapter;
    /**
     * Both coordinates stay 0 until the first successful fix. loadData, setUserVisibleHint and
     * onResume treat a value at or below zero in either coordinate as "no location yet" and
     * request a fix instead of loading.
     */
    private double lat;
    private double lon;
    private MapLocation mMapLocation;
    /**
     * Page index sent as "offset". The response callback replaces the list when it is 0 and
     * appends otherwise.
     */
    private int offset = 0;
    private CarCord currentCar = null;
    /**
     * Page size sent as "length" with each request.
     */
    private int length = 10;
    /**
     * True while a pull-to-refresh is running, which suppresses the full-screen loader for page 0.
     * It is cleared on every response, on a location failure and when there is no network.
     */
    private boolean onRefresh = false;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
        groupInterface = new GroupInterface(mContext);
        recommendAdapter = new MyGroupAdapter(mContext, recommendList);
        mMapLocation = new MapLocation();
        // Read once here and again on each onResume while logged in; for APP_ID "121" its series
        // id becomes the brand_id parameter.
        currentCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
        // 设置定位监听器
        mMapLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {

                    @Override
                    public void onLocationResult(int errorCode,
                            LocationResult result) {
                        
                        // The fix can arrive after the fragment has left its activity; getString
                        // and the view calls below need an attached fragment, so late results are
                        // dropped.
                        if (CarGroupRecommendFragment.this.isAdded()) {
                            if (mMapLocation != null) {
                                mMapLocation.locationFinish();
                            }
                            // Only errorCode 0 stores coordinates. It then requests the page at
                            // the current offset, which is 0 after a pull-to-refresh and higher
                            // after a load-more.
                            if (errorCode == 0) {
                                lat = result.getLclatlng().getLatitude();
                                lon = result.getLclatlng().getLongitude();
                                setLoadingDivProVisible(false);
                                getRecommendGroup(0);
                                if (mMapLocation != null) {
                                    mMapLocation.locationFinish();
                                }
                            } else {
                                // On failure the coordinates keep their old values, so the next
                                // loadData asks for a fix again if they are still non-positive.
                                // The message carries a click-to-refresh hint.
                                recommend_listview.stopPullRefresh();
                                onRefresh = false;
                                setLoadingProVisible(
                                        false,
                                        getString(R.string.location_failed),
                                        getString(R.string.cargroup_infomation_click_refresh));
                            }
                        }
                    }
                });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Load-more starts disabled and is switched on only after a successful response that
        // carries a result list.
        View carGroupView = loadView(R.layout.friends_kj_listview,container, mContext);
        recommend_listview = (KJListView) carGroupView.findViewById(R.id.friends_kj_listview);
        recommend_listview.setPullRefreshEnable(true);
        recommend_listview.setPullLoadEnable(false);
        recommend_listview.setDividerHeight(0);
        recommend_listview.setAdapter(recommendAdapter);
        recommend_listview.setOnScrollListener(new PauseOnScrollListener(
                recommendAdapter.getFianl(), false, true));
        recommend_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Position 0 is ignored and position n maps to adapter item n-1, which fits a
                // header row placed before the data rows.
                if (position - 1 >= 0) {
                    GroupEntity groupInfo = recommendAdapter
                            .getItem(position - 1);
                    // Opens the chat screen for the tapped group, passing a group-type ChatRoom
                    // built from its id and name plus the car-group role.
                    Intent intent = new Intent(mContext, MessageActivity.class);
                    intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
                    ChatRoom chatRoom = new ChatRoom(groupInfo.getGroup_id(),
                            groupInfo.getGroup_name(), MessageParameters.Type.group);
                    intent.putExtra("ChatRoom", chatRoom);
                    startActivity(intent);
                }
            }
        });
        recommend_listview.setOnRefreshListener(new KJRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 0 and sets the flag, so the callback replaces the
                // list and no full-screen loader covers it.
                offset = 0;
                onRefresh = true;
                loadData();
            }
            @Override
            public void onLoadMore() {
                // Advances one page. For example, with offset 1 the request asks for the second
                // block of 10, and the callback appends it.
                offset++;
                loadData();
            }
        });
        super.setOnClickToListener(this);
        return carGroupView;
    }

    /**
     * Requests a location fix when either coordinate is non-positive. Loading then continues in
     * the onAttach listener, not here. After onDestroy, mMapLocation is null and neither branch
     * sends anything when there is no fix.
     */
    private void loadData() {
        if (lon <= 0 || lat <= 0) {
            if (mMapLocation != null) {
                setLoadingDivProVisible(true, getString(R.string.locating));
                mMapLocation.requestLocation(mContext);
            }
        } else {
            getRecommendGroup(0);
        }
    }

    
    @Override
    public void onClick(View v) {

    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible while logged out shows a login hint and opens LoginActivity;
        // errorMessClick opens it again if the user taps that hint later.
        if (isVisibleToUser && !Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            if (isAdded()) {
                setLoadingProVisible(false, getString(R.string.login_hint_tv_String), 
                        getString(R.string.maintenance_immediately_login));
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        } else {
            // This branch also runs when the page becomes hidden, so the loading overlay is always
            // cleared. A first load happens only when the page is visible and the list is empty.
            setLoadingProVisible(false);
            if (isVisibleToUser && (recommendList == null || recommendList.size() == 0)) {
                if (lon <= 0 || lat <= 0) {
                    if (mMapLocation != null) {
                        setLoadingDivProVisible(true, getString(R.string.locating));
                        mMapLocation.requestLocation(mContext);
                    }
                } else {
                    getRecommendGroup(0);
                }
            }
        }
    }

    /**
     * Only the login-action text opens the login screen; other messages, such as the
     * location-failure hint, get no action here.
     */
    @Override
    protected void errorMessClick(TextView vwError) {
        String content = vwError.getText().toString();
        if (getString(R.string.maintenance_immediately_login).equals(content)) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }
    
    @Override
    public void onClickRefresh() {
    }
    
    /**
     * Resumes the adapter's getFianl() object in step with onPause. When logged in, it refreshes
     * the current car and loads only if nothing is shown yet.
     */
    @Override
    public void onResume() {
        super.onResume();
        recommendAdapter.getFianl().onResume();
        if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            currentCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
            setLoadingProVisible(false);
            if (recommendList == null || recommendList.size() == 0) {
                if (lon <= 0 || lat <= 0) {
                    if (mMapLocation != null) {
                        setLoadingDivProVisible(true, getString(R.string.locating));
                        mMapLocation.requestLocation(mContext);
                    }
                } else {
                    getRecommendGroup(0);
                }
            }
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        recommendAdapter.getFianl().onPause();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops locating and nulls the reference; the null checks elsewhere then skip any further
        // location requests.
        if (mMapLocation != null) {
            mMapLocation.locationFinish();
            mMapLocation = null;
        }
        recommendAdapter.onDestory();
    }
    
    /**
     * All callers pass 0, which fills the parameters; any other value sends an empty map. For
     * "121", brand_id is the current car's series id, and it is left out when there is no car. For
     * "142", brand_id is "0", and the seller app id sends no brand_id. Any other APP_ID sends an
     * empty map and shows no loader.
     */
    private void getRecommendGroup(int is_force){
        if (Utils.isNetworkAccessiable(mContext)) {
            Map<String, String> params = new HashMap<String, String>();
            if("121".equals(ApplicationConfig.APP_ID)){
                if(currentCar != null){
                    if(is_force == 0){
                        params.put("lon",lon + "");
                        params.put("lat",lat + "");
                        params.put("brand_id",currentCar.getCar_series_id());
                        params.put("offset",offset + "");
                        params.put("is_force","1");//is_force = 1 推荐车团
                        params.put("length",length + "");//每页要查的数据个数
                    }
                }else{
                    if(is_force == 0){
                        params.put("lon",lon + "");
                        params.put("lat",lat + "");
                        params.put("offset",offset + "");
                        params.put("is_force","1");//is_force = 1 推荐车团
                        params.put("length",length + "");//每页要查的数据个数
                    }
                }
                // The full-screen loader is shown only for a first page that is not a
                // pull-to-refresh; load-more and refresh rely on the list's own indicators.
                if (offset == 0 && !onRefresh) {
                    setLoadingDivProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
                }
            } else if ("142".equals(ApplicationConfig.APP_ID)) {
                if(is_force == 0){
                    params.put("lon",lon + "");
                    params.put("lat",lat + "");
                    params.put("brand_id","0");//是否按照车系推荐(0都跟评 多少就是车系ID 车系id)
                    params.put("offset",offset + "");
                    params.put("is_force","1");//is_force = 1 推荐车团
                    params.put("length",length + "");//每页要查的数据个数
                }
                if (offset == 0 && !onRefresh) {
                    setLoadingDivProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
                }
            } else if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                if (is_force == 0) {
                    params.put("lon",lon + "");
                    params.put("lat",lat + "");
                    params.put("offset",offset + "");
                    params.put("is_force","1");//is_force = 1 推荐车团
                    params.put("length",length + "");//每页要查的数据个数
                }
                if (offset == 0 && !onRefresh) {
                    setLoadingDivProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
                }
            }
            // Every indicator is cleared and load-more is disabled before the result is checked,
            // so a failed or empty answer leaves load-more off. Only stateCode 4 with code 0
            // updates the adapter, and load-more comes back on only when results is non-null.
            // Example: offset 0 with 10 results sets the list to those 10, and offset 1 then adds
            // 10 more for 20.
            groupInterface.getRecommendCarGroup(params,new HttpResponseEntityCallBack<List<GroupEntity>>() {
                        @Override
                        public void onResponse(int stateCode, int cmdCode,
                                int code, String description,
                                List<GroupEntity> results) {
                            setLoadingDivProVisible(false);
                            recommend_listview.stopLoadMore();
                            recommend_listview.stopPullRefresh();
                            recommend_listview.setPullLoadEnable(false);
                            onRefresh = false;
                            
                            if(4 == stateCode) {//联网成功
                                if(code == 0){
                                    if(results != null){
                                        recommend_listview.setPullLoadEnable(true);
                                        // Page 0 takes the response list itself as recommendList;
                                        // later pages add into that same object.
                                        if (offset == 0) {
                                            recommendList = results;
                                        } else {
                                            recommendList.addAll(results);
                                        }
                                    }
                                    recommendAdapter.setData(recommendList);
                                }
                            }
                        }
                      });
        }else {
            // Without network only the refresh indicator and flag are reset, and a toast is shown;
            // no request is made.
            recommend_listview.stopPullRefresh();
            onRefresh = false;
            Toast.makeText(mContext, R.string.no_network_info, Toast.LENGTH_SHORT).show();
        }
    }
}
