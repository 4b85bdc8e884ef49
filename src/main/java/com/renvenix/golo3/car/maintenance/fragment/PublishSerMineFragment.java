/*
 * Shows one tab of a consult list inside a PublishSerActivity ViewPager, backed by a RepairLogic
 * shared through Singlton and keyed by fragment_position. On attach it registers for RepairLogic
 * events 1, 2, 25, 33 and 38 and builds the adapter. Becoming visible or building the view calls
 * initData, which either shows cached data or starts a refresh. Refresh and load-more both go
 * through requestData, which builds parameters from the position and APP_ID and asks RepairLogic
 * for data. Results come back through onMessageReceive, which updates the list, the empty or error
 * view and the new-data state; on detach the listener is removed.
 */
package com.renvenix.golo3.car.maintenance.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.car.vehicle.logic.RepairLogic;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.car.maintenance.activity.PublishSerActivity;
import com.renvenix.golo3.car.maintenance.adapter.MaintenanceAdapter;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddNewCarsActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 发布咨询二级模块
 *
 */
public class PublishSerMineFragment extends ViewPagerFragment implements
        KJRefreshListener, PropertyListener {

    // 咨询二级界面管理类
    private RepairLogic repairLogic;
    // 当前页面在ViewPager中的位置
    private int fragment_position;
    /**
     * Pull-to-refresh list that calls back into onRefresh and onLoadMore; stopRefreshData has to
     * be called after each response, or after a refused request, to end its refresh state.
     */
    private KJListView kjListView;
    /**
     * Header view handed to kjListView.initTimeItem together with the rows after each successful
     * load.
     */
    private TextView consult_time_title;
    // 当前页面是否对用户可见
    private Boolean isVisibleToUser = Boolean.FALSE;
    // 旧数据已触发过一次刷新
    private boolean refreshedForOldData;

    /**
     * The ViewPager can call this before the view exists, so data is loaded here only once the
     * fragment is added; onCreateView repeats the check for the other order. Losing visibility
     * stops any voice clip started from the list.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && isAdded()) {
            initData();
        } else {
            if (voicePlayImpl != null) {
                voicePlayImpl.stopPlay();
            }
        }
    }

    /**
     * Created in onAttach and handed to the adapter as its voice play listener; it is stopped on
     * pause or loss of visibility and released in onDetach.
     */
    private VoicePlayImpl voicePlayImpl;

    /**
     * Reuses the RepairLogic registered in Singlton, or creates and registers one so every tab
     * shares it. The adapter is built here, before onCreateView, because initView binds it to the
     * list and onActivityCreated fills it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a PublishSerActivity; any other activity throws ClassCastException
        // here.
        this.activity = (PublishSerActivity) activity;
        repairLogic = Singlton.getInstance(RepairLogic.class);
        if (repairLogic == null) {
            repairLogic = new RepairLogic(activity);
            Singlton.setInstance(repairLogic);
        }
        // Each of these event ids is handled in onMessageReceive; the matching removeListener call
        // is in onDetach.
        repairLogic.addListener(this, new int[]{1, 2, 25, 33, 38});

        Bundle bundle = getArguments();
        if (null != bundle) {
            // Stays 0 when there are no arguments or the key is missing; the position selects this
            // tab's data in RepairLogic and its request parameters.
            fragment_position = bundle.getInt("BUNDLE_INDEX_KEY");
        }
        voicePlayImpl = new VoicePlayImpl();
        adapter = new MaintenanceAdapter(activity, fragment_position);
        adapter.setVoicePlayListener(voicePlayImpl);
    }

    /**
     * Set only in onAttach, so it is null before attach; used for the badge, tab switching and
     * starting activities.
     */
    private PublishSerActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Loads data right away only if the tab is already visible, covering the case where
     * setUserVisibleHint ran first and skipped initData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = loadView(R.layout.busi_publish_ser_mine_layout, container,
                activity);
        initView(view);
        if (isVisibleToUser && isAdded()) {
            initData();
        }
        return view;
    }

    /**
     * 请求网络数据
     *
     * @param index 要刷新的index
     */
    private void requestData(Object... index) {
        // Position 1 needs a signed-in user: without one nothing is sent, the refresh state is
        // ended, and the loading view shows a login hint whose button text errorMessClick routes
        // to LoginActivity.
        if (fragment_position == 1
                && !Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            kjListView.stopRefreshData();
            setLoadingProVisible(false, getString(R.string.login_hint_tv_String),
                    getString(R.string.maintenance_immediately_login));
        } else {
            Map<String, String> tempMap = new HashMap<String, String>();
            // onRefresh passes "1", so a refresh sends index=1; onLoadMore passes nothing and the
            // key is left out. The element must be a String or the cast throws.
            if (index != null && index.length > 0) {
                tempMap.put("index", (String) index[0]);
            }
            boolean needLocation = false;
            // Extra parameters depend on position and APP_ID: for example position 2 under APP_ID
            // "142" sends consult_type=1 and pflag=0, position 3 under "142" sends pflag=1
            // instead, position 1 sends consult_type=1 for every APP_ID except "122", and position
            // 0 adds nothing.
            switch (fragment_position) {
                case 1:
                    if (!"122".equals(ApplicationConfig.APP_ID))
                        tempMap.put("consult_type",
                                String.valueOf(1));
                    break;
                case 2:
                    if ("142".equals(ApplicationConfig.APP_ID)) {
                        tempMap.put("consult_type",
                                String.valueOf(1));
                        tempMap.put("pflag", "0");
                    }
                    break;
                case 3:
                    if ("142".equals(ApplicationConfig.APP_ID)) {
                        tempMap.put("consult_type",
                                String.valueOf(1));
                        tempMap.put("pflag", "1");
                    }
                    break;
                default:
                    break;
            }
            // The fragment uses no return value; the list changes only in onMessageReceive.
            repairLogic.getCurLocationData(needLocation, fragment_position, tempMap);
        }
    }

    /**
     * Fills the adapter with whatever RepairLogic already holds for this position, which can be
     * null before the first load.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter.setData(repairLogic.getCurSharedListInfo(fragment_position));
    }

    /**
     * Page timing starts here and ends in onPause under the same page name, so the two calls stay
     * paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), PublishSerMineFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), PublishSerMineFragment.class.getName());
        // Playback is stopped on every pause, not only when the tab loses visibility.
        if (voicePlayImpl != null) {
            voicePlayImpl.stopPlay();
        }
    }

    /**
     * Adapter caches, animations and the voice player are released first; processNewData then runs
     * once more so the read state and badge match what was shown. It can call onRefresh, so a
     * request may still be sent while detaching, before the listener is removed.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (adapter != null) {
            adapter.clearCache();
            adapter.stopAnimaition();
        }
        if (voicePlayImpl != null) {
            voicePlayImpl.onDestory();
        }
        if (repairLogic != null) {
            processNewData();
            repairLogic.removeListener(this);
        }
    }

    /**
     * Only positions other than 0 and 1 are handled. If the first stored record is at least as new
     * as the consult time, its page is marked read and its badge hidden. Otherwise a new refresh
     * is requested, once until a record at least that new is seen.
     */
    private void processNewData() {
        // Nothing happens while this position has no list yet.
        if (repairLogic.getCurSharedListInfo(fragment_position) != null) {
            NewDataLogic newDataLogic = Singlton
                    .getInstance(NewDataLogic.class);
            if (fragment_position != 0
                    && fragment_position != 1) {
                // The comparison uses getCreated as is, while the read-state setters get
                // getCreated()/1000; e.g. created 1500000000000 against consult time 1400000000000
                // passes and stores 1500000000.
                long newDataTime = newDataLogic.getConsultTime();
                LinkedHashMap<String, RepairInfo> repairInfos = repairLogic
                        .getCurSharedListInfo(fragment_position)
                        .getRepairInfos();
                if (repairInfos != null) {
                    RepairInfo repairInfo = null;
                    // 只取第一条（最新的）记录
                    for (Iterator<RepairInfo> iter = repairInfos.values().iterator();
                         iter.hasNext(); ) {
                        // An empty map leaves repairInfo null, which falls through to the refresh
                        // branch.
                        repairInfo = iter.next();
                        break;
                    }
                    // When no record is new enough, onRefresh runs once and refreshedForOldData
                    // blocks further calls until a later check finds a new-enough record and
                    // clears it. The success branch of event 1 calls processNewData, so without
                    // the flag each refresh result could start another refresh.
                    if (repairInfo != null
                            && repairInfo.getCreated() >= newDataTime) {
                        refreshedForOldData = false;
                        // APP_ID "121" keeps a single consult read time for all positions; other
                        // apps store it for positions 2 and 3 only, and other positions just hide
                        // the badge.
                        if ("121".equals(ApplicationConfig.APP_ID)) {
                            newDataLogic
                                    .setNewDataStateReadConsult(repairInfo
                                            .getCreated() / 1000);
                        } else {
                            if (fragment_position == 2) {
                                newDataLogic
                                        .setNewDataStateRead4ConsultCar(repairInfo
                                                .getCreated() / 1000);
                            } else if (fragment_position == 3) {
                                newDataLogic
                                        .setNewDataStateReadTechnicianConsult(repairInfo
                                                .getCreated() / 1000);
                            }
                        }
                        // Hides this tab's badge on the host activity.
                        activity.setMessageVisible(fragment_position, false);
                    } else if (!refreshedForOldData) {
                        refreshedForOldData = true;
                        onRefresh();
                    }
                }
            }
        }
    }

    /**
     * Created in onAttach; initView, onActivityCreated and every event handler use it, so it must
     * exist before the view is built.
     */
    private MaintenanceAdapter adapter;

    // 初始化view
    private void initView(View view) {
        consult_time_title = (TextView) view
                .findViewById(R.id.consult_time_title);
        kjListView = (KJListView) view.findViewById(R.id.publish_ser_list);
        // Load-more is on, so reaching the end of the list calls onLoadMore, which requests
        // without an index.
        kjListView.setPullLoadEnable(true);
        kjListView.setOnRefreshListener(this);
        kjListView.setAdapter(adapter);

        // Scroll events are passed to PauseOnScrollListener along with the adapter's bitmap
        // loader, linking image loading to list scrolling.
        kjListView.setOnScrollListener(new PauseOnScrollListener(adapter
                .getFinalBitmap(), true, true));
    }

    // 填充数据
    @SuppressLint("WrongViewCast")
    private void initData() {
        // && binds tighter than ||, so this holds for APP_ID "142" at position 0 or 1 and for
        // SELLER_APP_ID at position 0. These cases always refresh; every other case refreshes only
        // when nothing is cached.
        if ("142".equals(ApplicationConfig.APP_ID)
                && fragment_position == 1
                || ("142".equals(ApplicationConfig.APP_ID)
                || ApplicationConfig.SELLER_APP_ID
                .equals(ApplicationConfig.APP_ID))
                && fragment_position == 0) {
            // When getCurIndex is not 1, the cached list is cleared and the adapter reset before
            // the refresh; when it is 1, the cache is kept and the loading view appears only if
            // nothing is cached.
            if (repairLogic.getCurIndex(fragment_position) == 1) {
                if (repairLogic.getCurSharedListInfo(fragment_position) == null) {
                    setLoadingProVisible(true,
                            getString(com.renvenix.golo3.map.R.string.string_loading));
                }
            } else {
                repairLogic.clear(fragment_position);
                adapter.setData(repairLogic
                        .getCurSharedListInfo(fragment_position));
            }
            onRefresh();
        } else {
            // A request is sent only when getCurIndex is 1 and nothing is cached; otherwise the
            // cached data is shown as is, and the loading view is hidden when there is data.
            if (repairLogic.getCurIndex(fragment_position) == 1) {
                if (repairLogic.getCurSharedListInfo(fragment_position) == null) {
                    setLoadingProVisible(true,
                            getString(com.renvenix.golo3.map.R.string.string_loading));
                    onRefresh();
                } else {
                    adapter.setData(repairLogic.getCurSharedListInfo(fragment_position));
                }
            } else {
                if (repairLogic.getCurSharedListInfo(fragment_position) != null) {
                    setLoadingProVisible(false);
                }
                adapter.setData(repairLogic.getCurSharedListInfo(fragment_position));
            }
        }
    }

    /**
     * Called by the list's pull-down, by initData and by processNewData.
     */
    @Override
    public void onRefresh() {
        // 刷新操作.
        requestData("1");
    }

    /**
     * Called by the list at its end, by the refresh button in errorMessClick and by event 38 after
     * clearing.
     */
    @Override
    public void onLoadMore() {
        // 加载更多操作.
        requestData();
    }

    /**
     * set：//显示错误消息的textView的点击事件 （点击事件中包含，点击进入登录界面；点击提交咨询单界面；点击刷新等；）
     */
    @Override
    protected void errorMessClick(TextView tvw) {
        // The action depends on the tapped view's text matching a string resource, so the texts
        // passed to setLoadingProVisible decide what a tap does.
        String txt = tvw.getText().toString();
        if (getString(R.string.maintenance_immediately_login).equals(txt)) {
            activity.showActivity(activity, LoginActivity.class);
        } else if (getString(R.string.maintenance_immediately_publish).equals(
                txt)) {
            if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                if (Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() != null) {
                    // With a current car the host switches to page 0; without one a toast is shown
                    // and VehicleAddNewCarsActivity is opened.
                    activity.tabView.setCurrentPage(0);
                } else {
                    Toast.makeText(getActivity(),
                            getString(R.string.maintenance_no_car),
                            Toast.LENGTH_SHORT).show();
                    Intent maintenance = new Intent(getActivity(),
                            VehicleAddNewCarsActivity.class);
                    startActivity(maintenance);
                }
            } else {
                activity.showActivity(activity, LoginActivity.class);
            }

        } else if (getString(R.string.cargroup_infomation_click_refresh).equals(
                txt)) {
            setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
            // The cache is emptied first, so the following load-more request goes out without an
            // index.
            repairLogic.clear(fragment_position);
            adapter.setData(repairLogic.getCurSharedListInfo(fragment_position));
            onLoadMore();
        }
    }

    /**
     * 监听事件，
     *
     * @param sender  发送者；
     * @param eventID 事件ID；
     * @param object  相关参数；
     */
    @Override
    public void onMessageReceive(Object sender, int eventID, Object... object) {
        // Every tab listens to the same RepairLogic, so each event reaches all of them; the
        // visibility checks keep hidden tabs from changing their views or showing toasts, while
        // event 33 updates every tab.
        if (sender instanceof RepairLogic) {
            switch (eventID) {
                case 1:
                    if (isVisibleToUser) {
                        kjListView.stopRefreshData();
                        // object[0] must be a String status; "suc", "nothing" and "fal" are
                        // handled, and any other value only ends the refresh state.
                        String success = (String) object[0];
                        if (success.equals("suc")) {
                            // processNewData runs before the adapter is refilled and may start one
                            // more refresh, which refreshedForOldData limits.
                            processNewData();
                            setLoadingProVisible(false);
                            adapter.setData(repairLogic.getCurSharedListInfo(fragment_position));
                            if (repairLogic.getCurSharedListInfo(fragment_position) != null) {
                                // Rows in the map's insertion order are handed to the list with
                                // the names "RepairInfo" and "getList_time_title" for its time
                                // header.
                                kjListView.initTimeItem(Arrays.asList(repairLogic.getCurSharedListInfo(fragment_position)
                                        .getRepairInfos().values().toArray()),
                                        consult_time_title, "RepairInfo",
                                        "getList_time_title");
                            }
                        } else if (success.equals("nothing")) {
                            // The empty view appears only when the tab holds no list, so an empty
                            // load-more leaves existing rows in place. At position 0, APP_ID "121"
                            // shows nothing; at position 1, "121" offers the publish action; every
                            // other case offers refresh.
                            if (isAdded() && repairLogic.getCurSharedListInfo(fragment_position) == null) {
                                if (fragment_position == 0) {
                                    if (!ApplicationConfig.APP_ID.equals("121")) {
                                        setLoadingProVisible(
                                                false,
                                                getString(R.string.load_data_null),
                                                getString(R.string.cargroup_infomation_click_refresh));
                                    }
                                } else {
                                    if (fragment_position == 1
                                            && ApplicationConfig.APP_ID
                                            .equals("121")) {
                                        setLoadingProVisible(
                                                false,
                                                getString(R.string.load_data_null),
                                                getString(R.string.maintenance_immediately_publish));
                                    } else {
                                        setLoadingProVisible(
                                                false,
                                                getString(R.string.load_data_null),
                                                getString(R.string.cargroup_infomation_click_refresh));
                                    }
                                }
                            }
                        } else if (success.equals("fal")) {
                            if (isAdded() && repairLogic.getCurSharedListInfo(fragment_position) == null) {
                                setLoadingProVisible(
                                        false,
                                        getString(R.string.get_data_failure),
                                        getString(R.string.cargroup_infomation_click_refresh));
                            }
                        }
                    }
                    break;
                case 2:
                    // Event 2 also needs the fragment to be resumed, so its toast shows only on
                    // the foreground page.
                    if (isVisibleToUser && isResumed()) {
                        String success = (String) object[0];
                        if (success.equals("suc")) {
                            adapter.setData(repairLogic.getCurSharedListInfo(fragment_position));
                            Toast.makeText(activity,
                                    R.string.maintenance_reply_suc,
                                    Toast.LENGTH_SHORT
                            ).show();
                        } else if (success.equals("fal")) {
                            Toast.makeText(activity,
                                    R.string.maintenance_reply_fail,
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }
                    break;
                case 25:
                    // Event 25 hides the loading view and reruns initData on the visible tab.
                    if (isVisibleToUser && isAdded()) {
                        setLoadingProVisible(false);
                        initData();
                    }
                    break;
                case 33:
                    // No visibility check here, so event 33 refills the adapter on hidden tabs
                    // too.
                    adapter.setData(repairLogic.getCurSharedListInfo(fragment_position));
                    break;
                case 38:
                    if (isVisibleToUser) {
                        // Event 38 clears this position and reloads without an index, the same way
                        // the refresh button does.
                        repairLogic.clear(fragment_position);
                        adapter.setData(repairLogic
                                .getCurSharedListInfo(fragment_position));
                        onLoadMore();
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
