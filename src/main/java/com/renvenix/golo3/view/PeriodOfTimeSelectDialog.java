/*
 * Dialog with four wheels (start hour and minute, end hour and minute) for picking a time range in
 * half-hour steps; the constructor shows it at once. The starting selection is parsed from oldTime
 * in the form "HH:mm—HH:mm", or taken from the current time plus 30 minutes. A String passed as
 * the first extra argument switches on alarm mode. In alarm mode the contact area is visible,
 * cancel reports (null, null), and confirm skips the check that start is not after end. Confirm
 * reports both ends as "HH:mm" strings.
 */
package com.renvenix.golo3.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.timepicker.NumericWheelAdapter;
import com.renvenix.golo3.view.timepicker.WheelView;

/**
 * 设置时间段的选择
 * 
 */
public class PeriodOfTimeSelectDialog extends Dialog implements
		View.OnClickListener {

	private OnTimeSelectListen listen;
	private LinearLayout layContact;// 添加联系人的布局
	private TextView titleName;// 标题
	private Resources resources;
	/**
	 * Tells initWheelView whether to set up a wheel as an hour wheel or a minute wheel.
	 */
	private final static int TYPE_HOUR = 1;
	private final static int TYPE_MINUTE = 2;
	private WheelView fromHourWheel;
	private WheelView fromMinuteWheel;
	private WheelView toHourWheel;
	private WheelView toMinuteWheel;
	private Context mContext;
	private int textSize;
	private String type;// 非空时为闹钟模式
	/**
	 * These four hold only the starting selection; confirm reads the wheels instead.
	 */
	private int fromHour;
	private int fromMin;
	private int toHour;
	private int toMin;
	private String startTime;
	private String endTime;

	/**
	 * A non-String first extra argument causes a ClassCastException.
	 */
	public PeriodOfTimeSelectDialog(Context context, OnTimeSelectListen listen,
			String oldTime, Object... object) {
		super(context, R.style.dialog_normal_Dim);
		this.listen = listen;
		this.mContext = context;
		if (object != null && object.length > 0) {
			this.type = (String) object[0];
		}
		// Integer division happens first, so a value of 1920 gives 19 * 3 = 57.
		textSize = WindowUtils.getScreenWidthAndHeight()[1] / 100 * 3;
		resources = context.getResources();
		View layout = LayoutInflater.from(context).inflate(
				com.renvenix.golo.mobilediag.R.layout.event_time_period_pick_layout, null);
		layout.findViewById(R.id.btnSetDateCancle).setOnClickListener(this);
		layout.findViewById(R.id.btnSetDateConfirm).setOnClickListener(this);
		layContact = (LinearLayout) layout.findViewById(com.renvenix.golo.mobilediag.R.id.lay_contact);
		titleName = (TextView) layout.findViewById(com.renvenix.golo.mobilediag.R.id.titlename);
		fromHourWheel = (WheelView) layout.findViewById(com.renvenix.golo.mobilediag.R.id.start_hour);
		fromMinuteWheel = (WheelView) layout.findViewById(com.renvenix.golo.mobilediag.R.id.start_mins);
		toHourWheel = (WheelView) layout.findViewById(com.renvenix.golo.mobilediag.R.id.end_hour);
		toMinuteWheel = (WheelView) layout.findViewById(com.renvenix.golo.mobilediag.R.id.end_mins);

		// Without oldTime, the range starts from now. At 14:45 the minute is over 30, so the start
		// is 15:15 and the end is 15:45; the minute wheels round these to 15:00 and 15:30. At
		// 14:10 both ends become 14:40, which shows as 14:30.
		if (oldTime != null) {
			initTime(oldTime);
		} else {
			Time time = new Time();
			time.setToNow();
			fromHour = toHour = time.hour;
			fromMin = toMin = time.minute;
			if (fromMin > 30) {
				fromHour++;
				toHour = fromHour;
				fromMin = fromMin - 30;
			} else {
				fromMin += 30;// 30min后同一小时
				toMin = fromMin;
			}
		}
		if (type != null) {
			layContact.setVisibility(View.VISIBLE);
		} else {
			layContact.setVisibility(View.GONE);
		}
		initWheelView(fromHourWheel, fromHour, TYPE_HOUR);
		initWheelView(toHourWheel, toHour, TYPE_HOUR);
		initWheelView(fromMinuteWheel, fromMin, TYPE_MINUTE);
		initWheelView(toMinuteWheel, toMin, TYPE_MINUTE);
		// Android requires this call before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Because show() runs here, creating the dialog displays it, and setTitleName called
		// afterwards changes the dialog already on screen.
		show();
	}

	/**
	 * 解析原有时间段
	 */
	private void initTime(String oldTime) {
		// Splits on an em dash. For example, "08:30—17:00" gives 8, 30, 17 and 0. If a part is
		// missing or not a number, the exception is swallowed: fields already parsed keep their
		// values and the rest stay 0.
		String[] times = oldTime.split("—");
		try {
			fromHour = Integer.parseInt(times[0].split(":")[0]);
			fromMin = Integer.parseInt(times[0].split(":")[1]);
			toHour = Integer.parseInt(times[1].split(":")[0]);
			toMin = Integer.parseInt(times[1].split(":")[1]);
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化控件选中时间
	 * 
	 */
	private void initWheelView(WheelView wheel, int hourOrminute, int time_type) {
		if (time_type == TYPE_HOUR) {// 小时
			wheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
			wheel.setLabel(resources.getString(R.string.time_hour));
		} else {// 分钟
			if (type != null) {
				// The minute wheel has twelve positions, and the extra argument depends on the
				// mode. getFormatTime turns a position into minutes with index % 2 * 30, so even
				// positions mean 00 and odd positions mean 30.
				wheel.setAdapter(new NumericWheelAdapter(0, 11, "%02d", "alarm"));
			} else {
				wheel.setAdapter(new NumericWheelAdapter(0, 11, "%02d",
						"disturb"));
			}
			wheel.setLabel(resources.getString(R.string.time_min));
		}
		wheel.TEXT_SIZE = textSize;
		wheel.setCyclic(true);
		wheel.setShowLine(true);
		if (time_type == TYPE_HOUR) {
			wheel.setCurrentItem(hourOrminute);
		} else {
			// Minutes 0 to 29 select position 0 (00); 30 and above select position 1 (30).
			if (hourOrminute < 30) {
				wheel.setCurrentItem(0);
			} else {
				wheel.setCurrentItem(1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dismissed before the buttons are handled, so the dialog also closes when the start-time
		// error toast is shown.
		dismiss();
		switch (v.getId()) {
		case R.id.btnSetDateCancle:
			if (type != null) {// 闹钟
				if (listen != null) {
					listen.handlerTime(null, null);
				}
			}
			break;
		case R.id.btnSetDateConfirm:
			startTime = getFormatTime(fromHourWheel, fromMinuteWheel);
			endTime = getFormatTime(toHourWheel, toMinuteWheel);
			// Both times go through DateUtil.getSecondsFromString before being compared, and equal
			// times pass. Outside alarm mode, 09:00 to 08:30 shows the error toast.
			long start_data = DateUtil.getSecondsFromString(startTime);
			long end_data = DateUtil.getSecondsFromString(endTime);
			if (type != null || start_data <= end_data) {
				if (listen != null) {
					listen.handlerTime(startTime, endTime);
				}
			} else {
				Toast.makeText(mContext, com.renvenix.golo.mobilediag.R.string.start_date_error,
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private String getFormatTime(WheelView wheelHour, WheelView wheelMinute) {
		String hourstr = "";
		// Pads the hour to two digits: 7 becomes "07", 12 stays "12".
		if (wheelHour.getCurrentItem() > 9) {
			hourstr = wheelHour.getCurrentItem() + "";
		} else {
			hourstr = "0" + wheelHour.getCurrentItem();
		}
		String minstr = "";
		// The minute is always 0 or 30. Position 5 gives 30, which is written "30"; an even
		// position gives "00".
		if (wheelMinute.getCurrentItem() % 2 * 30 > 9) {
			minstr = (wheelMinute.getCurrentItem() % 2) * 30 + "";
		} else {
			minstr = "0" + (wheelMinute.getCurrentItem() % 2) * 30;
		}
		return hourstr + ":" + minstr;
	}

	public interface OnTimeSelectListen {
		void handlerTime(String fromTime, String toTime);
	}

	public void setTitleName(String tilName) {
		titleName.setText(tilName);
	}
	public void setTitleNameSize(int size){
		titleName.setTextSize(size);
	}
}
