/*
 * Shows a vehicle's trip records as swipeable charts, either for a single vehicle (flag 1) or for
 * a car group (flag 2). onCreate reads the record lists and flags from the intent, converts record
 * values to the user's units, and builds a pager of GraphicalView charts through LineLogic. When a
 * list was not passed in, it is fetched through RecordIntefaces and the pager is rebuilt in the
 * callback. The right title-bar button switches between one-month and six-month periods and
 * between two chart styles, tracked in monthType and type. Most group statistic kinds use a tab
 * strip over a single bar chart instead of the pager.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.group.CarGroupShareManager;
import com.renvenix.golo3.business.map.logic.LineLogic;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class RecordChartActivity extends SlidingAroundableActivity {
	public final static int ONE_MONTH = 1;
	public final static int SIX_MONTH = 3;
	/**
	 * Intent "flag" value that selects the group layout in onCreate; ONE_MONTH (1) selects the
	 * single-vehicle one-month pager.
	 */
	public final static int GROUP = 2;
	String date;
	private RecordIntefaces intefaces;
	/**
	 * Static, so each new instance overwrites both lists, and setOneMonthView and setSixMonthView
	 * skip the network request whenever a list is already set.
	 */
	public static ArrayList<RecordInfo> data;
	public static ArrayList<RecordInfo> sixdata;
	private PagerSlidingTabStrip tab;
	private XYMultipleSeriesRenderer renderer;
	private GraphicalView view;
	int falg;
	int postion;
	/**
	 * Chart style shared by both periods: 0 builds pages with the LineLogic ...Line methods, 1
	 * with the ...ChartViews methods.
	 */
	int type = 0;
	/**
	 * 0 while one-month charts are shown, 1 after rightClick has switched to six months.
	 */
	int monthType = 0;
	private LinearLayout line;
	/**
	 * Group statistic kind from the "type" extra; 3, 4 and 5 also choose the tab units in
	 * onTabClick.
	 */
	int dataType;
	/**
	 * Read by pagerAdapter.getPageTitle by index, so it needs at least as many entries as the
	 * adapter has views.
	 */
	public String[] titles;
	private List<CarGroupShareEntity> carGrop;
	private XYMultipleSeriesDataset dataset;
	private boolean isTripMonthCount = false;
	private String y_unit = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent into=getIntent();
		intefaces = new RecordIntefaces(this);
		data = (ArrayList<RecordInfo>) into.getSerializableExtra("data");
		sixdata = (ArrayList<RecordInfo>) into.getSerializableExtra("sixdata");
		// Converts each passed record to display units in place by formatting the number as text
		// and parsing the result back. If the "data" extra is missing, the loop throws on null and
		// the catch leaves data null, so setOneMonthView fetches it later; a failure on one record
		// leaves the remaining records unconverted.
		try {
			for (RecordInfo recordInfo : data) {
				recordInfo.setMileResult(Double.parseDouble(UnitManager
						.getInstance().mileVolumeConversionRe(
								recordInfo.getMileResult() + "", false)));
				recordInfo.setAvgSpeed(Double.parseDouble(UnitManager
						.getInstance().speedVolumeConversionRe(
								recordInfo.getAvgSpeed() + "", false)));
				recordInfo.setOilResult(Double.parseDouble(UnitManager
						.getInstance().oilVolumeConversionRe(
								recordInfo.getOilResult() + "", false)));
				recordInfo.setAvgFuel(Double.parseDouble(UnitManager
						.getInstance().oilVolumeConversionRe(
								recordInfo.getAvgFuel() + "", false)));
			}
		} catch (Exception e) {
		}

		date = into.getStringExtra("date");
		titles = new String[] {
				"   " + getString(R.string.map_trip_titile) + "   ",
				"   " + getString(R.string.map_trip_mile) + "   ",
				"   " + getString(R.string.map_trip_time) + "   ",
				"   " + getString(R.string.map_trip_fuel) + "   ",
				getString(R.string.map_trip_avg_fuel),
				getString(R.string.map_trip_avg_speed) };
		// "flag" picks the layout and "item" picks the page to open on; a flag other than 1 or 2
		// builds no charts.
		falg = getIntent().getIntExtra("flag", 0);
		postion = getIntent().getIntExtra("item", 0);
		switch (falg) {
		case ONE_MONTH:
			initSlidableFragment(date, new pagerAdapter(LineLogic
					.getOneMonthLine(this, date, data)),
					new int[] { R.string.map_trip_six,
							com.renvenix.golo3.map.R.drawable.titlebar_bar_chart_icon });
			// Runs after initSlidableFragment so notifyDataSetChanged has a pager to swap; type is
			// still 0 here, giving the line-style pages.
			setOneMonthView(type);
			break;
		case GROUP:
			setGroupOneMonthView(into);
			break;
		}

	}

	/**
	 * The parameter shadows the type field, so callers pass this.type. With data cached it renders
	 * at once; otherwise it requests the month for the intent's sn and date and renders in the
	 * callback.
	 */
	private void setOneMonthView(final int type) {
		if (data == null) {
			intefaces.getSingleMonthInfo(
					getIntent().getStringExtra("sn"),
					date,
					new HttpResponseEntityCallBack<List<RecordInfo>>() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int resultCode, String responseString,
								List<RecordInfo> responseBody) {
							data = (ArrayList<RecordInfo>) RecordLogic
									.calcuateArray((ArrayList<RecordInfo>) responseBody);
							if (type == 0) {

								notifyDataSetChanged(new pagerAdapter(
										LineLogic.getOneMonthLine(
												RecordChartActivity.this, date,
												data)));

							} else {
								notifyDataSetChanged(new pagerAdapter(
										LineLogic.getSixChartViews(
												RecordChartActivity.this, data,
												date)));
							}
							// Maps the requested item to a page: 0 opens page 2, 1 page 1, 2 page
							// 5 (also moving the pager), 4 page 4; any other item keeps the
							// current page.
							switch (postion) {
							case 0:
								setCurrentPoint(2);
								break;
							case 1:
								setCurrentPoint(1);
								break;
							case 2:
								setCurrentPoint(5);
								getPagerView().setCurrentItem(5);
								break;
							case 4:
								setCurrentPoint(4);
								break;
							}

						}
					});
		} else {
			if (type == 0) {
				notifyDataSetChanged(new pagerAdapter(LineLogic
						.getOneMonthLine(RecordChartActivity.this, date, data)));
			} else {
				notifyDataSetChanged(new pagerAdapter(LineLogic
						.getSixChartViews(RecordChartActivity.this, data, date)));
			}
			switch (postion) {
			case 0:
				setCurrentPoint(2);
				break;
			case 1:
				setCurrentPoint(1);
				break;
			case 2:
				setCurrentPoint(5);
				getPagerView().setCurrentItem(5);
				break;
			case 4:
				setCurrentPoint(4);
				break;
			}
		}
	}

	/**
	 * Sets titles and y-axis unit for the group statistic kind. Kind 5 without index "people" uses
	 * the swipeable pager and returns early; every other kind, including unmatched ones that keep
	 * the six trip titles and an empty unit, ends in the tab-strip bar chart below.
	 */
	private void setGroupOneMonthView(Intent into) {
		dataType = into.getIntExtra("type", 0);
		switch (dataType) {
		case 3:
			titles = new String[] { getString(R.string.car_inspection_title),
					getString(R.string.expert_diagnosis),
					getString(R.string.car_inspection_process_title2) };
			y_unit = "份";
			break;
		case 4:
			titles = new String[] { getString(R.string.car_share_warn_fault),
					getString(R.string.car_share_warn_burgle),
					getString(R.string.drive),
					getString(R.string.car_share_warn_safety),
					getString(R.string.car_share_warn_daily) };
			y_unit = "次";
			break;
		case 5:
			if (into.hasExtra("index") && !TextUtils.isEmpty(into.getStringExtra("index"))
					&& into.getStringExtra("index").equals("people")) {
				isTripMonthCount = true;
				titles = new String[] {
						getString(R.string.map_trip_titile),
						getString(R.string.map_trip_mile),
						getString(R.string.map_trip_time),
						getString(R.string.trip_oil) };
				y_unit = "段";
				
			} else {
				titles = new String[] {
						"   " + getString(R.string.map_trip_time) + "   ",
						"   " + getString(R.string.map_trip_mile) + "   ",
						"   " + getString(R.string.trip_speed) + "   ", };
				// The pager is first built from whatever data holds and is replaced once the group
				// request answers.
				initSlidableFragment(date, new pagerAdapter(
						LineLogic.getGroupOneMonthLine(0, this, date, data)),
						new int[] { com.renvenix.golo3.map.R.drawable.titlebar_bar_chart_icon });
				intefaces.getGroupChart(into.getStringExtra("group_id"), date,
						new HttpResponseEntityCallBack<List<RecordInfo>>() {

							@Override
							public void onResponse(int stateCode, int cmdCode,
									int resultCode, String responseString,
									List<RecordInfo> responseBody) {
								// A null or empty answer leaves the first pager in place.
								if (responseBody == null || responseBody.size() <= 0) {
									return;
								}
								data = (ArrayList<RecordInfo>) responseBody;
								// 将数据倒序排列
								if (data != null && data.size() > 0) {
									// Reverses the answer, so the charts receive the entries in
									// the opposite order from the response.
									ArrayList<RecordInfo> arrayList=new ArrayList<RecordInfo>();
									for (int i = data.size()-1; i >=0; i--) {
										arrayList.add(data.get(i));
									}
									data=arrayList;
								}
								notifyDataSetChanged(new pagerAdapter(LineLogic
										.getGroupOneMonthLine(0,
												RecordChartActivity.this, date,
												data)));
								// Here the item maps straight to the page with the same index.
								switch (postion) {
								case 0:
									setCurrentPoint(0);
									getPagerView().setCurrentItem(0);
									break;
								case 1:
									setCurrentPoint(1);
									getPagerView().setCurrentItem(1);
									break;
								case 2:
									setCurrentPoint(2);
									getPagerView().setCurrentItem(2);
									break;
								}
							}
						});
				return;
			}
			break;
		}

		// Bar-chart path: initView must come before init, whose findViewById calls need the
		// inflated map_chart_main layout and assign line, which the addView below uses. The first
		// chart shown is for tab 0.
		date = into.getStringExtra("date");
		CarGroupShareManager carGroupShareManager = Singlton
				.getInstance(CarGroupShareManager.class);
		carGrop = carGroupShareManager.getCarGroupShareEntities4Month(
				date, dataType);
		initView(date,R.layout.map_chart_main);
		init();
		
		line.addView(LineLogic.getOneBarGroupChartView(this, carGrop, y_unit,
				dataType, 0));
		
		
	}

	
	/**
	 * 插入排序法，按月份排序
	 * @param data
	 */
	private void insertionSort(ArrayList<RecordInfo> data) {
		// Each entry moves left past earlier entries while DateUtil.comparTime(mday, nday,
		// "yyyy-MM") returns 1, and stops at the first other result, so entries that never compare
		// as 1 keep their order. Example: for months A, B, C where C compares as 1 against B but
		// not against A, C ends up between A and B. Sorts in place; empty and one-element lists
		// are unchanged.
		for (int i = 1; i < data.size(); i++) {
			RecordInfo mRecordInfo = data.get(i);// 取出一个元素
			String mday = mRecordInfo.getDate();
			int j = 0;
			for (j = i - 1; j >= 0; j--) { // 将大于key的值都向右移一位
				String nday = data.get(j).getDate();
				int result = DateUtil.comparTime(mday, nday, "yyyy-MM");
				GoloLog.v("insertionSort", "insertionSort:" + result + "mday:" + mday + "nday:" + nday);
				if (result != 1) {
					break;
				} else {
					data.set(j + 1, data.get(j));
					GoloLog.v("insertionSort", "insertionSort000:" + result + "mday:" + mday + "nday:" + nday);
				}

			}
			data.set((j + 1), mRecordInfo);
		}
	}
	/**
	 * Same flow as setOneMonthView over sixdata with the six-month LineLogic builders, but a
	 * fetched list is also sorted by month, and a null or empty answer leaves the pager unchanged.
	 */
	private void setSixMonthView(final int type) {
		if (sixdata == null) {
			intefaces.getSixMonthMildInfo(
					getIntent().getStringExtra("sn"),
					new HttpResponseEntityCallBack<List<RecordInfo>>() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int resultCode, String responseString,
								List<RecordInfo> responseBody) {
							if (responseBody != null && responseBody.size() > 0) {
								sixdata = (ArrayList<RecordInfo>) RecordLogic
										.calcuateArray((ArrayList<RecordInfo>) responseBody);
								
								insertionSort(sixdata);
								
								if (type == 0) {
									notifyDataSetChanged(new pagerAdapter(
											LineLogic.getSixMonthLine(
													RecordChartActivity.this,
													date, sixdata)));
								} else {
									notifyDataSetChanged(new pagerAdapter(
											LineLogic.getSixMonthChartViews(
													RecordChartActivity.this,
													sixdata, date)));
								}
								switch (postion) {
								case 0:
									setCurrentPoint(2);
									break;
								case 1:
									setCurrentPoint(1);
									break;
								case 2:
									setCurrentPoint(5);
									getPagerView().setCurrentItem(5);
									break;
								case 4:
									setCurrentPoint(4);
									break;
								}
							}

						}
					});
		} else {
			if (type == 0) {
				notifyDataSetChanged(new pagerAdapter(LineLogic
						.getSixMonthLine(RecordChartActivity.this, date,
								sixdata)));
			} else {
				notifyDataSetChanged(new pagerAdapter(LineLogic
						.getSixMonthChartViews(RecordChartActivity.this,
								sixdata, date)));
			}
			switch (postion) {
			case 0:
				setCurrentPoint(2);
				break;
			case 1:
				setCurrentPoint(1);
				break;
			case 2:
				setCurrentPoint(5);
				getPagerView().setCurrentItem(5);
				break;
			case 4:
				setCurrentPoint(4);
				break;
			}
		}
	}

	/**
	 * Must run after initView; binds the tab strip and chart container and gives the tab strip the
	 * current titles.
	 */
	private void init() {
		tab = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		line = (LinearLayout) findViewById(R.id.line);
		tab.setViewTitle(Arrays.asList(titles), new onTabClick());
	}

	/**
	 * Replaces the single bar chart with the one for the tapped tab, choosing the unit by
	 * statistic kind; kind 5 tabs past 3 and kinds other than 3, 4 and 5 get an empty unit.
	 */
	class onTabClick implements PagerSlidingTabStrip.OnTabClickable {

		@Override
		public void tabClick(int position) {
			line.removeAllViews();
			String unit = "";
			if (dataType == 5) {
				switch (position) {
				case 0:
					unit = "段";
					break;
				case 1: // 里程
					unit = "km";
					break;
				case 2:// 时间
					unit = "h";
					break;
				case 3:// 油量
					unit = "L";
					break;
				}
			} else if (dataType == 4) {
				unit = "次";
			} else if (dataType == 3) {
				unit = "份";
			}
			line.addView(LineLogic.getOneBarGroupChartView(context, carGrop,
					unit, dataType, position));
		
		}

	}

	/**
	 * Pages are the GraphicalView objects themselves: instantiateItem returns the view, so
	 * isViewFromObject compares by identity, and destroyItem removes the view held at the same
	 * position.
	 */
	class pagerAdapter extends PagerAdapter {
		public ArrayList<GraphicalView> views;

		public pagerAdapter(ArrayList<GraphicalView> views) {
			this.views = views;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return titles[position];
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GraphicalView view = views.get(position);
			container.addView(view);
			// Redraws the chart each time its page is attached.
			view.repaint();
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}
	}

	/**
	 * For single-vehicle charts, button 0 toggles the period and button 1 the chart style; each
	 * rebuilds the pager keeping the other setting and updates the menu label and icon. Other
	 * flags only toggle the style, and group kind 5 passes the style as the first argument of
	 * getGroupOneMonthLine.
	 */
	@Override
	protected void rightClick(int type) {
		super.rightClick(type);
		if (falg == ONE_MONTH) {
			switch (type) {
			case 0:
				// Switching to six months keeps the current chart style; the label then offers the
				// daily view.
				if (monthType == 0) {
					monthType = 1;
					setSixMonthView(this.type);
					if (this.type == 0) {
						this.resetTitleRightMenu(
								R.string.map_trip_everyday,
								com.renvenix.golo3.map.R.drawable.titlebar_bar_chart_icon);
					} else {
						this.resetTitleRightMenu(
								R.string.map_trip_everyday,
								com.renvenix.golo3.map.R.drawable.titlebar_line_chart_icon);
					}
				} else {
					monthType = 0;
					setOneMonthView(this.type);
					if (this.type == 0) {
						this.resetTitleRightMenu(
								R.string.map_trip_six,
								com.renvenix.golo3.map.R.drawable.titlebar_bar_chart_icon);
					} else {
						this.resetTitleRightMenu(
								R.string.map_trip_six,
								com.renvenix.golo3.map.R.drawable.titlebar_line_chart_icon);
					}
				}
				break;
			case 1:

				if (this.type == 0) {
					this.type = 1;
					if (monthType == 0) {
						setOneMonthView(this.type);
						this.resetTitleRightMenu(
								R.string.map_trip_six,
								com.renvenix.golo3.map.R.drawable.titlebar_line_chart_icon);
					} else {
						setSixMonthView(this.type);
						this.resetTitleRightMenu(
								R.string.map_trip_everyday,
								com.renvenix.golo3.map.R.drawable.titlebar_line_chart_icon);
					}
				} else {
					this.type = 0;
					if (monthType == 0) {
						setOneMonthView(this.type);
						this.resetTitleRightMenu(
								R.string.map_trip_six,
								com.renvenix.golo3.map.R.drawable.titlebar_bar_chart_icon);
					} else {
						setSixMonthView(this.type);
						this.resetTitleRightMenu(
								R.string.map_trip_everyday,
								com.renvenix.golo3.map.R.drawable.titlebar_bar_chart_icon);
					}
				}
				break;

			}
		} else {
			if (this.type == 0) {
				this.type = 1;
				this.resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_line_chart_icon });
				if (falg == GROUP && dataType == 5) {
					notifyDataSetChanged(new pagerAdapter(LineLogic
							.getGroupOneMonthLine(1, this, date, data)));
				} else {
					notifyDataSetChanged(new pagerAdapter(LineLogic
							.getSixChartViews(this, data, date)));
				}
			} else {
				this.type = 0;
				this.resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_bar_chart_icon });
				if (falg == GROUP && dataType == 5) {
					notifyDataSetChanged(new pagerAdapter(LineLogic
							.getGroupOneMonthLine(0, this, date, data)));
				} else {
					notifyDataSetChanged(new pagerAdapter(LineLogic
							.getOneMonthLine(this, date, data)));
				}
			}
			// Re-applies the current page position to the newly set adapter.
			setCurrentPoint(getCurrentPoint());
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Asks GoloActivityManager to finish this activity class when the window detaches; the
		// back key below does the same before the default key handling.
		GoloActivityManager.create().finishActivity(RecordChartActivity.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GoloActivityManager.create().finishActivity(
					RecordChartActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}
}
