/*
 * Lists the current technician's diagnostic reports page by page, one fragment per pager tab. Tab
 * 0 requests report type "2" and tab 1 type "1". The same parameter map is reused for the first
 * load, pull refresh, load more and retry, and only its "page" entry changes between requests. One
 * shared callback either replaces or appends rows in ReportAdapter. A row click either hands the
 * report back through TechnicianReportActivity or opens it in a web view, and when that web view
 * returns a report id the matching row is removed.
 */
package com.renvenix.technician.golo3.self.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.business.TechReportInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生成诊断报告的页面
 * 
 */
public class TechnicianReportFragment extends ViewPagerFragment implements
		ViewPagerFragment.OnClickToListener {

	/**
	 * Tab index from BUNDLE_INDEX_KEY: 0 maps to type "2", 1 to type "1", and any other index
	 * never sends a request.
	 */
	private int mPosition;
	private Activity activity;
	private ReportAdapter reportAdapter;
	private Resources resources;
	/**
	 * One-based page number, reset to 1 by refresh and retry and incremented by load more, then
	 * written into signMap as a string before each request.
	 */
	private int page = 1;
	private int size = 10;
	private KJListView listView;
	/**
	 * Request parameters built once in onCreate: page, size 10, technician id and type; later
	 * requests overwrite only "page".
	 */
	private Map<String, String> signMap;
	/**
	 * Set by pull refresh so the next response clears the old rows before adding new ones; that
	 * response resets it to false.
	 */
	private boolean isRefresh = false;
	private TechReportInterface techReportInterface;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		resources = this.activity.getResources();
		// Created here because onAttach runs before onCreate, which issues the first request
		// through it.
		techReportInterface = new TechReportInterface(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mBundle = getArguments();
		mPosition = mBundle != null ? mBundle.getInt("BUNDLE_INDEX_KEY") : 0;
		signMap = new HashMap<String, String>();
		signMap.put("page", page + "");
		signMap.put("size", size + "");
		signMap.put("technician_id", Singlton.getInstance(UserInfoManager.class).getUserId());
		// First request, e.g. for tab 0: page "1", size "10", type "2".
		switch (mPosition) {
		case 0:
			signMap.put("type", "2");
			techReportInterface.getReportList(signMap, myCallBack);
			break;
		case 1:
			signMap.put("type", "1");
			techReportInterface.getReportList(signMap, myCallBack);
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = loadView(R.layout.technician_report_list,
				container, activity);
		listView = (KJListView) view.findViewById(R.id.myKJListView);
		// 数据加载显示控件
		setLoadingProVisible(true, activity.getString(com.renvenix.golo3.map.R.string.string_loading));
		setListView();
		setOnClickToListener(this);
		return view;
	}

	private void setListView() {
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		reportAdapter = new ReportAdapter(activity);
		listView.setAdapter(reportAdapter);
		listView.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
				// The old rows are cleared only when the response arrives, so the list keeps
				// showing them while the request runs.
				isRefresh = true;
				page = 1;
				switch (mPosition) {
				case 0:
					signMap.put("page", page + "");
					techReportInterface.getReportList(signMap, myCallBack);
					break;
				case 1:
					signMap.put("page", page + "");
					techReportInterface.getReportList(signMap, myCallBack);
					break;
				}
			}

			@Override
			public void onLoadMore() {
				// Moves to the next page, e.g. from 2 to 3; its rows are appended because
				// isRefresh stays false.
				page++;
				switch (mPosition) {
				case 0:
					signMap.put("page", page + "");
					techReportInterface.getReportList(signMap, myCallBack);
					break;
				case 1:
					signMap.put("page", page + "");
					techReportInterface.getReportList(signMap, myCallBack);
					break;
				}

			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ReportItem reportItem = (ReportItem) reportAdapter
						.getItem(position - 1);
				// 当form_activity跳过来后要做的处理跳回form_activity，重置数据
				TechnicianReportActivity fatherActivity = (TechnicianReportActivity) activity;
				// The static flag holds "select_report" only when the activity was launched with
				// that extra. In that case the chosen report is sent back as the activity result
				// instead of being opened.
				if ("select_report"
						.equals(TechnicianReportActivity.select_report)) {
					fatherActivity.responseSelectReport(reportItem);
				} else {
					// 跳转到诊断报告
					if (reportItem != null) {
						Intent intent = new Intent(activity,
								WebViewBaseActivity.class);
						WebViewEntity entity = new WebViewEntity();
						// 标题
						entity.setTitle(reportItem.getCar_num_theme());
						entity.setUrl(reportItem.getUrl());
						entity.setCar_plate_num(reportItem
								.getMine_car_plate_num());
						// 是否显示删除按钮
						entity.setDelete(true);
						// 诊断类型
						entity.setDiag_type(reportItem.getType());
						// 检查时间
						entity.setExamination_time(reportItem
								.getDiagnosis_time());
						// 是否显示收藏按钮
						entity.setFavorite(true);
						// 是否显示分享按钮
						entity.setShare(true);
						// Type 2 reports also get the remark option in the web view.
						if (reportItem.getType() == 2) {
							entity.setRemak(true);
						}
						// 设置报告ID
						entity.setReport_id(reportItem.getId());
						intent.putExtra(WebViewEntity.class.getName(), entity);
						// onActivityResult ignores this request code and acts on any RESULT_OK
						// that carries a reportId.
						startActivityForResult(intent, 100);
					}
				}
			}
		});
	}

	/**
	 * Holds every row loaded so far in order. setData appends and notifies, but clearData only
	 * empties the list, so callers must notify or add data afterwards.
	 */
	private class ReportAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private Context mContext;
		private Resources resources;
		private FinalBitmap bitmapUtils;
		private List<ReportItem> result = new ArrayList<ReportItem>();
		private BitmapDisplayConfig config;

		public ReportAdapter(Context mContext) {
			this.mContext = mContext;
			resources = mContext.getResources();
			this.inflater = LayoutInflater.from(this.mContext);
			bitmapUtils = new FinalBitmap(this.mContext);
			Drawable drawable = resources
					.getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head);
			config = new BitmapDisplayConfig();
			config.setLoadingDrawable(drawable);
			config.setLoadfailDrawable(drawable);
		}

		public void setData(List<ReportItem> list) {
			this.result.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return result.size();
		}

		@Override
		public Object getItem(int position) {
			// An index past the end returns the last row instead of throwing.
			return result.size() > position ? result.get(position) : result
					.get(result.size() - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolders viewHolder;
			// A new row view is inflated only when none is recycled, and its holder is stored in
			// the tag for reuse.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.technician_report_list_item, null);
				viewHolder = new ViewHolders();
				viewHolder.head = (ImageView) convertView.findViewById(R.id.head);
				viewHolder.report_name = (TextView) convertView
						.findViewById(R.id.report_name);
				viewHolder.serial_no = (TextView) convertView
						.findViewById(R.id.serial_no);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.remark = (TextView) convertView
						.findViewById(R.id.remark);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolders) convertView.getTag();
			}

			setupDatas(viewHolder, position);
			return convertView;
		}

		private class ViewHolders {
			TextView report_name;
			TextView serial_no;
			TextView time;
			ImageView head;
			TextView remark;
			
		}

		private void setupDatas(ViewHolders viewHolder, int position) {
			ReportItem item = result.get(position);
			// Falls back to the auto code as the title when the car theme is empty.
			if (StringUtils.isEmpty(item.getCar_num_theme())) {
				viewHolder.report_name.setText(item.getAuto_code());
			} else
				viewHolder.report_name.setText(item.getCar_num_theme());
			viewHolder.serial_no.setText(item.getText());
			viewHolder.time.setText(DateUtil.getGMTTime(
					item.getDiagnosis_time(), DateUtil.getDefaultTimeZone()));
			viewHolder.head.setImageResource(R.drawable.self_detection);
			// Visibility is set in both branches because recycled rows may carry a remark from an
			// earlier item.
			if (!StringUtils.isEmpty(item.getRemark())) {
				viewHolder.remark.setText(mContext.getResources()
						.getString(R.string.remark) + item.getRemark());
				viewHolder.remark.setVisibility(View.VISIBLE);
			} else viewHolder.remark.setVisibility(View.GONE);

		}

		public boolean isHasData() {
			return result.size() > 0 ? true : false;
		}

		public void clearData() {
			result.clear();
		}

		/**
		 * @方法说明 @param id 删除对应报告的一项
		 * @返回值 void
		 */
		public void refreshListView(String id) {
			// Returns without notifying when there is nothing to search or no id; otherwise only
			// the first matching row is removed.
			if (result == null || result.size() == 0 || id == null) {
				return;
			}
			for (int i = 0; i < result.size(); i++) {
				if (id.equals(result.get(i).getId())) {
					result.remove(i);
					break;
				}
			}
			notifyDataSetChanged();
		}

	}

	private HttpResponseEntityCallBack<List<ReportItem>> myCallBack = new HttpResponseEntityCallBack<List<ReportItem>>() {
		@Override
		public void onResponse(int statusCode, int commandId, int resultCode,
				String msg, List<ReportItem> responseEntity) {
			// Stops the pull or load-more indicator for every response, whether it has rows or
			// not.
			listView.stopRefreshData();
			if (responseEntity != null && responseEntity.size() > 0) {
				// 数据加载控制控件
				setLoadingProVisible(false);
				if (isRefresh) {
					isRefresh = false;
					reportAdapter.clearData();
				}
				switch (mPosition) {
				case 0:
					reportAdapter.setData(responseEntity);
					break;
				case 1:
					reportAdapter.setData(responseEntity);
					break;
				}
			} else {
				// An empty refresh response clears the list and notifies, because clearData does
				// not notify on its own.
				if (isRefresh) {
					isRefresh = false;
					reportAdapter.clearData();
					reportAdapter.notifyDataSetChanged();
				}
				// Empty response with rows still shown, e.g. load more past the last page: toast
				// only. With no rows at all, it shows the empty state with a tap-to-refresh hint.
				if (reportAdapter.isHasData()) {
					Toast.makeText(activity, R.string.no_more_data,
							Toast.LENGTH_SHORT).show();
				} else {
					setLoadingProVisible(
							false,
							resources.getString(R.string.load_data_null),
							resources
									.getString(R.string.cargroup_infomation_click_refresh));
				}
			}
		}
	};

	@Override
	public void onClickRefresh() {
		setLoadingProVisible(true, activity.getString(com.renvenix.golo3.map.R.string.string_loading));
		page = 1;
		signMap.put("page", page + "");
		techReportInterface.getReportList(signMap, myCallBack);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// A returned reportId drops that report's row; a null id leaves the list untouched.
		case Activity.RESULT_OK:
			if (data != null) {
				String reportId = data.getStringExtra("reportId");
				reportAdapter.refreshListView(reportId);
			}
			break;
		}
	}
}
