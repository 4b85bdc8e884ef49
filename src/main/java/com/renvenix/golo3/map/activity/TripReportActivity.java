/*
 * Shows a monthly trip or reminder report as swipeable tabs for one vehicle or for a car group,
 * and lets the user share it. onCreate reads the intent extras that set the mode (`type`,
 * `dataType`, `pageIndex`) before initView builds the pager from them. Picking a month in the
 * title dialog updates `date` and notifies the fragments registered through
 * setOnSelectMonthListen. A share goes through showShareMenu, then onClick(int), which may first
 * fetch the owner's nickname, then shareOperate. shareOperate builds `jsonObject` in
 * initMessgeParams; group sharing completes later in onActivityResult, which reads that object.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.twitter.Twitter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.adapter.CarGroupRemindStatisticsFragmentAdapter;
import com.renvenix.golo3.adapter.ViewPagerStateFragmentAdapter;
import com.renvenix.golo3.business.car.vehicle.logic.TimeZoneLogic;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.map.fragment.TripReportFragment;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.TimePickerDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TripReportActivity extends SlidingAroundableActivity implements
		CustomOnPageChangeListener, BottomMenu.CallBackListener {
	/**
	 * Only set in trip mode (`dataType` 5); the reminder branch builds its adapter in a local
	 * variable of the same name, so this field stays null there.
	 */
	private ViewPagerStateFragmentAdapter<TripReportFragment> mAdapter = null;
	private BottomMenu mBottomMenu = null;
	private ArrayList<HashMap<String, Object>> itemList = null;

	/**
	 * Rebuilt on every share by initMessgeParams and read both by the friend forward and by the
	 * group send in onActivityResult, so the group send uses whatever was built when the menu item
	 * was tapped.
	 */
	private JSONObject jsonObject;

	// 选择分享到群聊的的request_code
	private static final int REQ_SELECT_GROUP = 18;

	/**
	 * 当前月份
	 */
	public String date;

	/**
	 * 当前车辆sn
	 */
	public String serialNo;

	/**
	 * 车队id
	 */
	public String group_id;

	public String group_name;

	public List<RecordInfo> currentData;

	/**
	 * 0 为车辆 1 为车队 2 为足迹
	 */
	public int type = 0;

	/**
	 * Updated by onPageSelected and written into the share payload as "pageIndex", so a shared
	 * report can reopen on the tab being viewed.
	 */
	private int currentIndex = 0;

	/**
	 * 4 安全提醒 5轨迹
	 */
	public int dataType;
	/**
	 * Tab to open first; the value 6 also switches a vehicle report into footprint mode (`type`
	 * 2).
	 */
	private int pageIndex = 0;

	/**
	 * Fetched lazily in onClick(int) the first time a vehicle report is shared, then reused.
	 */
	private String nickName;

	String[] titles;

	private Intent intent;

	/**
	 * Set from the "share" extra; when true the month title is made read-only.
	 */
	private boolean isShare = false;

	private String message_text;

	private TextView shareText;

	private TextView titleText;

	private String title;

	/**
	 * Stays null when there is no current car, and is passed as such to the date formatter.
	 */
	private String timeZone = null;// 车辆时区

	public interface OnSelectMonthListen {
		public void onSelectMonth(String month);
	}

	/**
	 * Created on the first registration; while null, selectTime notifies nobody.
	 */
	private List<OnSelectMonthListen> onSelectMonthListens;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialised before any screenshot capture or platform share below uses the manager.
		ShareSdkManager.getInstance().initSDK(context);

		intent = getIntent();

		date = intent.getStringExtra("date");
		pageIndex = intent.getIntExtra("pageIndex", 0);
		// A non-empty "sn" extra means a single vehicle; otherwise the report is for the car group
		// given by "group_id".
		if (intent.hasExtra("sn") && !StringUtils.isEmpty(intent.getStringExtra("sn"))) {
			if (pageIndex == 6) { // 轉向足跡
				type = 2;
			} else {
				type = 0;
			}
			serialNo = intent.getStringExtra("sn");
			currentData = (List<RecordInfo>) intent.getSerializableExtra("data");
		} else {
			type = 1;
			group_id = intent.getStringExtra("group_id");
			group_name = intent.getStringExtra("group_name");
		}
		// Defaults to 5 (trip) when the extra is missing.
		dataType = intent.getIntExtra("type", 5);
		isShare = intent.getBooleanExtra("share", false);

		// Experience mode forces vehicle mode even when no "sn" was passed, and reads the supplied
		// records.
		if (ApplicationConfig.isEXPERIENCE()) {
			type = 0;
			currentData = (List<RecordInfo>) intent.getSerializableExtra("data");
		}
		initParams();
		initView();
	}

	private void initParams() {
		VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		CarCord carCord = vehicleLogic.getCurrentCarCord();
		if (carCord != null) {
			timeZone = TimeZoneLogic.getInstance(context).getTimeZone(carCord.getMine_car_id());
		}
	}

	private void initView() {

		// A `dataType` other than 4 or 5 matches neither branch, so no pager adapter is set up.
		if (dataType == 5) {

			if (type == 0) {// 车辆
				titles = resources.getStringArray(R.array.trip_report_tabs);
			} else if (type == 1) {// 车队
				titles = new String[] { getString(R.string.trip_time),
						getString(R.string.trip_mileage), getString(R.string.trip_speed) };
			} else if (type == 2) {
				titles = new String[] { getString(R.string.foot_print) };
			}
			mAdapter = new ViewPagerStateFragmentAdapter<TripReportFragment>(
					getSupportFragmentManager(), TripReportFragment.class, titles);
			initSlidableFragment(R.string.car_group_statistics, mAdapter,
					new int[] { com.renvenix.golo3.map.R.drawable.titlebar_share_icon });
			// Footprint mode has a single tab, so the tab strip is hidden and page 0 is always
			// shown, ignoring `pageIndex`.
			if (type == 2) {
				setTabVisible(false);
				getPagerView().setOffscreenPageLimit(0);
				setCurrentPoint(0);
				title = getString(R.string.group_record);
			} else {
				// Keeps up to five neighbouring fragments alive so switching tabs does not reload
				// them.
				getPagerView().setOffscreenPageLimit(5);
				setCurrentPoint(pageIndex);
				title = getString(R.string.group_record);
			}
			setOnPageChangeListener(this);

		} else if (dataType == 4) {
			titles = resources.getStringArray(R.array.alarm_tabs);
			CarGroupRemindStatisticsFragmentAdapter mAdapter = new CarGroupRemindStatisticsFragmentAdapter(
					getSupportFragmentManager(), this, titles);
			initSlidableFragment(R.string.car_group_statistics, mAdapter,
					new int[] { com.renvenix.golo3.map.R.drawable.titlebar_share_icon });
			getPagerView().setOffscreenPageLimit(4);
			setCurrentPoint(pageIndex);

			setOnPageChangeListener(this);

			title = getString(R.string.remind);
		}
		layout_car.setVisibility(View.VISIBLE);

		// Child 0 of the right title area is the share icon added by initSlidableFragment.
		if (ApplicationConfig.isEXPERIENCE()) {// 体验模式不显示分享
			title_right_layout.getChildAt(0).setVisibility(View.GONE);
		}

		carTitleName.setText(date);
		if (!ApplicationConfig.isEXPERIENCE()) {

			carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null,
					resources.getDrawable(R.drawable.pull_down), null);
		}

		// Removes the drop-down arrow and disables clicks, so the month picker cannot be opened
		// for a shared report.
		if (isShare) {
			carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			carTitleName.setClickable(false);
			message_text = intent.getStringExtra("text");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case com.renvenix.golo3.map.R.id.title_car:
			selectTime();
			break;

		default:
			break;
		}

	}

	@Override
	protected void rightClick(int position) {
		super.rightClick(position);
		switch (position) {

		case 0:
			showShareMenu(title_layout);
			break;

		default:
			break;
		}
	}

	/**
	 * The parameter hides the inherited field of the same name; it is only used as the anchor for
	 * the menu.
	 */
	private void showShareMenu(View title_right_layout) {

		mBottomMenu = new BottomMenu(this);
		itemList = new ArrayList<HashMap<String, Object>>();
		String[] menuString = new String[] {
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
				resources.getString(R.string.find_group_golo_text),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_facebook),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_twitter) };

		int[] menuDrawables = {
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_facebook_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_twitter_b };

		for (int i = 0; i < menuString.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Item ids run 2130706432 to 2130706435 in menu order; shareOperate's switch relies on
			// exactly these values.
			map.put("id",
					2130706432 + i);
			map.put("text", menuString[i]);
			map.put("img_id", menuDrawables[i]);
			itemList.add(map);
		}
		mBottomMenu.setCallBackListener(this);
		mBottomMenu.showShareMenu(itemList, title_right_layout,
				3);
	}

	private void selectTime() {
		// In experience mode a tap on the title does nothing.
		if (!ApplicationConfig.isEXPERIENCE()) {
			String currentTime = carTitleName.getText().toString();
			TimePickerDialog timeDialog = new TimePickerDialog(context,
					new TimePickerDialog.OnConfrimListen() {

						@Override
						public void handlerTime(String time) {
							// Compares the picked month with the current month using the "yyyy-MM"
							// pattern.
							int compar = DateUtil.comparTime(time, DateUtil
									.convertDateToString(new Date(System
											.currentTimeMillis())),
									"yyyy-MM");
							if (compar == 1) {// 大于当前
								Toast.makeText(
										context,
										getString(R.string.date_not_accord),
										100).show();
								return;
							}
							if (compar == 0) {
								Toast.makeText(
										context,
										getString(R.string.no_statistics),
										100).show();
								return;
							}
							// `date` changes only after both checks pass; listeners get the raw
							// picked value, while the title shows it formatted with the vehicle's
							// time zone.
							date = time;
							carTitleName.setText(DateUtil.formatInternailYMD(
									time, true, timeZone));
							if (onSelectMonthListens != null) {
								for (OnSelectMonthListen onSelectMonthListen : onSelectMonthListens) {
									onSelectMonthListen.onSelectMonth(time);
								}
							}
						}
					}, currentTime, "day");
			timeDialog.show();
		}
	}

	@Override
	public void onPageSelected(int index) {
		currentIndex = index;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Only success gives feedback; the toast is posted through runOnUiThread because Android
	 * toasts must be shown from the UI thread.
	 */
	SendTask.Callback callback = new SendTask.Callback() {

		@Override
		public void sendSuccessfully() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, R.string.share_send_suc,
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		public void sendSuccessfully(String contentId) {

		}

		@Override
		public void sendFailed() {

		}
	};

	@Override
	public void onClick(final int id) {
		// The nickname is looked up only for vehicle reports, and only once; group reports share
		// straight away.
		if (StringUtils.isEmpty(nickName) && !StringUtils.isEmpty(serialNo)) {
			new RecordIntefaces(context).getUserInfo(serialNo,
					new HttpResponseEntityCallBack<UserInfo>() {

						@Override
						public void onResponse(int tag, int stateCode,
								int resultCode, String msg, UserInfo result) {
							switch (tag) {
							case 4:
								nickName = result.getNick_name();
								break;

							default:
								break;
							}
							// Sharing goes ahead for every response tag; only tag 4 fills in
							// `nickName`.
							shareOperate(id);
						}
					});
		} else {
			shareOperate(id);
		}

	}

	private void shareOperate(int id) {
		// Steps run in this order: close the menu, build the payload and text, capture the visible
		// frame as an image, then dispatch.
		mBottomMenu.dismissShareMenu();
		initMessgeParams();
		String imagePath = ShareSdkManager.getInstance().captureScreenPicPath(
				frameLayout);
		// Overwrites the text set by initMessgeParams and any "text" extra, so every target
		// receives this formatted string.
		message_text = String.format(resources.getString(R.string.business_share_info),getString(R.string.trip_report));
		switch (id) {
			// 分享到GoLo好友
			case 2130706432:
				ChatMessage message = new ChatMessage(message_text, jsonObject,
						dataType == 5 ? "trip_report" : "remind_share");
				Intent intent = new Intent(context, RecentlyChatActivity.class);
				intent.putExtra("forward", message);
				startActivity(intent);
				break;
			// 分享到golo群聊
			case 2130706433:
				Intent gintent = new Intent(context, MyCarGroupActivity.class);
				gintent.putExtra("flag", 19);
				// Only starts group selection; the message is sent in onActivityResult once groups
				// are chosen.
				startActivityForResult(gintent, REQ_SELECT_GROUP);

				break;
			// 分享到facebook
			case 2130706434:
				// A failure here is reported to the user as the Facebook client being unavailable.
				try {
					ShareSdkManager.sharePicToFacebook(context, imagePath);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context,
							resources.getString(R.string.facebook_client_inavailable),
							Toast.LENGTH_SHORT).show();
				}

				break;
			// 分享到twitter
			case 2130706435:
				Twitter.ShareParams tsp = new Twitter.ShareParams();
				tsp.setText(message_text);
				tsp.setImagePath(imagePath);
				ShareSdkManager.getInstance().shareToPlatform(context, cn.sharesdk.twitter.Twitter.NAME, tsp);
				break;

			default:
				break;
		}

	}

	/**
	 * Fragments register here to reload when a new month is picked; each call adds an entry, so
	 * registering twice gives two callbacks.
	 */
	public void setOnSelectMonthListen(OnSelectMonthListen onSelectMonthListen) {
		if (onSelectMonthListens == null) {
			onSelectMonthListens = new ArrayList<TripReportActivity.OnSelectMonthListen>();
		}
		onSelectMonthListens.add(onSelectMonthListen);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so nothing is sent.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			/**
			 * 选择群列表,点击群列表分享
			 */
			case REQ_SELECT_GROUP:
				List<String> shareIds = (List<String>) data
						.getSerializableExtra("shareIds");
				// An empty or missing selection sends nothing; send errors are only logged.
				if (shareIds != null && shareIds.size() > 0) {
					SendMessageTask sendTask = new SendMessageTask();
					try {
						sendTask.sendCustomTextMessage(shareIds, message_text, MessageParameters.Type.group, jsonObject,
							dataType == 5 ? "trip_report" : "remind_share",callback);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				break;

			default:
				break;
			}
		}
	}

	/* 分享的json消息内容 */
	private void initMessgeParams() {
		// A fresh object on every call, so keys from an earlier share in the other mode do not
		// carry over.
		jsonObject = new JSONObject();
		try {
			// 设置消息title
			if (dataType == 5) {// 轨迹
				// Only vehicle mode (`type` 0) uses the nickname; group and footprint modes use
				// `group_name`.
				message_text = String.format(resources.getString(R.string.trip_report_share_info), type == 0 ? nickName : group_name,
						date);
				jsonObject.put("pageIndex", currentIndex);
				jsonObject.put("group_id", group_id);
				jsonObject.put("month", date);
				jsonObject.put("serialNo", serialNo);
			} else if (dataType == 4) {// 提醒
				// Falls back to the nickname when there is no group name; unlike trips, the serial
				// number is not added.
				message_text = String.format(resources.getString(R.string.remind_report_share_info),StringUtils.isEmpty(group_name)?nickName:
					group_name, date);
				jsonObject.put("pageIndex", currentIndex);
				jsonObject.put("group_id", group_id);
				jsonObject.put("month", date);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
