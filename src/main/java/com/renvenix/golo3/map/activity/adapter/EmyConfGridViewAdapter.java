/*
 * Grid adapter that shows each EmyConfiguration as a CheckBox labelled with its name. Rows are
 * inflated once and reused, and only the label is set for each position.
 */
package com.renvenix.golo3.map.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.renvenix.golo3.interfaces.map.model.EmyConfiguration;
import com.renvenix.golo3.map.R;

import java.util.List;

/**
 * 救援配置（服务项）网格：每项一个显示名称的复选框
 */
public class EmyConfGridViewAdapter extends BaseAdapter {

	private final List<EmyConfiguration> list;
	protected final Context context;

	public EmyConfGridViewAdapter(List<EmyConfiguration> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem is never reached on a null list.
		return list == null ? 0 : list.size();
	}

	@Override
	public EmyConfiguration getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.emy_conf_gridview_item, parent, false);
		((CheckBox) convertView.findViewById(R.id.childBox)).setText(getItem(position).getName());
		return convertView;
	}
}
