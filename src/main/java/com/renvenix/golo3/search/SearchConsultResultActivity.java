/*
 * Shows the consult list returned by a maintenance search, built either from a plain search word
 * or from a JSON label of advanced-search conditions passed in the intent. onCreate reads the
 * extras, wires the adapter and pull list, subscribes to the shared RepairLogic singleton and
 * triggers the first request. Results come back through onMessageReceive, which moves to the UI
 * thread and rebinds the adapter from repairLogic.searchRepaiListInfo. Pull-to-refresh asks for
 * index 1, load-more sends no index, and load-more is enabled only when the returned size is a
 * full multiple of the page length.
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.car.vehicle.logic.RepairLogic;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.car.maintenance.adapter.MaintenanceAdapter;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchConsultResultActivity extends BaseActivity implements PropertyListener, KJRefreshListener {
	/**
	 * Page size sent as "size" and also used to judge whether another page may exist.
	 */
	private static final int PAGE_LENGTH = 10;
	private MaintenanceAdapter mAdapter;
	private KJListView kjListView; // 列表数据
	private RepairLogic repairLogic;
	private int fragment_position;
	private FinalBitmap finalBitmap;
	private VoicePlayImpl voicePlayImpl;
	private RelativeLayout tv_search_filter;
	private String lable,searchName,searchFilter;
	/**
	 * Limits the extra refresh in onMessageReceive to one per stale result; it is reset only when
	 * the newest consult is at or after the read time.
	 */
	private boolean consultRefreshed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.result_cargroup_search, R.layout.activity_cargroup_seach_result);
		kjListView = (KJListView) findViewById(R.id.kjlv_car_group_search_result);
		tv_search_filter = (RelativeLayout)this.findViewById(R.id.tv_search_filter);
		// initData must run before the filter check below, because it reads searchFilter from the
		// intent and creates the adapter that setKJListener attaches.
		initData();
		// 显示搜索条件
		if(!StringUtils.isEmpty(searchFilter)){
			tv_search_filter.setVisibility(View.VISIBLE);
			CommonSearchView.showSearchConditionResult(context, tv_search_filter, searchFilter);
		}else{
			tv_search_filter.setVisibility(View.GONE);
		}

		setKJListener();
	}

	// 页面填充数据
	private void initData() {
		lable = this.getIntent().getStringExtra("search_lable");
		searchName= this.getIntent().getStringExtra("search_name");
		searchFilter=this.getIntent().getStringExtra("search_filter");
		fragment_position = this.getIntent().getIntExtra("fragment_position", 0);
		voicePlayImpl=new VoicePlayImpl();
		mAdapter = new MaintenanceAdapter(context,-1);
		mAdapter.setVoicePlayListener(voicePlayImpl);
		finalBitmap = new FinalBitmap(this);
		kjListView.setDividerHeight((int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10)); // 设置分割线的高度
		kjListView.setPullLoadEnable(false); // 禁用上拉
		kjListView.setPullRefreshEnable(true);
		kjListView.setOnScrollListener(new PauseOnScrollListener(finalBitmap, false, true));
		// Reuses the registered RepairLogic if there is one, otherwise creates and registers it,
		// so callers of the singleton share the same instance and its search data.
		repairLogic = (RepairLogic) Singlton.getInstance(RepairLogic.class);
		if(repairLogic==null){
			repairLogic=new RepairLogic(context);
			Singlton.setInstance(repairLogic);
		}
		// 咨询列表、回复咨询、咨询状态处理成功、回复成功
		repairLogic.addListener(this, new int[] {1, 2, 25, 33});
		// 数据加载框
		setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
	}

	// 加载下拉控件
	private void setKJListener() {
		kjListView.setNormalText(context.getString(R.string.pull_normal_title)); // 普通状态
		kjListView.setReady(context.getString(R.string.pull_ready_title)); // 转变状态
		kjListView.setRefreshingText(context.getString(R.string.pull_refreshing_title)); // 刷新的状态
		kjListView.setRefreshTime(new Date().toLocaleString()); // 加载时间状态
		kjListView.setAdapter(mAdapter); // 数据填充
		kjListView.setOnRefreshListener(this); // 下拉接口
		// Starts the first page load only after the adapter and refresh listener are in place.
		onRefresh();
	}

	// 请求数据
	private void requestData(int... index) {
		Map<String, String> tempMap=new HashMap<String, String>();
		// Only onRefresh passes an index (1); onLoadMore calls with none, so no "index" key is
		// sent then.
		if (index != null && index.length > 0) {
			tempMap.put("index", String.valueOf(index[0]));
		} 
		tempMap.put("size", String.valueOf(PAGE_LENGTH));
		
		boolean needLocation = false;
		// With a label, only the JSON conditions are sent and searchName is ignored; without one,
		// the plain word goes out as "search_word".
		if (this.lable!= null) {
			JSONObject json = null;
			try {
				json = new JSONObject(lable);
				Iterator<String> iterator = json.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					// Keys with empty values are skipped, e.g. {"brand":"x","city":""} adds only
					// brand.
					if (!StringUtils.isEmpty(json.getString(key))) {
						tempMap.put(key, json.getString(key));
					}
				}
				// A location_far of anything other than "0" makes searchMaintenances include
				// location.
				if (tempMap.containsKey("location_far")
						&& !tempMap.get("location_far").toString().equals("0")) {
					needLocation = true;
				}
				if("142".equals(ApplicationConfig.APP_ID) || ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)){
					tempMap.put("consult_type", "1");
				}
			} catch (JSONException e) {
				// On malformed JSON the loading view is hidden, but the request is still sent with
				// whatever keys were copied before the failure.
				e.printStackTrace();
				setLoadViewVisibleOrGone(false);
			}
		} else {
			tempMap.put("search_word", searchName);
		}
		repairLogic.searchMaintenances(needLocation, fragment_position,tempMap);
	}

	/**
	 * activity回调
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @see com.renvenix.golo3.control.BaseActivity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result OK with data from request 400 fires event 33, and result code 151 from request
		// 500 fires event 25; both come back through onMessageReceive to rebind the adapter.
		switch (resultCode) {
		case RESULT_OK:
			if (data != null) {
				switch (requestCode) {
				case 400:
					repairLogic.fireEvent(33);
					break;
				}
			}
			break;
		case 151:
			if (requestCode == 500) {
				repairLogic.fireEvent(25);
			}
			break;
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, final Object... args) {
		// All view updates are posted with runOnUiThread so they run on the UI thread whatever
		// thread fires the event.
		runOnUiThread(new Runnable() {
			public void run() {
				setLoadViewVisibleOrGone(false);
				String result;
				switch (eventID) {
				case 1: // 咨询列表
					result = String.valueOf(args[0]);
					kjListView.stopRefreshData(); // 停止加载
					if (result.equals("suc")) {
						if(args.length>=2){
							int size = (Integer) args[1];
							if("142".equals(ApplicationConfig.APP_ID) || ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)){
								NewDataLogic newDataLogic = Singlton.getInstance(NewDataLogic.class);
								LinkedHashMap<String, RepairInfo> repairInfos = repairLogic.searchRepaiListInfo.getRepairInfos();
								if(repairInfos != null){
									RepairInfo tempRepair = null;
									// Takes the first entry of the LinkedHashMap, the first in
									// insertion order, as the newest consult.
									for (RepairInfo repair : repairInfos.values()) {
										tempRepair = repair;
										break;
									}
									// 最新咨询不早于已读时间则标记为已读，否则重新刷新
									if(tempRepair != null && tempRepair.getCreated()>=newDataLogic.getCarConsultTime()){
										consultRefreshed = false;
										newDataLogic.setNewDataStateRead4ConsultCar(tempRepair.getCreated());
									}else if(!consultRefreshed){
										consultRefreshed = true;
										onRefresh();
									}
								}
							}
							mAdapter.setData(repairLogic.searchRepaiListInfo);
							// For example, a size of 20 enables load-more, while 7 or 0 disables
							// it, since a short page means no further data.
							if(size>0&&size%PAGE_LENGTH==0){
								kjListView.setPullLoadEnable(true);
							}else{
								kjListView.setPullLoadEnable(false);
							}
						}
					} else if (result.equals("nothing")) {
						// The no-data view appears only when nothing is listed yet, so an empty or
						// failed load-more keeps the earlier items.
						if (mAdapter == null || mAdapter.getCount() == 0) {
							showNodataView(null, R.string.load_data_null);
							setBodyViewShow();
						}
					} else if (result.equals("fal")) {
						if (mAdapter == null || mAdapter.getCount() == 0) {
							showNodataView(null, R.string.load_data_null);
							setBodyViewShow();
						}
					}
					break;
				case 25:
				case 33:
					mAdapter.setData(repairLogic.searchRepaiListInfo);
					break;
				case 2:
					result = String.valueOf(args[0]);
					if (result.equals("suc")) {
						mAdapter.setData(repairLogic.searchRepaiListInfo);
						Toast.makeText(context, R.string.maintenance_reply_suc, Toast.LENGTH_SHORT).show();
					} else if (result.equals("fal")) {
						Toast.makeText(context, R.string.maintenance_reply_fail, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		});
	}

	/**
	 * When the filter bar is visible, the body view is shown pushed down by dp_48 so it sits below
	 * the bar; otherwise it is hidden.
	 */
	private void setBodyViewShow() {
		if(!StringUtils.isEmpty(searchFilter)){
			bodyView.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fLayoutParams.setMargins(0, (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_48), 0, 0);
			bodyView.setLayoutParams(fLayoutParams);
		}else{
			bodyView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		finalBitmap.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		finalBitmap.onPause();
		// Stops any playing voice clip when the screen leaves the foreground.
		if(voicePlayImpl!=null){
			voicePlayImpl.stopPlay();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (finalBitmap != null) {
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap=null;
		}
		
		// Clears the shared search results and unsubscribes, so the singleton no longer calls back
		// into this destroyed activity.
		if(repairLogic!=null){
			repairLogic.clearSearchData();
			repairLogic.removeListener(this);
			repairLogic.destroy();
		}
		if (mAdapter != null) {
			mAdapter.clearCache();
			mAdapter.stopAnimaition();
		}
		if(voicePlayImpl!=null){
			voicePlayImpl.onDestory();
		}
	}
	@Override
	public void onRefresh() {
		requestData(1);
	}
	@Override
	public void onLoadMore() {
		requestData();
	}
}
