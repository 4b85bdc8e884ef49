/*
 * Shows a pull-to-refresh list of businesses or goods for a search passed in by intent, either as
 * a name keyword or as a JSON set of conditions. onCreate calls initData, which reads the extras,
 * sets up the list and image loader, and registers this activity with BusiLogic under serType. It
 * then either requests data at once (businessType 100) or first gets a location fix through
 * MapLocation. Requests go through doRequest into BusiLogic.getGoodsList, and results come back
 * through onMessageReceive, which builds or refreshes the adapter on the UI thread. The page field
 * is shared by the refresh, load-more and failure paths, and onDestroy releases the logic,
 * location and image resources.
 */
package com.renvenix.golo3.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.o2o.activity.IndGoodsDetailActivity;
import com.renvenix.golo3.o2o.activity.ServicesAndPackagesDetailActivity;
import com.renvenix.golo3.o2o.adapter.BusiGoodsAdapter;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchBusinessResultActivity extends BaseActivity implements
        PropertyListener {

    /**
     * Created on the first successful result only, so null means no result has yet succeeded.
     */
    private BusiGoodsAdapter mAdapter = null;// 自定义适配器

    private KJListView kjListView;// 列表

    private FinalBitmap finalBitmap;

    /**
     * Replaced by the "currSerType" extra. It is also the listener key, the event ID matched in
     * onMessageReceive and the cache key into busiLogic.serCache.
     */
    public int serType = 1;// 业务类型

    private BusiLogic busiLogic;// 业务逻辑

    /**
     * The value 100 selects the mall-goods path: no location is needed and a click opens
     * IndGoodsDetailActivity. Any other value needs coordinates first.
     */
    private int businessType = 1;// 商家和商品类型

    private String searchFilter;

    private RelativeLayout tv_search_filter;
    /**
     * Filled as text from the location fix. While these are unset, String.valueOf in the request
     * builders yields the text "null"; doRequest replaces them only when both are non-empty.
     */
    private String lat;
    private String lon;

    private String groupName;

    /**
     * JSON object text from "search_lable". When present, its keys are merged into every request
     * in place of "keywords".
     */
    private String lable;

    /**
     * Set to 1 by a refresh and incremented by load-more. Example: a page-3 load-more that fails
     * falls back to 2.
     */
    private int page;

    private MapLocation goodsLocation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.result_cargroup_search,
                R.layout.activity_cargroup_seach_result);
        kjListView = (KJListView) findViewById(R.id.kjlv_car_group_search_result);
        tv_search_filter = (RelativeLayout) findViewById(R.id.tv_search_filter);
		// Must run after kjListView is found, because initData configures it, and before the
		// filter check, because it reads searchFilter.
		initData();
		if (!StringUtils.isEmpty(searchFilter)) {
			tv_search_filter.setVisibility(View.VISIBLE);
			CommonSearchView.showSearchConditionResult(context,
					tv_search_filter, searchFilter);
		} else {
			tv_search_filter.setVisibility(View.GONE);
		}
		setKJListener();
	}

    /**
     * 初始化数据
     */
    private void initData() {
        // Without the extra, the current default of 1 is kept.
        serType = getIntent().getIntExtra("currSerType", serType);
        businessType = getIntent().getIntExtra("businessType", 1);
        this.lable = getIntent().getStringExtra("search_lable");
        this.groupName = getIntent().getStringExtra("search_name");

        this.searchFilter = getIntent().getStringExtra("search_filter");
        finalBitmap = new FinalBitmap(this);
        // Load-more stays off until a result leaves at least 10 items in the cache (see
        // onMessageReceive).
        kjListView.setPullLoadEnable(false);
        kjListView.setPullRefreshEnable(true);
        kjListView.setOnScrollListener(new PauseOnScrollListener(finalBitmap,
                false, true));
        busiLogic = new BusiLogic(context);
        // Events sent back to onMessageReceive are then compared against this same serType.
        busiLogic.setListener(serType, this);
        // 初始化地图相关
        setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
        // Must come before doGetData, which may call doLocation and so needs goodsLocation.
        createLocation();
        doGetData();
    }

    /**
     * 配制列表事件
     */
    private void setKJListener() {
        kjListView.setNormalText(context.getString(R.string.pull_normal_title));
        kjListView.setReady(context.getString(R.string.pull_ready_title));
        kjListView.setRefreshingText(context
                .getString(R.string.pull_refreshing_title));
        kjListView.setRefreshTime(new Date().toLocaleString());
        kjListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        BusiGoodsAdapter.Holder busiHolder = null;
                        BusinessBean bean = null;
                        // Rows without a holder, or whose holder has no bean, are ignored.
                        busiHolder = (BusiGoodsAdapter.Holder) view.getTag();
                        Intent intent = null;
                        if (busiHolder != null) {
                            bean = busiHolder.bean;
                            if (bean != null) {
                                // The two detail screens expect different extra keys:
                                // "businessBean" with isGoloMall for goods, and "busi_bean" for
                                // services and packages.
                                if (businessType == 100) {
                                    intent = new Intent(context,
                                            IndGoodsDetailActivity.class);
                                    intent.putExtra("businessBean", bean);
                                    intent.putExtra("isGoloMall", true);
                                    startActivity(intent);
                                } else {
                                    intent = new Intent(context,
                                            ServicesAndPackagesDetailActivity.class);
                                    intent.putExtra("busi_bean", bean);
                                    startActivity(intent);
                                }
                            }

                        }
                    }
                });
        kjListView.setOnRefreshListener(new KJRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down always restarts from page 1.
                initRequestData();
            }

            @Override
            public void onLoadMore() {
                Map<String, String> condition = new HashMap<String, String>();
                condition.put("busiType", String.valueOf(businessType));
                condition.put("lon", String.valueOf(lon));
                condition.put("lat", String.valueOf(lat));
                condition.put("sub_type", String.valueOf(serType));
                // The page is advanced before the request. doRequest (offline) and
                // onMessageReceive (failure) step it back.
                page = page + 1;
                condition.put("comm_page", String.valueOf(page));
                doRequest(condition, false);
            }
        });

    }

    /**
     * Builds the location client and its callback. Each result first hides the loader and ends the
     * location request. A usable fix stores the coordinates and loads page 1; any failure shows a
     * toast instead.
     */
    private void createLocation() {
        goodsLocation = new MapLocation();
        goodsLocation
                .setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {

                    @Override
                    public void onLocationResult(int errCode,
                                                 LocationResult lr) {
                        setLoadViewVisibleOrGone(false);
                        if (goodsLocation != null) {
                            goodsLocation.locationFinish();
                        }
                        if (errCode == 0) {
                            if (lr != null && lr.getLclatlng() != null) {
                                lon = String.valueOf(lr.getLclatlng()
                                        .getLongitude());
                                lat = String.valueOf(lr.getLclatlng()
                                        .getLatitude());
                                setLoadViewVisibleOrGone(true,
                                        com.renvenix.golo3.map.R.string.string_loading);
                                initRequestData();
                            } else {
                                String locationStr = getResources().getString(
                                        R.string.location_failed);
                                // The offline note is added to the message only when the network
                                // is unreachable.
                                if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
                                    locationStr += "," + getString(R.string.network_ineffective);
                                }
                                Toast.makeText(SearchBusinessResultActivity.this.context, locationStr, Toast.LENGTH_SHORT).show();
                                setLoadViewVisibleOrGone(false);
                            }
                        } else {
                            String locationStr = getResources().getString(
                                    R.string.location_failed);
                            if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
                                locationStr += "," + getString(R.string.network_ineffective);
                            }
                            Toast.makeText(SearchBusinessResultActivity.this.context, locationStr, Toast.LENGTH_SHORT).show();
                            setLoadViewVisibleOrGone(false);
                        }
                    }
                });

    }

    /**
     * Starts a fresh search at page 1 with flag true, which marks a refresh rather than a
     * load-more in doRequest.
     */
    private void initRequestData() {
        Map<String, String> condition = new HashMap<String, String>();
        condition.put("busiType", String.valueOf(businessType));
        condition.put("lon", String.valueOf(lon));
        condition.put("lat", String.valueOf(lat));
        condition.put("sub_type", String.valueOf(serType));
        page = 1;
        condition.put("comm_page", String.valueOf(page));
        doRequest(condition, true);
    }

    /**
     * At first call lon and lat are still null, so any businessType other than 100 always goes
     * through doLocation. Later calls reuse coordinates that pass vertifyLonLat. The isEmpty
     * checks short-circuit before Float.parseFloat can see an empty value.
     */
    private void doGetData() {
        if (businessType == 100) {
            setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
            initRequestData();
        } else {
            if (StringUtils.isEmpty(lon) || StringUtils.isEmpty(lat)
                    || !busiLogic.vertifyLonLat(Float.parseFloat(lon),
                    Float.parseFloat(lat))) {
                setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
                doLocation(context, serType);
            } else {
                setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
                initRequestData();
            }
        }
    }

    /**
     * 请求地址
     */
    public void doLocation(Context context, int serType) {
        // Repeats the coordinate check, so a valid stored fix skips a new location request.
        if (StringUtils.isEmpty(lon) || StringUtils.isEmpty(lat)
                || !busiLogic.vertifyLonLat(Float.parseFloat(lon),
                Float.parseFloat(lat))) {
            goodsLocation.requestLocation(context);
        } else {
            initRequestData();
        }
    }

    /**
     * flag is true for page 1 and false for load-more. When online, it fills in the coordinates
     * and search terms and hands the map to busiLogic.getGoodsList. When offline, it ends the
     * refresh spinner, undoes the load-more page step, and either hides the loader (empty cache)
     * or shows a toast.
     */
    private void doRequest(Map<String, String> condition, boolean flag) {
        if (Utils.isNetworkAccessiable(GoloApplication.context)) {
            if (!StringUtils.isEmpty(this.lon)
                    && !StringUtils.isEmpty(this.lat)) {
                condition.put("lon", this.lon);
                condition.put("lat", this.lat);
            }
            // Example: lable {"a":"1","b":"2"} adds a=1 and b=2. Because the map is a HashMap, a
            // JSON key equal to a built-in key such as "busiType" overwrites that key's value.
            if (lable != null) {
                JSONObject json;
                try {
                    json = new JSONObject(lable);
                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        condition.put(key, json.getString(key));

                    }
                } catch (JSONException e) {
                    // On bad JSON the loader is hidden, but the request below still runs with
                    // whatever keys were merged before the error.
                    e.printStackTrace();
                    setLoadViewVisibleOrGone(false);
                }
            } else {
                condition.put("keywords", this.groupName);
            }
            busiLogic.getGoodsList(condition, flag);
        } else {
            kjListView.stopRefreshData();
            if (!flag) {
                page = page - 1;
            }
            if (busiLogic.isGoodsDataCatchEmpty(serType)) {
                setLoadViewVisibleOrGone(false);
            } else {
                Toast.makeText(context,
                        getString(R.string.network_ineffective),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * args[0] is the outcome text and args[1] the result list on success. The spinner and loader
     * are cleared even for events whose ID is not serType; the rest of the handling is skipped for
     * those.
     */
    @Override
    public void onMessageReceive(final Object sender, final int eventID,
                                 final Object... args) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String reason = String.valueOf(args[0]);
                kjListView.stopRefreshData();
                setLoadViewVisibleOrGone(false);
                if (eventID == serType) {
                    if ("succ".equals(reason)) {
                        @SuppressWarnings("unchecked")
                        ArrayList<BusinessBean> result = (ArrayList<BusinessBean>) args[1];
                        // Only the first success uses the result list directly. Later successes
                        // make the adapter reload from busiLogic.
                        if (mAdapter == null) {
                            mAdapter = new BusiGoodsAdapter(context, serType,
                                    businessType, result);
                            kjListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.setData(busiLogic);
                        }
                        // Decides load-more from the whole cache for serType, not from this page.
                        // Example: 7 cached items turn it off, 10 turn it on.
                        if (busiLogic.serCache.get(serType).size() >= 10) {
                            kjListView.setPullLoadEnable(true);
                        } else {
                            kjListView.setPullLoadEnable(false);
                        }

                    } else if ("noDataUpdate".equals(reason)) {
                        // "noDataUpdate" is reported as a network problem when offline, otherwise
                        // as having no more data.
                        if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
                            Toast.makeText(
                                    context,
                                    getString(R.string.network_ineffective),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context,
                                    getString(R.string.no_more_data),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Rolls back only above page 1, so a failed first page stays at 1.
                        if (page > 1) {
                            page = page - 1;
                        }
                        if (mAdapter != null) {
                            // The empty view appears only when no rows are shown, so rows already
                            // loaded stay visible after a failed load-more.
                            if (mAdapter.getCount() == 0) {
                                showNodataView(null,
                                        R.string.load_data_null);
                                setBodyViewShow();
                            }
                        } else {
                            showNodataView(null,
                                    R.string.load_data_null);
                            setBodyViewShow();
                        }
                    }

                }
            }
        });
    }

    /**
     * With a filter bar shown, bodyView is made visible and given a top margin of dp_48. Without a
     * filter, it is hidden.
     */
    private void setBodyViewShow() {
        if (!StringUtils.isEmpty(searchFilter)) {
            bodyView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            fLayoutParams.setMargins(0,
                    (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_48), 0, 0);
            bodyView.setLayoutParams(fLayoutParams);
        } else {
            bodyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // FinalBitmap's resume and pause follow the activity's lifecycle.
        finalBitmap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        finalBitmap.onPause();
    }

    @Override
    public void onDestroy() {
        // Removing the listener stops further onMessageReceive calls. The location client and
        // image loader are released and set to null.
        super.onDestroy();
        if (busiLogic != null) {
            busiLogic.clearCache();
            busiLogic.closeRequest();
            busiLogic.removeListener(this);
        }
        if (goodsLocation != null) {
            goodsLocation.locationFinish();
            goodsLocation = null;
        }
        if (finalBitmap != null) {
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap = null;
        }
    }
}
