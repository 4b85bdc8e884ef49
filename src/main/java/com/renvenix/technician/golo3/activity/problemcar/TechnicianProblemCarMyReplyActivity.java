/*
 * Shows the technician a paged list of problem vehicles they have already replied to, with
 * pull-to-refresh and load-more, plus a tappable banner counting unread report push messages.
 * onCreate registers with the shared ReportPushMsg for event 1, builds the views, shows a loading
 * view and requests page 1. Each response either fills the adapter or, when empty or failed, rolls
 * the page back and shows a toast or an empty view. PAGE_INDEX and isRefresh are shared between
 * onRefresh, onLoadMore and the response callback, and they decide whether rows are replaced or
 * appended. The push listener is removed again in onDestroy.
 */
package com.renvenix.technician.golo3.activity.problemcar;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.business.push.ReportPushMsg;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.activity.problemcar.adapter.TechProblemMyReplyAdapter;
import com.renvenix.technician.golo3.business.model.ProblemVehicleMainInfo;
import com.renvenix.technician.golo3.business.problemcar.ProblemVehicleInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 专家疑难车问题：我的回答
 * 
 */
public class TechnicianProblemCarMyReplyActivity extends BaseActivity implements PropertyListener, KJRefreshListener {

    /** 页码 */
    private int PAGE_INDEX = 1;
    /** 每页数据大小 */
    private int PAGE_SIZE = 10;
    /** 下拉刷新数据 */
    private boolean isRefresh = false;
    /**
     * Its refresh gestures call onRefresh and onLoadMore, and every response calls stopRefreshData
     * on it.
     */
    private KJListView kjListView;
    private TechProblemMyReplyAdapter adapter;
    /** 通知列表 */
    private ReportPushMsg reportPushMsg;
    /** 未读消息数 */
    private TextView message_text;
    /**
     * Created in initView, so initView must run before the first requestData.
     */
    private ProblemVehicleInterface problemInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        reportPushMsg = Singlton.getInstance(ReportPushMsg.class);
        // Event id 1 is the only one onMessageReceive handles; onDestroy removes this listener
        // again.
        reportPushMsg.addListener(this, 1);

