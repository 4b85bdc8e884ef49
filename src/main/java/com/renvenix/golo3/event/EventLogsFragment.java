/*
 * Fragment page inside a ViewPager that lists activity records from ActivityLogic's
 * activitiesList, with pull refresh and load more. Data loads only while the page is visible:
 * onCreateView checks the flag stored by setUserVisibleHint, and setUserVisibleHint loads only
 * once the fragment is added. ActivityLogic reports results with IDs 48, 49 and 50, and
 * EventLogPushMsg reports ID 1 to update the new-message banner. Tapping a row opens
 * ActivityDetail for a result, and RESULT_OK triggers a refresh. onDetach unregisters the
 * listeners, clears the list and releases the voice player.
 */
package com.renvenix.golo3.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.business.push.EventLogPushMsg;
import com.renvenix.golo3.cargroup.activity.ShareNewMessageActivity;
import com.renvenix.golo3.event.adapter.EventActivitiesAdapter;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.List;

/**
 * 活动纪录
 */
public class EventLogsFragment extends ViewPagerFragment implements KJRefreshListener, PropertyListener {
    private ActivityLogic activityLogic;
    private EventActivitiesAdapter activitiesAdapter;
    private VoicePlayImpl voicePlayImpl;
    /**
     * Holds the last value passed to setUserVisibleHint. That call can arrive before the view
     * exists, so onCreateView reads this flag to decide whether to load.
     */
    private boolean isVisible;
    private EventLogPushMsg eventLogPushMsg;
    /**
     * 查看活动详情返回的请求码
     */
    public static final int EVENT_LOGS_READ_BACK = 26;

    /**
     * 活动Listview
     */
    private KJListView kJListView;

