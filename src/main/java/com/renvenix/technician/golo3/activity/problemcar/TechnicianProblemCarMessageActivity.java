/*
 * Shows the newest consultation messages once, without paging. onCreate reads how many to show
 * from the "messgeSize" extra and requests page 1 with that size. The callback builds a fresh
 * adapter sized to what came back, or shows the no-data view, whose click repeats the same
 * request.
 */
package com.renvenix.technician.golo3.activity.problemcar;

import android.os.Bundle;
import android.view.View;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.report.model.ReportProblemMessageResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.technician.golo3.activity.problemcar.adapter.TechProblemMessageAdapter;
import com.renvenix.technician.golo3.business.problemcar.ProblemVehicleInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 专家疑难车问题：新消息。Shows the newest consultation messages, as many as the unread count passed in
 * "messgeSize" (a first page when none is passed).
 */
public class TechnicianProblemCarMessageActivity extends BaseActivity {

    private static final int PAGE_SIZE = 10;
    private KJListView kjListView;
    private ProblemVehicleInterface problemInterface;
    private int messageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getStringExtra gives null when the extra is missing and parseInt then throws, so a
            // missing or non-numeric extra ends up as 0.
            messageSize = Integer.parseInt(getIntent().getStringExtra("messgeSize"));
        } catch (Exception e) {
            messageSize = 0;
        }
        // Zero or a negative value falls back to one page: "3" asks for 3, while "-2", "abc" or no
        // extra asks for 10.
        if (messageSize <= 0)
            messageSize = PAGE_SIZE;
        initView(R.string.technician_problemcar_new_message, R.layout.busi_publish_ser_mine_layout, new int[0]);
        kjListView = (KJListView) findViewById(R.id.publish_ser_list);
        // Both pulls are off, so requestData runs only from onCreate and from the no-data retry.
        kjListView.setPullLoadEnable(false);
        kjListView.setPullRefreshEnable(false);
        problemInterface = new ProblemVehicleInterface(context);
        setLoadViewVisibleOrGone(true, R.string.string_loading);
        requestData();
    }

    private void requestData() {
        Map<String, String> requestParams = new HashMap<String, String>();
        // Always page 1, which holds the newest messageSize entries.
        requestParams.put("index", "1");
        requestParams.put("size", "" + messageSize);
        problemInterface.getProblemVehicleMessage(requestParams,
                new HttpResponseEntityCallBack<ArrayList<ReportProblemMessageResult>>() {
                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg,
                            ArrayList<ReportProblemMessageResult> result) {
                        // Responses that arrive after the activity began finishing are dropped.
                        if (isFinishing())
                            return;
                        setLoadViewVisibleOrGone(false);
                        // Only state code 4 with a non-empty list is shown; for example, asking
                        // for 12 and getting 7 back gives an adapter of 7 rows.
                        if (stateCode == 4 && result != null && result.size() > 0) {
                            // The adapter shows exactly its count of rows, so it never counts more than came back.
                            TechProblemMessageAdapter adapter = new TechProblemMessageAdapter(
                                    TechnicianProblemCarMessageActivity.this, Math.min(messageSize, result.size()));
                            adapter.setData(result);
                            // Each successful answer sets a new adapter, replacing whatever the
                            // list showed before.
                            kjListView.setAdapter(adapter);
                        } else {
                            showNodataView(TechnicianProblemCarMessageActivity.this, R.string.load_data_null,
                                    R.string.cargroup_infomation_click_refresh);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.no_data_click) {
            goneNoDataView();
            setLoadViewVisibleOrGone(true, R.string.string_loading);
            requestData();
        }
    }
}
