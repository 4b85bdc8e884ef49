/*
 * Shows the events that match a name search or an advanced label search, sorted around the
 * device's current position. The search terms go into a shared parameter map first, then a
 * location fix fills in latitude and longitude and sends the first list request. Results come back
 * through a property listener and are shown in a pull-to-refresh list or in a no-data panel.
 * Opening an event and returning with an edited copy updates that row in place.
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.event.BusinessActivityDetail;
import com.renvenix.golo3.event.CreateActivity;
import com.renvenix.golo3.event.adapter.ActivitiesAdapter;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.event.model.EventListInfo;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchEventResultActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, KJRefreshListener {
    /**
     * Request code for the event detail screens; onActivityResult only handles this code.
     */
    public static final int EVENT_READ_BACK = 0xf;
    public static final String EVENT_REPLYS = "replys";
    public static final String EVENT_APPLIED = "applied";
    public static final String EVENT_APPLIED_CANCEL = "cancel";
    public static final String TYPE = "type";
    public static final String EVENT_DETAIL_BUNDLE = "event_detail_bundle";
    private String searchFilter;
    private String lable;
    private KJListView mListView;
    private FinalBitmap mBitmap;
    private ActivitiesAdapter adapter;
    private ActivityLogic mLogic;
    /**
     * Query parameters shared by every list request; initParams fills the search terms and each
     * request overwrites lat and lon.
     */
    private Map<String, String> params;
    private MapLocation locationLogic;
    private double latitude;
    private double longitude;
    private EventInfo eventInfo;

    /**
     * 高级查询布局view
     */
    private RelativeLayout tv_search_filter;

    /**
     * Position of the last row opened; it is recorded but never read here.
     */
    private int currentItemId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.result_cargroup_search, R.layout.event_list_layout);
        // initParams must run before initUI, because initUI decides from searchFilter whether to
        // show the filter summary.
        initParams();
        initUI();
        // The location callback calls initRequestParams, which needs mLogic; mLogic is only
        // created in initData, so the first request relies on the fix arriving after initData has
        // run.
        initLocation();
        initData();

    }

    private void initUI() {
        setLoadViewVisibleOrGone(true, R.string.loading);
        mListView = (KJListView) findViewById(R.id.event_list);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off until the first successful result in showResultView turns it on.
        mListView.setPullLoadEnable(false);
        mListView.setNormalText(getResources().getString(
                R.string.pull_normal_title));
        mListView.setReady(getResources()
                .getString(R.string.pull_ready_title));
        mListView.setRefreshingText(getResources().getString(
                R.string.pull_refreshing_title));
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        // 高级搜索选项
        tv_search_filter = (RelativeLayout) findViewById(R.id.singletxt);
        // searchFilter is only set on the label-search path, so a plain name search always hides
        // the filter summary.
        if (!StringUtils.isEmpty(searchFilter)) {
            tv_search_filter.setVisibility(View.VISIBLE);
            CommonSearchView.showSearchConditionResult(context,
                    tv_search_filter, searchFilter);
        } else {
            tv_search_filter.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化参数
     */
    private void initParams() {
        params = new HashMap<String, String>();
        Intent intent = getIntent();
        // The type defaults to 1 when the caller passes none and is stored as text, for example
        // "1".
        params.put(TYPE, String.valueOf(intent.getIntExtra(TYPE, 1)));
        // A name search and a label search exclude each other: when search_name is present, any
        // label and filter extras are ignored.
        if (intent.hasExtra("search_name")) {
            String name = intent.getStringExtra("search_name");
            params.put("keyword", name);
        } else {
            if (intent.hasExtra("search_lable")) {
                lable = intent.getStringExtra("search_lable");
                if (lable != null) {
                    try {
                        JSONObject labelJson = new JSONObject(lable);
                        Iterator<String> iterator = labelJson
                                .keys();
                        // Each key of the label JSON becomes a query parameter. For example,
                        // {"sex":"1"} adds sex=1. Invalid JSON is only logged, so the search runs
                        // without those labels.
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            params.put(key, labelJson.getString(key));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (intent.hasExtra("search_filter")) {
                searchFilter = getIntent().getStringExtra("search_filter");
            }
        }
    }

    private void initData() {
        mBitmap = new FinalBitmap(this);
        mLogic = ActivityLogic.getInstance(this);
        mLogic.init();
        // The listener only acts on data type 37, the same type handled in its switch.
        mLogic.addListener(listener, 37);
        adapter = new ActivitiesAdapter(this, mBitmap,
                6);
        mListView.setAdapter(adapter);
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        locationLogic = new MapLocation();
        locationLogic.requestLocation(this);
        locationLogic.setRequestLocationListener(locationListen);
    }

    private void initRequestParams(Object... args) {
        // The coordinates are sent as plain strings. Before any fix they are still 0.0, so a retry
        // before location succeeds sends "0.0".
        params.put("lat", latitude + "");
        params.put("lon", longitude + "");
        // args go straight to the listener as its flag source: "refresh" on pull-to-refresh,
        // nothing on load-more or a retry.
        mLogic.getEventList(6, params, args);
    }

    /**
     * 定位监听
     */
    private GoloMapListener.OnGoloMapLocationListener locationListen = new GoloMapListener.OnGoloMapLocationListener() {

        @Override
        public void onLocationResult(int statusCode, LocationResult result) {
            switch (statusCode) {
                // Status 1 is a failed fix. The retry view asks for location again instead of
                // loading the list, because no request can be made without coordinates.
                case 1:
                    showNodataView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            locationLogic.requestLocation(SearchEventResultActivity.this);
                        }
                    }, R.string.location_failed, R.string.cargroup_infomation_click_refresh);
                    setLoadViewVisibleOrGone(false);
                    break;

                // On the first good fix, updates are stopped, so the coordinates stay fixed for
                // later refresh and load-more requests. Other status codes are ignored.
                case 0:
                    locationLogic.locationStop();
                    dismissNodataView();
                    latitude = result.getLclatlng().latitude;
                    longitude = result.getLclatlng().longitude;
                    initRequestParams();
                    break;
            }
        }
    };

    PropertyListener listener = new PropertyListener() {
        public void onMessageReceive(Object object, int dataType, Object... args) {
            // The refresh indicator is stopped for every message, whatever its data type.
            mListView.stopRefreshData();
            String flag = null;
            if (args != null && args.length > 0)
                flag = (String) args[0];
            switch (dataType) {

                case 37:
                    // The adapter always gets the whole current result set from mLogic, not just
                    // the newest page.
                    showResultView(flag, getData(mLogic.searchListInfo));
                    break;

                default:
                    break;
            }
            // The loading view is hidden whatever the outcome, including a failed request.
            setLoadViewVisibleOrGone(false);

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent;
        // The tapped event is kept so that onActivityResult can carry its distance and visit count
        // over to the edited copy.
        eventInfo = (EventInfo) parent.getAdapter().getItem(position);
        if (eventInfo != null) {
            // Only cat 1 opens ActivityDetail; every other category opens BusinessActivityDetail.
            if (eventInfo.getCat() != 1) {
                intent = new Intent(this, BusinessActivityDetail.class);
            } else {
                intent = new Intent(this, ActivityDetail.class);
            }
            intent.putExtra("id", eventInfo.getId());
            intent.putExtra("dis", eventInfo.getDis());
            intent.putExtra("service_type", 6);
            currentItemId = position;
            startActivityForResult(intent, EVENT_READ_BACK);
        }
    }

    /**
     * 显示或关闭显示无数据提示，并检测是否显示底部加载更多
     */
    private void showResultView(String flag, final List<Object> data) {
        if (flag.equals("suc")) {
            dismissNodataView();
            mListView.setVisibility(View.VISIBLE);
            mListView.setPullLoadEnable(true);
            adapter.setData(data);

        } else if (flag.equals("no_more_data")) {

            // When rows are already shown, running out of data only shows a toast. With an empty
            // list, the cached results are cleared and the empty view is shown.
            if (adapter.getCount() > 0) {
                Toast.makeText(this, R.string.no_more_data,
                        Toast.LENGTH_SHORT).show();
            } else {
                mListView.setPullLoadEnable(false);
                mListView.setVisibility(View.GONE);
                mLogic.clear(6);
                showNodataView(null, R.string.maintenance_no_data);
            }
        } else if (flag.equals("empty")) {
            mListView.setPullLoadEnable(false);
            mListView.setVisibility(View.GONE);
            showNodataView(null, R.string.maintenance_no_data);
        } else {
            mListView.setPullLoadEnable(false);
            mListView.setVisibility(View.GONE);

            showNodataView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initRequestParams();
                }
            }, R.string.maintenance_no_data, R.string.cargroup_infomation_click_refresh);

        }
    }
    @Override
    public void showNodataView(View.OnClickListener noClickListener, int noDataTishiResId, int... noDataClickResId) {
        // The stub is inflated on first use only; later calls just make the inflated layout
        // visible again.
        if (noDataLayout == null) {
            ViewStub noDataViewStub = (ViewStub) findViewById(R.id.search_viewstub_nodata);
            if (noDataViewStub != null) {
                noDataLayout = noDataViewStub.inflate();
            }
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        TextView noDataTishiTextView = (TextView) findViewById(com.renvenix.golo3.map.R.id.no_data_tishi_text);
        if (noDataTishiTextView != null) {
            noDataTishiTextView.setText(getString(noDataTishiResId));
            // With no click text, the click label is blanked but its previous listener stays
            // attached.
            if (noDataClickResId != null && noDataClickResId.length > 0) {
                TextView nodataClickText = (TextView) findViewById(com.renvenix.golo3.map.R.id.no_data_click);
                nodataClickText.setText(getString(noDataClickResId[0]));
                nodataClickText.setOnClickListener(noClickListener);
            } else {
                ((TextView) findViewById(com.renvenix.golo3.map.R.id.no_data_click)).setText("");
            }
        }
    }
    private void dismissNodataView() {
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    private List<Object> getData(EventListInfo info) {
        Map<String, EventInfo> map = info.getEventInfos();
        // The order of the rows follows the value order of the map. The list is a fixed-size view,
        // so it cannot grow or shrink.
        List<Object> datas = Arrays.asList(map.values().toArray());
        return datas;
    }

    @Override
    public void onRefresh() {
        initRequestParams("refresh");
    }

    @Override
    public void onLoadMore() {
        initRequestParams();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed so that late results do not touch the views of a destroyed
        // screen.
        mLogic.removeListener(listener);
        if (mBitmap != null) {
            mBitmap.clearMemoryCache();
            mBitmap.exitTasksEarly(true);
            mBitmap = null;
        }
        locationLogic.locationFinish();
        locationLogic = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EVENT_READ_BACK:
                    if (data != null
                            && data.hasExtra(CreateActivity.KEY)) {
                        String dis = null;
                        int visit = 0;
                        if (eventInfo != null) {
                            if (!TextUtils.isEmpty(eventInfo.getDis())) {
                                dis = eventInfo.getDis();
                            }
                            // The returned copy gets the old distance and the old visit count plus
                            // one. For example, 4 visits become 5. With no remembered event, the
                            // count is 0 and the distance comes from the returned copy.
                            visit = eventInfo.getVisit() + 1;
                        }
                        eventInfo = (EventInfo) data
                                .getSerializableExtra(CreateActivity.KEY);
                        if (!TextUtils.isEmpty(dis)) {
                            eventInfo.setDis(dis);
                        }
                        eventInfo.setVisit(visit);
                        // adapter.updateItem swaps the edited event into the list without a new
                        // request.
                        adapter.updateItem(eventInfo);
                    }
                    break;
            }
        }

    }

}
