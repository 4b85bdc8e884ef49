/*
 * Shows cost records grouped by day. Each day row holds a date label and a container that is
 * emptied and refilled on every bind with one inflated child layout per cost record. The parking,
 * toll, bridge and repair fees are each formatted the same way. A long press on a record hands
 * that record, stored as the child view's tag, to an OnReportLongClickCallback. A tap on a
 * record's edit icon reports the day index and record index through CostEditCallBack. updata swaps
 * the whole day list and triggers a redraw.
 */
package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.vehicle.callback.OnReportLongClickCallback;
import com.renvenix.golo3.interfaces.car.archives.model.CostRecordEntity;
import com.renvenix.golo3.interfaces.car.archives.model.DayCostRecord;
import com.renvenix.golo3.tools.CommonUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 年 月 日 费用 汇总
 */
public class CostRecordAdapter extends BaseAdapter implements View.OnLongClickListener {
    private List<DayCostRecord> data;
    private Context context;
    private LayoutInflater inflater;
    private OnReportLongClickCallback callback;
    /**
     * Pattern "#.0" always prints one decimal, with no forced leading zero: 12.34 shows as "12.3",
     * and 0.5 shows as ".5".
     */
    private DecimalFormat df;
    private CostEditCallBack editcallback;

    public CostRecordAdapter(List<DayCostRecord> data, Context context, OnReportLongClickCallback callback, CostEditCallBack editcallback) {
        this.data = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
        this.editcallback = editcallback;
        df = new DecimalFormat("#.0");
    }

    /**
     * Replaces the reference outright instead of merging, then asks the list to rebind every
     * visible row.
     */
    public void updata(List<DayCostRecord> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows. Other methods index data directly and rely on this
        // to never be reached with a null list.
        return data == null || data.isEmpty() ? 0 : data.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder h = null;
        if (convertView == null) {
            h = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_day_cost_record, null);
            h.item_date = (TextView) convertView.findViewById(R.id.item_date);
            h.llCostRecords = (LinearLayout) convertView.findViewById(R.id.llCostRecords);
            h.item_line = (TextView) convertView.findViewById(R.id.item_line);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }


        DayCostRecord dayCostRecord = data.get(position);

        // Keeps only the text before the first space, so a value like "A B" shows "A". A value
        // with no space is shown unchanged.
        String[] dateTimes = dayCostRecord.getDate().split(" ");
        if (dateTimes.length > 1) {
            h.item_date.setText(dateTimes[0]);
        } else {
            h.item_date.setText(dayCostRecord.getDate());
        }
        // Child views from the row's previous binding must be cleared first. Otherwise a recycled
        // row would append this day's records after another day's.
        h.llCostRecords.removeAllViews();
        List<CostRecordEntity> costRecordlist = dayCostRecord.getCostRecords();
        for (int j = 0; j < costRecordlist.size(); j++) {
            CostRecordEntity costRecord = costRecordlist.get(j);
            final int childposition = j;
            // Inflating with the container as parent but attachToRoot false keeps the container's
            // layout params. The view is then added explicitly further down.
            LinearLayout costRecordLayout = (LinearLayout) inflater.inflate(R.layout.cost_record_item, h.llCostRecords, false);
            TextView parking_fees = (TextView) costRecordLayout.findViewById(R.id.parking_fees);
            TextView crossing_fees = (TextView) costRecordLayout.findViewById(R.id.crossing_fees);
            TextView bridge_fees = (TextView) costRecordLayout.findViewById(R.id.bridge_fees);
            TextView repair_fees = (TextView) costRecordLayout.findViewById(R.id.repair_fees);
            ImageView edit = (ImageView) costRecordLayout.findViewById(R.id.imgRecordEdit);
            TextView remark = (TextView) costRecordLayout.findViewById(R.id.car_remark);
            // Each fee string has its commas stripped before parsing, so "1,234.56" becomes
            // 1234.56 and is shown as "1234.6". Zero, negative, empty or null values show "0". A
            // non-numeric string makes parseDouble throw NumberFormatException and stops the bind.
            // The three blocks that follow repeat this for the crossing, bridge and repair fees.
            String stopfee = costRecord.getCar_stop_fee();
            if (!CommonUtils.isEmpty(stopfee)) {
                stopfee = stopfee.replaceAll(",", "");
                if (Double.parseDouble(stopfee) > 0.0) {
                    parking_fees.setText(df.format(Double.parseDouble(stopfee)));
                } else {
                    parking_fees.setText("0");
                }
            } else {
                parking_fees.setText("0");
            }
            String crossfee = costRecord.getCar_cross_fee();
            if (!CommonUtils.isEmpty(crossfee)) {
                crossfee = crossfee.replaceAll(",", "");
                if (Double.parseDouble(crossfee) > 0.0) {
                    crossing_fees.setText(df.format(Double.parseDouble(crossfee)));
                } else {
                    crossing_fees.setText("0");
                }
            } else {
                crossing_fees.setText("0");
            }
            String bridgefee = costRecord.getCar_bridge_fee();
            if (!CommonUtils.isEmpty(bridgefee)) {
                bridgefee = bridgefee.replaceAll(",", "");
                if (Double.parseDouble(bridgefee) > 0.0) {
                    bridge_fees.setText(df.format(Double.parseDouble(bridgefee)));
                } else {
                    bridge_fees.setText("0");
                }
            } else {
                bridge_fees.setText("0");
            }
            String repairgefee = costRecord.getCar_repare_fee();
            if (!CommonUtils.isEmpty(repairgefee)) {
                repairgefee = repairgefee.replaceAll(",", "");
                if (Double.parseDouble(repairgefee) > 0.0) {
                    repair_fees.setText(df.format(Double.parseDouble(repairgefee)));
                } else {
                    repair_fees.setText("0");
                }
            } else {
                repair_fees.setText("0");
            }

            if (!CommonUtils.isEmpty(costRecord.getRemark())) {
                remark.setText(costRecord.getRemark());
            } else {
                remark.setText(context.getString(R.string.car_remark_null));
            }

            // The adapter itself is the listener. onLongClick reads the record back from the tag
            // set just below, so the tag must be assigned for the callback to get a record.
            costRecordLayout.setOnLongClickListener(this);

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the day row and childposition is the index within that day's
                    // records, both captured as finals at bind time.
                    editcallback.onRespone(position, childposition);

                }
            });

            // Stores the entity on the view so onLongClick can pass it on without any index
            // lookup.
            costRecordLayout.setTag(costRecord);
            h.llCostRecords.addView(costRecordLayout);
        }


        h.item_line.setVisibility(View.VISIBLE);
        // The divider is hidden only when the whole list holds exactly one day. Otherwise every
        // row, including the last, shows it.
        if (data.size() - 1 == 0) {
            h.item_line.setVisibility(View.GONE);
        }

        return convertView;
    }


    public interface CostEditCallBack {
        public void onRespone(int position, int childposition);
    }


    @Override
    public boolean onLongClick(View v) {
        callback.onLongClickCallback(v.getTag());
        // Returning true consumes the long press, so no click or context menu follows it.
        return true;
    }


    class ViewHolder {
        TextView item_date;
        LinearLayout llCostRecords;
        TextView item_line;
    }
}
