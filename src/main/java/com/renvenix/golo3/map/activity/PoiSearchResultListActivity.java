/*
 * Shows a paged list of nearby points of interest for the keyword passed in the "keywords" extra.
 * onCreate sets up the list and its adapter, creates the location and search managers and asks for
 * a location. onLocationResult stores the coordinates and starts the first search, and each
 * pull-to-load-more raises the page and searches again with the same coordinates and radius.
 * Results come back through success, which appends them to the adapter, or through fail, which
 * retries once with a wider radius while the list is empty and otherwise ends loading with a
 * toast. Tapping a row, its address or its go button sends a walking route from the stored
 * position to that point through MapUri, and the right title button opens the map view for the
 * same keyword.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.map.logic.mode.IPoiSearchCallBack;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.logic.mode.MapUriDescriptionInfo;
import com.renvenix.golo3.map.logic.mode.PoiSearchInfo;
import com.renvenix.golo3.map.logic.mode.PoiSearchResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.map.manager.MapTools;
import com.renvenix.golo3.map.manager.MapUri;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索周边内容列表界面
 * 文件名：PoiSearchResultListActivity.java
 * 功能： 搜索周边内容列表界面
 */
public class PoiSearchResultListActivity extends BaseActivity implements GoloMapListener.OnGoloMapLocationListener, IPoiSearchCallBack {

    /**
     * Position from the last successful location result; stays null until then, and both the
     * distance text and navigation read it.
     */
    private LcLatlng myLctlng;

    private MapLocation mapLocation;

    private MapManager mapManager;

    /**
     * Starts at 5000 m. The first failed search while the list is still empty adds 1000 m and
     * searches once more, so the radius goes from 5000 to 6000.
     */
    private int radius = 5000;// 默认搜索范围 5km 单位：M 当找不到结果时，增加搜索范围

    /**
     * Set by the first retry in fail so the radius is widened at most once; nothing resets it.
     */
    private boolean radiusWidened = false;

    /**
     * Zero-based page index; onLoadMore raises it before each further search and nothing lowers
     * it, even when that search fails.
     */
    private int page = 0;

    private int size = 20;

    /**
     * Copied from the location result; a load-more before any location arrives searches at 0.0,
     * 0.0.
     */
    private double lat;

    private double lon;

    private KJListView friends_kj_listview;

    private PoiAdapter poiAdapter;

    private String keyWords;

    private MapUri mapUri = null;

