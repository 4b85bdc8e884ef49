/*
 * Shows the traffic violation records of one car in a list. onCreate reads the car and city
 * identifiers from intent extras, builds the list, and then sends one request through
 * CarArchivesInterface.GetIlleageRecord. The response callback replaces the data field, which the
 * inner Adapter reads on every call, sorts it and refreshes the list. A non-zero code, or an empty
 * or null result, shows a no-data view instead of rows.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.IlleageRecord;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.view.RefreshListView;

import java.util.Collections;
import java.util.List;

public class VehicleQueryViolationRecordActivity extends BaseActivity implements View.OnClickListener {

    private CarArchivesInterface carArchivesInterface;
    /**
     * Every identifier except mine_car_id starts as an empty string, so a missing extra sends an
     * empty value, and the plate substring in getRecords never runs on null; mine_car_id stays
     * null when its extra is absent.
     */
    private String mine_car_plate_num = "";
    private String mine_car_id;
    private String car_brand_vin = "";
    private String car_engine_num = "";
    private String city_name = "";
    private String city_code = "";
    /**
     * Holds the records from the last successful response and stays null until then; the Adapter
     * reads this field directly, so any new assignment needs notifyDataSetChanged to reach the
     * screen.
     */
    private List<IlleageRecord> data;
    private Adapter adapter;
    private RefreshListView mListviewRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the title and content layout through BaseActivity; it must run before initview,
        // whose findViewById looks up listview_record in this layout.
        initView(R.string.event_detail, R.layout.maintenance_record_refreshlistview);
        carArchivesInterface = new CarArchivesInterface(this);
        if (getIntent().hasExtra("mine_car_id")) {
            mine_car_id = getIntent().getStringExtra("mine_car_id");
        }
        if (getIntent().hasExtra("mine_car_plate_num")) {
            mine_car_plate_num = getIntent().getStringExtra("mine_car_plate_num");
        }
        if (getIntent().hasExtra("car_brand_vin")) {
            car_brand_vin = getIntent().getStringExtra("car_brand_vin");
        }
        if (getIntent().hasExtra("car_engine_num")) {
            car_engine_num = getIntent().getStringExtra("car_engine_num");
        }
        if (getIntent().hasExtra("city_name")) {
            city_name = getIntent().getStringExtra("city_name");
        }
        if (getIntent().hasExtra("city_code")) {
            city_code = getIntent().getStringExtra("city_code");
        }
        // The adapter is created before the request starts, so it already exists when the callback
        // calls notifyDataSetChanged.
        initview();
        getRecords();
    }

    private void initview() {
        mListviewRecord = (RefreshListView) findViewById(R.id.listview_record);
        // Head and foot views are removed, so the list shows only record rows.
        mListviewRecord.removeHeadView();
        mListviewRecord.removeFootView();
        mListviewRecord.setBackgroundColor(getResources().getColor(R.color.white));
        adapter = new Adapter();
        mListviewRecord.setAdapter(adapter);
    }

    private void getRecords() {
        // Puts up the loading view with its text; the callback's first step takes it down again,
        // whatever the outcome.
        setLoadViewVisibleOrGone(false, R.string.string_loading);
        // The first two characters of the plate (fewer if the plate is shorter) go as their own
        // argument, followed by the full plate. A plate "AB12345" sends "AB" and then "AB12345".
        carArchivesInterface.GetIlleageRecord(false, mine_car_id, city_code, city_name, mine_car_plate_num.substring(0, Math.min(2, mine_car_plate_num.length())),mine_car_plate_num,
                car_brand_vin, car_engine_num, new HttpResponseEntityCallBack<List<IlleageRecord>>() {
                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg,List<IlleageRecord> result) {
                        setLoadViewVisibleOrGone(false);
                        // Only code 0 is handled as success; any other code leaves data untouched
                        // and shows the load_data_failed message.
                        if (code == 0) {
                            // Empties the previous list before the field is pointed at the new
                            // result.
                            if (data != null && data.size() > 0) {
                                data.clear();
                            }
                            data = result;
                            if (data != null && data.size() > 0) {
                                goneNoDataView();
                            } else {
                                // When the result is null or empty, the no-data view shows
                                // car_no_date with a listener that does nothing, and the return
                                // skips the sort and the list refresh.
                                showNodataView(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, R.string.car_no_date);
                                return;
                            }
                            if (data != null && data.size() > 0) {
                                // Sorting uses IlleageRecord's own compareTo, and the reverse then
                                // flips that order: records that sort as [a, b, c] are shown as
                                // [c, b, a].
                                Collections.sort(data);
                                Collections.reverse(data);
                                mListviewRecord.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            showNodataView(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }, R.string.load_data_failed);
                        }
                    }
                });
    }

    /**
     * Returns the value unchanged, or an empty string whenever CommonUtils.isEmpty reports it
     * empty, so every TextView below gets a usable string.
     */
    private String getStr(String strname) {
        String strs = "";
        if (!CommonUtils.isEmpty(strname)) {
            strs = strname;
        }
        return strs;
    }

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows while data is null or empty, so the list draws nothing before the
            // first successful response.
            return data != null && !data.isEmpty() ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New row views are inflated and their eight TextViews cached in a ViewHolder tag; a
            // recycled convertView reuses its cached holder and skips the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(VehicleQueryViolationRecordActivity.this).inflate(
                        R.layout.illegal_information_items, null);
                holder.item_date = (TextView) convertView.findViewById(R.id.violation_time_title);
                holder.car_plate = (TextView) convertView.findViewById(R.id.car_plate);
                holder.time = (TextView) convertView.findViewById(R.id.violation_time);
                holder.place = (TextView) convertView.findViewById(R.id.violation_place);
                holder.reason = (TextView) convertView.findViewById(R.id.violation_whay);
                holder.document_number = (TextView) convertView.findViewById(R.id.document_number);
                holder.money = (TextView) convertView.findViewById(R.id.fine);
                holder.scores = (TextView) convertView.findViewById(R.id.penalty);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The header shows only the text before the first space of the violation date when a
            // space is present, while the time field below always shows the full string; a value
            // without a space appears unchanged in both places.
            String []dateTimes=getStr(data.get(position).getViolation_date()).split(" ");
            if (dateTimes.length >1){
                holder.item_date.setText(dateTimes[0]);
            } else {
                holder.item_date.setText(getStr(data.get(position).getViolation_date()));
            }
            holder.car_plate.setText(getStr(data.get(position).getCar_num()));
            holder.time.setText(getStr(data.get(position).getViolation_date()));
            holder.place.setText(getStr(data.get(position).getViolation_area()));
            holder.reason.setText(getStr(data.get(position).getViolation_action()));
            holder.document_number.setText(getStr(data.get(position).getViolation_number()));
            holder.money.setText(getStr(data.get(position).getViolation_money()));
            holder.scores.setText(getStr(data.get(position).getViolation_score()));
            return convertView;
        }

        /**
         * Caches the row's TextViews so that getView looks them up only once per inflated view.
         */
        class ViewHolder {
            TextView item_date;
            TextView car_plate;
            TextView time;
            TextView place;
            TextView reason;
            TextView document_number;
            TextView money;
            TextView scores;
        }
    }
}
