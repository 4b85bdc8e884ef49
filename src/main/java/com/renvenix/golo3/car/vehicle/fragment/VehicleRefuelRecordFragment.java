/*
 * Shows one car's refuel records as a paged list, with a header chart of oil price over time, and
 * lets the user delete a record by long-pressing it or open the add/edit screen.
 * getOilPriceHistory fetches pages from CarArchivesInterface into allData: flag 1 appends a page
 * (load more), while any other flag replaces the list with the first page (resume, or after a
 * delete). allData is shared by OilAdapter, by curve(), which redraws the chart after every
 * response, and by the delete handler. page_index must be reset to 1 before any replacing load so
 * that the following load-more asks for page 2.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.map.logic.LineLogic;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleRefuelRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.ExpenseReportActivity;
import com.renvenix.golo3.car.vehicle.callback.OnRightClickCallback;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.OilHistoryInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.AlertDialogView;
import com.renvenix.golo3.view.RefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 类描述： 加油记录
 *
 */
public class VehicleRefuelRecordFragment extends ViewPagerFragment implements RefreshListView.IOnLoadMoreListener,OnRightClickCallback {
    /**
     * 每页的个数
     */
    private int page_count = 10;
    /**
     * 页数
     */
    private int page_index = 1;
    /**
     * Read from the fragment arguments in onCreate, and passed to every request and to every
     * started activity under the extra name "mine_car_id".
     */
    private String mine_car_id;
    /**
     * 油价记录
     */
    private TextView his_gas_record, historicalCurve, yTagging;
    /**
     * 油价曲线
     */
    private LinearLayout diagramView;
    /**
     * 车辆档案interface
     */
    private CarArchivesInterface carArchivesInterface;
    /**
     * Holds the records in server order; adapter position p shows allData.get(p), and the chart
     * reads at most its first 31 entries.
     */
    private List<OilHistoryInfo> allData = new ArrayList<OilHistoryInfo>();
    private RefreshListView mListviewRecord;
    private OilAdapter oilAdapter;

    /**
     * Message code sent to mHandler after each fetch response so the list's load-more footer is
     * finished.
     */
    private static final int UPDATELIST = 1;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments that carry "mine_car_id"; without any arguments getArguments()
        // returns null and this line throws.
        mine_car_id = this.getArguments().getString("mine_car_id");
        carArchivesInterface = new CarArchivesInterface(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = loadView(R.layout.maintenance_record_refreshlistview, container, getActivity());
        initview(inflater, mView);
        return mView;
    }

