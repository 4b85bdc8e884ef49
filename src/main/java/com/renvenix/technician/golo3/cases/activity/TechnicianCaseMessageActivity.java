/*
 * Shows the new case messages for the logged-in user, fetched through
 * MaintenanceCaseInterface.getCaseUnNewMsg, with a banner that tracks the pending CasePushMsg
 * count. Tapping the banner clears the pending pushes and reloads the list. onRefresh sets
 * isRefresh so that the next response empties the adapter first, and it installs a new adapter
 * built from count. Listening to CasePushMsg event 1 keeps the banner current until onDestroy
 * unregisters.
 */
package com.renvenix.technician.golo3.cases.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.CasePushMsg;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.business.cases.MaintenanceCaseInterface;
import com.renvenix.technician.golo3.business.cases.model.MaintenanceCaseInfo;
import com.renvenix.technician.golo3.cases.adapter.TechnicianCaseMessageAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 案例消息
 * */
public class TechnicianCaseMessageActivity extends BaseActivity implements PropertyListener, KJRefreshListener {

    private KJListView kjListView;
    private TechnicianCaseMessageAdapter adapter;

    /**
     * Starts as the messgeSize extra, then is overwritten by the live push count in onCreate and
     * onMessageReceive; each new adapter is built with the value it holds at that moment.
     */
    private int count;
    private TextView message_text;
    private CasePushMsg casePushMsg;
    /**
     * Set before a reload so the response handler empties the adapter before adding fresh data;
     * the handler resets it after use.
     */
    private boolean isRefresh = false;
    private MaintenanceCaseInterface caseInterface;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // initView runs first because it creates kjListView and the adapter that the response
        // callback uses; caseInterface must exist before requestData is called.
        initView();
        caseInterface = new MaintenanceCaseInterface(this);
        casePushMsg = Singlton.getInstance(CasePushMsg.class);
        casePushMsg.addListener(this, 1);
        setLoadViewVisibleOrGone(true, R.string.string_loading);
        requestData();

        View view = inflater.inflate(com.renvenix.golo.mobilediag.R.layout.message_count_tips_layout, frameLayout, true);
        view.findViewById(com.renvenix.golo.mobilediag.R.id.apply_text).setVisibility(View.GONE);
        message_text = (TextView) view.findViewById(com.renvenix.golo.mobilediag.R.id.message_text);
        message_text.setOnClickListener(this);
        // Example: launched with messgeSize "3" while no pushes are pending, count becomes 3 in
        // initView and then 0 here, so the banner stays hidden.
        count = casePushMsg.getAllCount();
        if (count > 0) {
            message_text.setText(Utils.getColorSpannBuilder(resources.getColor(com.renvenix.golo3.business.R.color.white), String.format(getString(com.renvenix.golo.mobilediag.R.string.you_have_share_new_message), count), "" + count));
            message_text.setVisibility(View.VISIBLE);
        } else {
            message_text.setVisibility(View.GONE);
        }
    }

    private void initView() {
        initView(com.renvenix.golo.mobilediag.R.string.chat_message, com.renvenix.golo.mobilediag.R.layout.busi_publish_ser_mine_layout, new int[0]);
        // Requires the messgeSize extra to be a decimal string; a missing or non-numeric value
        // throws NumberFormatException here.
        count = Integer.parseInt(getIntent().getStringExtra("messgeSize"));
        kjListView = (KJListView) findViewById(com.renvenix.golo.mobilediag.R.id.publish_ser_list);
        // Pull gestures are disabled, so reloads come only from the banner or the retry view.
        kjListView.setPullLoadEnable(false);
        kjListView.setPullRefreshEnable(false);
        kjListView.setOnRefreshListener(this);
        adapter = new TechnicianCaseMessageAdapter(this, count);
        kjListView.setAdapter(adapter);
    }

    /**
     * 查询数据
     * */
    private void requestData() {
        setLoadViewVisibleOrGone(true, R.string.string_loading);
        Map<String, String> params = new HashMap<String, String>();
        // The query is limited to the logged-in user's id from UserInfoManager.
        params.put("user_id", Singlton.getInstance(UserInfoManager.class).getUserId());
        caseInterface.getCaseUnNewMsg(params, new HttpResponseEntityCallBack<List<MaintenanceCaseInfo>>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, List<MaintenanceCaseInfo> result) {
                // Clearing happens inside the callback, after the response arrives, so the old
                // rows stay visible while the request is in flight.
                if (isRefresh) {
                    adapter.clearData();
                    isRefresh = false;
                }
                kjListView.stopRefreshData();
                setLoadViewVisibleOrGone(false);
                // Only state code 4 with a non-empty list fills the adapter; an empty list and
                // every other state show the same load_data_null toast.
                if (stateCode == 4) {
                    if (result != null && result.size() > 0) {
                        adapter.setData(result);
                    } else {
                        Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.load_data_null, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.load_data_null, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Retry view: hides itself and repeats the request without setting isRefresh.
            case R.id.no_data_click://加载失败，点击重新加载
                goneNoDataView();
                requestData();
                break;
            case com.renvenix.golo.mobilediag.R.id.message_text:
                casePushMsg.clear();
                message_text.setVisibility(View.GONE);
                isRefresh = true;
                goneNoDataView();
                onRefresh();
                break;
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        if (sender instanceof CasePushMsg) {
            switch (eventID) {
                case 1:
                    count = casePushMsg.getAllCount();
                    if (count > 0) {
                        message_text.setText(Utils.getColorSpannBuilder(resources.getColor(com.renvenix.golo3.business.R.color.white), String.format(getString(com.renvenix.golo.mobilediag.R.string.you_have_share_new_message), count), "" + count));
                        message_text.setVisibility(View.VISIBLE);
                    } else {
                        message_text.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered here so that later push events no longer reach this activity.
        if (casePushMsg != null) {
            casePushMsg.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        requestData();
        // The new adapter replaces the old one right after the request is sent; the response later
        // writes into this new instance because the callback reads the adapter field when it runs.
        adapter = new TechnicianCaseMessageAdapter(this, count);
        kjListView.setAdapter(adapter);
    }

    @Override
    public void onLoadMore() {
    }
}
