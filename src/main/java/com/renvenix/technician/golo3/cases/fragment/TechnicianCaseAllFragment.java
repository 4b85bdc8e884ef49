/*
 * Shows a paged list of maintenance cases for the logged-in user, optionally filtered by a car
 * brand supplied by the hosting TechnicianCaseListActivity. onAttach registers this fragment as
 * that activity's brand listener, and onCreateView builds the list and requests page 1. onRefresh,
 * onLoadMore, onClickRefresh and setBrandId each adjust PAGE_INDEX and isRefresh before calling
 * requestData. Its callback then clears or fills the adapter, rolls PAGE_INDEX back when a page
 * comes back empty or fails, and moves the "new technician case" read marker held by NewDataLogic.
 * Because onResume also refreshes, the first display sends two page-1 requests.
 */
package com.renvenix.technician.golo3.cases.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.business.cases.MaintenanceCaseInterface;
import com.renvenix.technician.golo3.business.cases.model.MaintenanceCaseInfo;
import com.renvenix.technician.golo3.cases.activity.TechnicianCaseListActivity;
import com.renvenix.technician.golo3.cases.adapter.TechnicianCaseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName TechnicianCaseAllFragment
 * @Description 全部案例列表
 */
public class TechnicianCaseAllFragment extends ViewPagerFragment implements
        KJRefreshListener, ViewPagerFragment.OnClickToListener, TechnicianCaseListActivity.BrandIdListener {


    /**
     * 列表
     */
    private KJListView kjListView;
    /**
     * 当前页
     */
    private int PAGE_INDEX = 1;
    /**
     * Saved in onAttach and used for strings, toasts and the adapter, so it must be set before
     * onCreateView runs.
     */
    private Activity activity;

    /**
     * Created in onAttach, which runs before the first requestData call in onCreateView.
     */
    private MaintenanceCaseInterface caseInterface;

    private TechnicianCaseListAdapter adapter;

    private TextView message_text;

    private int count;

    private int PAGE_SIZE = 10;

    /**
     * Null until setBrandId receives a non-empty value. After that it is only replaced, never
     * cleared, so every later request keeps the filter.
     */
    private String car_brand;

    /**
     * Set by onRefresh and setBrandId, and cleared either by onLoadMore or by the next successful
     * non-empty response.
     */
    private boolean isRefresh = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The next statement casts the host activity to TechnicianCaseListActivity, so attaching
        // this fragment to any other activity throws ClassCastException.
        caseInterface = new MaintenanceCaseInterface(activity);
        ((TechnicianCaseListActivity) getActivity()).setBrandIdLinstener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = loadView(R.layout.technician_case_list_layout, container,
                activity);
        setLoadingProVisible(true,
                activity.getString(com.renvenix.golo3.map.R.string.string_loading));
        setOnClickToListener(this);
        // Must run before requestData, because the response callback uses kjListView and adapter.
        initViews(view);
        // 请求数据
        requestData(PAGE_INDEX,PAGE_SIZE);
        return view;
    }

    /**
     * index is captured as final so the callback knows which page it asked for, even if PAGE_INDEX
     * has moved since. For example, a load-more for page 3 followed by a refresh leaves PAGE_INDEX
     * at 1 while the page-3 response still arrives with index 3.
     */
    private void requestData(final int index,int page_size) {
        Map<String, String> requestParams = new HashMap<String, String>();

        Singlton.getInstance(UserInfoManager.class).getUserId();
        requestParams.put("p", "" + index);
        requestParams.put("page_size", "" + page_size);
        requestParams.put("user_id", Singlton.getInstance(UserInfoManager.class).getUserId());
        if(!StringUtils.isEmpty(car_brand)){
            requestParams.put("brand", car_brand);
        }
        caseInterface.getCaseListItem(requestParams, new HttpResponseEntityCallBack<ArrayList<MaintenanceCaseInfo>>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<MaintenanceCaseInfo> result) {
                // Runs for every response, success or not, so the pull-to-refresh header and
                // loading view never stay up.
                kjListView.stopRefreshData();
                setLoadingProVisible(false);
                if(stateCode == 4 && result!=null && result.size()>0){
                    // 以最新案例的创建时间标记新数据为已读
                    try {
                        // The first item is taken as the newest case. For example, with a stored
                        // marker of 1000, a create_time of "1200" raises it to 1200, while "900"
                        // leaves it unchanged.
                        if (!StringUtils.isEmpty(result.get(0).getCreate_time())) {

                            long created_time = Long.parseLong(result.get(0).getCreate_time());

                            if(created_time>=Singlton.getInstance(NewDataLogic.class).getTechnicianCaseTime()){
                                Singlton.getInstance(NewDataLogic.class).setNewDataStateRead4TechnicianCase(created_time);
                            }
                        }
                    }catch (Exception e){
                        // A create_time that does not parse as a long resets the marker to 0
                        // rather than leaving it stale.
                        Singlton.getInstance(NewDataLogic.class).setNewDataStateRead4TechnicianCase(0L);
                    }

                    // Page 1 and a refresh both replace the list. isRefresh is reset on this path
                    // or by a load-more, so after an empty refresh the next refresh response still
                    // clears the list.
                    if (index == 1) {
                        adapter.clearData();
                    }
                    if (isRefresh) {
                        adapter.clearData();
                        isRefresh = false;
                    }
                    adapter.setData(result);
                }else {
                    // Rolls back only if PAGE_INDEX still points at the requested page. For
                    // example, a load-more moves 2 to 3, page 3 is empty, and PAGE_INDEX returns
                    // to 2 so the next load-more asks for page 3 again.
                    if (index > 1 && PAGE_INDEX == index) {
                        PAGE_INDEX = index - 1;
                    }
                    // A failed or empty response for page 1 also resets the read marker to 0 and
                    // drops the items of the previous query.
                    if (index == 1) {
                        Singlton.getInstance(NewDataLogic.class).setNewDataStateRead4TechnicianCase(0L);
                        adapter.clearData();
                    } else if (PAGE_INDEX == index) {
                        PAGE_INDEX--;
                    }
                    // If earlier pages are still shown, the user only gets a "no more data" toast;
                    // otherwise the empty view with a click-to-refresh prompt appears.
                    if (adapter.isHasData()) {
                        Toast.makeText(activity, R.string.no_more_data,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        setLoadingProVisible(
                                false,
                                activity.getResources()
                                        .getString(
                                                R.string.load_data_null),
                                activity.getResources()
                                        .getString(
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
        // Refreshes every time the fragment resumes, resetting to page 1.
        onRefresh();
    }

    /**
     * 初始化列表控件
     *
     * @param view 根视图
     */
    private void initViews(View view) {
        kjListView = (KJListView) view.findViewById(R.id.publish_ser_list);
        kjListView.setPullLoadEnable(true);
        kjListView.setOnRefreshListener(this);
        adapter = new TechnicianCaseListAdapter(activity);
        kjListView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // 请求数据
        PAGE_INDEX = 1;
        isRefresh = true;
        requestData(PAGE_INDEX,PAGE_SIZE);
    }

    @Override
    public void onLoadMore() {
        // 请求数据
        PAGE_INDEX++;
        // Clearing the flag stops an earlier refresh from wiping the list when this appended page
        // returns.
        isRefresh = false;
        requestData(PAGE_INDEX,PAGE_SIZE);
    }



    /**
     * 刷新
     */
    @Override
    public void onClickRefresh() {
        setLoadingProVisible(true,
                activity.getString(com.renvenix.golo3.map.R.string.string_loading));
        PAGE_INDEX = 1;
        // isRefresh is not set here; the page-1 response still clears the list through its index
        // check.
        requestData(PAGE_INDEX,PAGE_SIZE);
    }

    @Override
    public void setBrandId(String brandId) {
        // Null or empty ids are ignored. A valid id restarts the list from page 1 with the new
        // brand filter.
        if(!StringUtils.isEmpty(brandId)) {
            car_brand = brandId;
            PAGE_INDEX = 1;
            isRefresh = true;
            requestData(PAGE_INDEX, PAGE_SIZE);
        }
    }
}
