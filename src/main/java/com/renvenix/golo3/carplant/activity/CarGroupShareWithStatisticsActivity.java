/*
 * Hosts a two-tab pager for a group's reports, reminders or trip records (type 3, 4 or 5 from the
 * Intent); the first tab works by day and the second by month. It keeps a current day and month
 * plus min/max bounds, starting at today and at the previous month. Clicking a tab switches to its
 * page, or opens a TimePickerDialog if that page is already showing. An accepted choice updates
 * the fields and the tab label, then fires event 1 with SWITCH_DATE on the singleton
 * CarGroupShareManager. onOrNextDay and setMonth move the bounds by one day or month and refuse
 * future dates. The title's right button opens search on the day page, or a chart or trip report
 * on the month page.
 */
package com.renvenix.golo3.carplant.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.group.CarGroupShareManager;
import com.renvenix.golo3.carplant.adapter.CarGroupShareWithStatisticsFragmentAdapter;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.map.activity.RecordChartActivity;
import com.renvenix.golo3.map.activity.TripReportActivity;
import com.renvenix.golo3.search.SearchCarGroupReportActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.TimePickerDialog;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 圈子报告
 */
@SuppressLint("SimpleDateFormat")
public class CarGroupShareWithStatisticsActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener {

	/** type:群报告，群提醒 ,群行车记录,区分不同的ui */
	public static final String TYPE = "type";
	/** 选择日期后通知fragment刷新时携带的参数 */
	public static final String SWITCH_DATE = "2";
	/**
	 * With -1, initView shows a toast and finishes the activity.
	 */
	public int type = -1;// 3-群报告,4-群提醒,5-群行车信息
	public static final String GROUP_ID = "group_id";
	public static final String GROUP_NAME = "group_name";

	/**
	 * Forwarded to the search and trip report screens.
	 */
	public String group_id;
	public String group_name;

	/** 当前日期-day,加载跟多使用----初始化时,最小日期和最大日期是一样的 */
	public String day;
	/**
	 * Moving forward extends maxDay and moving back extends minDay; day always points at the end
	 * that moved last.
	 */
	public String maxDay;// 最新
	public String minDay;// 最小
	/** 当前月-month,加载跟多使用----初始化时,最小日期和最大日期是一样的 */
	public String month;
	public String maxMonth; // 最大
	public String minMonth; // 最小

	private CarGroupShareWithStatisticsFragmentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		type = intent.getIntExtra(TYPE, type);
		group_id  = intent.getStringExtra(GROUP_ID);
		group_name  = intent.getStringExtra(GROUP_NAME);
		initView();
		/** 左右滑动监听 */
		setOnPageChangeListener(this);
	}

	/**
	 * Only maxDay is passed; the backward branch of onOrNextDay reads the minDay field directly.
	 */
	public boolean setDate(boolean isIncrease) {
		// 判断日期处理
		boolean isDate=onOrNextDay(isIncrease, maxDay);
		return isDate;
	}

	/**
	 * Calendar is lenient, so setting DATE to 32 in a 31-day month rolls over to the 1st of the
	 * next month. A forward step is refused with a toast and false when DateUtil's flag-0 time for
	 * the new day is later than now.
	 */
	public boolean onOrNextDay(boolean isIncrease, String maxDay_c) {
		try {
			Calendar calendar = Calendar.getInstance();
			if (isIncrease) { // 增大
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(maxDay_c));
				calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
				long nextDateTime = DateUtil.getDayMaxOrMinTime(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()),0);
				if(nextDateTime > System.currentTimeMillis()){
					Toast.makeText(CarGroupShareWithStatisticsActivity.this, R.string.date_not_accord, 0).show(); return false;
				} else {
					maxDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(nextDateTime));
					day =maxDay;
				}
			} else { // 减小
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(minDay));
				calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
				minDay = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
				day = minDay;
			}
		} catch (Exception e) {
		}
		// The tab strip's first child holds the tab cells; the day tab is cell 0, and its first
		// child is the label TextView. If parsing failed above, the fields stay as they were, but
		// this label is still refreshed and true is returned.
		LinearLayout linear = (LinearLayout) getTabView().getChildAt(0);
		TextView textView = (TextView) ((LinearLayout) linear.getChildAt(0)).getChildAt(0);
		textView.setText(DateUtil.formatInternailYMD(day,false));
		return true;
	}

	/**
	 * Calendar months are zero-based. Moving forward is refused when the new year is after this
	 * year, or when it is this year and the month is not earlier than the current one; so if the
	 * current month index is 5, index 5 is refused and 4 is accepted, and the newest month allowed
	 * is last month.
	 */
	public boolean setMonth(boolean isIncrease) {
		try {
			Calendar calendar = Calendar.getInstance();
			if (isIncrease) { // 增大
				calendar.setTime(new SimpleDateFormat("yyyy-MM").parse(maxMonth));
				calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
			} else { // 减小
				calendar.setTime(new SimpleDateFormat("yyyy-MM").parse(minMonth));
				calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
			}
			// 判断日期处理
			Calendar cal=null;
			if (isIncrease) { // 增大
				cal=Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				if(calendar.get(Calendar.YEAR) > cal.get(Calendar.YEAR)){
					Toast.makeText(CarGroupShareWithStatisticsActivity.this, R.string.date_not_accord, 0).show();
					return false;
				}else if(calendar.get(Calendar.YEAR) == cal.get(Calendar.YEAR)){
					if(calendar.get(Calendar.MONTH) >= cal.get(Calendar.MONTH)){
						Toast.makeText(CarGroupShareWithStatisticsActivity.this, R.string.date_not_accord, 0).show(); return false;
					}
				}
				maxMonth = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
				month =maxMonth;
			} else { // 减小
				minMonth = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
				month = minMonth;
			}
		} catch (Exception e) {
		}
		// The month tab is cell 1 of the tab strip's first child.
		LinearLayout linear = (LinearLayout) getTabView().getChildAt(0);
		TextView textView = (TextView) ((LinearLayout) linear.getChildAt(1)).getChildAt(0);
		textView.setText(DateUtil.formatInternailYMD(month,true));
		return true;
	}

	private void initView() {
		if (type == -1) {
			Toast.makeText(CarGroupShareWithStatisticsActivity.this, "type is error", 0).show();
			GoloActivityManager.create().finishActivity(this);
			return;
		}
		// Both day bounds start at today. add(MONTH, -1) also rolls the year back, so in January
		// the month becomes December of the previous year.
		day = new SimpleDateFormat("yyyy-MM-dd").format(new Date()); // 默认显示当前日期
		maxDay = day;
		minDay = day;
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		month = new SimpleDateFormat("yyyy-MM").format(c.getTime()); // 默认显示上个月的报告
		maxMonth = month;
		minMonth = month;
		// These tab labels are the same formatted strings that the tabs are later rewritten with.
		String[] TITLES = new String[] {  DateUtil.formatInternailYMD(day,false),DateUtil.formatInternailYMD(month,true) };
		adapter = new CarGroupShareWithStatisticsFragmentAdapter(getSupportFragmentManager(), this, TITLES);
		// Type picks only the title text; every type starts with the search icon on the right.
		switch (type) {
		case 3:
			initSlidableFragment(R.string.reports, adapter, new int[] { R.drawable.search_image });
			break;
		case 4:
			initSlidableFragment(R.string.remind, adapter, new int[] { R.drawable.search_image });
			break;
		case 5:
			initSlidableFragment(R.string.group_record, adapter, new int[] { R.drawable.search_image });
			break;
		}
		getTabView().setScrllo(false);
		getTabView().setTabClick(new PagerSlidingTabStrip.OnTabClickable() {
			@Override
			public void tabClick(int index) {
				switch (index) {
				case 0:// 日
					// Clicking the tab that is already showing opens the picker; clicking the
					// other tab just switches page.
					if (getPagerView().getCurrentItem() == 0) {
						new TimePickerDialog(context, new TimePickerDialog.OnConfrimListen() {
							@Override
							public void handlerTime(String time) {
								// A future day is rejected. Picking the day already shown fires
								// nothing; any other day resets day, minDay and maxDay so that
								// stepping starts again from the picked day.
								long nextDateTime = DateUtil.getDayMaxOrMinTime(time,0);
								if(nextDateTime > System.currentTimeMillis()){
									Toast.makeText(CarGroupShareWithStatisticsActivity.this, R.string.date_not_accord, 0).show();
								} else {
									if (day != null && !day.equals(time)) {
										day = time;
										maxDay = time;
										minDay = time;
										/** 刷新数据，去获取数据 */
										LinearLayout linear = (LinearLayout) getTabView().getChildAt(0);
										TextView textView = (TextView) ((LinearLayout) linear.getChildAt(0)).getChildAt(0);
										textView.setText(DateUtil.formatInternailYMD(time,false));
										// Sends event 1 with SWITCH_DATE to the shared manager's
										// listeners so they can reload for the new date.
										Singlton.getInstance(CarGroupShareManager.class).fireEvent(1,SWITCH_DATE);
									}
								}
							}
						}, day).show();
					} else {
						getPagerView().setCurrentItem(0);
					}
					break;
				case 1:// 月
					if (getPagerView().getCurrentItem() == 1) {
						new TimePickerDialog(context, new TimePickerDialog.OnConfrimListen() {
							@Override
							public void handlerTime(String time) {
								// If parsing fails, the error is printed and calendar keeps the
								// current time; the same-year check below then finds the current
								// month and rejects it.
								Calendar calendar = Calendar.getInstance();
								try {
									calendar.setTime(new SimpleDateFormat("yyyy-MM").parse(time));
								} catch (ParseException e) {
									e.printStackTrace();
								}// 判断日期输入
								Calendar calen = Calendar.getInstance();
								calen.setTimeInMillis(System.currentTimeMillis());
								// A future year is rejected; this year needs an earlier month; any
								// earlier year is accepted in the else branch with the same
								// update.
								if (calendar.get(Calendar.YEAR) > calen.get(Calendar.YEAR)) {
									Toast.makeText(CarGroupShareWithStatisticsActivity.this, R.string.date_not_accord, 0).show();
								} else if (calendar.get(Calendar.YEAR) == calen.get(Calendar.YEAR)) {
									if (calendar.get(Calendar.MONTH) >= calen.get(Calendar.MONTH) ) {
										Toast.makeText(CarGroupShareWithStatisticsActivity.this, R.string.date_not_accord, 0).show();
										return;
									}
									if (month != null && !month.equals(time)) {
										month = time;
										maxMonth = month;
										minMonth = month;
										/** 刷新数据，去获取数据 */
										LinearLayout linear = (LinearLayout) getTabView().getChildAt(0);
										TextView textView = (TextView) ((LinearLayout) linear.getChildAt(1)).getChildAt(0);
										textView.setText(DateUtil.formatInternailYMD(time,true));
										Singlton.getInstance(CarGroupShareManager.class).fireEvent(1, SWITCH_DATE );
									}
								} else {
									if (month != null && !month.equals(time)) {
										month = time;
										maxMonth = month;
										minMonth = month;
										/** 刷新数据，去获取数据 */
										LinearLayout linear = (LinearLayout) getTabView().getChildAt(0);
										TextView textView = (TextView) ((LinearLayout) linear.getChildAt(1)).getChildAt(0);
										textView.setText(DateUtil.formatInternailYMD(time,true));
										Singlton.getInstance(CarGroupShareManager.class).fireEvent(1, SWITCH_DATE);
									}
								}
							}
						}, month, "day").show();
					} else {
						getPagerView().setCurrentItem(1);
					}
					break;
				}
			}
		});
	}
	/**
	 * 对应界面 选择月还是日
	 */
	@Override
	protected void rightClick(int oi) {
		super.rightClick(oi);
		// On page 0, search opens with the type and group id. On page 1, type 3 opens the chart
		// with the month and flag 2, and types 4 and 5 open the trip report; only menu index 0 is
		// handled.
		switch (this.getCurrentPoint()) {
		case 0: {
			Intent intent = new Intent(this, SearchCarGroupReportActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("group_id", group_id);

			showActivity(this, intent);
			break;
		}
		case 1:
			switch (type) {
			case 3: {
				switch (oi) {
				case 0: {
					// 跳转行车信息图表
					Intent intent = new Intent(this, RecordChartActivity.class);
					intent.putExtra("date", month);//请求数据的时间 
					intent.putExtra("type", type);
					intent.putExtra("flag", 2);
					startActivity(intent);
					break;
				}
				}
				break;
			}
			case 4:
			case 5: {
				switch (oi) {
				case 0:
					// 跳转行车记录单--提醒
					Intent intent = new Intent(context, TripReportActivity.class);
					intent.putExtra("date", month);
					intent.putExtra("group_id", group_id);
					intent.putExtra("type", type);
					intent.putExtra("group_name", group_name);
					startActivity(intent);
					break;
				}
				break;
			}
			}
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Swaps the right menu icon to match rightClick: the analysis icon on the month page for
		// types 3, 4 and 5, and the search icon on the day page.
		if (arg0 == 1) {
			switch (type) {
			case 4:
			case 5:
				resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_bar_analysis_icon });
				break;
			case 3: {
				resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_bar_analysis_icon });
				break;
			}
			}
		} else {
			resetTitleRightMenu(new int[] { R.drawable.search_image });
		}
	}

}
