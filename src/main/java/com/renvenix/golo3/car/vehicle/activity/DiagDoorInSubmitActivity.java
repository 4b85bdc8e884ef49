/*
 * Gathers a home-visit service booking (fee, phone, comment, a date-time from a wheel picker and a
 * place from a location fix or a search screen), checks it, packs it into a Subscribe and opens
 * DiagDoorInConfirmActivity with it. The views, the location request and the OrderLogic listener
 * are set up only when a "techId" extra arrives; without one, onCreate shows a toast and does
 * nothing else. OrderLogic is shared through Singlton, and its event 3 reply fills the red-packet
 * label. lon, lat and address are written by both the location callback and onActivityResult, so
 * whichever runs last decides what is submitted.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subscribe;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.timepicker.ScreenInfo;
import com.renvenix.golo3.view.timepicker.WheelMain;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DiagDoorInSubmitActivity extends BaseActivity {

	/**
	 * Request code for LocationSearchActivity; onActivityResult reads the picked place only under
	 * this code.
	 */
	private final static int REQUEST_START_LOCATION = 100;

	// 上门费
	private EditText serviceFeeEdt;

	// 手机号码
	private EditText phoneEdt;

	// 留言信息
	private EditText commentEdt;

	// 提交时间
	private TextView subTimeTvw;

	// 当前定位位置
	private TextView locationTxt;

	// 服务技师id
	private String techId;

	// 服务上门的经纬度
	private String lon, lat;
	// 服务上门地址
	private String address;

	/** 上门定位监听 **/
	private MapLocation diagDoorInLocation = null;

	private View wheelView;

	private WheelMain wheelMain;

	private OrderLogic orderLogic = null;
	private TextView redPackage;

	/**
	 * Current time captured once in initTimePicker to seed the wheel; month is zero-based, as
	 * Calendar returns it.
	 */
	private int year, month, day, hour, min;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		techId = getIntent().getStringExtra("techId");
		if (StringUtils.isEmpty(techId)) {
			Toast.makeText(context, getString(R.string.unknown_tech_str), Toast.LENGTH_SHORT).show();
		} else {
			// Reuses the OrderLogic held by Singlton, or creates and registers one so later
			// screens find the same instance.
			if ((orderLogic = Singlton.getInstance(OrderLogic.class)) == null) {
				orderLogic = new OrderLogic(context);
				Singlton.setInstance(orderLogic);
			}
			// Registered before initView calls getMyRedPackSum, so the event 3 reply from that
			// call reaches listener.
			orderLogic.addListener(listener, new int[] { 3 });
			createLocation();
			initView();
		}
	}

	private void initView() {
		initView(getString(R.string.business_service_subscribe), R.layout.diag_door_in_layout);
		redPackage = (TextView) findViewById(R.id.amount_red);
		serviceFeeEdt = (EditText) findViewById(R.id.server_total_fee);

		phoneEdt = (EditText) findViewById(R.id.service_phone_num_edt);
		commentEdt = (EditText) findViewById(R.id.service_comment_edit);
		subTimeTvw = (TextView) findViewById(R.id.subs_time_tvw);
		Button submit = (Button) findViewById(R.id.diag_service_submit_btn);

		locationTxt = (TextView) findViewById(R.id.service_location_tvw);
		wheelView = findViewById(R.id.wheel_view);

		ImageView goLocation = (ImageView) findViewById(R.id.go_choose_address_ivw);

		// Both clicks go to this activity's onClick, which switches on the view id.
		submit.setOnClickListener(this);
		goLocation.setOnClickListener(this);
		initTimePicker();
		orderLogic.getMyRedPackSum();
	}

	private void initTimePicker() {
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(wheelView, true, 10, this);
		wheelMain.screenheight = screenInfo.getHeight();
		// The wheel starts at the current minute, so the default choice passes the not-in-the-past
		// check in doIntent.
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, min);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.go_choose_address_ivw:
			intent = new Intent(context, LocationSearchActivity.class);
			// The chosen place comes back through onActivityResult under REQUEST_START_LOCATION.
			intent.putExtra("type", "3");
			startActivityForResult(intent, REQUEST_START_LOCATION);
			break;
		case R.id.diag_service_submit_btn:
			doIntent();
			break;
		default:
			break;
		}
	}

	private void createLocation() {
		diagDoorInLocation = new MapLocation();
		diagDoorInLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {

			@Override
			public void onLocationResult(int status, LocationResult result) {
				// locationFinish runs on every callback before the status is checked, so a failed
				// fix is ended too; the null check covers a callback after onDestroy.
				if (diagDoorInLocation != null) {
					diagDoorInLocation.locationFinish();
				}
				/* 当定位成功后 */
				if (status == 0) {
					if (result == null || result.getLclatlng() == null) {
						String locationStr = getResources().getString(R.string.location_failed);
						locationTxt.setText(locationStr);
					} else {
						lon = String.valueOf(result.getLclatlng().getLongitude());
						lat = String.valueOf(result.getLclatlng().getLatitude());
						address = result.getAddress();
						locationTxt.setText(address);
					}
				} else {
					String locationStr = getResources().getString(R.string.location_failed);
					locationTxt.setText(locationStr);
				}
			}
		});
		diagDoorInLocation.requestLocation(context);
	}

	/**
	 * 确认下单提交数据
	 */
	private void doIntent() {
		// Checks run fee, then phone, then time; the first failure shows a toast and stops the
		// submit.
		String amount = serviceFeeEdt.getText().toString();
		if (StringUtils.isEmpty(amount)) {
			Toast.makeText(context, getString(R.string.input_sum_tips_str), Toast.LENGTH_SHORT).show();
		} else {

			String comment = commentEdt.getText().toString();

			String phone = phoneEdt.getText().toString();
			if (StringUtils.isEmpty(phone)) {
				Toast.makeText(context, getString(R.string.input_address_tips_str), Toast.LENGTH_SHORT).show();
			} else {
				// Both times go through the same minute-precision pattern, so seconds are dropped
				// from now: at 10:30:45, a choice of 10:30 passes and 10:29 is rejected.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String date = wheelMain.getFormatTime();
				try {
					Date dt1 = df.parse(date);
					Date dt2 = df.parse(df.format(new Date()));
					if (dt1.getTime() < dt2.getTime()) // 所选时间早于当前时间
					{
						Toast.makeText(context, R.string.choose_date_over, Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}

				Subscribe subs = new Subscribe();
				subs.setDoor_price(amount);
				subs.setTime(date);
				subs.setPhone(phone);
				subs.setComment(comment);
				// address, lat and lon are still null if neither the location fix nor the search
				// screen supplied a place.
				subs.setAddress(address);
				subs.setLat(lat);
				subs.setLon(lon);
				subs.setHolderID(techId);
				Intent intent = new Intent(context, DiagDoorInConfirmActivity.class);
				// Sent as an intent extra, so Subscribe has to be Serializable or Parcelable.
				intent.putExtra("diag_subs", subs);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; a cancelled search keeps the earlier location.
		if (resultCode == -1) {
			switch (requestCode) {
			case REQUEST_START_LOCATION:
				LocationResult result = (LocationResult) data.getSerializableExtra("result");
				if (result != null && result.getLclatlng() != null) {
					lon = String.valueOf(result.getLclatlng().getLongitude());
					lat = String.valueOf(result.getLclatlng().getLatitude());
					address = result.getAddress();
					locationTxt.setText(result.getAddress());
				} else {
					// A result without coordinates changes only the label; the earlier lon, lat
					// and address stay and are still submitted.
					locationTxt.setText(getString(R.string.unknow_address_tips_str));
				}

				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the reference makes a late location callback skip its locationFinish call.
		if (diagDoorInLocation != null) {
			diagDoorInLocation.locationFinish();
			diagDoorInLocation = null;
		}
		if (orderLogic != null) {
			// Unregisters the listener so the shared OrderLogic stops calling into this destroyed
			// activity.
			orderLogic.removeListener(listener);
		}
	}

	/**
	 * For event 3 from OrderLogic: "succ" in args[0] puts the args[1] sum into the
	 * business_money_sign format, any other flag clears the label, and null or empty args leave it
	 * unchanged.
	 */
	PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			if (sender instanceof OrderLogic) {
				switch (eventID) {
				case 3:
					if (args == null || args.length <= 0) {
						break;
					} else {
						String flg = args[0].toString();
						if ("succ".equals(flg)) {
							String numberred = args[1].toString();
							redPackage
									.setText(String.format(getString(R.string.business_money_sign), numberred));
						} else {
							redPackage.setText("");
						}
					}
					break;
				}

			}
		}

	};
}
