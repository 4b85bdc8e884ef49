/*
 * Shows a paged, pull-to-refresh list of problem vehicles matching the criteria passed by the
 * search screen. requestData turns the page number into request parameters, together with either
 * the "search_name" nickname or the JSON in "search_lable". When a distance filter is present it
 * fetches the current location first. getProblemCars sends the request and feeds the adapter. The
 * page and isRefresh fields are shared between the refresh listener and the response callback. A
 * refresh clears the list only when new rows arrive, and a load that returns nothing moves page
 * back by one.
 */
package com.renvenix.technician.golo3.activity.problemcar;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.activity.problemcar.adapter.TechProblemListAdapter;
import com.renvenix.technician.golo3.business.model.ProblemVehicleMainInfo;
import com.renvenix.technician.golo3.business.problemcar.ProblemVehicleInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题车搜索查询结果列表
 * 
 */

public class ProblemCarSearchResultActivity extends BaseActivity {
    private TechProblemListAdapter adapter;
    private KJListView kjListView;
    /**
     * One-based page number, sent as "index"; the load-more handler raises it and the response
     * callback may lower it.
     */
    private int page = 1;
    private boolean isRefresh;
    /**
     * Rebuilt on every requestData call; the location callback also adds lon and lat to it before
     * sending.
     */
    private HashMap<String, String> params;
    private ProblemVehicleInterface problemInterface;
    private String searchFilter;
    private RelativeLayout tv_search_filter;

