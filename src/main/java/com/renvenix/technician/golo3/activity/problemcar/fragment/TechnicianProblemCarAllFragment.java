/*
 * Shows a paged list of problem vehicles for one of four vehicle series, picked with four buttons.
 * Rows come 10 at a time from ProblemVehicleInterface and go into TechProblemListAdapter, which
 * KJListView shows with pull-refresh and load-more. onAttach must store activity before
 * onCreateView runs. initViews must run before any request, because it creates problemInterface,
 * kjListView and the adapter. PAGE_INDEX, CAR_TYPE, isRefresh and requestSeq are shared by the
 * button, refresh and load-more paths and by the response callback. The first row of each
 * non-empty page updates the problem read time in NewDataLogic.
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
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.business.push.ReportPushMsg;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.activity.problemcar.adapter.TechProblemListAdapter;
import com.renvenix.technician.golo3.business.model.ProblemVehicleMainInfo;
import com.renvenix.technician.golo3.business.problemcar.ProblemVehicleInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 疑难杂症--全部
 */
public class TechnicianProblemCarAllFragment extends BaseFragment implements KJRefreshListener, PropertyListener, View.OnClickListener {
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
    private int CAR_TYPE = 1;

    /**
     * 请求接口的实例
     */
    private ProblemVehicleInterface problemInterface;

    /**
     * 控制listview展示和刷新的类
     */
    private KJListView kjListView;

    /**
     * Push-message singleton that this fragment joins in onCreateView and leaves in onDestroy.
     */
    private ReportPushMsg reportPushMsg;

    /**
     * Series buttons that initViews binds; setScrollWorkspace highlights one of them by slot:
     * china 0, asia 1, america 2, europe 3.
     */
    private Button btn_america;
    private Button btn_europe;
    private Button btn_asia;
    private Button btn_china;

    private int count;

    /**
     * 最近一次请求的序号，用于忽略过期的响应
     */
    private int requestSeq = 0;

