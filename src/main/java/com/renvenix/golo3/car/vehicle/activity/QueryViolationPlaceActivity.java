/*
 * Lets the user pick a city from groups of cities sorted under provinces and hands the choice back
 * to the activity that opened this one. onCreate builds the screen, attaches an empty adapter,
 * shows a loading dialog and asks CarArchivesInterface for the province list. The response
 * callback stores that list in the shared data field, and the inner Adapter reads that field for
 * every count and row. Tapping a city puts its code, name and four query fields into the result
 * intent as extras and finishes the activity through GoloActivityManager.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.IlleageRecordCity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.List;

public class QueryViolationPlaceActivity extends BaseActivity{
	private ExpandableListView expandlistview;
	private Adapter adapter;
	/**
	 * Province entries, each holding its own city list. The field stays null until the response
	 * arrives, and the adapter counts null as zero groups.
	 */
	private List<IlleageRecordCity> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.select_city, R.layout.query_violation_place);
		initview();
	}	
	private void initview(){
		expandlistview = (ExpandableListView) findViewById(R.id.expandlistview);
		adapter = new Adapter();
		// The adapter is attached before any data exists, so the list starts empty because
		// getGroupCount returns 0 while data is null.
		expandlistview.setAdapter(adapter);
		GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_loading));
		new CarArchivesInterface(this).GetIlleageRecordCity(new HttpResponseEntityCallBack<List<IlleageRecordCity>>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<IlleageRecordCity> result) {
				// The dialog is closed for every response, even a null or empty list, and in that
				// case the list stays empty.
				GoloProgressDialog.dismissProgressDialog(QueryViolationPlaceActivity.this);
				data = result;
				if(data != null && data.size() > 0){
					// The list is refreshed only when at least one province came back.
					adapter.notifyDataSetChanged();
				}
			}
		});
		expandlistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent intent= new Intent();
				// Each extra is read from the tapped city. For example, tapping the second city of
				// the first province reads data.get(0).getCitylist().get(1).
				intent.putExtra("city_code",data.get(groupPosition).getCitylist().get(childPosition).getCity_code());
				intent.putExtra("city_name", data.get(groupPosition).getCitylist().get(childPosition).getCity_name());
				intent.putExtra("classno", data.get(groupPosition).getCitylist().get(childPosition).getClassno());
				intent.putExtra("classa", data.get(groupPosition).getCitylist().get(childPosition).getClassa());
				intent.putExtra("engine", data.get(groupPosition).getCitylist().get(childPosition).getEngine());
				intent.putExtra("engineno", data.get(groupPosition).getCitylist().get(childPosition).getEngineno());
				// The opener receives RESULT_OK with these six extras.
				setResult(RESULT_OK,intent);
				GoloActivityManager.create().finishActivity();
				return false;
			}
		});
	}
	
	class Adapter extends BaseExpandableListAdapter{
		@Override
		public int getGroupCount() {
			return data == null || data.isEmpty() ? 0 : data.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A province whose city list is null or empty reports 0 children, so expanding it
			// shows no rows.
			return data == null || data.get(groupPosition).getCitylist() == null || data.get(groupPosition).getCitylist().isEmpty() ? 0 : data.get(groupPosition).getCitylist().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return data.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return data.get(groupPosition).getCitylist().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids are positions within one group, so two provinces can both have a child
			// with id 0.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
		/**
		 * 设置父级item样式
		 */	
		class ViewHolder {
			TextView sort_key;
			TextView groupName;
			ImageView groupview;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// the group row is always inflated anew
			if (holder == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.vehicle_select_brand_new_item,null);
				holder.sort_key = (TextView) convertView.findViewById(R.id.sort_key);
				holder.groupName = (TextView) convertView.findViewById(R.id.groupName);
				holder.groupview = (ImageView) convertView.findViewById(R.id.groupview);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// Group rows show only the province name and the arrow, so the sort key is hidden.
			holder.sort_key.setVisibility(View.GONE);
			holder.groupview.setVisibility(View.VISIBLE);
			// The close drawable is set first and is replaced by open when the group is collapsed,
			// so expanded rows show close and collapsed rows show open.
			holder.groupview.setBackgroundResource(R.drawable.close);
			if (!isExpanded) {
				holder.groupview.setBackgroundResource(R.drawable.open);
			}
			
			holder.groupName.setText(data.get(groupPosition).getProvince());
			return convertView;
		}

		/**
		 * 设置子item
		 * 
		 */
		class ViewChildHolder {
			TextView textTitle;
			CheckBox cbox;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewChildHolder holder = null;
			// A recycled child row keeps its holder in the tag, so only new rows are inflated.
			if (convertView == null) {
				holder = new ViewChildHolder();
				convertView = inflater.inflate(R.layout.shop_bind_items, null);
				holder.textTitle = (TextView) convertView.findViewById(R.id.shop_chlid_name);
				holder.cbox = (CheckBox) convertView.findViewById(R.id.shop_chlid_cbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewChildHolder) convertView.getTag();
			}
			holder.textTitle.setText(data.get(groupPosition).getCitylist().get(childPosition).getCity_name());
			// The checkbox is hidden because tapping a row selects the city directly.
			holder.cbox.setVisibility(View.GONE);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returning true lets taps on children reach the child click listener.
			return true;
		}
	}
}