        // Order matters: initView creates kjListView, the adapter and problemInterface, which
        // requestData and its callback use. The loading view shown next is hidden inside the
        // callback.
        initView();
        setLoadViewVisibleOrGone(true, R.string.string_loading);
        requestData(PAGE_INDEX, PAGE_SIZE);
    }

    /** 初始化界面 */
    private void initView() {
        initView(com.renvenix.golo.mobilediag.R.string.consult_i_reply,
                com.renvenix.golo.mobilediag.R.layout.busi_publish_ser_mine_layout, new int[0]);
        kjListView = (KJListView) findViewById(com.renvenix.golo.mobilediag.R.id.publish_ser_list);
        problemInterface = new ProblemVehicleInterface(context);

        kjListView.setPullLoadEnable(true);
        kjListView.setOnRefreshListener(this);
        adapter = new TechProblemMyReplyAdapter(this);
        kjListView.setAdapter(adapter);

        // With attachToRoot true, inflate adds the banner layout to frameLayout and returns
        // frameLayout itself, so the lookups below search inside it.
        View tipsView = inflater.inflate(com.renvenix.golo.mobilediag.R.layout.message_count_tips_layout, frameLayout,
                true);
        tipsView.findViewById(com.renvenix.golo.mobilediag.R.id.apply_text).setVisibility(View.GONE);
        message_text = (TextView) tipsView.findViewById(com.renvenix.golo.mobilediag.R.id.message_text);
        message_text.setOnClickListener(this);
        // Same display rule as onMessageReceive: the count is formatted into the message and also
        // passed as the third argument, and the banner stays hidden at zero.
        int count = reportPushMsg.getAllCount();
        if (count > 0) {
            message_text.setText(Utils.getColorSpannBuilder(
                    resources.getColor(com.renvenix.golo3.business.R.color.white),
                    String.format(getString(com.renvenix.golo.mobilediag.R.string.you_have_share_new_message), count),
                    count + ""));
            message_text.setVisibility(View.VISIBLE);
        } else {
            message_text.setVisibility(View.GONE);
        }
    }

    /**
     * 请求我回答的疑难车数据
     * 
     * @param index
     *            页码
     * @param size
     *            页大小
     */
    private void requestData(final int index, int size) {
        // The page number and size travel as strings. index is final so the callback can compare
        // it with the current PAGE_INDEX.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("index", "" + index);
        requestParams.put("size", "" + size);
        // 等待回答/我的回答
        requestParams.put("is_reply", "1");
        problemInterface.getProblemVehicleListItem(requestParams,
                new HttpResponseEntityCallBack<ArrayList<ProblemVehicleMainInfo>>() {

                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg,
                            ArrayList<ProblemVehicleMainInfo> result) {
                        // Called before either branch, so the refresh or load-more indicator stops
                        // on success and on failure.
                        kjListView.stopRefreshData();
                        // Only stateCode 4 with a non-empty list counts as data. A null or empty
                        // list goes to the else branch like an error.
                        if (stateCode == 4 && result != null && result.size() > 0) {
                            try {
                                // The first item's created value is read as a long timestamp. If
                                // it is not older than the stored problem time, it is saved
                                // through setNewDataStateRead4Problem. A non-numeric value throws,
                                // and the catch stores 0L.
                                String created = result.get(0).getCreated();
                                if (!StringUtils.isEmpty(created)) {
                                    long created_time = Long.parseLong(created);
                                    if (created_time >= Singlton.getInstance(NewDataLogic.class).getProblemTime()) {
                                        Singlton.getInstance(NewDataLogic.class).setNewDataStateRead4Problem(
                                                created_time);
                                    }
                                }
                            } catch (Exception e) {
                                Singlton.getInstance(NewDataLogic.class).setNewDataStateRead4Problem(0L);
                            }
                            setLoadViewVisibleOrGone(false);
                            // Rows are cleared only for a pull-to-refresh response; load-more
                            // responses append to what is already shown.
                            if (isRefresh) {
                                adapter.clearData();
                                isRefresh = false;
                            }
                            adapter.setData(result);
                        } else {
                            // Rolls back a load-more that came back empty. Example: PAGE_INDEX
                            // went 2 to 3, page 3 is empty, so PAGE_INDEX returns to 2 and the
                            // next load-more asks for 3 again. If a refresh reset PAGE_INDEX to 1
                            // in the meantime, 1 differs from 3 and the reset is kept.
                            if (index > 1 && PAGE_INDEX == index) {
                                PAGE_INDEX = index - 1;
                            }
                            // With rows already shown, an empty page only means no more data; with
                            // none, the empty view offers a tap to reload.
                            if (adapter.isHasData()) {
                                Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.no_more_data,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                setLoadViewVisibleOrGone(false);
                                showNodataView(TechnicianProblemCarMyReplyActivity.this,
                                        com.renvenix.golo.mobilediag.R.string.load_data_null,
                                        com.renvenix.golo.mobilediag.R.string.cargroup_infomation_click_refresh);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // 空白状态点击刷新按钮
            case R.id.no_data_click:
                goneNoDataView();
                // Retries with the current PAGE_INDEX, which is still 1 after an empty first load.
                requestData(PAGE_INDEX, PAGE_SIZE);
                break;
            case com.renvenix.golo.mobilediag.R.id.message_text:
                // All pending push messages are cleared before the message screen opens, so later
                // counts start again from zero.
                reportPushMsg.clear();
                message_text.setVisibility(View.GONE);
                showActivity(this, TechnicianProblemCarMessageActivity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reportPushMsg != null) {
            reportPushMsg.removeListener(this);
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        // Only event 1 from ReportPushMsg is handled, the id registered in onCreate.
        if (sender instanceof ReportPushMsg) {
            switch (eventID) {
                // 收到报告推送消息
                case 1:
                    int count = reportPushMsg.getAllCount();
                    if (count > 0) {
                        message_text.setText(Utils.getColorSpannBuilder(
                                resources.getColor(com.renvenix.golo3.business.R.color.white),
                                String.format(
                                        getString(com.renvenix.golo.mobilediag.R.string.you_have_share_new_message),
                                        count), count + ""));
                        message_text.setVisibility(View.VISIBLE);
                    } else {
                        message_text.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1 and sets isRefresh so the callback clears the old rows before adding
        // the new ones.
        PAGE_INDEX = 1;
        isRefresh = true;
        requestData(PAGE_INDEX, PAGE_SIZE);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request. The callback steps it back if that page turns
        // out to be empty.
        PAGE_INDEX++;
        isRefresh = false;
        requestData(PAGE_INDEX, PAGE_SIZE);
    }
}