    /**
     * Activity.onAttach后回调，用于记录成员变量activity
     *
     * @param activity Activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for inflation, the adapter, the request interface and toasts, all of which run
        // after onAttach.
        this.activity = activity;
    }

    /**
     * 加载该页面的视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The listener is added with argument 1 each time the view is created; onDestroy removes
        // it.
        reportPushMsg = Singlton.getInstance(ReportPushMsg.class);
        reportPushMsg.addListener(this, 1);
        View view = LayoutInflater.from(activity).inflate(R.layout.busi_publish_pcar_all_layout, null);
        // Must come before requestData, which uses the problemInterface and kjListView created
        // here.
        initViews(view);
        // The first load asks for page 1 of CAR_TYPE 1, and setScrollWorkspace(0) highlights the
        // china button, which maps to that series.
        requestData(PAGE_INDEX, PAGE_SIZE, CAR_TYPE);
        setScrollWorkspace(0);
        return view;
    }

    /**
     * 请求数据
     */
    private void requestData(final int index, int size, int cartype) {
        // Every argument is sent as a string; for example index 2, size 10 and series 4 give
        // index=2, size=10, series_id=4.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("index", "" + index);
        requestParams.put("size", "" + size);
        requestParams.put("series_id", "" + cartype);
        // Each call takes a new number, and the callback compares it with requestSeq when the
        // response arrives. For example, tapping asia (seq 2) while the china request (seq 1) is
        // still pending makes the china response drop out, so it cannot fill the asia list.
        final int seq = ++requestSeq;
        problemInterface.getProblemVehicleListItem(requestParams, new HttpResponseEntityCallBack<ArrayList<ProblemVehicleMainInfo>>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code,
                                   String msg,
                                   ArrayList<ProblemVehicleMainInfo> result) {
                // A response to an older request is ignored once a newer request has been sent.
                if (seq != requestSeq) {
                    return;
                }
                // Ends the list's refresh or load-more indicator for the response that is kept.
                kjListView.stopRefreshData();
                // Only stateCode 4 with a non-empty list counts as a page of rows; anything else
                // goes to the else branch.
                if (stateCode == 4 && null != result && result.size() > 0) {
                    try {
                        // 时间戳
                        String created = result.get(0).getCreated();
                        // The first row's created text is parsed as a long and stored as read only
                        // if it is not older than the stored problem time. For example, with a
                        // stored time of 1000, created 1200 stores 1200 and created 900 leaves
                        // 1000.
                        if (!StringUtils.isEmpty(created)) {
                            long created_time = Long.parseLong(created);
                            if (created_time >= Singlton.getInstance(NewDataLogic.class).getProblemTime()) {
                                Singlton.getInstance(NewDataLogic.class).setNewDataStateRead4Problem(created_time);
                            }
                        }
                    } catch (Exception e) {
                    	// A created value that does not parse, or any other exception in this
                    	// block, sets the read time to 0.
                    	Singlton.getInstance(NewDataLogic.class).setNewDataStateRead4Problem(0L);
                    }

                    // isRefresh is cleared here or on an empty successful page, so a failed
                    // refresh or tab switch leaves the old rows in place until a later page
                    // replaces them.
                    if (isRefresh) {
                        adapter.clearData();
                        isRefresh = false;
                    }
                    adapter.setData(result);
                } else {
                    // The cleared list is redrawn here with notifyDataSetChanged, because no
                    // setData call follows on this path.
                    if (isRefresh && stateCode == 4) {
                        adapter.clearData();
                        adapter.notifyDataSetChanged();
                        isRefresh = false;
                    }
                    // Undoes the increment from onLoadMore so that the next load-more asks for the
                    // same page again; for example, an empty or failed page 3 sets PAGE_INDEX back
                    // to 2. The PAGE_INDEX == index check leaves the counter alone if a refresh or
                    // button tap has already reset it to 1.
                    if (index > 1 && PAGE_INDEX == index) {
                        PAGE_INDEX = index - 1;
                    }
                    if (adapter.isHasData()) {
                        Toast.makeText(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the addListener call made in onCreateView.
        if (reportPushMsg != null) {
            reportPushMsg.removeListener(this);
        }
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
        btn_america = (Button) view.findViewById(R.id.btn_america);
        btn_europe = (Button) view.findViewById(R.id.btn_europe);
        btn_asia = (Button) view.findViewById(R.id.btn_asia);
        btn_china = (Button) view.findViewById(R.id.btn_china);
        btn_america.setOnClickListener(this);
        btn_europe.setOnClickListener(this);
        btn_asia.setOnClickListener(this);
        btn_china.setOnClickListener(this);
        kjListView = (KJListView) view.findViewById(R.id.publish_ser_list);
        problemInterface = new ProblemVehicleInterface(activity);
        // 设置支持或禁止加载更多
        kjListView.setPullLoadEnable(true);
        // The fragment itself receives onRefresh and onLoadMore from the list.
        kjListView.setOnRefreshListener(this);
        // One adapter per created view; every response callback writes into it.
        adapter = new TechProblemListAdapter(activity);
        kjListView.setAdapter(adapter);
    }

    /**
     * 用于刷新数据的方法
     */
    @Override
    public void onRefresh() {
        // Restarts at page 1 with the current CAR_TYPE; isRefresh makes the kept response clear
        // the old rows before it adds the new page.
        PAGE_INDEX = 1;
        isRefresh = true;
        requestData(PAGE_INDEX, PAGE_SIZE, CAR_TYPE);
    }

    /**
     * 加载更多的方法
     */
    @Override
    public void onLoadMore() {
        // Advances the page before the request; the callback rolls it back if that page comes back
        // empty or fails.
        PAGE_INDEX++;
        requestData(PAGE_INDEX, PAGE_SIZE, CAR_TYPE);
    }

    /**
     * 用于接收推送事件的方法
     *
     * @param sender
     * @param eventID
     * @param args
     */
    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
    }

    /**
     * 当点击操作的时候的监听
     */
    @Override
    public void onClick(View v) {
        // Each button highlights its slot, starts a refresh at page 1 for its series and then
        // stores that series in CAR_TYPE for later refresh and load-more calls. The request takes
        // the series literal, so it does not depend on CAR_TYPE being set first. Mapping: china 1,
        // asia 4, america 3, europe 2.
        int id = v.getId();
        switch (id) {
            case R.id.btn_china:
                setScrollWorkspace(0);
                isRefresh = true;
                PAGE_INDEX = 1;
                requestData(PAGE_INDEX, PAGE_SIZE, 1);
                CAR_TYPE = 1;
                break;
            case R.id.btn_asia:
                setScrollWorkspace(1);
                isRefresh = true;
                PAGE_INDEX = 1;
                requestData(PAGE_INDEX, PAGE_SIZE, 4);
                CAR_TYPE = 4;
                break;
            case R.id.btn_america:
                setScrollWorkspace(2);
                isRefresh = true;
                PAGE_INDEX = 1;
                requestData(PAGE_INDEX, PAGE_SIZE, 3);
                CAR_TYPE = 3;
                break;
            case R.id.btn_europe:
                setScrollWorkspace(3);
                isRefresh = true;
                PAGE_INDEX = 1;
                requestData(PAGE_INDEX, PAGE_SIZE, 2);
                CAR_TYPE = 2;
                break;
        }
    }

    /**
     * Slot 0 is china, 1 asia, 2 america and 3 europe; the chosen button gets selected state with
     * white text on login_top_bg, and the other three get black text on gray_bg_helper. Any other
     * value changes nothing, and the buttons must already be bound by initViews.
     */
    private void setScrollWorkspace(int slidePoint) {
        if (slidePoint == 0) {
            btn_china.setSelected(true);
            btn_europe.setSelected(false);
            btn_asia.setSelected(false);
            btn_america.setSelected(false);
            btn_china.setTextColor(getResources().getColor(R.color.white));
            btn_china.setBackgroundColor(getResources().getColor(R.color.login_top_bg));
            btn_europe.setTextColor(getResources().getColor(R.color.black));
            btn_europe.setBackgroundColor(getResources().getColor(R.color.gray_bg_helper));
            btn_asia.setTextColor(getResources().getColor(R.color.black));
            btn_asia.setBackgroundColor(getResources().getColor(R.color.gray_bg_helper));
            btn_america.setTextColor(getResources().getColor(R.color.black));
            btn_america.setBackgroundColor(getResources().getColor(R.color.gray_bg_helper));
        } else if (slidePoint == 1) {
            btn_europe.setSelected(false);
            btn_asia.setSelected(true);
            btn_america.setSelected(false);
            btn_china.setSelected(false);
            btn_europe.setTextColor(getResources().getColor(R.color.black));
            btn_europe.setBackgroundColor(getResources().getColor(R.color.gray_bg_helper));
            btn_asia.setTextColor(getResources().getColor(R.color.white));
            btn_asia.setBackgroundColor(getResources().getColor(R.color.login_top_bg));
            btn_america.setTextColor(getResources().getColor(R.color.black));
            btn_america.setBackgroundColor(getResources().getColor(R.color.gray_bg_helper));
            btn_china.setTextColor(getResources().getColor(R.color.black));
            btn_china.setBackgroundColor(getResources().getColor(R.color.gray_bg_helper));
        } else if (slidePoint == 2) {
            btn_europe.setSelected(false);
            btn_asia.setSelected(false);
            btn_america.setSelected(true);
            btn_china.setSelected(false);
            btn_europe.setTextColor(getResources().getColor(R.color.black));
            btn_europe.setBackgroundColor(getResources().getColor(R.color.gray_bg_helper));
            btn_asia.setTextColor(getResources().getColor(R.color.black));
            btn_asia.setBackgroundColor(getResources().getColor(R.color.gray_bg_helper));
            btn_america.setTextColor(getResources().getColor(R.color.white));
            btn_america.setBackgroundColor(getResources().getColor(R.color.login_top_bg));
            btn_china.setTextColor(getResources().getColor(R.color.black));
            btn_china.setBackgroundColor(getResources().getColor(R.color.gray_bg_helper));
        } else if (slidePoint == 3) {
            btn_america.setSelected(false);
            btn_asia.setSelected(false);
            btn_china.setSelected(false);
            btn_europe.setSelected(true);
            btn_america.setTextColor(getResources().getColor(R.color.black));
            btn_america.setBackgroundColor(getResources().getColor(R.color.gray_bg_helper));
            btn_asia.setTextColor(getResources().getColor(R.color.black));
            btn_asia.setBackgroundColor(getResources().getColor(R.color.gray_bg_helper));
            btn_china.setTextColor(getResources().getColor(R.color.black));
            btn_china.setBackgroundColor(getResources().getColor(R.color.gray_bg_helper));
            btn_europe.setTextColor(getResources().getColor(R.color.white));
            btn_europe.setBackgroundColor(getResources().getColor(R.color.login_top_bg));
        }
    }
}