    private void initview(LayoutInflater inflater, View mView) {
        // Hides the soft keyboard left open by a previous screen; the check is needed because
        // there is no window token to pass when nothing has focus.
        if (getActivity().getCurrentFocus() != null) {
            ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        /** 头部局 */
        LinearLayout includeview = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.vehicle_record_top_view, null, false);
        diagramView = (LinearLayout) includeview.findViewById(R.id.diagram_view);
        historicalCurve = (TextView) includeview.findViewById(R.id.curve_txt);
        yTagging = (TextView) includeview.findViewById(R.id.y_text);
        his_gas_record = (TextView) includeview.findViewById(R.id.his_gas_record);
        his_gas_record.setText(R.string.old_oil_record);
        historicalCurve.setText(getString(R.string.his_oil_curve));// 历史油价曲线
        yTagging.setText(getString(R.string.oil_price_ac));
        // The chart area gets a fixed height of one third of the second value from
        // getScreenWidthAndHeight, so the chart keeps its size whatever the record count.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, WindowUtils.getScreenWidthAndHeight()[1] / 3);
        diagramView.setLayoutParams(linearParams);
        mListviewRecord = (RefreshListView) mView.findViewById(R.id.listview_record);
        mListviewRecord.setOnLoadMoreListener(this);
        // The header must be added before setAdapter, because the list then wraps the adapter with
        // the header rows placed ahead of the records.
        mListviewRecord.addHeaderView(includeview);
        oilAdapter = new OilAdapter();
        mListviewRecord.setAdapter(oilAdapter);
        mListviewRecord.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The code treats list positions 0 and 1 as non-record rows, so long-pressing them
                // is consumed and does nothing; the first record is at position 2.
                if (position == 0 || position == 1) {
                    return true;
                } else {
                    final OilHistoryInfo info = (OilHistoryInfo) parent.getItemAtPosition(position);
                    final AlertDialogView.Builder builder = new AlertDialogView.Builder(getActivity());
                    builder.setTitle(info.getAdd_date() + getString(R.string.add_oil_record));
                    builder.setContent(new String[]{getResources().getString(
                            com.renvenix.golo3.business.R.string.deleteF)});
                    builder.setOnItemClick(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                            builder.dismissDialog();
                            carArchivesInterface.DeleteOil(mine_car_id, info.getId(), new HttpResponseCallBack() {

                                public void onResponse(int stateCode, int cmdCode, int code, String result) {
                                    if (isAdded()) {
                                        if (code == 0) {
                                            // 更改数据
                                            allData.remove(position - 2);
                                            oilAdapter.notifyDataSetChanged();
                                            curve();// 刷新曲线
                                            if (allData.isEmpty()) {
                                                setLoadingProVisible(false, getString(R.string.add_refuel_record_hint),
                                                        getString(R.string.add_now));
                                            }
                                            // 服务器分页已移位，从第一页重新加载
                                            page_index = 1;
                                            getOilPriceHistory(2);
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.car_delete_fail), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                        }
                    });
                    builder.create().show();
                    return true;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), VehicleRefuelRecordFragment.class.getName());
        // Every return to this screen, including after the add or edit activity finishes, discards
        // paging and reloads the first page in replace mode.
        page_index = 1;
        getOilPriceHistory(2);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), VehicleRefuelRecordFragment.class.getName());
    }

    @Override
    public void OnLoadMore() {
        // Flag 1 appends the page at page_index to allData without clearing it.
        getOilPriceHistory(1);
    }

    private void curve() {
        ArrayList<Double> dataD = new ArrayList<Double>();
        List<String> listtime = new ArrayList<String>();
        double maximum = 0;
        int size = 0;
        // More than 30 records caps the starting index at 30, so indices 30 down to 0 give 31
        // points; otherwise every record is drawn. With an empty list size is -1 and the block
        // below is skipped, leaving the current chart in the header.
        if ((allData != null && !allData.isEmpty()) && allData.size() > 30) {
            size = 30;
        } else {
            size = allData.size() - 1;
        }
        if (allData != null && !allData.isEmpty() && allData.size() > 0) {
            // Walking the index downward puts the highest index first on the chart, so chart
            // position k holds record size - k; dataD and listtime are filled in the same order,
            // keeping labels and points aligned.
            for (int i = size; i >= 0; i--) {
                double doubleoil;
                // An empty price, a bare ".", or a price starting with "." is plotted as 0.0
                // instead of being parsed.
                if (CommonUtils.isEmpty(allData.get(i).getOil_price()) || ".".equals(allData.get(i).getOil_price()) || ".".equals(allData.get(i).getOil_price().toString().substring(0, 1))) {
                    doubleoil = 0.0;
                } else {
                    doubleoil = Double.parseDouble(allData.get(i).getOil_price());
                }
                dataD.add(doubleoil);
                if (doubleoil > maximum) {
                    maximum = doubleoil;
                }
                String time = allData.get(i).getAdd_date();
                if (!CommonUtils.isEmpty(time)) {
                    // Labels are thinned by total record count, not by points drawn: 6 to 15
                    // records label every even index, more than 15 label every index divisible by
                    // 5 (with 40 records: indices 30, 25, ..., 0), and 5 or fewer label all.
                    // Unlabelled points get an empty string so positions stay aligned.
                    if (allData.size() > 5 && allData.size() <= 15) {
                        if (i % 2 == 0) {
                            // substring(5) drops the first five characters, so a date shaped
                            // yyyy-MM-dd is labelled MM-dd; a non-empty date shorter than five
                            // characters throws here.
                            listtime.add(time.substring(5, time.length()));
                        } else {
                            listtime.add("");
                        }
                    } else if (allData.size() > 15) {
                        if (i % 5 == 0) {
                            listtime.add(time.substring(5, time.length()));

                        } else {
                            listtime.add("");
                        }
                    } else {// allData.size()<=5
                        listtime.add(time.substring(5, time.length()));
                    }
                } else {
                    listtime.add("");
                }
            }
            // 主渲染器
            XYMultipleSeriesRenderer singleLineChart = LineLogic.getSingleLineChart(200);
            // X labels are keyed by chart position 0..n-1, the same positions
            // LineLogic.setThirtyDataSouce gives the values in dataD.
            for (int i = 0; i < listtime.size(); i++) {
                singleLineChart.addXTextLabel(i, listtime.get(i));
            }
            // 数据格式转化器
            XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
            LineLogic.setThirtyDataSouce(singleLineChart, mDataset, "", dataD);
            // achartengine margins are {top, left, bottom, right}; only the left margin grows with
            // the largest price so wider y-axis numbers fit, e.g. a maximum of 250 gets 25dp. A
            // maximum of 1,000,000 or more keeps the renderer's own margins.
            if (maximum < 100) {
                singleLineChart.setMargins(new int[]{30, WindowUtils.dip2px(20), 10, 25});
            } else if (maximum >= 100 && maximum < 1000) {
                singleLineChart.setMargins(new int[]{30, WindowUtils.dip2px(25), 10, 25});
            } else if (maximum >= 1000 && maximum < 10000) {
                singleLineChart.setMargins(new int[]{30, WindowUtils.dip2px(35), 10, 25});
            } else if (maximum >= 10000 && maximum < 100000) {
                singleLineChart.setMargins(new int[]{30, WindowUtils.dip2px(42), 10, 25});
            } else if (maximum >= 100000 && maximum < 1000000) {
                singleLineChart.setMargins(new int[]{30, WindowUtils.dip2px(47), 10, 25});
            }
            // A new chart view replaces the old one on each call, so repeated calls never stack
            // charts in the header.
            GraphicalView chartView = ChartFactory.getLineChartView(getActivity(), mDataset, singleLineChart);
            if (diagramView != null) {
                diagramView.removeAllViews();
            }

            diagramView.addView(chartView);// 添加视图
            chartView.repaint();
        }
    }

    @Override
    protected void errorMessClick(TextView tvw) {
        String txt = tvw.getText().toString();
        // The empty-state view's button shows add_now only in the no-records state, so its text is
        // compared to decide whether to open the add screen; clicks with other texts, such as the
        // network warning, do nothing.
        if (getString(R.string.add_now).equals(txt)) {
            Intent intent = new Intent(getActivity(), AddVehicleRefuelRecordActivity.class);
            intent.putExtra("mine_car_id", mine_car_id);
            startActivity(intent);
        }

    }

    /**
     * 获取油价记录
     */
    private void getOilPriceHistory(final int flag) {
        // With no network the request is skipped and page_index is left unchanged, so a later call
        // asks for the same page again.
        if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
            setLoadingProVisible(false, getString(R.string.chat_warning));
            return;
        } else {
            // The full loading indicator is shown only while nothing is listed; with records on
            // screen a refresh or load-more happens behind the existing rows.
            if (allData.isEmpty()) {
                setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
            }
            carArchivesInterface.GetAddOil(page_index, page_count, mine_car_id, null,
                    new HttpResponseEntityCallBack<List<OilHistoryInfo>>() {

                        @Override
                        public void onResponse(int stateCode, int cmdCode, int code, String msg, List<OilHistoryInfo> result) {
                            if (isAdded()) {
                                // Sent on every response, success or failure, empty or not, so the
                                // load-more footer always ends; it is skipped only when the
                                // fragment is no longer attached.
                                mHandler.obtainMessage(UPDATELIST, 0, 0, 0).sendToTarget();
                                if (flag == 1) {
                                    if (null != result && result.size() > 0) {
                                        if (allData.isEmpty()) {
                                            setLoadingProVisible(false);
                                        }
                                        // Remembers the last old row before appending, so after
                                        // the refresh the list is positioned near where the new
                                        // records begin instead of jumping to the top.
                                        int Selection = allData.size() - 1;
                                        // page_index advances only when a page returned records,
                                        // so an empty page is requested again on the next
                                        // load-more.
                                        page_index++;
                                        allData.addAll(result);
                                        if (oilAdapter != null) {
                                            mListviewRecord.setSelection(Selection);
                                            oilAdapter.notifyDataSetChanged();
                                        } else {
                                            oilAdapter = new OilAdapter();
                                            mListviewRecord.setAdapter(oilAdapter);
                                            mListviewRecord.setSelection(Selection);
                                        }
                                    } else {
                                        if (allData.isEmpty()) {
                                            setLoadingProVisible(false, getString(R.string.add_refuel_record_hint),
                                                    getString(R.string.add_now));
                                        }
                                    }
                                } else {
                                    if (null != result && result.size() > 0) {
                                        if (allData.isEmpty()) {
                                            setLoadingProVisible(false);
                                        }
                                        // After replacing with page 1, page_index becomes 2, so
                                        // the next OnLoadMore asks for the second page.
                                        page_index++;
                                        // An empty result in replace mode does not reach this
                                        // clear, so records already listed stay on screen when the
                                        // server returns nothing.
                                        if (allData != null && allData.size() > 0) {
                                            allData.clear();
                                        }
                                        allData.addAll(result);
                                        if (oilAdapter != null) {
                                            oilAdapter.notifyDataSetChanged();
                                        } else {
                                            oilAdapter = new OilAdapter();
                                            mListviewRecord.setAdapter(oilAdapter);
                                        }
                                    } else {
                                        if (allData.isEmpty()) {
                                            setLoadingProVisible(false, getString(R.string.add_refuel_record_hint),
                                                    getString(R.string.add_now));
                                        }
                                    }
                                }
                                // The chart is redrawn after every attached response, including
                                // empty and failed ones; curve() itself does nothing while allData
                                // is empty.
                                curve();
                            }
                        }
                    });
        }

    }

    /**
     * 适配器
     *
     */
    class OilAdapter extends BaseAdapter {
        public int getCount() {
            // Positions here are adapter positions only; the list adds the header rows around
            // them.
            return (allData != null && !allData.isEmpty()) ? allData.size() : 0;
        }

        /**
         * Indexes allData directly; the list's header wrapper has already removed the header
         * offset before calling this.
         */
        public Object getItem(int position) {
            return allData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final OilHistoryInfo bean = allData.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.map_oilhistory_list_item, null);
                viewHolder.item_date = (TextView) convertView
                        .findViewById(R.id.item_date);
                viewHolder.fuel_costs = (TextView) convertView
                        .findViewById(R.id.fuel_costs);
                viewHolder.oil_plants = (TextView) convertView
                        .findViewById(R.id.oil_plants);
                viewHolder.oil_price = (TextView) convertView
                        .findViewById(R.id.oil_price);
                viewHolder.item_line = (TextView) convertView
                        .findViewById(R.id.item_line);
                viewHolder.fuel = (TextView) convertView.findViewById(R.id.fuel);
                viewHolder.price = (TextView) convertView
                        .findViewById(R.id.price);
                viewHolder.car_remark = (TextView) convertView
                        .findViewById(R.id.car_remark);
                viewHolder.imgRecordEdit = (ImageView) convertView
                        .findViewById(R.id.imgRecordEdit);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // With exactly one record its separator line is hidden; with two or more every row
            // shows one.
            if (allData.size() - 1 == 0) {
                viewHolder.item_line.setVisibility(View.GONE);
            } else {
                viewHolder.item_line.setVisibility(View.VISIBLE);
            }
            viewHolder.item_date.setText(bean.getAdd_date());
            // "#.00" always shows two decimals but drops a zero integer part: 7.5 becomes "7.50"
            // and 0.5 becomes ".50". total_price must be a numeric string, otherwise parseDouble
            // throws; an empty oil_price shows as 0, as in the chart.
            DecimalFormat df2 = new DecimalFormat("#.00");
            viewHolder.fuel_costs.setText(df2.format(Double.parseDouble(bean
                    .getTotal_price())));
            viewHolder.oil_plants.setText(bean.getOil_number());
            viewHolder.oil_price.setText(df2.format(CommonUtils.isEmpty(bean.getOil_price()) ? 0.0 : Double.parseDouble(bean
                    .getOil_price()))
                    + getString(R.string.oil_l));
            if (!CommonUtils.isEmpty(bean.getRemark())) {
                viewHolder.car_remark.setText(bean.getRemark());
            } else {
                viewHolder.car_remark.setText(getActivity().getString(
                        R.string.car_remark_null));
            }
            // The listener is set again on every bind because rows are recycled; a listener left
            // from an earlier bind would edit the wrong record.
            viewHolder.imgRecordEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AddVehicleRefuelRecordActivity.class);
                    intent.putExtra("mine_car_id", mine_car_id);
                    // The whole record is passed so the add screen opens filled in for editing;
                    // putExtra with a custom object requires OilHistoryInfo to be Serializable or
                    // Parcelable.
                    intent.putExtra("oilinfo", bean);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views in the row tag, so a recycled row skips the findViewById
         * lookups.
         */
        class ViewHolder {
            TextView item_date, fuel_costs, oil_plants, oil_price, item_line,
                    fuel, price, car_remark;
            ImageView imgRecordEdit;
        }
    }

    // 处理
    private Handler mHandler = new Handler() {
        // Created when the fragment is constructed, so messages are handled on that thread's
        // looper; only UPDATELIST is acted on, and other codes are ignored.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATELIST:
                    mListviewRecord.onLoadingMoreComplete();
                    break;
            }
        }
    };

    public void onCallback(int entry) {
        // Entry 0 opens the expense report and entry 2 opens the add-record screen, both for this
        // car; any other entry, such as 1, does nothing.
        if (entry == 0) {    // 费用报表
            Intent intent = new Intent(getActivity(), ExpenseReportActivity.class);
            intent.putExtra("mine_car_id", mine_car_id);
            startActivity(intent);
        } else if (entry == 2) {  // 添加加油记录
            Intent intent = new Intent(getActivity(), AddVehicleRefuelRecordActivity.class);
            intent.putExtra("mine_car_id", mine_car_id);
            startActivity(intent);
        }
    }
}
