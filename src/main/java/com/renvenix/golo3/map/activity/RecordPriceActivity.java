/*
 * Shows one record's cost breakdown for the current car as three figures (index 0, index 1 and
 * total) and a two-slice pie chart. onCreate must run initView, then pieInit, then a fill method,
 * because each step uses views or chart objects made by the one before. When a cost is zero, its
 * add button opens an entry screen, and onActivityResult handles what comes back. A new fuel price
 * is applied at once and passed on through RecordLogic event 1. Purchase data is sent through
 * VehicleLogic, and only when the command 17 success event arrives does the listener store it,
 * redraw the figures and fire RecordLogic event 2.
 */
package com.renvenix.golo3.map.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleRefuelRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.PurchaseRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleRecordsActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.text.DecimalFormat;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class RecordPriceActivity extends BaseActivity {

	/**
	 * Request codes used by onActivityResult to tell the refuel result from the purchase result.
	 */
	private final int ADDOIL = 100, PURCHASE = 200;
	private View oil_price_content, add_oil_price_now, dep_price_content,
			add_dep_price_now;
	DecimalFormat format;
	private TextView oil_price, total, dep_price, avg_total;

	LinearLayout line;
	private RecordInfo record;
	private double oilPrice = 0;
	double avgdpPrice = 0;
	
	/**
	 * Purchase values from the last purchase result, kept until the server answers. A key missing
	 * from a later result leaves the earlier value in place.
	 */
	private String Buy_time,Buy_amount,Buy_unit,Buy_unit_phone;

	private VehicleLogic vehicleLogic;
	private RecordLogic recordLogic;
	private CarCord currentCarCord;
	/**
	 * Handles only command 17, the answer to updateCarArchive, and always closes the progress
	 * dialog opened in onActivityResult first. Status 0 and status 2 both show the failure toast.
	 */
	private EventListener vehicleLogicListener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			switch (event.getCmdCode()) {
			case 17:
				GoloProgressDialog.dismissProgressDialog(RecordPriceActivity.this);
				int state = event.getStatusCode();
				switch (state) {
				case 0:
					Toast.makeText(RecordPriceActivity.this, R.string.car_update_fail,Toast.LENGTH_LONG).show();
					break;
				case 1:
					// Copies the kept purchase values into the shared current car. A missing value
					// becomes an empty string rather than null.
					if (!CommonUtils.isEmpty(Buy_amount)) {
						currentCarCord.setBuy_amount(Buy_amount);
					}else {
						currentCarCord.setBuy_amount("");
					}
					if (!CommonUtils.isEmpty(Buy_time)) {
						currentCarCord.setBuy_time(Buy_time);
					}else {
						currentCarCord.setBuy_time("");
					}
					if (!CommonUtils.isEmpty(Buy_unit)) {
						currentCarCord.setBuy_unit(Buy_unit);
					}else {
						currentCarCord.setBuy_unit("");
					}
					if (!CommonUtils.isEmpty(Buy_unit_phone)) {
						currentCarCord.setBuy_unit_phone(Buy_unit_phone);
					}else {
						currentCarCord.setBuy_unit_phone("");
					}
					vehicleLogic.updateCarCarArchiveSql(currentCarCord);
					
					showViewData();
					// An empty amount is sent as 0.0. A non-numeric amount makes parseDouble throw
					// NumberFormatException.
					recordLogic.fireEvent(2, new Object[]{CommonUtils.isEmpty(Buy_amount) ? 0.0 : Double.parseDouble(Buy_amount)});
					break;
				case 2:
					Toast.makeText(RecordPriceActivity.this, R.string.car_update_fail,
							Toast.LENGTH_LONG).show();
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// currCar and currentCarCord both come from getCurrentCarCord. currCar supplies the car id
		// for outgoing requests, and currentCarCord is the object updated on success.
		currCar = Singlton.getInstance(VehicleLogic.class)
				.getCurrentCarCord();
		format = RecordLogic.numFormat1;
		vehicleLogic = Singlton
				.getInstance(VehicleLogic.class);
		// The listener stays registered until onDestroy removes it.
		vehicleLogic.addEventListener(vehicleLogicListener, new int[] {
				17, });
		
		recordLogic = Singlton.getInstance(RecordLogic.class);
		currentCarCord = vehicleLogic.getCurrentCarCord();
		initView(intent);
		pieInit();
		if (ApplicationConfig.isEXPERIENCE()) {
			showExperienceData();
			
		} else {
			showViewData();
		}
	}

	private void initView(Intent intent) {
		super.initView(R.string.single_price_analyse, R.layout.map_record_price_sys, new int[0]);
		total = (TextView) findViewById(R.id.total);
		dep_price = (TextView) findViewById(R.id.dep_price);
		line = (LinearLayout) findViewById(R.id.line);
		avg_total = (TextView) findViewById(R.id.avg_total);
		oil_price = (TextView) findViewById(R.id.oil_price);
		oil_price_content = findViewById(R.id.oil_price_content);
		add_oil_price_now = findViewById(R.id.add_oil_price_now);
		dep_price_content = findViewById(R.id.dep_price_content);
		add_dep_price_now = findViewById(R.id.add_dep_price_now);
		findViewById(R.id.add_oil_price_now).setOnClickListener(this);
		findViewById(R.id.add_dep_price_now).setOnClickListener(this);
		// The chart container is one third as tall as index 1 of getScreenWidthAndHeight and fills
		// the width.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, WindowUtils.getScreenWidthAndHeight()[1] / 3);
		line.setLayoutParams(params);
		
		// This array is replaced by showViewData or showExperienceData before anything is shown.
		priceTotal = intent.getDoubleArrayExtra("data");
		record = (RecordInfo) intent.getSerializableExtra("record");
		serialNo = intent.getStringExtra("serialNo");
		
		// The same monetary unit text is placed beside all four amounts.
		String money_unit = new CommonInfoManager().getMonetaryUnit();
		TextView money_unit1 = (TextView)findViewById(R.id.money_unit1);
		TextView money_unit2 = (TextView)findViewById(R.id.money_unit2);
		TextView money_unit3 = (TextView)findViewById(R.id.money_unit3);
		TextView money_unit4 = (TextView)findViewById(R.id.money_unit4);
		money_unit1.setText(money_unit);
		money_unit2.setText(money_unit);
		money_unit3.setText(money_unit);
		money_unit4.setText(money_unit);
	}

	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		// Passes the launching intent's mine_car_id on to the records list.
		Intent in = new Intent(context, VehicleRecordsActivity.class);
		in.putExtra("mine_car_id", getIntent().getStringExtra("mine_car_id"));
		startActivity(in);
	}
	
	double carPrice;
	/**
	 * Recomputes the three figures from the record's fuel price, oil and mileage results and the
	 * car price. It then shows either the figure or its add button for each cost and rebuilds the
	 * pie.
	 */
	void showViewData() {
		// 获取车价，设置车价，设置总价值，设置每列的颜色
		carPrice = RecordLogic.getBuyCarMonery();
		priceTotal = RecordLogic.getEveryPrice(record.getFuelPrice(),
				record.getOilResult(), record.getMileResult(), carPrice);
		oil_price.setText(priceTotal[0] + "");
		dep_price.setText(priceTotal[1] + "");
		total.setText(priceTotal[2] + "");
		// Mileage zero skips the average, so avg_total keeps its earlier text. For example, a
		// total of 300 over a mileage of 150 shows 2 through the shared number format.
		if (record.getMileResult() != 0) {
			avg_total.setText(format.format(priceTotal[2]
					/ record.getMileResult())
					+ "");
		}
		if (priceTotal[0] != 0) {
			oil_price_content.setVisibility(View.VISIBLE);
			add_oil_price_now.setVisibility(View.INVISIBLE);
		} else {
			oil_price_content.setVisibility(View.INVISIBLE);
			add_oil_price_now.setVisibility(View.VISIBLE);
		}
		if (priceTotal[1] != 0) {
			dep_price_content.setVisibility(View.VISIBLE);
			add_dep_price_now.setVisibility(View.INVISIBLE);
		} else {
			dep_price_content.setVisibility(View.INVISIBLE);
			add_dep_price_now.setVisibility(View.VISIBLE);
		}
		// With both costs zero the chart and the top area are hidden. The pie would otherwise have
		// no slices.
		if (priceTotal[0] == 0 && priceTotal[1] == 0) {
			line.setVisibility(View.GONE);
			findViewById(R.id.top_content).setVisibility(View.GONE);
		} else {
			// The series and renderer objects are cleared and refilled, not replaced, because the
			// chart view built in pieInit is bound to these same objects. The slice at each
			// position is drawn with the renderer added at that position, so value and colour must
			// be added in this order.
			series.clear();
			mRenderer.removeAllRenderers();
			SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
			renderer.setChartValuesFormat(format);
			renderer.setColor(0xfff1691f);
			series.add(priceTotal[0]);
			mRenderer.addSeriesRenderer(renderer);
			SimpleSeriesRenderer renderer1 = new SimpleSeriesRenderer();
			renderer1.setChartValuesFormat(format);
			renderer1.setColor(0xff699ad3);
			series.add(priceTotal[1]);
			mRenderer.addSeriesRenderer(renderer1);
		}
		// Runs in both branches so the view redraws from the refilled series.
		view.repaint();
	}
	/**
	 * 体验模式先写死
	 */
	void showExperienceData() {
		// 获取车价，设置车价，设置总价值，设置每列的颜色
		carPrice = 200000;
		priceTotal = RecordLogic.getEveryPrice(record.getFuelPrice(),
				record.getOilResult(), record.getMileResult(), carPrice);
		oil_price.setText(priceTotal[0] + "");
		dep_price.setText(priceTotal[1] + "");
		total.setText(priceTotal[2] + "");
		if (record.getMileResult() != 0) {
			avg_total.setText(format.format(priceTotal[2]
					/ record.getMileResult())
					+ "");
		}
		
		oil_price_content.setVisibility(View.VISIBLE);
		add_oil_price_now.setVisibility(View.INVISIBLE);
		dep_price_content.setVisibility(View.VISIBLE);
		add_dep_price_now.setVisibility(View.INVISIBLE);
		
		series.clear();
		mRenderer.removeAllRenderers();
		SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
		renderer.setChartValuesFormat(format);
		renderer.setColor(0xfff1691f);
		series.add(priceTotal[0]);
		mRenderer.addSeriesRenderer(renderer);
		SimpleSeriesRenderer renderer1 = new SimpleSeriesRenderer();
		renderer1.setChartValuesFormat(format);
		renderer1.setColor(0xff699ad3);
		series.add(priceTotal[1]);
		mRenderer.addSeriesRenderer(renderer1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_oil_price_now:
			// 跳到加油详情
			if(currCar != null) {
				Intent intent = new Intent(this, AddVehicleRefuelRecordActivity.class);
				intent.putExtra("mine_car_id", currCar.getMine_car_id());
				// Sends flag 1 and the record's date with the car id to the refuel entry screen.
				intent.putExtra("flag", 1);
				intent.putExtra("record_time", record.getDate());
				startActivityForResult(intent, ADDOIL);
			}
			break;
		case R.id.add_dep_price_now:
			Intent intent = new Intent(this, PurchaseRecordActivity.class);
			startActivityForResult(intent, PURCHASE);
			break;

		default:
			break;
		}
	}

	CategorySeries series;
	DefaultRenderer mRenderer;
	GraphicalView view;
	int[] colors = { 0xffff3030, 0xffff7f50, 0xffb03060, 0xff22dd6d,
			0xffffc125, 0xff4169e1, 0xffeed2ee };
	double[] priceTotal;

	void pieInit() {
		// Draws one pie with no labels or legend, values printed on the slices, panning and
		// zooming off, and setInScroll turned on. The view is added to the container sized in
		// initView.
		series = new CategorySeries("");
		mRenderer = new DefaultRenderer();
		mRenderer.setShowLabels(false);
		mRenderer.setShowLegend(false);
		mRenderer.setDisplayValues(true);
		mRenderer.setPanEnabled(false);
		mRenderer.setMargins(new int[] { 0, 0, 0, 0 });
		mRenderer.setLabelsTextSize(WindowUtils.sp2px(15));
		mRenderer.setZoomEnabled(false);
		mRenderer.setInScroll(true);
		view = ChartFactory.getPieChartView(this, series, mRenderer);
		line.addView(view);
	}

	String serialNo;
	private CarCord currCar;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A refuel result, or a result without data, needs no server call. The returned oil_price,
		// default 0, becomes the record's fuel price, the figures are recomputed and the changed
		// record is passed on as event 1.
		if (resultCode == Activity.RESULT_OK && requestCode == ADDOIL) {
			if (data != null) {
				oilPrice = data.getDoubleExtra("oil_price", 0);
				// 把当前的油价显示到最上面
				record.setFuelPrice(oilPrice);
				showViewData();
				recordLogic.fireEvent(1,new Object[] { record });
			}
		}else if (resultCode == Activity.RESULT_OK && requestCode == PURCHASE) {
			// The dialog opened here is closed only by the command 17 listener.
			GoloProgressDialog.showProgressDialog(this, getString(
					com.renvenix.golo3.map.R.string.string_sending));
			// The outgoing CarCord holds only the car id plus whichever purchase keys came back.
			// Each value is also stored in the Buy_* fields for the success handler.
			CarCord carcord=new CarCord();
			carcord.setMine_car_id(currCar.getMine_car_id());
			if (data.hasExtra("Buy_time")) {
				Buy_time = data.getStringExtra("Buy_time");
				carcord.setBuy_time(data.getStringExtra("Buy_time"));
			}
			if (data.hasExtra("Buy_amount")) {
				Buy_amount = data.getStringExtra("Buy_amount");
				carcord.setBuy_amount(data.getStringExtra("Buy_amount"));
			}
			if (data.hasExtra("Buy_unit")) {
				Buy_unit = data.getStringExtra("Buy_unit");
				carcord.setBuy_unit(data.getStringExtra("Buy_unit"));
			}
			if (data.hasExtra("Buy_unit_phone")) {
				Buy_unit_phone = data.getStringExtra("Buy_unit_phone");
				carcord.setBuy_unit_phone(data.getStringExtra("Buy_unit_phone"));
			}
			// 保存车辆信息到服务器
			vehicleLogic.updateCarArchive(carcord);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener so a late command 17 event cannot reach this closed screen.
		if (vehicleLogic != null)
			vehicleLogic.deleteEventListener(vehicleLogicListener);
		super.onDestroy();

	}

}
