/*
 * Shows a car's traffic-violation records as a list, with a line chart of fine amounts in the list
 * header. On each resume, getRecords fetches the records for the car identified by the values read
 * in onCreate, sorts them, stores them in the shared data list and calls curve() to redraw the
 * chart, while the inner Adapter renders the same list. Long-pressing a record of type "0" offers
 * deletion, which on success updates the list and chart in place. The empty-list "add now" prompt,
 * the row edit icon and the right-click callback at index 2 each open VehicleAddViolationActivity
 * with the car's identifiers; the edit icon also passes the record itself.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.renvenix.golo3.car.vehicle.activity.ExpenseReportActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddViolationActivity;
import com.renvenix.golo3.car.vehicle.callback.OnRightClickCallback;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.IlleageRecord;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.AlertDialogView;
import com.renvenix.golo3.view.RefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 *
 * @功能描述: 违章记录页面
 */
public class VehicleViolationFragment extends ViewPagerFragment implements
        RefreshListView.IOnLoadMoreListener, OnRightClickCallback {

    /**
     * Container in the list header that holds the chart; curve() replaces its child on every
     * redraw.
     */
    private LinearLayout diagramView;
    private TextView historicalCurve;
    private TextView his_gas_record;
    private TextView yTagging;
    private RefreshListView mListviewRecord;
    private Adapter adapter;
    /**
     * Shared by getRecords, curve, the long-click handler and the Adapter; each successful load
     * replaces it wholesale with the server's list, so code must read the field at call time
     * rather than keep a reference.
     */
    private List<IlleageRecord> data;
    private CarArchivesInterface carArchivesInterface;
    private String mine_car_id;
    /**
     * These three default to "" so the length check in getRecords and the intent extras see an
     * empty string, not null, when the bundle lacks a value.
     */
    private String mine_car_plate_num = "";
    private String car_brand_vin = "";
    private String car_engine_num = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        carArchivesInterface = new CarArchivesInterface(getActivity());
        // Unlike the three values below, the car id is taken as is, with no empty check or
        // default.
        mine_car_id = bundle.getString("mine_car_id");
        // Each optional value replaces its "" default only when the bundle holds a non-empty
        // string.
        if (!CommonUtils.isEmpty(bundle.getString("mine_car_plate_num"))) {
            mine_car_plate_num = bundle.getString("mine_car_plate_num");
        }
        if (!CommonUtils.isEmpty(bundle.getString("car_brand_vin"))) {
            car_brand_vin = bundle.getString("car_brand_vin");
        }
        if (!CommonUtils.isEmpty(bundle.getString("car_engine_num"))) {
            car_engine_num = bundle.getString("car_engine_num");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = loadView(R.layout.maintenance_record_refreshlistview,
                container, getActivity());
        // Builds the header and list before the view is returned; the list stays hidden until
        // getRecords has data.
        initview(inflater, view);
        return view;
    }

    private void initview(final LayoutInflater inflater, View view) {
        // 手动关闭键盘
        if (getActivity().getCurrentFocus() != null) {
            ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Inflated with a null parent, so the header's own layout params are not used; the chart
        // height is set explicitly below.
        LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.vehicle_record_top_view, null, false);
        diagramView = (LinearLayout) header.findViewById(R.id.diagram_view);
        historicalCurve = (TextView) header.findViewById(R.id.curve_txt);
        yTagging = (TextView) header.findViewById(R.id.y_text);
        his_gas_record = (TextView) header.findViewById(R.id.his_gas_record);
        his_gas_record.setText(R.string.old_violation_record);
        historicalCurve.setText(getString(R.string.his_oil_violation));
        yTagging.setText(getString(R.string.cost_price_ac));
        // Chart height is the second value from getScreenWidthAndHeight divided by 3, with full
        // width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, WindowUtils
                .getScreenWidthAndHeight()[1] / 3);

        diagramView.setLayoutParams(params);
        mListviewRecord = (RefreshListView) view
                .findViewById(R.id.listview_record);
        mListviewRecord.addHeaderView(header);
        adapter = new Adapter();
        mListviewRecord.setAdapter(adapter);
        // Hidden here and made visible only after a load returns a non-empty list; the fragment's
        // loading and hint area shows meanwhile.
        mListviewRecord.setVisibility(View.GONE);

        mListviewRecord.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Positions 0 and 1 are not data rows; the matching data index is position minus
                // 2, as used in the delete callback.
                if (position != 0 && position != 1) {
                    final IlleageRecord info = (IlleageRecord) parent.getItemAtPosition(position);
                    // Only records whose type is "0" can be deleted; the same type value shows the
                    // edit icon in the Adapter.
                    if ("0".equals(info.getType())) {
                        final AlertDialogView.Builder builder = new AlertDialogView.Builder(VehicleViolationFragment.this.getActivity());
                        builder.setTitle(info.getViolation_date() + VehicleViolationFragment.this.getString(R.string.old_violation_record));
                        builder.setContent(new String[]{VehicleViolationFragment.this.getResources().getString(com.renvenix.golo3.business.R.string.deleteF)});
                        builder.setOnItemClick(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                                builder.dismissDialog();
                                carArchivesInterface.DleteViolationRecord(mine_car_id, info.getId(), new HttpResponseCallBack() {
                                    @Override
                                    public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                                        // The response may arrive after the fragment is detached,
                                        // when getString and the views can no longer be used, so
                                        // nothing is touched then.
                                        if (VehicleViolationFragment.this.isAdded()) {
                                            if (code == 0) {
                                                // Removes by the list position captured at
                                                // long-press time, converted to the data index.
                                                data.remove(position - 2);
                                                adapter.notifyDataSetChanged();
                                                curve();
                                                if (data.isEmpty()) {
                                                    // With the last record gone, shows the empty hint
                                                    // whose "add now" action errorMessClick handles.
                                                    setLoadingProVisible(false, getString(R.string.add_violation_record_hint), getString(R.string.add_now));
                                                }
                                            } else {
                                                Toast.makeText(VehicleViolationFragment.this.getActivity(), VehicleViolationFragment.this.getString(R.string.car_delete_fail), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        builder.create().show();
                    }
                }
                // Returning true consumes every long press, including those on the header rows.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), VehicleViolationFragment.class.getName());
        // Reloading on every resume refreshes the list after returning from the add, edit or
        // expense screens.
        getRecords();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), VehicleViolationFragment.class.getName());
    }

    private void getRecords() {
        // Without a network the warning is shown and no request is made, so the previous list and
        // chart stay as they were.
        if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
            setLoadingProVisible(false, getString(R.string.chat_warning));
        } else {
            setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
            // 车牌号前两位为省份简称，车牌号过短时整个传入
            String platePrefix = mine_car_plate_num.length() >= 2 ? mine_car_plate_num.substring(0, 2) : mine_car_plate_num;
            // The two null arguments are passed through unchanged; the plate prefix and full plate
            // are both sent, e.g. "AB1234" sends "AB" and "AB1234", while a one-character plate
            // sends that character twice.
            carArchivesInterface.GetIlleageRecord(true, mine_car_id, null, null, platePrefix, mine_car_plate_num, car_brand_vin, car_engine_num, new HttpResponseEntityCallBack<List<IlleageRecord>>() {

                @Override
                public void onResponse(int stateCode, int cmdCode, int code,
                                       String msg, List<IlleageRecord> result) {
                    if (!isAdded()) {
                        return;
                    }
                    setLoadingProVisible(false);
                    if (code == 0) {
                        // Empties the old list object before the field is pointed at the new
                        // result.
                        if (VehicleViolationFragment.this.data != null && VehicleViolationFragment.this.data.size() > 0) {
                            VehicleViolationFragment.this.data.clear();
                        }
                        VehicleViolationFragment.this.data = result;
                        if (VehicleViolationFragment.this.data != null && VehicleViolationFragment.this.data.size() > 0) {
                            // Sorting by the records' natural order and then reversing leaves the
                            // list in descending order; curve() walks it from the end so the chart
                            // runs in the opposite direction.
                            Collections.sort(VehicleViolationFragment.this.data);
                            Collections.reverse(VehicleViolationFragment.this.data);
                            mListviewRecord.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                            curve();
                        } else {
                            // A successful but empty result shows the add-record hint, so its "add
                            // now" text can route the tap to errorMessClick.
                            setLoadingProVisible(false, getString(R.string.add_violation_record_hint), getString(R.string.add_now));
                        }
                    } else {
                        // On a failed load the list visibility is not changed.
                        setLoadingProVisible(false, getString(R.string.load_data_failed));
                    }
                }
            });
        }
    }

    @Override
    protected void errorMessClick(TextView tvw) {
        String txt = tvw.getText().toString();
        if (getString(R.string.add_now).equals(txt)) {
            // Opens the add screen without an "entity" extra, unlike the row edit icon, which
            // passes the record to edit.
            Intent intent = new Intent(getActivity(), VehicleAddViolationActivity.class);
            intent.putExtra("mine_car_id", mine_car_id);
            intent.putExtra("mine_car_plate_num", mine_car_plate_num);
            intent.putExtra("car_brand_vin", car_brand_vin);
            intent.putExtra("car_engine_num", car_engine_num);
            startActivity(intent);
        }
    }

    /**
     * Builds one chart point per record: at most the first 31 records (indices 30 down to 0), or
     * all of them when there are 30 or fewer, added from the highest index down.
     */
    private void curve() {
        ArrayList<Double> dataD = new ArrayList<Double>();// 数量
        List<String> listtime = new ArrayList<String>(); // 日期
        double maximum = 0;
        int size = 0;
        if (data != null && !data.isEmpty() && data.size() > 30) {
            size = 30;
        } else {
            size = data.size() - 1;
        }
        if (data != null && !data.isEmpty() && data.size() > 0) {
            for (int i = size; i >= 0; i--) {
                double price = 0.0;
                // A missing amount, a lone "." or an amount starting with "." charts as 0 instead
                // of being parsed.
                if (!CommonUtils.isEmpty(data.get(i).getViolation_money()) && !".".equals(data.get(i).getViolation_money()) && !".".equals(data.get(i).getViolation_money().toString().substring(0, 1))) {
                    price = Double.parseDouble(data.get(i).getViolation_money());
                }
                dataD.add(price);
                if (price > maximum) {
                    maximum = price;
                }
                // Keeps only the part before the first space, so "YYYY-MM-DD hh:mm" becomes
                // "YYYY-MM-DD".
                String time = getStr(data.get(i).getViolation_date());
                String[] dateTimes = time.split(" ");
                if (dateTimes.length > 1) {
                    time = dateTimes[0];
                } else {
                    time = data.get(i).getViolation_date();
                }
                if (!CommonUtils.isEmpty(time)) {
                    // Labels are thinned by record count and chosen by data index, not chart
                    // position: 6 to 15 records label only even indices, more than 15 label only
                    // multiples of 5, and 5 or fewer label every point; substring(5) turns
                    // "YYYY-MM-DD" into "MM-DD".
                    if (data.size() > 5 && data.size() <= 15) {
                        if (i % 2 == 0) {
                            listtime.add(time.substring(5, time.length()));
                        } else {
                            listtime.add("");
                        }
                    } else if (data.size() > 15) {
                        if (i % 5 == 0) {
                            listtime.add(time.substring(5, time.length()));
                        } else {
                            listtime.add("");
                        }
                    } else {
                        listtime.add(time.substring(5, time.length()));
                    }
                } else {
                    // An empty label still takes a slot so labels stay aligned with the x
                    // positions of dataD.
                    listtime.add("");
                }
            }
            XYMultipleSeriesRenderer renderer = LineLogic.getSingleLineChart(200);
            for (int n = 0; n < listtime.size(); n++) {
                // Label n sits at x position n, matching the order in which dataD was filled.
                renderer.addXTextLabel(n, listtime.get(n));
            }
            XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
            LineLogic.setThirtyDataSouce(renderer, dataset, "", dataD);
            // The margin order is top, left, bottom, right; the left margin widens with the
            // largest fine so the y-axis numbers fit: 20dp below 100, then 25, 35, 42 and 47dp
            // below one million, while one million or more keeps the renderer's own margins.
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
            GraphicalView view = ChartFactory.getLineChartView(getActivity(), dataset, renderer);
            if (diagramView != null) {
                // Clears the previous chart so the container holds only the newly built one.
                diagramView.removeAllViews();
            }
            diagramView.addView(view);
            view.repaint();
        }
    }

    /**
     * Maps null or empty to "", so callers can split and set text without null checks.
     */
    private String getStr(String strname) {
        String strs = "";
        if (!CommonUtils.isEmpty(strname)) {
            strs = strname;
        }
        return strs;
    }

    @Override
    public void OnLoadMore() {

    }

    @Override
    public void onCallback(int index) {
        if (index == 0) {
            Intent expense = new Intent(getActivity(), ExpenseReportActivity.class);
            expense.putExtra("mine_car_id", mine_car_id);
            startActivity(expense);
        } else if (index == 2) {
            Intent intent = new Intent(getActivity(), VehicleAddViolationActivity.class);
            intent.putExtra("mine_car_id", mine_car_id);
            intent.putExtra("mine_car_plate_num", mine_car_plate_num);
            intent.putExtra("car_brand_vin", car_brand_vin);
            intent.putExtra("car_engine_num", car_engine_num);
            startActivity(intent);
        }
    }


    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports 0 rows until the first load, while data is still null.
            return data != null && !data.isEmpty() ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Indexed by data position; the list adds the header offset itself, which is why
            // position - 2 is used in the long-click handler.
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder stored in the tag, so every field below must be
            // set on every call, not only for new rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.violation_record_items, null);

                holder.item_date = (TextView) convertView
                        .findViewById(R.id.item_date);

                holder.time = (TextView) convertView
                        .findViewById(R.id.violation_date);

                holder.place = (TextView) convertView
                        .findViewById(R.id.violation_place);

                holder.reason = (TextView) convertView
                        .findViewById(R.id.violation_whay);

                holder.money = (TextView) convertView
                        .findViewById(R.id.oil_price);

                holder.scores = (TextView) convertView
                        .findViewById(R.id.violation_scores);

                holder.liner = (TextView) convertView
                        .findViewById(R.id.item_line);

                holder.imgRecordEdit = (ImageView) convertView.findViewById(R.id.imgRecordEdit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 设置项的分割样式
            if (data.size() - 1 == 0) {
                holder.liner.setVisibility(View.GONE);
            } else {
                holder.liner.setVisibility(View.VISIBLE);
            }
            // Reset to hidden first because a recycled row may still show the icon from a type "0"
            // record.
            holder.imgRecordEdit.setVisibility(View.GONE);
            if ("0".equals(data.get(position).getType())) {
                holder.imgRecordEdit.setVisibility(View.VISIBLE);
            }
            // Shows the part of the date before the first space; when there is no space the whole
            // string is shown, which is the same text.
            String time = getStr(data.get(position).getViolation_date());
            String[] dateTimes = time.split(" ");
            if (dateTimes.length > 1) {
                holder.item_date.setText(dateTimes[0]);
            } else {
                holder.item_date.setText(getStr(data.get(position).getViolation_date()));
            }

            String datatime = getStr(data.get(position).getViolation_date());
            String[] datatimes = datatime.split(" ");
            // Splitting "" yields one empty element, so index 0 always exists. An empty date
            // clears the recycled row's previous text.
            if (!CommonUtils.isEmpty(datatimes[0])) {
                holder.time.setText(datatimes[0]);
            } else {
                holder.time.setText("");
            }

            // Each text is set on every bind, with "" for missing values, so no stale text from a
            // recycled row remains.
            holder.place.setText(getStr(data.get(position).getViolation_area()));
            holder.reason.setText(getStr(data.get(position).getViolation_action()));
            holder.money.setText(getStr(data.get(position).getViolation_money()));
            holder.scores.setText(getStr(data.get(position).getViolation_score()));

            // The listener is replaced on each bind so it captures this row's position and passes
            // the matching record as "entity" for editing.
            holder.imgRecordEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VehicleAddViolationActivity.class);
                    intent.putExtra("mine_car_id", mine_car_id);
                    intent.putExtra("mine_car_plate_num", mine_car_plate_num);
                    intent.putExtra("car_brand_vin", car_brand_vin);
                    intent.putExtra("car_engine_num", car_engine_num);
                    intent.putExtra("entity", (Serializable) data.get(position));
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's views in the row's tag so getView skips findViewById for recycled rows.
         */
        class ViewHolder {
            TextView time;
            TextView place;
            TextView reason;
            TextView money;
            TextView scores;
            TextView item_date;
            TextView liner;
            ImageView imgRecordEdit;
        }
    }
}
