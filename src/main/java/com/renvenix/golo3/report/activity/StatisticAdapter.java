/*
 * Lists diagnosed systems, one row per DiagSystemModule, showing the system type along with the
 * id, name and count of that module's first fault code. Rows are inflated once and reused through
 * a ViewHolder tag. The list passed in is kept by reference, so the caller must call
 * notifyDataSetChanged after changing it.
 */
package com.renvenix.golo3.report.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.emergency.Trace;
import com.renvenix.golo3.interfaces.car.statistication.model.DiagSystemModule;
import com.renvenix.golo3.interfaces.car.statistication.model.FaultCode;

import java.util.List;

class StatisticAdapter extends BaseAdapter {

    private Context mContext;
    private List<DiagSystemModule> mList;
    private LayoutInflater mInflater;

    /**
     * The list may be null, in which case the adapter reports no rows.
     */
    public StatisticAdapter(Context context, List<DiagSystemModule> list) {
        mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_statistic, null);
            holder.SystemType = (TextView)convertView.findViewById(R.id.system_name);
            holder.faultnum = (TextView)convertView.findViewById(R.id.fault_num);
            holder.faultId = (TextView)convertView.findViewById(R.id.fault_id);
            holder.faultname = (TextView)convertView.findViewById(R.id.fault_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Each module must have at least one fault code; only the first is displayed, even when
        // there are more.
        final DiagSystemModule diagSystemAndDiagNum = mList.get(position);
        Trace.Debug("#####GETVIEW " + diagSystemAndDiagNum.getSystemType().toString());
        // Elements of getFaultCodes are cast to FaultCode, so the list must hold only that type.
        FaultCode fault = (FaultCode) diagSystemAndDiagNum.getFaultCodes().get(0);
        holder.SystemType.setText(diagSystemAndDiagNum.getSystemType().toString());
        holder.faultId.setText(fault.getFaultId());
        holder.faultname.setText(fault.getFaultName());
        // Concatenating with an empty string yields text whatever the count's type; an int passed
        // directly to setText would be read as a string resource id.
        holder.faultnum.setText(fault.getFalutNum()+"");
        return convertView;
    }

    class ViewHolder {
        TextView SystemType;
        TextView faultnum;
        TextView faultId;
        TextView faultname;
    }

}
