/*
 * Shows a paged list of reports for the selected vehicle, then either opens a tapped report or
 * hands it back to the caller. Startup reads the intent action and the "type" extra and builds the
 * car selector. It then asks ReportLogic for page 1 with 10 items. ReportLogic and the push
 * message object both answer through onMessageReceive with event 1, and refreshListView then
 * merges the fetched items into itemList. Pull-to-refresh replaces the list and load-more appends
 * to it; the isLoadMore flag carries that choice from the request to the callback. A deletion
 * reported by the detail screen is applied to the list on resume.
 */
package com.renvenix.golo3.report.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.business.favorite.ReportLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.ReportPushMsg;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.report.adapter.ReportAdapter;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.CarWindow;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p/>
 * 我的报告 d我的数据
 */
public class MyReportActivity extends BaseActivity implements PropertyListener, AdapterView.OnItemClickListener, CarWindow.ItemCallBack, KJRefreshListener {

    /* 报告列表 */
    private KJListView mLVReport;
    /**
     * Backing list handed to adapterReport; refreshListView and refreshList change it in place and
     * then push it to the adapter again.
     */
    private List<ReportItem> itemList;
    private ReportAdapter adapterReport;

    /* 与业务相关 */
    private ReportLogic reportLogic;

    /* 接收推送的消息 */
    private ReportPushMsg reportPushMsg;

    /**
     * Set when the launch action is "GET_REPORT". In that mode, items of type 2 and 3 are filtered
     * out and a tap returns the item as the activity result instead of opening it.
     */
    private boolean isGetReport = false;

    /**
     * The car popup; its current car supplies carId and serialId, and a request is sent only when
     * at least one of them is non-empty.
     */
    private CarWindow windows;
    private CarCord car;
    private List<CarCord> cordList;
    private String carId = null;
    private String serialId = null;

    /**
     * Page of the last request. It resets to 1 on refresh, car change and setData, and onLoadMore
     * increments it, so two load-mores in a row request page "3".
     */
    private int index = 1;
    private boolean isSearch = false;

    /**
     * True from onLoadMore until the next onMessageReceive resets it, so the callback knows to
     * append rather than replace.
     */
    private boolean isLoadMore = false;
    /**
     * Set from the "delete_report" result extra; refreshList then removes the item whose id was
     * stored in delete_report_id when it was opened.
     */
    private boolean delete_report_succ = false;
    private String delete_report_id = "";

