/*
 * Shows emergency-rescue search results around the user's current position. onCreate turns the
 * intent extras into a shared request map, holding either a keyword or the keys of a JSON label.
 * It then builds the list, starts a location request and subscribes to event 34 on the shared
 * EmergencyLogic. A successful fix adds the coordinates to the map and requests a page. The
 * listener then fills the adapter or shows the no-data view. Adapter callbacks either grab an
 * order or play a voice clip through one MediaPlayer, which is rebuilt when needed and released in
 * onDestroy.
 */
package com.renvenix.golo3.search;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.map.activity.adapter.EmergencyNewAdapter;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索紧急救援结果
 */
public class SearchEmergencyResultActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        KJRefreshListener, EmergencyNewAdapter.ItemClickListenerExtendNew {

    private Context mContext;

    /**
     * JSON object text whose keys are copied into params; it is read only when the intent has no
     * search_name extra.
     */
    private String lable;
    /**
     * Display text for the filter bar; a null or empty value hides the bar.
     */
    private String searchFilter;
    /**
     * Request parameters reused by every page request; lat and lon are overwritten before each
     * send.
     */
    private Map<String, String> params;

    private EmergencyNewAdapter newAdapter;
    private MediaPlayer mediaPlayer;
    private MapLocation locationLogic;
    private LocationResult locResult;

    /**
     *数据列表
     */
    private KJListView mListView;

    private List<EmergencyMy> emergencyNearby;

    private EmergencyLogic emergencyLogic;

    private RelativeLayout tv_search_filter;

    /**
     * Last fixed position, also sent in grab-order payloads; both stay 0.0 until the first
     * successful location.
     */
    private double latitude;
    private double longitude;

    private int currentItemId = 0;
    /**
     * 索引值
     */
    private Integer curPage = 1;
    /**
     * 每页数据行数
     */
    private Integer size = 10;
    /**
     * 是否是下拉刷新
     */
    private boolean isRefresh = false;

