/*
 * Shows a paged list of problem vehicles for series_id 4 inside a ViewPager tab, 10 rows per page,
 * from ProblemVehicleInterface into TechProblemListAdapter. The first request is sent from
 * onCreateView if the tab is already visible, or from setUserVisibleHint once the views exist, and
 * isLoaded limits this to one automatic load. Pull-refresh, load-more and the base class's
 * click-to-refresh all go through requestData and share PAGE_INDEX and isRefresh. Each non-empty
 * response stores the first row's created time under the key problem_4 in NewDataLogic. An empty
 * or failed response either shows a toast or shows the base class's empty state with a
 * click-to-refresh prompt.
 */
package com.renvenix.technician.golo3.activity.problemcar.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.activity.problemcar.adapter.TechProblemListAdapter;
import com.renvenix.technician.golo3.business.model.ProblemVehicleMainInfo;
import com.renvenix.technician.golo3.business.problemcar.ProblemVehicleInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 疑难杂症--亚系
 */

public class TechnicianProblemCarAsiaFragment extends ViewPagerFragment implements KJRefreshListener, ViewPagerFragment.OnClickToListener {
    /**
     * 目前该页面的宿主acitivity的实例
     */
    private Activity activity;

    private TextView message_text;

    /**
     * 该页面的数据适配器
     */
    private TechProblemListAdapter adapter;

    /**
     * 分页请求的当前页数
     */
    private int PAGE_INDEX = 1;

    /**
     * 每页请求的数据数量
     */
    private int PAGE_SIZE = 10;

    /**
     * 是否需要刷新
     */
    private boolean isRefresh = false;

    /**
     * 车辆类型
     */
    private int CAR_TYPE = 4;

    /**
     * 请求接口的实例
     */
    private ProblemVehicleInterface problemInterface;

    /**
     * 控制listview展示和刷新的类
     */
    private KJListView kjListView;

    private Button btn_america;

    private Button btn_europe;

    private Button btn_asia;

    private Button btn_china;

    private int count;

    /**
     * Set after the first automatic request, so visibility changes after that send nothing.
     */
    private boolean isLoaded;

    /**
     * The created text of the first row of the last non-empty page, parsed for the new-data read
     * state.
     */
    private String new_time;

    /**
     * Activity.onAttach后回调，用于记录成员变量activity
     *
     * @param activity Activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * 加载该页面的视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = loadView(R.layout.busi_publish_ser_mine_layout, container, activity);
        // Shows the loading state until the first response; the request itself waits until
        // the tab is visible.
        setLoadingProVisible(true, activity.getString(R.string.string_loading));
        // Lets the base class call onClickRefresh on this fragment.
        setOnClickToListener(this);
        initViews(view);
        // Covers a tab that is already visible when its view is made; otherwise the first request
        // waits for setUserVisibleHint.
        if (getUserVisibleHint() && !isLoaded) {
            requestData(PAGE_INDEX, PAGE_SIZE, CAR_TYPE);
            isLoaded = true;
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads once, the first time the tab becomes visible; isLoaded stops a new request on
        // every later swipe back. Waits for initViews to have run, since requestData uses
        // problemInterface and kjListView; onCreateView then sends it.
        if (isVisibleToUser && !isLoaded && kjListView != null) {
            requestData(PAGE_INDEX, PAGE_SIZE, CAR_TYPE);
            isLoaded = true;
        }
    }

    /**
     * 请求数据
     */
    private void requestData(final int index, int size, int cartype) {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("index", "" + index);
        requestParams.put("size", "" + size);
        requestParams.put("series_id", "" + cartype);
        problemInterface.getProblemVehicleListItem(requestParams, new HttpResponseEntityCallBack<ArrayList<ProblemVehicleMainInfo>>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code,
                                   String msg,
                                   ArrayList<ProblemVehicleMainInfo> result) {
                kjListView.stopRefreshData();
                // The loading state shown by onCreateView or onClickRefresh is hidden on every
                // response.
                setLoadingProVisible(false);
                if (stateCode == 4 && null != result && result.size() > 0) {
                    // The key problem_4 pairs with CAR_TYPE 4; the created text is parsed with
                    // Long.parseLong before it is stored.
                    new_time = result.get(0).getCreated();
                    // 改变首页的新数据显示状态
                    Singlton.getInstance(NewDataLogic.class).setNewDataStateReadNoEvent("problem_4", Long.parseLong(new_time));
                    // isRefresh is set only by onRefresh and cleared after any response.
                    if (isRefresh) {
                        adapter.clearData();
                        isRefresh = false;
                    }
                    adapter.setData(result);
                } else {
                    isRefresh = false;
                    // Only a response for the page that PAGE_INDEX still points at is rolled back.
                    // For example, load-more to 3 followed by an empty page 3 gives 2, but if
                    // onRefresh has reset PAGE_INDEX to 1 before that late page 3 arrives, it
                    // stays 1.
                    if (index > 1 && PAGE_INDEX == index) {
                        PAGE_INDEX = index - 1;
                    }
                    // If rows are already shown, only a toast appears; with an empty list the base
                    // class shows load_data_null together with the click-to-refresh text.
                    if (adapter.isHasData()) {
                        Toast.makeText(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    } else {
                        setLoadingProVisible(false, activity.getResources()
                                        .getString(R.string.load_data_null),
                                activity.getResources().getString(
                                        R.string.cargroup_infomation_click_refresh));
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 页面视图的初始化
     *
     * @param view
     */
    private void initViews(View view) {
        kjListView = (KJListView) view.findViewById(R.id.publish_ser_list);
        problemInterface = new ProblemVehicleInterface(activity);
        // 设置支持或禁止加载更多
        kjListView.setPullLoadEnable(true);
        kjListView.setOnRefreshListener(this);
        adapter = new TechProblemListAdapter(activity);
        kjListView.setAdapter(adapter);
    }

    /**
     * 用于刷新数据的方法
     */
    @Override
    public void onRefresh() {
        // Restarts at page 1 and lets the next non-empty response clear the old rows before adding
        // the new ones.
        PAGE_INDEX = 1;
        isRefresh = true;
        requestData(PAGE_INDEX, PAGE_SIZE, CAR_TYPE);
    }

    /**
     * 加载更多的方法
     */
    @Override
    public void onLoadMore() {
        // Advances before the request; the callback's else branch lowers it again when this page
        // is still the current one.
        PAGE_INDEX++;
        requestData(PAGE_INDEX, PAGE_SIZE, CAR_TYPE);
    }

    /**
     * 当点击操作的时候的监听
     */

    @Override
    public void onClickRefresh() {
        // Shows the loading state again and requests page 1; isRefresh is not set, so the adapter
        // is not cleared first.
        setLoadingProVisible(true, activity.getString(R.string.string_loading));
        PAGE_INDEX = 1;
        requestData(PAGE_INDEX, PAGE_SIZE, CAR_TYPE);
    }
}
