/*
 * Shows one tab of trace records for a single service state, chosen by the "BUNDLE_INDEX_KEY"
 * argument (0 to 4), and keeps one cached list for each state. When the tab becomes visible with
 * an empty list, requestData reuses a recent location fix or asks for a new one. The location
 * listener then builds the request map in initRequestParams, and loadDiagnosisInfo fetches one
 * page. Each page is merged by id into that state's list and handed to the adapter. Accepting or
 * rejecting a waiting-confirm record sets the static flags, so the payment or finished tab reloads
 * the next time it is shown.
 */
package com.renvenix.technician.golo3.diagnosis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DiagnosisFragment extends ViewPagerFragment implements KJRefreshListener, ViewPagerFragment.OnClickToListener, DiagnosisAdapter.OnSureClickListener, View.OnClickListener,PropertyListener {
	/**
	 * These static flags are shared by every instance of this fragment. acceptAppointment sets one
	 * on behalf of another tab, and clearCache consumes it when that tab becomes visible.
	 */
	public static boolean isclearSureCache = false;
	public static boolean isclearPaymentCache = false;
	public static boolean isclearServiceCache = false;
	// 待评价
	public static boolean isclearEvaluationCache = false;
	// 已完成
	public static boolean isclearFinishCache = false;
	private LayoutInflater myinflater;
	
	private DiagnosisMain diagnosisMain;
	// 重新定位的最小时间间隔（一分钟）
	private static final long MAX_LOCATION_INTERVAL_TIME = 60 * 1000;
	private Context context;
	private OrderInterfaces orderInterfaces;
	private DiagnosisAdapter adapter;
	private FinalBitmap mBitmap;
	private MapLocation locationLogic;
	private boolean locationSuccess = false;
	/**
	 * These hold the last successful fix and are sent as "lon" and "lat". Before the first fix
	 * they are 0.0.
	 */
	private double latitude, longitude;
	// 服务类型（待确认、待付款、服务中、待评价、已完成）
	private int serviceType;
	// 请求数据所需要的参数
	private HashMap<String, String> latLonMap = new HashMap<String, String>();
	// 记录当前页数
	private int[] index = { 1, 1, 1, 1, 1 };
	// 每页显示数量
	private int maxSize = 10;
	private List<TraceRecord> waitSureList;
	private List<TraceRecord> waitPaymentList;
	private List<TraceRecord> waitServiceList;
	private List<TraceRecord> waitEvaluationList;
	private List<TraceRecord> finishedList;
	private KJListView mListView;
	// 记录上次定位的时间
	private long preTime;
	/**
	 * Holds the row that onCancel was called for. The popup's confirm button later uses it to pick
	 * the record to reject.
	 */
	private int position = -1;
	// 拒绝理由输入框
	private EditText etxtContent;
	private Button btnCancel;
	private Button btnSure;
	private PopupWindow popupWindow;
	private RelativeLayout popupView;
	private OrderPushMsg orderPushMsg;
	/**
	 * Set by setUserVisibleHint. onMessageReceive also clears it, so a push reloads the tab once
	 * and further pushes are ignored until the tab is shown again.
	 */
	private boolean isVisibleToUser = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		diagnosisMain = (DiagnosisMain) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Stays -1 when there are no arguments, in which case every switch on serviceType falls to
		// its default branch.
		serviceType = bundle != null ? bundle.getInt("BUNDLE_INDEX_KEY") : -1;
		// The listener is registered here, before the view exists, so a location result can arrive
		// independently of view creation.
		initLocation();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myinflater = inflater;
		mBitmap = new FinalBitmap(getActivity());
		View contentView = loadView(R.layout.diagnosis_list_layout, container, context);
		initView(contentView);
		return contentView;
	}

	private void initLocation() {
		locationLogic = new MapLocation();
		locationLogic.setRequestLocationListener(locationListen);
	}

	private GoloMapListener.OnGoloMapLocationListener locationListen = new GoloMapListener.OnGoloMapLocationListener() {
		@Override
		public void onLocationResult(int status, LocationResult response) {
			// Results can arrive after the fragment is detached, and getString needs an attached
			// fragment.
			if(isAdded()){
				switch (status) {
				case 0:
					// 定位成功
					locationLogic.locationStop();
					latitude = response.getLclatlng().latitude;
					longitude = response.getLclatlng().longitude;
					locationSuccess = true;
					// The only path by which a fresh fix leads to a data request.
					initRequestParams();
					break;
				case 1:
					// 定位失败
					locationSuccess = false;
					setLoadingProVisible(false, getString(R.string.location_failed), getString(R.string.cargroup_infomation_click_refresh));
					break;
				}
			}
		}
	};

	/**
	 * A null list counts as empty and is created here. initData skips null lists, so records are
	 * stored only after this has run for the current type.
	 */
	private boolean isLocalEmpty() {
		boolean isEmpty = false;
		switch (serviceType) {
			case 0:
				// 待确认
				if (waitSureList != null)
					isEmpty = waitSureList.isEmpty();
				else{
					waitSureList = new ArrayList<TraceRecord>();
					isEmpty = true;
				}
				break;
			case 1:
				// 待付款
				if (waitPaymentList != null)
					isEmpty = waitPaymentList.isEmpty();
				else{
					waitPaymentList = new ArrayList<TraceRecord>();
					isEmpty = true;
				}
				break;
			case 2:
				// 服务中
				if (waitServiceList != null)
					isEmpty = waitServiceList.isEmpty();
				else{
					waitServiceList = new ArrayList<TraceRecord>();
					isEmpty = true;
				}
				break;
			case 3:
				// 待评价
				if (waitEvaluationList != null)
					isEmpty = waitEvaluationList.isEmpty();
				else{
					waitEvaluationList = new ArrayList<TraceRecord>();
					isEmpty = true;
				}
				break;
			case 4:
				// 已完成
				if (finishedList != null)
					isEmpty = finishedList.isEmpty();
				else{
					finishedList = new ArrayList<TraceRecord>();
					isEmpty = true;
				}
				break;
			default:
				break;
		}
		return isEmpty;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser; 
		if (isVisibleToUser) {
			clearCache(serviceType);
			// Fetches only when nothing is cached, so returning to a tab keeps its loaded pages
			// unless clearCache has just emptied the list.
			if(isLocalEmpty()){
				requestData();
			}
		}
   	}

	/**
	 * Each flag is consumed once: it is reset, the page goes back to 1 and the list is cleared, so
	 * the emptiness check that follows forces a reload.
	 */
	private void clearCache(int serviceType){
		switch (serviceType) {
		case 0:
			if(isclearSureCache){
				isclearSureCache = false;
				index[serviceType] = 1;
				clear(serviceType);
			}
			break;
		case 1:
			if(isclearPaymentCache){
				isclearPaymentCache = false;
				index[serviceType] = 1;
				clear(serviceType);
			}
			break;
		case 2:
			if(isclearServiceCache){
				isclearServiceCache = false;
				index[serviceType] = 1;
				clear(serviceType);
			}
			break;
		case 3:
			if(isclearEvaluationCache){
				isclearEvaluationCache = false;
				index[serviceType] = 1;
				clear(serviceType);
			}
			break;
		case 4:
			if(isclearFinishCache){
				isclearFinishCache = false;
				index[serviceType] = 1;
				clear(serviceType);
			}
			break;
		default:
			break;
		}
	}
	private void requestData() {
		long curTime = System.currentTimeMillis();
		// 时间间隔大于一分钟才进行定位
		if (preTime != 0 && (curTime - preTime) < MAX_LOCATION_INTERVAL_TIME && locationSuccess) {
			// 定位成功且未超时间隔，继续使用上一次的定位
			initRequestParams();
		} else {
			// 超过时间间隔或上次定位未成功，重新定位
			preTime = curTime;
			// The result comes back later through locationListen, which then calls
			// initRequestParams.
			locationLogic.requestLocation(context);
		}
	}

	private void initRequestParams() {
		// 根据请求类型来设置相应的请求参数
		switch (serviceType) {
			case 0:
				// 待确认的预约状态为 6
				latLonMap.clear();
				latLonMap.put("status", "6");
				break;
			case 1:
				// 待付款的预约状态为 1
				latLonMap.clear();
				latLonMap.put("status", "1");
				break;
			case 2:
				// 服务中的预约状态为 2
				latLonMap.clear();
				latLonMap.put("status", "2");
				break;
			case 3:
				// 待评价的预约状态为 3
				latLonMap.clear();
				latLonMap.put("status", "3");
				break;
			case 4:
				// 已完成的预约状态为 4
				latLonMap.clear();
				latLonMap.put("status", "4");
				break;
			default:
				break;
		}
		// The page number comes from the per-type counter. After two load-mores from page 1, this
		// sends "3".
		latLonMap.put("page", "" + index[serviceType]);
		latLonMap.put("lon", "" + longitude);
		latLonMap.put("lat", "" + latitude);
		loadDiagnosisInfo();
	}

	// 初始化界面相关进行
	@SuppressLint("SimpleDateFormat")
	private void initView(View contentView) {
		// The loading view stays until the first response or a location failure replaces it.
		setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		mListView = (KJListView) contentView.findViewById(R.id.event_list);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setOnRefreshListener(this);
		// 设置正常状态下显示的文本
		mListView.setNormalText(getResources().getString(R.string.pull_normal_title));
		// 设置正在准备加载时显示的文本
		mListView.setReady(getResources().getString(R.string.pull_ready_title));
		// 设置正在加载中时显示的文本
		mListView.setRefreshingText(getResources().getString(R.string.pull_refreshing_title));
		// 下拉刷新更新当前的刷新时间
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mListView.setRefreshTime(df.format(new Date()));
		adapter = new DiagnosisAdapter(getActivity(), this, mBitmap, serviceType);
		mListView.setAdapter(adapter);
		setOnClickToListener(this);
		// Created only if null, so an existing instance is reused.
		if (orderInterfaces == null)
			orderInterfaces = new OrderInterfaces(context);
		orderPushMsg = Singlton.getInstance(OrderPushMsg.class);
		// Listens for event 1, which onMessageReceive handles. The listener is removed in
		// onDestroy.
		orderPushMsg.addListener(
				DiagnosisFragment.this,
				1);
	}

	// 初始化数据
	private void loadDiagnosisInfo() {
		// Every request asks for maxSize (10) records, with "type" fixed at "5".
		latLonMap.put("size", "" + maxSize);
		latLonMap.put("type", "5");
		orderInterfaces.getTraceRecordList(latLonMap, new HttpResponseEntityCallBack<ArrayList<TraceRecord>>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<TraceRecord> result) {
				// Any stateCode other than 4 is treated as a failure.
				if (stateCode != 4) {
					// 如果大于1，则页数减一
					if (index[serviceType] > 1) {
						// Rolls back the page that load-more advanced, so the next attempt
						// requests the same page again. For example, a failed page 3 sets the
						// counter back to 2.
						index[serviceType]--;
						mListView.stopRefreshData();
						setLoadingProVisible(false);
					} else
						setLoadingProVisible(false, getString(R.string.load_data_failed), getString(R.string.cargroup_infomation_click_refresh));
				} else {
					mListView.stopRefreshData();
					setLoadingProVisible(false);
					if (result != null && result.size() > 0)
						initData(result);
					else {
						// An empty later page means the end of the data, so load-more is turned
						// off. An empty first page shows the empty notice instead.
						if (index[serviceType] > 1) {
							Toast.makeText(context, R.string.no_more_data, 2000).show();
							mListView.setPullLoadEnable(false);
							mListView.stopLoadMore();
						} else
							try {
								// Any exception thrown while showing the empty notice is dropped,
								// leaving the loading view hidden as set above.
								dismissNotice();
								setLoadingProVisible(false, diagnosisMain.getString(R.string.load_data_null), diagnosisMain.getString(R.string.cargroup_infomation_click_refresh));
							} catch (Exception e) {
								
							}
					}
				}
			}
		});
	}

	// 获取数据并刷新列表
	private void initData(List<TraceRecord> list) {
		// 取消小红点
		dismissNotice();
		// Load-more is re-enabled only for a full page. A short page leaves the setting as it was.
		if (list.size() >= maxSize)
			mListView.setPullLoadEnable(true);
		// Adds each incoming record whose id is not already in the list, so overlapping pages
		// never duplicate rows. For example, a list with ids A and B plus a page of B and C
		// becomes A, B, C.
		if (serviceType == 0 && waitSureList != null) {
			for (int i = 0; i < list.size(); i++) {
				if (waitSureList.size() > 0) {
					boolean isAdd = true;
					for (int j = 0; j < waitSureList.size(); j++) {
						if ((waitSureList.get(j).getId()).equals(list.get(i).getId())) {
							isAdd = false;
							break;
						}
					}
					if (isAdd) {
						waitSureList.add(list.get(i));
					}
				} else {
					waitSureList.add(list.get(i));
				}
			}
			// The adapter receives the same list object that later merges and clears modify.
			adapter.setData(waitSureList);
		} else if (serviceType == 1 && waitPaymentList != null) {
			for (int i = 0; i < list.size(); i++) {
				if (waitPaymentList.size() > 0) {
					boolean isAdd = true;
					for (int j = 0; j < waitPaymentList.size(); j++) {
						if ((waitPaymentList.get(j).getId()).equals(list.get(i).getId())) {
							isAdd = false;
							break;
						}
					}
					if (isAdd) {
						waitPaymentList.add(list.get(i));
					}
				} else {
					waitPaymentList.add(list.get(i));
				}
			}
			adapter.setData(waitPaymentList);
		} else if (serviceType == 2 && waitServiceList != null) {
			for (int i = 0; i < list.size(); i++) {
				if (waitServiceList.size() > 0) {
					boolean isAdd = true;
					for (int j = 0; j < waitServiceList.size(); j++) {
						if ((waitServiceList.get(j).getId()).equals(list.get(i).getId())) {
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
			adapter.setData(waitServiceList);
		} else if (serviceType == 3 && waitEvaluationList != null) {
			for (int i = 0; i < list.size(); i++) {
				if (waitEvaluationList.size() > 0) {
					boolean isAdd = true;
					for (int j = 0; j < waitEvaluationList.size(); j++) {
						if ((waitEvaluationList.get(j).getId()).equals(list.get(i).getId())) {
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
		} else if (serviceType == 4 && finishedList != null) {
			for (int i = 0; i < list.size(); i++) {
				if (finishedList.size() > 0) {
					boolean isAdd = true;
					for (int j = 0; j < finishedList.size(); j++) {
						if ((finishedList.get(j).getId()).equals(list.get(i).getId())) {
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
		super.onDestroy();
		// mBitmap is created in onCreateView, so this relies on the view having been created.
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
		if (waitSureList != null) {
			waitSureList.clear();
			waitSureList = null;
		}
		if (waitPaymentList != null) {
			waitPaymentList.clear();
			waitPaymentList = null;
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
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (orderPushMsg != null) {
			orderPushMsg.removeListener(this);
			orderPushMsg = null;
		}
	}
	
	/**
	 * 重置各个页面的Ui小红点的状态
	 */
	private void dismissNotice(){
		// The waiting-confirm tab resets push type "6", matching its request status. Every other
		// tab uses its own index as a string, which equals its status value 1 to 4.
		switch (serviceType) {
		case 0:
			//待确定
			Singlton.getInstance(OrderPushMsg.class)
				.resetTypeStatus("6");
			break;
		default:
			Singlton.getInstance(OrderPushMsg.class)
			.resetTypeStatus("" + serviceType);
			break;
		}
		diagnosisMain.setMessageVisible(serviceType, false);
	}

	@Override
	public void onRefresh() {
		// 清除当前页数缓存的数据
		index[serviceType] = 1;
		// The list is emptied before the request, so the merge in initData starts from nothing
		// instead of keeping stale rows.
		this.clear(serviceType);
		initRequestParams();
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request. loadDiagnosisInfo undoes this if the request
		// fails.
		index[serviceType]++;
		initRequestParams();
	}

	// 根據类型清除当前页面的数据
	private void clear(int type) {
		switch (type) {
		case 0:
			if (waitSureList != null)
				waitSureList.clear();
			break;
		case 1:
			if (waitPaymentList != null)
				waitPaymentList.clear();
			break;
		case 2:
			if (waitServiceList != null)
				waitServiceList.clear();
			break;
		case 3:
			if (waitEvaluationList != null)
				waitEvaluationList.clear();
			break;
		case 4:
			if (finishedList != null)
				finishedList.clear();
			break;
		default:
			break;
		}
	}

	// 服务中页面在需要刷新时重新加载数据
	@Override
	public void onResume() {
		super.onResume();
		// isRefresh lives on the activity. Only the in-service tab (2) acts on it and resets it,
		// and the other tabs leave it untouched.
		if (diagnosisMain != null && diagnosisMain.isRefresh){
			if(serviceType == 2){
				// 清除当前页数和数据
				index[serviceType] = 1;
				clear(serviceType);
				diagnosisMain.isRefresh = false;
				requestData();
			}
		}
	}
	@Override
	public void onClickRefresh() {
		// Unlike onRefresh, this goes through requestData, so it may request a new location before
		// loading.
		setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		// 清除当前页数和数据
		index[serviceType] = 1;
		this.clear(serviceType);
		requestData();
	}

	private void openPopupWindow() {
		// A fresh view is inflated on each open, so etxtContent always points to the current
		// popup's input, which acceptAppointment reads.
		popupView = (RelativeLayout) myinflater.inflate(R.layout.diagnosis_text_edit, null);
		etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
		etxtContent.setSelection(etxtContent.getText().toString().length());
		btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnSure = (Button) popupView.findViewById(R.id.btnSure);
		btnSure.setOnClickListener(this);
		// Any popup still showing is dismissed before it is replaced.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
			// -1 is MATCH_PARENT, so the popup covers the full width and height.
			popupWindow = new PopupWindow(popupView, -1, -1, false);
		} else
			popupWindow = new PopupWindow(popupView, -1, -1, false);
		// 软键盘弹出时调整窗口大小
		popupWindow.setSoftInputMode(16);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Gravity 0 at offset 0,0, anchored to the list's window.
		popupWindow.showAtLocation(mListView, 0, 0, 0);
		popupWindow.update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			break;
		case R.id.btnSure:
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			// Type 1 sends the rejection together with the typed comment, for the row saved by
			// onCancel.
			acceptAppointment(position, 1);
			break;
		}
	}

	@Override
	public void onSure(int position) {
		// Type 0 accepts the appointment without a comment.
		acceptAppointment(position, 0);
	}

	@Override
	public void onCancel(int position) {
		this.position = position;
		openPopupWindow();
	}

	/**
	 * position always indexes waitSureList. Type 1 adds "refuse" and "comment", read from the
	 * popup's input field.
	 */
	private void acceptAppointment(final int position, final int type) {
		GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_sending);
		HashMap<String, String> params = new HashMap<String, String>();
		final TraceRecord record = waitSureList.get(position);
		params.put("id", record.getId());
		if (type == 1) {
			params.put("refuse", "" + type);
			params.put("comment", etxtContent.getText().toString());
		}
		orderInterfaces.orderConfirmSubscribe(params, new HttpResponseEntityCallBack<String>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				GoloProgressDialog.dismissProgressDialog(getActivity());
				if (4 != stateCode){
					if(type == 1){
						Toast.makeText(getActivity(), R.string.operation_failure, 2000).show();
					} else{
						Toast.makeText(getActivity(),R.string.diagnosis_appointment_fail, 2000).show();
					}
				}
				else {
					// On success, the adapter is updated and the record is removed. If the list
					// becomes empty, page 1 is requested again.
					adapter.updateItem(record);
					waitSureList.remove(record);
					if (waitSureList.size() <= 0) {
						index[serviceType] = 1;
						initRequestParams();
					}
					if (type == 1){
						// 置位已完成需要去刷新的标志
						isclearFinishCache = true;
						diagnosisMain.setMessageVisible(4, true);
						Toast.makeText(getActivity(),R.string.seller_goods_operate_succsess, 2000).show();
					} else {
						// 去待付款标记去刷新
						isclearPaymentCache = true;
						diagnosisMain.setMessageVisible(1, true);
						Toast.makeText(getActivity(),R.string.diagnosis_appointment_success, 2000).show();
					}
				}
			}
		});
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (sender instanceof OrderPushMsg) {
			switch (eventID) {
			case 1:
				// Reloads only while the tab is visible. Clearing the flag makes later pushes wait
				// until the tab is shown again.
				if(isVisibleToUser){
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
