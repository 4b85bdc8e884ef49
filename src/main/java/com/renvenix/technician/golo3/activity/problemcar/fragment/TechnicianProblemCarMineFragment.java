/*
 * Lists the problem-vehicle records requested with is_reply set to 1, page by page, with
 * pull-to-refresh. It does not wait for a visibility hint and fetches as soon as onCreateView has
 * built the list, adapter and ProblemVehicleInterface. onRefresh, onLoadMore, onClickRefresh and
 * errorMessClick all go through requestData. Its callback fills TechProblemMyReplyAdapter, or
 * shows a no-more-data toast or an empty-state prompt. PAGE_INDEX is lowered again only when the
 * request for a later page does not return stateCode 4.
 */
package com.renvenix.technician.golo3.activity.problemcar.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.activity.problemcar.adapter.TechProblemMyReplyAdapter;
import com.renvenix.technician.golo3.business.model.ProblemVehicleMainInfo;
import com.renvenix.technician.golo3.business.problemcar.ProblemVehicleInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我回复的车况信息列表
 */
public class TechnicianProblemCarMineFragment extends ViewPagerFragment implements KJRefreshListener, ViewPagerFragment.OnClickToListener {

    private Activity activity;
    private KJListView kjListView;
    private TechProblemMyReplyAdapter adapter;
    private TextView message_text;
    private View tipsView;
    private FrameLayout frameLayout;

    private ProblemVehicleInterface problemInterface;

    private int count;
    /**
     * Last page requested. onLoadMore raises it before the call, and only a response other than
     * stateCode 4 for that same page lowers it.
     */
    private int PAGE_INDEX = 1;
    private int PAGE_SIZE = 10;
    /**
     * While true, the next non-empty response empties the adapter before adding rows. onLoadMore
     * clears it.
     */
    private boolean isRefresh = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = loadView(R.layout.busi_publish_ser_mine_layout, container, activity);
        setLoadingProVisible(true, activity.getString(com.renvenix.golo3.map.R.string.string_loading));
        setOnClickToListener(this);
        initViews(view);
        // No loaded flag guards this call, so each onCreateView requests whatever page PAGE_INDEX
        // currently holds.
        requestData(PAGE_INDEX, PAGE_SIZE);
        return view;
    }

    private void initViews(View view) {

        kjListView = (KJListView) view.findViewById(R.id.publish_ser_list);
        problemInterface = new ProblemVehicleInterface(activity);

        kjListView.setPullLoadEnable(true);
        kjListView.setOnRefreshListener(this);
        adapter = new TechProblemMyReplyAdapter(activity);
        kjListView.setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    private void requestData(final int index, int size) {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("index", "" + index);
        requestParams.put("size", "" + size);
        // is_reply is sent in place of a series_id, so no series filter is applied.
        requestParams.put("is_reply", "1");

        problemInterface.getProblemVehicleListItem(requestParams, new HttpResponseEntityCallBack<ArrayList<ProblemVehicleMainInfo>>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<ProblemVehicleMainInfo> result) {
                // Indicators end before the outcome is checked, so a failed response also clears
                // them.
                kjListView.stopRefreshData();
                setLoadingProVisible(false);
                // A failed response for the current page, for example page 3 after onLoadMore,
                // moves PAGE_INDEX back to 2. A stateCode of 4 with an empty list is not rolled
                // back here.
                if (stateCode != 4 && index > 1 && index == PAGE_INDEX) {
                    PAGE_INDEX--;
                }
                // Only stateCode 4 with at least one item is handled as data.
                if (stateCode == 4 && result != null && result.size() > 0) {

                    // Empties the adapter so the refreshed first page starts from an empty list.
                    if (isRefresh) {
                        adapter.clearData();
                        isRefresh = false;
                    }

                    setLoadingProVisible(false);
                    adapter.setData(result);

                } else if (adapter.isHasData()) {
                    // The adapter already has rows, so an empty or failed page only brings the
                    // toast and the list stays as it was.
                    Toast.makeText(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                }else{
                    // No rows at all: the overlay shows the no-data text and the tap-to-refresh
                    // prompt that errorMessClick looks for.
                    setLoadingProVisible(false, activity.getResources().getString(R.string.load_data_null),
                            activity.getResources().getString(R.string.cargroup_infomation_click_refresh));
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        PAGE_INDEX = 1;
        isRefresh = true;
        requestData(PAGE_INDEX, PAGE_SIZE);
    }

    @Override
    public void onLoadMore() {
        // Drops any pending refresh so the new page is added without emptying the list.
        PAGE_INDEX++;
        isRefresh = false;
        requestData(PAGE_INDEX, PAGE_SIZE);
    }

    @Override
    protected void errorMessClick(TextView tvw) {
        super.errorMessClick(tvw);
        String txt = tvw.getText().toString();
        if (getString(R.string.cargroup_infomation_click_refresh).equals(txt)) {
            setLoadingProVisible(true, activity.getResources().getString(com.renvenix.golo3.map.R.string.string_loading));
            requestData(PAGE_INDEX, PAGE_SIZE);
        }
    }

    @Override
    public void onClickRefresh() {
        // Shows the loading overlay and restarts from page 1.
        setLoadingProVisible(true, activity.getString(com.renvenix.golo3.map.R.string.string_loading));
        PAGE_INDEX = 1;
        requestData(PAGE_INDEX, PAGE_SIZE);
    }

}
