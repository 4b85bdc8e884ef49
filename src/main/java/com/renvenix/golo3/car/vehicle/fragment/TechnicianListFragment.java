/*
 * Shows one of three technician lists, chosen by the "BUNDLE_INDEX_KEY" argument, and lets the
 * user chat with, call or book a remote diagnosis with a listed technician. Page 0 reads
 * technician contacts from the local database on a pool thread. The other pages first get a
 * location through MapLocation, whose callback runs startGetList to make a paged network request.
 * Network results go through resolveList, which merges them into technicianList and posts codes to
 * mHandler to update the loading and error overlay. TechnicianListAdapter draws rows from
 * technicianList and statusMap. Login events from LoginLogic and the SuggestedDialog callbacks
 * feed back into the same loading and contact paths.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.LoginLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.ChooseTechnicianListActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.technical.interfaces.TechnicalInterfaces;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.map.interfaces.FindInterface;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.map.fragment.FindNearbyMapFragment;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.task.SendTask;

/**
 * Fragment that also acts as its own list item listener, dialog listener and LoginLogic listener,
 * so all callbacks share the fields below.
 */
public class TechnicianListFragment extends ViewPagerFragment implements ViewPagerFragment.OnClickToListener, View.OnClickListener,
		AdapterView.OnItemClickListener, SuggestedDialog.DialogListener,PropertyListener {
	/**
	 * startGetList maps these indices as follows: 0 reads the local contact list, 1 calls
	 * getRecommentTechList and 2 calls getNearbyTechList. Only index 2 sets curShowNearBy, which
	 * shows the distance column.
	 */
	public static final int PAGE_INDEX_MY_TECHNICIAN = 0;
	public static final int PAGE_INDEX_NEARBY_TECHNICIAN_INDEX = 1;
	public static final int PAGE_INDEX_RECOMMEND_TECHNICIAN_INDEX = 2;
	private static final String TAG = TechnicianListFragment.class.getName();
	private String public_id = "516888";
	/**
	 * This field has the same name as its type, so inside this class an expression such as
	 * ChooseTechnicianListActivity.setItem refers to this instance, set in onAttach, rather than
	 * to the class.
	 */
	private ChooseTechnicianListActivity ChooseTechnicianListActivity;
	private TechnicalInterfaces tech;
	/**
	 * Backing list for the adapter, created in initView. getMyTechList and resolveList replace or
	 * append to it, and updateStatus copies it before reading it off the UI thread.
	 */
	private List <LBSNearByUserInfo> technicianList;
	private KJListView technicianListView;
	private LBSNearByUserInfo clickTechnician = null;
	private View noRecordLayout;
	private View addText;
	/**
	 * Zero-based page counter: refresh resets it to 0 and load-more increments it. While it is 0,
	 * it allows the loading spinner and the error overlays to appear.
	 */
	private int loadPage;
	private LoginLogic loginLogic;
	/**
	 * When true, resolveList appends results to technicianList instead of replacing it.
	 */
	private boolean loadMore;
	private TechnicianListAdapter technicianListAdapter;
	private FindInterface findInterface;
	private FriendsInterface friendsInterface;
	/**
	 * Coordinates from the last successful location fix. A value of 0 in either one makes both
	 * network fetchers request a location instead of loading.
	 */
	private double lat;
	private double lon;
	/**
	 * Phone number dialed by the dialog callbacks. When it is empty they show a toast instead.
	 */
	private String clickNum;
	public static String sendReport = null;
	private static final String STOP_SERVICE = "com.renvenix.STOP_SERVICE";
	public static ChooseTechnicianListActivity mContext;
	private SuggestedDialog suggestedDialog;
	/**
	 * Instance cached by newInstance and shared by every caller.
	 */
	private static TechnicianListFragment fragment;
	private boolean curShowNearBy = false;
	private int mPosition = 0;
	private FindNearbyMapFragment map;
	public FrameLayout map_content;
	/**
	 * Map from user id to status string, replaced as a whole by updateStatus(ContactEvent). When
	 * it is null, getView treats every row as offline.
	 */
	private Map <String, String> statusMap;

	MapLocation mapLocation;
	public int getLoadPage() {
		return loadPage;
	}

	public void setLoadPage(int loadPage) {
		this.loadPage = loadPage;
	}

	/**
	 * Creates the fragment on the first call only and returns that same object afterwards.
	 * Arguments are not set here, so onCreate falls back to page 0 unless the caller sets them.
	 */
	public static TechnicianListFragment newInstance() {
		if (fragment == null) {
			fragment = new TechnicianListFragment();
		}
		return fragment;
	}

	/**
	 * The cast fails with ClassCastException if the host activity is not a
	 * ChooseTechnicianListActivity.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ChooseTechnicianListActivity = (ChooseTechnicianListActivity) activity;
	}

	/**
	 * Releases the three interfaces built in onCreate, stops any pending location request and
	 * unregisters from LoginLogic. This relies on onCreate having run.
	 */
	public void onDestroy() {
		super.onDestroy();
		tech.destroy();
		findInterface.destroy();
		friendsInterface.destroy();
		if (mapLocation != null) {
			mapLocation.locationFinish();
			mapLocation = null;
		}
		loginLogic.removeListener(this);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		tech = new TechnicalInterfaces(getActivity());
		findInterface = new FindInterface(getActivity());
		friendsInterface = new FriendsInterface(getActivity());
		Bundle bundle = getArguments();
		// Missing arguments select page 0, the local list.
		mPosition = bundle != null ? bundle.getInt("BUNDLE_INDEX_KEY") : 0;
		if (mPosition == PAGE_INDEX_RECOMMEND_TECHNICIAN_INDEX) {
			curShowNearBy = true;
		}else{
			curShowNearBy = false;
		}
		loginLogic = Singlton.getInstance(LoginLogic.class);
		// Registers for LoginLogic events. onMessageReceive handles event 1.
		loginLogic.addListener(this, 1);
	}

	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return initView(container);
	}



	/**
	 * With isLoad true, builds a new FindNearbyMapFragment for page index 2 and puts it into the
	 * map_choose_tech container. With false, hides the container and removes the last map created,
	 * if there is one. map_content is set in initView, so initView must run first.
	 */
	public void switchMap(boolean isLoad) {
		FragmentTransaction tran = getChildFragmentManager().beginTransaction();
		if (isLoad) {
			map_content.setVisibility(View.VISIBLE);
			map = new FindNearbyMapFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("BUNDLE_INDEX_KEY", PAGE_INDEX_RECOMMEND_TECHNICIAN_INDEX);
			map.setArguments(bundle);
			tran.replace(R.id.map_choose_tech, map);
			tran.commit();
		} else {
			map_content.setVisibility(View.GONE);
			if (map != null) {
				tran.remove(map);
				tran.commit();
			}
		}
	}

	/**
	 * Replaces the status map with the event's data, using an unchecked cast, and redraws rows so
	 * the status icons change. For example, a map {"42":"1"} makes user 42 show the online icon.
	 */
	public void updateStatus(ContactEvent contactEvent) {
		statusMap = (Map) contactEvent.getData();
		if (technicianListAdapter != null) technicianListAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	private View initView(ViewGroup container) {
		View layout = loadView(R.layout.choose_factory_layout, container, getActivity());
		technicianListView = (KJListView) layout.findViewById(R.id.choose_factory_listview);
		map_content = (FrameLayout) layout.findViewById(R.id.map_choose_tech);
		setRefreshListView(technicianListView, false, false);
		noRecordLayout = layout.findViewById(com.renvenix.general.lib.R.id.no_data_layout);
		noRecordLayout.setVisibility(View.GONE);
		addText = layout.findViewById(R.id.addRecordText);
		addText.setOnClickListener(this);
		technicianListView.setOnItemClickListener(this);
		technicianList = new ArrayList <LBSNearByUserInfo>();
		technicianListAdapter = new TechnicianListAdapter();
		technicianListView.setAdapter(technicianListAdapter);
		setListener();
		// Page 0 loads straight from the database. The other pages need coordinates first, and the
		// location callback then calls startGetList.
		if (mPosition == PAGE_INDEX_MY_TECHNICIAN) {
			getMyTechList();
		} else {
			getLocation();
		}
		return layout;
	}
	private CarCord carCord;
	/**
	 * Applies both pull flags and their labels, and stamps the refresh time with the current local
	 * time on every call.
	 */
	private void setRefreshListView(KJListView listView, boolean Refresh, boolean isLoadMore) {
		listView.setPullRefreshEnable(Refresh);
		listView.setPullLoadEnable(isLoadMore);
		listView.setNormalText(getActivity().getString(R.string.pull_normal_title));
		listView.setReady(getActivity().getString(R.string.pull_ready_title));
		listView.setRefreshingText(getActivity().getString(R.string.pull_refreshing_title));
		listView.setRefreshTime(new Date().toLocaleString());
	}

	/**
	 * Refresh goes back to page 0 and turns load-more off for the duration of the request.
	 * Load-more moves to the next page and turns refresh off. resolveList turns both back on when
	 * the answer arrives, so only one kind of request runs from the list at a time.
	 */
	private void setListener() {
		technicianListView.setOnRefreshListener(new KJRefreshListener() {

			@Override
			public void onRefresh() {
				loadPage = 0;
				loadMore = false;
				technicianListView.setPullLoadEnable(false);
				startGetList();
			}

			@Override
			public void onLoadMore() {
				loadPage++;
				loadMore = true;
				technicianListView.setPullRefreshEnable(false);
				startGetList();
			}
		});
		setOnClickToListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking start, paired with onPageEnd in onPause under the same class name.
		StatService.onPageStart(getActivity(), TechnicianListFragment.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), TechnicianListFragment.class.getName());
	}

	/**
	 * Copies technicianList on the calling thread before starting the worker, so a later clear or
	 * addAll cannot disturb the loop. The status request is sent only when there is at least one
	 * id. The user id is fetched only for the log line.
	 */
	public void updateStatus() {
		final ArrayList <LBSNearByUserInfo> snapshot = new ArrayList <LBSNearByUserInfo>(technicianList);
		new Thread("update status") {
			@Override
			public void run() {
				ArrayList <String> ids = new ArrayList <String>();
				for (LBSNearByUserInfo technician : snapshot) {
					ids.add(technician.getUser_id());
				}
				if (ids.size() > 0) {
					String user_id = Singlton.getInstance(UserInfoManager.class).getUserId();
					Log.i(TAG, " user_id =" + user_id);
					tech.getStatus(ids);
				}
			}
		}.start();
	}

	/**
	 * Chooses the loader for the current page. Any other index does nothing.
	 */
	public void startGetList() {
		switch (mPosition) {
		case PAGE_INDEX_MY_TECHNICIAN:
			getMyTechList();
			break;
		case PAGE_INDEX_NEARBY_TECHNICIAN_INDEX:
			getRecommentTechList();
			break;
		case PAGE_INDEX_RECOMMEND_TECHNICIAN_INDEX:
			getNearbyTechList();
			break;
		}
	}

	/**
	 * Reads technician contacts on a pool thread named after this class, then applies them on the
	 * UI thread only while the activity is alive. The list is always replaced, whatever the values
	 * of loadPage or loadMore, and both pull modes are turned off. An empty result calls
	 * setItem(1) on the activity and shows the no-record layout.
	 */
	private void getMyTechList() {
		ThreadPoolManager.getInstance(TechnicianListFragment.class.getName()).startTaskThread(new Runnable() {

			@Override
			public void run() {
				ContactDao contactDao = DaoMaster.getInstance().getSession().getContactDao();
				final List <ContactEntity> contactEntities = contactDao.getTechnicianList();
				// Posts through the attached activity field, because this code runs on a pool
				// thread.
				ChooseTechnicianListActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (getActivity() != null && !getActivity().isFinishing()) {
							technicianList.clear();
							technicianList.addAll(convertTech(contactEntities));
							// updateStatus takes its snapshot here, after the list is refilled.
							updateStatus();
							technicianListAdapter.notifyDataSetChanged();
							setRefreshListView(technicianListView, false, false);
							if (technicianList.size() == 0) {
								ChooseTechnicianListActivity.setItem(1);
								noRecordLayout.setVisibility(View.VISIBLE);
							} else {
								noRecordLayout.setVisibility(View.GONE);
							}
						}
					}
				});

			}
		});
	}

	/**
	 * Converts each contact and its roster into an LBSNearByUserInfo. Sex and roles arrive as
	 * strings. An empty string is skipped, and a non-numeric value such as "x" throws inside the
	 * try and leaves the default, while "1" becomes 1. Every converted entry starts with status
	 * "3".
	 */
	private ArrayList <LBSNearByUserInfo> convertTech(List <ContactEntity> contactEntities) {
		ArrayList <LBSNearByUserInfo> technicianArrayList = new ArrayList <LBSNearByUserInfo>();
		LBSNearByUserInfo technician = new LBSNearByUserInfo();
		for (ContactEntity contactEntity : contactEntities) {
			RosterEntity rosterEntity = contactEntity.getRoster();
			technician = new LBSNearByUserInfo();
			technician.setUser_id(rosterEntity.getUser_id());
			if (!CommonUtils.isEmpty(rosterEntity.getSex())) {
				try {
					technician.setSex(Integer.valueOf(rosterEntity.getSex()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			technician.setNick_name(contactEntity.getNick_name());
			technician.setFace_ver(rosterEntity.getFace_ver());
			technician.setReg_zone(rosterEntity.getReg_zone());
			if (!CommonUtils.isEmpty(rosterEntity.getRoster_roles())) {
				try {
					technician.setRoles(Integer.valueOf(rosterEntity.getRoster_roles()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			technician.setSignature(contactEntity.getSignature());
			technician.setPublic_name(rosterEntity.getPublic_name());
			// "3" is the offline status
			technician.setStatus("3");
			Log.i(TAG,"contactEntity.getMobile() ="+contactEntity.getMobile());
			technician.setPhone(contactEntity.getMobile());
			technicianArrayList.add(technician);
		}

		return technicianArrayList;
	}

	/**
	 * Requests one page of 20 users near the stored coordinates. The offset is one-based, so
	 * loadPage 0 sends offset "1" and loadPage 2 sends "3". Without coordinates it asks for a
	 * location and returns; the location callback calls startGetList again.
	 */
	private void getNearbyTechList() {
		if (lon == 0 || lat == 0) {
			getLocation();
			return;
		}
		// The spinner appears only for a first load into an empty list, not for refresh over
		// existing rows or for load-more.
		if (loadPage == 0 && technicianList.isEmpty()) {
			setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		}
		Map <String, String> params = new HashMap <String, String>();
		params.put("type", "1");
		params.put("lon", "" + lon);
		params.put("lat", "" + lat);
		params.put("offset", String.valueOf(loadPage + 1));
		params.put("length", "20");
		findInterface.getGoloUserinfo(params, new HttpResponseEntityCallBack <List <LBSNearByUserInfo>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List <LBSNearByUserInfo> result) {
				// The first page's answer is what first turns pull refresh and load-more on.
				if (loadPage == 0) {
					if (getActivity() != null && !getActivity().isFinishing()) {
						setRefreshListView(technicianListView, true, true);
					}
				}
				// The result is copied into a new ArrayList because resolveList takes an
				// ArrayList.
				resolveList(stateCode, cmdCode, code, msg, result == null ? null : new ArrayList <LBSNearByUserInfo>(
						result));
			}
		});
	}

	/**
	 * When this page becomes visible without a login, pages 0 and 1 show a login prompt in the
	 * overlay and open LoginActivity right away. Page 2 is left alone.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin() && mPosition != PAGE_INDEX_RECOMMEND_TECHNICIAN_INDEX) {
				setLoadingProVisible(false, getString(R.string.login_hint_tv_String),
						getString(R.string.maintenance_immediately_login));
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		}
	}

	/**
	 * Only the overlay button whose text matches the login label opens LoginActivity. Other error
	 * texts do nothing.
	 */
	@Override
	protected void errorMessClick(TextView tvw) {
		String txt = tvw.getText().toString();
		if (getString(R.string.maintenance_immediately_login).equals(txt)) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}
	}

	/**
	 * Reads the current car again so that its series id is used as the brand id, or "0" when there
	 * is no car. This local variable hides the carCord field. Unlike getNearbyTechList, it passes
	 * loadPage unchanged, so the first page is 0, and it uses the same page size of 20.
	 */
	private void getRecommentTechList() {
		CarCord carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		if (lon == 0 || lat == 0) {
			getLocation();
			return;
		}
		if (loadPage == 0 && technicianList.isEmpty()) {
			setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		}
		String brandId = "0";
		if (carCord != null) {
			brandId = carCord.getCar_series_id() + "";
		}
		friendsInterface.getRecommendTechList(brandId, lon + "", lat + "", loadPage, 20,
				new HttpResponseEntityCallBack <List <LBSNearByUserInfo>>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, List <LBSNearByUserInfo> result) {
						if (loadPage == 0) {
							if (getActivity() != null && !getActivity().isFinishing()) {
								setRefreshListView(technicianListView, true, true);
							}
						}
						resolveList(stateCode, cmdCode, code, msg, result == null ? null
								: new ArrayList <LBSNearByUserInfo>(result));
					}
				});
	}

	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Created with no Looper argument, so it runs messages on the looper of the thread that
	 * constructs the fragment. Code 1 hides the loading overlay and redraws the list. The negative
	 * codes show an error text, but only for a first page into an empty list while the fragment is
	 * attached: -1 shows the failure text, -2 the exception text, and -3 to -5 the no-data text.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				setLoadingProVisible(false);
				technicianListAdapter.notifyDataSetChanged();
				// Status is requested again for the newly merged rows.
				updateStatus();
				break;
			case -1:
				if (loadPage == 0 && technicianList.isEmpty() && isAdded()) {
					setLoadingProVisible(false, getString(R.string.get_technician_failure));
				}
				break;
			case -2:
				if (loadPage == 0 && technicianList.isEmpty() && isAdded()) {
					setLoadingProVisible(false, getString(R.string.request_exception));
				}
				break;
			case -3:
				if (loadPage == 0 && technicianList.isEmpty() && isAdded()) {
					setLoadingProVisible(false, getString(R.string.load_data_null));
				}
				break;
			case -4:
				if (loadPage == 0 && technicianList.isEmpty() && isAdded()) {
					setLoadingProVisible(false, getString(R.string.load_data_null));
				}
				break;
			case -5:
				if (loadPage == 0 && technicianList.isEmpty() && isAdded()) {
					setLoadingProVisible(false, getString(R.string.load_data_null));
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Treats a response as success only when code is 0 and stateCode is 4. It first turns both
	 * pull modes back on and stops the refresh animation. An empty answer during load-more turns
	 * load-more off. For example, with 40 rows and an empty page 3, load-more is disabled and -1
	 * is sent, which the handler ignores because the list is not empty.
	 */
	private void resolveList(int stateCode, int cmdCode, int code, String msg, ArrayList <LBSNearByUserInfo> result) {
		if (ChooseTechnicianListActivity != null) {
			technicianListView.setPullLoadEnable(true);
			technicianListView.setPullRefreshEnable(true);
			technicianListView.stopRefreshData();
		}
		try {
			if (code == 0 && stateCode == 4) {
				if (result != null && !result.isEmpty()) {
					// A refresh or first load replaces the rows, while load-more appends to them.
					if (!loadMore) {
						technicianList.clear();
					}
					technicianList.addAll(result);
					mHandler.obtainMessage(1).sendToTarget();
				} else {
					if (!loadMore) {
						technicianList.clear();
					} else {
						technicianListView.setPullLoadEnable(false);
					}
					if (technicianList.size() == 0) {
						mHandler.sendEmptyMessage(-5);
					} else {
						mHandler.sendEmptyMessage(-1);
					}
				}
			} else {
				if (loadMore) {
					technicianListView.setPullLoadEnable(false);
				}
				if (technicianList.size() == 0) {
					mHandler.sendEmptyMessage(-5);
				} else {
					mHandler.sendEmptyMessage(-1);
				}
			}
			// Switches between the list and the no-record layout to match the final list contents.
			if (!technicianList.isEmpty()) {
				technicianListView.setVisibility(View.VISIBLE);
				noRecordLayout.setVisibility(View.GONE);
			} else {
				technicianListView.setVisibility(View.GONE);
				noRecordLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// On any exception it reports code -2 and broadcasts the STOP_SERVICE action.
			mHandler.sendEmptyMessage(-2);
			getActivity().sendBroadcast(new Intent(STOP_SERVICE));
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new dialog each time and shows it only while the activity is running. A car with an
	 * empty serial number gets the call-consult texts. No car, or a car with a serial number, gets
	 * the remote-diagnosis texts. The submit button is given id 0, which onSumit checks.
	 */
	private void showSuggestedDialog() {
		suggestedDialog = new SuggestedDialog(ChooseTechnicianListActivity, this);
		if (!getActivity().isFinishing() && !suggestedDialog.isShowing()) {
			suggestedDialog.show();
			suggestedDialog.setClose();
			if (carCord != null && CommonUtils.isEmpty(carCord.getSerial_no())) {
				suggestedDialog.setTitle(R.string.diale_consult_msg);
				suggestedDialog.setCancelButton(R.string.dial_soon);
				suggestedDialog.setSubmitButton(R.string.immediately_launched_dial, 0);
			} else {
				suggestedDialog.setTitle(R.string.remote_diag_msg);
				suggestedDialog.setCancelButton(R.string.remote_diag_order);
				suggestedDialog.setSubmitButton(R.string.remote_diag_launched, 0);
			}
		}

	}

	/**
	 * Acts only for id 0 with a selected technician, using the same car test as
	 * showSuggestedDialog. A car without a serial number dials clickNum, or shows a toast when it
	 * is empty. Otherwise it opens the chat screen in a new task through the application context,
	 * with start_remote set and the technician's is_friend value as "Roles".
	 */
	@Override
	public void onSumit(int id) {
		if (id == 0 && clickTechnician != null) {
			if(carCord!=null&&CommonUtils.isEmpty(carCord.getSerial_no())){
				if (!CommonUtils.isEmpty(clickNum)) {
					Utils.actionCall(getActivity(), clickNum);
				} else {
					Toast.makeText(ChooseTechnicianListActivity, R.string.null_number_tip, Toast.LENGTH_SHORT).show();
				}
			}else{
				Intent intent = new Intent(GoloApplication.context, MessageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ChatRoom chatRoom = new ChatRoom(clickTechnician.getUser_id(), clickTechnician.getNick_name(),
						MessageParameters.Type.single);
				intent.putExtra("ChatRoom", chatRoom);
				intent.putExtra("Conversation", "Conversation");
				String is_friend = clickTechnician.getIs_friend();
				intent.putExtra("Roles", is_friend);
				intent.putExtra("start_remote",true);
				GoloApplication.context.startActivity(intent);
			}
		}

	}

	/**
	 * Acts only when the car has a serial number. It dials clickNum, or shows a toast when it is
	 * empty, and then sends a remote-diagnosis reservation message that carries the serial number
	 * to the selected technician. Both send callbacks ignore the outcome, and exceptions are only
	 * printed.
	 */
	@Override
	public void onCancel() {
		if(carCord!=null&&!CommonUtils.isEmpty(carCord.getSerial_no())){
			if (!Utils.isEmpty(clickNum)) {
				Utils.actionCall(getActivity(), clickNum);
			} else {
				Toast.makeText(ChooseTechnicianListActivity, R.string.null_number_tip, Toast.LENGTH_SHORT).show();
			}
			List <String> userIds = new ArrayList <String>();
			userIds.add(clickTechnician.getUser_id());
			try {
				Singlton.getInstance(SendMessageTask.class).sendReservationDiagMessage(userIds,
						getResources().getString(R.string.remote_diag_reservation_msg), MessageParameters.Type.single,carCord.getSerial_no(), new SendTask.Callback() {

							@Override
							public void sendSuccessfully() {

							}

							@Override
							public void sendFailed() {

							}
						});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	

	}

	@Override
	public void onClose() {

	}

	/**
	 * Position 0 is ignored. Any other row opens a single chat with that technician if the user is
	 * logged in, and otherwise opens LoginActivity. Only page 0 adds "point" = 1 to the chat
	 * intent.
	 */
	@Override
	public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
		if (position == 0) {

		} else {
			Log.i(TAG, "convertView.setOnClickListener");
			if (ChooseTechnicianListActivity != null && ChooseTechnicianListActivity.checkIsLogin()) {
				clickTechnician = (LBSNearByUserInfo) parent.getItemAtPosition(position);
				if (clickTechnician != null) {
					Intent intent = new Intent(getActivity(), MessageActivity.class);
					ChatRoom chatRoom = new ChatRoom(clickTechnician.getUser_id(), clickTechnician.getNick_name(),
							MessageParameters.Type.single);
					intent.putExtra("ChatRoom", chatRoom);
					intent.putExtra("Roles", MessageContent.ROSTER_VMT);
					intent.putExtra("Conversation", "Conversation");
					if (mPosition == PAGE_INDEX_MY_TECHNICIAN) {
						intent.putExtra("point", 1);
					}
					startActivity(intent);
				}

			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		}
	}

	/**
	 * Creates the MapLocation once and reuses it afterwards. The request is made only while the
	 * fragment is attached and the activity is running; otherwise no list load follows.
	 */
	public void getLocation() {

		if (mapLocation == null) {
			mapLocation = new MapLocation();
			mapLocation.setRequestLocationListener(onGoloMapLocationListener);
		}
		if (isAdded() && !getActivity().isFinishing()) {
			mapLocation.requestLocation(getActivity());
		}
	}

	/**
	 * Code 0 stores the fix and reloads the current page. Any result, including null or a failure,
	 * stops location updates. After a failure the coordinates stay as they were, so if they are
	 * still 0 the next fetch asks for a location again.
	 */
	GoloMapListener.OnGoloMapLocationListener onGoloMapLocationListener = new GoloMapListener.OnGoloMapLocationListener() {
		public void onLocationResult(int requestCode, LocationResult result) {
			if (result != null) {
				if (result.getCode() == 0) {
					lat = result.getLclatlng().getLatitude();
					lon = result.getLclatlng().getLongitude();
					startGetList();
				}
			}
			if (mapLocation != null) {
				mapLocation.locationStop();
			}
		};
	};

	@Override
	public void onClickRefresh() {

	}

	/**
	 * Reads the outer technicianList, statusMap and curShowNearBy directly, so
	 * notifyDataSetChanged is enough to show changes to them.
	 */
	public class TechnicianListAdapter extends BaseAdapter {
		private FinalBitmap mFinalBitmap;

		public TechnicianListAdapter() {
			mFinalBitmap = new FinalBitmap(getActivity());
		}

		public int getCount() {
			// A null or empty list gives zero rows.
			return technicianList != null && !technicianList.isEmpty() ? technicianList.size() : 0;
		}

		public Object getItem(int arg0) {
			return technicianList.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard holder reuse: an inflated row keeps its looked-up views in its tag. A null
			// list entry leaves the recycled row's old contents in place.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.choose_technician_listview_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (technicianList.get(position) != null) {
				LBSNearByUserInfo technician = technicianList.get(position);
				holder.technician_name_tv.setText(technician.getNick_name());

				String mSignature = technician.getSignature();
				setVisibility(holder.tvSignature, mSignature);

				technician.getSkill();
				holder.repair_depot_tv.setVisibility(View.GONE);
				int sex = technician.getSex();
				// Sex 0 shows the female icon. Any other value, including the default from a
				// failed parse, shows the male icon.
				if (sex == 0) {
					holder.gender.setImageResource(R.drawable.friends_female);
				} else {
					holder.gender.setImageResource(R.drawable.friends_male);
				}
				String face = UserFaceUtils.getFaceThumbnailUrl(technician.getUser_id(), technician.getFace_ver(),
						technician.getReg_zone());
				// An empty avatar URL falls back to the default head image. Otherwise the image
				// loads with that default as the placeholder.
				if (!Utils.isEmpty(face)) {
					mFinalBitmap.display(holder.technician_head_icon, face, null, getResources().getDrawable(
							com.renvenix.golo3.map.R.drawable.square_default_head));
				} else {
					holder.technician_head_icon.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
					holder.technician_head_icon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							com.renvenix.golo3.map.R.drawable.square_default_head));
				}
				// The distance text is always filled in, but curShowNearBy then decides its
				// visibility, so it shows only on page 2.
				String dis = Utils.getDistance(technician.getDis()+"");
				setVisibility(holder.tvDistance, dis);
				if(curShowNearBy){
					holder.tvDistance.setVisibility(View.VISIBLE);
				}else{
					holder.tvDistance.setVisibility(View.GONE);
				}
				// status: "1" online, "2" busy, "3" offline
				String status = "3";
				// A user id missing from the map yields null, which falls through to the offline
				// icon below, the same as a null map.
				if (statusMap != null) status = statusMap.get(technician.getUser_id());
				
				int resId = R.drawable.technician_offline;
				if (status != null && status.equals("1")) {
					resId = R.drawable.technician_online;
				} else if (status != null && status.equals("2")) {
					resId = R.drawable.technician_busy;
				}

				holder.online_state.setImageResource(resId);
			}
			return convertView;
		}

		/**
		 * Hides the view and clears its text when the text is empty, and otherwise shows the text.
		 * It returns whether the view is shown.
		 */
		private boolean setVisibility(TextView view,String text) {
			boolean z = false;
			if (Utils.isEmpty(text)) {
				view.setVisibility(View.GONE);
				view.setText("");
			}else{
				view.setVisibility(View.VISIBLE);
				view.setText(text);
				z = true;
			}
			return z;
		}

		/**
		 * Holds the row's views, looked up once per inflated row.
		 */
		class ViewHolder {
			ImageView technician_head_icon;
			TextView technician_name_tv;
			TextView tvSignature;
			ImageView gender;
			ImageView online_state;
			TextView repair_depot_tv;
			TextView tvDistance;
			ImageView ivExpert;

			public ViewHolder(View v) {
				technician_head_icon = (ImageView) v.findViewById(R.id.technician_head_icon);
				technician_name_tv = (TextView) v.findViewById(R.id.technician_name_tv);
				online_state = (ImageView) v.findViewById(R.id.online_state);
				tvSignature = (TextView) v.findViewById(R.id.tv_signature);
				repair_depot_tv = (TextView) v.findViewById(R.id.repair_depot_tv1);
				tvDistance = (TextView) v.findViewById(R.id.tv_distance);
				ivExpert = (ImageView) v.findViewById(R.id.iv_expert);
				gender =  (ImageView) v.findViewById(R.id.technician_gender);
			}
		}

	}

	/**
	 * For LoginLogic event 1, the first argument is parsed as a result code. Code 0 hides the
	 * overlay and reloads pages 0 and 1. Page 2 is not reloaded.
	 */
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (sender instanceof LoginLogic) {
			switch (eventID) {
			case 1:
				int code = Integer.valueOf(args[0].toString());
				if (code == 0&&mPosition != PAGE_INDEX_RECOMMEND_TECHNICIAN_INDEX) {
					setLoadingProVisible(false);
					startGetList();
				}
				break;

			default:
				break;
			}
		}

	}
}
