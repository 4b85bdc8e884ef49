/*
 * Shows one event's log posts in a pull-to-refresh list. It reads group_id, event_id and
 * is_show_button from the intent. Rows come from the shared ActivityLogic instance: refresh and
 * load-more ask it for logs, and it answers through onMessageReceive with IDs 48, 49 and 50.
 * EventLogPushMsg sends ID 1 to update the new-message banner. Tapping the banner clears the
 * unread counts and opens ShareNewMessageActivity. The add button opens CarGroupRecruitAty.
 * onDestroy unregisters both listeners and clears the shared logs.
 */
package com.renvenix.golo3.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.business.push.EventLogPushMsg;
import com.renvenix.golo3.cargroup.activity.CarGroupRecruitAty;
import com.renvenix.golo3.cargroup.activity.ShareNewMessageActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.event.adapter.EventLogsAdapter;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.List;

/**
 * 活动日志
 */
public class EventLogsActivity extends BaseActivity implements PropertyListener, KJRefreshListener {
    private KJListView kjListView;
    private EventLogsAdapter adapter;
    private ActivityLogic activityLogic;
    private TextView newMsgTextView;
    private VoicePlayImpl voicePlayImpl;
    private EventLogPushMsg eventLogPushMsg;
    /**
     * Intent key; when true, the title bar gets the add icon that rightClick handles as index 0.
     */
    public static final String EXTRAS_IS_SHOW_BUTTON = "is_show_button";
    private String group_id;
    private String event_id;
    /**
     * Format string with a count placeholder. It is loaded before the first showMsgCount call,
     * which formats it.
     */
    private String countMsg;
    private boolean isShowButton = false;
    public static final String EXTRAS_EVENT_ID = "event_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        group_id = getIntent().getStringExtra("group_id");
        event_id = getIntent().getStringExtra("event_id");
        isShowButton = getIntent().getBooleanExtra(EXTRAS_IS_SHOW_BUTTON, false);

        // Both branches use the same title and layout; only the right-icon array differs, and it
        // is empty when the button is hidden.
        if (isShowButton) {
            /*展示右动键*/
            initView(R.string.event_log, R.layout.group_record_list,
                    new int[]{com.renvenix.golo3.map.R.drawable.titlebar_add_icon});
        } else {
            /*不显示右动键*/
            initView(R.string.event_log, R.layout.group_record_list, new int[0]);
        }

