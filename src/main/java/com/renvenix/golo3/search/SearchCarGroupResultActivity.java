/*
 * Searches car groups by name or by a JSON label of filter keys, pages the results with a counter
 * starting at 0, and opens the group chat for a tapped row. initData wires up the list and
 * registers with DiscoverCarGroupRequest for event 2. If the label has a "dis" key, it first asks
 * MapLocation for a fix and loads only after that, so lon and lat go into every request. Each load
 * goes through loadData, and replies arrive in onMessageReceive. refreshListView reads the rows
 * back from the request object rather than from the event args. onDestroy ends the request, the
 * location request and the bitmap loader.
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.discover.cargroup.DiscoverCarGroupRequest;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.cargroup.adapter.CarGroupSearchResultAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupSearchResultData;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车队的搜索结果页面
 *
 */
public class SearchCarGroupResultActivity extends BaseActivity implements PropertyListener, AdapterView.OnItemClickListener {

    /**
     * Page size; a reply of exactly this many rows enables load-more.
     */
    private static final int PAGE_LENGTH = 20;

    private KJListView kjListView;
    private RelativeLayout tv_search_filter;
    private List<CarGroupSearchResultData> dataList;

    /**
     * Page counter starting at the default 0, reset to 0 on refresh and raised by one on
     * load-more; it is sent as "offset" even though it counts pages, so the third page sends
     * offset=2, length=20.
     */
    private int page;
    private CarGroupSearchResultAdapter adapter;
    private String lable;
    private String groupName;
    private String searchFilter;
    private FinalBitmap finalBitmap;
    /**
     * Cleared on the first non-empty reply; after that, an empty reply no longer shows the no-data
     * view.
     */
    private boolean isFirstLoad = true;
    private DiscoverCarGroupRequest request;
    private MapLocation location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.result_cargroup_search, R.layout.activity_cargroup_seach_result);
        kjListView = (KJListView) findViewById(R.id.kjlv_car_group_search_result);
        tv_search_filter = (RelativeLayout) findViewById(R.id.tv_search_filter);
        // initData has to run first because it fills searchFilter from the Intent.
        initData();
        if (!StringUtils.isEmpty(searchFilter)) {
            tv_search_filter.setVisibility(View.VISIBLE);
            CommonSearchView.showSearchConditionResult(context, tv_search_filter, searchFilter);
        } else {
            tv_search_filter.setVisibility(View.GONE);
        }
        setKJListener();
    }

    private void initData() {
        finalBitmap = new FinalBitmap(this);
        location = new MapLocation();
        dataList = new ArrayList<CarGroupSearchResultData>();
        // The adapter is given dataList, which refreshListView changes in place before calling
        // notifyDataSetChanged.
        adapter = new CarGroupSearchResultAdapter(this, finalBitmap, dataList);
        kjListView.setPullLoadEnable(false);
        kjListView.setPullRefreshEnable(true);
        kjListView.setAdapter(adapter);
        kjListView.setOnScrollListener(new PauseOnScrollListener(finalBitmap, false, true));
        lable = getIntent().getStringExtra("search_lable");
        groupName = getIntent().getStringExtra("search_name");
        searchFilter = getIntent().getStringExtra("search_filter");
        request = DiscoverCarGroupRequest.getInstance(this);
        // Results are reported as event 2 to onMessageReceive.
        request.setListener(2, this);
        setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
        if (StringUtils.isEmpty(lable)) {
            loadData(page, PAGE_LENGTH);
        } else {
            try {
                JSONObject jso = new JSONObject(lable);
                // A "dis" key makes the first load wait for a location fix; without it the load
                // starts at once.
                if (jso.has("dis")) {
                    location.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {

                        @Override
                        public void onLocationResult(int statusCode, LocationResult result) {

                            // Code 0 is success. The coordinates are kept as strings in lon and
                            // lat, and loadData adds them to this request and to every later
                            // refresh and load-more.
                            if (result != null && result.getCode() == 0) {
                                LcLatlng lcLatLng = result.getLclatlng();
                                lon = lcLatLng.getLongitude() + "";
                                lat = lcLatLng.getLatitude() + "";
                                location.locationFinish();
                                loadData(page, PAGE_LENGTH);
                            } else {
                                // On a failed fix no request is sent; the loading view is hidden
                                // and a toast is shown, and pull-to-refresh can still load without
                                // coordinates.
                                setLoadViewVisibleOrGone(false);
                                Toast.makeText( SearchCarGroupResultActivity.this, R.string.location_failed, Toast.LENGTH_SHORT).show();
                                location.locationFinish();
                            }
                        }

                    });
                    location.requestLocation(this);
                } else {
                    loadData(page, PAGE_LENGTH);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                setLoadViewVisibleOrGone(false);
            }
        }
    }

    private void setKJListener() {
        kjListView.setOnRefreshListener(new KJRefreshListener() {
            @Override
            public void onRefresh() {
                // page 0 tells refreshListView to replace the rows instead of appending.
                page = 0;
                loadData(page, PAGE_LENGTH);
            }

            @Override
            public void onLoadMore() {
                page++;
                loadData(page, PAGE_LENGTH);
            }
        });
        kjListView.setOnItemClickListener(this);
    }

    /**
     * Set only by the location callback; until then they are null and loadData leaves them out.
     */
    private String lon;
    private String lat;

    private void loadData(int offset, int length) {
        Map<String, String> params = new HashMap<String, String>();
        // Coordinates are sent only when both are present.
        if (!StringUtils.isEmpty(lon) && !StringUtils.isEmpty(lat)) {
            params.put("lon", lon);
            params.put("lat", lat);
        }
        params.put("offset", String.valueOf(offset));
        params.put("length", String.valueOf(length));
        if (lable != null) {
            try {
                JSONObject jso = new JSONObject(lable);
                Iterator<String> iterator = jso.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Label keys are copied verbatim after lon, lat, offset and length, so a key
                    // with the same name replaces them; {"dis":"5"} adds dis=5 next to lon and
                    // lat.
                    params.put(key, jso.getString(key));
                }
                request.getCarGroupSearchResult(params, false);
            } catch (JSONException e) {
                e.printStackTrace();
                setLoadViewVisibleOrGone(false);
            }
        } else {
            // Without a label the search is by group name alone.
            params.put("name", groupName);
            request.getCarGroupSearchResult(params, false);
        }
    }

    @Override
    public void onMessageReceive(Object sender, final int eventID, final Object... args) {
        // Listener callbacks are moved to the UI thread before any view is touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (eventID) {
                case 2:
                    refreshListView();
                    break;
                }
            }
        });
    }
    private void setBodyViewShow() {
        if (!StringUtils.isEmpty(searchFilter)) {
            bodyView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            fLayoutParams.setMargins(0, (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_48), 0, 0);
            bodyView.setLayoutParams(fLayoutParams);
        } else {
            bodyView.setVisibility(View.GONE);
        }
    }
    /**
     * Rows come from the request's stored result list; the refresh spinner and the loading view
     * are stopped on every reply, empty or not.
     */
    private void refreshListView() {
        kjListView.stopRefreshData();
        List<CarGroupSearchResultData> datas = request.getSearchResultDataList();
        setLoadViewVisibleOrGone(false);
        if (datas != null && datas.size() > 0) {
            // For example, 20 rows enables load-more and 7 rows disables it.
            kjListView.setPullLoadEnable(datas.size() == PAGE_LENGTH);
            if (isFirstLoad) {
                isFirstLoad = false;
            }
            if (page == 0) {
                dataList.clear();
            }
            dataList.addAll(datas);
            adapter.notifyDataSetChanged();
        } else {
            kjListView.setPullLoadEnable(false);
            // An empty reply shows the no-data view only before any non-empty reply and while the
            // adapter is empty; an empty later page just disables load-more.
            if (isFirstLoad) {
                if (adapter == null || adapter.getCount() == 0) {
                    showNodataView(null,R.string.load_data_null);
                    setBodyViewShow();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is reduced by one before dataList is indexed, and the bounds check ignores
        // taps outside the data rows; position 0 becomes -1 and does nothing.
        position = position - 1;
        if (position >= 0 && position < dataList.size()) {
            CarGroupSearchResultData data = dataList.get(position);
            Intent intent = new Intent(this, MessageActivity.class);
            intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
            // The chat opens as a group room built from the row's group id and name, with roles
            // set to ROSTER_CAR_GROUP.
            ChatRoom room = new ChatRoom(data.getGroup_id(), data.getName(), MessageParameters.Type.group);
            intent.putExtra("ChatRoom", room);
            startActivity(intent);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        finalBitmap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        finalBitmap.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.destroyRequest();
        }
        if (location != null) {
            // Also called here so a location request whose callback has not run yet is ended with
            // the activity.
            location.locationFinish();
        }
        if (finalBitmap != null) {
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap = null;
        }
    }
}
