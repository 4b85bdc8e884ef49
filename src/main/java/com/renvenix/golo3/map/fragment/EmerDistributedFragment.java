/*
 * Shows a paged, pull-to-refresh list of the user's emergency orders, fetched through
 * EmergencyInterface with status 0 and LISTNUM items per page. onCreateView builds the list and
 * requests page 1. onRefresh, onLoadMore and onClickRefresh adjust dataPage and isLoadMore before
 * each request. setData uses these fields to replace or append results, roll back a failed
 * load-more page, and enable load-more only after a full page. Tapping an item converts it into an
 * OrderDetailBean and opens EmerOrderDetActivity.
 */
package com.renvenix.golo3.map.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.interfaces.map.interfaces.EmergencyInterface;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.EmyConfiguration;
import com.renvenix.golo3.interfaces.o2o.model.EmergencyOrder;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.map.activity.adapter.EmergencyAdapter;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.EmerOrderDetActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmerDistributedFragment extends ViewPagerFragment implements
		KJRefreshListener, AdapterView.OnItemClickListener, ViewPagerFragment.OnClickToListener {
	/**
	 * Sent as the page size. A result shorter than this means there is no further page.
	 */
	private static final int LISTNUM = 10; 
	private EmergencyInterface emergencyInterface;
	private EmergencyLogic emergencyLogic;
	private FinalBitmap finalBitmap;
	private final  String TAG = "OrderListFragment";
 
	private EmergencyAdapter adapter;
 
	
	/**
	 * Read from the pager_index argument in onAttach and only logged here.
	 */
	private int pageIndex = 0;
	 
	
	private View allView;

	private KJListView orderKjListView = null;
	/**
	 * 1-based page number sent with the next request.
	 */
	private int dataPage = 1;
	/**
	 * True while a load-more request is pending, which makes setData append instead of replace.
	 */
	private boolean isLoadMore = false;
	private boolean isDeleting = false;

	/**
	 * Reused for every request, with each call overwriting page, size and status.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Without arguments, the index defaults to 0.
		pageIndex = (getArguments() != null) ? getArguments().getInt("pager_index") : 0;
		emergencyLogic = Singlton.getInstance(EmergencyLogic.class);
		emergencyInterface = new EmergencyInterface(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		allView = initOrderListView(container);
		// Every onCreateView starts again from page 1 with a new request, since the adapter is new.
		dataPage = 1;
		isLoadMore = false;
		requestOrderData();
		return allView;
	}

	/** 初始化订单列表 */
	private View initOrderListView(ViewGroup container) {
		
		View view  = loadView(R.layout.business_order_listview, container, getActivity());
		
		setOnClickToListener(this);
		orderKjListView = (KJListView) view.findViewById(R.id.friends_kj_listview);
		orderKjListView.setNormalText(getString(R.string.pull_normal_title));
		orderKjListView.setReady(getString(R.string.pull_ready_title));
		orderKjListView.setRefreshingText(getString(R.string.pull_refreshing_title)); 
		orderKjListView.setRefreshTime(new Date().toLocaleString());
		orderKjListView.setPullLoadEnable(true);
		orderKjListView.setPullRefreshEnable(true);
		orderKjListView.setOnRefreshListener(this);
		adapter = new EmergencyAdapter(getActivity());
		orderKjListView.setAdapter(adapter);
		// Load-more stays off until setData receives a full page.
		orderKjListView.setPullLoadEnable(false);
		orderKjListView.setOnItemClickListener(this);
		return view;
	}
 
 
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on rows that carry no tag or no item are ignored.
		if (view == null || view.getTag() == null
				|| parent.getItemAtPosition(position) == null) {
			return;
		}
		 
		EmergencyMy emergencyMy = (EmergencyMy) parent
				.getItemAtPosition(position); 
		Intent intent = new Intent(getActivity(),
				EmerOrderDetActivity.class);
		intent.putExtra("intentType", 12);
		
		OrderDetailBean orderBean = new  OrderDetailBean();
		EmergencyOrder emergencyOrder = new  EmergencyOrder();
		
		emergencyOrder.setAddress(emergencyMy.getAddr());
		// getTime is multiplied by 1000L, so it is treated as seconds. For example, 90 becomes
		// 90000 ms before formatting.
		emergencyOrder.setCreatedTime(DateUtil.getTimeByMillis(emergencyMy.getTime() * 1000L,"yyyy-MM-dd HH:mm:ss"));
		// Only the first configuration's name becomes the label, so an empty configuration list
		// throws here.
		emergencyOrder.setLabel(((EmyConfiguration) emergencyMy.getConfiguration().get(0)).getName());
		// Status "0" matches the status sent with each list request.
		orderBean.setStatus("0");
		orderBean.setEmerOrder(emergencyOrder);
		orderBean.setPrice(emergencyMy.getMoney() ); 
		
		intent.putExtra("local", orderBean);
		
		startActivity(intent);
	}

 
	@Override
	public void onRefresh() { 
		// 刷新数据从第 1 页开始
		dataPage = 1;
		requestOrderData();
	}

	@Override
	public void onLoadMore() { 
		isLoadMore = true;
		dataPage++;
		requestOrderData();
	}

	@Override
	public void onClickRefresh() { 
		requestOrderData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) { 
		super.setUserVisibleHint(isVisibleToUser);
	}

	/** 请求订单数据 */
	public void requestOrderData() { 
		
		// The loading text comes from getString, which needs the fragment attached.
		if (isAdded()) {
			setLoadingDivProVisible(true,
					getString(com.renvenix.golo3.map.R.string.string_loading));
		}

		params.put("page", dataPage + ""); 
		params.put("size", LISTNUM + ""); 
		params.put("status", "0");
		emergencyInterface.getEmergencyMy(params,
				new HttpResponseEntityCallBack<List<EmergencyMy>>() {

					@Override
					public void onResponse(int taskID, int what, int statusCode,
							String message, List<EmergencyMy> result) {
						// Hides the loading view and applies the result, then ends the pull
						// animation whatever the outcome.
						setLoadingDivProVisible(false);
						setData(statusCode, result);  
						orderKjListView.stopRefreshData();
					}
				});

	}  

	private void setData(int statusCode, List<EmergencyMy> result) {
		if (isAdded()) {
			// A non-zero status is a failure. A failed load-more steps dataPage back, for example
			// from 3 to 2, so the next load-more asks for page 3 again.
			if (statusCode != 0) {
				if (isLoadMore) {
					dataPage--;
					isLoadMore = false;
				}
				setLoadingNoDataVisible(getString(R.string.busi_order_detail_get_data_err));
			} else {
				if (result == null || result.size() < 1) {
					setLoadingProVisible(
							false,
							getString(R.string.load_data_null),
							getString(R.string.cargroup_infomation_click_refresh));
					orderKjListView.setPullRefreshEnable(true);
					orderKjListView.setPullLoadEnable(false);
					isLoadMore = false;
				} else {
					// A short page ends paging: 7 results with LISTNUM 10 disable load-more, while
					// 10 keep it on.
					if (result != null && result.size() < LISTNUM) {
						orderKjListView.setPullLoadEnable(false);
					} else {
						orderKjListView.setPullLoadEnable(true);
					}
					if (result != null) {
						// A refresh clears the list before adding, while a load-more appends to
						// the existing rows.
						if (!isLoadMore) {
							adapter.clearList();
						} 
						adapter.setData(result);
					}
					// Cleared once the response is handled, so the next refresh replaces the list.
					isLoadMore = false;
				}
			}
		}
	}

  
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), EmerDistributedFragment.class.getName());
		GoloLog.i("tag", "zzppxx onResume=" + pageIndex, null);
		// When set, finalBitmap is paused and resumed along with the fragment.
		if (finalBitmap != null)
			finalBitmap.onResume();
	}

	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), EmerDistributedFragment.class.getName());
		if (finalBitmap != null)
			finalBitmap.onPause();
	}

	@Override
	public void onDestroy() {
		// Clears the image memory cache and stops pending tasks, then drops the reference.
		if (finalBitmap != null) {
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
		super.onDestroy();
	}
}
