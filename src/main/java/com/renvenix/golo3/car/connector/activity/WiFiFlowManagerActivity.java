/*
 * Hosts the WiFi settings screen for a vehicle's connector as swipeable pages: recharge, password
 * change (omitted when Utils.isGolo6 is true for the serial), sleep time and third-party settings.
 * onCreate reads the serial numbers and owner flag from the Intent, then builds the tabs,
 * indicator and car selector before the pager, because both use the serial. Fragments register
 * callbacks through the setters, and the activity forwards page changes, title-bar right clicks
 * and GoloWifiSettings results to the fragment on the current page. Choosing another car rebuilds
 * both the tabs and the pages.
 */
package com.renvenix.golo3.car.connector.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.adapter.GoloFragmentPagerAdapter;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.connector.fragment.WiFiDormancySettingFragment;
import com.renvenix.golo3.car.connector.fragment.WiFiFlowRechargeFragment;
import com.renvenix.golo3.car.connector.fragment.WiFiPswModifyFragment;
import com.renvenix.golo3.car.connector.fragment.WiFiThirdPartyFragment;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.connector.callback.SettingsCallBack;
import com.renvenix.golo3.interfaces.car.connector.interfaces.GoloWifiSettings;
import com.renvenix.golo3.interfaces.car.connector.model.GoloWiFiBean;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.CarWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Page indexes shift when the password page is absent, so every index-based switch below first
 * checks isGolo6 on the current serialNo.
 */
public class WiFiFlowManagerActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, SettingsCallBack, CarWindow.ItemCallBack {
	// 充值
	private TextView txtFlowRecharge;
	// 修改密码
	private TextView txtModifyPwd;
	// 休眠时间设置
	private TextView txtDormancySetting;
	// 第三方设置
	private TextView txtThirdPartySetting;

	/**
	 * Pages in pager order; rebuilt in place by initViewPager.
	 */
	private List<Fragment> fragments;
	private ViewPager viewPager;
	private ImageView imgIndex;
	/**
	 * Screen width in pixels, read in initImgIndex and reused by moveImgIndex.
	 */
	private int width;
	/**
	 * Last page reported by onPageSelected, exposed through getPosition.
	 */
	private int position = 0;

	private List<CarCord> carCordsList;
	private CarCord currentCarCord;

	/**
	 * Right-menu mode used by resetTitleRightText: 0 hides all three icons, 1 shows only the
	 * first, 2 shows the other two.
	 */
	private int type = 1;

	/**
	 * Shared by the password, sleep-time and third-party fragments and destroyed in onDestroy.
	 */
	private GoloWifiSettings wifiSettingTask;
	private String serialNo;
	private String oldSerialNo;
	/**
	 * Stays false unless the Intent carries the extra; carItemClick later derives it from the
	 * chosen car.
	 */
	private boolean belong;

	/**
	 * Tab labels whose list index matches the page index, used to colour the selected tab.
	 */
	private List<TextView> titleViews;

