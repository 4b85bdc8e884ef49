/*
 * Shows group labels as a grid of toggleable text cells and keeps the user's picks, at most three,
 * in a list owned by the adapter and seeded from GroupLogic's current selection. Each cell tap
 * adds or removes its label and redraws the grid, and callers read the result through
 * getSelectGroupLabel.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.group.GroupLogic;
import com.renvenix.golo3.business.im.group.GroupLogic.GroupLabel;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;
import java.util.List;

/**
 * 车群标签的 GridAdapter
 */
public class CarGroupLabelGridAdapter extends BaseAdapter {

	// 搜索状态
	public static final int SEARCH = 1;

	private Context context;

	private List<GroupLabel> groupLabels;

	/**
	 * Picked labels are matched against grid items with List.contains, so GroupLabel equality
	 * decides which cells are drawn as selected.
	 */
	private List<GroupLabel> selectIndexs;

	private int green_color;

	private int gray_color;

	public CarGroupLabelGridAdapter(Context context, List<GroupLabel> groupLabels) {
		super();
		this.context = context;
		this.groupLabels = groupLabels;
		green_color = context.getResources().getColor(R.color.green_text_color);
		gray_color = context.getResources().getColor(R.color.gray_text_color);
		selectIndexs = new ArrayList<GroupLabel>();

		// Earlier selections are copied into the adapter's own list, so toggling here changes this
		// list and not the one GroupLogic returned.
		List<GroupLabel> selectGroupLabels = Singlton.getInstance(GroupLogic.class).getSelectGroupLabels();
		if (selectGroupLabels != null && !selectGroupLabels.isEmpty()) {
			selectIndexs.addAll(selectGroupLabels);
		}
	}

	/**
	 * Returns the live selection list rather than a copy, so later taps keep changing what the
	 * caller holds.
	 */
	public List<GroupLabel> getSelectGroupLabel() {
		return selectIndexs;
	}
	
	/**
	 * Replaces the data without redrawing; callers need notifyDataSetChanged afterwards for the
	 * grid to show the new labels.
	 */
	public void setGroupLabels(List<GroupLabel> groupLabels) {
		this.groupLabels = groupLabels;
	}

	@Override
	public int getCount() {
		return groupLabels == null ? 0 : groupLabels.size();
	}

	@Override
	public Object getItem(int position) {
		return groupLabels == null ? null : groupLabels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(com.renvenix.golo.mobilediag.R.layout.gridview_item_discover_cargroup_search, null);
		}
		// The inflated layout's root is used directly as the label cell, so that layout must be a
		// TextView.
		TextView txName = (TextView) convertView;

		GroupLabel groupLabel = (GroupLabel) getItem(position);
		txName.setText(groupLabel.name);
		// The position tag is rewritten on every bind, so a recycled cell's click looks up the
		// item it currently shows.
		txName.setTag(position);
		if (selectIndexs.contains(groupLabel)) {
			txName.setBackgroundResource(R.drawable.check_text_pres);
			txName.setTextColor(green_color);
		} else {
			txName.setBackgroundResource(R.drawable.check_text_def);
			txName.setTextColor(gray_color);
		}

		txName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				GroupLabel object = (GroupLabel) getItem(index);
				if (selectIndexs.contains(object)) {
					selectIndexs.remove(object);
				} else {
					// A fourth pick is refused with a toast and no redraw, while removing a label
					// is always allowed. For example, with 3 labels picked, tapping a new one
					// leaves the list at 3.
					if (selectIndexs.size() >= 3){
						Toast.makeText(context, String.format(context.getString(com.renvenix.golo.mobilediag.R.string.select_max_more_label), 3), Toast.LENGTH_LONG).show();
						return;
					}
					selectIndexs.add(object);
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

}
