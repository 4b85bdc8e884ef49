/*
 * Screen that gathers a start point and a destination and passes them to an external map app
 * through MapUri. The start comes from the MapUriDescriptionInfo extra or, if that has none, from
 * a one-shot location request. The destination comes from a LocationSearchActivity result, from
 * the typed address, or from a tap on the often-go list. That list always begins with a "my car"
 * entry and gains LifeFootPrintLogic results when a serial number is present. Every launch path
 * first writes into the shared mapDesInfo and then calls startMapUri. onCreate must run initView
 * before initSetListener, because the latter uses the views and the list the former creates.
 */
package com.renvenix.golo3.map.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.map.logic.LifeFootPrintLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.model.LiftFootOfenGoInfo;
import com.renvenix.golo3.map.adapter.LifeOftenGoListAdapter;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.logic.mode.MapUriDescriptionInfo;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.map.manager.MapUri;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DrivingNavigationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Log tag passed to every GoloLog call in this class.
	 */
	private static String tag = "DrivingNearbyActivity";
	private static boolean isTest = ApplicationConfig.isTest;

	/**
	 * Request codes that tell onActivityResult whether the returned search result fills the start
	 * or the end.
	 */
	public final int START_LOCATION_REQUEST_CODE = 32;

	public final int END_LOCATION_REQUEST_CODE = 33;

	private ImageView ivStartLocation;

	private EditText etEndAddress;

	private ImageView ivEndLocation;

	private SharePreferenceUtils SP;

	private Bundle bundle;

	/**
	 * Route start sent to the map; it begins as the phone point and is replaced when the user
	 * picks a start through the search screen.
	 */
	private LcLatlng mStartPoint = null;

	// 终点
	private LcLatlng myEndPoint = null;

	// 手机位置
	private LcLatlng myPhonePoint;

	// 爱车位置
	private LcLatlng myCarPoint;

	/**
	 * Address of the start, taken from the extras or from the location callback.
	 */
	private String myAddress;

	/**
	 * Serial number that gates the often-go list: when it is empty, no data is requested and the
	 * list is hidden.
	 */
	private String serialno;

	private LifeFootPrintLogic lifeFootPrintLogic;

	private LifeOftenGoListAdapter mLifeOfenGoAdapter;

	private KJListView offengoListView;

	private FinalBitmap bitmapUtils;

	// 当前地图类型
	private int curGoloMapType = -1;

	// 打开地图工具类
	private MapUri mapUri = null;

	private MapUriDescriptionInfo mapDesInfo;

	/**
	 * These three fields are written only by EditWatcher.afterTextChanged.
	 */
	private int editStart;
	private int editEnd;
	private int text_size;
	/**
	 * Index 0 is always the my-car entry, because initView adds it before any server data is
	 * appended.
	 */
	private List<LiftFootOfenGoInfo> mOfenGolist = null;

	private MapLocation mapLocation;

	/**
	 * Holds the last "please input end address" prompt shown by rightClick.
	 */
	private Toast toast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initSetListener();

	}

	/**
	 * init view
	 */
	private void initView() {
		 bundle = getIntent().getExtras();
		// mapDesInfo may be null here; the reads below are guarded, but later methods write into
		// it directly.
		mapDesInfo = (MapUriDescriptionInfo) bundle.getSerializable("mapUriInfo");

		// Bundle.getInt yields 0 when the key is absent.
		curGoloMapType = bundle.getInt("goloMapType");
		GoloLog.v(tag, "initView:" + mapDesInfo + ":" + curGoloMapType);

		if (mapDesInfo != null) {
			// 设置起始点
			mStartPoint = myPhonePoint = mapDesInfo.getsPoint();
			// The incoming end point is treated as the car's position and feeds the my-car list
			// entry.
			myCarPoint = mapDesInfo.getePoint();
			serialno = mapDesInfo.getSerialNo();
			myAddress = mapDesInfo.getsAddress();
		}

		// 用户没有手动设置起点则请求定位当前位置
		if (null == mStartPoint) {
			mapLocation = new MapLocation();
			mapLocation.setRequestLocationListener(locationListener);
			mapLocation.requestLocation(context);
		}
		mapUri = new MapUri(this, curGoloMapType);
		lifeFootPrintLogic = LifeFootPrintLogic.getInstance(context);
		bitmapUtils = new FinalBitmap(this);
		mOfenGolist = new ArrayList<LiftFootOfenGoInfo>();
		LiftFootOfenGoInfo mMycarInfo = new LiftFootOfenGoInfo();
		mMycarInfo.setAddress(getString(R.string.my_car_postion));
		// Without a car point, the entry keeps empty coordinates, and tapping it later shows the
		// car-position failure message.
		if (myCarPoint != null) {
			mMycarInfo.setLatitude(myCarPoint.latitude + "");
			mMycarInfo.setLongitude(myCarPoint.longitude + "");
		}
		mOfenGolist.add(mMycarInfo);

		// This inherited overload sets the title, layout and right-hand title button; the
		// findViewById calls below run after it.
		initView(R.string.map_navigation, R.layout.map_driving_navigation_layout, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		ivStartLocation = (ImageView) findViewById(R.id.start_location);
		etEndAddress = (EditText) findViewById(R.id.navi_end_address);
		ivEndLocation = (ImageView) findViewById(R.id.end_location);
		offengoListView = (KJListView) findViewById(R.id.offengo_list);
		mLifeOfenGoAdapter = new LifeOftenGoListAdapter(this);
		mLifeOfenGoAdapter.isNavigationInterface(true);
		// 设置刷新的listview属性
		setRefreshListView(offengoListView, true, false);
	}

	/**
	 * init set listener
	 */
	private void initSetListener() {

		ivStartLocation.setOnClickListener(this);
		ivEndLocation.setOnClickListener(this);
		etEndAddress.setOnClickListener(this);
		offengoListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		// The list always holds the my-car entry at this point, so the adapter is attached at
		// once, before any server data.
		if (mOfenGolist != null && mOfenGolist.size() > 0) {
			mLifeOfenGoAdapter.setData(mOfenGolist);
			offengoListView.setAdapter(mLifeOfenGoAdapter);
		}
		offengoListView.setOnItemClickListener(this);

		if (!StringUtils.isEmpty(serialno)) {
			lifeFootPrintLogic.getLifeFootOfenGOListData(serialno);
			lifeFootPrintLogic.setOnFootPrintOfenGoListListener(new LifeFootPrintLogic.onLifeFootPrintOfenGOListListener() {

				@Override
				public void getLifeFootOfenGOListData(int code, List<LiftFootOfenGoInfo> ofenGoList) {
					// Ends the refresh animation whether or not data came back.
					offengoListView.stopRefreshData();
					if (ofenGoList != null && ofenGoList.size() > 0) {
						// Appends to the existing list, so the my-car entry stays in first place.
						mOfenGolist.addAll(ofenGoList);
					}
					if (mOfenGolist != null && mOfenGolist.size() > 0) {
						mLifeOfenGoAdapter.setData(mOfenGolist);
						offengoListView.setAdapter(mLifeOfenGoAdapter);
						mLifeOfenGoAdapter.notifyDataSetChanged();
					} else {
						// Reached only when the list is empty.
						showOffineToast(getString(R.string.foot_print_no_oftengo));
					}
				}
			});

		} else {
			// Without a serial number the list, including the my-car entry, is hidden.
			offengoListView.setVisibility(View.GONE);
		}
		// Both pull gestures request the same often-go data again for the serial number.
		offengoListView.setOnRefreshListener(new KJRefreshListener() {

			@Override
			public void onRefresh() {
				if (!StringUtils.isEmpty(serialno)) {
					lifeFootPrintLogic.getLifeFootOfenGOListData(serialno);
				}
			}

			@Override
			public void onLoadMore() {
				if (!StringUtils.isEmpty(serialno)) {
					lifeFootPrintLogic.getLifeFootOfenGOListData(serialno);
				}
			}
		});

	}

	/**
	 * setting is support refreshing listview or don't pullup pulldown
	 * 
	 * @param refreshListView
	 * @param isPullRefreshEnable
	 * @param isPullLoadEnable
	 */
	private void setRefreshListView(KJListView refreshListView, boolean isPullRefreshEnable, boolean isPullLoadEnable) {
		refreshListView.setPullRefreshEnable(isPullRefreshEnable);
		refreshListView.setPullLoadEnable(isPullLoadEnable);
		refreshListView.setNormalText(this.getResources().getString(R.string.pull_normal_title));
		refreshListView.setReady(this.getResources().getString(R.string.pull_ready_title));
		refreshListView.setRefreshingText(this.getResources().getString(R.string.pull_refreshing_title));
		refreshListView.setRefreshTime((new Date()).toLocaleString());
	}

	/**
	 * Shows a short custom toast along the bottom edge, stretched across the full width, using its
	 * own layout.
	 */
	private void showOffineToast(String text) {
		View viewvWaringToastLayout = getLayoutInflater().inflate(R.layout.find_onroad_toast_layout, null);
		TextView textView = (TextView) viewvWaringToastLayout.findViewById(R.id.offline_friends);
		textView.setText(text);
		Toast mToast = new Toast(getApplicationContext());
		mToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(viewvWaringToastLayout);
		mToast.show();
	}

	// 停止定位
	public void finishRequestLocation() {
		// Called from the location callback and from onDestroy, so the location request ends on
		// the first result or on teardown.
		if (mapLocation != null)
			mapLocation.locationFinish();
	}

	@Override
	protected void leftClick() {
		super.leftClick();
		// Dropping mapUri makes rightClick build a new one if it runs again.
		mapUri = null;
		finish();
	}

	@Override
	protected void rightClick(int whitch) {
		super.rightClick(whitch);
		GoloLog.v(tag, "start_location000:");
		// Becomes true when the end address is empty, which stops the map launch below.
		boolean addressflag = false;

		closeSoftKeyboard(etEndAddress);

		if (etEndAddress.getText().toString() == null || etEndAddress.getText().toString().length() == 0) {
			GoloLog.v(tag, "start_location222:");

			toast = Toast.makeText(this, "" + getString(R.string.map_navi_please_input_end_address), Toast.LENGTH_SHORT);
			toast.show();
			addressflag = true;
		} else {
			// Typed text becomes the end address even when no end point was picked.
			mapDesInfo.seteAddress(etEndAddress.getText().toString());
		}

		if (!addressflag) {
			// A typed end address leaves myEndPoint null, so only the address text reaches the map
			// in that case.
			if (mStartPoint != null) {
				mapDesInfo.setsPoint(mStartPoint);
			} else {
				mapDesInfo.setsPoint(null);
			}

			if (myEndPoint != null) {
				mapDesInfo.setePoint(myEndPoint);
			} else {
				mapDesInfo.setePoint(null);
			}

			// Rebuilt here because leftClick and onDestroy set it to null.
			if (null == mapUri) {
				mapUri = new MapUri(this, curGoloMapType);
			}
			mapUri.startMapUri(mapDesInfo);
		}

	}

	public void closeSoftKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row position 1 maps to index 0, the my-car entry, which matches the position == 1 check
		// below.
		LiftFootOfenGoInfo mofengoinfo = (LiftFootOfenGoInfo) mLifeOfenGoAdapter.getItem(position - 1);
		if (mofengoinfo != null) {
			String lat = mofengoinfo.getLatitude();
			String lon = mofengoinfo.getLongitude();
			if (!StringUtils.isEmpty(lat) && !StringUtils.isEmpty(lon)) {
				LcLatlng mpoint = new LcLatlng(lat, lon);
				// Often-go coordinates are tagged WGS, while points from the search screen are
				// tagged BD09.
				mpoint.setType(LcLatlng.MAP_POINT_WGS);
				mpoint.setDescription(getString(R.string.map_navi_end_address));
				if (!mpoint.isError) {
					mapDesInfo.setePoint(mpoint);
					// A tapped row routes from the phone point, not from a start picked on the
					// search screen.
					mapDesInfo.setsPoint(myPhonePoint);
					mapUri.startMapUri(mapDesInfo);
				} else {
					Toast.makeText(context, getString(R.string.get_position_fail), 100).show();
				}
			} else {
				// Position 1 is the my-car entry, so it gets a car-specific failure message.
				if (position == 1) {
					Toast.makeText(context, getString(R.string.get_car_position_fail), 100).show();
				} else {
					Toast.makeText(context, getString(R.string.get_position_fail), 100).show();
				}
			}
		}
	}

	// 定位回调监听
	private GoloMapListener.OnGoloMapLocationListener locationListener = new GoloMapListener.OnGoloMapLocationListener() {
		// Stops locating on the first callback; a null result or a missing point keeps the earlier
		// start and address.
		@Override
		public void onLocationResult(int resultCode, LocationResult result) {
			// 停止定位
			finishRequestLocation();

			if (null != result && null != result.getLclatlng()) {
				// Updates both the route start and the phone point, so later list taps also start
				// here.
				mStartPoint = myPhonePoint = result.getLclatlng();
				myAddress = result.getAddress();
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.start_location:
			GoloLog.v(tag, "start_location:");
			Intent startIntent = new Intent(this, LocationSearchActivity.class);
			// The same search screen serves both the start and the end, told apart only by the
			// request code.
			startIntent.putExtra("type", "3");
			startActivityForResult(startIntent, START_LOCATION_REQUEST_CODE);
			break;
		case R.id.navi_end_address:
			// Tapping the field clears both the text and the picked point, so an old point is
			// never paired with newly typed text.
			myEndPoint = null;
			etEndAddress.setText("");
			break;
		case R.id.end_location:
			GoloLog.v(tag, "end_location:");
			Intent endIntent = new Intent(this, LocationSearchActivity.class);
			endIntent.putExtra("type", "3");
			startActivityForResult(endIntent, END_LOCATION_REQUEST_CODE);
			break;
		default:
			break;
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page timing with StatService is paired between onResume and onPause and keyed by the
		// class name.
		StatService.onPageEnd(this, DrivingNavigationActivity.class.getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, DrivingNavigationActivity.class.getName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled searches leave the current start and end unchanged.
		if (Activity.RESULT_OK == resultCode) {
			LocationResult result = null;
			switch (requestCode) {
			case START_LOCATION_REQUEST_CODE:
				result = (LocationResult) data.getSerializableExtra("result");
				mStartPoint = result.getLclatlng();
				mStartPoint.setType(LcLatlng.MAP_POINT_BD09);
				mStartPoint.setDescription(getString(R.string.map_navi_start_address));
				// The start address goes straight into mapDesInfo, while the start point stays in
				// mStartPoint until rightClick copies it over.
				mapDesInfo.setsAddress(result.getAddress());
				break;
			case END_LOCATION_REQUEST_CODE:
				result = (LocationResult) data.getSerializableExtra("result");
				// The field text, the end point and the end address in mapDesInfo are updated
				// together.
				etEndAddress.setText(result.getAddress());
				myEndPoint = result.getLclatlng();
				myEndPoint.setType(LcLatlng.MAP_POINT_BD09);
				myEndPoint.setDescription(getString(R.string.map_navi_end_address));
				mapDesInfo.seteAddress(result.getAddress());
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		GoloLog.v(tag, "onDestroy");
		// Ends any pending location request before the activity is torn down.
		finishRequestLocation();
		mapUri = null;
		super.onDestroy();
	}

	/**
	 * Inner TextWatcher that writes the outer class's edit fields; setEditText must be called
	 * first, or afterTextChanged meets a null etText.
	 */
	class EditWatcher implements TextWatcher {

		CharSequence temp;
		EditText etText;

		public void setEditText(EditText etext) {
			etText = etext;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Keeps the sequence as it was before the change.
			temp = s;

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Records the text length and the current selection before the text is written back.
			text_size = s.toString().toString().length();
			editStart = etText.getSelectionStart();
			editEnd = etText.getSelectionEnd();

			etText.setText(s);
			// Moves the cursor back to the recorded selection end after setText, so it does not
			// stay where setText left it.
			etText.setSelection(editEnd);

		}

	}
}
