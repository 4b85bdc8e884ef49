/*
 * Shows the consultation message history as a paged list, 10 per page. onCreate starts at page 1.
 * Pull-down refresh asks for page 1 again and load-more asks for the next page, both through
 * requestData. Its single callback reads the shared pageIndex and isRefresh fields to decide
 * whether to replace the rows, extend them or report an empty result.
 */
package com.renvenix.technician.golo3.activity.problemcar;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.report.model.ReportProblemMessageResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.activity.problemcar.adapter.TechProblemHistoryMessageAdapter;
import com.renvenix.technician.golo3.business.problemcar.ProblemVehicleInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 专家疑难车问题：历史消息，分页加载。
 */
public class TechnicianProblemCarHistoryMessageActivity extends BaseActivity implements KJRefreshListener {

    private static final int PAGE_SIZE = 10;
    /**
     * The page last requested; load-more raises it before asking, and a failed or empty answer
     * lowers it back.
     */
    private int pageIndex = 1;
    /**
     * Set by a refresh and cleared only when its first good page arrives, so the old rows stay
     * visible until then.
     */
    private boolean isRefresh = false;
    private KJListView kjListView;
    private TechProblemHistoryMessageAdapter adapter;
    private ProblemVehicleInterface problemInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.technician_problemcar_history_message, R.layout.busi_publish_ser_mine_layout, new int[0]);
        kjListView = (KJListView) findViewById(R.id.publish_ser_list);
        kjListView.setPullLoadEnable(true);
        kjListView.setOnRefreshListener(this);
        adapter = new TechProblemHistoryMessageAdapter(this);
        kjListView.setAdapter(adapter);
        problemInterface = new ProblemVehicleInterface(context);
        setLoadViewVisibleOrGone(true, R.string.string_loading);
        requestData(pageIndex);
    }

    private void requestData(final int index) {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("index", "" + index);
        requestParams.put("size", "" + PAGE_SIZE);
        problemInterface.getProblemVehicleMessage(requestParams,
                new HttpResponseEntityCallBack<ArrayList<ReportProblemMessageResult>>() {
                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg,
                            ArrayList<ReportProblemMessageResult> result) {
                        // A response that arrives after the activity began finishing is dropped
                        // without touching the views.
                        if (isFinishing())
                            return;
                        // Stopped before any branch, so the pull header or footer ends on every
                        // outcome.
                        kjListView.stopRefreshData();
                        setLoadViewVisibleOrGone(false);
                        // Rolls back a failed load-more so the next one asks for the same page: if
                        // page 3 comes back empty, pageIndex is set to 2 and the next load-more
                        // asks for 3 again. The pageIndex == index check keeps a late answer from
                        // undoing a refresh that has already reset pageIndex to 1.
                        if (!(stateCode == 4 && result != null && result.size() > 0) && index > 1
                                && pageIndex == index) {
                            pageIndex = index - 1;
                        }
                        // Only state code 4 with a non-empty list counts as data.
                        if (stateCode == 4 && result != null && result.size() > 0) {
                            if (isRefresh) {
                                adapter.clearData();
                                isRefresh = false;
                            }
                            adapter.setData(result);
                        } else if (adapter.isHasData()) {
                            Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                        } else {
                            showNodataView(TechnicianProblemCarHistoryMessageActivity.this, R.string.load_data_null,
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
            requestData(pageIndex);
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        isRefresh = true;
        requestData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        isRefresh = false;
        requestData(pageIndex);
    }
}
