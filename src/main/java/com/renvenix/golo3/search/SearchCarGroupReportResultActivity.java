/*
 * Shows a paged list of car group share entries for one group, filtered either by a JSON label
 * string or by a picked nickname/plate result, both taken from the launching Intent. initData
 * reads the extras, subscribes to the shared CarGroupShareManager for events 16 and 4 and sends
 * the first request through loadData. loadData builds a parameter map whose key names depend on
 * type (3 or 5 versus 4). Replies come back through onMessageReceive on the UI thread, where page
 * decides whether rows replace or extend carGroupShareEntities, the list the adapter was built on.
 * onDestroy unsubscribes and releases the bitmap loader.
 */
package com.renvenix.golo3.search;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.group.CarGroupShareManager;
import com.renvenix.golo3.carplant.adapter.CarGroupShareWithStatisticsAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.interfaces.search.model.CarPlantSearchResult;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchCarGroupReportResultActivity extends BaseActivity implements PropertyListener {
	/**
	 * Page size sent with each request; a reply of exactly this many rows is taken to mean another
	 * page may exist, so pull-to-load-more is enabled.
	 */
	private static final int PAGE_LENGTH = 20;

	/**
	 * Intent extra keys: the label extra carries a JSON object string, and the nickname/plate
	 * extra carries a serialized CarPlantSearchResult that is read only when no label is given.
	 */
	public static final String CARGROUP_LABLE = "cargroup_lable";
	public static final String CARGROUP_NICKNAME_CARPLATE = "cargroup_nickname_carplate";
	private String lable;
	private String searchFilter;
	private CarPlantSearchResult selectedResult;

	private CarGroupShareWithStatisticsAdapter resultAdapter;
	private CarGroupShareManager shareManager;

	/**
	 * 1-based page number: refresh resets it to 1, load-more raises it, and a reply without args
	 * steps it back down, never below 1.
	 */
	private int page = 1;

	/**
	 * Stays -1 unless the Intent supplies a type; only 3, 4 and 5 make loadData send anything.
	 */
	private int type = -1;
	private KJListView kjListView;
	private String group_id = "";
	private RelativeLayout tv_search_filter;
	private List<CarGroupShareEntity> carGroupShareEntities;
	private FinalBitmap finalBitmap;
	private boolean isFirstLoad = true;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.result_cargroup_search, R.layout.activity_cargroup_seach_result);
		kjListView = (KJListView) findViewById(R.id.kjlv_car_group_search_result);
		tv_search_filter = (RelativeLayout) findViewById(R.id.tv_search_filter);
		// initData must run before the filter check because it is what fills searchFilter from the
		// Intent.
		initData();
		if (!StringUtils.isEmpty(searchFilter)) {
			tv_search_filter.setVisibility(View.VISIBLE);
			CommonSearchView.showSearchConditionResult(context, tv_search_filter, searchFilter);
		} else {
			tv_search_filter.setVisibility(View.GONE);
		}
		setKJListener();
	}

	private void initData() {
		lable = getIntent().getStringExtra(CARGROUP_LABLE);
		selectedResult = (CarPlantSearchResult) getIntent().getSerializableExtra(CARGROUP_NICKNAME_CARPLATE);
		searchFilter = getIntent().getStringExtra("search_filter");
		// getIntExtra falls back to the field's current value, so a missing extra leaves -1.
		type = getIntent().getIntExtra("type", type);
		group_id = getIntent().getStringExtra("group_id");
		finalBitmap = new FinalBitmap(this);
		// Load-more starts disabled; a full first page in the reply handler turns it on.
		kjListView.setPullLoadEnable(false);
		kjListView.setPullRefreshEnable(true);
		kjListView.setOnScrollListener(new PauseOnScrollListener( finalBitmap, false, true));
		carGroupShareEntities = new ArrayList<CarGroupShareEntity>();
		carGroupShareEntities.clear();
		// The adapter is given this list, and the reply handler then changes this same list in
		// place before calling notifyDataSetChanged.
		resultAdapter = new CarGroupShareWithStatisticsAdapter(context, carGroupShareEntities);
		resultAdapter.setType(type);
		kjListView.setAdapter(resultAdapter);

		shareManager = (CarGroupShareManager) Singlton.getInstance(CarGroupShareManager.class);
		// Event 16 carries result rows in args[0] and event 4 re-shows the list; the subscription
		// is removed in onDestroy because the manager comes from the shared Singlton instance.
		shareManager.addListener(this, new int[] { 16, 4 });

		// The loading overlay is hidden again by the event-16 handler or by a label parse error.
		setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
		loadData(page, PAGE_LENGTH);
	}

	private void setKJListener() {
		kjListView.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
				// Back to the first page; the reply handler clears old rows when page is 1.
				page = 1;
				loadData(page, PAGE_LENGTH);
			}

			@Override
			public void onLoadMore() {
				// page is raised before the request so the reply handler sees page > 1 and appends
				// instead of replacing.
				page++;
				loadData(page, PAGE_LENGTH);
			}
		});
	}

	/**
	 * offset is a page number, not a row offset: types 3 and 5 send it as "index", type 4 as
	 * "page". For example, the second load-more on type 4 sends page=3, size=20.
	 */
	private void loadData(int offset, int length) {
		if ((type == 3) || (type == 5)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("index", String.valueOf(offset));
			params.put("size", String.valueOf(length));
			params.put("gid", group_id);
			// 兼容处理
			if (lable != null) {
				try {
					JSONObject labelJson = new JSONObject(lable);
					Iterator<String> iterator = labelJson.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						params.put(key, labelJson.getString(key));
					}
					shareManager.getGroupSearch(type, params);
				} catch (JSONException e) {
					e.printStackTrace();
					setLoadViewVisibleOrGone(false);
				}
			} else { // 本地搜索
				// The picked id goes under "uid" for result type "1" and "car_id" for "2"; any
				// other result type sends only index, size and gid.
				if (selectedResult.type.equals("1")) { // 搜索昵称
					params.put("uid", selectedResult.id);
				} else if (selectedResult.type.equals("2")) {// 搜索车牌
					params.put("car_id", selectedResult.id);
				}
				shareManager.getGroupSearch(type, params);
			}

		} else if ( type == 4) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("page", String.valueOf(offset));
			params.put("size", String.valueOf(length));
			params.put("gid", group_id);
			// 兼容处理
			if (lable != null) {
				try {
					JSONObject labelJson = new JSONObject(lable);
					Iterator<String> iterator = labelJson.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						// Type 4 renames just three label keys (alarm to type_id, alarm_item to
						// item_id, time to time_id) and drops the rest; {"alarm":"7","x":"1"}
						// gives only type_id=7.
						if (key.equals("alarm")) {
							params.put("type_id", labelJson.getString(key));
						} else if (key.equals("alarm_item")) {
							params.put("item_id", labelJson.getString(key));
						} else if (key.equals("time")) {
							params.put("time_id", labelJson.getString(key));
						}
					}
					shareManager.getGroupSearch(type, params);
				} catch (JSONException e) {
					e.printStackTrace();
					setLoadViewVisibleOrGone(false);
				}
			} else { // 本地搜索
				if (selectedResult.type.equals("1")) { // 搜索昵称
					params.put("uid", selectedResult.id);
				} else if (selectedResult.type.equals("2")) {// 搜索车牌
					params.put("car_id", selectedResult.id);
				}
				shareManager.getGroupSearch(type, params);
			}

		}
	}

	@Override
	public void onMessageReceive(Object sender, final int eventID, final Object... args) {
		// Listener callbacks are moved to the UI thread before any view is touched.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (eventID) {
				case 4:
					// Event 4 only shows the list and hands the current rows to the adapter again;
					// no request is sent.
					kjListView.setVisibility(View.VISIBLE);
					resultAdapter.setData(carGroupShareEntities);
					break;
				case 16:
					setLoadViewVisibleOrGone(false);
					// A reply without args is handled as a failed load in the else branch below.
					if (args != null && args.length > 0) {
						kjListView.stopRefreshData();
						List<CarGroupShareEntity> datas = (List<CarGroupShareEntity>) args[0];
						if (datas != null && datas.size() > 0) {
							// A full page means more may follow, a shorter one means the last
							// page: 20 rows enables load-more, 13 disables it.
							if (datas.size() == PAGE_LENGTH) {
								kjListView.setPullLoadEnable(true);
							} else {
								kjListView.setPullLoadEnable(false);
							}
							if (isFirstLoad) {
								isFirstLoad = false;
							}
							// Page 1 replaces the rows; later pages append to them.
							if (page == 1) {
								carGroupShareEntities.clear();
							}
							carGroupShareEntities.addAll(datas);
							resultAdapter.notifyDataSetChanged();
						} else {
							kjListView.setPullLoadEnable(false);
							if (page == 1) {
								carGroupShareEntities.clear();
								resultAdapter.notifyDataSetChanged();
							}
							// An empty page shows the no-data view only when nothing is listed
							// yet, so rows already loaded stay on screen unless page 1 came back
							// empty.
							if (resultAdapter == null || resultAdapter.getCount() == 0) {
								showNodataView(null, R.string.load_data_null);
								setBodyViewShow();
							}
						}
					} else {
						// A failed load-more rolls page back so the next pull asks for the same
						// page again; a failure on page 3 leaves page at 2, and the next load-more
						// requests 3.
						if (page > 1) {
							page = page - 1;
						}
						showNodataView(null, R.string.load_data_null);
						setBodyViewShow();
					}
					break;
				}
			}
		});
	}
	
	/**
	 * With a filter bar shown, bodyView is made visible with a top margin of dp_48 so it starts
	 * below the bar; without a filter it is set GONE.
	 */
	private void setBodyViewShow() {
		if (!StringUtils.isEmpty(searchFilter)) {
			bodyView.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fLayoutParams.setMargins(0, (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_48), 0, 0);
			bodyView.setLayoutParams(fLayoutParams);
		} else {
			bodyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Image loading follows the activity's pause and resume so that work is held while the
		// screen is in the background.
		finalBitmap.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		finalBitmap.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops this activity from the shared manager before calling its onDestory.
		if (shareManager != null) {
			shareManager.removeListener(this);
			shareManager.onDestory();
		}
		if (finalBitmap != null) {
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
	}

}
