/*
 * Shows a list of EFence entries by name, each with a checkbox whose state lives in the isSelected
 * map. That map is keyed by position and supplied, and shared, by the caller. A click on a
 * checkbox normally toggles its entry. When isUnEnselect holds false for that position, the box is
 * forced to checked and a toast is shown instead. The caller reads the choices back through
 * getisSelected.
 */
package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.map.model.EFence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareToWhoAdapter extends BaseAdapter {
	private Context mcontext;
	private LayoutInflater mLayoutInflater;
	/**
	 * The caller's map, stored by reference; a position with no entry shows as unchecked.
	 */
	private HashMap<Integer, Boolean> isSelected;
	private List<EFence> data;
	/**
	 * Per-position flag; true allows unchecking, false keeps the entry always checked. It is used
	 * only when the list is non-empty.
	 */
	private List<Boolean> isUnEnselect = new ArrayList<Boolean>();

	public ShareToWhoAdapter(Context context, List<EFence> data,
			HashMap<Integer, Boolean> Selected, List<Boolean> isUnEnselect) {
		mcontext = context;
		this.data = data;
		isSelected = Selected;
		mLayoutInflater = LayoutInflater.from(mcontext);
		this.isUnEnselect = isUnEnselect;
	}

	public HashMap<Integer, Boolean> getisSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.car_share_friends_item, null);
			holder.nameTxt = (TextView) convertView
					.findViewById(R.id.car_vehicle_child_item);
			holder.cbox = (CheckBox) convertView.findViewById(R.id.check_child);
			holder.liner = convertView.findViewById(R.id.liner);
			holder.liner_one = convertView.findViewById(R.id.liner_one);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.cbox.setVisibility(View.VISIBLE);
		// The checkbox is hidden when ApplicationConfig.APP_ID equals "142".
		if ("142".equals(ApplicationConfig.APP_ID)) {
			holder.cbox.setVisibility(View.GONE);
		}
		// 设置显示的名字

		holder.nameTxt.setText(data.get(position).getName());

		// Rebinds the state from the map on every call, so a recycled row shows the right
		// position's choice.
		if (isSelected != null && isSelected.get(position) != null) {
			holder.cbox.setChecked(isSelected.get(position));
		} else {
			holder.cbox.setChecked(false);
		}
		final ViewHolder holder1 = holder;
		holder.cbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty isUnEnselect turns every position into a plain toggle.
				if (isUnEnselect != null && isUnEnselect.size() > 0) {
					if (isUnEnselect.get(position)) {
						// A missing entry counts as false, so the first click on it checks the
						// box.
						isSelected.put(position, !Boolean.TRUE.equals(isSelected.get(position)));
						holder1.cbox.setChecked(isSelected.get(position));
					} else {
						// For a locked position a click cannot uncheck: the entry is set to true
						// again and the user is told it is required.
						isSelected.put(position, true);
						holder1.cbox.setChecked(isSelected.get(position));

						Toast.makeText(mcontext,
								mcontext.getString(R.string.must_be_filled),
								1000).show();
					}
				} else {
					isSelected.put(position, !Boolean.TRUE.equals(isSelected.get(position)));
					holder1.cbox.setChecked(isSelected.get(position));
				}
			}
		});

		holder.liner.setVisibility(View.GONE);
		holder.liner_one.setVisibility(View.VISIBLE);
		// Only the last row shows liner; every other row shows liner_one.
		if (data != null && position == data.size() - 1) {
			holder.liner.setVisibility(View.VISIBLE);
			holder.liner_one.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView nameTxt;
		CheckBox cbox;
		View liner, liner_one;
	}
}
