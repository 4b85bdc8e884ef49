/*
 * Lets the user frame an area on a map and turns it into a rectangular fence, given as min/max
 * latitude and longitude, which is handed to EditEfenceSetting. On create it reads the serial
 * number and group id from the intent and wires up click, text and map listeners. Once the map
 * loads, it asks EfenceLogic for the car's location (message id 6) and either marks it or falls
 * back to the device location. The search bar works in two stages: typing runs a suggestion
 * search, picking a suggestion runs a city POI search, and picking a POI marks and centres it.
 * Confirm converts the capture frame's corners into map coordinates and opens the edit screen.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.map.logic.EfenceLogic;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.IPoiSearchCallBack;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.logic.mode.PoiSearchInfo;
import com.renvenix.golo3.map.logic.mode.PoiSearchResult;
import com.renvenix.golo3.map.manager.LcLatlonTransUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.CaptureView;
import com.renvenix.golo3.view.MapSearchResultPop;

import java.util.Map;

public class AddEfenceActivity extends GoloMapBaseActivity implements
		GoloMapBaseActivity.LocationResultCallback, PropertyListener, IPoiSearchCallBack,
		IPoiSearchCallBack.OnSuggestionResult, MapSearchResultPop.OnItemClickListen {

	/**
	 * Read from the EditEfenceSetting.SERIALNO extra and forwarded unchanged on confirm; when
	 * non-empty, onMapLoadResult requests the car location for it.
	 */
	private String serialNo;
	private String groupId;

	private EfenceLogic mLogic;

	// 地图相关
	private ImageButton position; // 定位
	private ImageButton big; // 比例尺放大
	private ImageButton small; // 比例尺缩小
	private CaptureView mCaptureView;

	private EditText serachText;
	private ImageView clear;
	private ImageView search;
	private ImageView confirmText;
	private TextView cancelText;
	private LinearLayout searchLayout;
	private TextView titleText;
	private String cityName;

	private RelativeLayout title_view;
	/**
	 * After a suggestion is picked this is true, so the next text change runs a city POI search
	 * instead of another suggestion search; a deletion or the clear button sets it back to false.
	 */
	private boolean isSuggest = false;
	/**
	 * Set after a POI is picked so that writing its address into the box does not start yet
	 * another search; only the clear button resets it.
	 */
	private boolean isPoiSearch = false;
	/**
	 * Text as it was before the latest edit, kept by EditTextWatcher to detect deletions.
	 */
	private String beforeEdit;
	MapSearchResultPop searchResultPop;
	PopupWindow searchPopupWindow;

	private LocationResult locationResult;

	int num = 0;
	LcLatlng LB = null;
	LcLatlng RT = null;

	/**
	 * Car position taken from a successful id-6 message; it is marked and centred on the map.
	 */
	private LcLatlng curLatlng;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		serialNo = getIntent().getStringExtra(EditEfenceSetting.SERIALNO);
		groupId = getIntent().getStringExtra(EditEfenceSetting.GROUP_ID);
		mLogic = EfenceLogic.getInstance(this);
		initView();
		initListen();
	}

	private void initView() {
		addSubContentView(R.layout.map_efence_add);
		position = (ImageButton) findViewById(R.id.pos);
		position.setVisibility(View.VISIBLE);
		big = (ImageButton) findViewById(R.id.big);
		small = (ImageButton) findViewById(R.id.small);
		mCaptureView = (CaptureView) findViewById(R.id.captureView);
		serachText = (EditText) findViewById(R.id.search_input);
		titleText = (TextView) findViewById(com.renvenix.golo3.map.R.id.title_text);
		clear = (ImageView) findViewById(R.id.search_clear);
		search = (ImageView) findViewById(R.id.title_search_image);
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		confirmText = (ImageView) findViewById(R.id.add_confirm);
		cancelText = (TextView) findViewById(R.id.add_cancel);
		title_view = (RelativeLayout) findViewById(R.id.efence_add_title);
	}

	private void initListen() {
		// Map events are reported through this activity's callbacks. The listener ids 6 and 21
		// registered below match the cases handled in onMessageReceive.
		setLocationEnable(true);
		setOnLocationListener(this);
		position.setOnClickListener(this);
		big.setOnClickListener(this);
		small.setOnClickListener(this);
		findViewById(com.renvenix.golo3.map.R.id.title_left_layout).setOnClickListener(this);
		confirmText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		clear.setOnClickListener(this);
		search.setOnClickListener(this);
		serachText.addTextChangedListener(new EditTextWatcher());
		mMapManager.initSuggestionSearch(this);
		mMapManager.initMapSearch(this);
		mLogic.addListener(this, 6);
		mMapManager.addListener(this, 21);
	}

	/**
	 * 获取位置信息
	 */
	public void getBundleData(final EfenceDetailActivity.OnTransFinishListen onTransFinishListen) {
		num = 0;
		LB = null;
		RT = null;
		new LcLatlonTransUtils.OnTransResult() {
			@Override
			public void OnResult(int id, LcLatlng LatLng) {
				if (!AddEfenceActivity.this.isFinishing()) {
					num = num + 1;
					if (LatLng != null) {
						if (id == 0) {
							LB = LatLng;
						} else if (id == 1) {
							RT = LatLng;
						}
					}
					if (num == 2) {
						onTransFinishListen.onTransFinish(LB, RT);
					}
				}
			}
		};
		// The capture rect is shifted down by the title bar's visible height before it is
		// converted to map coordinates. For example, with rect (100,200,500,600) and a title
		// spanning 0..120, height is 120, so bottom-left (100,720) and top-right (500,320) are
		// passed to fromScreenLocation.
		Rect rect = mCaptureView.getCaptureRect();
		Rect title = new Rect();
		title_view.getGlobalVisibleRect(title);
		int height = title.bottom - title.top;
		int left = rect.left;
		int top = rect.top + height;
		int right = rect.right;
		int buttom = rect.bottom + height;
		LcLatlng newLB = mMapManager.fromScreenLocation(new Point(left, buttom));
		LcLatlng newRT = mMapManager.fromScreenLocation(new Point(right, top));
		// The listener is called synchronously, so the confirm callback has run by the time
		// getBundleData returns.
		onTransFinishListen.onTransFinish(newLB, newRT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pos:
			requestLocation();
			break;
		case R.id.big:
			setOnZoomInClicked();
			break;
		case R.id.small:
			setOnZoomOutClicked();
			break;
		case com.renvenix.golo3.map.R.id.title_left_layout:
			// The back button in the title bar finishes the activity through the shared activity
			// manager.
			GoloActivityManager.create().finishActivity();
			break;
		case R.id.add_confirm:
			// The bottom-left corner supplies the min latitude and longitude and the top-right
			// corner the max values, all sent as strings. If either corner is null, nothing
			// happens.
			getBundleData(new EfenceDetailActivity.OnTransFinishListen() {
				@Override
				public void onTransFinish(LcLatlng LB, LcLatlng RT) {
					if (LB != null && RT != null) {
						Bundle bundle = new Bundle();
						bundle.putString("min_latitude", LB.latitude + "");
						bundle.putString("max_latitude", RT.latitude + "");
						bundle.putString("min_longitude", LB.longitude + "");
						bundle.putString("max_longitude", RT.longitude + "");
						Intent intent = new Intent(AddEfenceActivity.this, EditEfenceSetting.class);
						intent.putExtra(EditEfenceSetting.TYPE_KEY, EditEfenceSetting.ADD_TYPE);
						intent.putExtras(bundle);
						intent.putExtra(EditEfenceSetting.SERIALNO, serialNo);
						intent.putExtra(EditEfenceSetting.GROUP_ID, groupId);
						skipActivity(AddEfenceActivity.this, intent);
					}
				}
			});
			break;
		case R.id.add_cancel:
			showSearchView(false);
			break;
		case R.id.title_search_image:
			showSearchView(true);
			break;
		// Clearing resets both search flags and the text snapshot, so the next typing starts again
		// with a suggestion search.
		case R.id.search_clear:
			serachText.setText("");
			confirmText.setVisibility(View.GONE);
			cancelText.setVisibility(View.VISIBLE);
			isSuggest = false;
			isPoiSearch = false;
			beforeEdit = null;
			break;
		default:
			break;
		}
	}

	private void showSearchView(boolean show) {
		if (show) {
			titleText.setVisibility(View.GONE);
			confirmText.setVisibility(View.GONE);
			cancelText.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.VISIBLE);
			search.setVisibility(View.GONE);
		} else {
			titleText.setVisibility(View.VISIBLE);
			confirmText.setVisibility(View.VISIBLE);
			cancelText.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);
			search.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLocationResult(boolean success, final LocationResult result) {
		// A failed fix is ignored. After the first successful fix, updates are paused, so the map
		// centres once per requestLocation call.
		if (success) {
			this.locationResult = result;
			this.cityName = result.getCityName();
			result.setIsMove(true);
			showLocation(result);
			pauseRequestLocation();
		}
	}

	@Override
	public void onMapNotNorth(boolean notNorth) {
		// Swaps the locate button's icon depending on whether the map is rotated away from north.
		if (notNorth) {
			position.setBackgroundResource(R.drawable.map_north);
		} else {
			position.setBackgroundResource(R.drawable.map_poin);
		}
	}

	@Override
	public void onMapLoadResult() {
		// The car location is requested only when a serial was passed; otherwise the map stays at
		// its default view until the user locates.
		if (!StringUtils.isEmpty(serialNo)) {
			mLogic.getCarLocation(serialNo);
		}
	}

	@Override
	public void onMessageReceive(Object sender, int id, Object... args) {
		// args[0] is the status flag, and "suc" means success for id 6. For id 21, args[0] is a
		// LocationResult instead.
		String flag = args[0].toString();
		switch (id) {
		case 6:
			if (flag.equals("suc")) {
				@SuppressWarnings("unchecked")
				Map<String, String> result = (Map<String, String>) args[1];
				if (result != null) {
					// Latitude and Longitude are read as strings from the result map. The car
					// marker is added and centred, then reverse geocoding of that point is
					// requested.
					curLatlng = new LcLatlng(result.get("Latitude"), result.get("Longitude"));
					if (mMapManager != null) {
						mMapManager.addMarker(false, curLatlng, R.drawable.map_my_car);
						mMapManager.moveToPoint(false, curLatlng);
					}
					mMapManager.reverseGeoCode(curLatlng);
				}
			} else {
				// When the car's position cannot be obtained, a toast is shown and the app falls
				// back to the phone's own location.
				Toast.makeText(this, R.string.get_no_car_local, Toast.LENGTH_SHORT).show();
				requestLocation();
			}
			break;
		case 21:
			if (args != null && args.length > 0) {
				// The city name from the LocationResult replaces cityName and is normalised to ""
				// when empty, so searches always get a non-null city.
				cityName = ((LocationResult) args[0]).getCityName();
				if (StringUtils.isEmpty(cityName)) {
					cityName = "";
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the EfenceLogic listener is removed here.
		mLogic.removeListener(this);
	}

	class EditTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Taken before every change, including changes made by setText in OnItemClick.
			beforeEdit = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			String temp = s.toString();
			if (beforeEdit != null) {
				// A shorter or equal text contained in the old one counts as a deletion. For
				// example, "Main Street" becoming "Main" sets isSuggest to false, so a fresh
				// suggestion search runs.
				if (beforeEdit.contains(temp)) {
					isSuggest = false;
				}
			}
			if (temp != null && temp.length() > 0) {
				clear.setVisibility(View.VISIBLE);
				// Unless a suggestion was just picked, a suggestion search runs. After a pick, a
				// city POI search runs once, unless a POI has already been chosen.
				if (!isSuggest) {
					mMapManager.doSuggestionSearch(locationResult, cityName, temp);
				} else if (!isPoiSearch) {
					mMapManager.mapSearchInCity(cityName, temp);
				}
			} else {
				clear.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void success(PoiSearchResult result) {
		// One popup is created lazily and reused for both kinds of result. setType records the
		// kind, and OnItemClick receives it back as type: 1 for POI results from success, 0 for
		// suggestions from OnResult.
		if (searchResultPop == null) {
			searchResultPop = new MapSearchResultPop(searchLayout, context, this);
		}
		searchResultPop.show();
		searchResultPop.setResult(result);
		searchResultPop.setType(1);
	}

	@Override
	public void fail() {
		Toast.makeText(this, R.string.friends_search_fail, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void OnResult(PoiSearchResult result) {
		if (searchResultPop == null) {
			searchResultPop = new MapSearchResultPop(searchLayout, context, this);
		}
		searchResultPop.show();
		searchResultPop.setResult(result);
		searchResultPop.setType(0);
	}

	@Override
	public void OnItemClick(PoiSearchInfo poiSearchInfo, int type) {
		// For a POI, the confirm button is shown and isPoiSearch is set before setText, so the
		// resulting text change does not search again. The address is preferred over the name.
		// mMapManager.clear() also removes the car marker before the POI is marked and centred.
		switch (type) {
		case 1:
			confirmText.setVisibility(View.VISIBLE);
			cancelText.setVisibility(View.GONE);
			isPoiSearch = true;
			LocationResult result = new LocationResult();
			result.setAddress(poiSearchInfo.getAddress());
			LcLatlng latlng = new LcLatlng(poiSearchInfo.getLat(), poiSearchInfo.getLon());
			result.setLclatlng(latlng);
			if (StringUtils.isEmpty(poiSearchInfo.getAddress())) {
				serachText.setText(poiSearchInfo.getName());
			} else {
				serachText.setText(poiSearchInfo.getAddress());
			}
			mMapManager.clear();
			mMapManager.addMarker(false, latlng, R.drawable.share_city_select);
			mMapManager.moveToPoint(false, latlng);
			break;
		case 0:
			// For a suggestion, isSuggest and the city are set first, so the setText below
			// triggers a city POI search for the suggestion's address.
			isSuggest = true;
			cityName = poiSearchInfo.getCity();
			serachText.setText(poiSearchInfo.getAddress());
			break;
		default:
			break;
		}
	}

}
