/*
 * Shows one tab of the technician's order list, chosen by the index in the fragment arguments (0,
 * 1 or 2); each tab keeps its own record list and page counter. When the tab becomes visible, it
 * first empties the list if a static clear flag was set. If the list is then empty, it gets a
 * location fix or reuses one under a minute old, builds request parameters with the tab's status
 * and page, and loads records. Responses are merged into the tab's list without duplicate ids and
 * passed to the adapter. Pull-to-refresh, tap-to-retry, an activity refresh flag and push event 1
 * all restart at page 1, while load-more moves to the next page.
 */
package com.renvenix.technician.golo3.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.push.OrderPushMsg;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.TraceRecord;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.leaflets.FastHelpActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 订单列表
 * 
 */
public class OrderFragment extends ViewPagerFragment implements
		KJRefreshListener, ViewPagerFragment.OnClickToListener, AdapterView.OnItemClickListener,
		PropertyListener {

	/**
	 * 当前页对应标记
	 */
	private int serviceType;
	/**
	 * 列表
	 */
	private KJListView mListView;

	/**
	 * data
	 */
	private OrderAdapter adapter;
	/** 请求参数 **/
	private HashMap<String, String> latLonMap;
	/** 定位 **/
	private MapLocation locationLogic;
	/** 当前经纬度 **/
	private double latitude;
	/**
	 * These are the last fixed coordinates, sent as lat and lon with every request and reused for
	 * up to a minute by requestData.
	 */
	private double longitude;
	/** 等待服务的列表 **/
	private List<TraceRecord> waitServiceList;
	/** 等待评价的列表 **/
	private List<TraceRecord> waitEvaluationList;
	/** 已完成的列表 **/
	private List<TraceRecord> finishedList;
	/** 当前分页数 **/
	private int[] index;
	/**
	 * Page size sent to the server; a response with at least this many records turns load-more
	 * back on.
	 */
	private int maxSize;
	/** 网络请求 **/
	private OrderInterfaces orderInterfaces;
	/**
	 * Set in onAttach to the host activity; used for location requests, the network client and
	 * toasts.
	 */
	private Context context;
	/** 头像下载类 **/
	private FinalBitmap mBitmap;
	// 推送消息管理类
	private OrderPushMsg orderPushMsg;
	// 当前FRAGMENT所在的ACTIVITY
	private OrderMain diagnosisMain;
	// 重新刷新页面的标记
	public static boolean isclearServiceCache = false;
	// 重新刷新已完成订单列表
	public static boolean isclearFinishCache = false;
	// 重新刷新评价列表被评的内容的标记
	public static boolean isclearEvaluationCache = false;
	/**
	 * Time of the last location request in milliseconds. It stays zero until the first request,
	 * which forces a fresh fix.
	 */
	private long preTime;

	/**
	 * 3 * 20 * 1000 = 60000 ms: a fix is reused only when data is requested less than one minute
	 * after the previous location request.
	 */
	private static final long MAX_LOCATION_INTERVAL_TIME = 3 * 20 * 1000;
	// 记录当前页面是否可见
	private boolean isVisibleToUser = false;

	public OrderFragment() {
		super();
		latLonMap = new HashMap<String, String>();
		// One page counter per tab, indexed by serviceType; pages start at 1.
		index = new int[] { 1, 1, 1 };
		maxSize = 10;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		// The host activity must be an OrderMain or this cast throws; its message markers and
		// refresh flag are used later.
		this.diagnosisMain = (OrderMain) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments serviceType is -1, which matches none of the tab cases below.
		serviceType = bundle != null ? bundle.getInt("BUNDLE_INDEX_KEY") : -1;
		initLocation();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBitmap = new FinalBitmap(getActivity());
		View view = loadView(R.layout.diagnosis_list_layout, container, context);
		initView(view);
		return view;
	}

	/**
	 * 
	 * @Title: initLocation
	 * @Description: 初始化定位
	 * @return void
	 */
	private void initLocation() {
		locationLogic = new MapLocation();
		// The listener receives the fix asynchronously after requestData calls requestLocation.
		locationLogic.setRequestLocationListener(locationListen);
	}

	/**
	 * @Fields locationSuccess : 定位成功标记
	 */
	private boolean locationSuccess = false;

	/**
	 * 
	 * @Description: 位置监听
	 */
	private GoloMapListener.OnGoloMapLocationListener locationListen = new GoloMapListener.OnGoloMapLocationListener() {

		@Override
		public void onLocationResult(int status, LocationResult result) {
			// Results that arrive after the fragment is detached are ignored, since getString and
			// the loading view need an attached fragment.
			if (isAdded()) {
				switch (status) {
				case 0:
					// Updates stop after the first good fix, and the stored coordinates then feed
					// initRequestParams directly.
					locationLogic.locationStop();
					latitude = result.getLclatlng().latitude;
					longitude = result.getLclatlng().longitude;
					locationSuccess = true;
					initRequestParams();
					break;
				case 1:
					locationSuccess = false;
					setLoadingProVisible(false, getString(R.string.location_failed),
							getString(R.string.cargroup_infomation_click_refresh));
					
					break;
				}
			}
		}
	};

	/**
	 * 
	 * @Title: isLocalEmpty
	 * @Description: 判断本地列表数据是否为空
	 * @return boolean
	 */
	private boolean isLocalEmpty() {
		// This also creates the tab's list lazily and reports it as empty. initData only merges
		// into a list that exists, so this must have run for the tab before results arrive.
		switch (serviceType) {
		case 0:
			if (waitServiceList != null) {
				return waitServiceList.isEmpty();
			} else {
				waitServiceList = new ArrayList<TraceRecord>();
				return true;
			}
		case 1:
			if (waitEvaluationList != null) {
				return waitEvaluationList.isEmpty();
			} else {
				waitEvaluationList = new ArrayList<TraceRecord>();
				return true;
			}
		case 2:
			if (finishedList != null) {
				return finishedList.isEmpty();
			} else {
				finishedList = new ArrayList<TraceRecord>();
				return true;
			}
		}
		return false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		// Work happens only when the tab becomes visible: a pending clear flag empties the list
		// and resets the page, and an empty list then starts a load.
		if (isVisibleToUser) {
			clearCache(serviceType);
			if (isLocalEmpty()) {
				requestData();
			}
		}
	}

	/**
	 * 
	 * @Title: clearCache
	 * @Description: 清除缓存
	 * @param type
	 *            void
	 */
	private void clearCache(int type) {
		// Each static flag is used once, by whichever instance of that tab becomes visible next,
		// which resets it to false.
		switch (type) {
		case 0:
			if (isclearServiceCache) {
				isclearServiceCache = false;
				index[type] = 1;
				clear(type);
			}
			break;
		case 1:
			if (isclearEvaluationCache) {
				isclearEvaluationCache = false;
				index[type] = 1;
				clear(type);
			}
			break;
		case 2:
			if (isclearFinishCache) {
				isclearFinishCache = false;
				index[type] = 1;
				clear(type);
			}
			break;
		}
	}

	/**
	 * 
	* @Title: requestData 
	* @Description: 请求数据
	* void 
	 */
	private void requestData() {
		long curTime = System.currentTimeMillis();
		// Example: if the previous location request was 45000 ms ago and its fix succeeded, the
		// stored coordinates are reused. At 61000 ms, or after a failed fix, a new fix is
		// requested and its listener sends the request.
		if (preTime != 0 && curTime - preTime < MAX_LOCATION_INTERVAL_TIME
				&& locationSuccess) {
			initRequestParams();
		} else {
			preTime = curTime;
			locationLogic.requestLocation(context);
		}
	}

	/**
	 * 
	 * @Title: initRequestParams
	 * @Description: 设置请求参数
	 * @return void
	 */
	private void initRequestParams() {
		// The map is cleared per tab so keys from an earlier request do not linger; status 2, 3
		// and 4 go with tabs 0, 1 and 2.
		switch (serviceType) {
		case 0:
			latLonMap.clear();
			latLonMap.put("status", "2");
			break;
		case 1:
			latLonMap.clear();
			latLonMap.put("status", "3");
			break;
		case 2:
			latLonMap.clear();
			latLonMap.put("status", "4");
			break;
		}
		latLonMap.put("page", index[serviceType] + "");
		latLonMap.put("size", maxSize + "");
		latLonMap.put("lon", longitude + "");
		latLonMap.put("lat", latitude + "");
		// Both order types 6 and 7 are requested; these are the two types the adapter labels.
		latLonMap.put("type", "6,7");
		loadOrderInfo();
	}

	@SuppressLint("SimpleDateFormat")
	private void initView(View view) {
		setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		mListView = (KJListView) view.findViewById(R.id.event_list);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setOnRefreshListener(this);
		mListView.setNormalText(getResources().getString(R.string.pull_normal_title));
		mListView.setReady(getResources().getString(R.string.pull_ready_title));
		mListView.setRefreshingText(getResources().getString(R.string.pull_refreshing_title));
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mListView.setRefreshTime(df.format(new Date()));

		adapter = new OrderAdapter(getActivity(), mBitmap, serviceType);
		mListView.setAdapter(adapter);
		setOnClickToListener(this);
		mListView.setOnItemClickListener(this);
		// Created once and kept until onDestroy, so a rebuilt view reuses the same client.
		if (orderInterfaces == null)
			orderInterfaces = new OrderInterfaces(context);

		orderPushMsg = Singlton.getInstance(OrderPushMsg.class);
		// Subscribes to push event 1, which onMessageReceive handles; onDestroy unsubscribes.
		orderPushMsg.addListener(this, 1);

	}

	/**
	 * 
	 * @Title: loadOrderInfo
	 * @Description: 加载订单
	 * @return void
	 */
	private void loadOrderInfo() {
		orderInterfaces.getTraceRecordList(latLonMap,
				new HttpResponseEntityCallBack<ArrayList<TraceRecord>>() {
					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, ArrayList<TraceRecord> result) {
						// Any state code other than 4 counts as a failure. On a later page the
						// counter steps back, so after page 3 fails it returns to 2 and the next
						// load-more asks for page 3 again. On page 1 an error with a
						// tap-to-refresh prompt is shown.
						if (stateCode != 4) {
							if (index[serviceType] > 1) {
								index[serviceType]--;
								mListView.stopRefreshData();
								setLoadingProVisible(false);
							} else {
								mListView.stopRefreshData();
								setLoadingProVisible(false,
										getString(R.string.load_data_failed),
										getString(R.string.cargroup_infomation_click_refresh));
								
							}
						} else {
							mListView.stopRefreshData();
							setLoadingProVisible(false);
							if (result != null && result.size() > 0) {
								initData(result);
							} else {
								// An empty later page marks the end, and load-more stays off until
								// a full page turns it on in initData. An empty first page shows
								// the empty-data message, and any exception from that is
								// swallowed.
								if (index[serviceType] > 1) {
									Toast.makeText(context,
											R.string.no_more_data, 2000).show();
									mListView.setPullLoadEnable(false);
									mListView.stopLoadMore();
								} else {
									try {
										dismissNotice();
										setLoadingProVisible(false,
												diagnosisMain
														.getString(R.string.load_data_null),
												diagnosisMain
														.getString(R.string.cargroup_infomation_click_refresh));
										

									} catch (Exception e) {
									}
								}
							}
						}
					}
				});
	}

	/**
	 * 
	 * @Title: initData
	 * @param list
	 * @return void
	 */
	private void initData(List<TraceRecord> list) {
		dismissNotice();
		// An earlier empty page may have turned load-more off; a full page of maxSize records
		// turns it back on.
		if (list.size() >= maxSize) {
			mListView.setPullLoadEnable(true);
		}
		boolean isAdd = true;
		// Each incoming record is appended unless a record with the same id is already held.
		// Example: with held ids A and B and incoming B and C, only C is added.
		if (serviceType == 0 && waitServiceList != null) {
			for (int i = 0; i < list.size(); i++) {
				if (waitServiceList.size() > 0) {
					isAdd = true;
					for (int j = 0; j < waitServiceList.size(); j++) {
						if (waitServiceList.get(j).getId()
								.equals(list.get(i).getId())) {
							isAdd = false;
							break;
						}
					}
					if (isAdd) {
						waitServiceList.add(list.get(i));
					}
				} else {
					waitServiceList.add(list.get(i));
				}
			}
			// The adapter copies this merged list, so a later clear of this list leaves rows on
			// screen until the next setData.
			adapter.setData(waitServiceList);
		} else if (serviceType == 1 && waitEvaluationList != null) {
			for (int i = 0; i < list.size(); i++) {
				if (waitEvaluationList.size() > 0) {
					isAdd = true;
					for (int j = 0; j < waitEvaluationList.size(); j++) {
						if (waitEvaluationList.get(j).getId()
								.equals(list.get(i).getId())) {
							isAdd = false;
							break;
						}
					}
					if (isAdd) {
						waitEvaluationList.add(list.get(i));
					}
				} else {
					waitEvaluationList.add(list.get(i));
				}
			}
			adapter.setData(waitEvaluationList);
		} else if (serviceType == 2 && finishedList != null) {
			for (int i = 0; i < list.size(); i++) {
				if (finishedList.size() > 0) {
					isAdd = true;
					for (int j = 0; j < finishedList.size(); j++) {
						if (finishedList.get(j).getId()
								.equals(list.get(i).getId())) {
							isAdd = false;
							break;
						}
					}
					if (isAdd) {
						finishedList.add(list.get(i));
					}
				} else {
					finishedList.add(list.get(i));
				}
			}
			adapter.setData(finishedList);
		}
	}

	@Override
	public void onDestroy() {
		// Releases the avatar cache, stops location updates, frees the network client, and drops
		// the tab lists and push subscription.
		super.onDestroy();
		mBitmap.clearMemoryCache();
		if (locationLogic != null) {
			locationLogic.locationFinish();
			locationLogic = null;
		}
		if (orderInterfaces != null) {
			orderInterfaces.destroy();
			orderInterfaces = null;
		}
		if (latLonMap != null) {
			latLonMap.clear();
			latLonMap = null;
		}
		if (locationLogic != null) {
			locationLogic.locationFinish();
			locationLogic = null;
		}
		if (waitServiceList != null) {
			waitServiceList.clear();
			waitServiceList = null;
		}
		if (waitEvaluationList != null) {
			waitEvaluationList.clear();
			waitEvaluationList = null;
		}
		if (finishedList != null) {
			finishedList.clear();
			finishedList = null;
		}

		if (orderPushMsg != null) {
			orderPushMsg.removeListener(this);
			orderPushMsg = null;
		}

	}

	/**
	 * 
	 * @Title: dismissNotice
	 * @Description: 修改订单分页的提示，并清除对应通知栏
	 * @return void
	 */
	private void dismissNotice() {
		switch (serviceType) {
		case 0:
			// The reset value is the same status code that the tab sends in its requests.
			Singlton.getInstance(OrderPushMsg.class).resetTypeStatus("2");
			break;
		case 1:
			Singlton.getInstance(OrderPushMsg.class).resetTypeStatus("3");
			break;
		case 2:
			Singlton.getInstance(OrderPushMsg.class).resetTypeStatus("4");
			break;
		}
		// Hides this tab's message marker on the host activity.
		diagnosisMain.setMessageVisible(serviceType, false);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 1 with an empty list and keeps the stored coordinates
		// instead of taking a new fix.
		index[serviceType] = 1;
		clear(serviceType);
		initRequestParams();
	}

	@Override
	public void onLoadMore() {
		// The counter moves forward before the request, and a failed response steps it back.
		index[serviceType]++;
		initRequestParams();

	}

	private void clear(int type) {
		switch (type) {
		case 0:
			if (waitServiceList != null) {
				waitServiceList.clear();
			}
			break;
		case 1:
			if (waitEvaluationList != null) {
				waitEvaluationList.clear();
			}
			break;
		case 2:
			if (finishedList != null) {
				finishedList.clear();
			}
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (diagnosisMain != null) {
			// Only tab 0 acts on the activity's refresh flag; it resets the flag and reloads from
			// page 1.
			if (diagnosisMain.isRefresh && serviceType == 0) {
				index[serviceType] = 1;
				clear(serviceType);
				diagnosisMain.isRefresh = false;
				requestData();
			}
		}
	}

	@Override
	public void onClickRefresh() {
		// Called from the error view's tap-to-refresh. Unlike pull-to-refresh, it goes through
		// requestData and may take a new fix.
		setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		index[serviceType] = 1;
		clear(serviceType);
		requestData();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent mIntent = new Intent(getActivity(), FastHelpActivity.class);
		switch (serviceType) {
		case 0:
			// The click position is reduced by one before indexing, so list position 1 opens
			// element 0 of the current tab's list.
			mIntent.putExtra("order_id", waitServiceList.get(arg2 - 1).getId());
			mIntent.putExtra("type", waitServiceList.get(arg2 - 1).getType());
			break;
		case 1:
			mIntent.putExtra("order_id",
					waitEvaluationList.get(arg2 - 1).getId());
			mIntent.putExtra("type", waitEvaluationList.get(arg2 - 1).getType());
			break;
		case 2:
			mIntent.putExtra("order_id", finishedList.get(arg2 - 1).getId());
			mIntent.putExtra("type", finishedList.get(arg2 - 1).getType());
			break;
		}

		startActivity(mIntent);

	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (sender instanceof OrderPushMsg) {
			switch (eventID) {
			case 1:
				// 刷新订单列表
				if (isVisibleToUser) {
					// Clearing the visibility flag makes later push events do nothing until
					// setUserVisibleHint marks the tab visible again.
					isVisibleToUser = false;
					index[serviceType] = 1;
					clear(serviceType);
					initRequestParams();
				}
				break;

			default:
				break;
			}
		}
	}
}
