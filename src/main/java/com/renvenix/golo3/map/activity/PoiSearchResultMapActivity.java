/*
 * Shows the point-of-interest search results for the keyword as map markers. onCreate reads the
 * keyword, wires the buttons and registers the search callback, the location listener and the
 * marker click listener, then requests a location behind a progress dialog. Once a location
 * arrives it is shown and page 0 is searched within 5000 m; success clears the map and draws one
 * marker per result, with the icon chosen by the keyword. Tapping a marker sends a walking route
 * from the current position through MapUri, and the right title button opens the list view.
 */
package com.renvenix.golo3.map.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.IPoiSearchCallBack;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.logic.mode.MapUriDescriptionInfo;
import com.renvenix.golo3.map.logic.mode.PoiSearchResult;
import com.renvenix.golo3.map.manager.MapUri;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: PoiSearchResultMapActivity.java
 * </p>
 * <p>
 * Description: 搜索周边地图覆盖层界面
 * </p>
 */
public class PoiSearchResultMapActivity extends GoloMapBaseActivity implements
		GoloMarkerClickListener {

	private Context mContext;

	private ImageButton position;
	private ImageButton big;
	private ImageButton small;

	/**
	 * Empty unless the extra is given; an empty keyword gets the stop icon in success.
	 */
	private String keyWords = "";

	private int radius = 5000;// 默认搜索范围 5km 单位：M

	private int page = 0;

	private int size = 20;

	/**
	 * Last successful location result; used as the navigation start point and added to the
	 * auto-zoom points.
	 */
	private LocationResult myLctlng;

	private MapUri mapUri = null;

	private MapUriDescriptionInfo mapDesInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = PoiSearchResultMapActivity.this;

		if (getIntent().hasExtra("keywords")) {
			keyWords = getIntent().getStringExtra("keywords");
		}

		addSubContentView(keyWords, R.layout.poi_search_result_layout,
				com.renvenix.golo3.map.R.drawable.titlebar_list_icon);

		position = (ImageButton) findViewById(R.id.pos);
		big = (ImageButton) findViewById(R.id.big);
		small = (ImageButton) findViewById(R.id.small);

		mMapManager.initMapSearch(new IPoiSearchCallBack() {

			@Override
			public void success(PoiSearchResult result) {
				// The progress dialog is dismissed on both success and failure.
				GoloProgressDialog.dismissProgressDialog(mContext);
				if (keyWords != null) {
					// The oil keyword string gets the oil icon, any other keyword the stop icon,
					// and a null keyword the car icon.
					if (keyWords
							.equals(getResources().getString(
									R.string.treasurebox_keywords_oil))) {
						drawOverlayToMap(R.drawable.map_oil, result);
					} else {
						drawOverlayToMap(R.drawable.map_stop, result);
					}
				} else {

					drawOverlayToMap(R.drawable.findnearby_car, result);
				}
			}

			@Override
			public void fail() {
				GoloProgressDialog.dismissProgressDialog(mContext);
				Toast.makeText(mContext, R.string.treasurebox_poi_noresult,
						Toast.LENGTH_SHORT).show();
			}
		});

		setLocationEnable(true);

		initListener();

		requestLocation();
		mMapManager.setGoloMarkerClickListener(this);
		GoloProgressDialog.showProgressDialog(mContext,
				com.renvenix.golo3.map.R.string.string_loading);

		mapDesInfo = new MapUriDescriptionInfo();

		mapUri = new MapUri(this, mMapManager.getMapType());
	}

	private void initListener() {
		position.setOnClickListener(this);
		big.setOnClickListener(this);
		small.setOnClickListener(this);

		setOnLocationListener(new LocationResultCallback() {

			@Override
			public void onMapNotNorth(boolean isNoNorth) {
				if (isNoNorth) {
					// 地图不再正北
					position.setBackgroundResource(R.drawable.map_north);
				} else {
					position.setBackgroundResource(R.drawable.map_poin);
				}
			}

			@Override
			public void onMapLoadResult() {

			}

			@Override
			public void onLocationResult(boolean flag, LocationResult mResult) {
				// On success the location is shown and a search started before location is
				// stopped; on failure only the dialog is dismissed.
				if (flag) {
					myLctlng = mResult;
					showLocation(mResult);
					if (null != mResult && null != mResult.getLclatlng()
							&& mMapManager != null) {

						double lat = mResult.getLclatlng().getLatitude();

						double lon = mResult.getLclatlng().getLongitude();

						mMapManager.mapSearch(keyWords, lat, lon, size, page,
								radius); // 分页加载数据
					}

					finishRequestLocation();
				} else {
					GoloProgressDialog.dismissProgressDialog(mContext);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pos:// 定位
			// Each tap requests a new location, which starts another search and, if it finds
			// results, redraws the markers.
			requestLocation();
			break;
		case R.id.big:
			setOnZoomInClicked();
			break;
		case R.id.small:
			setOnZoomOutClicked();
			break;
		default:
			break;
		}
	}

	@Override
	protected void rightClick(int position) {

		Intent intent = new Intent(PoiSearchResultMapActivity.this,
				PoiSearchResultListActivity.class);

		intent.putExtra("keywords", keyWords);

		skipActivity(PoiSearchResultMapActivity.this, intent);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		finishRequestLocation();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onMarkerClick(int postion, String title, LcLatlng lat) {
		if (null != myLctlng && null != myLctlng.getLclatlng()) {

			LcLatlng startLctLng = myLctlng.getLclatlng();

			// The start point is the LcLatlng held in myLctlng and is changed in place, as is the
			// marker's point below.
			startLctLng.setDescription(resources
					.getString(R.string.map_navi_start_address)); // 设置起点描述
			startLctLng.setType(LcLatlng.MAP_POINT_BD09);// BD09坐标
			mapDesInfo.setsPoint(startLctLng);

			lat.setDescription(getString(R.string.map_navi_end_address));
			lat.setType(LcLatlng.MAP_POINT_BD09);// BD09坐标
			mapDesInfo.setePoint(lat);

			// City and start address come from the current location, not from the tapped point.
			mapDesInfo.setCityName(myLctlng.getCityName());

			mapDesInfo.setsAddress(myLctlng.getAddress());

			mapDesInfo.setLineType("0");
			mapDesInfo.setMode("walking");// 导航类型：到达此处都用步行
			mapDesInfo.setSrc("golo");

			mapUri.startMapUri(mapDesInfo);

		}

	}

	/**
	 * 绘制POI覆盖层
	 * 
	 * @param drawable
	 *            覆盖物图片
	 * @param poiInfo
	 *            覆盖物POI数据集合
	 */
	private void drawOverlayToMap(int drawable, PoiSearchResult poiInfo) {
		if (null != poiInfo && null != poiInfo.getInfos()
				&& poiInfo.getInfos().size() != 0) {
			if (mMapManager != null) {
				// The map is cleared only when results exist, so a failed search leaves earlier
				// markers in place.
				mMapManager.clear();
			}
			// One MarkerOption is reused; each pass sets a new point and a z-index equal to the
			// loop index before addMarker.
			MarkerOption mk = new MarkerOption();
			mk.setMarkerIcon(drawable);

			List<LcLatlng> list = new ArrayList<LcLatlng>();
			for (int i = 0; i < poiInfo.getInfos().size(); i++) {
				LcLatlng lcLatlng = new LcLatlng();
				lcLatlng.setLatitude(poiInfo.getInfos().get(i).getLat());
				lcLatlng.setLongitude(poiInfo.getInfos().get(i).getLon());
				mk.setMarkerPoint(lcLatlng);
				mk.setzIndex(i);
				this.mMapManager.addMarker(mk);
				list.add(lcLatlng);
			}
			// The current position is added so the auto-zoom frames the user together with the
			// results.
			if (null != myLctlng) {
				list.add(myLctlng.getLclatlng());
			}

			showLocation(myLctlng);

			mMapManager.autoZoom(false, list);

		}
	}

	@Override
	public void onMapDestroy() {
		super.onMapDestroy();
		// Dropped when the map is destroyed.
		mapUri = null;
	}

}
