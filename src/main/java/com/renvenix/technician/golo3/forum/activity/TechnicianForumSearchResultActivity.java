/*
 * Shows forum search results in a pull-to-refresh list, fetched one page at a time through
 * ForumInterface. onCreate reads three extras from the launching Intent: a search keyword, a JSON
 * label string and a filter description. It then sets up the list and requests page 1. Pulling
 * down resets to page 1 and flags a refresh, pulling up asks for the next page, and a tap on the
 * no_data_click view retries page 1. Every request ends in the same callback, which feeds the
 * adapter, shows a toast or shows the empty-state view, depending on the reply and on whether rows
 * are already shown.
 */
package com.renvenix.technician.golo3.forum.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.business.forum.adapter.TechForumSearchListAdapter;
import com.renvenix.technician.golo3.business.forum.interfaces.ForumInterface;
import com.renvenix.technician.golo3.business.forum.model.ForumSearchInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TechnicianForumSearchResultActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private KJListView kjListView;
	/**
	 * Current page number, starting at 1; onRefresh resets it and onLoadMore increments it before
	 * each request.
	 */
	private int page = 1;
	private static final int PAGE_LENGTH = 20;
	/**
	 * Set by onRefresh and cleared by the next response that carries rows; that response drops the
	 * old rows before the new ones are added.
	 */
	private boolean isRefresh = false;
	private ForumInterface searchInterface;
	private TechForumSearchListAdapter adapter;
	private RelativeLayout tv_search_filter;
	private String searchFilter;
	/**
	 * Raw JSON text from the search_lable extra, read only when no keyword is present.
	 */
	private String params;
	private String keyWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchInterface = new ForumInterface(context);
		adapter = new TechForumSearchListAdapter(this);
		initView(R.string.search, com.renvenix.golo.mobilediag.R.layout.activity_cargroup_seach_result);
		kjListView = (KJListView) findViewById(com.renvenix.golo.mobilediag.R.id.kjlv_car_group_search_result);
		// Runs after the adapter is created above, because setKJListener attaches that adapter to
		// the list.
		setKJListener();
		tv_search_filter = (RelativeLayout) findViewById(com.renvenix.golo.mobilediag.R.id.tv_search_filter);
		searchFilter = getIntent().getStringExtra("search_filter");
		params = getIntent().getStringExtra("search_lable");
		keyWord = getIntent().getStringExtra("search_name");
		// The filter bar is shown only when the Intent carried a non-empty filter description.
		if (!StringUtils.isEmpty(searchFilter)) {
			tv_search_filter.setVisibility(View.VISIBLE);
			CommonSearchView.showSearchConditionResult(context, tv_search_filter, searchFilter);
		} else {
			tv_search_filter.setVisibility(View.GONE);
		}
		setLoadViewVisibleOrGone(true, R.string.string_loading);
		requestData(page, PAGE_LENGTH);
	}

	private void requestData(int page, int pageLength) {
		HashMap<String, String> iParams = new HashMap<String, String>();
		iParams.put("mod", "forum_api");
		iParams.put("page", String.valueOf(page));
		// A keyword takes precedence: the brand and time fields from the label JSON are sent only
		// when the keyword is empty.
		if (!StringUtils.isEmpty(keyWord)) {
			iParams.put("kw", keyWord);
		}else if (!StringUtils.isEmpty(params)) {
			// Example: {"brand_id":"12","time_type":"3"} adds ffid=12 and dline=3. Absent keys are
			// skipped. Malformed JSON is printed, and the request goes out with only mod and page.
			try {
				JSONObject jsonObject = new JSONObject(params);
				if (jsonObject.has("brand_id")) {
					iParams.put("ffid", jsonObject.getString("brand_id"));
				}
				if (jsonObject.has("time_type")) {
					iParams.put("dline", jsonObject.getString("time_type"));
				}
			 } catch (JSONException e2) {
				 e2.printStackTrace();
			 }
		}
		searchInterface.getForumSearchResultListItem(iParams, new HttpResponseEntityCallBack<ArrayList<ForumSearchInfo>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<ForumSearchInfo> result) {
				// Ends the pull-down or pull-up animation whatever the outcome of the request.
				kjListView.stopRefreshData();
				// Only a state code of 4 with at least one item counts as rows to show.
				if (stateCode == 4 && result != null && result.size() > 0) {
					setLoadViewVisibleOrGone(false);
					if (isRefresh) {
						adapter.clearData();
						isRefresh = false;
					}
					adapter.setData(result);
				}else {
					// An empty or failed reply while rows are shown is reported as no more data;
					// with no rows, the empty-state view replaces the loader.
					if (adapter.isHasData()) {
						Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.no_more_data, Toast.LENGTH_SHORT).show();
					}else {
						setLoadViewVisibleOrGone(false);
						showNodataView(TechnicianForumSearchResultActivity.this, com.renvenix.golo.mobilediag.R.string.load_data_null, com.renvenix.golo.mobilediag.R.string.cargroup_infomation_click_refresh);
					}
				}
			}
		});
	}
	
	private void setKJListener() {
		kjListView.setDividerHeight((int) (getResources().getDimension(R.dimen.dp_5)));
		kjListView.setPullRefreshEnable(true);
		kjListView.setPullLoadEnable(true);
		kjListView.setNormalText(getResources().getString(com.renvenix.golo.mobilediag.R.string.pull_normal_title));
		kjListView.setReady(getResources().getString(com.renvenix.golo.mobilediag.R.string.pull_ready_title));
		kjListView.setRefreshingText(getResources().getString(com.renvenix.golo.mobilediag.R.string.pull_refreshing_title));
		// The refresh time label is set once, to the moment the list was set up.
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
				// Moves to the next page, for example from 1 to 2, before requesting it.
				page = ++page;
				isRefresh = false;
				requestData(page, PAGE_LENGTH);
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
		// Retry from the empty state: hides it, shows the loader and asks for page 1 again without
		// changing the page field.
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
