/*
 * Shows diagnosis reports that match a search as a list with pull-to-refresh and load-more, and
 * opens a report in a web view when a row is tapped. getParams_2 turns the intent extras into the
 * shared params map, and loadData adds page and size to that map on each request. Replies are
 * appended through ReportSearchAdapter, and isRefresh tells the reply handler whether to clear the
 * list first. onCreate shows the loading view and asks for page 1, and the refresh listener,
 * load-more listener and no-data retry all go back through loadData.
 */
package com.renvenix.technician.golo3.self.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.business.TechReportInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告列表搜索界面
 * 
 */
public class CarReportSearchResultActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private TechReportInterface reportInterface;

	/**
	 * Sent as the size parameter of every request.
	 */
	private static final int PAGE_LENGTH = 20; // 每页数目

	/**
	 * Reset to 1 by pull-to-refresh and increased by one for each load-more, whether or not the
	 * previous page returned items.
	 */
	private int page = 1; // 默认页数

	private KJListView kjListView;

	private ReportSearchAdapter adapter;

	/**
	 * Set by pull-to-refresh and cleared only when a non-empty page arrives. That page then
	 * replaces the list instead of being appended, and an empty reply leaves the flag set and the
	 * old rows in place.
	 */
	private boolean isRefresh = false;

	/**
	 * 车搜索过滤
	 */
	private RelativeLayout tv_search_filter;
	/**
	 * 以车搜索过滤字符窜
	 */
	private String searchFilter;

	/**
	 * Filled once by getParams_2 and reused by every request; loadData overwrites only its page
	 * and size entries.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.result_cargroup_search, R.layout.activity_cargroup_seach_result, new int[] {});
		kjListView = (KJListView) findViewById(R.id.kjlv_car_group_search_result);
		kjListView.setDividerHeight((int) getResources().getDimension(com.renvenix.golo3.map.R.dimen.dp_5));
		kjListView.setPullRefreshEnable(true);
		kjListView.setPullLoadEnable(true);
		kjListView.setNormalText(getResources().getString(R.string.pull_normal_title));
		kjListView.setReady(getResources().getString(R.string.pull_ready_title));
		kjListView.setRefreshingText(getResources().getString(R.string.pull_refreshing_title));
		kjListView.setRefreshTime(new Date().toLocaleString());

		tv_search_filter = (RelativeLayout) findViewById(R.id.tv_search_filter);
		// searchFilter is read from the intent only later, by getParams_2, so at this point the
		// field still has its initial value; the same check is repeated after getParams_2.
		if (!StringUtils.isEmpty(searchFilter)) {
			tv_search_filter.setVisibility(View.VISIBLE);
			CommonSearchView.showSearchConditionResult(context, tv_search_filter, searchFilter);
		} else {
			tv_search_filter.setVisibility(View.GONE);
		}
		reportInterface = new TechReportInterface(context);

		setKJListener();
		getParams_2();
		if (!StringUtils.isEmpty(searchFilter)) {
			tv_search_filter.setVisibility(View.VISIBLE);
			CommonSearchView.showSearchConditionResult(context, tv_search_filter, searchFilter);
		} else {
			tv_search_filter.setVisibility(View.GONE);
		}
		adapter = new ReportSearchAdapter(this);
		kjListView.setAdapter(adapter);

		setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
		loadData(page, PAGE_LENGTH);

	}

	private void getParams_2() {
		Intent intent = getIntent();
		// Each search criterion is added only when its extra is present; type always goes in and
		// falls back to 1 when the extra is absent.
		if (!StringUtils.isEmpty(intent.getStringExtra("search_name"))) {
			params.put("keys", intent.getStringExtra("search_name"));
		}
		params.put("type", intent.getIntExtra("type", 1) + "");
		if (!StringUtils.isEmpty(intent.getStringExtra("search_lable"))) {
			try {
				// search_lable is parsed as a JSON object, and only its time key is copied. Bad
				// JSON is logged and leaves time out.
				JSONObject jsonObject = new JSONObject(intent.getStringExtra("search_lable"));
				if (jsonObject.has("time")) {
					params.put("time", jsonObject.getString("time"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		searchFilter = intent.getStringExtra("search_filter");
		if (!StringUtils.isEmpty(searchFilter)) {
			// Only the first comma-separated part is sent as cars. With "A,B" cars is "A"; with
			// just "A" it is sent only when no time filter was set.
			String[] split = searchFilter.split(",");
			if (split.length >= 2) {
				params.put("cars", split[0]);
			} else {
				if (!params.containsKey("time")) {
					params.put("cars", split[0]);
				}
			}
		}
	}

	private void setKJListener() {
		kjListView.setOnRefreshListener(new KJRefreshListener() {

			@Override
			public void onRefresh() {
				// Page is reset before the request so the refreshed list starts from the first
				// page again.
				page = 1;
				isRefresh = true;
				loadData(page, PAGE_LENGTH);
			}

			@Override
			public void onLoadMore() {
				page++;
				loadData(page, PAGE_LENGTH);

			}
		});
		kjListView.setOnItemClickListener(this);
	}

	/**
	 * listView 的item 点击监听处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter index is one less than the list position, so position 1 opens the first
		// report. A null item opens nothing.
		ReportItem reportItem = (ReportItem) adapter.getItem(position - 1);
		if (null != reportItem) {
			Intent intent = new Intent(this, WebViewBaseActivity.class);
			WebViewEntity entity = new WebViewEntity();
			entity.setTitle(reportItem.getCar_num_theme());
			entity.setUrl(reportItem.getUrl());
			entity.setCar_plate_num(reportItem.getMine_car_plate_num());
			entity.setDelete(true);
			entity.setDiag_type(reportItem.getType());
			entity.setExamination_time(reportItem.getDiagnosis_time());
			entity.setFavorite(true);
			entity.setShare(true);
			entity.setRemak(true);
			entity.setReport_id(reportItem.getId());
			intent.putExtra(WebViewEntity.class.getName(), entity);
			// The report opens in a WebViewBaseActivity with delete, favorite, share and remark
			// turned on, using request code 100.
			startActivityForResult(intent, 100);
		}

	}

	private void loadData(int rPage, int length) {

		params.put("page", rPage + "");
		params.put("size", length + "");
		reportInterface.searchLocalReport(params, new HttpResponseEntityCallBack<List<ReportItem>>() {
			@Override
			public void onResponse(int stateCode, int resultCode, int dataType, String msg, List<ReportItem> result) {
				// The refresh header and the loading view are closed before the reply is checked,
				// so they close even when the request fails.
				kjListView.stopRefreshData();
				setLoadViewVisibleOrGone(false);
				// Only state 4 with a non-empty list counts as data; any other reply is treated as
				// no data.
				if (4 == stateCode && result != null && result.size() > 0) {
					if (isRefresh) {
						isRefresh = false;
						adapter.clearData();
					}
					adapter.setData(result);
				} else {
					// With rows already shown, an empty reply only gives a "no more data" toast.
					// With no rows, the empty-state view with a retry action is shown instead.
					if (adapter.isHasData()) {
						Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
					} else {
						showNodataView(CarReportSearchResultActivity.this, R.string.load_data_null,
								R.string.cargroup_infomation_click_refresh);
					}
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The retry asks again for the current value of page, which may be past 1 after load-more.
		case com.renvenix.golo3.map.R.id.no_data_click:
			goneNoDataView();
			setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
			loadData(page, PAGE_LENGTH);
			break;
		}
	}

	private class ReportSearchAdapter extends BaseAdapter {
		private Context mContext;
		private List<ReportItem> list = new ArrayList<ReportItem>();
		private FinalBitmap finalBitmap;

		public ReportSearchAdapter(Context context) {
			mContext = context;
			finalBitmap = new FinalBitmap(context);
		}

		@Override
		public int getCount() {
			// list is created when the adapter is built and is never set to null here, so the
			// count is simply its size.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolders vh = null;
			// Rows are inflated once and their views cached in a ViewHolders tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.technician_report_list_item, null);
				vh = new ViewHolders();
				vh.head = (ImageView) convertView.findViewById(R.id.head);
				vh.report_name = (TextView) convertView.findViewById(R.id.report_name);
				vh.serial_no = (TextView) convertView.findViewById(R.id.serial_no);
				vh.time = (TextView) convertView.findViewById(R.id.time);
				vh.remark = (TextView) convertView.findViewById(R.id.remark);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolders) convertView.getTag();
			}
			if (list != null && list.size() > 0) {
				setupDatas(vh, position);
			}

			return convertView;
		}

		private void setupDatas(ViewHolders vh, int position) {
			ReportItem item = list.get(position);
			// The row title falls back to the auto code when the car number theme is empty.
			if (StringUtils.isEmpty(item.getCar_num_theme())) {
				vh.report_name.setText(item.getAuto_code());
			} else {
				vh.report_name.setText(item.getCar_num_theme());
			}
			vh.serial_no.setText(item.getSerial_no());
			// The diagnosis time is converted with DateUtil into the device's default time zone
			// before it is shown.
			vh.time.setText(DateUtil.getGMTTime(item.getDiagnosis_time(), DateUtil.getDefaultTimeZone()));
			vh.head.setImageResource(R.drawable.self_detection);
			// A remark is shown after the localized remark label and hidden when empty, so a
			// recycled row does not show the previous row's remark.
			if (!StringUtils.isEmpty(item.getRemark())) {
				vh.remark.setText(mContext.getResources().getString(R.string.remark) + item.getRemark());
				vh.remark.setVisibility(View.VISIBLE);
			} else {
				vh.remark.setVisibility(View.GONE);
			}

		}

		/**
		 * 设置数据
		 * 
		 * @param dataReport
		 */
		public void setData(List<ReportItem> dataReport) {
			// New items are appended after the current rows, which is how load-more pages build
			// up.
			list.addAll(dataReport);
			notifyDataSetChanged();
		}

		/**
		 * 是否已有数据
		 * 
		 * @return
		 */
		public boolean isHasData() {
			return list.size() > 0;
		}

		/**
		 * 清空列表
		 */
		public void clearData() {
			// No notifyDataSetChanged here; loadData calls setData right after clearing, and
			// setData notifies the list.
			list.clear();
		}

		class ViewHolders {
			ImageView head;
			TextView report_name;
			TextView time;
			TextView remark;
			TextView serial_no;
		}
	}

}
