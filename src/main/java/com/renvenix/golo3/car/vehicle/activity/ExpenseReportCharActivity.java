/*
 * Draws up to six summed monthly vehicle costs as a bar or line chart. onCreate reads the list and
 * selected index from the intent, drops the first entry and moves the index back to match. curve
 * sorts the list by its natural order, reverses it, picks a window of up to six entries, adds six
 * cost fields per entry and rebuilds the chart in lay_char. The title-bar button flips Flag and
 * calls curve again.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.map.logic.LineLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.ExpenseReportEntity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 
 * 用车费用汇总六月图表报表
 * 
 * 
 */
public class ExpenseReportCharActivity extends BaseActivity {
	private LinearLayout lay_char;
	private List<ExpenseReportEntity> expenseList;
	/**
	 * Index into expenseList that marks the newest end of the chart window.
	 */
	private int currposition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.expense_report_six, R.layout.expense_report_char_main, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_line_chart_icon});
		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		}
		if (getIntent().hasExtra("expenseList")) {
			expenseList = (List<ExpenseReportEntity>) getIntent().getSerializableExtra("expenseList");
		}
		if (getIntent().hasExtra("currposition")) {
			currposition = getIntent().getIntExtra("currposition", 0);
		}
		if (expenseList != null && !expenseList.isEmpty() && expenseList.size() > 0) {
			// 去掉第一项
			expenseList.remove(0);
			// An index of 0 stays 0; an index of 3 becomes 2 after the removal.
			if (currposition > 0) {
				currposition--;
			}
		}
		initview();
	}

	private String mine_car_id;
	/**
	 * false draws a stacked bar chart with a blank leading slot, true draws a line chart; the
	 * title icon shows the mode a tap switches to.
	 */
	private boolean Flag = false;

	private void initview() {
		lay_char = (LinearLayout) findViewById(R.id.lay_char);
		// The chart height is half of the second value returned by getScreenWidthAndHeight.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WindowUtils.getScreenWidthAndHeight()[1] / 2);
		lay_char.setLayoutParams(lp);
		curve();
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Any right-menu index flips the mode.
		if (Flag) {
			Flag = false;
			resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_line_chart_icon });
		} else {
			Flag = true;
			resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_bar_chart_icon });
		}
		curve();
	}

	private void curve() {
		ArrayList<Double> dataD = new ArrayList<Double>();
		List<String> listtime = new ArrayList<String>();
		int start = 0;
		int end = 0;
		double maximum = 0;
		if (expenseList != null && !expenseList.isEmpty() && expenseList.size() > 0) {
			Collections.sort(expenseList);
			Collections.reverse(expenseList);
			// 选中项前有足够月份时，从选中项往前取6个月
			if (currposition >= 5) {
				// The window runs from start down to end inclusive; an index of 8 gives entries 8
				// to 3.
				start = currposition;
				end = currposition - 5;

			} else {
				// 获取有几次消费记录
				if (expenseList.size() >= 6) {
					// This always works out to start 5 and end 0, the first six entries; an index
					// of 2 with 10 entries gives 5 to 0.
					start = (currposition + (5 - currposition));
					end = start - 5;
				} else {
					// With fewer than six entries all are shown; four entries give 3 to 0.
					start = expenseList.size() - 1;
					end = 0;
				}
			}
		}
		// In bar mode a zero value with a blank label fills the first x slot.
		if (!Flag) {
			dataD.add(0.0);
			listtime.add("");
		}
		// With no entries nothing is drawn and lay_char keeps its earlier content.
		if (expenseList != null && !expenseList.isEmpty() && expenseList.size() > 0) {
			for (int i = start; i >= end; i--) {
				double price = 0;
				String str = expenseList.get(i).getRoad_bridge();
				// A field counts only when it is not empty and does not begin with "."; ".5" adds
				// 0 while "0.5" adds 0.5.
				if (!CommonUtils.isEmpty(str) && !".".equals(str) && !".".equals(str.toString().substring(0, 1))) {
					price += Double.parseDouble(str);
				} else {
					price += 0;
				}
				str = expenseList.get(i).getMaintenance();
				if (!CommonUtils.isEmpty(str) && !".".equals(str) && !".".equals(str.toString().substring(0, 1))) {
					price +=  Double.parseDouble(str);
				} else {
					price +=  0;
				}
				str = expenseList.get(i).getInsurance();
				if (!CommonUtils.isEmpty(str) && !".".equals(str) && !".".equals(str.toString().substring(0, 1))) {
					price +=  Double.parseDouble(str);
				} else {
					price +=  0;
				}
				str =  expenseList.get(i).getOil();
				if (!CommonUtils.isEmpty(str) && !".".equals(str) && !".".equals(str.toString().substring(0, 1))) {
					price += Double.parseDouble(str);
				} else {
					price +=  0;
				}
				str =  expenseList.get(i).getStop_car();
				if (!CommonUtils.isEmpty(str) && !".".equals(str) && !".".equals(str.toString().substring(0, 1))) {
					price += Double.parseDouble(str);
				} else {
					price +=  0;
				}
				str =  expenseList.get(i).getYear_check();
				if (!CommonUtils.isEmpty(str) && !".".equals(str) && !".".equals(str.toString().substring(0, 1))) {
					price +=  Double.parseDouble(str);
				} else {
					price +=  0;
				}
				dataD.add(price);
				// The largest sum picks the left-margin tier below.
				if (price > maximum) {
					maximum = price;
				}
				String year = expenseList.get(i).getReport_year();
				String month = expenseList.get(i).getReport_month();
				listtime.add(year + "/" + month);
			}
			XYMultipleSeriesRenderer mRenderer = LineLogic.getSingleLineChart(200);
			// Label i matches data point i, the blank bar-mode slot included.
			for (int i = 0; i < listtime.size(); i++) {
				mRenderer.addXTextLabel(i, listtime.get(i));
			}
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			LineLogic.setThirtyDataSouce(mRenderer, dataset, "", dataD);
			// The second margin (left, in top-left-bottom-right order) grows with the digits of
			// the largest sum; a maximum of 2500 takes the 35dp tier, and 1,000,000 or more keeps
			// the renderer's default.
			if (maximum < 100) {
				int marey = WindowUtils.dip2px(20);
				mRenderer.setMargins(new int[] { 30, marey, 10, 25 });
			} else if (maximum >= 100 && maximum < 1000) {
				int marey = WindowUtils.dip2px(25);
				mRenderer.setMargins(new int[] { 30, marey, 10, 25 });
			} else if (maximum >= 1000 && maximum < 10000) {
				int marey = WindowUtils.dip2px(35);
				mRenderer.setMargins(new int[] { 30, marey, 10, 25 });
			} else if (maximum >= 10000 && maximum < 100000) {
				int marey = WindowUtils.dip2px(42);
				mRenderer.setMargins(new int[] { 30, marey, 10, 25 });
			} else if (maximum >= 100000 && maximum < 1000000) {
				int marey = WindowUtils.dip2px(47);
				mRenderer.setMargins(new int[] { 30, marey, 10, 25 });
			}
			mRenderer.setLabelsTextSize(WindowUtils.dip2px(9));
			GraphicalView mChartView;
			if (Flag) {
				mChartView = ChartFactory.getLineChartView(this, dataset, mRenderer);
			} else {
				mRenderer.setBarSpacing(1);
				mRenderer.setBarWidth(WindowUtils.dip2px(30));
				mChartView = ChartFactory.getBarChartView(context, dataset, mRenderer, BarChart.Type.STACKED);
			}
			// Removes the previous chart so a redraw after a toggle replaces it instead of
			// stacking a second one.
			if (lay_char != null) {
				lay_char.removeAllViews();
			}
			lay_char.addView(mChartView);
			mChartView.repaint();
		}
	}

}
