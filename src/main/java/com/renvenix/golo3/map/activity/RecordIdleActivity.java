/*
 * Shows either a CO2 view or an idle-data screen, chosen by the "flag" intent extra. With flag
 * "co2" the content is a RecordCo2View built from the serialized "data" extra, and no request is
 * made. Otherwise the idle layout is filled from intent extras and one data-stream request is
 * started, whose callback draws a line chart. A flag set in onDestroy makes a late callback return
 * without touching the views.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.map.logic.LineLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.interfaces.map.model.RecordSingle;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class RecordIdleActivity extends BaseActivity {
	private RecordIntefaces interfaces;
	private XYMultipleSeriesRenderer renderer;
	private XYMultipleSeriesDataset dataset;
	private LinearLayout line;
	private String serialNo, sTime, eTime;
	private RecordInfo info;
	private TextView dile_time, dlie_percent, co2Num, driveText, avg_co2, co2Title;
	/**
	 * Set in onDestroy and checked first in idelBack so that a response arriving later does
	 * nothing.
	 */
	private boolean destroyed;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String flag = getIntent().getStringExtra("flag");
		// Any other flag value, or no flag at all, takes the idle path.
		if (flag != null && flag.equals("co2")) {
			info = (RecordInfo) getIntent().getSerializableExtra("data");
			RecordCo2View co2Layout = new RecordCo2View(this, info);
			initView(R.string.co2_1, co2Layout);
		} else {
			initView(R.string.idle_activity, R.layout.map_record_idle);
			dile_time = (TextView) findViewById(R.id.dile_time);
			dlie_percent = (TextView) findViewById(R.id.idle_percent);
			interfaces = new RecordIntefaces(this);
			Intent intent = getIntent();
			final int margin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
							.getDisplayMetrics());
			renderer = LineLogic.getSingleLineChart(200);
			// Margins of 35, 37 dp in pixels, 10 and 15 dp in pixels leave room for this chart's
			// labels.
			renderer.setMargins(new int[] { 35, WindowUtils.dip2px(37),
					10, margin });
			renderer.setShowSplitLine(true);
			renderer.setNum(0, 800);
			dataset = new XYMultipleSeriesDataset();
			sTime = intent.getStringExtra("sT");
			eTime = intent.getStringExtra("eT");
			info = (RecordInfo) intent.getSerializableExtra("data");
			// Locale.CHINA with pattern "#.#" keeps at most one decimal and drops a trailing zero,
			// so "12.34" shows as "12.3" and "5.0" as "5". The "iT" extra must hold a parseable
			// number.
			DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat
					.getInstance(Locale.CHINA);// 获取实例
			decimalFormat.applyPattern("#.#");// 应用模式
			dile_time.setText(decimalFormat.format(Float.valueOf(intent
					.getStringExtra("iT"))) + "");
			// The "dT" extra is shown exactly as passed, with no formatting.
			dlie_percent.setText(intent.getStringExtra("dT"));
			serialNo = intent.getStringExtra("serialNo");
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
			line = (LinearLayout) findViewById(R.id.line);
			// As on the fuel screen, experience mode requests the stream without serial number or
			// time range.
			if (ApplicationConfig.isEXPERIENCE()) {
				interfaces.getDataStream("00000300", new idelBack());
			} else {
				interfaces.getDataStream(serialNo, sTime, eTime,"00000300", new idelBack());
			}
			
			UnitUtils.setUnitText((TextView) findViewById(R.id.tv_map_record_idle_tip), R.string.idle_text,
					UnitManager.UnitEnum.speed);
		}
		
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}
	
	class idelBack implements
			HttpResponseEntityCallBack<List<RecordSingle>> {

		@Override
		public void onResponse(int state, int statusCode, int code, String message, List<RecordSingle> result) {
			// Returning before the dismiss means that, after onDestroy, neither the dialog nor the
			// chart views are touched.
			if (destroyed) {
				return;
			}
			GoloProgressDialog.dismissProgressDialog(context);
			// With no readings, the dialog is still dismissed and the chart area stays empty.
			if (result == null || result.size() == 0) {

			} else {
				LineLogic.setSingleDataLineSouce(renderer, dataset, "", result);
				// The Y label count is set after the data source is applied and before the chart
				// view is created from this renderer.
				renderer.setYLabels(12);
				GraphicalView mChart = ChartFactory.getCubeLineChartView(
						RecordIdleActivity.this, dataset, renderer, 0.33f);
				line.addView(mChart);
			}
		}

	}

}
