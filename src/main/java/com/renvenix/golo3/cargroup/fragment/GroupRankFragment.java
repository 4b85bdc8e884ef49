/*
 * Shows one group-ranking list inside GroupRrankActivity, reading that activity's level, querty,
 * day, month and tab fields. The argument "BUNDLE_INDEX_KEY" selects a daily list (0) or a monthly
 * list (1). onAttach computes the starting date string, and onCreate subscribes listener to the
 * shared GroupRankRequest for that type. Each time the page becomes visible, initRequestParams
 * builds the query map and calls getGroupRankList. Results return through listener into
 * showResultView, which fills the request's dayList or monthList. Pull-down moves the period one
 * day or month later and pull-up one earlier, while event 6 jumps to the period chosen in the
 * activity.
 */
package com.renvenix.golo3.cargroup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.discover.cargroup.GroupRankRequest;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.cargroup.activity.GroupRrankActivity;
import com.renvenix.golo3.cargroup.adapter.GroupRankAdapter;
import com.renvenix.golo3.interfaces.im.group.model.BaseGroupInfo;
import com.renvenix.golo3.interfaces.im.group.model.GroupRankEntity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * golo3 排行 页面
 * 
 * 
 */
public class GroupRankFragment extends ViewPagerFragment implements AdapterView.OnItemClickListener, KJRefreshListener {

    private FinalBitmap mBitmap;

    private GroupRankAdapter adapter;

    private String time;

    private KJListView listView;

    /** 排行界面点击实体页面 **/
    private GroupRrankActivity rankActivity;

    /** 日，月的请求接口 **/
    private GroupRankRequest mRequest;

    /**
     * One map is reused for every request; put overwrites keys and fiterEvents clears it.
     */
    private Map<String, String> params;

    private int type = 0;

    /** 当前是否可见 **/
    private boolean isVisibleToUser = false;

    /** 当前页面数 **/
    private int page = 1;

    /** 每页大小 **/
    private int size = 50;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a GroupRrankActivity, or this cast throws.
        rankActivity = (GroupRrankActivity) activity;
        mBitmap = new FinalBitmap(activity);
        mRequest = GroupRankRequest.getInstance(getActivity());

        Bundle bundle = getArguments();
        // Without arguments type is -1, which matches no case in initData or initRequestParams, so
        // no listener is added and no date or month key is sent.
        type = bundle != null ? bundle.getInt("BUNDLE_INDEX_KEY") : -1;

