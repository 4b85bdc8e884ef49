/*
 * Shows the list of hot cities for offline map download, with each row offering a download or
 * update button or a status text, plus a row for the city where the device currently is.
 * onCreateView takes a copy of the OffLineMap singleton's hotList and builds the list from it. It
 * also registers a listener that refreshes the rows and recomputes the list height on event 17,
 * and it starts a location request. Row buttons ask OffLineMap to download or update a city and
 * then call updateOfflineList. onDestroy removes the listener and finishes the location request.
 */
package com.renvenix.golo3.map.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.map.logic.mode.GoloMKOLUpdateElement;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.logic.mode.OfflineCity;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.map.manager.OffLineMap;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择最热城市列表
 */
public class HotCityFragment extends ViewPagerFragment {
	// UI
	private ListView hotListView;
	private TextView tvCityName;
	private MyAdapter adapter;
	private RelativeLayout rlLoncationCity;
	// 其他
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Snapshot of hotList taken in onCreateView; the adapter copies it again, so later changes to
	 * this list never reach the rows.
	 */
	private List<OfflineCity> data;
	private MapLocation mapLocation;
	/**
	 * Shared singleton; the listener is added in onCreateView and must be removed in onDestroy.
	 */
	OffLineMap mOffLineMap;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the location request, which is started from onCreateView.
		this.mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mOffLineMap = OffLineMap.getInstance();
		// The listener dereferences adapter and hotListView, which exist only after initListView
		// runs below.
		mOffLineMap.addListener(listener, 17);
		data = new ArrayList<OfflineCity>();
		// If hotList is empty here the list starts with no rows and its height is set to 0 until
		// event 17 arrives.
		data.addAll(mOffLineMap.hotList);
		this.mInflater = inflater;
		View view = inflater.inflate(R.layout.map_hot_city_list, null);
		initListView(view);
		getLocationCity();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(),HotCityFragment.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(),HotCityFragment.class.getName());
	}

	class ViewHolder {
		TextView name_text;
		TextView size_text;
		TextView status_text;
		Button operate;
		View layout;
	}

	public HotCityFragment() {

	}

	private void initListView(View view) {
		this.hotListView = (ListView) view.findViewById(R.id.hot_city_list);
		this.tvCityName = (TextView) view.findViewById(R.id.tv_loc_city_name);
		this.rlLoncationCity = (RelativeLayout) view
				.findViewById(R.id.rl_location_city);
		// Stays hidden until a location result with a non-empty city name arrives.
		rlLoncationCity.setVisibility(View.GONE);
		this.adapter = new MyAdapter(data);
		this.hotListView.setAdapter(adapter);
		// The height is computed from the rows present at this point and recomputed when event 17
		// delivers new data.
		setListViewHeightBasedOnChildren(hotListView);
	}

	/**
	 * 监听器
	 */
	PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			switch (eventID) {
			case 17:
				// setData clears and copies, so the adapter never holds the manager's own list.
				adapter.setData(mOffLineMap.hotList);
				setListViewHeightBasedOnChildren(hotListView);
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this the singleton would keep calling into this destroyed fragment's adapter.
		mOffLineMap.removeListener(listener);
		// 定位结束
		if (mapLocation != null) {
			// Clearing the field lets a later getLocationCity start a fresh request.
			mapLocation.locationFinish();
			mapLocation = null;
		}
	}

	class MyAdapter extends BaseAdapter {

		/**
		 * Private copy filled by the constructor and by setData.
		 */
		private List<OfflineCity> mList = new ArrayList<OfflineCity>();

		public MyAdapter(List<OfflineCity> mList) {
			this.mList.addAll(mList);
		}

		public void setData(List<OfflineCity> mList) {
			this.mList.clear();
			this.mList.addAll(mList);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null only for an empty list; an out-of-range position on a non-empty list
			// still throws.
			return mList.size() > 0 ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are recycled, so every field of the holder is rewritten on each bind.
			OfflineCity province = mList.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.map_select_child, null);
				holder.name_text = (TextView) convertView
						.findViewById(R.id.city_name);
				holder.size_text = (TextView) convertView
						.findViewById(R.id.city_size);
				holder.status_text = (TextView) convertView
						.findViewById(R.id.download_status_text);
				holder.operate = (Button) convertView
						.findViewById(R.id.download_opetate);
				holder.layout = convertView
						.findViewById(R.id.select_city_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Background is reset on every bind because a recycled row may carry another state.
			holder.layout.setBackgroundColor(getResources().getColor(
					com.renvenix.golo3.business.R.color.white));
			showIsDownload(province, holder);
			return convertView;
		}

		private void showIsDownload(final OfflineCity province, ViewHolder holder) {
			// getResources would fail if the fragment were detached, so an unattached fragment
			// leaves the row unbound.
			if (HotCityFragment.this.isAdded()) {
				GoloMKOLUpdateElement element = province.getMkolUpdateElement();
				holder.name_text.setText(province.getProvinceName());
				holder.size_text.setText(province.getSize());
				// Three cases: no element gives a download button, element.update gives an update
				// button, otherwise the status text is chosen by element.status.
				if (element != null) {
					// 有更新信息
					if (element.update) {
						holder.status_text.setVisibility(View.GONE);
						holder.operate.setVisibility(View.VISIBLE);
						holder.operate.setText(getResources().getString(
								R.string.download_update));
						holder.operate.setBackgroundResource(R.drawable.download_bg);
						holder.operate.setTextColor(getResources().getColor(R.color.offline_map_greed));
						holder.operate.setPadding(20, 0, 20, 0);
						// A new listener replaces the recycled button's old one and captures this
						// row's province, so the click acts on the city now shown.
						holder.operate.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (!Utils.isNetworkAccessiable(getActivity())) {
									Toast.makeText(
											getActivity(),
											getString(R.string.no_network_info),
											100)
											.show();
									return;
								} else {
									// Starts the update for this city, then asks the manager to
									// refresh its list.
									mOffLineMap.updateOfflineMap(province.getCityId());
									mOffLineMap.updateOfflineList();
								}

							}
						});
					} else {
						holder.status_text.setVisibility(View.VISIBLE);
						holder.operate.setVisibility(View.GONE);
						switch (element.status) {
						case 1:
							// 正在下载
							if (element.ratio == 100) {
								holder.status_text.setText(getResources()
										.getString(R.string.has_download));
							} else {
								holder.status_text.setText(getResources()
										.getString(R.string.downloading));
							}
							break;
						case 2:
							// 等待下载
							holder.status_text.setText(getResources()
									.getString(R.string.download_waitting));
							break;
						case 3:
							// 暂停下载
							holder.status_text.setText(getResources()
									.getString(R.string.pause_downloading));
							break;
						case 4:
							// 完成下载
							holder.status_text.setText(getResources()
									.getString(R.string.has_download));
							break;
						// Every status other than 1 to 4 falls here and shows the error text.
						default:
							holder.status_text.setText(getResources()
									.getString(R.string.download_error));
							break;
						}
					}

				} else {
					holder.status_text.setVisibility(View.GONE);
					holder.operate.setVisibility(View.VISIBLE);
					holder.operate.setText(getResources().getString(
							R.string.download));
					holder.operate.setBackgroundResource(R.drawable.download_bg);
					holder.operate.setTextColor(getResources().getColor(R.color.offline_map_greed));
					holder.operate.setPadding(20, 0, 20, 0);
					holder.operate.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!Utils.isNetworkAccessiable(getActivity())) {
								Toast.makeText(
										getActivity(),
										getString(R.string.no_network_info),
										100).show();
								return;
							} else {
								// Starts the first download for this city, then asks the manager
								// to refresh its list.
								mOffLineMap.downloadOfflineMap(province.getCityId());
								mOffLineMap.updateOfflineList();
							}

						}
					});
				}
			}
		}
	}

	/**
	 * 根据子项重新设置ListView的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter the height is left unchanged.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			// Passing null as convertView inflates a fresh row for every item just to measure it.
			View listItem = listAdapter.getView(i, null, listView);
			// A spec of 0 is UNSPECIFIED for both width and height, so each row reports its
			// unconstrained height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: 3 rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184; an empty list gives
		// 0 because max stops the divider count at 0.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * 定位
	 */
	public void getLocationCity() {
		// At most one request runs; calling again while mapLocation is set does nothing.
		if (mapLocation == null) {
			mapLocation = new MapLocation();
			mapLocation
					.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
						@Override
						public void onLocationResult(int status,
								LocationResult reslut) {
							// The result can arrive after the fragment is detached, when its views
							// must not be touched.
							if (HotCityFragment.this.isAdded()) {
								// Stopping after the first result means the city row is set once
								// per request.
								mapLocation.locationStop();
								if (reslut != null
										&& !StringUtils.isEmpty(reslut
												.getCityName())) {
									rlLoncationCity
											.setVisibility(View.VISIBLE);
									tvCityName.setText(reslut.getCityName());
								} else {
									rlLoncationCity.setVisibility(View.GONE);
								}
							}
						}
					});
			mapLocation.requestLocation(mContext);
		}
	}
}
