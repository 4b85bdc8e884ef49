/*
 * Shows one user's group reports or reminders for one month in a pull-to-refresh list, with a row
 * of counters above it. onCreate reads the month, group, car, user, type and counter strings from
 * the launching Intent. It then builds the counter header from a resource array chosen by type,
 * registers with the singleton CarGroupShareManager for events 3 and 4, and starts a first
 * refresh. Both refresh and load-more ask the manager for a time window built by getParams_2.
 * Results come back through onMessageReceive, where they are appended and sorted, and their first
 * and last create times become the next window's bounds.
 */
package com.renvenix.golo3.carplant.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.group.CarGroupShareManager;
import com.renvenix.golo3.carplant.adapter.CarGroupShareWithStatisticsAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人报告提醒
 */
public class CarGroupShareUserActivity extends BaseActivity implements KJRefreshListener, PropertyListener {

	/**
	 * This activity is the list's refresh listener, so pulling down calls onRefresh and pulling up
	 * calls onLoadMore.
	 */
	private KJListView KJListView;
	/** 群报告统计,提醒信息显示数据 */
	private String[] countInfo;
	/** 群报告统计,提醒信息显示(extract from local resource) */
	private TypedArray countInfoTypedArray;
	/**
	 * Extra keys read in onCreate; the other extras are read by literal keys.
	 */
	public static final String DATE = "date";
	public static final String ENTITY = "entity";
	public static final String GID = "gid";
	/**
	 * Stays -1 when the Intent has no "type". Only 3 and 4 load a counter label array and fill the
	 * header.
	 */
	private int type = -1;
	/** 报告list */
	private List<CarGroupShareEntity> carGroupShareEntitits;
	/** 报告manager */
	private CarGroupShareManager carGroupShareManager;
	/** 报告adapter */
	private CarGroupShareWithStatisticsAdapter carGroupShareAdapter;
	/** 统计信息显示rootLayout */
	private LinearLayout linearLayout;
	/** 车辆统计信息 */
	private List<TextView> textViews;
	/** 加载更多使用的时间 */
	private Long max_time = 0L, since_time = 0L;
	/** 当前操作是刷新 */
	private boolean isRefresh;
	/** 当前用户ID */
	private String uid;
	/** 时间*/
	private String date;
	/** 群ID */
	private String gid;
	/** 要查询的车牌号 */
	private String car_no;
	/** 车主头像 */
	private String car_logo,head_url;
	/** 用户昵称*/
	private String nick_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		date  = intent.getStringExtra(DATE);
		gid = intent.getStringExtra(GID);
		car_no = intent.getStringExtra("car_no");
		uid = intent.getStringExtra("uid");
		type = intent.getIntExtra("type", type);
		countInfo = intent.getStringArrayExtra("count"); // 统计数据
		car_logo = intent.getStringExtra("car_logo"); // car_logo
		nick_name = intent.getStringExtra("nick_name");//用户昵称
		head_url = intent.getStringExtra("url");//用户头像
		// Created before initData, because the first refresh result is appended to this list.
		carGroupShareEntitits = new ArrayList<CarGroupShareEntity>();
		initView();
		initData();
	}

	private void initView() {
		// The layout must be set here before the findViewById calls below; the title is the month
		// string formatted by DateUtil.
		super.initView(DateUtil.formatInternailYMD(date,true), R.layout.group_record_list);
		// Types 3 and 4 pick the label array; each entry becomes one counter cell in setHead.
		switch (type) {
		case 3:
			countInfoTypedArray = getResources().obtainTypedArray(R.array.car_group_report_count_info);
			break;
		case 4:
			countInfoTypedArray = getResources().obtainTypedArray(R.array.car_group_remind_count_info);
			break;
		}
		linearLayout = (LinearLayout) findViewById(R.id.top_withsstatistics_layout);
		linearLayout.setVisibility(View.VISIBLE);
		KJListView = (KJListView) findViewById(R.id.friends_kj_listview);
		KJListView.setPullLoadEnable(true);
		KJListView.setOnRefreshListener(this);
		// Needs linearLayout and countInfoTypedArray, both assigned above.
		setHead();
	}

	private void initData() {
		carGroupShareManager = Singlton.getInstance(CarGroupShareManager.class);
		// Registered before onRefresh, so the manager's events 3 (results) and 4 (rebind) are
		// delivered to onMessageReceive.
		carGroupShareManager.addListener(this, 3, 4);
		setLoadViewVisibleOrGone(true);
		onRefresh();
	}

	private void setAdapeter() {
		// The adapter is built once, on the first result; later calls hand it the same accumulated
		// list.
		if (carGroupShareAdapter == null) {
			carGroupShareAdapter = new CarGroupShareWithStatisticsAdapter(context, carGroupShareEntitits);
			carGroupShareAdapter.setType(type);
			carGroupShareAdapter.setUserInfo(head_url);
			KJListView.setAdapter(carGroupShareAdapter);
		} else {
			carGroupShareAdapter.setData(carGroupShareEntitits);
		}
	}

	@SuppressWarnings("deprecation")
	private void setHead() {
		// The header is built only when the caller passed counter strings.
		if (countInfo != null && countInfo.length > 0) {
			int count = linearLayout.getChildCount();
			// Because of the child-count check, a second call only rewrites the numbers and adds
			// no more cells.
			if (count == 0) {
				LinearLayout.LayoutParams params, paraParams;
				View view;
				textViews = new ArrayList<TextView>(linearLayout.getChildCount());
				// Each label becomes a vertical, centred cell (gravity 17 is CENTER, orientation 1
				// is VERTICAL) with a green 20sp number starting at "0" over a gray 12sp label.
				// Weight 1 makes the cells share the width equally.
				for (int i = 0; i < countInfoTypedArray.length(); i++) {
					String title = countInfoTypedArray.getString(i);
					params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.weight = 1;
					paraParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					LinearLayout linear = new LinearLayout(this);
					linear.setLayoutParams(paraParams);
					linear.setGravity(17);
					linear.setOrientation(1);
					TextView num = new TextView(this);
					num.setGravity(17);
					num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					num.setText("0");
					num.setTag(i);
					num.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
					linear.addView(num);
					TextView txt = new TextView(this);
					txt.setGravity(17);
					txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					txt.setText(title);
					txt.setTextColor(getResources().getColor(R.color.text_gray));
					linear.addView(txt);
					linearLayout.addView(linear, params);
					textViews.add(num);
					// A 1dp divider goes between cells but not after the last, so 3 labels give
					// cell, divider, cell, divider, cell.
					if (i != countInfoTypedArray.length() - 1) {
						view = new View(this);
						view.setBackgroundColor(getResources().getColor(R.color.darkgrey));
						params = new LinearLayout.LayoutParams((int) resources.getDimension(
								com.renvenix.golo3.map.R.dimen.dp_1), LinearLayout.LayoutParams.MATCH_PARENT);
						linearLayout.addView(view, params);
					}
				}
			}
			switch (type) {
			case 3:
			case 4:
				// Counter i shows countInfo[i]. Counters beyond the array's length keep "0", and
				// extra strings are ignored.
				for (int i = 0; i < textViews.size(); i++) {
					TextView textView = textViews.get(i);
					if (countInfo.length > i) {
						textView.setText(countInfo[i]);
					}
				}
				break;
			}
		}
	}

	// 得到要查询的参数
	private Map<String, String> getParams_2() {
		Map<String, String> params = new HashMap<String, String>();
		if (isRefresh) {
			// On refresh, since_time keeps the newest loaded create time once one exists, else the
			// month bound with flag 0; max_time is reset to the flag -1 bound. Load-more mirrors
			// this, keeping the oldest loaded time in max_time.
			since_time = since_time.longValue() == 0 ? DateUtil.getMonthMaxOrMinDayTime(date, 0) : since_time;
			max_time = DateUtil.getMonthMaxOrMinDayTime(date, -1);
		} else {
			max_time = max_time.longValue() == 0 ? DateUtil.getMonthMaxOrMinDayTime(date, -1) : max_time;
			since_time = DateUtil.getMonthMaxOrMinDayTime(date, 0);
		}
		// Times are held in milliseconds but sent in seconds, so 1700000000000 becomes
		// "1700000000".
		params.put("max_time", max_time / 1000 + "");
		params.put("since_time", since_time / 1000 + "");
		params.put("gid", gid);
		params.put("uid", uid);
		params.put("size", "20");
		// The car number is sent for every type except 4.
		if (type != 4) {
			params.put("car_no", car_no);
		}
		return params;
	}

	@Override
	public void onRefresh() {
		// Set before getParams_2 runs, since that method reads it to choose the window.
		isRefresh = true;
		carGroupShareManager.getCarGroupShareEntitiesByUser(type, getParams_2(), true);
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		carGroupShareManager.getCarGroupShareEntitiesByUser(type, getParams_2(), false);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... arg) {
		if (sender instanceof CarGroupShareManager) {
			switch (eventID) {
			// Event 3 carries the fetched list in arg[0]. Each entity is stamped with this user's
			// id, merged and sorted by its natural order; the first and last create_time then feed
			// the next refresh and load-more windows.
			case 3:
				setLoadViewVisibleOrGone(false);
				KJListView.stopRefreshData();
				@SuppressWarnings("unchecked")
				List<CarGroupShareEntity> tempCarGroupShareEntities = (List<CarGroupShareEntity>) arg[0];
				for (CarGroupShareEntity carGroupShareEntity : tempCarGroupShareEntities) {
					carGroupShareEntity.setUser_id(uid);
				}
				carGroupShareEntitits.addAll(tempCarGroupShareEntities);
				Collections.sort(carGroupShareEntitits);
				if (null != carGroupShareEntitits && !carGroupShareEntitits.isEmpty()) {
					since_time = carGroupShareEntitits.get(0).getCreate_time();
					max_time = carGroupShareEntitits.get(carGroupShareEntitits.size() - 1).getCreate_time();
				}
				setAdapeter();
				break;
			// Event 4 only rebinds the current list.
			case 4:
				setAdapeter();
				break;
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the singleton manager from calling back into a destroyed activity;
		// the typed array is recycled as TypedArray requires.
		if (carGroupShareManager != null) {
			carGroupShareManager.removeListener(this);
		}
		if (carGroupShareAdapter != null)
			carGroupShareAdapter.onAdapterDestroy();
		if (countInfoTypedArray != null) {
			countInfoTypedArray.recycle();
			countInfoTypedArray = null;
		}
	}
}
