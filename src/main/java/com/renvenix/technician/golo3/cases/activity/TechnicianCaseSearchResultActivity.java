/*
 * Loads paged maintenance-case search results and shows them in a pull-to-refresh list. onCreate
 * reads the search extras from the intent, shows the filter summary bar only when a filter string
 * was passed, and requests page 1. Pull-down sets page back to 1 and raises isRefresh, so the next
 * non-empty response clears the adapter before its rows are added. Load-more advances page first.
 * The page and isRefresh fields are shared between the list callbacks and the response callback,
 * which steps page back after an empty or failed result and then shows either a toast or the
 * no-data view.
 */
package com.renvenix.technician.golo3.cases.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.business.cases.MaintenanceCaseInterface;
import com.renvenix.technician.golo3.business.cases.model.MaintenanceCaseInfo;
import com.renvenix.technician.golo3.cases.adapter.TechnicianCaseListAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TechnicianCaseSearchResultActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private MaintenanceCaseInterface caseInterface;

	private TechnicianCaseListAdapter adapter;

	private KJListView kjListView;

	/**
	 * Page size sent with every request, including the retry from the no-data view.
	 */
	private static final int PAGE_LENGTH = 20;

	/**
	 * One-based page index of the last page asked for; onLoadMore increments it before requesting,
	 * and the response handler may step it back.
	 */
	private int page = 1;

	/**
	 * Set only by onRefresh and cleared only after a non-empty response, so a refresh that comes
	 * back empty leaves the current rows in place.
	 */
	private boolean isRefresh = false;
	private RelativeLayout tv_search_filter;
	private String searchFilter;
	private String params;
	private String nickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		caseInterface = new MaintenanceCaseInterface(context);
		adapter = new TechnicianCaseListAdapter(this);
		initView(R.string.search, com.renvenix.golo.mobilediag.R.layout.activity_cargroup_seach_result);
		kjListView = (KJListView) findViewById(com.renvenix.golo.mobilediag.R.id.kjlv_car_group_search_result);
		setKJListener();
		tv_search_filter = (RelativeLayout) findViewById(com.renvenix.golo.mobilediag.R.id.tv_search_filter);
		searchFilter = getIntent().getStringExtra("search_filter");
		params = getIntent().getStringExtra("search_lable");
		nickName = getIntent().getStringExtra("search_name");
		// The filter bar is hidden when the extra is absent or empty; otherwise CommonSearchView
		// fills it with the filter text.
		if (StringUtils.isEmpty(searchFilter)) {
			tv_search_filter.setVisibility(View.GONE);
		} else {
			tv_search_filter.setVisibility(View.VISIBLE);
			CommonSearchView.showSearchConditionResult(context, tv_search_filter,searchFilter);
		}
		setLoadViewVisibleOrGone(true, R.string.string_loading);
		requestData(page, PAGE_LENGTH);
	}

	/**
	 * page is final so the callback can compare the page this request asked for with the field,
	 * which may have moved on by the time the response arrives.
	 */
	private void requestData(final int page, int pageSize) {
		HashMap<String, String> iParams = new HashMap<String, String>();
		iParams.put("p", page + "");
		iParams.put("page_size", pageSize + "");
		iParams.put("user_id", Singlton.getInstance(UserInfoManager.class).getUserId());
		// A non-empty name keyword takes precedence, and the JSON label filters are then not sent
		// at all.
		if (!StringUtils.isEmpty(nickName)) {
			iParams.put("keywords", nickName);
		} else {
			if (!StringUtils.isEmpty(params)) {
				try {
					// For example, a label of {"brand_id":"12","time_type":"3"} adds brand=12 and
					// time=3; keys that are absent are simply left out.
					JSONObject jsonObject = new JSONObject(params);
					if (jsonObject.has("brand_id")) {
						iParams.put("brand", jsonObject.getString("brand_id"));
					}
					if (jsonObject.has("time_type")) {
						iParams.put("time", jsonObject.getString("time_type"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		caseInterface.getCaseListItem(iParams, new HttpResponseEntityCallBack<ArrayList<MaintenanceCaseInfo>>() {

			@Override
			public void onResponse(int status, int cmd, int errorCode, String msg,
					ArrayList<MaintenanceCaseInfo> response) {
				// The refresh indicator is stopped on every response, whether it succeeded or
				// failed.
				kjListView.stopRefreshData();
				// status 4 means the request succeeded
				if (status == 4 && response != null && response.size() > 0) {
					setLoadViewVisibleOrGone(false);
					if (isRefresh) {
						adapter.clearData();
						isRefresh = false;
					}
					adapter.setData(response);
				} else {
					// Page 1 is never stepped back. Example: load-more moves page from 2 to 3, and
					// page 3 comes back empty, so the field returns to 2 and the next load-more
					// asks for 3 again. If a refresh has already reset the field to 1, the check
					// fails and it stays at 1.
					if (page > 1 && page == TechnicianCaseSearchResultActivity.this.page) {
						TechnicianCaseSearchResultActivity.this.page = page - 1;
					}
					// When rows are already shown, an empty page means the end of the results;
					// when there are no rows, the loading view is replaced by the tap-to-refresh
					// no-data view.
					if (adapter.isHasData()) {
						Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.no_more_data,
								Toast.LENGTH_SHORT).show();
					} else {
						setLoadViewVisibleOrGone(false);
						showNodataView(TechnicianCaseSearchResultActivity.this, com.renvenix.golo.mobilediag.R.string.load_data_null,
								com.renvenix.golo.mobilediag.R.string.cargroup_infomation_click_refresh);
					}
				}

			}
		});
	}

	private void setKJListener() {

		// The divider height comes from the dp_5 dimension resource. Pull-refresh and load-more
		// are both switched on here, before the first request runs.
		kjListView.setDividerHeight((int) getResources().getDimension(R.dimen.dp_5));
		kjListView.setPullRefreshEnable(true);
		kjListView.setPullLoadEnable(true);
		// 下拉刷新需要的文件
		kjListView.setNormalText(getResources().getString(com.renvenix.golo.mobilediag.R.string.pull_normal_title));
		kjListView.setReady(getResources().getString(com.renvenix.golo.mobilediag.R.string.pull_ready_title));
		kjListView
				.setRefreshingText(getResources().getString(com.renvenix.golo.mobilediag.R.string.pull_refreshing_title));

		// 刷新事件监听
		kjListView.setRefreshTime(new Date().toLocaleString());
		kjListView.setAdapter(adapter);
		kjListView.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				isRefresh = true;
				requestData(page, PAGE_LENGTH);
			}

			@Override
			public void onLoadMore() {
				// The field is incremented before the call, and stepped back if that page
				// fails or comes back empty.
				requestData(++page, PAGE_LENGTH);
			}
		});
		kjListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The retry asks for page 1 directly and leaves the page and isRefresh fields as they are.
		case R.id.no_data_click:
			goneNoDataView();
			setLoadViewVisibleOrGone(true, R.string.string_loading);
			requestData(1, PAGE_LENGTH);
			break;
		default:
			break;
		}
	}
}
