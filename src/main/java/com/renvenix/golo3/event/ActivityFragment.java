/*
 * Shows one pager tab's list of events, chosen by the serviceType read from the fragment
 * arguments, and keeps it in step with the lists cached in the shared ActivityLogic. onCreate
 * subscribes a PropertyListener to the event IDs that type needs, and setUserVisibleHint starts
 * loading once the view exists and the page is visible. requestData first gets a location fix for
 * location-based types, then initRequestParams builds the query map and calls getEventList. The
 * listener's reply goes through getData and showResultView into the adapter. Taps open a detail or
 * create screen for a result, and clicks on the empty or error text lead to retry, login or create
 * flows.
 */
package com.renvenix.golo3.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.business.push.GroupNewDataLogic;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.event.adapter.ActivitiesAdapter;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.event.model.EventListInfo;
import com.renvenix.golo3.interfaces.o2o.interfaces.BusinessInterface;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.BusinessActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * @ClassName: ActivityFragment
 * @Description: 活动列表
 *
 */
public class ActivityFragment extends ViewPagerFragment implements AdapterView.OnItemClickListener, KJRefreshListener {

	/**
	 * Request code for the detail screen opened by onItemClick; on RESULT_OK, onActivityResult
	 * puts the returned item into its row.
	 */
	public final static int EVENT_READ_BACK = 25;

	/**
	 * Request code for the seller create screen; a RESULT_OK return triggers onRefresh.
	 */
	public final static int EVENT_refresh_BACK = 26;

	/**
	 * Two minutes in milliseconds: requestData reuses a successful fix taken within this time of
	 * preTime instead of locating again.
	 */
	private static final long MAX_LOCATION_INTERVAL_TIME = 2 * 60 * 1000;

	/**
	 *
	 * 0：我的 ，1：最新推荐，2：问问附近, 3:各地最新,4:其他，5：车友会，7：汽车商城，8：汽车服务
	 *
	 */
	public int serviceType;

	/**
	 * Host activity, set in onAttach; used to inflate the view, request location and start login.
	 */
	private Context context;

	/**
	 * Shared instance holding one cached EventListInfo per list type, plus the listener registry
	 * that delivers replies.
	 */
	public ActivityLogic mLogic;

	private VehicleLogic vehicleLogic;

	private KJListView mListView;

	private ActivitiesAdapter adapter;

	private FinalBitmap mBitmap;

	/**
	 * From the "ID" argument: sent as uid for type 4 and as gid for type 5, and for type 5
	 * compared with groupListGid to tell whether the cached list belongs to this group.
	 */
	private String id;

	private MapLocation locationLogic;

	/**
	 * Set by the location listener on a successful fix and sent as lat/lon; it stays 0.0 until the
	 * first fix.
	 */
	private double latitude;

	private double longitude;

	/**
	 * Car series id of the current car, sent as brand_id for type 1.
	 */
	private String brand_id;

	/**
	 * Arguments of the last requestData call, kept so the location callback can pass them (for
	 * example "refresh") to initRequestParams once the fix arrives.
	 */
	private Object[] args;

	/**
	 * Time of the last location request; 0 means none has been made yet.
	 */
	private long preTime;

	/**
	 * 事件参数
	 */
	private EventInfo eventInfo;

	/**
	 * From the "seller_app" argument, default 0; value 1 in the seller app switches the Mine query
	 * and the create flow to their seller forms.
	 */
	private int seller_app_flag = 0;

	/**
	 * Last value given to setUserVisibleHint; onCreateView, fiterEvents and onResume read it.
	 */
	private boolean isVisibleToUser = false;

	/**
	 * True after a fix until the next failure; lets requestData skip relocating within the
	 * interval.
	 */
	private boolean locationSuccess = false;

	/**
	 * Set in onCreate for types 1, 2, 3, 7 and 8, making requestData get a location before
	 * querying.
	 */
	private boolean isLocation = false;
	/**
	 * 车友会列表
	 */
	private List<GroupEntity> groupList;

	/**
	 * 当前选中item的位置
	 */
	private int currentItemId = 0;
	/** 是否有上架商品 -1:未更新 0:有 1:无 */
	private int ifGoodsGround = -1;