	private CarWindow carWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 加载视图文件及头部 */
		initView(R.string.main_wifi_setting,
				R.layout.activity_connector_wifi_manager,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_cash_rans });

		// Each extra is read only when present, so absent keys leave the field at its default.
		Intent intent = getIntent();
		if (intent.hasExtra("serialNo"))
			serialNo = intent.getStringExtra("serialNo");

		if (intent.hasExtra("oldSerialNo"))
			oldSerialNo = intent.getStringExtra("oldSerialNo");

		if (intent.hasExtra("belong"))
			belong = intent.getBooleanExtra("belong", true);

		wifiSettingTask = new GoloWifiSettings(this, 10000);

		// 获取当前车辆
		currentCarCord = Singlton.getInstance(VehicleLogic.class)
				.getCurrentCarCord();

		// 获取所有授权车辆
		carCordsList = Singlton.getInstance(VehicleLogic.class).getMyCar(3);

		// initUI must run first, since updateView and initViewPager use the views it looks up.
		initUI();

		updateView();

		initViewPager();
	}

	private void initUI() {
		txtFlowRecharge = (TextView) findViewById(R.id.txtFlowRecharge);
		txtModifyPwd = (TextView) findViewById(R.id.txtModifyPwd);
		txtDormancySetting = (TextView) findViewById(R.id.txtDormancySetting);
		txtThirdPartySetting = (TextView) findViewById(R.id.txtThirdPartySetting);
		imgIndex = (ImageView) findViewById(R.id.imgIndex);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		txtFlowRecharge.setOnClickListener(this);
		txtModifyPwd.setOnClickListener(this);
		txtDormancySetting.setOnClickListener(this);
		txtThirdPartySetting.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);

		// The car selector popup anchored to the title; its selection comes back through
		// carItemClick.
		carWindow = new CarWindow(context, carTitleName, carTitleName, true, 3);
		carWindow.setCallBack(this);
	}

	/**
	 * Rebuilds the tab list and the car title for the current serialNo and car list; safe to call
	 * again after a car change.
	 */
	private void updateView() {
		if (titleViews != null && titleViews.size() > 0) {
			titleViews.clear();
		} else {
			titleViews = new ArrayList<TextView>();
		}
		titleViews.add(txtFlowRecharge);
		if (!Utils.isGolo6(serialNo)) {
			txtModifyPwd.setVisibility(View.VISIBLE);
			titleViews.add(txtModifyPwd);
		} else {
			txtModifyPwd.setVisibility(View.GONE);
		}
		titleViews.add(txtDormancySetting);
		initImgIndex();
		layout_car.setVisibility(View.VISIBLE);
		// One car gives a plain, unclickable plate; several add the pull-down icon and make the
		// title open the selector; a null or empty list blanks the title.
		if (carCordsList != null && carCordsList.size() > 0) {
			if (carCordsList != null && carCordsList.size() == 1) {
				carTitleName.setText(currentCarCord.getMine_car_plate_num());
				// 不显示右边图标
				carTitleName.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
				carTitleName.setOnClickListener(null);
				carTitleName.setClickable(false);
			} else {
				carTitleName.setText(currentCarCord.getMine_car_plate_num());
				Drawable pulldownIcon = context.getResources().getDrawable(
						R.drawable.pull_down);
				carTitleName.setCompoundDrawablesWithIntrinsicBounds(null,
						null, pulldownIcon, null);
				carTitleName.setOnClickListener(this);
				carTitleName.setClickable(true);
			}
		} else {
			carTitleName.setText("");
			// 不显示右边图标
			carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			carTitleName.setOnClickListener(null);
			carTitleName.setClickable(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The settings task is created once in onCreate, so it is released here when the activity
		// ends.
		wifiSettingTask.destroy();
	}

	/**
	 * Builds a fresh fragment list so a car change replaces every page with fragments bound to the
	 * new serial numbers.
	 */
	private void initViewPager() {
		if (viewPager != null) {
			viewPager.removeAllViews();
			viewPager.removeAllViewsInLayout();
		}

		if (fragments != null && fragments.size() > 0) {
			fragments.clear();
		} else {
			fragments = new ArrayList<Fragment>();
		}
		WiFiFlowRechargeFragment rechargeFragment = new WiFiFlowRechargeFragment();
		rechargeFragment.init(serialNo);

		WiFiThirdPartyFragment thirdPartyFragment = new WiFiThirdPartyFragment();
		thirdPartyFragment.init(serialNo, oldSerialNo, belong, wifiSettingTask);

		fragments.add(rechargeFragment);
		// Order matters: the recharge and third-party fragments were initialised with the original
		// serialNo; from here the field holds oldSerialNo when that is non-empty and not the text
		// "null", so later pages and all later isGolo6 checks use it.
		if (oldSerialNo != null && !oldSerialNo.equals("")
				&& !oldSerialNo.equals("null")) {
			serialNo = oldSerialNo;
		}

		WiFiPswModifyFragment pswModifyFragment = new WiFiPswModifyFragment();

		WiFiDormancySettingFragment dormancySettingFragment = new WiFiDormancySettingFragment();

		pswModifyFragment.init(serialNo, belong, wifiSettingTask);

		dormancySettingFragment.init(serialNo, belong, wifiSettingTask);

		// Resulting order: recharge, password (if not Golo6), sleep time, third party, giving four
		// or three pages.
		if (!Utils.isGolo6(serialNo)) {
			fragments.add(pswModifyFragment);
		}
		fragments.add(dormancySettingFragment);

		fragments.add(thirdPartyFragment);

		viewPager
				.setAdapter(new GoloFragmentPagerAdapter(
						getSupportFragmentManager(), fragments));
		viewPager.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Indicator is one tab wide and 5 px tall; for example a 1080 px screen gives 270 px for four
	 * tabs or 360 px for three.
	 */
	private void initImgIndex() {
		width = WindowUtils.getScreenWidthAndHeight()[0];
		if (!Utils.isGolo6(serialNo)) {
			LinearLayout.LayoutParams para;
			para = new LinearLayout.LayoutParams(width / 4, 5);
			imgIndex.setLayoutParams(para);
		} else {
			LinearLayout.LayoutParams para;
			para = new LinearLayout.LayoutParams(width / 3, 5);
			imgIndex.setLayoutParams(para);
		}
	}

	/**
	 * Left margin is tab width times the fractional page position; with width 1080 and four tabs,
	 * position 1 and offset 0.5 give 270 * 1.5 = 405 px.
	 */
	private void moveImgIndex(int position, float positionOffset) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgIndex
				.getLayoutParams();
		if (!Utils.isGolo6(serialNo)) {
			params.setMargins((int) (width / 4 * (position + positionOffset)),
					0, 0, 0);
		} else {
			params.setMargins((int) (width / 3 * (position + positionOffset)),
					0, 0, 0);
		}
		imgIndex.requestLayout();
	}

	/**
	 * Each setter keeps a single listener, so a later registration replaces the earlier one.
	 */
	private QueryWiFiSSIDCallback ssidCallback;

	public void setSsidCallback(QueryWiFiSSIDCallback ssidCallback) {
		this.ssidCallback = ssidCallback;
	}

	public interface QueryWiFiSSIDCallback {
		public abstract void onQueryWiFiSSID(int position);

		public abstract void onRightClick();
	}

	private QueryWiFiSleepTimeCallback sleepTimeCallback;

	public void setSleepTimeCallback(QueryWiFiSleepTimeCallback sleepTimeCallback) {
		this.sleepTimeCallback = sleepTimeCallback;
	}

	public interface QueryWiFiSleepTimeCallback {
		public abstract void onQueryWiFiSleepTime(int position);

		public abstract void onRightClick();
	}

	private QueryWiFiRechargeCallback rechargeCallback;

	public void setRechargeCallback(QueryWiFiRechargeCallback rechargeCallback) {
		this.rechargeCallback = rechargeCallback;
	}

	public interface QueryWiFiRechargeCallback {
		public abstract void onQueryWiFiRecharge(int position);

		public abstract void onRightClick();
	}

	private QueryWiFiPwdCallback wifiPwdCallback;

	public void setWiFiPwdCallback(QueryWiFiPwdCallback wifiPwdCallback) {
		this.wifiPwdCallback = wifiPwdCallback;
	}

	public interface QueryWiFiPwdCallback {
		public abstract void onQueryWiFiPwdCallback(int position);

		public abstract void onRightClick(int currentType);
	}

	@Override
	public void onClick(View v) {
		// Tab clicks jump to the page index of that tab; with the password page gone, sleep time
		// is page 1 and third party page 2.
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.title_car:
			carWindow.showPop();
			break;
		case R.id.txtFlowRecharge:
			viewPager.setCurrentItem(0);
			moveImgIndex(0, 0);
			break;
		case R.id.txtModifyPwd:
			viewPager.setCurrentItem(1);
			moveImgIndex(1, 0);
			break;
		case R.id.txtDormancySetting:
			// Non-Golo6 puts sleep time at page 2; Golo6 moves it to page 1.
			if (!Utils.isGolo6(serialNo)) {
				viewPager.setCurrentItem(2);
				moveImgIndex(2, 0);
			} else {
				viewPager.setCurrentItem(1);
				moveImgIndex(1, 0);
			}
			break;
		case R.id.txtThirdPartySetting:
			if (!Utils.isGolo6(serialNo)) {
				viewPager.setCurrentItem(3);
				moveImgIndex(3, 0);
			} else {
				viewPager.setCurrentItem(2);
				moveImgIndex(2, 0);
			}

			break;
		default:
			super.onClick(v);
		}
	}

	@Override
	protected void rightClick(int currentType) {
		// Dispatches the title-bar right click to the callback registered for the current page;
		// indexes shift by one after page 0 when the password page is absent.
		switch (viewPager.getCurrentItem()) {
		case 0:
			rechargeCallback.onRightClick();
			break;
		case 1:
			if (!Utils.isGolo6(serialNo)) {
				ssidCallback.onRightClick();
			} else {
				sleepTimeCallback.onRightClick();
			}
			break;
		case 2:
			if (!Utils.isGolo6(serialNo)) {
				sleepTimeCallback.onRightClick();
			} else {
				wifiPwdCallback.onRightClick(currentType);
			}
			break;
		case 3:
			wifiPwdCallback.onRightClick(currentType);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		moveImgIndex(position, positionOffset);
	}

	/**
	 * Stores the mode so onPageSelected can reapply it when the user returns to the last page.
	 */
	public void resetTitleRight(int type) {
		this.type = type;
		resetTitleRightText();
	}

	/**
	 * Installs the three icons first, since the visibility switch below addresses them as children
	 * 0, 1 and 2 of title_right_layout.
	 */
	private void resetTitleRightText() {
		resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon,
				com.renvenix.golo3.map.R.drawable.titlebar_delete_icon,
				com.renvenix.golo3.map.R.drawable.titlebar_edit_icon });
		layout_car.setVisibility(View.GONE);
		if (type == 0) {
			title_right_layout.getChildAt(0).setVisibility(View.GONE);
			title_right_layout.getChildAt(1).setVisibility(View.GONE);
			title_right_layout.getChildAt(2).setVisibility(View.GONE);
		} else if (type == 1) {
			title_right_layout.getChildAt(0).setVisibility(View.VISIBLE);
			title_right_layout.getChildAt(1).setVisibility(View.GONE);
			title_right_layout.getChildAt(2).setVisibility(View.GONE);
		} else if (type == 2) {
			title_right_layout.getChildAt(0).setVisibility(View.GONE);
			title_right_layout.getChildAt(1).setVisibility(View.VISIBLE);
			title_right_layout.getChildAt(2).setVisibility(View.VISIBLE);
		}
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Page 0 shows the recharge icon and the car selector, the last page (3, or 2 for Golo6)
	 * restores the stored right-menu mode, and the rest show a single confirm icon.
	 */
	@Override
	public void onPageSelected(int position) {
		this.position = position;
		if (!Utils.isGolo6(serialNo)) {
			if (position == 0) {
				resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_cash_rans });
				layout_car.setVisibility(View.VISIBLE);
			} else if (position == 3) {
				resetTitleRightText();
			} else {
				resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
				layout_car.setVisibility(View.GONE);
			}
		} else {
			if (position == 0) {
				resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_cash_rans });
				layout_car.setVisibility(View.VISIBLE);
			} else if (position == 2) {
				resetTitleRightText();
			} else {
				resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
				layout_car.setVisibility(View.GONE);
			}
		}

		// Only tabs listed in titleViews are recoloured: green for the selected index, gray for
		// the others.
		int count = titleViews.size();
		for (int i = 0; i < count; i++) {
			TextView txtView = titleViews.get(i);
			if (i == position) {
				txtView.setTextColor(getResources().getColor(
						com.renvenix.golo3.map.R.color.green_text_color));
			} else {
				txtView.setTextColor(getResources().getColor(
						com.renvenix.golo3.map.R.color.gray_text_color));
			}
		}

		// Every registered callback gets the position; each callback checks whether the page is
		// its own.
		if (ssidCallback != null) {
			ssidCallback.onQueryWiFiSSID(position);
		}

		if (sleepTimeCallback != null) {
			sleepTimeCallback.onQueryWiFiSleepTime(position);
		}

		if (wifiPwdCallback != null) {
			wifiPwdCallback.onQueryWiFiPwdCallback(position);
		}

	}

	/**
	 * Sends a GoloWifiSettings result to the fragment on the current page, casting by index; page
	 * 0, the recharge page, receives nothing.
	 */
	@Override
	public void onSuccess(GoloWiFiBean bean) {
		Fragment fragment = fragments.get(viewPager.getCurrentItem());
		if (!Utils.isGolo6(serialNo)) {
			if (viewPager.getCurrentItem() == 1) {
				((WiFiPswModifyFragment) fragment).onSuccess(bean);
			} else if (viewPager.getCurrentItem() == 2) {
				((WiFiDormancySettingFragment) fragment).onSuccess(bean);
			} else if (viewPager.getCurrentItem() == 3) {
				((WiFiThirdPartyFragment) fragment).onSuccess(bean);
			}
		} else {
			if (viewPager.getCurrentItem() == 1) {
				((WiFiDormancySettingFragment) fragment).onSuccess(bean);
			} else if (viewPager.getCurrentItem() == 2) {
				((WiFiThirdPartyFragment) fragment).onSuccess(bean);
			}
		}
	}

	/**
	 * Routes connection status the same way as onSuccess, with the same index-to-fragment mapping.
	 */
	@Override
	public void onConnectStatus(int what, String itemName) {
		Fragment fragment = fragments.get(viewPager.getCurrentItem());
		if (!Utils.isGolo6(serialNo)) {
			if (viewPager.getCurrentItem() == 1) {
				((WiFiPswModifyFragment) fragment).onConnectStatus(what,
						itemName);
			} else if (viewPager.getCurrentItem() == 2) {
				((WiFiDormancySettingFragment) fragment).onConnectStatus(what,
						itemName);
			} else if (viewPager.getCurrentItem() == 3) {
				((WiFiThirdPartyFragment) fragment).onConnectStatus(what,
						itemName);
			}
		} else {
			if (viewPager.getCurrentItem() == 1) {
				((WiFiDormancySettingFragment) fragment).onConnectStatus(what,
						itemName);
			} else if (viewPager.getCurrentItem() == 2) {
				((WiFiThirdPartyFragment) fragment).onConnectStatus(what,
						itemName);
			}
		}
	}

	/**
	 * Switches the screen to the chosen car, then rebuilds the tabs and all pages for its serial
	 * numbers.
	 */
	@Override
	public void carItemClick(CarCord carCord, int source) {
		this.currentCarCord = carCord;
		this.serialNo = currentCarCord.getSerial_no();
		// oldSerialNo is replaced from the car only when it already held a usable value, so a
		// screen opened without one keeps it empty.
		if (oldSerialNo != null && !oldSerialNo.equals("")
				&& !oldSerialNo.equals("null")) {
			this.oldSerialNo = currentCarCord.getOld_serial_no();
		}
		String city_code = currentCarCord.getBelong();
		// A null, empty or "0" belong code marks the car as the user's own (belong = true); any
		// other code sets false.
		if (city_code == null || city_code.equals("")
				|| city_code.equals("0")) {
			this.belong = true;
		} else {
			this.belong = false;
		}
		// Tabs before pages: updateView works from the car's serialNo, and initViewPager may then
		// swap serialNo for oldSerialNo.
		updateView();
		initViewPager();
	}
}
