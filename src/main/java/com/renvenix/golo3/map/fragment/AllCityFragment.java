/*
 * Shows the offline-map manager's city list as an expandable list in which each row shows the
 * city's size and either a download status or a download or update button. onCreateView takes the
 * OffLineMap singleton, registers a listener for message 17 and hands a copy of allList to the
 * adapter. Groups that carry a child list render as collapsible headers, and groups without one
 * render as a downloadable row of their own. Button clicks check the network and then call
 * OffLineMap to download or update by city id, and message 17 reloads the adapter from allList.
 * onResume and onPause report page start and end to Baidu StatService under this class's name.
 */
package com.renvenix.golo3.map.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.map.logic.mode.GoloMKOLUpdateElement;
import com.renvenix.golo3.map.logic.mode.OfflineCity;
import com.renvenix.golo3.map.manager.OffLineMap;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class AllCityFragment extends ViewPagerFragment {

	private ExpandableListView allCityList;
	private LayoutInflater mInflater;
	private ListAdapter adapter = null;

	private List<OfflineCity> data;
	private OffLineMap mOffLineMap;

	/**
	 * Reacts only to message 17, the one registered in onCreateView, by replacing the adapter's
	 * rows with the manager's current allList.
	 */
	PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int msg, Object... arys) {
			switch (msg) {
			case 17:
				adapter.setData(mOffLineMap.allList);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mOffLineMap = OffLineMap.getInstance();
		// Registered here and removed in onDestroy, so the listener stays attached from view
		// creation until the fragment is destroyed.
		mOffLineMap.addListener(listener, 17);

		// The fragment keeps its own copy of allList, and the adapter copies it again, so later
		// changes to allList appear only after setData.
		data = new ArrayList<OfflineCity>();
		data.addAll(mOffLineMap.allList);

		mInflater = inflater;
		View view = mInflater.inflate(R.layout.map_select_city, null);
		allCityList = (ExpandableListView) view
				.findViewById(R.id.select_city_attribution);
		
		// Must run after allCityList is found, because initListview sets the adapter on it.
		initListview();
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(),AllCityFragment.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(),AllCityFragment.class.getName());
	}
	
	private void initListview() {
		adapter = new ListAdapter(data);
		allCityList.setAdapter(adapter);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * On any received intent it reloads the adapter from allList, in the same way as message 17.
	 */
	class CityDataBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.setData(mOffLineMap.allList);
		}
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mOffLineMap.removeListener(listener);
	}

	/**
	 * Stores its rows in a private list, so callers' lists are copied and never shared; setData is
	 * the only way to change the rows after construction.
	 */
	@SuppressLint({"DefaultLocale", "NewApi"})
	class ListAdapter extends BaseExpandableListAdapter {

		private List<OfflineCity> mList = new ArrayList<OfflineCity>();

		public ListAdapter(List<OfflineCity> list) {
			super();
			mList.addAll(list);
		}

		public void setData(List<OfflineCity> list) {
			mList.clear();
			mList.addAll(list);
			// notifyDataSetChanged makes the ExpandableListView rebuild its rows from the new
			// contents.
			notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// A group without a child list has no children, so null is returned instead of
			// indexing into it.
			return mList.get(groupPosition).getList() != null ? mList
					.get(groupPosition).getList().get(childPosition) : null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return mList.get(groupPosition).getList() != null ? childPosition
					: 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Needs no null check, because getChildrenCount returns 0 for a group with no list, so
			// this is called only when one exists.
			final OfflineCity province = (OfflineCity) mList
					.get(groupPosition).getList().get(childPosition);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.map_select_child, null);
			}

			TextView cityText = (TextView) convertView
					.findViewById(R.id.city_name);
			TextView download_status = (TextView) convertView
					.findViewById(R.id.download_status_text);
			TextView city_size = (TextView) convertView
					.findViewById(R.id.city_size);
			Button operate = (Button) convertView
					.findViewById(R.id.download_opetate);
			cityText.setText(province.getProvinceName());
			// The 20-pixel left padding on the name and size sets child rows apart from group
			// rows.
			cityText.setPadding(20, 0, 0, 0);

			city_size.setPadding(20, 0, 0, 0);
			city_size.setText(province.getSize());

			showIsDownload(province, download_status, operate);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mList.get(groupPosition).getList() != null ? mList
					.get(groupPosition).getList().size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mList != null ? mList.get(groupPosition) : null;
		}

		@Override
		public int getGroupCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return mList != null ? groupPosition : 0;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			final OfflineCity province = (OfflineCity) mList.get(groupPosition);

			View layout;
			// A group with a child list is an expandable header, and a group without one is drawn
			// with the child layout as a directly downloadable row.
			if (province.getList() != null) {
				// convertView is never reused here, because the two kinds of group use different
				// layouts, so every call inflates a new view.
				layout = mInflater.inflate(R.layout.map_select_city_new_item,
						null);
				TextView sort_key = (TextView) layout
						.findViewById(R.id.sort_key);
				TextView groupName = (TextView) layout
						.findViewById(R.id.groupName);
				ImageView groupview = (ImageView) layout
						.findViewById(R.id.groupview);
				groupName.setText(province.getProvinceName());
				showSortKeyText(province, groupPosition, sort_key);

				groupview.setVisibility(View.VISIBLE);
				// The close drawable is shown while the group is expanded, and open replaces it
				// while collapsed.
				groupview.setBackgroundResource(R.drawable.close);
				if (!isExpanded) {
					groupview.setBackgroundResource(R.drawable.open);
				}
			} else {
				layout = mInflater.inflate(R.layout.map_select_child, parent,
						false);

				RelativeLayout relativeLayout = (RelativeLayout) layout
						.findViewById(R.id.select_city_layout);
				TextView download_status = (TextView) layout
						.findViewById(R.id.download_status_text);
				TextView sort_key = (TextView) layout
						.findViewById(R.id.sort_key);
				showSortKeyText(province, groupPosition, sort_key);
				// Sets a white background on this row's layout.
				relativeLayout.setBackgroundColor(getResources().getColor(
						com.renvenix.golo3.business.R.color.white));
				TextView cityName = (TextView) layout
						.findViewById(R.id.city_name);
				TextView city_size = (TextView) layout
						.findViewById(R.id.city_size);
				Button operate = (Button) layout
						.findViewById(R.id.download_opetate);
				city_size.setText(province.getSize());
				cityName.setText(province.getProvinceName());

				showIsDownload(province, download_status, operate);
			}

			return layout;

		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions and change whenever setData reorders the rows.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are not selectable, and the buttons inside them handle all clicks.
			return false;
		}

		// Returns the character code of the upper-cased first sort-key character. A non-null sort key
		// must not be empty, or charAt(0) throws.
		public int getSectionForPosition(int groupPosition) {
			return mList.get(groupPosition).getSortKey().toUpperCase().charAt(0);
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			// Loops over every group except the one just expanded, collapsing each when
			// allCityList reports the expanded group as open.
			for (int i = 0; i < getGroupCount(); i++) {
				if (groupPosition != i) {// 跳过刚展开的组
					if (allCityList.isGroupExpanded(groupPosition)) {// 判断当前组是否被展开
						allCityList.collapseGroup(i);// 关闭指定组中的项
					}
				}

			}

			allCityList.setSelection(groupPosition);

		}

		// Returns the first group whose sort key starts with the given upper-case character code,
		// or -1 if none does. Every group scanned before a match needs a non-null, non-empty sort
		// key.
		public int getPositionForSection(int section) {

			for (int i = 0; i < getGroupCount(); i++) {
				String sortStr = mList.get(i).getSortKey();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}

		// Shows the sort key only on the first group of each letter. With keys "B", "b" and "C",
		// group 1 maps to section 'B' and getPositionForSection returns 0, so group 1 hides its
		// key while groups 0 and 2 show theirs.
		private void showSortKeyText(OfflineCity province, int groupPosition,
				TextView sort_key) {

			if (province.getSortKey() != null) {
				int section = getSectionForPosition(groupPosition);

				if (groupPosition == getPositionForSection(section)) {
					sort_key.setVisibility(View.VISIBLE);
					sort_key.setText(province.getSortKey());
				} else {
					sort_key.setVisibility(View.GONE);
				}

			} else {
				sort_key.setVisibility(View.GONE);
			}

		}

		private void showIsDownload(final OfflineCity province,
				TextView statusText, Button button) {
			// Binds nothing while the fragment is detached, because getResources and getString
			// need an attached fragment.
			if (isAdded()) {
				// A null element means the city has no download record and gets a download button.
				// A set update flag gets an update button, and anything else shows a status text.
				GoloMKOLUpdateElement element = province.getMkolUpdateElement();
				if (element != null) {
					if (element.update) {
						statusText.setVisibility(View.GONE);
						button.setVisibility(View.VISIBLE);
						button.setBackgroundResource(R.drawable.download_bg);
						button.setText(getResources().getString(
								R.string.download_update));
						button.setTextColor(getResources().getColor(
								R.color.offline_map_greed));
						button.setPadding(20, 0, 20, 0);
						button.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The network is checked at click time, not at bind time, so the
								// decision follows the connection state at the moment of the tap.
								if (!Utils.isNetworkAccessiable(getActivity())) {
									Toast.makeText(
											getActivity(),
											getString(R.string.no_network_info),
											100).show();
								} else {
									// An update is started by city id with no list refresh, unlike
									// a new download.
									mOffLineMap.updateOfflineMap(province
											.getCityId());
								}

							}
						});
					} else {
						statusText.setVisibility(View.VISIBLE);
						button.setVisibility(View.GONE);
						// Status 1 counts as downloaded only at a ratio of exactly 100, and shows
						// downloading otherwise. Statuses 2, 3 and 4 map to waiting, paused and
						// downloaded, and any other value shows the error text.
						switch (element.status) {
						case 1:
							if (element.ratio == 100) {
								statusText.setText(getResources().getString(
										R.string.has_download));
							} else {
								statusText.setText(getResources().getString(
										R.string.downloading));
							}

							break;
						case 2:
							statusText.setText(getResources().getString(
									R.string.download_waitting));
							break;

						case 3:
							statusText.setText(getResources().getString(
									R.string.pause_downloading));
							break;
						case 4:
							statusText.setText(getResources().getString(
									R.string.has_download));
							break;

						default:
							statusText.setText(getResources().getString(
									R.string.download_error));
							break;
						}

					}

				} else {
					statusText.setVisibility(View.GONE);
					button.setVisibility(View.VISIBLE);
					button.setBackgroundResource(R.drawable.download_bg);
					button.setText(getResources()
							.getString(R.string.download));
					button.setTextColor(getResources().getColor(
							R.color.offline_map_greed));
					button.setPadding(20, 0, 20, 0);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!Utils.isNetworkAccessiable(getActivity())) {
								Toast.makeText(getActivity(),
										getString(R.string.no_network_info),
										100).show();
							} else {
								// After a download starts, updateOfflineList is called so the
								// manager refreshes its list.
								mOffLineMap.downloadOfflineMap(province
										.getCityId());
								mOffLineMap.updateOfflineList();
							}
						}
					});
				}
			}
		}

	}

}
