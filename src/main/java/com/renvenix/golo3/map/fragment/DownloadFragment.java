/*
 * Shows the offline map cities held on the device as a list whose rows reflect download state and
 * offer update, continue, pause and delete actions. When the view is created, it subscribes to the
 * shared OffLineMap instance for events 16 and 18 and builds MyAdapter from a copy of OffLineMap's
 * local map list. Event 16 replaces the adapter's data, and event 18 repaints one city's row. Each
 * row is painted by showDownloadStatus, which picks a display type that setTextType turns into
 * texts, colours and a TextOnClickListen. Button clicks call into OffLineMap and then ask it to
 * refresh its offline list, and the listener is removed in onDestroy.
 */
package com.renvenix.golo3.map.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.map.activity.OfflineMapActivity;
import com.renvenix.golo3.map.logic.mode.GoloMKOLUpdateElement;
import com.renvenix.golo3.map.manager.OffLineMap;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.AlertDialogView;
import com.renvenix.golo3.view.HorizontalScrollItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "HandlerLeak", "UseValueOf" })
public class DownloadFragment extends ViewPagerFragment {

	// Kept from onCreateView so MyAdapter.getView can inflate row layouts, so rows can only be
	// built after onCreateView has run.
	private LayoutInflater mInflater;

	private ListView listView;
	private MyAdapter adapter;
	// Shared OffLineMap instance, through which every row action and each listener event goes.
	private OffLineMap mOffLineMap;

	// Filled by isHaveUpdate with the elements flagged for update and cleared on each call.
	private List<GoloMKOLUpdateElement> updateList = new ArrayList<GoloMKOLUpdateElement>();
	// Cast in onCreateView, which requires the host to be an OfflineMapActivity. Its cityInfoMaps
	// supplies a row's name when the element has none.
	private OfflineMapActivity offlineMapActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Fetched first because initView reads its localMapList to seed the adapter.
		mOffLineMap = OffLineMap.getInstance();
		// 16: 本地离线列表加载完成, 18: 下载进度更新
		mOffLineMap.addListener(listener, new int[] { 16, 18 });
		mInflater = inflater;
		offlineMapActivity = (OfflineMapActivity) getActivity();

