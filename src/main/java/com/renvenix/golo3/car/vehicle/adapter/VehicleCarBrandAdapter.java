/*
 * Feeds an expandable list of car series groups, each with its sub-series as children, and shows a
 * group's sort key as a header only on the first group with that first letter. With select_num 1
 * each group row shows a checkbox whose state lives in selectgroup when flag is 0 and in
 * selecthotgroup otherwise; tapping it flips that list's entry, which the getters return.
 * Otherwise the row shows an open or close indicator when the group has children. update swaps the
 * group data and redraws.
 */
package com.renvenix.golo3.car.vehicle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.car.archives.model.CarSeries;
import com.renvenix.golo3.view.SideBar;

import java.util.ArrayList;
import java.util.List;

public class VehicleCarBrandAdapter extends BaseExpandableListAdapter {
	private Context context;
	private float DownX, UpX;
	private List<CarSeries> date;// 大类的数组
	private List<CarSeries> subList;// 子列表
	private int flag;// 标记为 0 选择车系 1为选车型
	private int select_num = 0;// 标记是否是多选
	/**
	 * One Boolean per group position; when non-empty it must hold an entry for every group shown,
	 * since getGroupView reads it by group position.
	 */
	private List<Boolean> selectgroup = new ArrayList<Boolean>();// 存放多选车系状态
	private List<Boolean> selecthotgroup = new ArrayList<Boolean>();// 存放多选车型状态
	private LayoutInflater inflater;
	private SideBar mBar;
	class ViewHolder {
		CheckBox groupCbox;
		TextView sort_key;// 字母
		ImageView groupview;
		TextView groupName;
	}

	class ViewChildHolder {
		TextView childName;
	}

	/**
	 * With this constructor the selection lists stay empty, so in multi-select mode checkboxes are
	 * neither restored nor toggled.
	 */
	public VehicleCarBrandAdapter(Context context, List<CarSeries> date,
								  SideBar mBar, int flag, int select_num) {
		super();
		this.context = context;
		this.date = date;
		inflater = LayoutInflater.from(context);
		this.mBar = mBar;
		this.flag = flag;
		this.select_num = select_num;

	}

	public VehicleCarBrandAdapter(Context context, List<CarSeries> date,
								  SideBar mBar, int flag, int select_num,
								  List<Boolean> selectgroup, List<Boolean> selecthotgroup) {
		super();
		this.context = context;
		this.date = date;
		inflater = LayoutInflater.from(context);
		this.mBar = mBar;
		this.flag = flag;
		this.select_num = select_num;
		// The lists are stored by reference, so toggles made here show up in the lists passed in
		// and through the getters.
		this.selectgroup = selectgroup;
		this.selecthotgroup = selecthotgroup;

	}

	// 更新车系数据
	public void update(List<CarSeries> list) {
		// Only the group data is replaced; the selection lists keep their entries and must still
		// line up with the new groups.
		date = list;
		notifyDataSetChanged();
	}
	public List<Boolean> getselectgroup() {
		return selectgroup;
	}

	public List<Boolean> getselecthotgroup() {
		return selecthotgroup;
	}
	/** 重写方法getChild */
	public Object getChild(int groupPosition, int childPosition) {
		List<CarSeries> subList = date.get(groupPosition).getSubList();
		return subList.get(childPosition);
	}

	/** 获取子目录的ID */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/** 获取子目录的View */
	public View getChildView(int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		ViewChildHolder childholder = null;
		if (convertView == null) {
			childholder = new ViewChildHolder();
			convertView = inflater
					.inflate(R.layout.vehicle_brand_item, null);
			childholder.childName = (TextView) convertView
					.findViewById(R.id.childName);
			convertView.setTag(childholder);
		} else {
			childholder = (ViewChildHolder) convertView.getTag();
		}

		subList = date.get(groupPosition).getSubList();
		childholder.childName.setText(date.get(groupPosition).getSubList().get(childPosition).getCarSeriesName());

		return convertView;
	}

	/** 重写getChildrenCount */
	public int getChildrenCount(int groupPosition) {
		// A null or empty child list counts as zero children, so such a group shows no children.
		return (date.get(groupPosition).getSubList() == null || date.get(groupPosition).getSubList().size() <= 0) ? 0
				: date.get(groupPosition).getSubList().size();
	}

	/** 获取父目录的内容 */
	public Object getGroup(int groupPosition) {
		return date.get(groupPosition);
	}

	/** 获取父目录的大小 */
	public int getGroupCount() {
		return date.size();
	}

