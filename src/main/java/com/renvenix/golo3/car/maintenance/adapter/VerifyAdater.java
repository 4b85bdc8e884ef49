/*
 * Backs a list of checkbox rows, one per string, and keeps each row's checked state in a boolean
 * array indexed by position. Setting a new list reallocates that array with every entry false,
 * while setChecked swaps in a caller's array. getView restores a recycled row from the array, and
 * the row's click listener writes the user's choice back, so callers can read boolArr afterwards.
 */
package com.renvenix.golo3.car.maintenance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.renvenix.golo.mobilediag.R;

import java.util.ArrayList;
import java.util.List;

public class VerifyAdater extends BaseAdapter {

	private List<String> listMap;
	private Context ctx;
	/**
	 * Public so callers can read the selections; index i belongs to the row showing
	 * listMap.get(i).
	 */
	public boolean boolArr[];

	public VerifyAdater(Context ctx, List<String> listMap) {
		super();
		this.ctx = ctx;
		setMap(listMap);
	}

	public void updateAdapter(List<String> listMap) {
		setMap(listMap);
		notifyDataSetChanged();
	}
	public void setChecked(boolean boolArr[]){
		this.boolArr = boolArr;
		notifyDataSetChanged();
	}
	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of throwing; a list of 3
	 * strings gives a boolArr of length 3, all false.
	 */
	public void setMap(List<String> listMap) {
		if (listMap != null)
			this.listMap = listMap;
		else
			this.listMap = new ArrayList<String>();
		boolArr = new boolean[this.listMap.size()];

	}

	@Override
	public int getCount() {
		return listMap.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.seller_checbox, null);
			viewHolder.box = (CheckBox) convertView
					.findViewById(R.id.seller_checkbox);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		String text = listMap.get(position);
		viewHolder.box.setText(text);
		viewHolder.box.setChecked(boolArr[position]);

		
		final int pos = position;
		// The listener is set again on every bind because a recycled view still holds the previous
		// row's listener; pos ties it to the current row.
		viewHolder.box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				boolArr[pos] = cb.isChecked();

			}
		});
		return convertView;
	}
	class ViewHolder{
		private CheckBox box;
	}
}
