/*
 * Shows one car's maintenance records as a paged list, with a line chart of per-entry cost in a
 * header above the list. onCreate reads the car and seller ids from the arguments, and
 * onCreateView builds the header and an adapter bound to the shared datetwo list. onResume resets
 * paging and reloads from page 1, and OnLoadMore fetches the next page. Each response is flattened
 * into datetwo with dates of the form year-date, after which the adapter is notified and curve
 * redraws the chart. Menu clicks, the empty-state prompt and adapter edit callbacks open other
 * screens, passing the same ids as intent extras.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.map.logic.LineLogic;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleMaintenanceRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.ExpenseReportActivity;
import com.renvenix.golo3.car.vehicle.activity.MaintenanceCycleActivity;
import com.renvenix.golo3.car.vehicle.adapter.MaintenanceRecordAdapter;
import com.renvenix.golo3.car.vehicle.adapter.VehicleInsuranceRecordAdapter;
import com.renvenix.golo3.car.vehicle.callback.OnRightClickCallback;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.maintenance.interfaces.MaintenanceInterface;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepair;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepairQuery;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepairQueryInfo;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepairQueryTwo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 车辆保养记录fragment
 */
public class VehicleMaintenanceRecordFragment extends ViewPagerFragment
        implements RefreshListView.IOnLoadMoreListener, OnRightClickCallback, MaintenanceRecordAdapter.EditCallback {

    private RefreshListView mListviewRecord;

    private TextView yTagging;

    private LinearLayout diagramView;

    private Context mContext;

    private MaintenanceInterface maintenanceInterface;

    /**
     * Copied from the fragment arguments in onCreate and passed on unchanged as intent extras and
     * to the adapter.
     */
    private String
            mine_car_id, serial_no, seller_user_id, seller_total_mile, isEdiet;

    private MaintenanceRecordAdapter adapter;

    /**
     * Message code telling the list that a load attempt has finished, so the list can run its
     * load-more completion.
     */
    private static final int UPDATELIST = 14;

    /**
     * Holds only the most recent page's year groups: each successful response clears it before
     * adding the new result.
     */
    private List<MaintenanceRepair> date = new ArrayList<MaintenanceRepair>();

    /**
     * Flattened entries for every page loaded so far. The adapter holds this same list, so it is
     * changed in place and never reassigned.
     */
    private List<MaintenanceRepairQueryTwo> datetwo = new ArrayList<MaintenanceRepairQueryTwo>();

    /**
     * length is the page size sent as the string "2". Page is the next page to request: it starts
     * at 1 and grows by one on each successful response. Selection is the list position that the
     * next update scrolls to.
     */
    private int length = 2, Page = 1, Selection = 0;

    private String fleageDate;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy.
     */
    public static VehicleMaintenanceRecordFragment fragment;

    private TextView his_gas_record, historicalCurve;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        maintenanceInterface = new MaintenanceInterface(mContext);
        Bundle bundle = getArguments();
        fragment=this;
        seller_user_id = bundle.getString("seller_user_id");
        mine_car_id = bundle.getString("mine_car_id");
        serial_no = bundle.getString("serial_no");
        seller_total_mile = bundle.getString("seller_total_mile");
        isEdiet = bundle.getString("isEdiet");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = loadView(R.layout.maintenance_record_refreshlistview,
                container, getActivity());
        initview(inflater, view);
        return view;
    }

    private void initview(LayoutInflater inflater, View view) {
        // Hides the soft keyboard only when some view holds focus, since the window token is taken
        // from that view.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Inflated without a parent and then added as a list header, so the chart and title scroll
        // together with the records.
        LinearLayout topview = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.vehicle_record_top_view, null,
                false);
        diagramView = (LinearLayout) topview.findViewById(R.id.diagram_view);
        historicalCurve = ((TextView) topview.findViewById(R.id.curve_txt));
        yTagging = ((TextView) topview.findViewById(R.id.y_text));
        his_gas_record = ((TextView) topview.findViewById(R.id.his_gas_record));
        his_gas_record.setText(R.string.history_maintenance_record);
        historicalCurve.setText(getString(R.string.his_maintenance_curve));
        yTagging.setText(getString(R.string.cost_price_ac));
        // chart height is a third of the screen height
        LinearLayout.LayoutParams diagramPar = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                WindowUtils.getScreenWidthAndHeight()[1] / 3);
        diagramView.setLayoutParams(diagramPar);
        // In the seller app the header title is replaced with the plain maintenance-record string.
        if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
            ((TextView) topview.findViewById(R.id.his_gas_record)).setText(getResources().getString(R.string.maintenance_record));
        }
        mListviewRecord = (RefreshListView) view
                .findViewById(R.id.listview_record);
        mListviewRecord.setOnLoadMoreListener(this);
        // Added before setAdapter, because older ListView versions reject headers added after an
        // adapter is set.
        mListviewRecord.addHeaderView(topview);
        adapter = new MaintenanceRecordAdapter(mContext,
                datetwo, mine_car_id, this);
        // For the seller app or app id "142" the adapter also receives the seller user id.
        if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)||"142".equals(ApplicationConfig.APP_ID)) {
            adapter.setUserId(seller_user_id);
        }
        mListviewRecord.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Baidu statistics page timing; the start call here is paired with the end call in
        // onPause.
        StatService.onPageStart(getActivity(), VehicleMaintenanceRecordFragment.class.getName());
        // Restarting at page 1 with flag 2 makes a successful reload replace datetwo instead of
        // appending to it.
        Page = 1;
        getMaintenanceRecord(2);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), VehicleMaintenanceRecordFragment.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handle is cleared only if it still points here, so a newer instance's reference
        // survives this one's destruction.
        if (fragment == this) {
            fragment = null;
        }
    }

    /**
     * which 0 opens the expense report, 1 the maintenance cycle (with serial number) and 2 the
     * add-record screen. Any other value is ignored.
     */
    @Override
    public void onCallback(int which) {
        if (which == 0) {// 费用明细
            Intent intent = new Intent(getActivity(),
                    ExpenseReportActivity.class);
            intent.putExtra("mine_car_id", mine_car_id);
            startActivity(intent);
        } else if (which == 1) {// 保养周期
            Intent intent = new Intent(getActivity(),
                    MaintenanceCycleActivity.class);
            intent.putExtra("mine_car_id", mine_car_id);
            intent.putExtra("serial_no", serial_no);
            startActivity(intent);
        } else if (which == 2) {// 添加记录
            Intent intent = new Intent(getActivity(),
                    AddVehicleMaintenanceRecordActivity.class);
            intent.putExtra("mine_car_id", mine_car_id);
            startActivity(intent);
        }
    }

    /**
     * Seller variant of the menu. It passes the seller user id to the cycle screen, and the seller
     * mileage and edit flag to the add screen when running in the seller app or app 142. which 0
     * is ignored.
     */
    public void sellerRightOnClick(int which) {
        if (which == 1) {// 保养周期
            Intent intent = new Intent(getActivity(),
                    MaintenanceCycleActivity.class);
            intent.putExtra("mine_car_id", mine_car_id);
            intent.putExtra("serial_no", serial_no);
            intent.putExtra("user_id", seller_user_id);

            startActivity(intent);
        } else if (which == 2) {// 添加记录
            Intent intent = new Intent(getActivity(),
                    AddVehicleMaintenanceRecordActivity.class);
            if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID) || "142".equals(ApplicationConfig.APP_ID)) {
                intent.putExtra("seller_user_id", seller_user_id);
                intent.putExtra("seller_total_mile", seller_total_mile);
                intent.putExtra("isEdiet", isEdiet);
            }
            intent.putExtra("mine_car_id", mine_car_id);
            startActivity(intent);
        }
    }

    /**
     * Flag 1 appends the next page to datetwo rather than replacing it.
     */
    @Override
    public void OnLoadMore() {
        getMaintenanceRecord(1);

    }

    @Override
    protected void errorMessClick(TextView text) {
        // Only the empty-state text equal to the "add now" string, as set by the no-record
        // prompts, opens the add screen. Other error texts do nothing.
        String txt = text.getText().toString();
        if (getString(R.string.add_now).equals(txt)) {// 立即添加
            Intent intent = new Intent(getActivity(),
                    AddVehicleMaintenanceRecordActivity.class);
            if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID) || "142".equals(ApplicationConfig.APP_ID)) {
                intent.putExtra("seller_user_id", seller_user_id);
                intent.putExtra("seller_total_mile", seller_total_mile);
                intent.putExtra("isEdiet", isEdiet);
            }
            intent.putExtra("mine_car_id", mine_car_id);
            startActivity(intent);
        }

    }

    /**
     * Flag 2 replaces the listed entries with the fetched page and flag 1 appends to them. Both
     * paths advance Page on success.
     */
    private void getMaintenanceRecord(final int Flag) {
        // When offline, a warning is shown and UPDATELIST is still posted so the load-more footer
        // stops spinning.
        if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
            setLoadingProVisible(false, getString(R.string.chat_warning));
            mHandler.obtainMessage(UPDATELIST, 0, 0, 0).sendToTarget();
            return;
        }
        // The full loading indicator appears only on a first load, while date is still empty.
        // Later pages keep the current list on screen.
        if (date.isEmpty()) {
            setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));

        }
        // Sends the car id, current language, a null argument, the page size and the page number,
        // all as strings.
        maintenanceInterface.queryMaintenanceRecordList(
                mine_car_id,
                LanguageUtils.getLanguage(), null, length + "", Page + "",
                new HttpResponseEntityCallBack<List<MaintenanceRepair>>() {

                    @Override
                    public void onResponse(int stateCode, int taskId, int code,
                                           String msg, List<MaintenanceRepair> result) {
                        // The callback may arrive after the fragment is detached. In that case
                        // getString and the views must not be used, so nothing is done.
                        if (isAdded()) {
                            // Posted for every response, whether it succeeded or failed, so the
                            // load-more state always ends.
                            mHandler.obtainMessage(UPDATELIST, 0, 0, 0)
                                    .sendToTarget();
                            if (code == 0) {
                                // Incremented before the result is checked, so an empty page still
                                // moves paging forward.
                                Page++;
                                if (date != null && date.size() > 0) {
                                    date.clear();
                                }
                                date.addAll(result);
                                // A refresh clears the old entries only now, after a successful
                                // response, so a failed reload keeps the earlier list visible.
                                if (Flag == 2) {
                                    if (datetwo != null && datetwo.size() > 0) {
                                        datetwo.clear();
                                    }

                                }
                                if (date != null && date.size() > 0) {
                                    setLoadingProVisible(false);
                                    // Each year group expands into one entry per dated record. For
                                    // example, year 2016 with a record dated 05-12 becomes an
                                    // entry dated 2016-05-12 that keeps that record's sublist.
                                    for (MaintenanceRepair d : date) {
                                        String year = d.getYear();
                                        List<MaintenanceRepairQuery> list = d
                                                .getSublist();
                                        for (MaintenanceRepairQuery r : list) {
                                            MaintenanceRepairQueryTwo detailBeanTwo = new MaintenanceRepairQueryTwo();
                                            String mouth = r
                                                    .getMaintenance_date();
                                            fleageDate = String.format("%s-%s",
                                                    year, mouth);
                                            detailBeanTwo
                                                    .setMaintenance_date(fleageDate);
                                            detailBeanTwo
                                                    .setSublist(r.getSublist());
                                            datetwo.add(detailBeanTwo);
                                        }
                                    }
                                    mListviewRecord.setDivider(null);
                                    // Both branches do the same work. The list scrolls to
                                    // Selection, which holds the previous datetwo size, before the
                                    // adapter is notified. For example, a first page of 3 entries
                                    // sets Selection to 3, so loading 2 more scrolls to position 3
                                    // and then sets Selection to 5.
                                    if (Flag == 2) {
                                        if (adapter == null) {
                                            adapter = new MaintenanceRecordAdapter(
                                                    mContext, datetwo,
                                                    mine_car_id, VehicleMaintenanceRecordFragment.this);
                                            mListviewRecord.setAdapter(adapter);
                                        } else {
                                            mListviewRecord
                                                    .setSelection(Selection);
                                            adapter.notifyDataSetChanged();
                                        }
                                        Selection = datetwo.size();
                                    } else {
                                        if (adapter == null) {
                                            adapter = new MaintenanceRecordAdapter(
                                                    mContext, datetwo,
                                                    mine_car_id, VehicleMaintenanceRecordFragment.this);
                                            mListviewRecord.setAdapter(adapter);
                                        } else {
                                            mListviewRecord
                                                    .setSelection(Selection);
                                            adapter.notifyDataSetChanged();
                                        }
                                        Selection = datetwo.size();
                                    }
                                    curve(datetwo);
                                } else if (datetwo.isEmpty()) {
                                    setLoadingProVisible(false,
                                            getString(R.string.add_maintenance_record_hint),
                                            getString(R.string.add_now));
                                }
                            } else if (code == -2) {
                                // Code -2 is treated as "no records". The prompt is shown only
                                // when no earlier page is held.
                                if (date.isEmpty()) {
                                    setLoadingProVisible(false,
                                            getString(R.string.add_maintenance_record_hint),
                                            getString(R.string.add_now));
                                }
                            } else {
                                // Any other code shows a load-failure message, but only when
                                // nothing has been loaded yet.
                                if (date.isEmpty()) {
                                    setLoadingProVisible(false,
                                            getString(R.string.load_data_failed));
                                }
                            }
                        }
                    }

                });
    }

    /**
     * 绘制曲线
     *
     * @param detailBeanTwo
     */
    public void curve(List<MaintenanceRepairQueryTwo> detailBeanTwo) {

        ArrayList<Double> dataD = new ArrayList<Double>();
        List<String> listtime = new ArrayList<String>();
        // Index of the first group plotted. Groups are walked from this index down to 0, so the
        // chart runs in the reverse of list order.
        int current;
        // With more than 30 groups, plotting starts at index 30, which gives 31 groups (indices 30
        // down to 0). Otherwise every group is plotted.
        if (detailBeanTwo != null && !detailBeanTwo.isEmpty() && detailBeanTwo.size() > 30) {
            current = 30;
        } else {
            // 从 size-1 开始画图
            current = detailBeanTwo.size() - 1;
        }
        double maximum = 0;
        //详细数据大小
        int rawChildsize = 0;
        if (detailBeanTwo != null && !detailBeanTwo.isEmpty()) {
            if (detailBeanTwo.size() > 0) {
                for (int i = 0; i < detailBeanTwo.size(); i++) {
                    int size = detailBeanTwo.get(i).getSublist().size();
                    rawChildsize += size;
                }
                int childsize;
                // childsize is a countdown, capped at 30, that is decremented once per plotted
                // record to choose which points get an x label.
                if (rawChildsize > 30) {
                    childsize = 30;
                } else {
                    childsize = rawChildsize;
                }
                for (int i = current; i >= 0; i--) {
                    List<MaintenanceRepairQueryInfo> sublist = detailBeanTwo
                            .get(i).getSublist();
                    if (null != sublist && sublist.size() > 0) {
                        for (int j = 0; j < sublist.size(); j++) {
                            double consume = 0;
                            // Empty prices, a lone "." and prices starting with "." all count as
                            // 0. Other prices go through stringFilter before being parsed. Each
                            // record yields exactly one data point.
                            if (!CommonUtils.isEmpty(sublist.get(j).getPrice())
                                    && sublist.get(j).getPrice().length() > 0
                                    && !".".equals(sublist.get(j).getPrice()) && !".".equals(sublist.get(j).getPrice().toString().substring(0,1))) {
                                consume = consume
                                        + Double.parseDouble(VehicleInsuranceRecordAdapter
                                        .stringFilter(sublist.get(j).getPrice()));
                            } else {
                                consume = consume + 0;
                            }

                            dataD.add(consume);
                            if (consume > maximum) {
                                maximum = consume;
                            }

                            String timeString = detailBeanTwo.get(i).getMaintenance_date();

                            // With 6–15 records, a label is kept when the countdown is even. For
                            // example, with 8 records the countdown runs 8 to 1, so the 1st, 3rd,
                            // 5th and 7th points are labelled.
                            if (rawChildsize > 5 && rawChildsize <= 15) {
                                if (childsize % 2 == 0) {
                                    listtime.add(timeString.substring(5, timeString.length()));
                                } else {
                                    listtime.add("");
                                }
                                childsize--;
                            } else if (rawChildsize > 15) {
                                if (childsize % 5 == 0) {
                                    listtime.add(timeString.substring(5, timeString.length()));
                                } else {
                                    listtime.add("");
                                }
                                childsize--;
                            } else {
                                // With 5 or fewer records every point is labelled. substring(5)
                                // drops the leading year and dash, so 2016-05-12 becomes 05-12.
                                listtime.add(timeString.substring(5, timeString
                                        .length()));
                                childsize--;
                            }
                        }
                    }
                }
                XYMultipleSeriesRenderer renderer = LineLogic.getSingleLineChart(200);
                // Label index i matches data index i, because both lists gain one element per
                // record in the same loop.
                for (int i = 0; i < listtime.size(); i++) {
                    renderer.addXTextLabel(i, listtime.get(i));
                }

                // This 100-pixel left margin remains only when the maximum is 1,000,000 or more.
                // The branches below replace it otherwise.
                renderer.setMargins(new int[]{30, 100, 10, 25});

                XYMultipleSeriesDataset barDataset = new XYMultipleSeriesDataset();
                LineLogic.setThirtyDataSouce(renderer, barDataset, "", dataD);
                // The left margin grows with the largest cost so that longer y-axis numbers fit.
                // For example, a maximum of 2500 falls in the 1000–10000 band and gets 35 dp.
                if (maximum < 100) {
                    renderer.setMargins(new int[]{30, WindowUtils.dip2px(20), 10, 25});
                } else if (maximum >= 100 && maximum < 1000) {
                    renderer.setMargins(new int[]{30, WindowUtils.dip2px(25), 10, 25});
                } else if (maximum >= 1000 && maximum < 10000) {
                    renderer.setMargins(new int[]{30, WindowUtils.dip2px(35), 10, 25});
                } else if (maximum >= 10000 && maximum < 100000) {
                    renderer.setMargins(new int[]{30, WindowUtils.dip2px(42), 10, 25});
                } else if (maximum >= 100000 && maximum < 1000000) {
                    renderer.setMargins(new int[]{30, WindowUtils.dip2px(47), 10, 25});
                }
                GraphicalView view = ChartFactory.getLineChartView(
                        getActivity(), barDataset, renderer);
                if (null != diagramView) {
                    // Old charts are removed so the container holds only the latest chart after
                    // each reload or page load.
                    diagramView.removeAllViews();
                }
                diagramView.addView(view);
                view.repaint();
            }

        }
    }

    /**
     * Shows the "add now" empty-state prompt, whose text errorMessClick recognises to open the add
     * screen.
     */
    public void setLoading() {
        setLoadingProVisible(false, getString(R.string.add_maintenance_record_hint),
                getString(R.string.add_now));
    }

    @Override
    public void onRespone(int groupPosition, int childPosition) {
        // The whole group at groupPosition is passed along with childPosition and isUpdata set to
        // true, so the add screen opens in edit mode for that record.
        MaintenanceRepairQueryTwo modifyRepairQueryTwo = (MaintenanceRepairQueryTwo) adapter.getItem(groupPosition);
        Intent intent = new Intent(getActivity(), AddVehicleMaintenanceRecordActivity.class);
        intent.putExtra("mine_car_id", mine_car_id);
        intent.putExtra("seller_user_id", seller_user_id);
        intent.putExtra("seller_total_mile", seller_total_mile);
        intent.putExtra("isEdiet", isEdiet);
        intent.putExtra("childPosition", childPosition);
        intent.putExtra("isUpdata", true);
        intent.putExtra("modifyRepairQueryTwo", modifyRepairQueryTwo);
        startActivity(intent);
    }

    /**
     * Created with the looper of the thread that constructs the fragment, so UPDATELIST messages
     * from the network callback are handled on that thread, where the list can be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATELIST:
                    mListviewRecord.onLoadingMoreComplete();
                    break;
                default:
                    break;
            }
        }
    };

}