    private MapUriDescriptionInfo mapDesInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra keyWords stays null and is still used as the title and the search
        // keyword.
        if (getIntent().hasExtra("keywords")) {
            keyWords = getIntent().getStringExtra("keywords");
        }
        initView(keyWords, R.layout.group_record_list, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_map_icon });// 添加右按钮资源ID

        friends_kj_listview = (KJListView) findViewById(R.id.friends_kj_listview);
        // Only loading more is enabled, which is why onRefresh below is left empty.
        friends_kj_listview.setPullRefreshEnable(false);
        friends_kj_listview.setPullLoadEnable(true);
        friends_kj_listview.setNormalText(getResources().getString(R.string.pull_normal_title));
        friends_kj_listview.setReady(getResources().getString(R.string.pull_ready_title));
        friends_kj_listview.setRefreshingText(getResources().getString(R.string.pull_refreshing_title));
        friends_kj_listview.setDividerHeight((int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10));
        friends_kj_listview.setOnRefreshListener(new KJRefreshListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Raised before searching, so the first load-more asks for page 1 after the
                // initial page 0.
                page++;

                mapManager.mapSearch(keyWords, lat, lon, size, page, radius); // 分页加载数据

            }

        });
        poiAdapter = new PoiAdapter();
        friends_kj_listview.setAdapter(poiAdapter);
        mapLocation = new MapLocation();
        mapLocation.setRequestLocationListener(this);
        mapManager = new MapManager(PoiSearchResultListActivity.this);
        mapManager.initMapSearch(this);
        // The location listener and the search callback are set up before this request, so the
        // result can reach onLocationResult and start a search.
        mapLocation.requestLocation(context);
        setLoadViewVisibleOrGone(true);// 加载中

        mapDesInfo = new MapUriDescriptionInfo();

        // Built with the manager's map type; goToNavigation hands it the route.
        mapUri = new MapUri(this, mapManager.getMapType());
    }

    /**
     * 跳转至附近地图信息
     */
    @Override
    protected void rightClick(int position) {
        super.rightClick(position);

        Intent intent = new Intent(PoiSearchResultListActivity.this, PoiSearchResultMapActivity.class);

        intent.putExtra("keywords", keyWords);

        skipActivity(PoiSearchResultListActivity.this, intent);

    }

    @Override
    public void onLocationResult(int flag, LocationResult result) {
        // Location is stopped on every result, success or not, so each request yields one fix.
        mapLocation.locationFinish();
        // Flag 0 means success; any other flag, or a result without coordinates, hides the loading
        // view and ends list loading with no search.
        if (flag == 0) {
            // 定位成功

            if (null != result && null != result.getLclatlng() && mapManager != null) {

                myLctlng = result.getLclatlng();

                lat = result.getLclatlng().getLatitude();

                lon = result.getLclatlng().getLongitude();

                mapManager.mapSearch(keyWords, lat, lon, size, page, radius); // 分页加载数据
                return;
            }
        }
        setLoadViewVisibleOrGone(false);// 影藏加载中
        friends_kj_listview.stopRefreshData();
    }

    @Override
    public void success(PoiSearchResult result) {

        // A null or empty result leaves the adapter unchanged but still ends loading, with no
        // toast.
        if (null != result && null != result.getInfos() && result.getInfos().size() > 0) {

            // setData appends, so pages from load-more build up one after another.
            poiAdapter.setData(result.getInfos());
        }

        setLoadViewVisibleOrGone(false);// 影藏加载中

        friends_kj_listview.stopRefreshData();

    }

    @Override
    public void fail() {
        // The retry asks for the same page with 6000 m; once the list has data, a failed load-more
        // takes the else path and only shows the toast.
        if (poiAdapter.getListSize() == 0 && !radiusWidened) { // 没有数据时

            // 加大范围重试
            radiusWidened = true;
            radius = radius + 1000;
            mapManager.mapSearch(keyWords, lat, lon, size, page, radius); // 分页加载数据

        } else {
            setLoadViewVisibleOrGone(false);// 影藏加载中
            friends_kj_listview.stopRefreshData();
            Toast.makeText(PoiSearchResultListActivity.this, R.string.no_more_data,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds every page received so far; its list starts empty and is never null.
     */
    private class PoiAdapter extends BaseAdapter {

        private List<PoiSearchInfo> list;

        public PoiAdapter() {

            this.list = new ArrayList<PoiSearchInfo>();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on each call; convertView is not reused.
            View view = LayoutInflater.from(context).inflate(R.layout.poisearch_resultlist_item,
                    null);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView distance = (TextView) view.findViewById(R.id.distance);
            TextView address = (TextView) view.findViewById(R.id.address);

            TextView go = (TextView) view.findViewById(R.id.go);

            TextView call = (TextView) view.findViewById(R.id.call);
            if (null != list && list.size() > 0) {
                final PoiSearchInfo info = list.get(position);
                if (null != info) {
                    // Numbering is one-based: position 0 shows as "1.Name".
                    name.setText((position + 1) + "." + info.getName());
                    address.setText(info.getAddress());
                    double dis = MapTools.getDistance(myLctlng, new LcLatlng(info.getLat(), info.getLon()));
                    // The distance is divided by 1000 and rounded half up to one decimal before
                    // the "km" suffix: 1234 gives 1.2 and 1250 gives 1.3.
                    double f1 = new BigDecimal(dis / 1000).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    distance.setText(f1 + "km");
                    go.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            goToNavigation(info);
                        }
                    });
                    address.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            goToNavigation(info);

                        }
                    });
                    view.findViewById(R.id._layout).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            goToNavigation(info);

                        }
                    });
                    call.setOnClickListener(new View.OnClickListener() {// 拨打电话

                        @Override
                        public void onClick(View v) {

                            // With an empty phone number a toast is shown instead of dialing.
                            if (!StringUtils.isEmpty(info.getPhoneNum())) {
                                Utils.actionCall(context, info.getPhoneNum());
                            } else {
                                Toast.makeText(context, R.string.treasurebox_poi_nullphone,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
            return view;
        }

        // 跳转至导航APP
        private void goToNavigation(final PoiSearchInfo info) {

            // Does nothing until a location has arrived.
            if (null != myLctlng) {
                // myLctlng is changed in place, and mapDesInfo is shared across taps, with each
                // field overwritten per tap.
                myLctlng.setDescription(resources.getString(R.string.map_navi_start_address)); // 设置起点描述
                myLctlng.setType(LcLatlng.MAP_POINT_BD09);// BD09坐标
                mapDesInfo.setsPoint(myLctlng);

                LcLatlng targetLoc = new LcLatlng(info.getLat(), info.getLon());
                targetLoc.setDescription(getString(R.string.map_navi_end_address));
                targetLoc.setType(LcLatlng.MAP_POINT_BD09);// BD09坐标
                mapDesInfo.setePoint(targetLoc);

                // City and start address are taken from the tapped point, not from the current
                // location.
                mapDesInfo.setCityName(info.getCity());

                mapDesInfo.setsAddress(info.getAddress());

                mapDesInfo.setLineType("0");
                mapDesInfo.setMode("walking");// 导航类型：到达此处都用步行
                mapDesInfo.setSrc("golo");
                mapUri.startMapUri(mapDesInfo);
            }

        }

        /**
         * Appends rather than replaces, then tells the list to redraw.
         */
        public void setData(List<PoiSearchInfo> poiInfos) {
            list.addAll(poiInfos);
            notifyDataSetChanged();
        }

        public int getListSize() {
            return list.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapLocation != null) {
            // Stops location again in case the activity closes before a result arrived.
            mapLocation.locationFinish();
        }

        mapUri = null;
    }

}
