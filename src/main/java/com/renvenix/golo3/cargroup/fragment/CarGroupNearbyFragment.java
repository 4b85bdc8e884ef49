package com.renvenix.golo3.cargroup.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.im.discover.cargroup.DiscoverCarGroupRequest;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.cargroup.adapter.CarGroupNearbyAdapter;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupNearbyData;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 附近车队页面
 */
public class CarGroupNearbyFragment extends ViewPagerFragment implements PropertyListener, AdapterView.OnItemClickListener {

    /*附近车队数据请求和数据处理类*/
    private DiscoverCarGroupRequest request;

    private KJListView kjListView;// 车队列表控件
    private CarGroupNearbyAdapter adapter;// 车队适配器

    private List<CarGroupNearbyData> dataList;// 数据集合
    private boolean isFirstLoad = true;// 第一次加载数据
    private int page;// 加载页码
    private static final int LENGTH = 20;// 每次加载条数
    private MapLocation carGroupNearLocation;
    private String lon, lat, dis;// 请求参数，经度，纬度，距离
    private FragmentActivity mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFields();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && kjListView != null && (dataList == null || dataList.size() == 0)) {
            getLocation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = loadView(R.layout.fragment_car_group_nearby, container, mContext);
        initUI(view);
        setKJListener();
        if (getUserVisibleHint() && (dataList == null || dataList.size() == 0)) {
            getLocation();
        }
        return view;
    }

    /**
     * 初始化字段值
     */
    private void initFields() {
        request = DiscoverCarGroupRequest.getInstance(getActivity());
        mContext = getActivity();
    }

    /**
     * 初始化控件及视图
     */
    private void initUI(View view) {
        setLoadingProVisible(true, getString(R.string.locating));
        kjListView = (KJListView) view.findViewById(R.id.kjlv_car_group_nearby);
        kjListView.setPullLoadEnable(false);
        kjListView.setPullRefreshEnable(true);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (dataList == null) {
            dataList = new ArrayList<CarGroupNearbyData>();
        }
        if (adapter == null) {
            adapter = new CarGroupNearbyAdapter(mContext, dataList);
        }
        kjListView.setAdapter(adapter);
        setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
        LoadDataNearby(page, LENGTH, false);
    }

    /**
     * 设置KJListview事件
     */
    private void setKJListener() {
        kjListView.setOnRefreshListener(new KJRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                LoadDataNearby(page, LENGTH, false);
            }

            @Override
            public void onLoadMore() {
                // 获取更多数据
                LoadDataNearby(page, LENGTH, true);
            }
        });
        kjListView.setOnItemClickListener(this);
    }

    public void loadData() {
        if (isFirstLoad) {
            getLocation();
        }
    }

    /**
     * 附近的车队
     *
     * @param page        页码
     * @param length      每页条数
     * @param isLoadMore  是否加载更多
     */
    private void LoadDataNearby(int page, int length, boolean isLoadMore) {
        if (lon != null && lat != null) {
            request.addListener(this, 1);
            Map<String, String> parameter = new HashMap<String, String>();
            parameter.put("lon", lon);
            parameter.put("lat", lat);
            parameter.put("dis", dis);
            parameter.put("offset", String.valueOf(page));
            parameter.put("length", String.valueOf(length));
            request.getCarGroupNearby(parameter, isLoadMore);
        } else {
            setLoadingProVisible(false, getString(R.string.location_failed));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int positions = position - 1;
        if (positions >= 0 && positions < dataList.size()) {
            CarGroupNearbyData nearbyData = dataList.get(positions);
            Intent intent = new Intent(mContext, MessageActivity.class);
            intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
            ChatRoom chatRoom = new ChatRoom(nearbyData.getGroup_id(), nearbyData.getName(), MessageParameters.Type.group);
            intent.putExtra("ChatRoom", chatRoom);
            startActivity(intent);
        }
    }

    @Override
    public void onMessageReceive(Object sender, final int eventID, final Object... args) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (eventID) {
                    case 1:
                        refreshListView();
                        break;
                }
            }
        });
    }

    /*通知刷新list列表视图数据*/
    private void refreshListView() {
        if (!isAdded()) {
            return;
        }
        kjListView.stopRefreshData();
        List<CarGroupNearbyData> item = request.getNearbyDataList();
        if (item != null && item.size() > 0) {
            if (isFirstLoad) {
                setLoadingProVisible(false);
                isFirstLoad = false;
            }
            if (page == 0) {
                dataList.clear();
                kjListView.setPullLoadEnable(true);
            }
            dataList.addAll(item);
            adapter.updataAdapter(dataList);
            page++;
        } else {
            if (isFirstLoad) {
                setLoadingProVisible(false, getString(R.string.load_data_failed));
            }
        }
    }

    /**
     * 获取当前位置
     */
    private void getLocation() {
        if (carGroupNearLocation == null) {
            carGroupNearLocation = new MapLocation();
            carGroupNearLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
                @Override
                public void onLocationResult(int status, LocationResult result) {
                    if (result != null && result.getCode() == 0) {
                        LcLatlng lclatlng = result.getLclatlng();
                        lat = String.valueOf(lclatlng.getLatitude());
                        lon = String.valueOf(lclatlng.getLongitude());
                        carGroupNearLocation.locationFinish();
                        if (isAdded() && kjListView != null) {
                            initData();
                        }
                    } else {
                        if (isAdded()) {
                            setLoadingProVisible(false, getString(R.string.location_failed));
                        }
                    }
                }
            });
        }
        carGroupNearLocation.requestLocation(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (carGroupNearLocation != null) {
            carGroupNearLocation.locationFinish();
            carGroupNearLocation = null;
        }
        if (request != null) {
            request.destroyRequest();
        }
        if (adapter != null) {
            adapter.onDestroy();
        }
    }
}