        kjListView = (KJListView) findViewById(R.id.friends_kj_listview);
        kjListView.setPullLoadEnable(true);
        kjListView.setOnRefreshListener(this);
        newMsgTextView = (TextView) findViewById(R.id.new_msg_text);
        newMsgTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the group/event unread count and then the per-post counts, so the
                // banner's counts are reset before the new-message screen opens.
                Singlton.getInstance(CarGroupUnReadMsg.class).clearMsgCount4GidEventLogs(
                        group_id, event_id);
                // The post ids are read before their counts are cleared and passed on as
                // "post_id", with event_type 1.
                String postIds = eventLogPushMsg.getPostIds(event_id);
                eventLogPushMsg.clearEventLogMsgCount4PostIds(postIds);
                Intent intent = new Intent(EventLogsActivity.this, ShareNewMessageActivity.class);
                intent.putExtra("post_id", postIds);
                intent.putExtra("ring", "24");
                intent.putExtra("event_type", 1);
                startActivity(intent);
            }
        });

        // Must be assigned before showMsgCount on the next lines, which reads it. The banner click
        // also uses this field.
        eventLogPushMsg = Singlton.getInstance(EventLogPushMsg.class);
        eventLogPushMsg.addListener(this, 1);
        countMsg = getString(R.string.receive_count_new_msg);
        showMsgCount();
    }

    private void initData() {
        // Only the first call fetches the shared logic and clears logs left over from an earlier
        // screen.
        if (activityLogic == null) {
            activityLogic = ActivityLogic.getInstance(this);
            activityLogic.clearEventLogs();
        }

        // 添加监听
        activityLogic.addListener(this, new int[]{50, 48, 49});

        List<CarGroupShareEntity> eventLogsList = activityLogic.eventLogsList;

        // A null or empty list shows the spinner and requests a refresh; otherwise the cached list
        // is shown at once.
        if (eventLogsList == null || eventLogsList.isEmpty()) {
            // 设置加载圈可见
            setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
            onRefresh();
        } else {
            setAdapeter(eventLogsList);
        }
    }

    /**
     * showMsgCount 是否展示新消息
     */
    private void showMsgCount() {
        // Counts are kept per event_id. For example, a count of 3 shows the banner with countMsg
        // formatted with 3, and 0 hides it.
        int count = eventLogPushMsg.getMsgCount4PostId(event_id);
        if (count > 0) {
            newMsgTextView.setVisibility(View.VISIBLE);
            newMsgTextView.setText(String.format(countMsg, count));
        } else {
            newMsgTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 创建或刷新列表适配器
     */
    private void setAdapeter(List<CarGroupShareEntity> carGroupShareEntities) {
        // The first call builds the adapter and the voice player; later calls only swap data.
        // voicePlayImpl therefore stays null until the first list arrives, which is why onPause
        // and onDestroy check it.
        if (adapter == null) {
            adapter = new EventLogsAdapter(this, carGroupShareEntities);
            kjListView.setAdapter(adapter);
            voicePlayImpl = new VoicePlayImpl();
            adapter.setVoicePlayListener(voicePlayImpl);
        } else {
            adapter.setData(carGroupShareEntities);
        }
    }

    @Override
    protected void rightClick(int index) {
        if (index == 0) {
            // 切换到添加日志界面
            Intent intent = new Intent(this, CarGroupRecruitAty.class);
            intent.putExtra("event_id", event_id);
            intent.putExtra("type", 3);
            startActivity(intent);
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        if (sender instanceof ActivityLogic) {
            switch (eventID) {
                // IDs 48 and 49 only rebind the current list, while 50 also ends the spinner and
                // the pull animation and then picks the empty view or the list.
                case 48:
                case 49:
                    setAdapeter(activityLogic.eventLogsList);
                    break;
                case 50:
                    setLoadViewVisibleOrGone(false, com.renvenix.golo3.map.R.string.string_loading);
                    kjListView.stopRefreshData();

                    List<CarGroupShareEntity> eventLogsList = activityLogic.eventLogsList;

                    if (eventLogsList == null || eventLogsList.isEmpty()) {
                        kjListView.setVisibility(View.GONE);
                        // Tapping the no-data view hides it, shows the spinner and asks for the
                        // first page again.
                        showNodataView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goneNoDataView();
                                setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
                                onRefresh();
                            }
                        }, R.string.load_data_null, R.string.cargroup_infomation_click_refresh);
                    } else {
                        goneNoDataView();
                        kjListView.setVisibility(View.VISIBLE);
                        setAdapeter(eventLogsList);
                    }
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
    public void onRefresh() {
        // The second argument is true for a fresh first page and false for the next page; the
        // third is false in both calls.
        activityLogic.getEventLogsList(event_id, true, false);
    }

    @Override
    public void onLoadMore() {
        activityLogic.getEventLogsList(event_id, false, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (voicePlayImpl != null) {
            voicePlayImpl.stopPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voicePlayImpl != null) {
            voicePlayImpl.onDestory();
        }

        if (adapter != null) {
            adapter.onAdapterDestroy();
        }

        if (eventLogPushMsg != null) {
            eventLogPushMsg.removeListener(this);
        }

        if (activityLogic != null) {
            activityLogic.removeListener(this);
            // Clearing on exit means the next screen finds an empty list and takes the loading
            // path.
            activityLogic.clearEventLogs();
        }
    }
}