    private String param;
    private String nickName;
    private MapLocation mapLocation;
    private final static int PAGE_LENGTH = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        problemInterface = new ProblemVehicleInterface(context);
        adapter = new TechProblemListAdapter(this);
        initView(R.string.search, com.renvenix.golo.mobilediag.R.layout.activity_cargroup_seach_result, new int[0]);
        kjListView = ((KJListView) findViewById(com.renvenix.golo.mobilediag.R.id.kjlv_car_group_search_result));
        setKJListener();
        tv_search_filter = ((RelativeLayout) findViewById(com.renvenix.golo.mobilediag.R.id.tv_search_filter));
        searchFilter = getIntent().getStringExtra("search_filter");
        param = getIntent().getStringExtra("search_lable");
        nickName = getIntent().getStringExtra("search_name");
        // The condition summary bar is shown only when the search screen passed a non-empty filter
        // description.
        if (!StringUtils.isEmpty(searchFilter)) {
            tv_search_filter.setVisibility(View.VISIBLE);
            CommonSearchView.showSearchConditionResult(context, tv_search_filter, searchFilter);
        } else {
            tv_search_filter.setVisibility(View.GONE);
        }
        setLoadViewVisibleOrGone(true, R.string.string_loading);
        requestData(page, PAGE_LENGTH);
    }

    private void requestData(int page, int pageLen) {
        // A fresh map on each call keeps keys such as lon and lat from an earlier request out of
        // the next one.
        params = new HashMap<String, String>();
        params.put("index", page + "");
        params.put("size", pageLen + "");
        // A nickname takes precedence: when it is set, the JSON criteria are not read at all.
        if (!StringUtils.isEmpty(nickName)) { // 昵称搜索
            params.put("user_name", nickName);
        } else {
            if (!StringUtils.isEmpty(param)) {
                try {
                    // Only brand_id, time_type and dis are copied, each only when present. For
                    // example, {"brand_id":"12","dis":"5"} yields index, size, brand_id and dis,
                    // and then lon and lat from the location lookup.
                    JSONObject jsonObject = new JSONObject(param);
                    if (jsonObject.has("brand_id")) {
                        params.put("brand_id", jsonObject.getString("brand_id"));
                    }
                    if (jsonObject.has("time_type")) {
                        params.put("time_type", jsonObject.getString("time_type"));
                    }
                    // A distance search needs the current position, so the request is deferred
                    // until the location result arrives.
                    if (jsonObject.has("dis")) {
                        params.put("dis", jsonObject.getString("dis"));
                        // 获取当前位置的精度纬度
                        mapLocation = new MapLocation();
                        mapLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {

                            @Override
                            public void onLocationResult(int status, LocationResult locationResult) {
                                // If no location is returned, the request is still sent, just
                                // without lon and lat.
                                if (locationResult != null) {
                                    LcLatlng locaLatlng = locationResult.getLclatlng();
                                    params.put("lon", String.valueOf(locaLatlng.getLongitude()));
                                    params.put("lat", String.valueOf(locaLatlng.getLatitude()));
                                }
                                // 获取问题车
                                getProblemCars(params);
                            }
                        });
                        mapLocation.requestLocation(this);
                        // Returning here leaves the single getProblemCars call to the location
                        // callback, so the list is not requested twice.
                        return;
                    }
                } catch (JSONException e) {
                    // On malformed JSON the request goes out with index, size and whatever keys
                    // were copied before the failure.
                    e.printStackTrace();
                }
            }
        }
        // 获取问题车
        getProblemCars(params);
    }

    private void getProblemCars(HashMap<String, String> params) {
        problemInterface.getProblemVehicleListItem(params,
                new HttpResponseEntityCallBack<ArrayList<ProblemVehicleMainInfo>>() {

                    @Override
                    public void onResponse(int state_code, int business_code, int status_code,
                            String msg, ArrayList<ProblemVehicleMainInfo> responseInfo) {
                        // Called first on every response, successful or not, to end the pull or
                        // load-more indicator.
                        kjListView.stopRefreshData();
                        // Only state code 4 with at least one item counts as data; an empty list
                        // is handled like a failure.
                        if (state_code == 4 && responseInfo != null
                                && responseInfo.size() > 0) {
                            setLoadViewVisibleOrGone(false);
                            // Old rows are cleared only once a refresh has brought new rows, so a
                            // failed refresh keeps the current list on screen.
                            if (isRefresh) {
                                adapter.clearData();
                                isRefresh = false;
                            }
                            adapter.setData(responseInfo);
                        } else {
                            isRefresh = false;
                            // Undoes the increment made by onLoadMore. For example, if page 3
                            // comes back empty, page returns to 2, so the next load-more asks for
                            // page 3 again.
                            if (page > 1) {
                                page -= 1;
                            }
                            // With rows already shown, only a "no more data" toast appears.
                            // Otherwise the empty view is shown, and its refresh click is handled
                            // in onClick.
                            if (adapter.isHasData()) {
                                Toast toast = Toast.makeText(context,
                                        com.renvenix.golo.mobilediag.R.string.no_more_data,
                                        Toast.LENGTH_SHORT);
                                toast.show();
                            } else {
                                setLoadViewVisibleOrGone(false);
                                showNodataView(ProblemCarSearchResultActivity.this,
                                        com.renvenix.golo.mobilediag.R.string.load_data_null,
                                        com.renvenix.golo.mobilediag.R.string.cargroup_infomation_click_refresh);
                            }
                        }
                    }

                });
    }

    private void setKJListener() {
        kjListView.setDividerHeight((int) getResources().getDimension(R.dimen.dp_5));
        kjListView.setPullRefreshEnable(true);
        kjListView.setPullLoadEnable(true);
        kjListView.setNormalText(getResources().getString(com.renvenix.golo.mobilediag.R.string.pull_normal_title));
        kjListView.setReady(getResources().getString(com.renvenix.golo.mobilediag.R.string.pull_ready_title));
        kjListView.setRefreshingText(getResources().getString(com.renvenix.golo.mobilediag.R.string.pull_refreshing_title));
        // The refresh time label is set once here, from the time the list is set up.
        kjListView.setRefreshTime(new Date().toLocaleString());
        kjListView.setAdapter(adapter);
        kjListView.setOnRefreshListener(new KJRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down restarts from page 1. isRefresh tells the callback to replace the
                // rows instead of adding to them.
                page = 1;
                isRefresh = true;
                requestData(page, PAGE_LENGTH);
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request; the callback lowers it again if nothing
                // comes back.
                page += 1;
                requestData(page, PAGE_LENGTH);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // Tapping the empty view hides it, shows the loading view and requests page 1 with the
        // current criteria.
        case R.id.no_data_click:
            goneNoDataView();
            setLoadViewVisibleOrGone(true, R.string.string_loading);
            requestData(1, PAGE_LENGTH);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Only drops the reference to the location helper before the normal teardown.
        if (mapLocation != null) {
            mapLocation = null;
        }
        super.onDestroy();
    }

}
