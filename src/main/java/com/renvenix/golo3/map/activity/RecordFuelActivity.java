/*
 * Shows a fuel-consumption screen with the current figure passed in the intent and two line charts
 * filled by two asynchronous requests made through RecordIntefaces. onCreate builds the views,
 * converts and shows the current value, prepares the shared renderer and dataset, shows a progress
 * dialog and starts both requests. fuleCallBack fills the national and personal averages and draws
 * the recent chart with its own renderer and dataset. fuleCurrentCallBack draws its readings into
 * the pair prepared in onCreate. onDestroy releases the request object.
 */
package com.renvenix.golo3.map.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.golo3.business.map.logic.LineLogic;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordSingle;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 记录仪油量分析Activity
 * 
 */
public class RecordFuelActivity extends BaseActivity {
	/**
	 * Set up in onCreate and filled later by fuleCurrentCallBack; the recent chart in fuleCallBack
	 * builds a separate renderer and dataset.
	 */
	XYMultipleSeriesRenderer renderer;
	XYMultipleSeriesDataset dataset;
	RecordIntefaces interfaces;
	String serialNo;
	LinearLayout line;
	// 实时油耗曲线view
	LinearLayout oil_view;
	// 近期
	LinearLayout newly_line;
	LinearLayout newly_oil_view;
	// 实时油耗
	TextView current_oil;
	// 全国平均油耗
	TextView national_oi;
	// 本人平均油耗
	TextView myOil;
	// scrollview
	ScrollView parent;

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		interfaces = new RecordIntefaces(this);
		String oil = getIntent().getStringExtra("oil");
		serialNo = getIntent().getStringExtra("serialNo");
		// 15 dp converted to pixels for the current display, used as the last margin value of the
		// chart renderer.
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
						.getDisplayMetrics());
		// The "oil" extra goes through unit conversion before display, so it is shown in the
		// user's chosen consumption unit.
		current_oil.setText(UnitUtils.consumeVolumeConversion(oil));
		renderer = LineLogic.getSingleLineChart(200);
		renderer.setMargins(new int[] { 30, WindowUtils.dip2px(25), 0, margin });
		dataset = new XYMultipleSeriesDataset();
		// The dialog is shown once before both requests, and each callback dismisses it when its
		// response arrives.
		GoloProgressDialog.showProgressDialog(context, R.string.string_loading);
		// 获取近期用油量数据
		if (ApplicationConfig.isEXPERIENCE()) {
			// Experience mode calls the request variants that take no serial number or time range.
			interfaces.getOilThirty(new fuleCallBack());
			interfaces.getDataStream("00000514", new fuleCurrentCallBack());
		} else {
			// Both requests use the "sT" start time, and only the stream request also takes the
			// "eT" end time.
			interfaces.getOilThirty(serialNo, getIntent().getStringExtra("sT"),
					new fuleCallBack());
			// 实时油耗 (stream 00000514) over this trip
			interfaces.getDataStream(serialNo, getIntent().getStringExtra("sT"),
					getIntent().getStringExtra("eT"), "00000514", new fuleCurrentCallBack());
		}
	}

	/**
	 * Inflates the layout with its title through BaseActivity, looks up the views and writes the
	 * unit labels. It must run before anything in onCreate touches the views.
	 */
	void initView() {
		initView(com.renvenix.golo.mobilediag.R.string.single_oil_analyse,
				com.renvenix.golo.mobilediag.R.layout.map_record_oil_sys);
		newly_oil_view = (LinearLayout) findViewById(com.renvenix.golo.mobilediag.R.id.newly_oil_view);
		oil_view = (LinearLayout) findViewById(com.renvenix.golo.mobilediag.R.id.oil_view);
		line = (LinearLayout) findViewById(com.renvenix.golo.mobilediag.R.id.line);
		newly_line = (LinearLayout) findViewById(com.renvenix.golo.mobilediag.R.id.newly_line);
		// One LayoutParams is shared by both chart containers, with a height of half the second
		// value from getScreenWidthAndHeight; for example 1920 gives 960 px each.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, WindowUtils
						.getScreenWidthAndHeight()[1] / 2);
		line.setLayoutParams(linearParams);
		newly_line.setLayoutParams(linearParams);
		current_oil = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.current_oil);
		national_oi = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.national_oil);
		myOil = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.myOil);
		parent = (ScrollView) findViewById(com.renvenix.golo.mobilediag.R.id.parent);
		((TextView) findViewById(com.renvenix.golo.mobilediag.R.id.tv_myOil)).setText(UnitUtils
				.getUnitStr(UnitManager.UnitEnum.oil));
		((TextView) findViewById(com.renvenix.golo.mobilediag.R.id.tv_national_oil)).setText(UnitUtils
				.getUnitStr(UnitManager.UnitEnum.oil));
		((TextView) findViewById(com.renvenix.golo.mobilediag.R.id.mile_unit)).setText(UnitUtils
				.getUnitStr(UnitManager.UnitEnum.mile));
		UnitUtils.setUnitText((TextView) findViewById(com.renvenix.golo.mobilediag.R.id.tv_map_record_oli_tip),
				com.renvenix.golo.mobilediag.R.string.map_oil_toast2,
				UnitManager.UnitEnum.speed);
		UnitUtils.setUnitText((TextView) findViewById(com.renvenix.golo.mobilediag.R.id.tv_oil_view),
				com.renvenix.golo.mobilediag.R.string.single_sunshi_oil,
				UnitManager.UnitEnum.consume);
		UnitUtils.setUnitText((TextView) findViewById(com.renvenix.golo.mobilediag.R.id.tv_newly_oil),
				com.renvenix.golo.mobilediag.R.string.newly_oil,
				UnitManager.UnitEnum.consume);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// interfaces is created in onCreate, so destroying it here releases the object both
		// callbacks were issued through.
		interfaces.destroy();
	}

	/**
	 * 油耗数据
	 * 
	 */
	class fuleCallBack implements HttpResponseEntityCallBack<HashMap<String, Object>> {

		@Override
		public void onResponse(int state, int statusCode, int code, String message, HashMap<String, Object> oilData) {
			GoloProgressDialog.dismissProgressDialog(context);
			// A null or empty map, or an activity that is already finishing, leaves the averages
			// and the recent chart untouched.
			if (oilData == null || oilData.isEmpty() || isFinishing()) {

			} else {
				// 全国近期油耗
				national_oi.setText(UnitUtils.consumeVolumeConversion(RecordLogic.numFormat1.format(oilData.get("whole_oil_avg"))));
				// 本人近期油耗
				myOil.setText(UnitUtils.consumeVolumeConversion(RecordLogic.numFormat1.format(oilData.get("oil_avg"))));

				// The cast is unchecked, so elements of another type would fail only when the
				// chart code reads them.
				@SuppressWarnings("unchecked")
				ArrayList<Double> list = (ArrayList<Double>) oilData.get("data");
				// A missing or empty "data" series hides the whole recent section instead of
				// drawing an empty chart.
				if (list != null && list.size() > 0) {
					XYMultipleSeriesRenderer renderer2 = LineLogic.getSingleLineChart(200);
					XYMultipleSeriesDataset dataset2 = new XYMultipleSeriesDataset();
					LineLogic.setThirtyDataSouce(renderer2, dataset2, "", list);
					// 0.33f is the smoothness passed to the achartengine cubic line chart.
					GraphicalView mChart2 = ChartFactory.getCubeLineChartView(
							RecordFuelActivity.this, dataset2, renderer2, 0.33f);
					newly_line.addView(mChart2);
					mChart2.repaint();
				} else {
					newly_oil_view.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * 实时油耗
	 * 
	 */
	class fuleCurrentCallBack implements
			HttpResponseEntityCallBack<List<RecordSingle>> {

		@Override
		public void onResponse(int state, int statusCode, int code, String message, List<RecordSingle> result) {
			GoloProgressDialog.dismissProgressDialog(context);
			// Without readings, or while finishing, the whole real-time section is hidden.
			if (result == null || result.size() == 0 || isFinishing()) {
				// 隐藏掉
				oil_view.setVisibility(View.GONE);
			} else {
				// Removing element i shifts the rest left, so i-- makes the loop look at the same
				// index again. For example, values [20, 150, 180, 30]: 150 at i=1 is removed, i
				// returns to 1 and finds 180, which is also removed, then 30 is kept, leaving [20,
				// 30].
				for (int i = 0; i < result.size(); i++) {
					RecordSingle record = result.get(i);
					if (record.getValue() > 100) {
						//异常值要去掉，否则图标绘制不出来
						result.remove(i);
						i--;
					}
				}
				LineLogic.setSingleDataLineSouce(renderer, dataset, "", (ArrayList<RecordSingle>) result);
				GraphicalView mChart = ChartFactory.getCubeLineChartView(
						RecordFuelActivity.this, dataset, renderer, 0.33f);
				// The chart goes into the container whose height was set to half the screen in
				// initView.
				line.addView(mChart);
				mChart.repaint();
			}
		}

	}
}
