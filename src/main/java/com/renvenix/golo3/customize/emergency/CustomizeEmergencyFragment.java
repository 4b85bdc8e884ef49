/*
 * Shows one of two emergency lists inside a pager, chosen by the "BUNDLE_INDEX_KEY" argument:
 * index 0 lists the user's own emergencies and index 1 lists new emergencies near the device's
 * location fix. Requests go out through EmergencyLogic, and results come back later through the
 * PropertyListener, which fills or clears the adapter's "my" or "new" list according to the event
 * ID. Pull-to-refresh sets page to 1 and raises isRefresh so the next result replaces the list,
 * while load-more raises page and appends. Item taps play voice clips through one MediaPlayer,
 * open files in a web view, dial a number or grab an order using the stored fix, and a successful
 * grab shows a dialog that reloads the "my" list.
 */
package com.renvenix.golo3.customize.emergency;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.ReceiverEmergency;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用思路：抽出 首页 地图 里面 应急 界面
 *
 */
public class CustomizeEmergencyFragment extends ViewPagerFragment implements View.OnClickListener,
        ViewPagerFragment.OnClickToListener {
    /**
     * Set in onAttach and used for toasts, strings, intents and calls, so it is null until the
     * fragment is attached.
     */
    private Activity activity;
    /**
     * 代表哪个fragment
     */
    private int mPosition;
    /**
     * 是否当前显示的Fragment
     */
    private boolean isVisibleToUser;
    /**
     * 数据访问逻辑
     */
    private EmergencyLogic emergencyLogic;
    /**
     * Assigned in onCreateView; every list result stops its pull indicator before the status is
     * checked.
     */
    private KJListView listView;
    /**
     * Holds two lists keyed "my" and "new", and every call passes the key of the list it touches.
     */
    private CustomizeEmergencyAdapter adapter;
    // 分页参数
    private Integer page = 1;
    /**
     * Page size sent with every list request, shared by both tabs and by the reload that follows a
     * grab.
     */
    private Integer size = 20;
    /**
     * Read in onAttach so the listener can fetch the "no data" text.
     */
    private Resources resources;
    /**
     * 判断是否刷新 还是 加载更多
     */
    private boolean isRefresh = false;


    /**
     * 百度定位
     */
    private MapLocation mapLocation;
    /**
     * Last good location fix, set only by locationListener. It stays null until the first fix, and
     * while it is null, grabbing and the "new" tab's refresh and load-more send nothing.
     */
    private LocationResult result;

    /**
     * 抢单的应急id
     */
    private String emy_id;

    /**
     * 语音播放
     */
    private MediaPlayer mediaPlayer;

    /**
     * 应急数据的监听
     */
    private PropertyListener listener = new PropertyListener() {

        // Events from any sender other than EmergencyLogic are ignored. For events 2 and 4,
        // args[0] is a status string, "suc" or "nothing", and on "suc" args[1] carries the page of
        // items.
        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            if (sender instanceof EmergencyLogic) {
                String msg;
                switch (eventID) {
                    // 应急我的
                    case 2:
                        msg = args[0].toString();
                        // Called before the status check, so the pull indicator stops for every
                        // result, including "nothing" and unknown statuses.
                        listView.stopRefreshData();
                        if ("suc".equals(msg)) {
                            // The first successful result after a refresh consumes isRefresh and
                            // clears the list, so the refreshed page replaces the old items
                            // instead of being appended.
                            if (isRefresh) {
                                adapter.clearList("my");
                                isRefresh = false;
                            }
                            List<EmergencyMy> listEmergencyNew = (List<EmergencyMy>) args[1];
                            // A "suc" result with a null or empty page shows the no-data view;
                            // after a refresh the list was already cleared above.
                            if (listEmergencyNew != null && listEmergencyNew.size() > 0) {
                                setLoadingProVisible(false);
                                adapter.setData(listEmergencyNew, "my");
                            } else {
                                setLoadingProVisible(false, resources.getString(R.string.load_data_null));
                                setLoadingNoDataVisible();
                            }
                        } else if ("nothing".equals(msg)) {
                            if (isRefresh) {
                                adapter.clearList("my");
                                isRefresh = false;
                            }
                            // If items are already shown, "nothing" means the last page was
                            // passed, so only a toast appears; with no items the no-data view is
                            // shown instead.
                            if (adapter.isHasData("my")) {
                                Toast.makeText(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            } else {
                                setLoadingProVisible(false, resources.getString(R.string.load_data_null));
                                setLoadingNoDataVisible();
                            }
                        }
                        break;

                    // 重新加载我的应急
                    case 3:
                        // The reload restarts at page 1 as a refresh, so the list is replaced.
                        isRefresh = true;
                        page = 1;
                        emergencyLogic.getEmergencyMy(page, size);
                        break;

                    // 应急最新
                    case 4:
                        msg = args[0].toString();
                        listView.stopRefreshData();
                        if ("suc".equals(msg)) {
                            if (isRefresh) {
                                adapter.clearList("new");
                                isRefresh = false;
                            }
                            List<EmergencyMy> listEmergencyNew = (List<EmergencyMy>) args[1];
                            if (listEmergencyNew != null && listEmergencyNew.size() > 0) {
                                setLoadingProVisible(false);
                                adapter.setData(listEmergencyNew, "new");
                            } else {
                                setLoadingProVisible(false, resources.getString(R.string.load_data_null));
                                setLoadingNoDataVisible();
                            }
                        } else if ("nothing".equals(msg)) {
                            // Unlike event 2, this branch leaves isRefresh set, so the next
                            // successful "new" result still clears the list first.
                            if (adapter.isHasData("new")) {
                                Toast.makeText(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            } else {
                                setLoadingProVisible(false, resources.getString(R.string.load_data_null));
                                setLoadingNoDataVisible();
                            }
                        }
                        break;

                    // 抢单
                    case 6:
                        // Both tabs register for event 6, so each grab result reaches both
                        // fragments; only the visible one reacts, which shows the toast or dialog
                        // once.
                        if (isVisibleToUser) {
                            msg = args[0].toString();
                            if ("suc".equals(msg)) {
                                ReceiverEmergency revEmy = (ReceiverEmergency) args[1];
                                // emy_id was saved when the grab request was sent, so the adapter
                                // refreshes the item that was grabbed.
                                adapter.refreshNew("new", emy_id);
                                if (revEmy != null) {
                                    // Status 1 opens the contact dialog with the returned number;
                                    // any other status shows a failure toast, and a null body only
                                    // refreshes the item.
                                    if (revEmy.getStatus() == 1) {
                                        // 抢单成功
                                        grabOrderSuccess(revEmy.getMoblie());
                                    } else {
                                        Toast.makeText(GoloApplication.context, R.string.emergency_order_fail,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else if ("nothing".equals(msg)) {
                                Toast.makeText(activity, R.string.emergency_grab_order_fail, Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Resources are cached here because the listener may run before any view exists.
        resources = this.activity.getResources();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        // Missing arguments default to index 0, the "my" tab.
        mPosition = bundle != null ? bundle.getInt("BUNDLE_INDEX_KEY") : 0;
        emergencyLogic = Singlton.getInstance(EmergencyLogic.class);
        // The location object is made for both tabs, but only tab 1 asks for a fix.
        mapLocation = new MapLocation();
        mapLocation.setRequestLocationListener(locationListener);

        switch (mPosition) {
            // 应急我的
            case 0:
                // Tab 0 listens for its list (2), reload (3) and grab (6) events and loads page 1
                // at once.
                emergencyLogic.addListener(listener, new int[] { 2, 3, 6 });
                emergencyLogic.getEmergencyMy(page, size);
                break;
            // 应急最新
            case 1:
                // Tab 1 loads nothing here; its first page is requested by locationListener once a
                // fix arrives.
                mapLocation.requestLocation(activity);
                emergencyLogic.addListener(listener, new int[] { 4, 6 });
                break;
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = loadView(R.layout.find_nearby_list, container, activity);
        listView = (KJListView) view.findViewById(R.id.myKJListView);
        // The loading view stays until the first list result calls setLoadingProVisible(false).
        setLoadingProVisible(true, activity.getString(com.renvenix.golo3.map.R.string.string_loading));
        listSetting();
        // Registers this fragment so onClickRefresh runs when the retry view is tapped.
        setOnClickToListener(this);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored for the grab handler, which acts only while this tab is visible.
        this.isVisibleToUser = isVisibleToUser;
        // Each time tab 0 becomes visible it reloads page 1 as a refresh and replaces its list;
        // tab 1 keeps what it has.
        if (isVisibleToUser) {
            switch (mPosition) {
                case 0:
                    isRefresh = true;
                    page = 1;
                    emergencyLogic.getEmergencyMy(page, size);
                    break;
                case 1:
                    break;
            }
        }
    }

    /**
     * 我的界面 listview 事件
     */
    private CustomizeEmergencyAdapter.ListItemClickListenerExt listClickListener = new CustomizeEmergencyAdapter.ListItemClickListenerExt() {
        @Override
        public void itemClickListenerExtMine(int type, final EmergencyMy emergency) {
            // The type comes from the adapter: 1 and 2 both play the voice clip, 3 and 4 open the
            // file in a web view, 5 dials the posted number, and 6 and 7 grab the order.
            if (emergency != null) {
                switch (type) {
                    case 1:
                        // stopVoice releases and clears the player first, so playVoice always
                        // starts with a new player.
                        stopVoice();
                        playVoice(emergency);
                        break;
                    case 2:
                        stopVoice();
                        playVoice(emergency);
                        break;
                    // 图片
                    case 3:
                        if (emergency != null) {
                            WebViewEntity info = new WebViewEntity();
                            info.setUrl(emergency.getFileUrl());
                            info.setTitle(emergency.getFileName());
                            GoloIntentManager.startWebView(getActivity(), info);
                        }
                        break;
                    // 视频
                    case 4:
                        if (emergency != null) {
                            WebViewEntity info = new WebViewEntity();
                            info.setUrl(emergency.getFileUrl());
                            info.setTitle(emergency.getFileName());
                            GoloIntentManager.startWebView(getActivity(), info);
                        }
                        break;
                    // 电话
                    case 5:
                        if (!StringUtils.isEmpty(emergency.getMoblie())) {
                            Utils.actionCall(activity, emergency.getMoblie());
                        } else {
                            Toast.makeText(activity, R.string.emergency_mobile, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // 新紧急抢单
                    case 6:
                    case 7:
                        // A user who is not logged in is sent to the login screen, and the grab is
                        // not repeated afterwards.
                        if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                            startActivity(new Intent(activity, LoginActivity.class));
                        } else {
                            // The grab needs a stored fix; without one nothing is sent and no
                            // message is shown. The location travels as a JSON string such as
                            // {"lon":113.9,"lat":22.5}.
                            if (result != null && result.getLclatlng() != null) {
                                try {
                                    JSONObject loc = new JSONObject();
                                    loc.put("lon", result.getLclatlng().getLongitude());
                                    loc.put("lat", result.getLclatlng().getLatitude());
                                    // Saved before the request so the event 6 handler knows which
                                    // item to refresh.
                                    emy_id = emergency.getId();
                                    emergencyLogic.grabOrder(emergency.getId(), emergency.getUser_id(), loc.toString());
                                } catch (JSONException e) {
                                }
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * 应急界面
     */
    private void listSetting() {
        adapter = new CustomizeEmergencyAdapter(activity, listClickListener);
        listView.setAdapter(adapter);
        // Both arguments are true, so pull-to-refresh and load-more are enabled.
        setRefreshListView(listView, true, true);
        listView.setOnRefreshListener(new KJRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1 and marks the result as a replacement.
                isRefresh = true;
                page = 1;
                switch (mPosition) {
                    case 0:
                        emergencyLogic.getEmergencyMy(page, size);
                        break;
                    // 应急最新界面下拉刷新数据
                    case 1:
                        // Without a fix the "new" tab sends no request, although page is already
                        // reset to 1.
                        if (result != null) {
                            Map<String, String> param = new HashMap<String, String>(2);
                            param.put("lon", "" + result.getLclatlng().getLongitude());
                            param.put("lat", "" + result.getLclatlng().getLatitude());
                            emergencyLogic.getEmergencyNew(param, page, size);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                // page is raised before the request, so from page 1 this asks for page 2, and
                // because isRefresh stays false the result is appended.
                page++;
                switch (mPosition) {
                    case 0:
                        emergencyLogic.getEmergencyMy(page, size);
                        break;
                    // 应急最新界面加载更多数据
                    case 1:
                        if (result != null && result.getLclatlng() != null) {
                            Map<String, String> param = new HashMap<String, String>(2);
                            param.put("lon", "" + result.getLclatlng().getLongitude());
                            param.put("lat", "" + result.getLclatlng().getLatitude());
                            emergencyLogic.getEmergencyNew(param, page, size);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // listView处于惯性滑动状态
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        stopVoice();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics start here and end in onPause, so the two calls stay paired.
        StatService.onPageStart(getActivity(), CustomizeEmergencyFragment.class.getName()); // 百度统计进入本页需要加入的代码
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), CustomizeEmergencyFragment.class.getName());
        // Pausing keeps the player and its position, but nothing in onResume starts it again.
        pauseVoice();
    }

    /**
     * 设置listview
     *
     * @param kJListView
     * @param isRefresh
     * @param isLoad
     */
    private void setRefreshListView(KJListView kJListView, boolean isRefresh, boolean isLoad) {
        kJListView.setPullRefreshEnable(isRefresh);
        kJListView.setPullLoadEnable(isLoad);
        // Sets the pull header texts; the refresh time shows the moment of setup, formatted for
        // the device locale.
        kJListView.setNormalText(getResources().getString(R.string.pull_normal_title));
        kJListView.setReady(getResources().getString(R.string.pull_ready_title));
        kJListView.setRefreshingText(getResources().getString(R.string.pull_refreshing_title));
        kJListView.setRefreshTime(new Date().toLocaleString());
    }

    /**
     * 抢单成功后弹窗提示联系，弹窗处理后刷新我的应急列表
     *
     * @param numbers
     */
    private void grabOrderSuccess(final String numbers) {
        // The grab result arrives later and the fragment may be detached or its activity finishing
        // by then, so no dialog is shown in that case.
        final Activity act = getActivity();
        if (act == null || act.isFinishing()) {
            return;
        }
        final SuggestedDialog dialog = new SuggestedDialog(act, 0, new SuggestedDialog.DialogListener() {

            // All three dialog outcomes reload page 1 of the "my" list as a refresh, replacing its
            // items; submitting also dials the number. The page field itself is left unchanged.
            @Override
            public void onSumit(int suggested) {
                Utils.actionCall(activity, numbers);
                isRefresh = true;
                emergencyLogic.getEmergencyMy(1, size);
            }

            @Override
            public void onCancel() {
                isRefresh = true;
                emergencyLogic.getEmergencyMy(1, size);
            }

            @Override
            public void onClose() {
                isRefresh = true;
                emergencyLogic.getEmergencyMy(1, size);
            }

        });
        dialog.show();

        // Title and buttons are set after show().
        dialog.setTitle(R.string.emergency_grab_order_success);
        dialog.setCancelButton(R.string.maintenance_contact_delay);
        dialog.setSubmitButton(R.string.maintenance_contact_inmit, 1);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 百度定位
     */
    private GoloMapListener.OnGoloMapLocationListener locationListener = new GoloMapListener.OnGoloMapLocationListener() {
        @Override
        public void onLocationResult(int isSuc, LocationResult result) {
            Map<String, String> param = new HashMap<String, String>(2);
            // Only a successful result (isSuc 0) with coordinates stores the fix and requests the
            // page. A failed result stores nothing and sends nothing, so the loading view stays.
            if (isSuc == 0 && result != null && result.getLclatlng() != null) {
                param.put("lon", "" + result.getLclatlng().getLongitude());
                param.put("lat", "" + result.getLclatlng().getLatitude());
                CustomizeEmergencyFragment.this.result = result;
                emergencyLogic.getEmergencyNew(param, page, size);
                // Location updates stop after the first good fix, and later refreshes reuse the
                // stored one.
                mapLocation.locationFinish();
            }
        }
    };

    /**
     * 播放emergency 语音文件
     *
     * @param emergency
     */
    private void playVoice(EmergencyMy emergency) {
        // 创建mediapplayer
        if (mediaPlayer == null) {
            // The player is created lazily and one instance is shared by every row.
            mediaPlayer = new MediaPlayer();
        }
        boolean isPlaying = false;
        // isPlaying() can throw when the player is in a bad state; in that case the player is
        // replaced with a new one.
        try {
            isPlaying = mediaPlayer.isPlaying();
        } catch (Exception e) {
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
        // A clip that is still playing is stopped and the player is rebuilt before the new clip
        // loads, so two clips never overlap.
        if (isPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
            if (adapter != null) {
                adapter.setAnimationState(false);
            }
        }

        // The sequence reset, setDataSource, prepare must run in this order; prepare() is
        // synchronous, so this call waits until the clip from getVoice() is ready.
        try {
            // 重置media
            mediaPlayer.reset();
            // 加载声音文件
            mediaPlayer.setDataSource(emergency.getVoice());
            // 准备
            mediaPlayer.prepare();
            // 声音播放
            if (adapter != null) {
                adapter.setAnimationState(true);
            }
            mediaPlayer.start();
            // When the clip ends, the player is released and the field cleared, so the next tap
            // builds a new player.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        if (adapter != null) {
                            adapter.setAnimationState(false);
                        }
                    }
                }
            });
        } catch (IllegalArgumentException e1) {
            // On any failure the player is released and the reference is dropped, and the next
            // play starts with a new player.
            mediaPlayer.release();
            mediaPlayer = null;
            e1.printStackTrace();
        } catch (SecurityException e1) {
            // Same handling as above: release the player and drop it.
            e1.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (IOException e1) {
            e1.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 暂停声音
     */
    private void pauseVoice() {
        // Pause keeps the player alive, while stopVoice releases it.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (adapter != null) {
            adapter.setAnimationState(false);
        }
    }

    /**
     * 停止当前播放
     */
    private void stopVoice() {
        if (mediaPlayer != null) {
            // The player is released and the field is cleared, so playVoice will create a new player.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (adapter != null) {
            adapter.setAnimationState(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates and detaches the listener so no fix arrives after destruction.
        if (mapLocation != null) {
            mapLocation.locationFinish();
            mapLocation.setRequestLocationListener(null);
        }
        emergencyLogic.getEmergencyInterface().destroy();
        // Removing the listener stops list and grab events from reaching a destroyed fragment, and
        // stopVoice then frees the player.
        emergencyLogic.removeListener(listener);
        stopVoice();
    }

    @Override
    public void onClickRefresh() {
        // Shows the loading view again before the request that replaces it.
        setLoadingProVisible(true, activity.getString(com.renvenix.golo3.map.R.string.string_loading));
        // The "my" tab reloads its current page. The "new" tab reuses the last fix and the current
        // page; without a fix, only the loading view is shown.
        if (mPosition == 0) {
            emergencyLogic.getEmergencyMy(page, size);
        } else if (result != null) {
            Map<String, String> param = new HashMap<String, String>(2);
            param.put("lon", "" + result.getLclatlng().getLongitude());
            param.put("lat", "" + result.getLclatlng().getLatitude());
            emergencyLogic.getEmergencyNew(param, page, size);
        }
    }
}