	/**
	 * 定位监听器
	 */
	private GoloMapListener.OnGoloMapLocationListener locationListen = new GoloMapListener.OnGoloMapLocationListener() {
		// Error code 0 stops updates, stores the coordinates and sends the query with the saved
		// args. Code 1 shows a failure with the click-to-refresh text, which errorMessClick turns
		// into another requestData. Other codes are ignored.
		@Override
		public void onLocationResult(int errcode, LocationResult locationResult) {

			// The fix can arrive after the fragment is detached, when string lookups and view
			// updates would fail.
			if (!isAdded())
				return;

			switch (errcode) {
			case 0:
				locationLogic.locationStop();
				latitude = locationResult.getLclatlng().latitude;
				longitude = locationResult.getLclatlng().longitude;
				locationSuccess = true;
				initRequestParams(args);
				break;
			case 1:
				locationSuccess = false;
				setLoadingProVisible(false, GoloApplication.context.getString(R.string.location_failed),
						GoloApplication.context.getString(R.string.cargroup_infomation_click_refresh));
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments the type is -1, which matches no case below, so only the common IDs
		// get subscribed.
		serviceType = args != null ? args.getInt("BUNDLE_INDEX_KEY") : -1;
		seller_app_flag = args != null ? args.getInt("seller_app", 0) : 0;
		id = args != null ? args.getString("ID") : null;
		mLogic = ActivityLogic.getInstance(getActivity());
		mLogic.init();
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		initLocation();
		switch (serviceType) {
		case 0:
			// Subscriptions must exist before any request, since replies reach this fragment only
			// through the listener, whose switch has a case for each ID listed here.
			mLogic.addListener(listener, new int[] { 3, 19, 1 });
			break;
		case 1:
			isLocation = true;
			mLogic.addListener(listener, new int[] { 36, 1 });
			break;
		case 2:
			isLocation = true;
			mLogic.addListener(listener, new int[] { 5, 1 });
			break;
		case 3:
			isLocation = true;
			mLogic.addListener(listener, new int[] { 6, 1 });
			break;
		case 4:
			mLogic.addListener(listener, new int[] { 25 });
			break;
		case 5:
			mLogic.addListener(listener, new int[] { 4, 1 });
			break;
		case 7:
			isLocation = true;
			mLogic.addListener(listener, new int[] { 39 });
			break;
		case 8:
			isLocation = true;
			mLogic.addListener(listener, new int[] { 40 });
			break;
		case 9:
			mLogic.addListener(listener, new int[] { 19, 48 });
			break;
		case 10:
			mLogic.addListener(listener, new int[] { 19, 49 });
			break;
		}
		// Every type also gets the common IDs, which the listener handles as a single-item update
		// (9), a list reset from cache (7, 17) or a refresh (41).
		mLogic.addListener(listener, new int[] { 17, 9, 7, 41 });
	};

	/**
	 * Builds the location client in onCreate so it exists before the first requestData.
	 */
	private void initLocation() {
		locationLogic = new MapLocation();
		locationLogic.setRequestLocationListener(locationListen);
	}

	/**
	 * True when this type's cached list has no entries; for type 5 also when the cache holds
	 * another group's list, so opening a different group reloads. Types with no case return false.
	 */
	private boolean isLocalEmpty() {
		boolean isLocalEmpty = false;
		switch (serviceType) {
		case 0:
			isLocalEmpty = mLogic.ownListInfo.getEventInfos().isEmpty();
			break;
		case 1:
			isLocalEmpty = mLogic.recommendListInfo.getEventInfos().isEmpty();
			break;
		case 2:
			isLocalEmpty = mLogic.nearbyListInfo.getEventInfos().isEmpty();
			break;
		case 3:
			isLocalEmpty = mLogic.newestListInfo.getEventInfos().isEmpty();
			break;
		case 4:
			isLocalEmpty = mLogic.otherListInfo.getEventInfos().isEmpty();
			break;
		case 5:
			isLocalEmpty = mLogic.groupListInfo.getEventInfos().isEmpty() || !TextUtils.equals(id, mLogic.groupListGid);
			break;
		case 7:
			isLocalEmpty = mLogic.goloMallListInfo.getEventInfos().isEmpty();
			break;
		case 8:
			isLocalEmpty = mLogic.serviceListInfo.getEventInfos().isEmpty();
			break;
		case 9:
			isLocalEmpty = mLogic.goloMallMineListInfo.getEventInfos().isEmpty();
			break;
		case 10:
			isLocalEmpty = mLogic.serviceMineListInfo.getEventInfos().isEmpty();
			break;
		}
		return isLocalEmpty;
	}

	/**
	 * The view and adapter must exist before loading, so a visible hint received earlier is
	 * replayed here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBitmap = new FinalBitmap(getActivity());
		View view = loadView(R.layout.event_list_layout, container, context);
		initView(view);
		// a page the pager showed before it was created loads now; one not shown yet waits without "Loading..."
		if (isVisibleToUser)
			setUserVisibleHint(true);
		else
			setLoadingProVisible(false);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Until onCreateView has built the adapter, only the flag is stored.
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		// Data loads lazily the first time the page becomes visible (once its views exist), and only
		// when the cached list is empty (or another group's), so switching back to a tab does not
		// reload it; a list already cached (the Mine list ActivityMain loads before the pages) fills
		// the page.
		if (isVisibleToUser && adapter != null) {
			// Experience mode loads its fixed list without any login check.
			if (ApplicationConfig.isEXPERIENCE()) {
				mLogic.getExpertenceEventList();
			} else {
				// Without login the page shows the login hint and opens LoginActivity at once.
				if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
					setLoadingProVisible(false, getString(R.string.login_hint_tv_String),
							getString(R.string.maintenance_immediately_login));
					startActivity(new Intent(getActivity(), LoginActivity.class));
				} else {
					if (isLocalEmpty()) {
						setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
						requestData();
					} else {
						setLoadingProVisible(false);
						// A cached list is shown as a success without any network call.
						showResultView("suc", getData(mLogic.list(serviceType)));
					}
				}
			}
		}
	};

	/**
	 * Location types: the first call (preTime 0) requests a fix. A call within two minutes reuses
	 * the last fix if it succeeded and otherwise locates again. Later calls always locate again.
	 * Example: fix at 0 s, refresh at 90 s sends at once with the old coordinates, refresh at 150
	 * s waits for a new fix. Whenever a fix is requested, the query is sent later from
	 * onLocationResult. A call with no arguments passes an empty array.
	 */
	@SuppressWarnings("unchecked")
	private void requestData(Object... args) {

		if (args != null) {
			this.args = args;
		} else {
			this.args = null;
		}

		long currentTime = System.currentTimeMillis();

		if (isLocation) {
			if (preTime == 0) {

				preTime = currentTime;
				locationLogic.requestLocation(context);

			} else if (currentTime - preTime < MAX_LOCATION_INTERVAL_TIME) {

				if (locationSuccess) {
					initRequestParams(args);
				} else {
					preTime = currentTime;
					locationLogic.requestLocation(context);
				}

			} else {
				preTime = currentTime;
				locationLogic.requestLocation(context);
			}

		} else {
			initRequestParams(args);
		}

	}

	/**
	 * 初始化请求参数
	 */
	@SuppressWarnings("unchecked")
	private void initRequestParams(Object... args) {

		// A fresh map each call, so no parameters carry over between requests; a type without a
		// case sends it empty.
		Map<String, String> params = new HashMap<String, String>();

		switch (serviceType) {
		case 0:
			params.clear();
			// The seller app's seller-flagged Mine page asks for type 1, cat 2, and every other
			// Mine page asks for type 3, cat 1, always for the current user id.
			if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID) && seller_app_flag == 1) {
				params.put("type", "1");
				params.put("cat", "2");
			} else {
				params.put("type", "3");
				params.put("cat", "1");
			}
			params.put("uid", ApplicationConfig.getUserId());
			break;
		case 1:
			params.put("lat", latitude + "");
			params.put("lon", longitude + "");
			params.put("type", "1");
			// brand_id is sent only when logged in and a current car is set.
			if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				CarCord carCord = vehicleLogic.getCurrentCarCord();
				if (carCord != null) {
					brand_id = carCord.getCar_series_id();
					params.put("brand_id", brand_id);
				}
			}
			break;
		case 2:
			if (!params.containsKey("location_far"))
				params.put("location_far", "10");
			params.put("lat", latitude + "");
			params.put("lon", longitude + "");
			params.put("type", "1");
			break;
		// Type 3 sends no parameters.
		case 3:
			if (!params.isEmpty()) {
			}
			break;
		case 4:
			params.put("type", "3");
			params.put("uid", id);
			break;
		case 5:
			params.put("gid", id);
			break;
		// Types 7 and 8 differ only in type, 3 or 2, both within a dis of 50 around the fix.
		case 7:
			params.put("lat", latitude + "");
			params.put("lon", longitude + "");
			params.put("type", "3");
			params.put("dis", "50");
			break;
		case 8:
			params.put("lat", latitude + "");
			params.put("lon", longitude + "");
			params.put("type", "2");
			params.put("dis", "50");
			break;
		case 9:
			params.put("type", "3");
			params.put("cat", "3");
			break;
		case 10:
			params.put("type", "3");
			params.put("cat", "2");
			break;
		}
		// The args (for example "refresh" or "fiter") go on to getEventList, and the result
		// arrives later at listener.
		mLogic.getEventList(serviceType, params, args);
	}

	private void initView(View view) {

		// The loading view stays until the listener or setUserVisibleHint replaces it.
		setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));

		mListView = (KJListView) view.findViewById(R.id.event_list);

		mListView.setOnRefreshListener(this);

		mListView.setPullRefreshEnable(true);

		// Load-more stays off until a successful reply enables it in showResultView.
		mListView.setPullLoadEnable(false);

		mListView.setNormalText(getResources().getString(R.string.pull_normal_title));

		mListView.setReady(getResources().getString(R.string.pull_ready_title));

		mListView.setRefreshingText(getResources().getString(R.string.pull_refreshing_title));

		adapter = new ActivitiesAdapter(getActivity(), mBitmap, serviceType);

		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(this);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (ApplicationConfig.isEXPERIENCE()) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		eventInfo = (EventInfo) parent.getAdapter().getItem(position);
		if (eventInfo == null)
			return;

		Intent intent = null;
		// Types 7 and 8, and items whose cat is not 1, open the business detail; the rest open the
		// event detail.
		if (serviceType != 7 && serviceType != 8 && eventInfo.getCat() == 1) {
			intent = new Intent(getActivity(), ActivityDetail.class);
		} else {
			// 汽车商城,服务
			intent = new Intent(getActivity(), BusinessActivityDetail.class);
		}
		intent.putExtra("id", eventInfo.getId());
		// Distance is passed only for the location-ranked lists 1 to 3.
		if (serviceType == 1 || serviceType == 2 || serviceType == 3) {
			intent.putExtra("dis", eventInfo.getDis());
		}
		intent.putExtra("service_type", serviceType);
		// eventInfo and the position are kept so onActivityResult can update this row.
		currentItemId = position;
		startActivityForResult(intent, EVENT_READ_BACK);

	}

	/**
	 * Handles replies only when they come from ActivityLogic. args[0] is a status string ("suc",
	 * "no_more_data", "empty" or another value meaning failure); for ID 9, args[1] is the updated
	 * EventInfo.
	 */
	PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {

			if (sender instanceof ActivityLogic) {

				// Every reply, handled or not, first hides the loading view and ends any pull
				// refresh.
				setLoadingProVisible(false);

				mListView.stopRefreshData();

				String flag = null;

				if (args != null && args.length > 0) {
					flag = (String) args[0];
				}

				switch (eventID) {

				case 1:
					// On success, cached lists 0 to 3 are cleared and the list is requested again
					// if the page is visible.
					if (flag.equals("suc")) {
						mLogic.clear(0);
						mLogic.clear(1);
						mLogic.clear(2);
						mLogic.clear(3);
						fiterEvents();
					}
					break;
				case 36:
					showResultView(flag, getData(mLogic.recommendListInfo));
					break;
				case 5:
					showResultView(flag, getData(mLogic.nearbyListInfo));
					break;
				case 6:
					// The first entry's created time is recorded through NewDataLogic as the
					// newest event the user has read.
					List<Object> newestList = getData(mLogic.newestListInfo);
					if (newestList != null && newestList.size() > 0) {
						NewDataLogic newDataLogic = Singlton.getInstance(NewDataLogic.class);
						EventInfo eventInfo = (EventInfo) newestList.get(0);
						if (eventInfo != null) {
							newDataLogic.setNewDataStateRead4GroupEvent(eventInfo.getCreated());
						}
					}
					showResultView(flag, newestList);
					break;
				case 25:
					showResultView(flag, getData(mLogic.otherListInfo));
					break;
				case 3:
					showResultView(flag, getData(mLogic.ownListInfo));
					break;
				case 4:
					List<Object> groupEventList = getData(mLogic.groupListInfo);
					// isLocalEmpty guards the get(0); the host is cast to ActivityMain for its
					// gid, and the created value is multiplied by 1000 for this call only.
					if (!isLocalEmpty()) {
						EventInfo eventInfo = (EventInfo) groupEventList.get(0);
						GroupNewDataLogic logic = Singlton.getInstance(GroupNewDataLogic.class);
						logic.setNewDataStateRead4Event(((ActivityMain) getActivity()).gid,
								eventInfo.getCreated() * 1000L);
					}
					showResultView(flag, getData(mLogic.groupListInfo));
					break;
				case 39:
					// Same read marking for the mall and service lists, using created unscaled.
					if (!isLocalEmpty()) {
						EventInfo eventInfo = (EventInfo) getData(mLogic.goloMallListInfo).get(0);
						NewDataLogic logic = Singlton.getInstance(NewDataLogic.class);
						logic.setNewDataStateRead4GoloMallEvent(eventInfo.getCreated());
					}
					showResultView(flag, getData(mLogic.goloMallListInfo));
					break;
				case 48:
					showResultView(flag, getData(mLogic.goloMallMineListInfo));
					break;
				case 40:
					if (!isLocalEmpty()) {
						EventInfo eventInfo = (EventInfo) getData(mLogic.serviceListInfo).get(0);
						NewDataLogic logic = Singlton.getInstance(NewDataLogic.class);
						logic.setNewDataStateRead4ServiceEvent(eventInfo.getCreated());
					}
					showResultView(flag, getData(mLogic.serviceListInfo));
					break;
				case 49:
					showResultView(flag, getData(mLogic.serviceMineListInfo));
					break;
				case 37:
					if (flag.equals("suc")) {
						// A search result replaces the adapter contents.
						adapter.setData(getData(mLogic.searchListInfo));
					}
					break;
				case 9:
					if (flag.equals("suc")) {
						// Replaces only the matching row with the item from the reply.
						adapter.updateItem((EventInfo) args[1]);
					}
					break;
				case 7:
				case 17:
					// Reloads the adapter from cache for types 0 to 3; an empty Mine list is
					// cleared and shows the no-data text with the create link.
					if (flag.equals("suc")) {
						switch (serviceType) {
						case 0:
							adapter.setData(getData(mLogic.ownListInfo));
							if (adapter.getCount() == 0) {
								mLogic.clear(0);
								mListView.setPullLoadEnable(false);
								setLoadingProVisible(false, getString(R.string.maintenance_no_data),
										getString(R.string.event_create_now));
							}
							break;
						case 1:
							adapter.setData(getData(mLogic.recommendListInfo));
							break;
						case 2:
							adapter.setData(getData(mLogic.nearbyListInfo));
							break;
						case 3:
							adapter.setData(getData(mLogic.newestListInfo));
							break;
						}

					}
					break;
				case 41:
					onRefresh();
					break;

				case 24:
					fiterEvents();
					break;

				case 19:
					// Types 0, 9 and 10 reload from cache. If nothing is left, the cache is
					// cleared and the no-data view appears, with the create link on Mine and the
					// click-to-refresh text on the others.
					if (flag.equals("suc")) {
						switch (serviceType) {
						case 0:
							adapter.setData(getData(mLogic.ownListInfo));
							break;
						case 9:
							adapter.setData(getData(mLogic.goloMallMineListInfo));
							break;
						case 10:
							adapter.setData(getData(mLogic.serviceMineListInfo));
							break;
						}
						if (adapter.getCount() == 0) {
							mLogic.clear(serviceType);
							if (serviceType == 0) {
								setLoadingProVisible(false, getString(R.string.maintenance_no_data),
										getString(R.string.event_create_now));
							} else {
								setLoadingDivProVisible(false, getString(R.string.maintenance_no_data),
										getString(R.string.cargroup_infomation_click_refresh));
							}

						}
					}
					break;
				}
			}
		}
	};

	/**
	 * Turns a reply status into adapter data or an empty or error view. The texts shown are the
	 * ones errorMessClick matches on to pick its action.
	 */
	private void showResultView(String flag, List<Object> data) {
		// Replies can arrive after the fragment is detached.
		if (!isAdded()) {
			return;
		}
		if (flag.equals("suc")) {
			adapter.setData(data);
			// Experience mode turns off both pull directions.
			if (ApplicationConfig.isEXPERIENCE()) {
				mListView.setPullLoadEnable(false);
				mListView.setPullRefreshEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}
		} else if (flag.equals("no_more_data")) {
			// With rows already shown this only ends paging. With none, the cache is cleared and
			// the no-data view appears.
			if (adapter.getCount() > 0) {
				Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(false);
				mLogic.clear(serviceType);
				if (serviceType == 0) {
					setLoadingProVisible(false, getString(R.string.maintenance_no_data),
							getString(R.string.event_create_now));
				} else {
					setLoadingProVisible(false, getString(R.string.maintenance_no_data));
				}
			}
		} else if (flag.equals("empty")) {
			mListView.setPullLoadEnable(false);
			if (serviceType == 0) {
				setLoadingProVisible(false, getString(R.string.maintenance_no_data),
						getString(R.string.event_create_now));
			} else {
				setLoadingProVisible(false, getString(R.string.maintenance_no_data),
						getString(R.string.cargroup_infomation_click_refresh));
			}
		} else {
			// Any other status counts as failure; a logged-out Mine page shows the login hint
			// instead of retry.
			if (serviceType == 0) {

				if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
					mListView.setPullLoadEnable(false);
					setLoadingProVisible(false, getString(R.string.maintenance_no_data),
							getString(R.string.cargroup_infomation_click_refresh));
				} else {
					mListView.setPullLoadEnable(false);
					setLoadingProVisible(false, getString(R.string.login_hint_tv_String),
							getString(R.string.maintenance_immediately_login));
				}

			} else {
				mListView.setPullLoadEnable(false);
				setLoadingProVisible(false, getString(R.string.maintenance_no_data),
						getString(R.string.cargroup_infomation_click_refresh));
			}
		}
	}

	/**
	 *
	 * getData(完成事件排序)
	 *
	 */
	private List<Object> getData(EventListInfo info) {

		// Values come out in the LinkedHashMap's insertion order. Arrays.asList gives a fixed-size
		// list that can be sorted but not resized.
		LinkedHashMap<String, EventInfo> data = info.getEventInfos();

		final List<Object> infoList = Arrays.asList(data.values().toArray());

		// Type 5 is sorted by created time, newest first (created 200, 100, 300 becomes 300, 200,
		// 100); other types keep insertion order. The listener's read marking uses position 0.
		if (serviceType == 5) {
			Collections.sort(infoList, new Comparator<Object>() {

				@Override
				public int compare(Object arg0, Object arg1) {

					EventInfo info0 = (EventInfo) arg0;
					EventInfo info1 = (EventInfo) arg1;

					int flag;
					if (info0.getCreated() < info1.getCreated()) {
						flag = 1;
					} else if (info0.getCreated() > info1.getCreated()) {
						flag = -1;
					} else {
						flag = 0;
					}
					return flag;
				}

			});

		}

		return infoList;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Removing the listener stops ActivityLogic calling into a destroyed fragment; the bitmap
	 * cache and location client are also released.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mLogic.removeListener(listener);
		mBitmap.clearMemoryCache();
		if (locationLogic != null) {
			locationLogic.locationFinish();
			locationLogic = null;
		}
	}

	private void fiterEvents() {

		// Hidden pages skip the request here.
		if (isVisibleToUser) {
			setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
			requestData("fiter");
		}
	};

	@Override
	public void onRefresh() {
		// "refresh" is passed through to getEventList with the query.
		requestData("refresh");
	}

	@Override
	public void onLoadMore() {
		// No arguments means a plain next-page request.
		requestData();
	}

	/**
	 * The action depends on which text was clicked, compared against the string resources shown by
	 * showResultView.
	 */
	@Override
	protected void errorMessClick(TextView textview) {
		super.errorMessClick(textview);
		String string = textview.getText().toString();
		// A network error retries without showing the spinner.
		if (string.equals(getString(R.string.network_ineffective))) {
			requestData();
		}
		if (string.equals(getString(R.string.cargroup_infomation_click_refresh))) {
			setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
			requestData();
		}
		if (string.equals(getString(R.string.event_create_now))) {
			if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				// The seller flow works only inside BusinessActivity and uses its cached goods
				// flag. A value of 0 opens create for a result, 1 shows a toast, and anything else
				// fetches the flag again and then acts on it.
				if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID) && seller_app_flag == 1) {
					if (!(getActivity() instanceof BusinessActivity)) {
						return;
					}
					BusinessActivity businessActivity = (BusinessActivity) getActivity();
					ifGoodsGround = businessActivity.getIsHavaGoods();
					if (ifGoodsGround == 0) {
						// 创建
						Intent intent = new Intent(getActivity(), CreateActivity.class);
						intent.putExtra("action_key", "seller_business_create");
						startActivityForResult(intent, EVENT_refresh_BACK);
					} else if (ifGoodsGround == 1) {
						// 提示弹窗
						Toast.makeText(getActivity(), getString(R.string.seller_nogoods), Toast.LENGTH_LONG).show();
					} else {
						// 重新网络请求
						httpGetIfGoodsGrounding(true);
					}
				} else {
					// A user who leads exactly one group creates in that group directly. With zero
					// or several led groups, the group picker opens with flag 34.
					getGroupList();
					if (groupList != null && groupList.size() == 1) {
						GroupEntity group = groupList.get(0);
						Intent intent = new Intent(getActivity(), CreateActivity.class);
						intent.putExtra("group", group);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), MyCarGroupActivity.class);
						intent.putExtra("flag", 34);
						startActivity(intent);
					}
				}
			} else {
				startActivity(new Intent(context, LoginActivity.class));
			}
		}

		if (string.equals(getString(R.string.maintenance_immediately_login))) {
			startActivity(new Intent(context, LoginActivity.class));
			// The spinner replaces the login hint while the login screen is open.
			setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		}
	}

	/**
	 * Loads the type 2 groups from the local database and keeps only those whose leader equals the
	 * current user id.
	 */
	private void getGroupList() {
		// 获取本地车友会列表
		groupList = DaoMaster.getInstance().getSession().getGroupDao()
				.queryGroupType(2);
		String isLeader = Singlton.getInstance(UserInfoManager.class).getUserId();
		for (Iterator<GroupEntity> iterator = groupList.iterator(); iterator.hasNext();) {
			GroupEntity entity = iterator.next();
			String leader = entity.getLeader();
			if (!isLeader.equals(leader)) {
				iterator.remove();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK returns are handled.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case EVENT_READ_BACK:
				// The returned item replaces the row but keeps the old non-empty distance and sets
				// visit to the old count plus one (4 becomes 5, or 0 if no item was kept). Other
				// pages then clear the Mine cache so it reloads.
				if (data != null && data.hasExtra(CreateActivity.KEY)) {
					String dis = null;
					int visit = 0;
					if (eventInfo != null) {
						if (!TextUtils.isEmpty(eventInfo.getDis())) {
							dis = eventInfo.getDis();
						}
						visit = eventInfo.getVisit() + 1;
					}
					eventInfo = (EventInfo) data.getSerializableExtra(CreateActivity.KEY);
					if (!TextUtils.isEmpty(dis)) {
						eventInfo.setDis(dis);
					}
					eventInfo.setVisit(visit);
					adapter.updateItem(eventInfo);
					if (serviceType != 0) {
						mLogic.clear(0);
					}
				}
				break;
			case EVENT_refresh_BACK:
				onRefresh();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * A visible, attached Mine page reloads on every resume; type 0 needs no location, so
	 * initRequestParams is called directly.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!ApplicationConfig.isEXPERIENCE()) {
			if (serviceType == 0 && isVisibleToUser && isAdded()) {
				mLogic.clear(0);
				mLogic.clear(1);
				initRequestParams("refresh");
			}
		}

	}

	/**
	 * 获取是否有上架商品
	 */
	private void httpGetIfGoodsGrounding(final boolean isClick) {
		BusinessInterface httpRequst = new BusinessInterface(context);
		httpRequst.getIfGoodsGrounding(new HttpResponseEntityCallBack<String>() {

			@Override
			public void onResponse(int retCode, int commandID, int errCode, String errMsg, String response) {
				if (response != null && response.equals("true")) {
					ifGoodsGround = 0; // 有商品
				} else if (errCode == -1) {
					ifGoodsGround = -1; // 请求失败
				} else {
					ifGoodsGround = 1; // 无商品
				}
				if (!isAdded()) {
					return;
				}
				if (isClick && ifGoodsGround == 0) {
					// 发布
					Intent intent = new Intent(getActivity(), CreateActivity.class);
					intent.putExtra("action_key", "seller_business_create");
					startActivityForResult(intent, EVENT_refresh_BACK);
				} else if (isClick && ifGoodsGround == 1) {
					// 提示弹窗
					Toast.makeText(getActivity(), getString(R.string.seller_nogoods), Toast.LENGTH_LONG).show();
				} else if (isClick) {
					Toast.makeText(getActivity(), getString(R.string.load_data_failed), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

}
