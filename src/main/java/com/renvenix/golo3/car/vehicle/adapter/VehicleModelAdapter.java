/*
 * Lists car models as simple text rows, one row per model, showing its car type. Every row shows
 * the liner_one view, and only the last row also shows liner_two. Both visibilities are set on
 * every bind so that recycled rows stay correct. Views are cached in a ViewHolder kept as the
 * row's tag, which spares findViewById on reuse.
 */
package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.car.archives.model.CarModel;

import java.util.List;

/**
 * 车型条目对象
 *
 *
 */
public class VehicleModelAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CarModel> carModels;
    /**
     * Holder of the row currently being bound. It is reassigned on every getView call.
     */
    private ViewHolder viewHolder;
    public VehicleModelAdapter(Context context, List<CarModel> carModels) {
        this.inflater = LayoutInflater.from(context);
        this.carModels = carModels;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return null != this.carModels && !this.carModels.isEmpty() ? this.carModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.carModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = this.inflater.inflate(R.layout.list_simple_txt, parent, false);
            this.viewHolder = new ViewHolder();
            this.viewHolder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
            this.viewHolder.liner_one=(TextView) convertView.findViewById(R.id.liner_one);
            this.viewHolder.liner_two=(TextView) convertView.findViewById(R.id.liner_two);
            convertView.setTag(this.viewHolder);
        } else {
            this.viewHolder = (ViewHolder) convertView.getTag();
        }
        CarModel carModel = this.carModels.get(position);
        this.viewHolder.txtContent.setText(carModel.getCarType());
        // Both lines are reset before the last-row check, so a recycled row that used to be last
        // does not keep liner_two visible.
        this.viewHolder.liner_one.setVisibility(View.VISIBLE);
        this.viewHolder.liner_two.setVisibility(View.GONE);
        // For example, with 3 models only position 2 shows liner_two.
        if(position==this.carModels.size()-1){
            this.viewHolder.liner_two.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView txtContent;
        public TextView liner_one;
        public TextView liner_two;
    }
}
