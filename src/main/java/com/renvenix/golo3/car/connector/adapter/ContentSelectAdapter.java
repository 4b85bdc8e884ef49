/*
 * Shows a list of strings in a list view, one row per string, in a single text view inflated from
 * a fixed row layout. Rows are recycled through a view holder kept in each row's tag. The holder
 * of the row bound most recently is also kept in a field and returned by the getter.
 */
package com.renvenix.golo3.car.connector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;

import java.util.List;

/**
 * 自定义弹出菜单Adapter
 */
public class ContentSelectAdapter extends BaseAdapter {
    private List<String>  dormancyTimes;
    private LayoutInflater     inflater;
    private ViewHolder         viewHolder;

    public ContentSelectAdapter(Context mContext,  List<String>  dormancyTimes) {
        inflater = LayoutInflater.from(mContext);
        this.dormancyTimes = dormancyTimes;
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, so the view shows nothing instead of
        // failing.
        return (null != dormancyTimes && !dormancyTimes.isEmpty()) ? dormancyTimes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dormancyTimes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.list_wifi_dormancy_time, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtDormancyTime = (TextView) convertView.findViewById(R.id.txtDormancyTime);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder in the tag, so the text view is looked up
            // only once for each inflated row.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String dormancyTime = dormancyTimes.get(position);
        viewHolder.txtDormancyTime.setText(dormancyTime);
        return convertView;
    }

    private class ViewHolder {
        public TextView txtDormancyTime;
    }
}
