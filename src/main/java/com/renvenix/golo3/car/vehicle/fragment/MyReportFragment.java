/*
 * Shows the paged list of diagnostic reports for the currently selected car inside a
 * VehicleInspectionActivity. It reads the report filter from the fragment arguments. It registers
 * callbacks on the host activity and a listener on the shared ReportLogic, then asks for pages of
 * 10 reports. ReportLogic answers with event 1, which merges the new page into itemList and
 * toggles between the list and the no-data layout. Tapping a report either opens it or returns it
 * to the caller. A deletion reported back by the opened screen is applied locally on the next
 * onResume.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.business.favorite.ReportLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.receiver.UploadReportReceiver;
import com.renvenix.golo3.report.activity.MyReportAndReplyActivity;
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
 * 我的报告
 */
public class MyReportFragment extends ViewPagerFragment implements
        PropertyListener, AdapterView.OnItemClickListener, CarWindow.ItemCallBack, KJRefreshListener,
        VehicleInspectionActivity.CarCordSelectCallBack, VehicleInspectionActivity.ReportRefreshCallBack,
        VehicleInspectionActivity.LoginCallBack, UploadReportReceiver.OnReceiverCallback {
    /**
     * View实例
     */
    private View noDataLayout;
    /**
     * Tapping this text reloads page 1 from scratch, so it works as a retry button on the empty
     * screen.
     */
    private TextView noDataText;
    /**
     * 报告列表
     */
    private KJListView mLVReport;

    /**
     * 车辆
     */
    private CarCord car;
    /**
     * 车辆列表
     */
    private List<CarCord> cordList;
    /**
     * 是否为选择报告并返回
     */
    private boolean isGetReport = false;

    /**
     * 车辆ID
     */
    private String carId = null;
    /**
     * 序列号
     */
    private String serialId = null;

    /**
     * 请求页数
     */
    private int index = 1;

    /**
     * 是否已搜索
     */
    private boolean isSearch = false;

    /**
     * 是否正在加载更多
     */
    private boolean isLoadMore = false;

    /**
     * 报告列表适配器
     */
    private ReportAdapter adapterReport;
    /**
     * 选择车型窗口
     */
    private CarWindow windows;
    /**
     * 报告数据列表
     */
    private List<ReportItem> itemList;
    /**
     * 报告业务逻辑类
     */
    private ReportLogic reportLogic;
    /**
     * 自上个页面返回删除是否成功
     */
    private boolean delete_report_succ = false;
    /**
     * 删除的report的ID
     */
    private String delete_report_id = "";
    /**
     * True when a user is logged in and the current car from VehicleLogic has belong "1";
     * refreshed by setIsShareCar before loads and item clicks.
     */
    private boolean mIsShareCar;
    /**
     * Single report type sent to getReport2; emptied when the argument holds a comma-separated
     * list.
     */
    private String type = "";
    /**
     * Comma-separated type list moved out of type, for example argument "1,4" gives n_type "1,4"
     * and type "".
     */
    private String n_type = "";
    /**
     * Built in onCreate, registered in onCreateView and unregistered in onDestroy, so a register
     * is expected to pair with each unregister.
     */
    private UploadReportReceiver uploadReportReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // startWhere runs before the view exists, so type and n_type are already set when setData
        // issues the first request.
        super.onCreate(savedInstanceState);
        startWhere();
        uploadReportReceiver = new UploadReportReceiver(this);
    }

    private void startWhere() {
        // Any exception while reading the arguments is swallowed, leaving type and n_type empty so
        // the request goes out unfiltered.
        try {
            if (null != getArguments()) {
                if (getArguments().containsKey("type")) {
                    type = getArguments().getString("type");
                }

                if (!TextUtils.isEmpty(type) && type.contains(",")) {
                    n_type = type;
                    type = "";
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // load both wires the views and fires the first request, so the receiver is registered
        // only after loading has started.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fav_main_title, null);
        load(view);

        IntentFilter filter = new IntentFilter("com.renvenix.golo3.receiver.uploaded_report_success");
        getActivity().registerReceiver(uploadReportReceiver,filter);
        return view;

    }

    private void load(View view) {

        // Each cast below requires the host to be a VehicleInspectionActivity; any other host
        // throws ClassCastException here.
        mLVReport = (KJListView) view.findViewById(R.id.kjlv_report_list);
        mLVReport.setOnRefreshListener(this);
        mLVReport.setOnItemClickListener(this);
        ((VehicleInspectionActivity) getActivity())
                .setCarCordSelectCallBack(this);
        ((VehicleInspectionActivity) getActivity())
                .setReportRefreshCallBack(this);
        ((VehicleInspectionActivity) getActivity())
                .setLoginCallBack(this);

        noDataLayout = view
                .findViewById(com.renvenix.general.lib.R.id.no_data_layout);
        noDataLayout.setVisibility(View.GONE);
        noDataText = (TextView) view.findViewById(R.id.addRecordText);
        noDataText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isSearch = false;
                isLoadMore = false;
                index = 1;
                GoloProgressDialog.showProgressDialog(getActivity(),
                        R.string.database_upgrating);
                // Resets paging the same way onRefresh does, but shows a progress dialog instead
                // of dismissing one.
                initDataReport(carId, 1 + "", "10", false);
                mLVReport.setPullLoadEnable(false);
            }
        });

        setData();
    }

    private void setData() {

        // Takes the car VehicleLogic marks as current; if there is none, carId and serialId stay
        // null and initDataReport shows the empty state instead of requesting.
        VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
        if (vehicleLogic != null) {
            car = vehicleLogic.getCurrentCarCord();
        }
        if (car != null) {
            serialId = car.getSerial_no();
            carId = car.getMine_car_id();
            setIsShareCar();
        }
        if (itemList == null) {
            itemList = new ArrayList<ReportItem>();
        }

        // The adapter is created once and keeps a reference to itemList, so later changes go
        // through that same list object.
        if (adapterReport == null) {
            adapterReport = new ReportAdapter(getActivity(), itemList);
        }

        mLVReport.setPullRefreshEnable(true);
        adapterReport.setIsShareCar(mIsShareCar);
        mLVReport.setAdapter(adapterReport);

        if (reportLogic == null) {
            reportLogic = ReportLogic.getInstance(getActivity());
        }
        reportLogic.init(0);
        // The id 1 passed here is the eventID that onMessageReceive handles; the listener must be
        // registered before the request so the answer is not missed.
        reportLogic.addListener(this, 1);
        isSearch = false;
        index = 1;
        GoloProgressDialog.showProgressDialog(getActivity(),
                getString(com.renvenix.golo3.map.R.string.string_loading));
        initDataReport(carId, 1 + "", "10", false);
    }

    /**
     * 获取是否是分享车型
     */
    private void setIsShareCar() {
        if (isSharedCar()) {
            mIsShareCar = true;
        } else {
            mIsShareCar = false;
        }
    }

    /**
     * 初始化请求报告
     *
     * @param carId
     */
    private void initDataReport(String carId, String index, String size,
                                boolean enable) {
        // A fresh load empties the visible list right away so reports of a previous car do not
        // stay on screen while the request runs; a load-more keeps them so the next page can be
        // appended.
        if (!isLoadMore) {
            if (itemList != null && !itemList.isEmpty()) {
                itemList.clear();
                adapterReport.setIsShareCar(mIsShareCar);
                adapterReport.notifyDataSetChanged();
            }
        }

        // Experience mode asks only by page index and ignores car, serial number and type.
        if (ApplicationConfig.isEXPERIENCE()) {
            reportLogic.getExperienceReprt2(index);
        } else {
            // When both carId and serialId are empty, no request is sent and
            // refreshListView(false) runs at once, which ends in the no-data layout.
            if (CommonUtils.isEmpty(serialId) && CommonUtils.isEmpty(carId)) {
                // 车型id和序列号为空时无数据
                if (itemList != null && !itemList.isEmpty()) {
                    itemList.clear();
                    adapterReport.setIsShareCar(mIsShareCar);
                    adapterReport.notifyDataSetChanged();
                }
                refreshListView(false);
            } else {
                // The index and size strings come from the callers, for example "1" and "10" for a
                // first page; both type and n_type are passed along.
                reportLogic.getReport2(null, carId, serialId, type, index, size,
                        enable, n_type);
            }
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... params) {
        switch (eventID) {
            case 1:
                // Passes the current isLoadMore so the page is appended only when it was requested
                // by onLoadMore.
                refreshListView(isLoadMore);
                break;

            default:
                break;
        }
        // Reset after every event, including unknown ids, so the next request is treated as a
        // fresh load unless onLoadMore sets it again.
        isLoadMore = false;
    }

    // 刷新报告列表
    private void refreshListView(boolean isLoadMore) {
        // Runs for both success and the no-request case, so it must undo the states set by the
        // callers: it dismisses the dialog, ends the pull animation and re-enables both pull
        // directions.
        GoloProgressDialog.dismissProgressDialog(getActivity());
        mLVReport.stopRefreshData();
        mLVReport.setPullLoadEnable(true);
        mLVReport.setPullRefreshEnable(true);
        if (reportLogic == null) {
            reportLogic = ReportLogic.getInstance(getActivity());
        }
        List<ReportItem> item = reportLogic.getReportItems();

        // When serialId is not usable and carId is empty, the logic's result list is emptied so no
        // reports show without a car.
        if (!FavoriteLogic.getInstance(getActivity()).strNotNull(serialId)) {// 序列号和车辆ID均为空时清空数据
            if (item != null && StringUtils.isEmpty(carId)) {
                item.clear();
            }
        }
        if (item.isEmpty()) {

            if (isSearch) {
                itemList.clear();
            }
            // An empty page on load-more keeps what is shown and disables pull-load. For example,
            // if page 3 returns nothing, pages 1 and 2 stay and the user cannot pull for page 4.
            if (!isLoadMore) {
                itemList.clear();
            } else {
                mLVReport.setPullLoadEnable(false);
            }

        } else {
            if (isSearch) {
                itemList.clear();
                mLVReport.setPullLoadEnable(true);
            }
            // A fresh load replaces the list; a load-more adds the page after the existing items,
            // so with 10 shown and 10 returned the list grows to 20.
            if (!isLoadMore) {
                itemList.clear();
            }
            itemList.addAll(item);
        }
        // The visibility switch depends on the merged itemList, not on the page just received, so
        // an empty later page still shows the list.
        if (itemList.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            mLVReport.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            mLVReport.setVisibility(View.VISIBLE);
        }
        adapterReport.setIsShareCar(mIsShareCar);
        adapterReport.updataAdapter(itemList);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        WebViewEntity entity;
        Intent intent;
        // The item is read through the list's own adapter, so the position is taken as the list
        // reports it.
        ReportItem item = (ReportItem) parent.getAdapter().getItem(
                position);

        // In pick mode, the tapped report goes back to the calling screen instead of being opened.
        if (isGetReport) {
            Intent tmpShareIntent = new Intent();
            if (item != null) {

                // Sets the theme to the plate number, or "" when strNotNull rejects it, followed
                // by the label for the report type; types not listed keep their theme.
                switch (item.getType()) {
                    case 1:
                        item.setCar_num_theme((FavoriteLogic.getInstance(
                                getActivity())
                                .strNotNull(item.getMine_car_plate_num()) ? item
                                .getMine_car_plate_num() : "")
                                + getResources().getString(
                                R.string.report_all_inspection));
                        break;
                    case 4:
                        item.setCar_num_theme((FavoriteLogic.getInstance(
                                getActivity())
                                .strNotNull(item.getMine_car_plate_num()) ? item
                                .getMine_car_plate_num() : "")
                                + getResources().getString(
                                R.string.report_self_inspection));
                        break;
                    case 2:
                        item.setCar_num_theme((FavoriteLogic.getInstance(
                                getActivity())
                                .strNotNull(item.getMine_car_plate_num()) ? item
                                .getMine_car_plate_num() : "")
                                + getResources().getString(
                                R.string.report_the_expert_diagnostic));
                        break;
                    case 3:
                        item.setCar_num_theme((FavoriteLogic.getInstance(
                                getActivity())
                                .strNotNull(item.getMine_car_plate_num()) ? item
                                .getMine_car_plate_num() : "")
                                + getResources().getString(
                                R.string.report_a_key_code_clearly));
                        break;
                    case 6:
                        item.setCar_num_theme((FavoriteLogic.getInstance(
                                getActivity())
                                .strNotNull(item.getMine_car_plate_num()) ? item
                                .getMine_car_plate_num() : "")
                                + getResources().getString(
                                R.string.report_connector_self_inspection));
                        break;
                    case 7:
                        item.setCar_num_theme((FavoriteLogic.getInstance(
                                getActivity())
                                .strNotNull(item.getMine_car_plate_num()) ? item
                                .getMine_car_plate_num() : "")
                                + getResources().getString(
                                R.string.report_fast_inspection));
                        break;

                    default:
                        break;
                }

                // The item is returned as the "REPORT" extra with RESULT_OK before the top
                // activity is finished through GoloActivityManager.
                tmpShareIntent.putExtra("REPORT", item);
                getActivity().setResult(Activity.RESULT_OK, tmpShareIntent);
                GoloActivityManager.create().finishActivity();
            }
        } else {
            if (item != null) {
                // Clears the push-message count for this report's post id before opening it, so
                // the badge no longer counts it.
                if (getActivity() != null
                        && ((VehicleInspectionActivity) getActivity())
                        .getReportPushMsg() != null) {
                    ((VehicleInspectionActivity) getActivity())
                            .getReportPushMsg().clearMsgCount4PostId(
                            item.getPost_id());
                }
                String title = "";
                // Reports with a real post id (non-empty, not "0") open the report-and-reply
                // screen, unless the car is shared; all others open the plain web view.
                if (!StringUtils.isEmpty(item.getPost_id())
                        && !item.getPost_id().equals("0")&&!isSharedCar()) {
                    intent = new Intent(getActivity(),
                            MyReportAndReplyActivity.class);
                } else {
                    intent = new Intent(getActivity(), WebViewBaseActivity.class);
                }
                // The title follows the report type; any type not listed, such as 5, leaves the
                // title empty. Here type 4 uses the outside-check label, not the self-inspection
                // label used in pick mode.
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
                        title = getResources().getString(R.string.report_outside_check_report);
                        break;
                    case 6:
                        title = getResources().getString(R.string.report_connector_self_inspection);
                        break;
                    case 7:
                        title = getResources().getString(R.string.report_fast_inspection);
                        break;
                }
                // Remembered so that refreshList can remove this report if the opened screen sends
                // back a successful delete.
                delete_report_id = item.getId();
                entity = new WebViewEntity();
                entity.setTitle(title);
                entity.setUrl(item.getUrl());
                entity.setCar_plate_num(item.getMine_car_plate_num());
                // Consulting is allowed only when the field car has belong "0"; deletion is turned
                // off in both branches.
                if (car != null
                        && TextUtils.equals(car.getBelong(), "0")) {
                    entity.setDelete(false);
                    intent.putExtra("consult", true);// 是否能咨询
                } else {
                    entity.setDelete(false);
                    intent.putExtra("consult", false);// 是否能咨询
                }
                setIsShareCar();
                entity.setDiag_type(item.getType());
                entity.setExamination_time(item.getExamination_time());
                entity.setFavorite(true);
                entity.setShare(true);
                entity.setReport_id(item.getId());
                entity.setPost_id(item.getPost_id());
                entity.setBeShared(true);
                // Without a serial number the opened screen is told to show its activation option.
                if (StringUtils.isEmpty(serialId)) {
                    entity.setShowActivate(true);
                }
                intent.putExtra(WebViewEntity.class.getName(), entity);
                // Request code 100 is not checked in onActivityResult; any RESULT_OK reply with
                // data updates the delete flag.
                startActivityForResult(intent, 100);
            }
        }
    }

    @Override
    public void carItemClick(CarCord carCord, int type) {
        // A null carCord is stored, but the earlier carId and serialId are kept and nothing is
        // reloaded.
        car = carCord;

        if (car != null) {
            serialId = car.getSerial_no();
            carId = car.getMine_car_id();
            // Shows a dialog and loads page 1 for the new car; paging flags are not reset here, so
            // an unfinished load-more can still append to this load.
            GoloProgressDialog.showProgressDialog(getActivity(),
                    getString(com.renvenix.golo3.map.R.string.string_loading));
            setIsShareCar();
            initDataReport(carId, 1 + "", "10", false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so the statistics library times how long this page is
        // visible.
        StatService.onPageEnd(getActivity(), MyReportFragment.class.getName());

        if (adapterReport != null) {
            adapterReport.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), MyReportFragment.class.getName());
        // Applies a deletion reported by the report screen when returning to this fragment, before
        // the adapter resumes.
        refreshList();
        if (adapterReport != null) {
            adapterReport.onResume();
        }


    }

    /**
     * Clears list data and all ReportLogic listeners, so no event 1 reaches this fragment after it
     * is destroyed.
     */
    public void onDestroy() {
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

        // Matches the registration in onCreateView; the activity must still be attached, or
        // getActivity() returns null here.
        getActivity().unregisterReceiver(uploadReportReceiver);
    }

    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Only a RESULT_OK reply with data can change the flag; a reply without "delete_report"
        // sets it to false.
        if (arg1 == Activity.RESULT_OK && arg2 != null) {
            delete_report_succ = arg2.getBooleanExtra(
                    "delete_report", false);
        }
    }

    /**
     * 刷新报告列表
     */
    private void refreshList() {
        GoloLog.d("golo", "delete_report_succ: " + delete_report_succ, null);
        // Nothing changes unless a deletion was reported and there are items to remove.
        if (!delete_report_succ || adapterReport == null || itemList == null
                || itemList.isEmpty()) {
            return;
        }
        // Reset first so the same deletion is not applied again on a later resume.
        delete_report_succ = false;
        Iterator<ReportItem> iterator = itemList.iterator();
        ReportItem reportItem = null;
        while (iterator.hasNext()) {
            reportItem = iterator.next();
            // Removes only the first report whose id matches delete_report_id, then stops
            // scanning.
            if (TextUtils.equals(delete_report_id,
                    reportItem.getId())) {
                iterator.remove();
                break;
            }
        }
        adapterReport.setIsShareCar(mIsShareCar);
        adapterReport.updataAdapter(itemList);
    }

    @Override
    public void onRefresh() {
        isSearch = false;
        isLoadMore = false;
        index = 1;
        // Pull-to-refresh uses the list's own animation, so any dialog is dismissed instead of
        // shown; pull-load stays off until refreshListView re-enables it.
        GoloProgressDialog.dismissProgressDialog(getActivity());
        initDataReport(carId, 1 + "", "10", false);
        mLVReport.setPullLoadEnable(false);
    }

    @Override
    public void onLoadMore() {
        isSearch = false;
        isLoadMore = true;
        // The page counter moves first, so from page 1 the request goes out for "2"; pull-refresh
        // is disabled until the answer arrives.
        index++;
        GoloProgressDialog.dismissProgressDialog(getActivity());
        initDataReport(carId, index + "", "10", false);
        mLVReport.setPullRefreshEnable(false);
    }

    @Override
    public void reportRefreshPushMsg() {
        // Invalidates the list so the adapter redraws rows with the current push-message state.
        adapterReport.setIsShareCar(mIsShareCar);
        adapterReport.notifyDataSetInvalidated();
    }

    @Override
    public void onCarcordSelectCallBack(CarCord carCord) {
        // Same reload path as carItemClick: page 1 of the new car, with a progress dialog.
        car = carCord;
        if (car != null) {
            serialId = car.getSerial_no();
            carId = car.getMine_car_id();
            GoloProgressDialog.showProgressDialog(getActivity(),
                    getString(com.renvenix.golo3.map.R.string.string_loading));
            setIsShareCar();

            initDataReport(carId, 1 + "", "10", false);

        }
    }

    /**
     * 判断是否分享车型
     *
     * @return
     */
    private boolean isSharedCar() {
        // A car counts as shared only for a logged-in user (non-empty user id) whose current car
        // from VehicleLogic has belong "1"; the car field is not checked here.
        if (!CommonUtils.isEmpty(Singlton.getInstance(UserInfoManager.class).getUserId())) {
            VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
            if (vehicleLogic != null) {
                CarCord carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
                if (carCord != null
                        && TextUtils.equals(carCord.getBelong(), "1")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void loginSuccessCallback() {
        // After login, paging is reset and page 1 is loaded again, because carId may have been
        // empty before.
        isSearch = false;
        isLoadMore = false;
        index = 1;
        GoloProgressDialog.dismissProgressDialog(getActivity());
        initDataReport(carId, 1 + "", "10", false);
        mLVReport.setPullLoadEnable(false);
    }

    @Override
    public void onReceiverCallback() {
        // Handles the receiver callback. A pending load-more skips the reload so that page is not
        // wiped by a fresh page-1 request; otherwise page 1 is loaded again.
        if (!isLoadMore) {
            isSearch = false;
            isLoadMore = false;
            index = 1;
            GoloProgressDialog.dismissProgressDialog(getActivity());
            initDataReport(carId, 1 + "", "10", false);
            mLVReport.setPullLoadEnable(false);
        }
    }
}