	/** 父目录的id */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/** 获取父目录的View */
	public View getGroupView(final int groupPosition, final boolean isExpanded,
							 View convertView, ViewGroup parent) {
		final CarSeries mContent = date.get(groupPosition);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.vehicle_select_brand_new_item, null);
			viewHolder.sort_key = (TextView) convertView
					.findViewById(R.id.sort_key);
			viewHolder.groupName = (TextView) convertView
					.findViewById(R.id.groupName);
			viewHolder.groupview = (ImageView) convertView
					.findViewById(R.id.groupview);
			viewHolder.groupCbox = (CheckBox) convertView
					.findViewById(R.id.brand_group_cbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The letter header shows only on the first group whose sort key shares this first
		// character. Every group's sort key must be non-null and non-empty, because
		// getPositionForSection reads each one. Both the section and the compared character are
		// uppercased, so the first character is matched without regard to case.
		if (date.get(groupPosition).getSortKey() != null) {// 判断是否为空
			int section = getSectionForPosition(groupPosition);
            // 如果当前位置等于该分类首字母的Position
            if (groupPosition == getPositionForSection(section)) {
            	viewHolder.sort_key.setVisibility(View.VISIBLE);
            	viewHolder.sort_key.setText(mContent.getSortKey());
            } else {
            	viewHolder.sort_key.setVisibility(View.GONE);
            }
            viewHolder.groupName.setText(date.get(groupPosition).getCarSeriesName());
		} else {
			viewHolder.sort_key.setVisibility(View.GONE);
			viewHolder.groupName.setText(date.get(groupPosition).getCarSeriesName());
		}
		// The letter header never reacts to taps.
		viewHolder.sort_key.setOnClickListener(null);
		viewHolder.groupCbox.setVisibility(View.GONE);
		viewHolder.groupview.setVisibility(View.VISIBLE);
		// select_num 1 is multi-select: the checkbox replaces the expand indicator and flag picks
		// which list, series (0) or model (otherwise), holds its state.
		if (select_num == 1) {
			viewHolder.groupCbox.setVisibility(View.VISIBLE);
			viewHolder.groupview.setVisibility(View.GONE);
			if (flag == 0) {
				if (selectgroup != null && selectgroup.size() > 0) {
					viewHolder.groupCbox.setChecked(selectgroup.get(groupPosition));// 设置各个车系的选中状态
				}
			} else {
				if (selecthotgroup != null && selecthotgroup.size() > 0) {
					viewHolder.groupCbox.setChecked(selecthotgroup.get(groupPosition));// 设置各个车型的选中状态
				}
			}
			final ViewHolder holder = viewHolder;
			viewHolder.groupCbox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The box is unchecked first and then set from the flipped entry, so the list
					// decides the state: an entry of false becomes true and the box ends checked,
					// while with an empty list the box just stays unchecked.
					holder.groupCbox.setChecked(false);
					if (flag == 0) {// 车系
						if (selectgroup != null && selectgroup.size() > 0) {
							selectgroup.set(groupPosition,
									!selectgroup.get(groupPosition));
							holder.groupCbox
									.setChecked(selectgroup.get(groupPosition));
						}
					} else {// 车型
						if (selecthotgroup != null && selecthotgroup.size() > 0) {
							selecthotgroup.set(groupPosition,
									!selecthotgroup.get(groupPosition));
							holder.groupCbox.setChecked(selecthotgroup
									.get(groupPosition));
						}
					}
				}
			});
		} else {
			// In single-select mode the expand indicator appears only for groups that have
			// children.
			viewHolder.groupview.setVisibility(View.GONE);
			viewHolder.groupCbox.setVisibility(View.GONE);
			if (date.get(groupPosition).getSubList() != null && date.get(groupPosition).getSubList().size() > 0) {
				viewHolder.groupview.setVisibility(View.VISIBLE);
			}
		}
		// Expanded groups show the close drawable and collapsed ones the open drawable.
		viewHolder.groupview.setBackgroundResource(R.drawable.close);// 大类的样式
		if (!isExpanded) {
			viewHolder.groupview.setBackgroundResource(R.drawable.open);
		}
		return convertView;
	}

	/** 重写hasStableIds */
	public boolean hasStableIds() {
		return true;
	}

	/** 重写isChildSelectable */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Whatever the message code, handling it makes the side bar visible; the Handler runs on the
	 * looper of the thread that created the adapter.
	 */
	private Handler mHanler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			default:
				mBar.setVisibility(View.VISIBLE);
				break;

			}
		}

	};

	@SuppressLint("DefaultLocale")
	public int getSectionForPosition(int position) {
		return date.get(position).getSortKey().toUpperCase().charAt(0);
	}

	/**
	 * Scans groups in order and returns the first whose uppercased first character equals section,
	 * or -1 when none matches; each call is linear in the group count, and getGroupView calls it
	 * for every bound group with a sort key.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getGroupCount(); i++) {
			String sortStr = date.get(i).getSortKey();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@SuppressLint("DefaultLocale")
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

}