    /**
     * If the "type" extra contains a comma it moves to n_type and type becomes empty, so "1,4"
     * gives type "" and n_type "1,4"; both are passed to getReport2.
     */
    private String type = "";
    private String n_type = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no user id is configured, the activity manager's finishActivity is called, but
        // startWhere below still runs in this method.
        if (StringUtils.isEmpty(ApplicationConfig.getUserId())) {
            GoloActivityManager.create().finishActivity();
        }
        startWhere();
    }

    private void startWhere() {
        // Any exception while reading the intent, for example getExtras returning null when no
        // extras were sent, is swallowed; isGetReport and type keep whatever they already held and
        // load still runs.
        try {
            if (getIntent() != null) {
                String action = getIntent().getAction();
                if (!CommonUtils.isEmpty(action) && "GET_REPORT".equals(action.trim())) {
                    isGetReport = true;
                }
                if (getIntent().getExtras().containsKey("type")) {
                    type = getIntent().getExtras().getString("type");
                }
                if (!TextUtils.isEmpty(type) && type.contains(",")) {
                    n_type = type;
                    type = "";
                }
            }
        } catch (Exception e) {

        }
        load();
    }

    private void load() {
        // The list view and car title are set up before setData, because setData uses mLVReport
        // and the carId chosen in initTitleView.
        initView(getResources().getString(R.string.report), R.layout.fav_main_title);
        mLVReport = (KJListView) findViewById(R.id.kjlv_report_list);
        mLVReport.setOnRefreshListener(this);
        mLVReport.setOnItemClickListener(this);
        initTitleView();
        reportPushMsg = Singlton.getInstance(ReportPushMsg.class);
        
        // The push message singleton uses the same listener and event id 1 as ReportLogic, so a
        // push also triggers refreshListView.
        reportPushMsg.addListener(this, 1);
        
        setData();
    }

    private void initTitleView() {
        windows = new CarWindow(context, carTitleName, layout_car, 556, 3);
        // serialId and carId are taken from the popup's current car; if there is none, both stay
        // null until a car is picked.
        car = windows.getCurrentCar();

        if (car != null) {
            serialId = car.getSerial_no();
            carId = car.getMine_car_id();
        }

        cordList = windows.getCarListByGoloType(556, 3);
        // The selector is shown only when more than one car is listed. If the current car is not
        // in that list, the first entry becomes the car and is written to VehicleLogic as the
        // current car.
        if (cordList != null && cordList.size() > 1) {
            // 考虑到 存在全部的查询列表
            if (cordList.contains(car)) {
            } else {
                car = cordList.get(0);
                serialId = car.getSerial_no();
                carId = car.getMine_car_id();
                Singlton.getInstance(VehicleLogic.class).setCurrentCar(car);
            }
            layout_car.setVisibility(View.VISIBLE);
            carTitleName.setText(windows.getCurrentCar().getMine_car_plate_num());
            carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.pull_down), null);
        }
        windows.setCallBack(this);
    }

    private void setData() {
        // The list and adapter are created only once, so repeated calls keep the same objects that
        // the adapter already holds.
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        if (adapterReport == null) {
            adapterReport = new ReportAdapter(this, itemList);
        }
        mLVReport.setPullRefreshEnable(true);
        mLVReport.setAdapter(adapterReport);

        if (reportLogic == null) {
            reportLogic = ReportLogic.getInstance(this);
        }
        reportLogic.init(0);
        // Registers for event 1, which arrives in onMessageReceive when report data is ready.
        reportLogic.addListener(this, 1);
        isSearch = false;
        index = 1;
        // This progress dialog is dismissed in refreshListView once data arrives or no request is
        // made.
        GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_loading));
        initDataReport(carId, "1", "10", false);
    }

    /**
     * 获得检测报告数据
     * 下拉刷新时将数据清空，上拉加载更多 时不清空需要 拼到后面
     *
     * @param scari_id
     * @param goloPage
     * @param pageSize
     * @param isSearch
     */
    private void initDataReport(String scari_id, String goloPage, String pageSize, boolean isSearch) {
        // On a refresh or a car change the visible list is emptied at once so old reports do not
        // stay on screen while the request runs; on load-more the list is kept so new items can be
        // appended.
        goneNoDataView();
        if (!isLoadMore) {
            if (itemList != null && !itemList.isEmpty()) {
                itemList.clear();
                adapterReport.notifyDataSetChanged();
            }
        }
        // The request is sent if either the serial number or the car id is present, paged by
        // goloPage and pageSize.
        if (!CommonUtils.isEmpty(serialId) || !CommonUtils.isEmpty(scari_id)) {
            reportLogic.getReport2(null, scari_id, serialId, type, goloPage, pageSize, isSearch, n_type);
        } else {
           if (itemList != null && !itemList.isEmpty()) {
                itemList.clear();
                adapterReport.notifyDataSetChanged();
            }
            // With no car identifiers, no request is sent; refreshListView is called directly so
            // the dialog closes and the list is redrawn from local state.
            refreshListView(false);
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        // Any event id resets isLoadMore afterwards, so only the first reply after onLoadMore is
        // treated as a page to append.
        switch (eventID) {
            case 1:
                refreshListView(isLoadMore);
                break;
            default:
                break;
        }
        isLoadMore = false;
    }

    private void refreshListView(boolean isLoadMore) {
        GoloProgressDialog.dismissProgressDialog(this);
        // Re-enables both pull directions, because onRefresh and onLoadMore each disable the
        // opposite direction while their request runs.
        mLVReport.stopRefreshData();
        mLVReport.setPullLoadEnable(true);
        mLVReport.setPullRefreshEnable(true);


        if (reportLogic == null) {
            reportLogic = ReportLogic.getInstance(this);
        }
        // The filtering and clearing below act on the list object returned by getReportItems.
        List<ReportItem> item = reportLogic.getReportItems();
        if (isGetReport) {
            deleteNoUseItem(item);
        }
        // 如果在故障列表增查询 所有车辆时需要清空数据
        if (!FavoriteLogic.getInstance(this).strNotNull(serialId) && item != null) {
            if (StringUtils.isEmpty(carId)) {
                item.clear();
            }
        }
        // 如果是查询报告下拉刷新的时候 清空数据
        if (item.isEmpty()) {
            if (isSearch) {
                itemList.clear();
            }
            if (!isLoadMore) {
                itemList.clear();
            } else {
                // 加载更多时数据为零，禁止继续加载更多以减少不必要的请求
                mLVReport.setPullLoadEnable(false);
            }
        } else {
            if (isSearch) {
                itemList.clear();
                mLVReport.setPullLoadEnable(true);
            }
            if (!isLoadMore) {
                itemList.clear();
            }
            itemList.addAll(item);
        }

        if (itemList.isEmpty()) {
            // The no-data view carries an action that onClick handles through no_data_click,
            // opening the inspection screen.
            showNodataView(this, R.string.load_data_null, com.renvenix.golo3.business.R.string.immediately_inspection);
            mLVReport.setVisibility(View.GONE);
        } else {
            goneNoDataView();
            mLVReport.setVisibility(View.VISIBLE);
        }
        adapterReport.updataAdapter(itemList);
    }

    private void deleteNoUseItem(List<ReportItem> items) {
        // 过滤人车故障列表
        if (items != null && items.size() > 0) {
            // Walks backwards so a removal does not shift items not yet checked; types [1, 2, 3,
            // 4] become [1, 4].
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).getType() == 2 || items.get(i).getType() == 3) {
                    items.remove(i);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The car title opens the selector popup, and a choice comes back through
            // carItemClick.
            case com.renvenix.golo3.map.R.id.title_car:
                windows.showPop();
                break;

            case com.renvenix.golo3.map.R.id.no_data_click: {
                Intent intent = new Intent(this, VehicleInspectionActivity.class);
                startActivity(intent);
                GoloActivityManager.create().finishActivity(this);
                break;
            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the list's adapter rather than itemList, using the position the
        // click reports.
        ReportItem item = (ReportItem) parent.getAdapter().getItem(position);
        if (isGetReport) {
            Intent tmpShareIntent = new Intent();
            if (item != null) {
                // Only types 1, 2, 3, 4, 6 and 7 get a label; any other type keeps its existing
                // car_num_theme.
                switch (item.getType()) {
                    case 1:
                        item.setCar_num_theme(getResources().getString(R.string.report_all_inspection));
                        break;
                    case 2:
                        item.setCar_num_theme(getResources().getString(R.string.report_the_expert_diagnostic));
                        break;
                    case 3:
                        item.setCar_num_theme(getResources().getString(R.string.report_a_key_code_clearly));
                        break;
                    case 4:
                        item.setCar_num_theme(getResources().getString(R.string.report_self_inspection));
                        break;
                    case 6:
                        item.setCar_num_theme(getResources().getString(R.string.report_connector_self_inspection));
                        break;
                    case 7:
                        item.setCar_num_theme(getResources().getString(R.string.report_fast_inspection)); //快速诊断
                }

                // The labelled item goes back to the caller under "REPORT" with RESULT_OK.
                tmpShareIntent.putExtra("REPORT", item);
                setResult(RESULT_OK, tmpShareIntent);
                GoloActivityManager.create().finishActivity();

            }
        } else {
            if (item != null) {
                String title = "";
                if (reportPushMsg != null) {
                    reportPushMsg.clearMsgCount4PostId(item.getPost_id());
                }
                Intent intent = null;
                // Reports without a post id, with post id "0", or viewed while the current car is
                // shared open in the plain web view; all others open the report-and-reply screen.
                if (StringUtils.isEmpty(item.getPost_id()) || item.getPost_id().equals("0") || isSharedCar()) {
                    intent = new Intent(this, WebViewBaseActivity.class);
                } else {
                    intent = new Intent(this, MyReportAndReplyActivity.class);
                }
                switch (item.getType()) {
                    case 1:
                        title = getResources().getString(R.string.report_all_inspection);
                        break;
                    case 2:
                        title = getResources().getString(R.string.report_the_expert_diagnostic);
                        break;
                    case 3:
                        title = getResources().getString(R.string.report_a_key_code_clearly);
                        break;
                    case 4:
                        // Type 4 uses the outside-check label here, while picker mode above uses
                        // the self-inspection label; an unknown type leaves the title empty.
                        title =  getResources().getString(R.string.report_outside_check_report);
                        break;
                    case 6:
                        title = getResources().getString(R.string.report_connector_self_inspection);
                        break;
                    case 7:
                        title = getResources().getString(R.string.report_fast_inspection);
                        break;
                }

                // Remembered so refreshList can drop this report if the detail screen reports it
                // deleted.
                delete_report_id = item.getId();
                WebViewEntity entity = new WebViewEntity();
                entity.setTitle(title);
                entity.setUrl(item.getUrl());
                entity.setCar_plate_num(item.getMine_car_plate_num());
                // "consult" is true only when the selected car's belong value is "0".
                if (car != null && TextUtils.equals(car.getBelong(), "0")) {
                    entity.setDelete(false);
                    intent.putExtra("consult", true);
                } else {
                    entity.setDelete(false);
                    intent.putExtra("consult", false);
                }
                entity.setDiag_type(item.getType());
                entity.setExamination_time(item.getExamination_time());
                entity.setFavorite(true);
                entity.setShare(true);
                entity.setReport_id(item.getId());
                entity.setPost_id(item.getPost_id());
                entity.setBeShared(true);

                // Without a serial number, the detail screen is asked to show its activate option.
                if (StringUtils.isEmpty(serialId)) {
                    entity.setShowActivate(true);
                }

                intent.putExtra(WebViewEntity.class.getName(), entity);
                // The result comes back to onActivityResult, which does not check this request
                // code.
                startActivityForResult(intent, 100);
            }
        }
    }

    @Override
    public void carItemClick(CarCord carCord, int type) {
        car = carCord;
        // A null car is ignored; otherwise that car's page 1 is loaded and the current list is
        // emptied first.
        if (car != null) {
            serialId = car.getSerial_no();
            carId = car.getMine_car_id();
            GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_loading));
            index = 1;
            initDataReport(carId, "1", "10", false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapterReport != null) {
            adapterReport.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so a deletion flagged by onActivityResult is
        // applied before the list is shown again.
        refreshList();
        if (adapterReport != null) {
            adapterReport.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapterReport != null) {
            adapterReport.clear();
        }
        if (itemList != null) {
            itemList.clear();
        }
        if (reportLogic != null) {
            reportLogic.clearListeners();
        }
        if (reportPushMsg != null) {
            reportPushMsg.removeListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag changes only on RESULT_OK with data; a missing extra sets it back to false.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                delete_report_succ = data.getBooleanExtra("delete_report", false);
            }
        }
    }

    private void refreshList() {
        GoloLog.d("golo", "delete_report_succ: " + delete_report_succ, null);
        // Only the first item whose id matches delete_report_id is removed. The flag is cleared
        // only when this branch runs, so it stays set while the list is empty.
        if (delete_report_succ && adapterReport != null && itemList != null && !itemList.isEmpty()) {
            delete_report_succ = false;

            Iterator<ReportItem> iterator = itemList.iterator();
            while (iterator.hasNext()) {
                ReportItem reportItem = iterator.next();
                if (TextUtils.equals(delete_report_id, reportItem.getId())) {
                    iterator.remove();
                    break;
                }
            }
            adapterReport.updataAdapter(itemList);
        }
    }

    @Override
    public void onRefresh() {
        // Always restarts at page 1 and blocks load-more until refreshListView re-enables it.
        isSearch = false;
        isLoadMore = false;
        index = 1;
        GoloProgressDialog.dismissProgressDialog(this);
        initDataReport(carId, "1", "10", false);
        mLVReport.setPullLoadEnable(false);
    }

    @Override
    public void onLoadMore() {
        isSearch = false;
        isLoadMore = true;
        // The page is incremented before the request and sent as a string, for example index 2
        // becomes "2"; pull-to-refresh stays off until the reply.
        index++;
        GoloProgressDialog.dismissProgressDialog(this);
        initDataReport(carId, index + "", "10", false);
        mLVReport.setPullRefreshEnable(false);
    }

    public ReportPushMsg getReportPushMsg() {
        return reportPushMsg;
    }


    /**
     * 当前车辆是否为共享车辆
     *
     * @return
     */
    private boolean isSharedCar() {
        // Returns true only when a user id is present and VehicleLogic's current car has belong
        // "1"; this reads the car from VehicleLogic, not this activity's car field.
        String update_user_id = Singlton.getInstance(UserInfoManager.class).getUserId();
        if (!CommonUtils.isEmpty(update_user_id)) {
            VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
            if (vehicleLogic != null) {
                CarCord Car = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
                if (Car != null && TextUtils.equals(Car.getBelong(), "1")) {
                    return true;
                }
            }
        }
        return false;
    }

}
