/*
 * Lists the given DianoseType values as rows with a title, description and icon, plus a checkbox
 * that toggles the type in the adapter's own selection list, which callers read through
 * getSelectDianoseTypes. The constructor copies the starting selection, so toggling never changes
 * the caller's list. Row views are recycled through a Viewholder stored in each view's tag.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;

import java.util.ArrayList;
import java.util.List;

class DiagnoseAllAdapter extends BaseAdapter {
	Context context;

	List<DianoseType> dianoseTypes;

	LayoutInflater inflater;

	/**
	 * Membership, tested with contains, sets both the checkbox image and what a click does.
	 */
	List<DianoseType> selectDianoseTypes;

	public List<DianoseType> getSelectDianoseTypes() {
		return selectDianoseTypes;
	}

	public DiagnoseAllAdapter(Context context, List<DianoseType> dianoseTypes, List<DianoseType> selectTypes) {
		this.context = context;
		this.dianoseTypes = dianoseTypes;
		// Copied so toggles stay local; selectTypes must not be null, because addAll throws on
		// null.
		this.selectDianoseTypes = new ArrayList<DianoseType>();
		this.selectDianoseTypes.addAll(selectTypes);
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return dianoseTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return dianoseTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Viewholder {
		TextView type, describe, choice;

		ImageView icon;

		View diver;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		if (convertView == null) {
			viewholder = new Viewholder();
			// Inflated without a parent, so the layout params on the item root are not applied.
			convertView = inflater.inflate(R.layout.item_inspect_all_choice, null);
			viewholder.type = (TextView) convertView.findViewById(R.id.type);
			viewholder.describe = (TextView) convertView.findViewById(R.id.describe);
			viewholder.choice = (TextView) convertView.findViewById(R.id.choice);
			viewholder.icon = (ImageView) convertView.findViewById(R.id.head_image);
			viewholder.diver = convertView.findViewById(R.id.diver);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		final DianoseType dianoseType = dianoseTypes.get(position);
		// Types outside these three cases keep whatever text and icon the recycled row showed
		// before.
		switch (dianoseType) {
		case POWER:
			viewholder.type.setText(R.string.power_type);
			viewholder.describe.setText(R.string.power_describe);
			viewholder.icon.setImageResource(R.drawable.power);
			break;
		case BODY:
			viewholder.type.setText(R.string.body_type);
			viewholder.describe.setText(R.string.body_describe);
			viewholder.icon.setImageResource(R.drawable.body);
			break;
		case SAFE:
			viewholder.type.setText(R.string.safe_type);
			viewholder.describe.setText(R.string.safe_describe);
			viewholder.icon.setImageResource(R.drawable.safe);
			break;

		default:
			break;
		}
		// Set again on every bind because a recycled view may still show another row's checkbox
		// state.
		viewholder.choice.setBackgroundResource(selectDianoseTypes.contains(dianoseType) ? R.drawable.maintenance_small_check_box_checked : R.drawable.maintenance_small_check_box);
		// Each bind puts in a new listener, so a click toggles this row's current type and
		// repaints only the clicked view, with no notifyDataSetChanged.
		viewholder.choice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectDianoseTypes.contains(dianoseType)) {
					v.setBackgroundResource(R.drawable.maintenance_small_check_box);
					selectDianoseTypes.remove(dianoseType);
				} else {
					selectDianoseTypes.add(dianoseType);
					v.setBackgroundResource(R.drawable.maintenance_small_check_box_checked);
				}
			}
		});

		// The divider is hidden only on the last row; with three types, that is position 2.
		if (position == dianoseTypes.size() - 1) {
			viewholder.diver.setVisibility(View.GONE);
		} else {
			viewholder.diver.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
