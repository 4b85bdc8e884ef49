/*
 * Lets the user book a maintenance appointment with a shop: month, day, hour and minute are chosen
 * on four wheels, and a phone number and a message are typed in. init reads the shop id and
 * opening hours from the intent, records the current date and time, and sets each wheel to that
 * moment. The month listener resizes the day wheel to the length of the chosen month. On submit
 * the checks run in a fixed order: a current car with an id, a time later than now (isFuture),
 * then a non-blank phone number that passes Utils.isPhoneNO. Only then does getDate format the
 * choice and reserveMaintenance send it, and the screen closes on success.
 */
package com.renvenix.golo3.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.timepicker.NumericWheelAdapter;
import com.renvenix.golo3.view.timepicker.OnWheelChangedListener;
import com.renvenix.golo3.view.timepicker.ScreenInfo;
import com.renvenix.golo3.view.timepicker.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ShopOrderMaintenanceActivity extends BaseActivity {
	private WheelView wheelMonth;
	private WheelView wheelDay;
	private WheelView wheelHour;
	private WheelView wheelMinute;

	/**
	 * Added to currentYear only in the February test of the month listener.
	 */
	private static final int START_YEAR = 1900;
	/**
	 * Captured once in init. Month and day are zero-based so they match the wheel item indexes:
	 * for example, 15 March gives currentMonth 2 and currentDay 14. Hour and minute match their
	 * 0-based wheels directly.
	 */
	private int currentYear, currentMonth, currentDay, currentHour,
			currentMinute;

	private int textSize = 0;
	/**
	 * Months of 31 and 30 days, stored as strings so the month listener can look up the month
	 * number as text.
	 */
	String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };// 大月份
	String months_little[] = { "4", "6", "9", "11" };// 小月份

	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);

	private String shopId;// 商家id

	private EditText etMobile;// 手机号
	private EditText etContent;// 描述留言信息
	private Button submit;// 提交按钮
	private TextView txtServiceTime;
	private TextView txtServiceTimeDiv;
	/**
	 * Opening hours from the intent. When the value is empty, the hours row and its divider are
	 * hidden.
	 */
	private String shopServiceTime;
	private ShopsInterface shopsInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initView(R.string.shops_order_maintenance,
				R.layout.shops_order_maintenance, new int[0]);
		init();
	}

	private void init() {
		shopId = getIntent().getStringExtra("shop_id");
		shopServiceTime = getIntent().getStringExtra("service_time");
		shopsInterface = new ShopsInterface(this);
		ScreenInfo info = new ScreenInfo(this);
		// Text size is about 4 percent of the screen height, using integer division first: a
		// height of 1920 gives 19 * 4 = 76.
		textSize = (info.getHeight() / 100) * 4;
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH);
		currentDay = calendar.get(Calendar.DAY_OF_MONTH) - 1;
		// The day wheel first spans the real length of the current month. After that, the month
		// listener replaces its range.
		int calMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		currentMinute = calendar.get(Calendar.MINUTE);

		wheelMonth = (WheelView) findViewById(R.id.wheel_month);
		wheelDay = (WheelView) findViewById(R.id.wheel_day);
		wheelHour = (WheelView) findViewById(R.id.wheel_hour);
		wheelMinute = (WheelView) findViewById(R.id.wheel_minute);
		initWheelView(wheelMonth, 1, 12, "%02d", getString(com.renvenix.golo3.map.R.string.time_month),
				currentMonth);
		// Attached after the month wheel has been set to the current month. The first range of the
		// day wheel therefore comes from calMax, not from this listener.
		wheelMonth.addChangingListener(wheelListener_month);
		initWheelView(wheelDay, 1, calMax, "%02d", getString(com.renvenix.golo3.map.R.string.time_day),
				currentDay);
		initWheelView(wheelHour, 0, 23, "%02d",
				getString(com.renvenix.golo3.map.R.string.time_hour), currentHour);
		initWheelView(wheelMinute, 0, 59, "%02d",
				getString(com.renvenix.golo3.map.R.string.time_min), currentMinute);
		txtServiceTime = (TextView) findViewById(R.id.txt_shop_service_time);
		txtServiceTimeDiv = (TextView) findViewById(R.id.txt_shop_service_time_div);
		if (!StringUtils.isEmpty(shopServiceTime)) {
			txtServiceTime.setVisibility(View.VISIBLE);
			txtServiceTimeDiv.setVisibility(View.VISIBLE);
			txtServiceTime.setText(getString(R.string.business_hours) + ":"
					+ shopServiceTime);
		} else {
			txtServiceTime.setVisibility(View.GONE);
			txtServiceTimeDiv.setVisibility(View.GONE);
		}
		etMobile = (EditText) findViewById(R.id.et_mobile);
		etContent = (EditText) findViewById(R.id.et_content);
		submit = (Button) findViewById(R.id.btn_submit);
		submit.setOnClickListener(this);
	}

	/**
	 * Builds a numeric adapter from start to end and selects item index current. On the month and
	 * day wheels, which start at 1, index 2 therefore shows 03.
	 */
	private void initWheelView(WheelView v, int start, int end, String format,
			String label, int current) {
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				start, end, format);
		v.setAdapter(numericWheelAdapter1);
		// The text size is written to the wheel's public TEXT_SIZE field, not passed through a
		// setter.
		v.TEXT_SIZE = textSize;
		v.setLabel(label);
		v.setCurrentItem(current);// 初始化时显示的数据
		// Cyclic wheels wrap around, so scrolling past the last value comes back to the first.
		v.setCyclic(true);
		v.setShowLine(true);
	}

	OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// 判断大小月及是否闰年,用来确定"日"的数据
			int n = newValue + 1;
			if (list_big.contains(String.valueOf(n))) {
				wheelDay.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
			} else if (list_little.contains(String.valueOf(n))) {
				wheelDay.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
			} else {
				if (((currentYear + START_YEAR) % 4 == 0 && (currentYear + START_YEAR) % 100 != 0)
						|| (currentYear + START_YEAR) % 400 == 0)
					wheelDay.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
				else
					wheelDay.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			CarCord car = Singlton.getInstance(VehicleLogic.class)
					.getCurrentCarCord();
			// Booking needs a current car with a non-empty id, because that id is sent with the
			// request.
			if (null != car && !StringUtils.isEmpty(car.getMine_car_id())) {
				if (isFuture()) {
					String mobile = etMobile.getText().toString();
					// Rejects empty and whitespace-only input before the format check. The
					// untrimmed text is what gets checked and sent.
					if (!StringUtils.isEmpty(mobile)
							&& !StringUtils.isEmpty(mobile.trim())) {
						if (Utils.isPhoneNO(mobile)) {
							// Sends the shop id, car id, formatted time, phone number, the user's
							// nickname and the message text. The screen closes only on state code
							// 4 with code 0; otherwise a failure toast leaves the form open for
							// another try.
							shopsInterface
									.reserveMaintenance(
											shopId,
											car.getMine_car_id(),
											getDate(),
											mobile,
											Singlton.getInstance(
													UserInfoManager.class)
													.getNickname(), etContent
													.getText().toString(),
											new HttpResponseCallBack() {

												@Override
												public void onResponse(
														int stateCode,
														int cmdCode, int code,
														String msg) {
													if (stateCode == 4
															&& 0 == code) {
														Toast.makeText(
																ShopOrderMaintenanceActivity.this,
																R.string.business_order_succ,
																Toast.LENGTH_SHORT)
																.show();
														ShopOrderMaintenanceActivity.this
																.finish();
													} else {
														Toast.makeText(
																ShopOrderMaintenanceActivity.this,
																R.string.business_order_failed,
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											});
						} else {
							Toast.makeText(ShopOrderMaintenanceActivity.this,
									R.string.contact_photo_error,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// 请输入联系电话
						Toast.makeText(ShopOrderMaintenanceActivity.this,
								R.string.enter_contact_phone, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(ShopOrderMaintenanceActivity.this,
							R.string.appointment_time_is_past,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ShopOrderMaintenanceActivity.this,
						R.string.vehicle_user_no_car, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	// 获取当前预约时间
	private String getDate() {

		String date = "";
		// A month earlier than the current one belongs to next year.
		date += (wheelMonth.getCurrentItem() < currentMonth ? currentYear + 1
				: currentYear) + "-";
		// month and day wheels start at 1, so their item indexes are one lower than the values
		int tempMonth = wheelMonth.getCurrentItem() + 1;
		int tempDay = wheelDay.getCurrentItem() + 1;
		int tempHour = wheelHour.getCurrentItem();
		int tempMinute = wheelMinute.getCurrentItem();
		// Values below 10 get a leading zero. For example, month index 2, day index 4, hour 9 and
		// minute 5 in the current year give year-03-05 09:05:00.
		date += tempMonth > 9 ? tempMonth : "0" + tempMonth;
		date += "-";
		date += tempDay > 9 ? tempDay : "0" + tempDay;
		date += " ";
		date += tempHour > 9 ? tempHour : "0" + tempHour;
		date += ":";
		date += tempMinute > 9 ? tempMinute : "0" + tempMinute;
		date += ":";
		date += "00";
		return date;
	}

	/**
	 * Compares wheel item indexes with the values captured in init, field by field from month down
	 * to minute. An equal minute is not counted as future. A month earlier than the current one is
	 * taken as next year, so it counts as future.
	 */
	private boolean isFuture() {
		int tempMonth = wheelMonth.getCurrentItem();
		int tempDay = wheelDay.getCurrentItem();
		int tempHour = wheelHour.getCurrentItem();
		int tempMinute = wheelMinute.getCurrentItem();
		if (tempMonth > currentMonth || tempMonth < currentMonth) {
			return true;
		} else if (tempMonth == currentMonth) {
			// Same month: day indexes are compared, both zero-based. An equal day moves the
			// comparison down to the hour, and an earlier day returns false.
			if (tempDay > currentDay) {
				return true;
			} else if (tempDay == currentDay) {
				if (tempHour > currentHour) {
					return true;
				} else if (tempHour == currentHour) {
					if (tempMinute - currentMinute > 0) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
