/*
 * Feeds an ExpandableListView with one group per DiagSystemModule and one child per FaultCode in
 * that module's list. The count and lookup methods walk the list with null checks and return 0 or
 * null when a level is missing. The view methods read the same list directly and inflate a new row
 * on each call. Group rows show the system type and an open or close icon; child rows show the
 * fault id and name.
 */
package com.renvenix.golo3.report.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.car.statistication.model.DiagSystemModule;
import com.renvenix.golo3.interfaces.car.statistication.model.FaultCode;

import java.util.List;

class FaultCodeExpandAdapter extends BaseExpandableListAdapter {

	  private Context mContext;
	  private LayoutInflater mInflater;
	  private List<DiagSystemModule> mList;
	  public FaultCodeExpandAdapter(Context mContext,
			List<DiagSystemModule> list) {
		// Holds the caller's list by reference, so the caller's later changes appear on the next
		// redraw.
		mList = list;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}
	  
	@Override
	public int getGroupCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return generateChildCount(groupPosition);
	}
	
	/**
	 * Returns 0 when the list, the module or its fault-code list is null; a module with two codes
	 * gives 2.
	 */
	private int generateChildCount(int groupPosition) {
		int count = 0;
		if(mList != null){
			DiagSystemModule systemModel = mList.get(groupPosition);
			if(systemModel != null ){
				List<FaultCode> list = systemModel.getFaultCodes();
				if(list != null){
					count = list.size();
				}
			}
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList == null ? null :mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return generateChild(groupPosition, childPosition);
	}

	/**
	 * Returns null when any level is null, but an out-of-range index still throws from List.get.
	 */
	private Object generateChild(int groupPosition, int childPosition) {
		Object o = null;
		if(mList != null){
			DiagSystemModule systemModel = mList.get(groupPosition);
			if(systemModel != null ){
				List<FaultCode> list = systemModel.getFaultCodes();
				if(list != null){
					o = list.get(childPosition);
				}
			}
		}
		return o;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, and child ids repeat across groups, which fits hasStableIds
		// returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		//首先加载一级项的布局
		View v = mInflater.inflate(R.layout.item_fault_code_group, null);
		//初始化一级项的子控件
		TextView textView = (TextView)v.findViewById(R.id.fault_group_sys);
		//展开/收起状态图标
		TextView systemExpandIcon = (TextView)v.findViewById(R.id.fault_group_sys_expand_icon);
		// Called only for positions below getGroupCount, which is 0 for a null list, so mList is
		// non-null here.
		textView.setText(mList.get(groupPosition).getSystemType().toString());
		// The close icon marks an expanded group and the open icon a collapsed one.
		if(isExpanded){
			systemExpandIcon.setBackgroundResource(R.drawable.close);
		}else{
			systemExpandIcon.setBackgroundResource(R.drawable.open);
		}
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		//首先先加载二级布局
		View v = mInflater.inflate(R.layout.item_fault_code_child, null);
		//初始二级布局里的子控件
		TextView faultId = (TextView)v.findViewById(R.id.fault_code_id);
		TextView faultName = (TextView)v.findViewById(R.id.fault_code_name);
		// getChildrenCount has already reported this list's size, so childPosition is within
		// range.
		List<FaultCode> list = mList.get(groupPosition).getFaultCodes();
		faultId.setText(list.get(childPosition).getFaultId());
		faultName.setText(list.get(childPosition).getFaultName());
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every fault-code row can be selected.
		return true;
	}

}
