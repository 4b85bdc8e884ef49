package com.renvenix.technician.golo3.self.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.adapter.ViewPagerStateFragmentAdapter;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.tools.GoloActivityManager;

/**
 * 诊断报告
 * 
 */
public class TechnicianReportActivity extends SlidingAroundableActivity implements
		CustomOnPageChangeListener {
	private int type;
	/**
	 * Static, so the value outlives this activity. It is set on every launch, and cleared when
	 * the extra is absent, so a later launch does not keep an old value. The fragment compares it to
	 * "select_report" to decide between returning a report and opening it.
	 */
	public static String select_report = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("select_report")) {
			select_report = getIntent().getStringExtra("select_report");
		} else {
			select_report = "";
		}
		initView();

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		ViewPagerStateFragmentAdapter<TechnicianReportFragment> mAdapter = new ViewPagerStateFragmentAdapter<TechnicianReportFragment>(
				getSupportFragmentManager(), TechnicianReportFragment.class,
				getResources().getStringArray(R.array.technician_report));
		initSlidableFragment(R.string.local_diag_report, mAdapter,
				new int[] { R.drawable.search_image });
		setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Remembers the selected tab for the search button.
		type = arg0;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		switch (id) {
		case 0:// 打开查询
			Intent groupIntent = new Intent(TechnicianReportActivity.this,
					ReportSearchActivity.class);
			// Tab 0 sends 2 and tab 1 sends 1. These match the "type" values the fragment requests
			// for those tabs.
			groupIntent.putExtra("type", 2 - type);
			showActivity(TechnicianReportActivity.this, groupIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 诊断报告选择回传至基本信息的诊断页面；
	 */
	public void responseSelectReport(ReportItem item) {
		Intent intent = new Intent();
		intent.putExtra("REPORT", item);
		// The result must be set before finishing so the caller receives REPORT.
		setResult(RESULT_OK, intent);
		GoloActivityManager.create().finishActivity();
	}

}
