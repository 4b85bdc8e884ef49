/*
 * Shows one vehicle's cost records as a list grouped by day, with a header chart of the summed
 * fees per record. On every resume, getData requests the records for the car id taken from the
 * fragment arguments and stores them in data. notifiedRecordData then rebuilds both the grouped
 * adapter content and the chart from data. The adapter callbacks open the report screen, the add
 * screen or the edit screen, and a long press deletes a record on the server before rebuilding
 * from the trimmed data. Each network response posts UPDATELIST to mHandler so the list leaves its
 * load-more state; initview must have created adapter and diagramView before any rebuild runs.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.map.logic.LineLogic;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleCostRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.ExpenseReportActivity;
import com.renvenix.golo3.car.vehicle.adapter.CostRecordAdapter;
import com.renvenix.golo3.car.vehicle.callback.OnReportLongClickCallback;
import com.renvenix.golo3.car.vehicle.callback.OnRightClickCallback;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CostRecordEntity;
import com.renvenix.golo3.interfaces.car.archives.model.DayCostRecord;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.AlertDialogView;
import com.renvenix.golo3.view.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 车辆类消费记录
 *
 */
public class VehicleCostRecordFragment extends ViewPagerFragment implements
        RefreshListView.IOnLoadMoreListener, OnRightClickCallback, OnReportLongClickCallback,
        CostRecordAdapter.CostEditCallBack {

    /**
     * List view that carries the chart header added in initview; mHandler also calls it to finish
     * loading.
     */
    private RefreshListView mListviewRecord;
    private CarArchivesInterface carArchivesInterface;
    /**
     * Maps each date_time string to its DayCostRecord group; LinkedHashMap keeps the groups in the
     * order their dates first appear in data.
     */
    private LinkedHashMap<String, DayCostRecord> map;
    /**
     * Flat list of records that every rebuild reads; getData replaces it on a full load and
     * appends to it when an id is given.
     */
    private List<CostRecordEntity> data = new ArrayList<CostRecordEntity>();
    private SimpleDateFormat dateFormat;

    /**
     * Message code handled by mHandler to end the list's load-more state.
     */
    private static final int UPDATELIST = 1;
    /**
     * Chart container in the header; initview sets its height and notifiedRecordData swaps its
     * chart view.
     */
    private LinearLayout diagramView;
    private TextView yTagging;
    private TextView historicalCurve;
    private TextView his_gas_record;
    private CostRecordAdapter adapter;

    /**
     * Car id read from the arguments and passed to every request and every screen this fragment
     * starts.
     */
    private String mine_car_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The fragment must be created with an arguments Bundle, since getArguments() is null
        // otherwise and this line would throw.
        mine_car_id = getArguments().getString("mine_car_id");
        carArchivesInterface = new CarArchivesInterface(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = loadView(R.layout.maintenance_record_refreshlistview, container, getActivity());
        initview(inflater, view);
        return view;
    }

    private void initview(LayoutInflater inflater, View view) {
        // Hides any soft keyboard still open for the focused view, so it does not cover the list;
        // the null check avoids asking for a window token when nothing has focus.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }


        // Header is inflated without a parent because the list view takes ownership of it in
        // addHeaderView.
        LinearLayout header = (LinearLayout) LayoutInflater.from(
                getActivity()).inflate(R.layout.vehicle_record_top_view,
                null, false);
        diagramView = (LinearLayout) header.findViewById(R.id.diagram_view);
        historicalCurve = (TextView) header.findViewById(R.id.curve_txt);
        yTagging = (TextView) header.findViewById(R.id.y_text);
        his_gas_record = (TextView) header.findViewById(R.id.his_gas_record);

        his_gas_record.setText(R.string.historical_records_of_costs);
        historicalCurve.setText(getString(R.string.his_cost_curve));
        yTagging.setText(getString(R.string.cost_price_ac));
        // Chart height is one third of the second value from
        // WindowUtils.getScreenWidthAndHeight(), e.g. 1920 gives 640 pixels, with full width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, WindowUtils.getScreenWidthAndHeight()[1] / 3);
        diagramView.setLayoutParams(params);
        mListviewRecord = (RefreshListView) view.findViewById(R.id.listview_record);
        mListviewRecord.addHeaderView(header);
        // Adapter starts empty and is only filled through updata in notifiedRecordData; the
        // fragment is passed as both callback arguments.
        adapter = new CostRecordAdapter(new ArrayList<DayCostRecord>(), getActivity(), this, this);
        mListviewRecord.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), VehicleCostRecordFragment.class.getName());
        // Loads with a null id on every resume, so data is replaced rather than appended and
        // changes made in the add or edit screen show up on return.
        getData(null, mine_car_id);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), VehicleCostRecordFragment.class.getName());
    }

    @Override
    public void onCallback(int type) {
        // Type 0 opens the expense report and type 2 opens the add screen, both for this car; any
        // other type is ignored.
        if (type == 0) {
            Intent intent1 = new Intent(getActivity(), ExpenseReportActivity.class);
            intent1.putExtra("mine_car_id", mine_car_id);
            startActivity(intent1);
        } else if (type == 2) {
            Intent intent = new Intent(getActivity(), AddVehicleCostRecordActivity.class);
            intent.putExtra("mine_car_id", mine_car_id);
            startActivity(intent);
        }
    }

    @Override
    public void OnLoadMore() {

    }

    @Override
    protected void errorMessClick(TextView tvw) {
        String txt = tvw.getText().toString();
        // Only acts when the error view shows the add_now text, which is the button set when no
        // records exist; other messages such as the network warning do nothing on click.
        if (getString(R.string.add_now).equals(txt)) {
            Intent intent = new Intent(getActivity(), AddVehicleCostRecordActivity.class);
            intent.putExtra("mine_car_id", mine_car_id);
            startActivity(intent);
        }
    }

    /**
     * A null or empty id means a full reload that replaces data; a non-empty id appends the
     * returned records to data.
     */
    private void getData(final String id, String mine_car_id) {
        // Offline, no request is made and only the warning is shown, so mHandler is not signalled
        // on this path.
        if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
            setLoadingProVisible(false, getString(R.string.chat_warning));
        } else {
            setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
            carArchivesInterface.GetCostRecord(id, mine_car_id,
                    new HttpResponseEntityCallBack<List<CostRecordEntity>>() {

                        @Override
                        public void onResponse(int stateCode, int cmdCode,
                                               int errorCode, String errorMessage, List<CostRecordEntity> list) {
                            // The response can arrive after the fragment is detached, when
                            // getString and the views are no longer usable, so everything is
                            // skipped then.
                            if (isAdded()) {
                                // Sent for every response, successful or not, so the list never
                                // stays in its loading state.
                                mHandler.obtainMessage(UPDATELIST, 0, 0, 0).sendToTarget();
                                if (errorCode == 0) {
                                    // A null or empty result shows the add hint with the add_now
                                    // button and leaves data and the chart as they were.
                                    if (list != null && list.size() > 0) {
                                        setLoadingProVisible(false);
                                        if (CommonUtils.isEmpty(id)) {
                                            // data now refers to the list handed to the callback,
                                            // which later deletions edit in place.
                                            data = list;
                                        } else {
                                            data.addAll(list);
                                        }
                                        notifiedRecordData();
                                    } else {
                                        setLoadingProVisible(false, getString(R.string.add_cost_record_hint), getString(R.string.add_now));
                                    }
                                } else {
                                    setLoadingProVisible(false, getString(R.string.load_data_failed));
                                }
                            }
                        }
                    });
        }
    }

    private void notifiedRecordData() {
        // Either branch leaves an empty map before grouping, so groups from an earlier build never
        // survive.
        if (map != null && map.size() > 0) {
            map.clear();
        } else {
            map = new LinkedHashMap<>();
        }
        // Records dated A, B, A give two groups, A with the first and third records and B with the
        // second, in that order.
        for (CostRecordEntity costRecordEntity : data) {

            String date = costRecordEntity.getDate_time();
            if (map.containsKey(date)) {
                map.get(date).getCostRecords().add(costRecordEntity);
            } else {
                DayCostRecord costRecord = new DayCostRecord();
                costRecord.setDate(date);
                List<CostRecordEntity> costRecordEntities = new ArrayList<>();
                costRecordEntities.add(costRecordEntity);
                costRecord.setCostRecords(costRecordEntities);
                map.put(date, costRecord);
            }
        }
        // The adapter gets a new list of the groups rather than the map's live values view.
        adapter.updata(new ArrayList<>(map.values()));
        double maximum = 0;
        ArrayList<Double> dataD = new ArrayList<Double>();
        List<String> listtime = new ArrayList<String>();
        int size = 0;
        // size is the first index to chart: more than 30 records gives 30, so 31 points from index
        // 30 down to 0; 10 records give 9; an empty list gives -1, and the next check skips the
        // chart.
        if (data != null && !data.isEmpty() && data.size() > 30) {
            size = 30;
        } else {
            size = data.size() - 1;
        }
        if (data != null && !data.isEmpty() && data.size() > 0) {
            // Walks backwards, so chart position 0 holds data[size] and the last position holds
            // data[0].
            for (int i = size; i >= 0; i--) {
                double price = 0.0;
                // Each fee counts only when it is non-empty and neither is nor starts with a dot;
                // commas are stripped, so "1,200.50" adds 1200.5, while ".5" adds nothing. Any
                // other text that is not a number makes parseDouble throw NumberFormatException.
                if (!CommonUtils.isEmpty(data.get(i).getCar_bridge_fee())
                        && !".".equals(data.get(i).getCar_bridge_fee())
                        && !".".equals(data.get(i).getCar_bridge_fee().toString().substring(0, 1))) {
                    price += Double
                            .parseDouble(data.get(i).getCar_bridge_fee().replaceAll(",", ""));
                } else {
                    price += 0;
                }
                if (!CommonUtils.isEmpty(data.get(i).getCar_cross_fee())
                        && !".".equals(data.get(i).getCar_cross_fee())
                        && !".".equals(data.get(i).getCar_cross_fee().toString().substring(0, 1))) {
                    price += Double
                            .parseDouble(data.get(i).getCar_cross_fee().replaceAll(",", ""));
                } else {
                    price += 0;
                }
                if (!CommonUtils.isEmpty(data.get(i).getCar_stop_fee())
                        && !".".equals(data.get(i).getCar_stop_fee())
                        && !".".equals(data.get(i).getCar_stop_fee().toString().substring(0, 1))) {
                    price += Double
                            .parseDouble(data.get(i).getCar_stop_fee().replaceAll(",", ""));
                } else {
                    price += 0;
                }
                if (!CommonUtils.isEmpty(data.get(i).getCar_repare_fee())
                        && !".".equals(data.get(i).getCar_repare_fee())
                        && !".".equals(data.get(i).getCar_repare_fee().toString().substring(0, 1))) {
                    price += Double
                            .parseDouble(data.get(i).getCar_repare_fee().replaceAll(",", ""));
                } else {
                    price += 0;
                }
                // One total per record, added in the same order as the labels, so position n of
                // dataD matches label n.
                dataD.add(price);

                // Keeps the largest total for the left margin chosen after the series is built.
                if (price > maximum) {
                    maximum = price;
                }
                // A label drops the first five characters of the date part before any space, so a
                // yyyy-MM-dd value leaves MM-dd. The even or fifth-index test uses the record
                // index i, not the chart position: with 12 records, i runs 11 to 0 and labels
                // appear at i = 10, 8, 6, 4, 2, 0. An empty time still adds a blank label so
                // positions stay aligned.
                String time = data.get(i).getDate_time();
                // 数据在5到15条之间时每2条显示一个日期标签，数据超过15条时每5条显示一个
                if (!CommonUtils.isEmpty(time)) {
                    if (data.size() > 5 && data.size() <= 15) {
                        if (i % 2 == 0) {
                            String[] dateTimes = time.split(" ");
                            if (dateTimes.length > 1) {
                                listtime.add(dateTimes[0].substring(5, dateTimes[0].length()));
                            } else {
                                listtime.add(time.substring(5, time.length()));
                            }
                        } else {
                            listtime.add("");
                        }
                    } else if (data.size() > 15) {
                        if (i % 5 == 0) {
                            String[] dateTimes = time.split(" ");
                            if (dateTimes.length > 1) {
                                listtime.add(dateTimes[0].substring(5, dateTimes[0].length()));
                            } else {
                                listtime.add(time.substring(5, time.length()));
                            }
                        } else {
                            listtime.add("");
                        }
                    } else {
                        String[] dateTimes = time.split(" ");
                        if (dateTimes.length > 1) {
                            listtime.add(dateTimes[0].substring(5, dateTimes[0].length()));
                        } else {
                            listtime.add(time.substring(5, time.length()));
                        }
                    }
                } else {
                    listtime.add("");
                }
            }
            XYMultipleSeriesRenderer renderer = LineLogic.getSingleLineChart(200);

            // Labels are attached to x positions 0 to n-1, matching the order of values in dataD.
            for (int n = 0; n < listtime.size(); n++) {
                renderer.addXTextLabel(n, listtime.get(n));
            }

            // The achartengine margin order is top, left, bottom, right; this first value is kept
            // only if no band below matches.
            renderer.setMargins(new int[]{30, WindowUtils.dip2px(35), 10, 25});
            XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
            LineLogic.setThirtyDataSouce(renderer, dataset, "", dataD);
            // The left margin widens with the digit count of the largest total: 99 gives 20dp and
            // 4500 gives 35dp. For 1,000,000 or more no band matches, and the 35dp set above
            // stays.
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

            // The new chart replaces whatever the container held before, so repeated rebuilds do
            // not stack charts.
            GraphicalView view = ChartFactory.getLineChartView(getActivity(), dataset, renderer);
            if (diagramView != null) {
                diagramView.removeAllViews();
            }
            diagramView.addView(view);
            view.repaint();
        }
    }

    @Override
    public void onLongClickCallback(Object object) {
        final AlertDialogView.Builder builder = new AlertDialogView.Builder(getActivity());
        // The object from the adapter is treated as a single CostRecordEntity; the title uses the
        // date part before the first space of its date_time.
        final CostRecordEntity entity = (CostRecordEntity) object;
        String time = "";
        String[] dateTimes = entity.getDate_time().split(" ");
        if (dateTimes.length > 1) {
            time = dateTimes[0];
        } else {
            time = entity.getDate_time();
        }
        builder.setTitle(time + getString(R.string.historical_records_of_costs));
        // The dialog has a single delete entry, so any item click starts the delete.
        builder.setContent(new String[]{getResources().getString(
                com.renvenix.golo3.business.R.string.deleteF)});
        builder.setOnItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int positions, long id_) {
                builder.dismissDialog();
                // The record is deleted on the server first; the local list is changed only when
                // errorCode is 0.
                carArchivesInterface.DeleteCostRecord(entity.getId(), mine_car_id, new HttpResponseCallBack() {

                    @Override
                    public void onResponse(int stateCode, int cmdCode, int errorCode, String errorMessage) {
                        if (isAdded()) {
                            if (errorCode == 0) {
                                // Removes the record from data and rebuilds the groups and the
                                // chart from what remains.
                                data.remove(entity);
                                notifiedRecordData();

                                // Once the last record is gone, the empty-state hint with the
                                // add_now button is shown, which errorMessClick handles.
                                if (data != null && data.size() <= 0) {
                                    setLoadingProVisible(false, getString(R.string.add_cost_record_hint), getString(R.string.add_now));
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.car_delete_fail), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
        builder.create().show();
    }

    @Override
    public void onRespone(int groupPosition, int childPosition) {
        // groupPosition and childPosition index into the adapter's day groups and each group's
        // record list, the same structure notifiedRecordData builds.
        DayCostRecord entity = (DayCostRecord) adapter.getItem(groupPosition);
        CostRecordEntity costentity = entity.getCostRecords().get(childPosition);
        Intent intent = new Intent(getActivity(), AddVehicleCostRecordActivity.class);
        intent.putExtra("mine_car_id", mine_car_id);
        // cost_data carries the group's date, the other extras carry the record's fees and remark,
        // and cost_id identifies which record the add screen edits.
        intent.putExtra("cost_data", entity.getDate());
        intent.putExtra("cost_stop", costentity.getCar_stop_fee());
        intent.putExtra("cost_bridge", costentity.getCar_bridge_fee());
        intent.putExtra("cost_cross", costentity.getCar_cross_fee());
        intent.putExtra("cost_repair", costentity.getCar_repare_fee());
        intent.putExtra("cost_id", costentity.getId());
        intent.putExtra("remark", costentity.getRemark());
        startActivity(intent);
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, so
     * onLoadingMoreComplete runs there whatever thread delivers the network callback.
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
