/*
 * Drives an expandable list of reminder entities. A group with children shows the fixed
 * electronic_fence label and an expand indicator. A group with no children shows its own remark
 * and a checkbox instead. Check state is kept outside the views, in two maps keyed by position:
 * one for groups (group position to Boolean) and one for children (group position, then child
 * position, to Boolean). Checkbox clicks write to these maps, binding reads from them, setData
 * swaps in the caller's maps, and getgroup/getchild return the same map objects the adapter uses.
 */
package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.car.archives.model.MsgRemindEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class VehicleMessageRemindAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MsgRemindEntity> data;
	/**
	 * Group positions with no entry count as unchecked. These default maps stay in use until
	 * setData replaces them.
	 */
	private HashMap<Integer, Boolean> groupSelected = new HashMap<Integer, Boolean>();
	private HashMap<Integer, HashMap<Integer, Boolean>> childSelected = new HashMap<Integer, HashMap<Integer, Boolean>>();

	public VehicleMessageRemindAdapter(Context context,
			ArrayList<MsgRemindEntity> data) {
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<MsgRemindEntity> data,
			HashMap<Integer, Boolean> groupSelected,
			HashMap<Integer, HashMap<Integer, Boolean>> childSelected) {
		// The caller's maps are stored directly, not copied, so later checkbox clicks change the
		// caller's objects as well.
		this.data = data;
		this.groupSelected = groupSelected;
		this.childSelected = childSelected;
		notifyDataSetChanged();
	}

	public HashMap<Integer, Boolean> getgroup() {
		return groupSelected;
	}

	public HashMap<Integer, HashMap<Integer, Boolean>> getchild() {
		return childSelected;
	}

	@Override
	public int getGroupCount() {
		return data != null && !data.isEmpty() ? data.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// This checks the sublist but not data, so it depends on the list view only asking for
		// group positions below getGroupCount.
		return data.get(groupPosition).getSublist() != null
				&& !data.get(groupPosition).getSublist().isEmpty() ? data.get(
				groupPosition).getSublist().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).getSublist().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they stay stable only while the list is not reordered.
		return true;
	}

	// 默认返回类型为true
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.vehicle_select_brand_new_item, null);
			holder.sort_key = (TextView) convertView
					.findViewById(R.id.sort_key);
			holder.groupName = (TextView) convertView
					.findViewById(R.id.groupName);
			holder.groupview = (ImageView) convertView
					.findViewById(R.id.groupview);
			holder.groupCbox = (CheckBox) convertView
					.findViewById(R.id.brand_group_cbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The sort_key header is always hidden in this list.
		holder.sort_key.setVisibility(View.GONE);
		final MsgRemindEntity groupentity = data.get(groupPosition);
		// A group with children is shown as a fixed heading that can be expanded. A group without
		// children works as a single item that can be checked.
		if (groupentity.getSublist() != null
				&& groupentity.getSublist().size() > 0) {
			holder.groupName.setText(context.getString(R.string.electronic_fence));
			holder.groupview.setVisibility(View.VISIBLE);
			holder.groupCbox.setVisibility(View.GONE);
		} else {
			holder.groupName.setText(groupentity.getRemark());
			holder.groupview.setVisibility(View.GONE);
			holder.groupCbox.setVisibility(View.VISIBLE);
		}

		// Shows close while the group is expanded and open while it is collapsed.
		holder.groupview.setBackgroundResource(R.drawable.close);

		if (!isExpanded) {
			holder.groupview.setBackgroundResource(R.drawable.open);
		}

		// Resets to unchecked first so a recycled view does not carry over an earlier group's
		// state.
		holder.groupCbox.setChecked(false);
		if (groupSelected.get(groupPosition) != null) {
			if (groupSelected.get(groupPosition)) {
				holder.groupCbox.setChecked(true);
			}
		}
		holder.groupCbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle reads the current value from the map, where a missing entry counts as
				// unchecked. The checkbox is then set to match the map.
				groupSelected.put(groupPosition,
						!Boolean.TRUE.equals(groupSelected.get(groupPosition)));
				holder.groupCbox.setChecked(groupSelected.get(groupPosition));
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final ViewChildHolder childholder;
		if (convertView == null) {
			childholder = new ViewChildHolder();
			convertView = inflater.inflate(R.layout.vehicle_msg_remind_items,
					null);
			childholder.textTitle = (TextView) convertView
					.findViewById(R.id.shop_chlid_name);
			childholder.cbox = (CheckBox) convertView
					.findViewById(R.id.shop_chlid_cbox);
			convertView.setTag(childholder);
		} else {
			childholder = (ViewChildHolder) convertView.getTag();
		}

		// This assumes the group has a sublist, because getChildrenCount returns 0 otherwise and
		// this method is then not called.
		final MsgRemindEntity childentity = data.get(groupPosition).getSublist()
				.get(childPosition);
		childholder.cbox.setVisibility(View.VISIBLE);
		// The checkbox is forced visible and unchecked on every bind, then checked only when the
		// inner map holds true for this child.
		childholder.cbox.setChecked(false);
		if (childSelected.get(groupPosition) != null) {
			if (childSelected.get(groupPosition).get(childPosition) != null
					&& childSelected.get(groupPosition).get(childPosition)) {
				childholder.cbox.setChecked(true);
			}
		}

		// A new listener is created on each bind, capturing the current positions and holder, so a
		// recycled view writes to the right map entry.
		childholder.cbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing inner map for this group is created, and a missing entry for this
				// child counts as unchecked.
				HashMap<Integer, Boolean> inner = childSelected.get(groupPosition);
				if (inner == null) {
					inner = new HashMap<Integer, Boolean>();
					childSelected.put(groupPosition, inner);
				}
				inner.put(childPosition,
						!Boolean.TRUE.equals(inner.get(childPosition)));
				childholder.cbox.setChecked(inner.get(childPosition));
			}
		});

		if (childentity != null) {
			childholder.textTitle.setText(childentity.getRemark());
		}

		return convertView;
	}

	class ViewHolder {
		TextView sort_key;
		TextView groupName;
		ImageView groupview;
		CheckBox groupCbox;
	}

	class ViewChildHolder {
		TextView textTitle;
		CheckBox cbox;
	}
}