		View view = inflater.inflate(R.layout.mapoffline_download_fra, null);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page start to Baidu mobile statistics, paired with onPageEnd in onPause.
		StatService.onPageStart(getActivity(), DownloadFragment.class.getName());
	}

	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), DownloadFragment.class.getName());

	}

	private void initView(View view) {
		listView = (ListView) view.findViewById(R.id.download_city_list);
		// The adapter copies localMapList at this moment. Later changes reach it only through
		// setData (event 16) or updateItem (event 18).
		adapter = new MyAdapter(mOffLineMap.localMapList);
		listView.setAdapter(adapter);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
			 
				// The dialog built below offers a single entry, so only position 0 acts on this
				// element.
				final GoloMKOLUpdateElement element = (GoloMKOLUpdateElement) parent
						.getItemAtPosition(position);

				final AlertDialogView.Builder builder = new AlertDialogView.Builder(getActivity());
				builder.setTitle(element.cityName);
				builder.setContent(new String[] { getActivity().getResources()
						.getString(com.renvenix.golo3.business.R.string.deleteF)});
				builder.setOnItemClick(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Dismissed before acting so the dialog closes for any choice. Position 0
						// removes this city's offline map by cityID.
						builder.dismissDialog();
						switch (position) {
						case 0: 
							mOffLineMap.delOfflineMap(element.cityID);
							break;
						default:
							break;
						}
					}
				});
				builder.create().show();
				// Returning false reports the long-press as not consumed.
				return false;
			}
		});

	}

	// Returns true if at least one element has update set, and rebuilds updateList with exactly
	// those elements. An empty list yields false and an empty updateList. For example, elements
	// A(update), B, C(update) give true and updateList [A, C].
	public boolean isHaveUpdate(List<GoloMKOLUpdateElement> list) {
		updateList.clear();
		boolean flag = false;
		for (GoloMKOLUpdateElement temp : list) {
			if (temp.update) {
				flag = true;
				updateList.add(temp);
			}
		}
		return flag;
	}

	// Stored as a row's tag so recycled rows skip findViewById and updateView can reach a visible
	// row's views.
	class ViewHolder {
		HorizontalScrollItem item;
		TextView city_text;
		TextView progress_text;
		TextView status_text;
		Button del;
		TextView size_text;
		Button operate;
	}

	class MyAdapter extends BaseAdapter {
		/**
		 * Adapter-owned copy in which cityID acts as the key for lookups.
		 */
		private List<GoloMKOLUpdateElement> mList = new ArrayList<GoloMKOLUpdateElement>();
		private int select = -1;

		public MyAdapter(List<GoloMKOLUpdateElement> list) { 
			mList.addAll(list); 
		}

		/**
		 * Only a city already in the list is updated: its visible row is repainted, then its stored
		 * element is replaced. An unknown city changes nothing.
		 */
		public void updateItem(GoloMKOLUpdateElement element) {
			if (isContain(element)) {
				updateView(getIndexByCityId(element.cityID), element);
				mList.set(getIndexByCityId(element.cityID), element);
			}
		}

		/**
		 * Linear scan comparing cityID that stops at the first match.
		 */
		private boolean isContain(GoloMKOLUpdateElement element) {
			boolean flag = false;
			for (GoloMKOLUpdateElement temp : mList) {
				if (temp.cityID == element.cityID) {
					flag = true;
					break;
				}
			}
			return flag;
		}

		/**
		 * Replaces the whole contents with a copy of list and redraws every row.
		 */
		public void setData(List<GoloMKOLUpdateElement> list) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null only when the list is empty. Otherwise an out-of-range index still
			// throws from List.get.
			return mList.size() > 0 ? mList.get(arg0) : null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int i, View view, final ViewGroup viewGroup) {

			// Each call paints from mList, so a row scrolled back into view shows the latest
			// element stored by updateItem.
			final GoloMKOLUpdateElement element = mList.get(i);
			ViewHolder holder;

			// Only a fresh row inflates the layout and looks up its views. A recycled row reuses
			// the holder saved in its tag.
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.map_download_item, null);
				holder.city_text = (TextView) view
						.findViewById(R.id.city_name);
				holder.progress_text = (TextView) view
						.findViewById(R.id.download_progress);
				holder.status_text = (TextView) view
						.findViewById(R.id.download_status_text);
				holder.del = (Button) view.findViewById(R.id.item_del);
				holder.operate = (Button) view
						.findViewById(R.id.download_opetate);
				holder.size_text = (TextView) view
						.findViewById(R.id.download_city_size);
				view.setTag(holder);
			} else
				holder = (ViewHolder) view.getTag();

			showDownloadStatus(holder, element);

			return view;
		}

		/**
		 * Repaints one row in place without notifyDataSetChanged. ListView children cover only
		 * visible rows, so the child index is offset by the first visible position: with rows 5 to
		 * 9 on screen, index 7 maps to child 2. Off-screen rows are left alone and pick up the new
		 * element on their next getView.
		 */
		private void updateView(int index, GoloMKOLUpdateElement update) {
			int visiblePos = listView.getFirstVisiblePosition();
			int lastVisble = listView.getLastVisiblePosition();
			if (visiblePos <= index && index <= lastVisble) {
				View view = listView.getChildAt(index - visiblePos);
				ViewHolder holder = (ViewHolder) view.getTag();
				showDownloadStatus(holder, update);
			}
		}

		/**
		 * Returns the position of the first element with cityId, or 0 when none matches, which is
		 * why updateItem checks isContain first.
		 */
		private int getIndexByCityId(int cityId) {
			int index = 0;
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).cityID == cityId) {
					index = i;
					break;
				}
			}
			return index;
		}
	};

	// Chooses the row's display type, and the update flag wins over status. For status 1 and 3, a
	// ratio of 100 shows as type 0. Otherwise status 1 gives type 4, status 2 gives type 3, status
	// 3 gives type 2, status 4 gives type 0, and any other status gives type 5. For example,
	// status 1 with ratio 42 shows "42%" and a pause button.
	private void showDownloadStatus(ViewHolder holder,
			GoloMKOLUpdateElement element) {
		// A null or empty cityName falls back to the activity's cityInfoMaps entry for cityID.
		if (element.cityName != null && !element.cityName.equals(""))
			holder.city_text.setText(element.cityName);
		else
			holder.city_text.setText(offlineMapActivity.cityInfoMaps
					.get(element.cityID));

		holder.size_text.setText(mOffLineMap.formatDataSize(element.serversize));
		 
		if (element.update) { 
			holder.progress_text
					.setVisibility(View.INVISIBLE);
			setTextType(1, holder, element);
		} else {
			switch (element.status) {
			case 1:
				// 下载中
				if (element.ratio == 100) { 
						holder.progress_text
								.setVisibility(View.INVISIBLE);
					setTextType(0, holder, element);
				} else {  
						holder.progress_text
								.setVisibility(View.VISIBLE);
					holder.progress_text
							.setText(element.ratio + "%");
					setTextType(4, holder, element);
				}
				break;
			case 2:
				// 等待中
					holder.progress_text
							.setVisibility(View.VISIBLE);
				holder.progress_text.setText(element.ratio + "%");
				setTextType(3, holder, element);
				break;
			case 3:
				// 暂停中
				if (element.ratio == 100) { 
						holder.progress_text
								.setVisibility(View.INVISIBLE);
					setTextType(0, holder, element);
				} else {
			 
						holder.progress_text
								.setVisibility(View.VISIBLE);
					holder.progress_text
							.setText(element.ratio + "%");
					setTextType(2, holder, element);
				}
				break;
			case 4:
				holder.progress_text.setVisibility(View.INVISIBLE);
				setTextType(0, holder, element);
				break;
			default:
				holder.progress_text.setVisibility(View.VISIBLE);
				holder.progress_text.setText(element.ratio + "%");
				setTextType(5, holder, element);
				break;
			}
		}

	}

	/**
	 * 设置 下载更新文字显示样式
	 * 
	 * @param type
	 *            0:已下载 1:可更新 2:继续下载 3:等待中 4:暂停 5:暂停下载并显示继续下载
	 */

	@SuppressLint("NewApi")
	public void setTextType(int type, ViewHolder holder,
			GoloMKOLUpdateElement element) {

		// getResources needs the fragment attached to an activity, so a detached fragment leaves
		// the row unchanged.
		if (!isAdded()) {
			return;
		}

		switch (type) {
		case 0:
			holder.status_text.setVisibility(View.VISIBLE);
			holder.status_text.setText(getResources().getString(
					R.string.has_download));
			holder.status_text.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
			holder.operate.setVisibility(View.GONE);
			// Painting a row as type 0 has side effects on OffLineMap: delFromList and
			// updateCityList run each time such a row is shown, not once per download.
			mOffLineMap.delFromList(element.cityID);
			// 已下载完成则更新可下载城市列表
			mOffLineMap.updateCityList(element.cityID);
			break;
		case 1:
			holder.status_text.setVisibility(View.GONE);
			holder.operate.setVisibility(View.VISIBLE);
			holder.operate.setText(getResources().getString(
					R.string.download_update));
			holder.operate.setBackgroundResource(R.drawable.download_bg);
			holder.operate.setTextColor(getResources().getColor(
					R.color.offline_map_greed));
			holder.operate.setOnClickListener(new TextOnClickListen(1, element));
			break;
		case 2:
			holder.status_text.setVisibility(View.GONE);
			holder.operate.setVisibility(View.VISIBLE);
			holder.operate.setText(getResources().getString(
					R.string.download_continue));
			holder.operate.setBackgroundResource(R.drawable.download_update);
			holder.operate.setTextColor(getResources().getColor(R.color.darkBlue));
			holder.operate.setOnClickListener(new TextOnClickListen(2, element));
			break;
		case 3:
			holder.status_text.setVisibility(View.VISIBLE);
			holder.operate.setVisibility(View.GONE);
			holder.status_text.setText(getResources().getString(
					R.string.download_waitting));
			// Removes any background from the status view, which may be a recycled row.
			holder.status_text.setBackgroundDrawable(null);
			holder.status_text.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
			break;
		case 4:
			holder.status_text.setVisibility(View.GONE);
			holder.operate.setVisibility(View.VISIBLE);
			holder.operate.setText(getResources().getString(
					R.string.pause));
			holder.operate.setBackgroundResource(R.drawable.download_update);
			holder.operate.setTextColor(getResources().getColor(R.color.darkBlue));
			holder.operate.setOnClickListener(new TextOnClickListen(
					4, element));
			break;
		case 5:
			holder.status_text.setVisibility(View.GONE);
			holder.operate.setVisibility(View.VISIBLE);
			holder.operate.setText(getResources().getString(
					R.string.download_continue));
			holder.operate.setBackgroundResource(R.drawable.download_update);
			holder.operate.setTextColor(getResources().getColor(R.color.darkBlue));
			// Type 5 does more than style the row: it pauses the city's download, then wires the
			// button to continue it with action 2.
			mOffLineMap.pauseDownload(element.cityID);
			holder.operate.setOnClickListener(new TextOnClickListen(2, element));
			break;
		default:
			break;
		}
	}

	// Binds one button action to the element captured when the row was painted. Type 1 updates, 2
	// downloads, 4 pauses, and any other type only triggers the list refresh.
	class TextOnClickListen implements View.OnClickListener {

		private int type;
		private GoloMKOLUpdateElement element;

		public TextOnClickListen(int type, GoloMKOLUpdateElement element) {
			this.type = type;
			this.element = element;
		}

		@Override
		public void onClick(View arg0) {
			// Without network access, only a toast is shown and OffLineMap is not touched.
			if ( !Utils.isNetworkAccessiable(getActivity())) {
				Toast.makeText(getActivity(),
						getString(R.string.no_network_info),
						100).show(); 
			} else {
				switch (type) {
				case 1:
					mOffLineMap.updateOfflineMap(element.cityID);
					break;
				case 2:
					mOffLineMap.downloadOfflineMap(element.cityID);
					break;
				case 4:
					mOffLineMap.pauseDownload(element.cityID);
					break;
				default:
					break;
				}
				// Runs after every action taken with network access.
				mOffLineMap.updateOfflineList();
			}
		}
	};

	// Receives OffLineMap events: 16 reloads all rows from getLocaloffline, and 18 repaints the
	// city carried in args1[0]. Any exception, such as a missing argument or a null adapter, is
	// swallowed and the event is dropped.
	PropertyListener listener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int what, Object... args1) {
			try {
				switch (what) {
				case 16:
					adapter.setData(mOffLineMap.getLocaloffline());
					break;
				case 18:
					GoloMKOLUpdateElement element = (GoloMKOLUpdateElement) args1[0];
					adapter.updateItem(element); 
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// 忽略刷新列表时的异常
			}
		}
	};

	public MyAdapter getAdapter() {
		return adapter;
	}

	// Replaces only the field. The ListView keeps the adapter set in initView.
	public void setAdapter(MyAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDestroy() {
		// Unregisters the listener added in onCreateView.
		mOffLineMap.removeListener(listener);
		super.onDestroy();
	}

}
