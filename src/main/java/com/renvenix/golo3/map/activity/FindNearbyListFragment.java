/*
 * A page in a view pager that lists nearby users, cars, technicians or shops, chosen by the index
 * in its arguments and by whether the app is the seller app. onCreate registers a listener with
 * the shared FindNearbyLogic for that page's result event plus event 5 for filter changes. When
 * the page becomes visible and its list is empty, requestData either gets a location fix through
 * MapLocation or calls initRequestParams directly, which builds lon, lat, sex and dis parameters
 * and calls getDataList. Results arrive in the listener, which passes a status string to
 * handlerResult to fill the adapter or show a toast or empty state. showContent switches between
 * the list and a child map fragment, and in map mode the listener ignores all events.
 */
package com.renvenix.golo3.map.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.FindNearbyLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.friends.activity.FriendsActivity;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.adapter.FindNearbyListAdapter;
import com.renvenix.golo3.map.fragment.FindNearbyMapFragment;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.GpsConnectUtil;
import com.renvenix.golo3.tools.NetConnectUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class FindNearbyListFragment extends ViewPagerFragment implements View.OnClickListener,
		ViewPagerFragment.OnClickToListener {
	private static final String TAG = "xsl";
	private Context mContext;
	/** 数据适配器 **/
	private FindNearbyListAdapter nearbyListAdapter = null;
	private KJListView kjListView;
	private FrameLayout mapLayout;
	private FinalBitmap bitmapUtils;
	private int mPosition;
	private FindNearbyLogic findNearbyLogic;
	/**
	 * Starts at 3 and onCreate does not load it from preferences; only a filter event (event 5)
	 * changes it.
	 */
	private int sex = 3;
	/**
	 * Overwritten in onCreate from the saved filter distance, so 10 is used only before that.
	 */
	private int dis = 10;
	private FindNearbyMapFragment mapFragment;
	/**
	 * Set by setUserVisibleHint; a filter change reloads data only while this is true.
	 */
	private boolean isVisibleToUser;// 当前fragment是否对用户可见;
	private boolean isMapModel = false;// true-地图模式；false-列表模式
	/**
	 * Holds the arguments of the last requestData call so the location callback can pass them on
	 * to initRequestParams after the fix arrives.
	 */
	private Object[] args;
	private Map<String, String> params;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		GoloLog.e(TAG, "onAttach");
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoloLog.e(TAG, "onCreate");
		dis = SharePreferenceUtils.getInstance().getFindFilterDis();
		Bundle bundle = getArguments();
		// Without arguments the page behaves as index 0.
		mPosition = bundle != null ? bundle.getInt("BUNDLE_INDEX_KEY") : 0;
		GoloLog.i("tag", "mPosition=" + mPosition, null);
		findNearbyLogic = FindNearbyLogic.getInstance(mContext);
		// Each page subscribes to event 5 (filter change) plus the result event for its own data;
		// page 2 is the only one that does not call init() first.
		switch (mPosition) {
		case 0:
			findNearbyLogic.init();
			// In the seller app, page 0 shows cars (event 4) instead of users (event 0).
			if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
				findNearbyLogic.addListener(listener, new int[] { 4, 5 });
			} else {
				findNearbyLogic.addListener(listener, new int[] { 0, 5 });
			}
			break;
		case 1:
			findNearbyLogic.init();
			findNearbyLogic.addListener(listener, new int[] { 4, 5 });
			break;
		case 2:
			findNearbyLogic.addListener(listener, new int[] { 1, 5 });
			break;
		case 3:
			findNearbyLogic.init();
			findNearbyLogic.addListener(listener, new int[] { 3, 5 });
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		if (isVisibleToUser) {
			// 可见且当前没有数据时加载
			if (isEmpty()) {
				setLoadingProVisible(true, getString(R.string.string_loading));
				requestData();
			}
		}
	}

	/**
	 * Checks the list in the shared logic that matches this page; an index outside 0 to 3 counts
	 * as empty, so it always triggers a load.
	 */
	private boolean isEmpty() {
		boolean flag = true;
		switch (mPosition) {
		case 0:
			if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
				flag = findNearbyLogic.carList.isEmpty();
			} else {
				flag = findNearbyLogic.userList.isEmpty();
			}
			break;
		case 1:
			flag = findNearbyLogic.carList.isEmpty();
			break;
		case 2:
			flag = findNearbyLogic.techniciansList.isEmpty();
			break;
		case 3:
			flag = findNearbyLogic.shopList.isEmpty();
			break;
		}
		return flag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GoloLog.e(TAG, "onCreateView");
		View view = loadView(com.renvenix.golo.mobilediag.R.layout.find_nearby_list, container, mContext);
		kjListView = (KJListView) view.findViewById(com.renvenix.golo.mobilediag.R.id.myKJListView);
		// The loading indicator is shown at once and hidden later by handlerResult, the location
		// callback or initRequestParams.
		setLoadingProVisible(true, mContext.getString(R.string.string_loading));
		kjListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A logged-in user opens a single chat with the tapped person, with that person's
				// roles passed along; otherwise the login screen opens.
				if (parent.getItemAtPosition(position) != null) {
					LBSNearByUserInfo nearByUserInfo = (LBSNearByUserInfo) parent.getItemAtPosition(position);
					if (nearByUserInfo != null) {
						if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
							Intent intent = new Intent(getActivity(), MessageActivity.class);
							ChatRoom room = new ChatRoom(nearByUserInfo.getUser_id(), nearByUserInfo.getNick_name(), MessageParameters.Type.single);
							intent.putExtra("ChatRoom", room);
							intent.putExtra("Roles", nearByUserInfo.getRoles());
							getActivity().startActivity(intent);
						} else {
							getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
						}
					}
				}
			}
		});
		mapLayout = (FrameLayout) view.findViewById(com.renvenix.golo.mobilediag.R.id.map_content);
		initView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this.getActivity(), FindNearbyListFragment.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this.getActivity(), FindNearbyListFragment.class.getName());
	}

	/** 初始化view **/
	private void initView() {
		bitmapUtils = new FinalBitmap(mContext);
		nearbyListAdapter = new FindNearbyListAdapter(mContext);
		kjListView.setAdapter(nearbyListAdapter);// 添加适配器
		kjListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		// Enables both pull-to-refresh and pull-to-load-more.
		setRefreshListView(kjListView, true, true);
		kjListView.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh tags the request with "refresh" and load-more passes no tag; getDataList
				// receives these arguments to tell the two apart.
				requestData("refresh");
			}

			@Override
			public void onLoadMore() {
				requestData();
			}
		});
		setOnClickToListener(this);
	}

	private void requestData(Object... args) {
		// A call with no arguments gets an empty array from Java varargs, so this.args becomes an
		// empty array in that case, not null.
		if(args != null){
			this.args = args;
		}else{
			this.args = null;
		}
		// Without a cached location, one MapLocation is created on first use and reused; its
		// callback later calls initRequestParams. With a cached location the request is sent at
		// once.
		if (findNearbyLogic.getmResult() == null || findNearbyLogic.getmResult().getLclatlng() == null) {
			if (nearbyLocation == null) {
				nearbyLocation = new MapLocation();
				nearbyLocation.setRequestLocationListener(nearbyLocationListen);
			}
            nearbyLocation.requestLocation(mContext);
		}else{
			initRequestParams(args);
		}
	}
	
	private void initRequestParams(Object... args){
		LocationResult result = findNearbyLogic.getmResult();
		if (result != null && result.getLclatlng() != null) {
			// A new map is built on every call, so settings from earlier requests do not carry
			// over.
			params = new HashMap<String, String>();
			params.put("lon", result.getLclatlng().getLongitude() + "");
			params.put("lat", result.getLclatlng().getLatitude() + "");
			params.put("sex", sex + "");
			params.put("dis", dis + "");
			GoloLog.i("tag", "mPosition22=" + mPosition, null);
			switch (mPosition) {
			case 0:
				// Seller page 0 asks for data type 1 with no "type" key, and sex 2 is sent as 3.
				// For example, sex=2 and dis=10 gives sex=3, dis=10.
				if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
					// 性别为2时改按3请求
					if (sex == 2) {
						params.put("sex", "3");
					}
					findNearbyLogic.getDataList(1, params, args);
				} else {
					// The "type" key is 0 for users, 1 for technicians and 2 for shops; page 1
					// sends no type.
					params.put("type", "0");
					findNearbyLogic.getDataList(mPosition, params, args);
				}
				break;
			case 1:
				findNearbyLogic.getDataList(mPosition, params, args);
				break;
			case 2:
				params.put("type", "1");
				findNearbyLogic.getDataList(mPosition, params, args);
				break;
			case 3:
				params.put("type", "2");
				findNearbyLogic.getDataList(mPosition, params, args);
				break;
			}
		} else {
			// No usable location, so the spinner is hidden and nothing is requested.
			setLoadingProVisible(false);
		}
	}

	private void setRefreshListView(KJListView listView, boolean isPullRefreshEnable, boolean isPullLoadEnable) {
		listView.setPullRefreshEnable(isPullRefreshEnable);
		listView.setPullLoadEnable(isPullLoadEnable);
		listView.setNormalText(getResources().getString(com.renvenix.golo.mobilediag.R.string.pull_normal_title));
		listView.setReady(getResources().getString(com.renvenix.golo.mobilediag.R.string.pull_ready_title));
		listView.setRefreshingText(getResources().getString(com.renvenix.golo.mobilediag.R.string.pull_refreshing_title));
		listView.setRefreshTime(new Date().toLocaleString());
	}

	private PropertyListener listener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			// In map mode every event is dropped, including filter changes, so the list is neither
			// cleared nor reloaded here.
			if (isMapModel)
				return;
			// Stops the refresh or load-more animation for every event before the switch.
			kjListView.stopRefreshData();
			switch (eventID) {
			/* 查找周边用户 */
			case 0:
				String userRet = args[0].toString();
                handlerResult(userRet, 0);
				break;
			/* 查找周边技师 */
			case 1:
                String techRet = args[0].toString();
                handlerResult(techRet, 3);
				break;
			/* 查找周边朋友 */
			case 2:
				String friendsRet = args[0].toString();
                handlerResult(friendsRet, 1);
				break;
			/* 搜索周边商家 */
			case 3:
				String shopsRet = args[0].toString();
                handlerResult(shopsRet, 4);
				break;
			/* 查找周边车辆 */
			case 4:
				String carsRet = args[0].toString();
                handlerResult(carsRet, 2);
				break;
			/* 筛选条件变化 */
			case 5:
				// Filter events carry sex in args[1] and distance in args[2], both as Integer.
				sex = (Integer) args[1];
				// 超级销售团第一页或其他版本第二页，性别为2时重新赋值为3
				if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
					// Seller app page 0, or page 1 in other apps, changes sex 2 to 3 before it is
					// saved and used.
					if (mPosition == 0 && 2 == sex) {
						sex = 3;
					}
				} else {
					if (mPosition == 1 && 2 == sex) {
						sex = 3;
					}
				}
				dis = (Integer) args[2];
				// 保存筛选条件
				SharePreferenceUtils.getInstance().setFindFilterSex(sex);
				SharePreferenceUtils.getInstance().setFindFilterDis(dis);
				// Clears both the logic's data for this page and the adapter, so isEmpty becomes
				// true. A hidden page then reloads when setUserVisibleHint(true) next finds it
				// empty.
				findNearbyLogic.clear(mPosition);
				nearbyListAdapter.getLbsNearByUserInfos().clear();
				nearbyListAdapter.notifyDataSetChanged();
				if (isVisibleToUser) {
					// The "fiter" tag is passed through to getDataList unchanged.
					requestData("fiter");
					setLoadingProVisible(true, getString(R.string.string_loading));
				}
				break;
			case 7:
				setLoadingProVisible(true, mContext.getString(R.string.string_loading));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 处理返回的结果
	 * 
	 * @param flag
	 * @param dataType
	 */
	private void handlerResult(String flag, int dataType) {
		// The "no more data" text is chosen by data type; shops (type 4) have no text, so toastStr
		// stays null for them.
		String toastStr = null;
		switch (dataType) {
		case 0:
			toastStr = getString(com.renvenix.golo.mobilediag.R.string.find_nearby_golouser_nomore);
			break;
		case 1:
			toastStr = getString(com.renvenix.golo.mobilediag.R.string.find_nearby_frends_nomore);
			break;
		case 2:
			// For cars, a hosting FriendsActivity is told to show its switch text, whatever the
			// result.
			if (isAdded() && getActivity() instanceof FriendsActivity) {
				((FriendsActivity) getActivity()).showSwitchText(true);
			}
			toastStr = getString(com.renvenix.golo.mobilediag.R.string.find_nearby_car_nomore);
			break;
		case 3:
			toastStr = getString(com.renvenix.golo.mobilediag.R.string.find_nearby_technicians_nomore);
			break;
		}
		// On "suc" the adapter receives every value now in the logic's map for that type, so the
		// list shows everything gathered so far, not only the newest page.
		if ("suc".equals(flag)) {
			setLoadingProVisible(false);
			switch (dataType) {
			case 0:
				nearbyListAdapter.setData(Arrays.asList(findNearbyLogic.userList.values().toArray()), 0);
				break;
			case 1:
				nearbyListAdapter.setData(Arrays.asList(findNearbyLogic.friendList.values().toArray()), 1);
				break;
			case 2:
				nearbyListAdapter.setData(Arrays.asList(findNearbyLogic.carList.values().toArray()), 2);
				break;
			case 3:
				nearbyListAdapter.setData(Arrays.asList(findNearbyLogic.techniciansList.values().toArray()), 3);
				break;
			case 4:
				nearbyListAdapter.setData(Arrays.asList(findNearbyLogic.shopList.values().toArray()), 4);
				break;
			}
		} else if ("empty".equals(flag)) {
			// "empty" means the server returned nothing, so the no-data message is shown in place
			// of the spinner.
			setLoadingProVisible(false, getString(com.renvenix.golo.mobilediag.R.string.load_data_null));
		} else if ("no_more".equals(flag)) {
			Toast.makeText(mContext, toastStr, Toast.LENGTH_SHORT).show();
		} else {
			// Any other result keeps the existing rows and shows a toast; with no rows it shows
			// the no-data message instead.
			if (nearbyListAdapter.getLbsNearByUserInfos().size() > 0) {
				Toast.makeText(mContext, toastStr, Toast.LENGTH_SHORT).show();
			} else {
				setLoadingProVisible(false, getString(com.renvenix.golo.mobilediag.R.string.load_data_null));
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops the shared logic from calling back into a destroyed fragment, and
		// the location request is ended and released.
		findNearbyLogic.removeListener(listener);
		if(nearbyLocation != null){
			nearbyLocation.locationFinish();
			nearbyLocation = null;
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onClickRefresh() {
		// Network is checked first and then GPS; only when both are available is data requested
		// again.
		if (!NetConnectUtil.isConnected(mContext)) {
			NetConnectUtil.openWirelessSetting(mContext);
		} else if (!GpsConnectUtil.isGpsConnected(mContext)) {
			setLoadingProVisible(false, getString(com.renvenix.golo.mobilediag.R.string.location_failed),
					getString(com.renvenix.golo.mobilediag.R.string.cargroup_infomation_click_refresh));
			GpsConnectUtil.openGpsSetting(mContext);
		} else {
			requestData();
		}
	}

	private GoloMapListener.OnGoloMapLocationListener nearbyLocationListen = new GoloMapListener.OnGoloMapLocationListener() {
		
		@Override
		public void onLocationResult(int statusCode, LocationResult result) {
			// Status 0 stops further location updates, caches the result in the logic so later
			// requests skip locating, then sends the request with the saved args. Statuses 1 and 2
			// only hide the spinner.
			switch (statusCode) {
			// 定位成功
			case 0:
				nearbyLocation.locationStop();
				findNearbyLogic.setmResult(result);
				initRequestParams(args);
				break;
				case 1:
				case 2:
					setLoadingProVisible(false);
					break;
			default:
				break;
			}
		}
	};
	private MapLocation nearbyLocation;


	/**
	 * The map fragment is created once and then shown or hidden. Its model flag is the inverse of
	 * isMapModel, so it is false while the map is visible. positon reaches the map only in its
	 * first arguments.
	 */
	public void showContent(boolean isMapModel, int positon) {
		this.isMapModel = isMapModel;
		FragmentTransaction tran = getChildFragmentManager().beginTransaction();
		if (isMapModel) {
			setLoadingProVisible(false);
			mapLayout.setVisibility(View.VISIBLE);
			if (mapFragment == null) {
				mapFragment = new FindNearbyMapFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("BUNDLE_INDEX_KEY", positon);
				bundle.putBoolean("model", isMapModel ? false : true);
				mapFragment.setArguments(bundle);
				tran.add(com.renvenix.golo.mobilediag.R.id.map_content, mapFragment);
			} else {
				mapFragment.setModel(isMapModel ? false : true);
				tran.show(mapFragment);
			}
		} else {
			if (mapFragment != null) {
				mapFragment.setModel(isMapModel ? false : true);
			}
			mapLayout.setVisibility(View.GONE);
			if (mapFragment != null) {
				tran.hide(mapFragment);
			}
		}
		// One transaction holds the add, show or hide, and it is committed here for both branches.
		tran.commit();
	}
}