        if (type == 0) {
            // Type 0 formats the value getBeforeTimeMs returns for the current time as yyyy-MM-dd.
            // Any other type formats getBeforMonth as yyyy-MM.
            time = DateUtil.getSimpleDateFormat("yyyy-MM-dd", DateUtil.getBeforeTimeMs(System.currentTimeMillis()));
        } else {
            time = DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth());
        }
        params = new HashMap<String, String>();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    // 监听
    private void initData() {
        // Both types listen for event 6; the daily list adds 4 and the monthly list adds 5,
        // matching the listener's switch.
        switch (type) {
            case 0:
                mRequest.addListener(listener, new int[] { 6, 4 });
                break;
            case 1:
                mRequest.addListener(listener, new int[] { 6, 5 });
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View contentView = loadView(R.layout.friends_kj_listview, container, getActivity());
        initView(contentView);
        return contentView;
    }

    private void initView(View view) {
        // The loading view shown here is hidden by the first listener callback.
        setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
        listView = (KJListView) view.findViewById(R.id.friends_kj_listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setOnRefreshListener(this);
        adapter = new GroupRankAdapter(getActivity(), mBitmap);
        // The adapter's type comes from the activity's querty and is refreshed in fiterEvents.
        adapter.setType(rankActivity.querty);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        if (type == 0) {
            listView.setLoadMoreText(getString(R.string.top_loading_d));
        } else {
            listView.setLoadMoreText(getString(R.string.top_loading_m));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Every time the page becomes visible, a new request is sent with the current period.
        if (isVisibleToUser) {
            initRequestParams();
        }
    }

    /**
     * // 请求参数
     * 
     * */
    private void initRequestParams() {
        // Example: type 0, level 2 and querty 1 give date=time, group=2, type=1, index=1, size=50.
        // The "type" key carries querty, not this fragment's type.
        switch (type) {
            case 0:
                params.put("date", time);
                break;
            case 1:
                params.put("month", time);
                break;
            default:
                break;
        }
        params.put("group", String.valueOf(rankActivity.level));
        params.put("type", String.valueOf(rankActivity.querty));
        // page is only ever set to 1, so index is always 1; moving between days or months replaces
        // paging.
        params.put("index", String.valueOf(page));
        params.put("size", String.valueOf(size));

        mRequest.getGroupRankList(type, params);

    }

    PropertyListener listener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            // 隐藏 加载进度
            setLoadingProVisible(false);
            // 同时停止刷新数据操作
            listView.stopRefreshData();
            // 状态
            String state = null;
            // 返回的数据
            List<GroupRankEntity> mResult = null;
            // state and the result list are taken only when at least two arguments arrive. The
            // loading view and refresh indicator are stopped for every event first.
            if (args != null && args.length > 1) {
                state = (String) args[0];
                mResult = (List<GroupRankEntity>) args[1];
            }
            if (isAdded()) {
                // mRequest is nulled in onDestroy, so a late callback stops here.
                if (mRequest == null) {
                    return;
                }
                switch (eventID) {
                    case 5:
                        // 月
                        showResultView(state, mRequest.monthList, mResult);
                        break;
                    case 4:
                        // 日
                        showResultView(state, mRequest.dayList, mResult);
                        break;
                    case 6:
                        // 结束筛选
                        fiterEvents();
                        break;
                    default:
                        break;
                }

            }
        }
    };

    /**
     * 筛选
     * 
     * */
    private void fiterEvents() {
        // The period chosen in the activity replaces time, and the request's cached list for this
        // type is emptied.
        switch (type) {
            case 0:
                this.time = rankActivity.day;
                mRequest.dayList.clear();
                break;
            case 1:
                this.time = rankActivity.month;
                mRequest.monthList.clear();
                break;
        }
        adapter.setType(rankActivity.querty);
        // 重置
        page = 1;
        params.clear();
        // 由于adapter绑定list集合，所以重置时，集合需要清空。这样才能显示在界面中。
        adapter.clearList();
        // A hidden page only resets its state; it sends the request when setUserVisibleHint next
        // reports it visible.
        if (isVisibleToUser) {
            setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
            initRequestParams();
        }
    }

    /**
     * 根据返回请求进入相应页面
     * 
     * */
    private void showResultView(String state, List<GroupRankEntity> list, List<GroupRankEntity> Results) {
        // A "suc" state with results replaces the cached list contents, so each period shows only
        // its own entries, then re-enables pull-up and scrolls to the top. An empty "suc" result
        // or "no_data" disables pull-up and shows no data. Any other state also adds the
        // click-refresh text that errorMessClick reacts to.
        if (state.equals("suc")) {
            if (Results != null && Results.size() > 0) {
                list.clear();
                listView.setPullLoadEnable(true);
                list.addAll(Results);
                adapter.setList(list);
                listView.setSelection(0);
            } else {
                listView.setPullLoadEnable(false);
                // 没有数据
                setLoadingProVisible(false, getString(R.string.maintenance_no_data));
            }
        } else if (state.equals("no_data")) {
            listView.setPullLoadEnable(false);
            // 没有数据
            setLoadingProVisible(false, getString(R.string.maintenance_no_data));
        } else {
            listView.setPullLoadEnable(false);
            // 加载页面失败，网络异常或请求失败，请点击刷新
            setLoadingProVisible(false, getString(R.string.maintenance_no_data),
                    getString(R.string.cargroup_infomation_click_refresh));
        }
    }

    // 下拉刷新、上拉加载
    @Override
    public void onRefresh() {
        // For the daily list, if time already equals the day before today's date, the refresh
        // stops. Otherwise time moves one day later, tab 0's text is updated, and a new request
        // goes out.
        if (type == 0) {
            // 判断当前时间是否大于最后一天
            if (DateUtil.comparTime(time,
                    DateUtil.getBeforeDay(DateUtil.convertDateToString(new Date(System.currentTimeMillis()))),
                    "yyyy-MM-dd") == 0) {
                // 停止刷新
                listView.stopPullRefresh();
                return;
            }
            time = DateUtil.getAfterDay(time);
            rankActivity.tab.setTabLayoutText(0, 0, DateUtil.formatInternailYMD(time, false));
        } else {
            // 判断当前时间是否大于最后一月
            if (DateUtil.comparTime(time, DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth()), "yyyy-MM") == 0) {
                // 停止刷新
                listView.stopPullRefresh();
                // At the latest month, time is set again to the same previous-month string before
                // stopping.
                time = DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth());
                return;
            }
            time = DateUtil.getAfterMonth(time);
            rankActivity.tab.setTabLayoutText(1, 0, DateUtil.formatInternailYMD(time, true));
        }
        initRequestParams();
    }

    @Override
    public void onLoadMore() {
        // Pull-up moves one day or month earlier with no lower bound, updates the tab text and
        // requests that period.
        if (type == 0) {
            time = DateUtil.getBeforeDay(time);
            rankActivity.tab.setTabLayoutText(0, 0, DateUtil.formatInternailYMD(time, false));
        } else {
            time = DateUtil.getBeforeMonth(time);
            rankActivity.tab.setTabLayoutText(1, 0, DateUtil.formatInternailYMD(time, true));
        }
        initRequestParams();
    }

    @Override
    protected void errorMessClick(TextView tvw) {
        super.errorMessClick(tvw);
        String errorMsg = tvw.getText().toString();
        // The network error text re-requests without a loading view; the click-refresh text shows
        // loading first.
        if (errorMsg.equals(getString(R.string.network_ineffective))) {
            initRequestParams();
        }
        if (errorMsg.equals(getString(R.string.cargroup_infomation_click_refresh))) {
            setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
            initRequestParams();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Entries without group info or a group id are ignored; otherwise the group's id and name
        // open a group chat.
        GroupRankEntity mEntity = (GroupRankEntity) parent.getItemAtPosition(position);
        BaseGroupInfo mBaseGroupInfo = mEntity.getGroup_info();
        if(mBaseGroupInfo != null){
            String groupId = mBaseGroupInfo.getId();
            if(groupId != null){
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
                ChatRoom chatRoom = new ChatRoom(mBaseGroupInfo.getId(), mBaseGroupInfo.getName(), MessageParameters.Type.group);
                intent.putExtra("ChatRoom", chatRoom);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bitmap cache and ends its tasks, then unregisters listener and nulls mRequest
        // so later callbacks return early.
        if (mBitmap != null) {
            mBitmap.clearMemoryCache();
            mBitmap.exitTasksEarly(true);
            mBitmap = null;
        }
        if (mRequest != null) {
            mRequest.removeListener(listener);
            mRequest = null;
        }
    }

}
