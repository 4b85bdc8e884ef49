/*
 * Shows a paged list of cases for the logged-in user, requested with my_case set to "1" and
 * without any brand filter or read-marker handling. onCreateView inflates the layout, initViews
 * creates the request interface and adapter, and page 1 is requested. Pull-to-refresh, load-more,
 * onClickRefresh, the error-text click and onResume all feed into requestData, using PAGE_INDEX
 * and isRefresh as shared state. The response callback either replaces or fills the adapter data,
 * or undoes a page advance and shows a toast or the empty view.
 */
package com.renvenix.technician.golo3.cases.fragment;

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
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.business.cases.MaintenanceCaseInterface;
import com.renvenix.technician.golo3.business.cases.model.MaintenanceCaseInfo;
import com.renvenix.technician.golo3.cases.adapter.TechnicianCaseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName TechnicianCaseMineFragment
 * @Description 我的案例列表
 */
public class TechnicianCaseMineFragment extends ViewPagerFragment implements
        KJRefreshListener, ViewPagerFragment.OnClickToListener {


    /**
     * 列表
     */
    private KJListView kjListView;
    /**
     * 当前页
     */
    private int PAGE_INDEX = 1;
    /**
     * Saved in onAttach and used for the request interface, the adapter, resource strings and
     * toasts.
     */
    private Activity activity;

    /**
     * Created in initViews rather than onAttach, so requestData only works after initViews has
     * run.
     */
    private MaintenanceCaseInterface caseInterface;

    private TechnicianCaseListAdapter adapter;

    private TextView message_text;

    private int count;

    private FrameLayout frameLayout;

    private View tipsView;

    private int PAGE_SIZE = 10;

    /**
     * Set by onRefresh and cleared by onLoadMore or by the next successful non-empty response.
     */
    private boolean isRefresh = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = loadView(R.layout.technician_case_list_layout, container,
                activity);
        setLoadingProVisible(true,
                activity.getString(com.renvenix.golo3.map.R.string.string_loading));
        setOnClickToListener(this);
        // Must precede the requestData call below, since it creates caseInterface, kjListView and
        // adapter.
        initViews(view);
        // 请求数据
        requestData(PAGE_INDEX,PAGE_SIZE);
        return view;
    }

    /**
     * 初始化列表控件
     *
     * @param view 根视图
     */
    private void initViews(View view) {
        kjListView = (KJListView) view.findViewById(R.id.publish_ser_list);
        caseInterface = new MaintenanceCaseInterface(activity);
        kjListView.setPullLoadEnable(true);
        kjListView.setOnRefreshListener(this);
        adapter = new TechnicianCaseListAdapter(activity);
        kjListView.setAdapter(adapter);
    }

    /**
     * @param index     页码
     * @param page_size 每页条数
     */
    private void requestData(final int index,int page_size) {
        Map<String, String> requestParams = new HashMap<String, String>();

        requestParams.put("p", "" + index);
        requestParams.put("page_size", "" + page_size);
        requestParams.put("user_id", Singlton.getInstance(UserInfoManager.class)
                .getUserId());
        // Sent on every request; it is the only parameter that differs from the all-cases list
        // besides the brand filter.
        requestParams.put("my_case", "1");

        caseInterface.getCaseListItem(requestParams,
                new HttpResponseEntityCallBack<ArrayList<MaintenanceCaseInfo>>() {
                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code,
                                           String msg,
                                           ArrayList<MaintenanceCaseInfo> result) {
                        // Runs for every response, so the refresh header and loading view are
                        // always dismissed.
                        kjListView.stopRefreshData();
                        setLoadingProVisible(false);
                        // Success requires state code 4 and at least one item. A null or empty
                        // list goes to the else branch even when the state code is 4.
                        if (stateCode == 4&&result!=null&&result.size()>0) {
                            // Page 1 or a pending refresh replaces the list. isRefresh is cleared
                            // on this path or by a load-more.
                            if (index == 1) {
                                adapter.clearData();
                            }
                            if (isRefresh) {
                                adapter.clearData();
                                isRefresh = false;
                            }
                            setLoadingProVisible(false);
                            adapter.setData(result);

                        } else {
                            // An empty page 1 empties the list and shows the click-to-refresh
                            // empty view.
                            if (index == 1) {
                                // An empty or failed page 1 drops any previous rows and shows the
                                // empty view, whose text errorMessClick later matches to retry.
                                adapter.clearData();
                                setLoadingProVisible(
                                        false,
                                        activity.getResources()
                                                .getString(
                                                        R.string.load_data_null),
                                        activity.getResources()
                                                .getString(
                                                        R.string.cargroup_infomation_click_refresh));
                            } else {
                                // Undoes the load-more advance only when PAGE_INDEX still equals
                                // the requested page. For example, PAGE_INDEX 4 with an empty page
                                // 4 becomes 3, so the next load-more asks for page 4 again.
                                if (PAGE_INDEX == index) {
                                    PAGE_INDEX = index - 1;
                                }

                                // When earlier rows are still visible, the user sees a toast;
                                // otherwise the empty view with a click-to-refresh prompt is
                                // shown.
                                if (adapter.isHasData()) {
                                    if (PAGE_INDEX == index) {
                                        PAGE_INDEX = index - 1;
                                    }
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
                    }
                });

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
        // Cleared so a pending refresh flag cannot wipe the rows when this appended page returns.
        isRefresh = false;
        requestData(PAGE_INDEX,PAGE_SIZE);
    }

    /**
     * 重写此方法
     *
     * @param tvw 错误状态提示TextView
     * @Title: errorMessClick
     */
    @Override
    protected void errorMessClick(TextView tvw) {
        // The base handling runs first, then a retry is added for the empty-view text.
        super.errorMessClick(tvw);
        String txt = tvw.getText().toString();
        // Only the click-to-refresh prompt triggers a retry; any other error text is left to the
        // base class.
        if (getString(R.string.cargroup_infomation_click_refresh).equals(txt)) {
            // 刷新
            setLoadingProVisible(true,
                    activity.getResources().getString(com.renvenix.golo3.map.R.string.string_loading));
            // Retries with the current PAGE_INDEX. After an empty page 1 that is still 1, so the
            // whole list is requested again.
            requestData(PAGE_INDEX,PAGE_SIZE);
        }

    }

    /**
     * 刷新
     */
    @Override
    public void onClickRefresh() {
        setLoadingProVisible(true,
                activity.getString(com.renvenix.golo3.map.R.string.string_loading));
        PAGE_INDEX = 1;
        // Unlike onRefresh, isRefresh is not set; the page-1 index check in the callback still
        // clears old rows.
        requestData(PAGE_INDEX,PAGE_SIZE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume. Together with onCreateView, the first display sends two
        // page-1 requests.
        onRefresh();
    }
}