    private static final String TAG = "SearchEmergencyResultActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initParams must run before initView because initView reads searchFilter.
        // initRequestParams needs emergencyLogic, which is set in initData, so the location result
        // has to arrive after initData has run.
        super.onCreate(savedInstanceState);
        initParams();
        mContext = this;
        initView();
        initLocation();
        initData();
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        // The keyword branch and the label branch exclude each other: with search_name "abc" the
        // map is just {keyword=abc}, and any label or filter extras are ignored.
        params = new HashMap<String, String>();
        if (getIntent().hasExtra("search_name")) {
            String name = getIntent().getStringExtra("search_name");
            params.put("keyword", name);
        } else {
            if (getIntent().hasExtra("search_lable")) {
                lable = getIntent().getStringExtra("search_lable");
            }
            if (getIntent().hasExtra("search_filter")) {
                searchFilter = getIntent().getStringExtra("search_filter");
            }
        }
        // For a label such as {"type":"2"}, params gains type=2. On a parse failure only the stack
        // trace is printed, and the search goes ahead with whatever keys were copied before the
        // exception.
        if (lable != null) {
            try {
                JSONObject labelJson = new JSONObject(lable);
                Iterator<String> iterator = labelJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.put(key, labelJson.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initLocation() {
        // The listener receives resultType 0 on a fix and 1 on failure; other values are ignored.
        locationLogic = new MapLocation();
        locationLogic.requestLocation(this);
        locationLogic.setRequestLocationListener(locationListen);
    }

    private void initRequestParams() {
        //纬度
        params.put("lat", latitude + "");
        //经度
        params.put("lon", longitude + "");
        GoloLog.v("initRequestParams", "initRequestParams0000:" + params.toString() + "curPage:"
                + curPage);
        // The result comes back later through event 34 on interfaceListener, not as a return
        // value.
        emergencyLogic.getEmergencyNew(params, curPage, size, "search");
    }

    private void initView() {
        // The loading view stays visible until interfaceListener or a location failure hides it.
        initView(R.string.result_cargroup_search, R.layout.event_list_layout);
        setLoadViewVisibleOrGone(true, R.string.loading);
        mListView = (KJListView) findViewById(R.id.event_list);
        mListView.setPullRefreshEnable(true);
        // Only pull-down refresh is enabled here.
        mListView.setPullLoadEnable(false);
        mListView.setNormalText(getResources().getString(R.string.pull_normal_title));
        mListView.setReady(getResources().getString(R.string.pull_ready_title));
        mListView.setRefreshingText(getResources().getString(R.string.pull_refreshing_title));
        mListView.setRefreshTime(new Date().toLocaleString());
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        tv_search_filter = (RelativeLayout) findViewById(R.id.singletxt);
        if (!StringUtils.isEmpty(searchFilter)) {
            tv_search_filter.setVisibility(View.VISIBLE);
            // The filter bar is shown only for a non-empty filter string.
            CommonSearchView.showSearchConditionResult(context, tv_search_filter, searchFilter);
        } else {
            tv_search_filter.setVisibility(View.GONE);
        }
        newAdapter = new EmergencyNewAdapter(mContext, this);
        // The player is created up front; playVoice rebuilds it after the completion listener or
        // an error has released it.
        mediaPlayer = new MediaPlayer();
    }

    private void initData() {
        emergencyLogic = Singlton.getInstance(EmergencyLogic.class);
        // The subscription covers only event 34 and is removed in onDestroy.
        emergencyLogic.addListener(interfaceListener, new int[]{34});
    }

    private GoloMapListener.OnGoloMapLocationListener locationListen =
            new GoloMapListener.OnGoloMapLocationListener() {

                @Override
                public void onLocationResult(int resultType, LocationResult location) {
                    // The location is stored whatever the result type is.
                    locResult = location;
                    switch (resultType) {
                        case 0:
                            // Location updates stop after the first fix, so one fix leads to one
                            // request.
                            locationLogic.locationStop();
                            dismissNodataView();
                            latitude = location.getLclatlng().latitude;
                            longitude = location.getLclatlng().longitude;
                            initRequestParams();
                            break;
                        case 1:
                            // On failure the retry link calls requestLocation again, which runs
                            // this same callback once more.
                            showNodataView(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    locationLogic.requestLocation(SearchEmergencyResultActivity.this);
                                }
                            }, R.string.location_failed, R.string.cargroup_infomation_click_refresh);
                            setLoadViewVisibleOrGone(false);
                            break;
                        default:
                            break;
                    }
                }

            };

    /**
     * 数据创建后回调的接口
     */
    private PropertyListener interfaceListener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, int eventId, Object... args) {

            if (sender instanceof EmergencyLogic) {

                switch (eventId) {
                    case 34:
                        // Clearing happens here, not in onRefresh, so the old rows stay visible
                        // until the refreshed page arrives.
                        if (isRefresh) {
                            newAdapter.getEmys().clear();
                            isRefresh = false;
                        }
                        // args[0] is the status string "suc" or "fail"; args[1] carries the result
                        // list when the status is "suc".
                        String searchResult = args[0].toString();
                        if ("suc".equals(searchResult)) {
                            dismissNodataView();
                            emergencyNearby = (List<EmergencyMy>) args[1];
                            // A successful but empty or null list is treated like no data.
                            if (emergencyNearby != null && emergencyNearby.size() > 0) {
                                mListView.setVisibility(View.VISIBLE);
                                newAdapter.setData(emergencyNearby);
                                mListView.setAdapter(newAdapter);
                            } else {
                                mListView.setVisibility(View.GONE);
                                showNodataView(null, R.string.maintenance_no_data);
                            }
                        } else if ("fail".equals(searchResult) && newAdapter != null) {
                            // A failure while rows are already shown only shows the no-more toast
                            // and keeps the list; with no rows the no-data view replaces the list.
                            if (newAdapter.getEmys() != null && newAdapter.getEmys().size() > 0) {
                                Toast.makeText(mContext, R.string.emergency_no_mine_nomore,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                mListView.setVisibility(View.GONE);
                                showNodataView(null, R.string.maintenance_no_data);
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
            // The loading view is hidden for every message that reaches this listener, whatever
            // the sender or event.
            setLoadViewVisibleOrGone(false);
        }
    };

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A refresh starts again from page 1, and the adapter is cleared when the reply arrives.
        curPage = 1;
        initRequestParams();
        isRefresh = true;
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // The next page resends the stored coordinates, which no longer change once updates have
        // stopped.
        curPage++;
        initRequestParams();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void itemClickListenerExtNew(int where, EmergencyMy emy) {

        switch (where) {
            case 0: // 抢单
                // A user who is not logged in is sent to the login screen instead, and no grab
                // request is made.
                if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // is_grab 1 marks an order that has already been taken, so only a toast is
                    // shown.
                    if (emy.getIs_grab() == 1) {
                        Toast.makeText(context, R.string.sorry_to_has_grabed, Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // The payload holds the current coordinates, for example
                            // {"lon":113.9,"lat":22.5}.
                            JSONObject json = new JSONObject();
                            json.put("lon", longitude);
                            json.put("lat", latitude);
                            emergencyLogic
                                    .grabOrder(emy.getId(), emy.getUser_id(), json.toString());
                        } catch (JSONException e) {
                            GoloLog.e(TAG, e);
                        }
                    }
                }
                break;
            case 1: // 播放语音
                playVoice(emy);
                break;
            default:
                break;
        }
    }

    /**
     * A tap while a clip is playing stops it and starts the tapped clip from the beginning; it
     * does not toggle playback.
     */
    private void playVoice(EmergencyMy emy) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        boolean isPlaying = false;
        try {
            // If isPlaying throws, the player is released and replaced so that reset below works
            // on a fresh instance.
            isPlaying = mediaPlayer.isPlaying();
        } catch (Exception e) {
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
        if (isPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
            if (newAdapter != null) {
                newAdapter.setAnimationState(false);
            }
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(emy.getVoice());
            // prepare is synchronous, so start runs only once the source is ready.
            mediaPlayer.prepare();
            if (newAdapter != null) {
                newAdapter.setAnimationState(true);
            }
            mediaPlayer.start();
            // On completion the player is released and set to null, so the next playVoice creates
            // a new one, and the adapter's animation is switched off.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        if (newAdapter != null) {
                            newAdapter.setAnimationState(false);
                        }
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            // Playback errors are only printed; no message is shown to the user.
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showNodataView(View.OnClickListener noClickListener, int noDataTishiResId,
                               int... noDataClickResId) {
        // The no-data stub is inflated on the first call; later calls only make it visible again.
        if (noDataLayout == null) {
            ViewStub noDataViewStub = (ViewStub) findViewById(R.id.search_viewstub_nodata);
            noDataLayout = noDataViewStub.inflate();
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        // 提示文本
        TextView no_data_tishitext = (TextView) findViewById(com.renvenix.golo3.map.R.id.no_data_tishi_text);
        if (no_data_tishitext != null) {
            no_data_tishitext.setText(getString(noDataTishiResId));
            // 再次点击
            if (noDataClickResId != null && noDataClickResId.length > 0) {
                TextView no_data_click = (TextView) findViewById(com.renvenix.golo3.map.R.id.no_data_click);
                no_data_click.setText(getString(noDataClickResId[0]));
                no_data_click.setOnClickListener(noClickListener);
            } else {
                TextView no_data_click = (TextView) findViewById(com.renvenix.golo3.map.R.id.no_data_click);
                no_data_click.setText("");
            }
        }

    }

    private void dismissNodataView() {
        // Nothing happens if the no-data view was never inflated.
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused, not released, when the screen leaves the foreground, and the
        // animation is switched off.
        if (mediaPlayer != null) {
            if (newAdapter != null) {
                newAdapter.setAnimationState(false);
            }
            mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed so the shared EmergencyLogic singleton stops calling back into
        // this activity.
        emergencyLogic.removeListener(interfaceListener);
        locationLogic.locationFinish();
        locationLogic = null;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