    /**
     * 新消息
     */
    private TextView newMsgTextView;
    private String countMsg;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            // With no container, no view is built and none of the setup below runs, so no
            // listeners are registered.
            return null;
        }
        View layout = loadView(R.layout.group_record_list, container, getActivity());
        kJListView = (KJListView) layout.findViewById(R.id.friends_kj_listview);
        kJListView.setPullLoadEnable(true);
        kJListView.setOnRefreshListener(this);

        newMsgTextView = (TextView) layout.findViewById(R.id.new_msg_text);

        newMsgTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除新消息
                eventLogPushMsg.clear();
                Intent intent = new Intent(getActivity(), ShareNewMessageActivity.class);
                intent.putExtra("ring", "24");
                intent.putExtra("event_type", 2);
                getActivity().startActivity(intent);
            }
        });
        // The field survives view rebuilds, so the shared list is cleared only when the view is
        // first created.
        if (activityLogic == null) {
            activityLogic = ActivityLogic.getInstance(getActivity());
            activityLogic.clearActivities();
        }

        activityLogic.addListener(this, new int[]{50, 48, 49});

        eventLogPushMsg = Singlton.getInstance(EventLogPushMsg.class);
        eventLogPushMsg.addListener(this, 1);

        countMsg = getString(R.string.receive_count_new_msg);

        //判断当前fragment在viewpager中是否可见
        if (isVisible) {
            // Loads at once only if the page was already visible; otherwise setUserVisibleHint
            // loads it later.
            initData();
            showMsgCount();
        }
        initClick();
        return layout;
    }

    /**
     * initClick 点击事件
     */
    private void initClick() {
        kJListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ActivityDetail.class);
                // The row is read through the list's own adapter. A null item opens nothing.
                CarGroupShareEntity eventInfo = (CarGroupShareEntity) parent.getAdapter().getItem(position);
                if (eventInfo != null) {
                    intent.putExtra("id", eventInfo.getEventId());
                    startActivityForResult(intent, EVENT_LOGS_READ_BACK);
                }
            }
        });
    }

    /**
     * showMsgCount 控制新消息提示
     */
    private void showMsgCount() {
        // Uses the total across all events, unlike a per-event count; any value above 0 shows the
        // banner.
        int count = eventLogPushMsg.getAllCount();
        if (count > 0) {
            newMsgTextView.setVisibility(View.VISIBLE);
            newMsgTextView.setText(String.format(countMsg, count));
        } else {
            newMsgTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // Before the fragment is added, activityLogic and the views may still be null. In that
            // case onCreateView loads instead, using isVisible.
            if (isAdded()) {
                initData();
                showMsgCount();
            }
        } else {
            // Leaving the page stops any voice clip that is playing.
            if (voicePlayImpl != null) {
                voicePlayImpl.stopPlay();
            }
        }
    }

    /**
     * 刷新数据
     * initData
     */
    public void initData() {
        List<CarGroupShareEntity> activitiesList = activityLogic.activitiesList;
        if (activitiesList == null || activitiesList.isEmpty()) {
            // The loading indicator needs an attached fragment, but the refresh request is sent
            // either way.
            if (isAdded()) {
                setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
            }
            onRefresh();
        } else {
            setAdapeter(activitiesList);
        }
    }

    private void setAdapeter(List<CarGroupShareEntity> activitiesList) {
        if (activitiesAdapter == null) {
            activitiesAdapter = new EventActivitiesAdapter(getActivity(), activitiesList);
            kJListView.setAdapter(activitiesAdapter);
            voicePlayImpl = new VoicePlayImpl();
            activitiesAdapter.setVoicePlayListener(voicePlayImpl);
        } else {
            // The adapter outlives a rebuilt view, but a new KJListView starts with no adapter, so
            // it is set again.
            if (kJListView.getAdapter() == null) {
                kJListView.setAdapter(activitiesAdapter);
            }
            activitiesAdapter.setData(activitiesList);
        }
    }

    @Override
    public void onRefresh() {
        activityLogic.getActivitiesList(true);
    }

    @Override
    public void onLoadMore() {
        activityLogic.getActivitiesList(false);
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        if (sender instanceof ActivityLogic) {
            switch (eventID) {
                case 48:
                case 49:
                    setAdapeter(activityLogic.activitiesList);
                    break;
                case 50: {
                    kJListView.stopRefreshData();
                    setLoadingProVisible(false);
                    final List<CarGroupShareEntity> activitiesList = activityLogic.activitiesList;
                    // Once detached, the handler stops here, before getString and the other view
                    // work that need an attached fragment.
                    if (!isAdded()) {
                        break;
                    }
                    if (activitiesList == null || activitiesList.isEmpty()) {
                        //设置无数据可见
                        setLoadingNoDataVisible(getString(R.string.load_data_null));
                        //无数据时监听点击事件
                        setOnClickToListener(new OnClickToListener() {

                            @Override
                            public void onClickRefresh() {
                                //点击刷新
                                initData();
                            }
                        });
                    } else {
                        setAdapeter(activitiesList);
                        // Marks new data as read up to the first row's create_time divided by
                        // 1000; for example, 1500000000000 becomes 1500000000.
                        final CarGroupShareEntity activitiesInfo = activitiesList.get(0);
                        NewDataLogic newDataLogic = Singlton.getInstance(NewDataLogic.class);
                        newDataLogic.setNewDataStateRead4EventLogs(activitiesInfo.getCreate_time()
                                / 1000L);
                    }
                }
                break;
                default:
                    break;
            }
        } else if (sender instanceof EventLogPushMsg) {
            switch (eventID) {
                case 1:
                    showMsgCount();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns change nothing; only RESULT_OK with EVENT_LOGS_READ_BACK
        // triggers a refresh.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case EVENT_LOGS_READ_BACK:
                //刷新数据
                onRefresh();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 注销监听数据监听器
        if (activityLogic != null) {
            activityLogic.removeListener(this);
            // Clearing the shared list lets the next instance start from the loading path instead
            // of stale rows.
            activityLogic.clearActivities();
        }
        if (voicePlayImpl != null) {
            voicePlayImpl.onDestory();
        }
        if (eventLogPushMsg != null) {
            eventLogPushMsg.removeListener(this);
        }
    }
}
