/*
 * Runs a Google Maps map inside a support fragment that follows the host's lifecycle, and on it
 * draws markers, polylines, fence polygons and route overlays, moves and zooms the camera,
 * forwards marker clicks and reports search results. Markers are tracked in a static list of
 * BaseMarker entries. The int returned by the addMarker methods is a position in that list, and
 * the removal methods take either such positions or the description tags set on each marker's
 * point. The GoogleMap is fetched only by getMap, which mapViewOnResume and loadMap call, so
 * nothing is drawn before one of them has run; most drawing also stops once currentMapStatus
 * reaches MAP_IS_ON_PAUSE. Place, geocode and route searches run asynchronously. Their results
 * reach the caller through the callback from initMapSearch, the listener from
 * initSuggestionSearch, or events 21, 22 and 23 fired through the PropertyObservable base.
 */
package com.renvenix.golo3.map.manager.google;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.renvenix.golo3.map.Business.location.LocationSearch;
import com.renvenix.golo3.map.Business.routeplan.RoutePlanSearch;
import com.renvenix.golo3.map.Business.routeplan.model.DrivingRouteResult;
import com.renvenix.golo3.map.Business.routeplan.model.PlanNode;
import com.renvenix.golo3.map.Business.routeplan.model.RouteLine;
import com.renvenix.golo3.map.Business.routeplan.model.SearchResult;
import com.renvenix.golo3.map.Business.routeplan.model.TransitRouteResult;
import com.renvenix.golo3.map.Business.routeplan.model.WalkingRouteResult;
import com.renvenix.golo3.map.Business.routeplan.overlay.DrivingRouteOverlay;
import com.renvenix.golo3.map.Business.routeplan.overlay.WalkingRouteOverlay;
import com.renvenix.golo3.map.Business.suggestion.SuggestionSearch;
import com.renvenix.golo3.map.Business.suggestion.model.SuggestionInfo;
import com.renvenix.golo3.map.Business.suggestion.model.SuggestionResult;
import com.renvenix.golo3.map.logic.mode.GoloMapInterface;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.IPoiSearchCallBack;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.logic.mode.PoiSearchInfo;
import com.renvenix.golo3.map.logic.mode.PoiSearchResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapListener;
import com.renvenix.golo3.map.manager.MapTools;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.map.manager.RouteOption;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.StringUtils;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 地图基类
 */
public class BaseMapManager extends PropertyObservable implements
		GoloMapInterface , GoogleMap.OnMapClickListener,GoogleMap.OnMarkerClickListener,SuggestionSearch.OnGetSuggestionResultListener,RoutePlanSearch.OnGetRoutePlanResultListener {


	private String tag = BaseMapManager.class.getSimpleName();
	/**
	 * Static, so every instance shares one list, and each mapViewOnCreat replaces it with a new
	 * empty one. Positions returned by addMarker index this list, so removing an entry shifts
	 * every later position down by one.
	 */
	private static List<BaseMarker> mActListMarker = null;			//marker集合

	private boolean isFrag = false;

	/**
	 * Zoom used when no saved value applies, when zoomMapTo gets -1, and when a history route asks
	 * for its zoom to be reset.
	 */
	public static float DEFAULT_ZOOM_VALUE = 17.0f;
	/**
	 * Upper bound on the points drawLine(RouteOption) accepts (10000 or more are skipped). It is
	 * also the value drawHistoryRoute returns when it draws nothing; drawRecordHistory draws only
	 * when the car position is below it.
	 */
	public static int SUPPORT_MAX_MARKER_VALUE = 10000;
	/**
	 * Lifecycle stages stored in currentMapStatus. Drawing code compares against MAP_IS_ON_PAUSE,
	 * so values 0 to 2 allow drawing and 3 to 5 block it.
	 */
	public static int MAP_IS_ON_CREAT = 0;
	public static int MAP_IS_ON_RESUME = 1;
	public static int MAP_IS_ON_START = 2;
	public static int MAP_IS_ON_PAUSE = 3;
	public static int MAP_IS_ON_STOP = 4;
	public static int MAP_IS_ON_DESTORY = 5;


	/**
	 * Descriptors created by getBitmapDescriptor(int). clear releases them through
	 * bitMapDescriptorRecycle, and mapDestory sets the list to null, after which new descriptors
	 * are no longer recorded.
	 */
	public List<BitmapDescriptor> mActListBitmapDescriptor = null;		//BitmapDescriptor集合

	private FragmentManager fragmentActManager;
	/**
	 * Set in mapViewOnCreat; resetMap removes the fragment only once this has been set.
	 */
	private FragmentTransaction transaction;
	private GoloSupportMapFragment mapActFrag = null;		//fragment
	/**
	 * Fetched lazily by getMap; most methods do nothing while it is null.
	 */
	private GoogleMap mGoogleMap = null;						//地图对象

	private MapListener mapListener;
	private GoloMapListener.onMapClearStartListener mapStartClearListener;
	private GoloMarkerClickListener markerCliListener;

	/**
	 * Zoom used by the two-argument moveToPoint. It is seeded from preferences in mapViewOnCreat
	 * and updated by camera changes, zoomMapIn, zoomMapOut, setMapZoomValue and drawHistoryRoute.
	 */
	public float curZoomValue = DEFAULT_ZOOM_VALUE;
	/**
	 * Store for the saved zoom, keyed by fragmentName; the zoom is read or written only when this
	 * is non-null and the name is non-empty.
	 */
	private SharePreferenceUtils SP;
	private int currentMapStatus = 0;
	/**
	 * First point of the last history route drawn. drawRealTimeRoute places its start marker here,
	 * and while this is null addMarker rejects that marker and returns -1.
	 */
	private LcLatlng startIconPoint = null;

	private boolean isClearMap = false;
	private int mLocationPosi = -1;
	private String fragmentName = null;
	/**
	 * When false, the next drawEfence that runs neither clears the map nor auto-zooms; drawEfence
	 * sets it back to true after drawing.
	 */
	private boolean isNeedClear = true;

	/**
	 * Candidate storage roots, probed in this order by getSdPath.
	 */
	private static String[] paths = {
		"/storage/sdcard1", "/storage/extSdCard" };

	/**
	 * 根据地址返回对应的sdcard路径
	 *
	 * @return
	 */
	private static String getSdPath() {
		// Returns the first candidate that passes the write test, or null when none does.
		String path = null;
		for (int i = 0; i < paths.length; i++) {
			if (checkSDPathIsProvide(paths[i])) {
				path = paths[i];
				break;
			}
		}
		return path;
	}
	private static boolean checkSDPathIsProvide(String dir) {
		boolean isProvide = false;

		if (dir != null) {
			File directory = new File(dir);

			// A directory that is missing and cannot be created fails the test.
			if (directory.isDirectory() || directory.mkdirs()) {
				// A leftover probe file is deleted first so createNewFile can succeed. A probe
				// that is created is deleted at once and marks the path usable; any exception
				// leaves the result false.
				File f = new File(directory, ".test");
				try {
					if (null != f && f.exists()) {
						f.delete();
					}
					if (f.createNewFile()) {
						f.delete();
						isProvide = true;
					}

				} catch (Exception e) {

				}
			}
		}

		return isProvide;
	}
	Context mcontext;
	/**
	 * Initialises the Maps SDK. The context kept here is also passed to every search request.
	 * Missing Play services are only printed, so construction still succeeds.
	 */
	public BaseMapManager(Context context) {
		mcontext = context;
	    try
	       {
	         MapsInitializer.initialize(context);
	       }
	     catch (GooglePlayServicesNotAvailableException e)
	        {
	          e.printStackTrace();
	        }

	}

	@Override
	public int getMapType() {
		return 1;
	}


	public static void iniMapSDK(Application context) {

	}


	@Override
	public void mapViewOnCreat(FragmentManager manager, SharePreferenceUtils sharePreference, String frasName, int mapId) {
		// Replacing the static marker list also empties it for every other instance.
		mActListBitmapDescriptor = new ArrayList<BitmapDescriptor>();
		mActListMarker = new ArrayList<BaseMarker>();
		SP = sharePreference;
		this.fragmentName = frasName;
		float zoomvalue = DEFAULT_ZOOM_VALUE;
		// The saved zoom for this fragment name is used only when both the preferences and the
		// name are present; otherwise the default 17 applies.
		if (SP != null && !StringUtils.isEmpty(this.fragmentName)) {
			if (zoomvalue < 0) {
				zoomvalue = DEFAULT_ZOOM_VALUE;
			} else {
				zoomvalue = SP.getMapZoomValue(fragmentName);
			}
			curZoomValue = zoomvalue;
		} else {
			curZoomValue = DEFAULT_ZOOM_VALUE;
		}
		// Compass and zoom buttons are turned off here and again in loadMap.
		GoogleMapOptions options = new GoogleMapOptions();
		options.compassEnabled(false);
		options.zoomControlsEnabled(false);
		fragmentActManager = manager;
		// A new fragment is made on each call, so isAdded is false and the add branch runs,
		// placing it in container mapId under the tag map_fragment.
		mapActFrag = new GoloSupportMapFragment(options);
		transaction = manager.beginTransaction();
		if (transaction != null && !mapActFrag.isAdded()) {
			transaction.add(mapId,
					mapActFrag,
					"map_fragment").commit();
		} else {
			transaction.show(mapActFrag);
		}
		// When the fragment reports resume, loadMap attaches the marker-click, map-loaded and
		// camera listeners.
		mapActFrag.setOnMapResumeListener(new GoloSupportMapFragment.onMapResumeListener() {
			@Override
			public void onFinish() {
				loadMap();
			}
		});

		currentMapStatus = MAP_IS_ON_CREAT;
	}



	@Override
	public void mapViewOnResume() {
		// Resumes the fragment, fetches the GoogleMap if it is not held yet, and marks the status
		// resumed so drawing is allowed again.
		if (mapActFrag != null) {
			GoloLog.v(tag, "mapViewOnResume:" + fragmentName);
			mapActFrag.onResume();
			this.getMap();
			this.setMapStatusChangeListener();
			currentMapStatus = MAP_IS_ON_RESUME;
		}
	}

	@Override
	public void mapViewOnPause() {
		if (mapActFrag != null) {
			GoloLog.v(tag, "mapViewOnPause" );
			// The status is set before the fragment pauses, so drawing calls from this point on
			// are ignored.
			currentMapStatus = MAP_IS_ON_PAUSE;
			mapActFrag.onPause();
		}

	}

	@Override
	public void mapViewOnStop() {
		if (mapActFrag != null) {
			GoloLog.v(tag, "mapViewOnStop");
			mapActFrag.onStop();
		}
		// Set even when there is no fragment.
		currentMapStatus = MAP_IS_ON_STOP;
	}

	@Override
	public void mapViewOnDestroy() {
		// Destroys the search objects and stops descriptor tracking before the fragment goes away.
		this.mapDestory();
		GoloLog.v(tag, "mapViewOnDestroy");
		if (mapActFrag != null) {
			mapActFrag.onDestroy();
			if (fragmentActManager != null) {
				// commitAllowingStateLoss lets the removal go through even after the host has
				// saved its state.
				fragmentActManager.beginTransaction()
						.remove(mapActFrag).commitAllowingStateLoss();
				fragmentActManager = null;
			}
		}
		// Cleared so that later lifecycle calls skip the fragment.
		mapActFrag = null;
		currentMapStatus = MAP_IS_ON_DESTORY;
	}


	/**
	 * Returns null when there is no fragment. The map is fetched once and its type set to NONE;
	 * isMapLoaded turns true only after other code gives the map a different type.
	 */
	public GoogleMap getMap() {
		GoogleMap mGoogleMap_temp = null;
		if (mapActFrag != null) {
			if (mGoogleMap == null) {
				mGoogleMap = mapActFrag.getMap();
				if (mGoogleMap != null) {
					mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
				}
			}
			mGoogleMap_temp = mGoogleMap;
		}
		return mGoogleMap_temp;
	}

	public boolean isMapLoaded() {
		boolean value = false;
		if (mGoogleMap != null)
			value = mGoogleMap.getMapType() != GoogleMap.MAP_TYPE_NONE;
		return value;
	}

	/**
	 * Removes the fragment through a new transaction; the references and status are left
	 * unchanged.
	 */
	public void resetMap() {
		if (transaction != null && mapActFrag != null) {
			fragmentActManager.beginTransaction().remove(mapActFrag).commitAllowingStateLoss();
		}
	}


	@Override
	public void setMapListener(MapListener listener) {
		mapListener = listener;
		GoloLog.v(tag, "setMapListener:" + mapListener);
	}

	@Override
	public void loadMap() {
		// getMap fetches the map if needed; without a map no listeners are attached.
		if(this.getMap()!=null){
		    GoloLog.v(tag, "loadMap:"+mapListener);
            mGoogleMap.setOnMarkerClickListener(this);
		    // The listener held at this moment becomes the map-loaded callback, so setMapListener
		    // must run before loadMap; a listener set later is not attached here.
		    mGoogleMap.setOnMapLoadedCallback(mapListener);
		    mGoogleMap.getUiSettings().setZoomControlsEnabled(false);//设置不显示缩放按钮
		    mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
		    // Keeps curZoomValue in step with gestures, so later two-argument moveToPoint calls
		    // keep the user's zoom.
		    mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition cp) {
					//zoom为2.0时不记录
					if(curZoomValue!=cp.zoom&&cp.zoom!=2.0)
		            	 curZoomValue=cp.zoom;
				}
			});
		}else{
			GoloLog.v(tag, "loadMap null");
		}
	}


	@Override
	public void setMapStatusChangeListener() {

	}


	@Override
	public float getMaxZoomLevel() {
		// Without a map, 21 and 0 are reported as the zoom range.
		return mGoogleMap != null ? mGoogleMap.getMaxZoomLevel() : 21.0f;
	}

	@Override
	public float getMinZoomLevel() {
		return mGoogleMap != null ? mGoogleMap.getMinZoomLevel() : 0.0f;
	}

	/***
	 * 移动到指定缩放级别
	 */
	@Override
	public void zoomMapTo(float zoomLevel) {
		if (mGoogleMap != null) {
			GoloLog.v(tag, "zoomMapTo:"+zoomLevel+":"+fragmentName);
			// -1, which getCurMapZoomValue returns when there is no map, becomes the default 17.
			if(zoomLevel==-1){
				zoomLevel = DEFAULT_ZOOM_VALUE;
			}
			// Only the camera is animated here; updating curZoomValue is left to callers such as
			// zoomMapIn, zoomMapOut and setMapZoomValue.
			CameraUpdate mCameraUpdate = CameraUpdateFactory.zoomTo(zoomLevel);
			mGoogleMap.animateCamera(mCameraUpdate);

			// Saved under fragmentName so that mapViewOnCreat restores it next time.
			if (SP != null && !StringUtils.isEmpty(this.fragmentName)) {
				SP.setMapZoomValue(this.fragmentName, zoomLevel);
			}
		}
	}

	/**
	 * zoom out
	 */
	@Override
	public void zoomMapOut() {
		if (mGoogleMap != null) {
			CameraPosition cp = mGoogleMap.getCameraPosition();
			float msmalllevel = cp.zoom;
			float min = mGoogleMap.getMinZoomLevel();
			// Returns only when the zoom is already below the minimum. Example: at zoom 5 with
			// minimum 2, the camera goes to 4 and 4 is saved.
			if (msmalllevel < min)
				return;
			zoomMapTo(msmalllevel - 1);
			curZoomValue = msmalllevel - 1;
		}
	}

	/**
	 * 放大
	 */
	@Override
	public void zoomMapIn() {
		if (mGoogleMap != null) {
			CameraPosition cp = mGoogleMap.getCameraPosition();
			float mbiglevel = cp.zoom;
			float max = mGoogleMap.getMaxZoomLevel();
			// Example: from 15 with maximum 21, the camera animates to 16, and 16 is saved to
			// preferences and to curZoomValue.
			if (mbiglevel > max)
				return;
			zoomMapTo(mbiglevel + 1);
			curZoomValue = mbiglevel + 1;
		}
	}

	@Override
	public void resetMapStatus() {

	}

	public float getCurMapZoomValue() {
		// -1 when there is no map or no camera position.
		if (mGoogleMap == null || mGoogleMap.getCameraPosition() == null)
			return -1;
		return mGoogleMap.getCameraPosition().zoom;
	}

	public void setMapZoomValue(float value) {
		// Stored first, so later moveToPoint calls use this zoom even when there is no map and
		// zoomMapTo does nothing.
		curZoomValue = value;
		GoloLog.v("moveToPoint", "setMapZoomValue000："+value);
		zoomMapTo(curZoomValue);
	}

	@Override
	public boolean isMapStatusNorth(Object... objects) {
		return true;
	}


	public void setOnMapClearStartListener(GoloMapListener.onMapClearStartListener listener){
		mapStartClearListener = listener;
	}
	@Override
	public synchronized void clear() {
		// isClearMap is set and the clear listener notified before anything is removed.
		this.isClearMap = true;
		if(mapStartClearListener != null){
			mapStartClearListener.onStart(true);
		}
		// Each Google marker is removed from the map first; the list is then emptied through its
		// iterator.
		if (mActListMarker != null && mActListMarker.size() > 0) {
			for (int i = 0; i < mActListMarker.size(); i++) {
				Marker mMarker = mActListMarker.get(i).getMarker();
				if (mMarker != null) {
					mMarker.remove();
				}
			}
		}
		if (mActListMarker != null && mActListMarker.size() > 0) {
			for (Iterator<BaseMarker> iterator = mActListMarker.iterator(); iterator.hasNext();) {
				@SuppressWarnings("unused")
				BaseMarker temp = iterator.next();
				iterator.remove();
			}
		}

		// Each descriptor goes to bitMapDescriptorRecycle before it is removed, so the list is
		// still non-empty when that method checks its size; the last entry is handled at size 1.
		if (mActListBitmapDescriptor != null && mActListBitmapDescriptor.size() > 0){
			for (Iterator<BitmapDescriptor> iterator = mActListBitmapDescriptor.iterator(); iterator.hasNext();){
				BitmapDescriptor entry = iterator.next();
				this.bitMapDescriptorRecycle(entry);
				iterator.remove();
			}

			mActListBitmapDescriptor.clear();
		}

		// Clears what remains on the map, such as polylines and polygons.
		if(mGoogleMap != null){
			mGoogleMap.clear();
		}
	}

	@Override
	public boolean isMyLocationEnabled() {
		// Reports true when there is no map.
		return mGoogleMap != null ? mGoogleMap.isMyLocationEnabled() : true;
	}

	@Override
	public void setMyLocationEnabled(boolean enabled) {
		if (mGoogleMap != null) {
		}
	}

	@Override
	public boolean isTrafficEnabled() {
		return mGoogleMap != null ? mGoogleMap.isTrafficEnabled() : false;
	}

	@Override
	public void setTrafficEnabled(boolean isEnable) {
		if (mGoogleMap != null) {
			mGoogleMap.setTrafficEnabled(isEnable);
		}

	}

	/**
	 * 移动地图中心点
	 *
	 * @param mLatlng 要移动到的点
	 */
	@Override
	public void moveToPoint(boolean isNeedcorrect, LcLatlng mLatlng, float zoomvalue) {
		// The point is converted before the map check, so the conversion runs even when the move
		// is skipped.
		LatLng mpoint = BaseMapTools.convertPoint(isNeedcorrect, mLatlng);
		// Moves at once, without animation.
		if (mGoogleMap != null && currentMapStatus < MAP_IS_ON_PAUSE) {
			CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(mpoint, zoomvalue);
			mGoogleMap.moveCamera(mCameraUpdate);
		}
	}

	public void moveToPoint(boolean isNeedcorrect, LcLatlng mLatlng) {
         LatLng mpoint = BaseMapTools.convertPoint(isNeedcorrect, mLatlng);
         GoloLog.v("moveToPoint", "moveToPoint000："+isNeedcorrect);
	    if (mGoogleMap != null && currentMapStatus < MAP_IS_ON_PAUSE) {
			// Uses curZoomValue, so the current or last stored zoom is kept.
			CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(mpoint, curZoomValue);
			mGoogleMap.moveCamera(mCameraUpdate);
		}	
	}

	@Override
	public int addMarker(boolean isNeedcorrect, LcLatlng mLatlng, int insrc) {
		// The descriptor is created and recorded before the status check, so a rejected marker
		// still leaves it in mActListBitmapDescriptor. Anchor 0.5, 1.0 puts the icon's bottom
		// centre on the point.
		LatLng mpoint = BaseMapTools.convertPoint(isNeedcorrect, mLatlng);
		MarkerOptions mylocmarkerOpt = new MarkerOptions().position(mpoint)
				.icon(getBitmapDescriptor(insrc))
				.anchor(0.5f, 1.0f);
		if (mGoogleMap == null || currentMapStatus >= MAP_IS_ON_PAUSE)
			return 0;
		return addMarker(mylocmarkerOpt, mLatlng);
	}

	@Override
	public int addMarker(MarkerOption markerOption) {
		// -1 when the option or its point is missing.
		if (markerOption == null || markerOption.getMarkerPoint() == null)
			return -1;
		LatLng mpoint = BaseMapTools.convertPoint(markerOption.isNeedcorrect(),
				markerOption.getMarkerPoint());
		MarkerOptions option = null;
		BitmapDescriptor mbitMapDes;
		// A view is rendered to a bitmap for the icon; otherwise the resource id is used. In both
		// cases a null descriptor gives -1, and the zIndex is stored as snippet text that
		// onMarkerClick parses back.
		if (markerOption.getView() != null) {
			mbitMapDes = getBitmapDescriptor(markerOption.getView());
			if (mbitMapDes == null)
				return -1;
			option = new MarkerOptions().position(mpoint).icon(mbitMapDes)
					.anchor(markerOption.getAnchorX(), markerOption.getAnchorY())
					.rotation(markerOption.getRotateAngle())
					.snippet(markerOption.getzIndex() + "")
					.title(markerOption.getTitle());
		} else {
			mbitMapDes = getBitmapDescriptor(markerOption.getMarkerIcon());
			if (mbitMapDes == null) return -1;
			option = new MarkerOptions().position(mpoint).icon(mbitMapDes)
					.rotation(markerOption.getRotateAngle())
					.snippet(markerOption.getzIndex() + "")
					.title(markerOption.getTitle())
					.anchor(markerOption.getAnchorX(), markerOption.getAnchorY());
		}
		if (mGoogleMap == null || currentMapStatus >= MAP_IS_ON_PAUSE)
			return -1;
		return addMarker(option,markerOption.getMarkerPoint());
	}


	/**
	 * Wraps the added Google marker in a BaseMarker that keeps the unconverted point and, when
	 * set, its description, which the flag removal methods match. Returns the entry's index found
	 * by indexOf, or -1 when there is no map, drawing is blocked or the list is null.
	 */
	private int addMarker(MarkerOptions markeroption, LcLatlng mpoint) {
		if (mGoogleMap != null && markeroption != null
				&& currentMapStatus < MAP_IS_ON_PAUSE) {
			Marker mGoogleMarker = (Marker) mGoogleMap.addMarker(markeroption);
			BaseMarker mTempMarker = new BaseMarker();
			mTempMarker.setMarker(mGoogleMarker);
			mTempMarker.setPoint(mpoint);
			if(mpoint!=null && !StringUtils.isEmpty(mpoint.getDescription())){
				mTempMarker.setDescription(mpoint.getDescription());
			}
			if (mActListMarker != null) {
				mActListMarker.add(mTempMarker);
				return mActListMarker.indexOf(mTempMarker);
			}
		}
		return -1;
	}

	@Override
	public void removeMapMarker(int markpos) {
		// Only positions below the list size are accepted. The map marker is removed before the
		// entry, and every later entry then shifts down one place.
		if (mActListMarker != null && mActListMarker.size() > 0 && (mActListMarker.size()) > markpos
				&& mActListMarker.get(markpos) != null) {
			GoloLog.v(tag, "removeMapMarker0000:"+markpos+":"+mActListMarker.size());
			Marker mMarker = mActListMarker.get(markpos).getMarker();
			if (mMarker != null) {
				GoloLog.v(tag, "removeMapMarker1111:"+markpos+":"+mActListMarker.size());
				mMarker.remove();
			}
			mActListMarker.remove(markpos);
		}
	}
	public void removeAllMapMarker() {
		if (mActListMarker != null && mActListMarker.size() > 0) {
			// m-- after each removal keeps m at 0, so every pass takes the head; with 3 entries
			// the loop runs three times and ends with an empty list.
			for(int m = 0; m<mActListMarker.size(); m++){
				Marker mMarker = mActListMarker.get(m).getMarker();
				if (mMarker != null) {
					mMarker.remove();
				}
				mActListMarker.remove(m--);
			}
		}
	}
	public void removeMapMarker(int startPos, int endPos) {
		if (mActListMarker != null && mActListMarker.size() > 0 && startPos >=0 && endPos<mActListMarker.size()) {
			// Walks from endPos down to startPos so each removal shifts only positions already
			// handled. Example: with 5 entries, start 1 and end 3 remove 3, 2 and 1, leaving the
			// old entries 0 and 4.
			for(int m = endPos; m>=startPos; m--){
				GoloLog.v(tag, "removeMapMarker feve:"+m+":"+startPos+":"+endPos+":"+mActListMarker.size());
				if(m<mActListMarker.size()){
					Marker mMarker = mActListMarker.get(m).getMarker();
					if (mMarker != null) {
						mMarker.remove();
					}
					mActListMarker.remove(m);
				}

			}

		}
	}
	/**
	 * Removes markers whose description equals any given tag: the first inner loop removes the
	 * Google marker and the second drops the entry through the iterator. Entries with a null
	 * Marker or an empty description are kept, and null or no tags remove nothing.
	 */
	public synchronized void removeFlagMarker(String... array) {
		int size = array == null ? 0 : array.length;
		if (mActListMarker != null && mActListMarker.size() > 0) {
			for (Iterator<BaseMarker> it = mActListMarker.iterator(); it.hasNext();) {
				BaseMarker marker = it.next();
				Marker mMarker = marker.getMarker();
				String des = marker.getDescription();
				for(int m = 0; m<size; m++){
					GoloLog.v("removeFlagMarker", "removeFlagMarker:"+des + "i:" + m+ "size:" +array[m] );
					if (!StringUtils.isEmpty(des) && mMarker!=null && des.equals(array[m])){
						  mMarker.remove();
						  GoloLog.v("removeFlagMarker", "removeFlagMarker1111:"+des + "i:" + m+ "size:" +array[m] );
						  break;
					}
				}
			   for(int m = 0; m<size; m++){
				   if (!StringUtils.isEmpty(des) && mMarker!=null && des.equals(array[m])){
				   	it.remove();
				   }
			   }
			}
		}
	}
	/**
	 * Keeps only markers whose description is one of the tags, so untagged markers are removed
	 * too. Example: with the tag locationMarker, only the location marker stays. With no tags
	 * nothing is removed.
	 */
	public synchronized void removeAllMarkerExceptFlag(String... array){
		int size = array == null ? 0 : array.length;
		if (mActListMarker != null && mActListMarker.size() > 0) {
			for(int m = 0; m<mActListMarker.size(); m++){
				String des = mActListMarker.get(m).getDescription();
				boolean keep = false;
				for(int i = 0; i<size; i++){
					GoloLog.v("removeAllMarkerExceptFlag", "removeAllMarkerExceptFlag:"+des + "i:" + m+ "size:" +array[i] );
					if (!StringUtils.isEmpty(des) && des.equals(array[i])){
						keep = true;
						break;
					}
				}
				if (size > 0 && !keep){
					Marker mMarker = mActListMarker.get(m).getMarker();
					if (mMarker != null) {
						mMarker.remove();
					}
					// m-- makes the next pass read the entry that has moved into this position.
					mActListMarker.remove(m--);
				}
			}
		}
	}

	// 以下是自定义方法
	public static String LOCATION_MARKER_POS = "locationMarker";
	/**
	 * Description tags set on marker points so that the flag removal methods can find those
	 * markers again.
	 */
	public static String TRACK_START_ICON_POS = "trackStartMarker";
	public static String TRACK_CAR_ICON_POS = "trackCarMarker";
	public static String TRACK_LAST_STOP_POS = "endPoint";

	/**
	 * 标记添加
	 *
	 * @param locationResult
	 */
	@Override
	public void addMyLocationMark(LocationResult locationResult, float zoomvalue, int resIcon) {
		if (locationResult == null) {
			return;
		}

		// Removes the previous location marker by its tag, so only one is shown.
		removeFlagMarker(LOCATION_MARKER_POS);

		double latitude = locationResult.getLclatlng().latitude;
		double longitude = locationResult.getLclatlng().longitude;

		// 构建Marker图标
		if (mGoogleMap != null && currentMapStatus < MAP_IS_ON_PAUSE) {
			// The icon is centred on the point, the coordinates are used as given without
			// correction, and the point is tagged LOCATION_MARKER_POS; the returned index is kept
			// in mLocationPosi.
			MarkerOption mLocMarkerOption = new MarkerOption();
			mLocMarkerOption.setAnchorX(0.5f);
			mLocMarkerOption.setAnchorY(0.5f);
			mLocMarkerOption.setMarkerIcon(resIcon);
			LcLatlng mLocationPoint = new LcLatlng(latitude, longitude);
			mLocationPoint.setDescription(LOCATION_MARKER_POS);
			mLocMarkerOption.setMarkerPoint(mLocationPoint);
			mLocMarkerOption.setNeedcorrect(false);
			mLocationPosi = addMarker(mLocMarkerOption);
			GoloLog.v(tag, "addMyLocationMark22:");
			// 需要时移动到定位点
			if (locationResult.isMove()) {
				GoloLog.v(tag, "addMyLocationMark11:");
				// Moves with the caller's zoom rather than curZoomValue.
				moveToPoint(false, locationResult.getLclatlng(), zoomvalue);
			}
		}
	}
	/**
	 * Every call creates a new descriptor and records it so that clear can release it.
	 */
	public BitmapDescriptor getBitmapDescriptor(int insrc){
		BitmapDescriptor mBitmapDescriptor = BitmapDescriptorFactory
				.fromResource(insrc);
		if(mBitmapDescriptor != null && mActListBitmapDescriptor != null){
			mActListBitmapDescriptor.add(mBitmapDescriptor);
		}

		return mBitmapDescriptor;
	}

	public BitmapDescriptor getBitmapDescriptor(View view){
		// The view is measured with UNSPECIFIED specs to get its natural size, laid out at that
		// size and drawn into the drawing cache. Once the descriptor exists, the cache bitmap is
		// recycled and caching turned off.
		view.setDrawingCacheEnabled(true);
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		BitmapDescriptor btmDes = null;
		if(bitmap != null && !bitmap.isRecycled()){
			btmDes = BitmapDescriptorFactory.fromBitmap(bitmap);
		}
		if(bitmap != null){
			bitmap.recycle();

		}
		view.setDrawingCacheEnabled(false);
		return btmDes;

	}
	public void bitMapDescriptorRecycle(BitmapDescriptor mBitmapDescriptor){

		// Acts only while the tracking list exists and is non-empty.
		if(mBitmapDescriptor != null && mActListBitmapDescriptor != null && mActListBitmapDescriptor.size() > 0){
			mBitmapDescriptor.cs();
		}

	}


	@Override
	public void mapDestory() {
		// From here on getBitmapDescriptor records no descriptors and clear skips releasing them.
		this.mActListBitmapDescriptor = null;

		if (routeSearch != null) {
			routeSearch.destroy();
		}
		if (suggestionSearch != null) {
			suggestionSearch.destroy();
		}
	}


	/**
	 * 绘制多边形区域并移动聚焦显示
	 *
	 */
	public void clearDrawEfenceAndMove(boolean isOnlyShowLine, List<LcLatlng> lats) {
		// Skipped when there is no map or the map is paused.
		if (mGoogleMap != null && currentMapStatus < MAP_IS_ON_PAUSE) {
			mGoogleMap.clear();
			List<com.google.android.gms.maps.model.LatLng> list = new ArrayList<com.google.android.gms.maps.model.LatLng>();
			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			for(int i=0;i<lats.size();i++){
				if(lats.get(i)==null)
					continue;
				com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(
						lats.get(i).latitude, lats.get(i).longitude);
				list.add(latLng);
				builder.include(latLng);
			}

			drawEfence(isOnlyShowLine,lats);
			// LatLngBounds.Builder.build throws IllegalStateException if no point was included, so
			// an empty or all-null list fails here. drawEfence has already cleared the map and
			// drawn by this point, and then, unless only the outline is wanted, this method adds a
			// second filled polygon.
			LatLngBounds bounds = builder.build();
			PolygonOptions options = new PolygonOptions().addAll(list);
			options.strokeColor(0xFFFF0000).fillColor(Color.argb(0x64, 0xFF, 0x00,0x00)).visible(true);
			if (!isOnlyShowLine) {
				mGoogleMap.addPolygon(options);
			}
			// Padding 0, so the fence bounds reach the edges of the view.
			mGoogleMap.animateCamera(CameraUpdateFactory
					.newLatLngBounds(bounds, 0));
		}
	}
	
	public void drawEfenceNoClear(boolean isOnlyShowLine, List<LcLatlng> lats){
		// Turns off both the clear and the auto-zoom for this one drawEfence call.
		isNeedClear = false;
		drawEfence(isOnlyShowLine,lats);
	}
	/**
	 * 绘制多边形区域
	 *
	 */
	@Override
	public void drawEfence(boolean isOnlyShowLine, List<LcLatlng> lats) {
		if (mGoogleMap != null && currentMapStatus < MAP_IS_ON_PAUSE) {
			// When there is no map or the map is paused, the flag is not reset, so the next
			// drawEfence that runs also skips the clear.
			if(isNeedClear){
				mGoogleMap.clear();
			}
			List<LatLng> baiduList = new ArrayList<LatLng>();
			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			// Null points are skipped. The bounds builder is filled here, but the camera is fitted
			// by autoZoom.
			for(int i=0;i<lats.size();i++){
				if(lats.get(i)==null)
					continue;
				LatLng latLng = new LatLng(lats.get(i).latitude, lats.get(i).longitude);
				baiduList.add(latLng);
				builder.include(latLng);
			}

			PolygonOptions options = new PolygonOptions().addAll(baiduList);
			int STROKE_COLOR = 0xFFFF0000;

			// Both variants draw a 5 px red outline. Fill alpha 0 shows only the outline, while
			// alpha 0x64 (100 of 255) shades the inside at about 39 percent opacity.
			if(isOnlyShowLine){
				options.strokeWidth(5).strokeColor(STROKE_COLOR).fillColor(Color.argb(0x00, 0xFF, 0x00,0x00)).visible(true);
			}else{
				options.strokeWidth(5).strokeColor(STROKE_COLOR).fillColor(Color.argb(0x64, 0xFF, 0x00,0x00)).visible(true);
			}

            mGoogleMap.addPolygon(options);
	    	// autoZoom, with correction off, fits every point with 150 px of padding.
	    	if(isNeedClear){
                this.autoZoom(false, lats);
            }
	    	
	    	isNeedClear = true;
	    }
	}

	@Override
	public void initMapSearch(IPoiSearchCallBack callBack) {
		// Used by mapSearch and mapSearchInCity; while it is null their results are dropped.
		this.callBack = callBack;

	}

	public void initSuggestionSearch(IPoiSearchCallBack.OnSuggestionResult suggestionResult) {
		// 初始化建议搜索模块，注册建议搜索事件监听
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(this);
		onSuggestionResult= suggestionResult;
	}

	/**
	 * Asks the geocode service (as SuggestionSearch does) for places of that keyword near the centre and keeps the
	 * page of those within the radius, nearest first. Nothing within the radius fails (the callers widen it or say so);
	 * a keyword the service knows no place of answers an empty result.
	 */
	@Override
	public void mapSearch(String keyWords, final double centerLatitude,
			final double centerLongitude, final int pageCapacity, final int pageNum, final int radius) {
		// Each call makes its own SuggestionSearch, whose listener filters by distance from this
		// centre.
		final LcLatlng centre = new LcLatlng(centerLatitude, centerLongitude);
		SuggestionSearch search = SuggestionSearch.newInstance();
		search.setOnGetSuggestionResultListener(new SuggestionSearch.OnGetSuggestionResultListener() {
			@Override
			public void onGetSuggestionResult(SuggestionResult suggestionResult) {
				if (callBack == null)
					return;
				if (suggestionResult == null) {
					callBack.fail();
					return;
				}
				List<PoiSearchInfo> near = new ArrayList<PoiSearchInfo>();
				for (SuggestionInfo info : suggestionResult.getAllSuggestions())
					if (MapTools.getDistance(centre, new LcLatlng(info.lat, info.lng)) <= radius)
						near.add(poiSearchInfo(info));
				PoiSearchResult result = new PoiSearchResult();
				result.setLclatlng(centre);
				// Example: pageCapacity 10 and pageNum 1 give from 10. With 15 places within the
				// radius the result holds places 10 to 14; with 8 it fails.
				int from = pageNum * pageCapacity;
				if (suggestionResult.getAllSuggestions().isEmpty()) {
					result.setInfos(near);
					callBack.success(result);
				} else if (from >= near.size()) {
					callBack.fail();
				} else {
					result.setInfos(new ArrayList<PoiSearchInfo>(near.subList(from, Math.min(near.size(), from + pageCapacity))));
					callBack.success(result);
				}
			}
		});
		search.requestSuggestion(mcontext, new SuggestionSearch.SuggestionSearchOption().keyword(keyWords).location(centre));
	}

	@Override
	public void mapSearch(String poiTypes, double centerLatitude,
			double centerLongitude, int pageNum, int radius) {
		// Page size fixed at 10.
		mapSearch(poiTypes, centerLatitude, centerLongitude, 10, pageNum, radius);
	}

	/** Places of that keyword in the city, from the geocode service, to the search callback (none fails). */
	public void mapSearchInCity(String cityName, String keyWord) {
		SuggestionSearch search = SuggestionSearch.newInstance();
		search.setOnGetSuggestionResultListener(new SuggestionSearch.OnGetSuggestionResultListener() {
			@Override
			public void onGetSuggestionResult(SuggestionResult suggestionResult) {
				if (callBack == null)
					return;
				if (suggestionResult == null || suggestionResult.getAllSuggestions().isEmpty()) {
					callBack.fail();
					return;
				}
				List<PoiSearchInfo> infos = new ArrayList<PoiSearchInfo>();
				for (SuggestionInfo info : suggestionResult.getAllSuggestions())
					infos.add(poiSearchInfo(info));
				PoiSearchResult result = new PoiSearchResult();
				result.setInfos(infos);
				callBack.success(result);
			}
		});
		search.requestSuggestion(mcontext, new SuggestionSearch.SuggestionSearchOption().city(cityName).keyword(keyWord));
	}

	/** A found place: the geocoded address names the place before its first comma. */
	private static PoiSearchInfo poiSearchInfo(SuggestionInfo info) {
		PoiSearchInfo poi = new PoiSearchInfo();
		// Example: the key "Cafe, 1 Main St" gives the name "Cafe". A key with no comma, or one
		// starting with a comma, is used whole as the name.
		int comma = info.key.indexOf(',');
		poi.setName(comma > 0 ? info.key.substring(0, comma) : info.key);
		poi.setAddress(info.key);
		poi.setCity(info.city);
		poi.setLat(info.lat);
		poi.setLon(info.lng);
		return poi;
	}

	/**
	 * 绘制线路
	 *
	 */
	@Override
	public void drawLine(boolean isNeedcorrect, List<LcLatlng> routeData, int color, int width) {
		// Draws the converted points, then centres on the last point at curZoomValue, so routeData
		// needs at least one point.
		PolylineOptions rectOptions = new PolylineOptions()
				.width(width)
				.color(color)
				.addAll(BaseMapTools.convertPoints(isNeedcorrect, routeData));
		if (mGoogleMap != null && currentMapStatus < MAP_IS_ON_PAUSE) {
			mGoogleMap.addPolyline(rectOptions);
			moveToPoint(isNeedcorrect, routeData.get(routeData.size() - 1));
		}
	}

	/**
	 * 绘制线路
	 *
	 */
	@Override
	public void drawLine(RouteOption routeOption) {
		List<LatLng> points = BaseMapTools.convertPoints(routeOption.isNeedcorrect(), routeOption.getRouteData());
		// Fewer than 2 converted points, or 10000 or more, draw nothing.
		if (points.size() < 2 ||
				points.size() >= SUPPORT_MAX_MARKER_VALUE) return;
		PolylineOptions ooPolyline = new PolylineOptions().width(routeOption.getWidth())
				.color(routeOption.getColor())
				.addAll(points)
				.zIndex(routeOption.getzIndex());
		if (mGoogleMap != null && currentMapStatus < MAP_IS_ON_PAUSE) {
			mGoogleMap.addPolyline(ooPolyline);
		}
	}

	/**
	 * Copies anchor, icon, correction flag, rotation and point; the point's own description goes
	 * along with it.
	 */
	public MarkerOption routOptToMarkerOpt(RouteOption routeOption) {
		MarkerOption moption = new MarkerOption();
		GoloLog.v(tag, "routOptToMarkerOpt000:"+routeOption.getMarkerPoint().latitude+":"+routeOption.getMarkerPoint().longitude);
		moption.setAnchorX(routeOption.getAnchorX());
		moption.setAnchorY(routeOption.getAnchorY());
		moption.setMarkerIcon(routeOption.getMarkerIcon());
		moption.setNeedcorrect(routeOption.isNeedcorrect());
		moption.setRotateAngle(routeOption.getRotateAngle());
		GoloLog.v(tag, "routOptToMarkerOpt111:"+routeOption.getMarkerPoint().latitude+":"+routeOption.getMarkerPoint().longitude);
		moption.setMarkerPoint(routeOption.getMarkerPoint());
		return moption;
	}

	/**
	 * 画历史路径
	 *
	 */
	@Override
	public int drawHistoryRoute(RouteOption routeOption) {
		// 10000 is returned when the option or its data is null, or when the data is empty.
		int carMarkerpos = SUPPORT_MAX_MARKER_VALUE;
		if (routeOption == null || routeOption.getRouteData() == null)
			return carMarkerpos;
		List<LcLatlng> routeData = routeOption.getRouteData();
		if (routeData.size() > 0) {
			// Old start and car markers are removed by tag first, so a redraw replaces them.
			this.removeFlagMarker(TRACK_START_ICON_POS,TRACK_CAR_ICON_POS);
			//1.绘制起点marker
			MarkerOption mStartMarkerOption = new MarkerOption();
			mStartMarkerOption.setAnchorX(routeOption.getStartAnchorX());//路径起点
			mStartMarkerOption.setAnchorY(routeOption.getStartAnchorY());
			mStartMarkerOption.setMarkerIcon(routeOption.getStartIcon());
			// The first route point object itself is tagged and kept in startIconPoint for
			// drawRealTimeRoute.
			startIconPoint = routeData.get(0);
			startIconPoint.setDescription(TRACK_START_ICON_POS);
			mStartMarkerOption.setMarkerPoint(startIconPoint);
			mStartMarkerOption.setNeedcorrect(routeOption.isNeedcorrect());
			carHistoryMarkerpos = addMarker(mStartMarkerOption);
			GoloLog.v(tag, "drawHistoryRoutererererqqq:"+carHistoryMarkerpos);
			//2.绘制车marker
			MarkerOption mCarMarkerOption = new MarkerOption();
			mCarMarkerOption.setAnchorX(routeOption.getCarAnchorX());
			mCarMarkerOption.setAnchorY(routeOption.getCarAnchorY());
			// State "0" selects the offline icon and "1" the online icon; any other value sets no
			// icon.
			if (routeOption.getOnlineState().equals("0")) {
				mCarMarkerOption.setMarkerIcon(routeOption.getCarOffLineIcon());
			} else if (routeOption.getOnlineState().equals("1")) {
				mCarMarkerOption.setMarkerIcon(routeOption.getCarOnLineIcon());
			}
			LcLatlng mEndPoint = routeData.get(routeData.size() - 1);
			// The last route point object itself is tagged as the car position.
			mEndPoint.setDescription(TRACK_CAR_ICON_POS);
			mCarMarkerOption.setMarkerPoint(mEndPoint);
			mCarMarkerOption.setNeedcorrect(routeOption.isNeedcorrect());
			mCarMarkerOption.setRotateAngle(routeOption.getRotateAngle());
			carMarkerpos = addMarker(mCarMarkerOption);
			//3.绘制线路
			if (routeData.size() >= 2) {
				drawLine(routeOption);
			}
			// Resets curZoomValue to 17 before the final move, which uses that value.
			if (routeOption.isStartSetMapZoom()) {
				GoloLog.v(tag, "drawHistoryRouter655555888"+curZoomValue);
				curZoomValue = DEFAULT_ZOOM_VALUE;
			}
			moveToPoint(routeOption.isNeedcorrect(),mEndPoint);
		}
		return carMarkerpos;
	}

	/**
	 * 画实时路径
	 *
	 */
	public int drawRealTimeRoute(RouteOption routeOption) {
		// Returns 0 for missing data, the option's car position for empty data, and otherwise the
		// index of the new car marker.
		int carMarkerpos = 0;
		if (routeOption == null || routeOption.getRouteData() == null)
			return carMarkerpos;
		carMarkerpos = routeOption.getCarIconPos();
		List<LcLatlng> routeData = routeOption.getRouteData();
		GoloLog.v(tag, "drawRealTimeRoute000:"+routeData.size()+":"+carMarkerpos);
		if (routeData.size() > 0) {
			GoloLog.v(tag, "drawRealTimeRoute7878788:"+routeData.size()+":"+carMarkerpos);
			if (mActListMarker != null) {
				GoloLog.v(tag, "drawRealTimeRouteaaaaaaaa:"+routeData.size()+":"+carMarkerpos);
				// The car marker is replaced on every call; the start marker is replaced only when
				// the stop icon is shown.
				this.removeFlagMarker(TRACK_CAR_ICON_POS);
			}
			//1.绘制起点Marker
			if(routeOption.isShowStopIcon()){
				if (mActListMarker != null) {
					this.removeFlagMarker(TRACK_START_ICON_POS);
				}
				MarkerOption mStartMarkerOption = new MarkerOption();
				mStartMarkerOption.setAnchorX(routeOption.getStartAnchorX());//路径起点
				mStartMarkerOption.setAnchorY(routeOption.getStartAnchorY());
				mStartMarkerOption.setMarkerIcon(routeOption.getStartIcon());
				// Uses startIconPoint from the last drawHistoryRoute; while it is null addMarker
				// returns -1.
				mStartMarkerOption.setMarkerPoint(startIconPoint);
				mStartMarkerOption.setNeedcorrect(routeOption.isNeedcorrect());
				carHistoryMarkerpos = addMarker(mStartMarkerOption);
			}
			//2.绘制车Marker
			MarkerOption mCarMarkerOption = new MarkerOption();
			mCarMarkerOption.setAnchorX(routeOption.getCarAnchorX());
			mCarMarkerOption.setAnchorY(routeOption.getCarAnchorY());
			GoloLog.v(tag, "drawRealTimeRoute111:"+routeOption.getOnlineState());
			if (routeOption.getOnlineState().equals("0")) {
				mCarMarkerOption.setMarkerIcon(routeOption.getCarOffLineIcon());
			} else if (routeOption.getOnlineState().equals("1")) {
				mCarMarkerOption.setMarkerIcon(routeOption.getCarOnLineIcon());
			}

			for (int m = 0; m < routeData.size(); m++) {
				GoloLog.v(tag, "drawRealTimeRoutekokokoko:"+routeData.get(m).toString());
			}

			LcLatlng mEndPoint = routeData.get(routeData.size() - 1);
			mEndPoint.setDescription(TRACK_CAR_ICON_POS);
			mCarMarkerOption.setMarkerPoint(mEndPoint);
			mCarMarkerOption.setNeedcorrect(routeOption.isNeedcorrect());
			mCarMarkerOption.setRotateAngle(routeOption.getRotateAngle());

			carMarkerpos = addMarker(mCarMarkerOption);
			//3.绘制线路
			if (routeData.size() >= 2) {
				drawLine(routeOption);
			}
			// The camera follows the car unless the car is stopped.
			if (!routeOption.isCarStop()) {
				GoloLog.v(tag, "drawRealTimeRoutepopopop:"+routeData.get(routeData.size() - 1).toString());
				moveToPoint(routeOption.isNeedcorrect(), routeData.get(routeData.size()-1));
			}
		}
		return carMarkerpos;
	}

	/**
	 * Registers for map clicks; each click is reverse geocoded and reported as event 21.
	 */
	public void initMapOnClick(){
		if (mGoogleMap != null) {
			mGoogleMap.setOnMapClickListener(this);
		}
	}
	@Override
	public void onMapClick(LatLng latLng) {

		if(latLng != null){
			LcLatlng lcLatlng = new LcLatlng(latLng.latitude, latLng.longitude);
			this.reverseGeoCode(lcLatlng);
		}

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		GoloLog.v(tag, "onMarkerClick:"+markerCliListener);
		if(markerCliListener != null){
			LatLng lat = marker.getPosition();
			LcLatlng lca = new LcLatlng(lat.latitude, lat.longitude);
			try {
				// The snippet holds the zIndex text from addMarker(MarkerOption). A marker without
				// a numeric snippet, such as one from addMarker(boolean, LcLatlng, int), makes
				// parseInt throw, and the exception is caught and printed.
				markerCliListener.onMarkerClick(Integer.parseInt(marker.getSnippet()), marker.getTitle(), lca);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returning true consumes the click, so the map's default marker-click handling does not
		// run.
		return true;
	}
	public void setGoloMarkerClickListener(GoloMarkerClickListener listener){
		GoloLog.v(tag, "onMarkerClick:"+markerCliListener);
		markerCliListener = listener;
	}

	@Override
	public void autoZoom(boolean isNeedcorrect,
			List<LcLatlng> point) {
		
		// The bounds are built before the map check, and LatLngBounds.Builder.build throws
		// IllegalStateException when nothing was included, so the list needs at least one point.
		LatLngBounds.Builder buidler = new LatLngBounds.Builder();
		for(LcLatlng lat:point){
			buidler.include(BaseMapTools.convertPoint(isNeedcorrect,lat));
		}
		LatLngBounds bounds = buidler.build();
	    if(mGoogleMap!=null&& currentMapStatus<MAP_IS_ON_PAUSE){
			// 移动地图以显示所有点
			CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 150);
			mGoogleMap.moveCamera(mCameraUpdate);
	    }
		
	}

	@Override
	public void drawRecordHistory(RouteOption routeOption) {
		int carMarkerpos = SUPPORT_MAX_MARKER_VALUE;
		if (routeOption == null || routeOption.getRouteData() == null)
			return;
		carMarkerpos = routeOption.getCarIconPos();
		List<LcLatlng> routeData = routeOption.getRouteData();
		GoloLog.v(tag, "drawRealTimeRoute000:"+routeData.size()+":"+carMarkerpos);
		// Draws only for non-empty data and a car position below 10000.
		if (routeData.size() > 0 && carMarkerpos<SUPPORT_MAX_MARKER_VALUE) {
			if(routeData.size() >= 2){
				drawLine(routeOption);
			}
			MarkerOption mStartMarkerOption = new MarkerOption();
			mStartMarkerOption.setMarkerIcon(routeOption.getStartIcon());
			mStartMarkerOption.setMarkerPoint(routeData.get(0));
			mStartMarkerOption.setNeedcorrect(routeOption.isNeedcorrect());
			mStartMarkerOption.setAnchorX(0.5f);
			mStartMarkerOption.setAnchorY(0.5f);
			// zIndex 0 and 1 reach only the snippet, so clicks report 0 for the start marker and 1
			// for the car.
			mStartMarkerOption.setzIndex(0);
			carMarkerpos = addMarker(mStartMarkerOption);
			MarkerOption mCarMarkerOption = new MarkerOption();
			mCarMarkerOption.setMarkerIcon(routeOption.getCarOnLineIcon());
			mCarMarkerOption.setMarkerPoint(routeData.get(routeData.size()-1));
			mCarMarkerOption.setNeedcorrect(routeOption.isNeedcorrect());
			mCarMarkerOption.setAnchorX(0.5f);
			mCarMarkerOption.setAnchorY(0.5f);
			mCarMarkerOption.setzIndex(1);
			carMarkerpos = addMarker(mCarMarkerOption);
			// autoZoom runs after the move, so the camera ends up fitted to the whole route.
			moveToPoint(routeOption.isNeedcorrect(), routeData.get(routeData.size()-1));
			this.autoZoom(routeOption.isNeedcorrect(), routeOption.getRouteData());

		}
	}

	/** The position of an address in a city, from the geocode service: event 21 as reverseGeoCode gives it. */
	@Override
	public void geoCode(String city,String address) {
		SuggestionSearch search = SuggestionSearch.newInstance();
		search.setOnGetSuggestionResultListener(new SuggestionSearch.OnGetSuggestionResultListener() {
			@Override
			public void onGetSuggestionResult(SuggestionResult suggestionResult) {
				if (suggestionResult == null || suggestionResult.getAllSuggestions().isEmpty()) {
					fireEvent(21);
					return;
				}
				// Only the first suggestion is used.
				SuggestionInfo info = suggestionResult.getAllSuggestions().get(0);
				LocationResult result = new LocationResult();
				result.setLclatlng(new LcLatlng(info.lat, info.lng));
				result.setAddress(info.key);
				result.setCityName(info.city);
				fireEvent(21, result);
			}
		});
		search.requestSuggestion(mcontext, new SuggestionSearch.SuggestionSearchOption().city(city).keyword(address));
	}

	@Override
	public void reverseGeoCode(LcLatlng latlng) {
		// Event 21 carries the result when it has a position; otherwise it is fired with no value.
		LocationSearch.newInstance().requestLocation(mcontext, latlng, new LocationSearch.OnGetLocationResultListener() {
			@Override
			public void onGetLocationResult(LocationResult result) {

				if (result != null && result.getLclatlng()!=null){
					fireEvent(21, result);
				}else{
					fireEvent(21);
				}
			}
		});
	}

	@Override
	public void updataMark(LcLatlng latlng, int index, boolean isNeedcorrect, float rotate){

		// index is a position from addMarker; once removals have shifted the list, the same index
		// can point to a different marker.
		Marker marker = mActListMarker.get(index).getMarker();
		LatLng lng = BaseMapTools.convertPoint(isNeedcorrect, latlng);
		if (marker != null) {
			marker.setPosition(lng);
			marker.setRotation(rotate);

		}


	}
	@Override
	public void showWindow(LcLatlng latlng, View v){


	}

	/**
	 * Null when there is no map.
	 */
	public LcLatlng fromScreenLocation(Point point){
		LcLatlng latlng = null;
		if(mGoogleMap != null){
			LatLng latLng = mGoogleMap.getProjection().fromScreenLocation(point);
			latlng = new LcLatlng(latLng.latitude, latLng.longitude);
		}
		return latlng;

	}

	public void startRouteSearch (LcLatlng from,LcLatlng to,int start ,int end,int type){
		// Created once and reused; this instance receives every route result.
		if(routeSearch == null) {
			routeSearch = RoutePlanSearch.newInstance();
			routeSearch.setOnGetRoutePlanResultListener(this);
		}
		// Marker ids for the overlays built in the result callbacks; starting a new search before
		// an earlier result arrives replaces them.
		startMarkerId = start;
		terminalMarkerId = end;
		PlanNode s = PlanNode.withLocation(new LatLng(from.latitude, from.longitude));
		PlanNode e = PlanNode.withLocation(new LatLng(to.latitude,to.longitude));
		// Type 1 is driving with the ECAR_TIME_FIRST policy, 2 walking and 3 transit; other values
		// start no search. A walking request that throws fires event 23 with no values.
		switch (type){
			//驾车
			case 1:
				routeSearch.drivingSearch(mcontext, new RoutePlanSearch.DrivingRoutePlanOption().from(s).to(e).policy
						(RoutePlanSearch.DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST));
				break;
			//步行
			case 2:
				try {
					routeSearch.walkingSearch(mcontext, new RoutePlanSearch.WalkingRoutePlanOption().from(s).to(e));
				} catch (Exception e1) {
					fireEvent(23);
				}

				break;
			//公交
			case 3:
				routeSearch.transitSearch(mcontext,new RoutePlanSearch.TransitRoutePlanOption().from(s).to(e));
				break;
			default:
				break;

		}
	}

	/**
	 * Route planner created by the first startRouteSearch and destroyed by mapDestory.
	 */
	private com.renvenix.golo3.map.Business.routeplan.RoutePlanSearch routeSearch;
	private int startMarkerId;
	private int terminalMarkerId;
	private SuggestionSearch suggestionSearch;
	private IPoiSearchCallBack callBack;
	private IPoiSearchCallBack.OnSuggestionResult onSuggestionResult;
	private int carHistoryMarkerpos;

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		try {
			// A null result, or any error other than NO_ERROR, fires event 22 with no values and
			// returns.
			if( (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)){

				fireEvent(22);
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {


				fireEvent(22);
				return;
			}

			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Draws the first route line through an overlay with the stored marker ids, fits
				// the camera to it, and fires event 22 with its distance and duration. Any
				// exception, such as one from an empty route list, fires event 22 with no values.
				RouteLine line = result.getRouteLines().get(0);
				DrivingRouteOverlay overlay = new DrivingRouteOverlay(startMarkerId,terminalMarkerId);

				overlay.setData(line);
				overlay.addToMap(this);
				overlay.zoomToSpan(mGoogleMap);
				fireEvent(22, line.getDistance(), line.getDuration());
				return;

			}
		} catch (Exception e) {
			fireEvent(22);

			e.printStackTrace();
		}

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}


	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		try {
			if( (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)){

				fireEvent(23);
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

				fireEvent(23);

			} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Follows the driving case, with event 23.
				RouteLine routeLine = result.getRouteLines().get(0);
				WalkingRouteOverlay overlay = new WalkingRouteOverlay(startMarkerId,
						terminalMarkerId);
				overlay.setData(routeLine);
				overlay.addToMap(this);
				overlay.zoomToSpan(mGoogleMap);
				fireEvent(23, routeLine.getDistance(), routeLine.getDuration());
			}
		} catch (Exception e) {
			fireEvent(23);
		}
	}


	public void doSuggestionSearch(LocationResult result,String city, String key){
		// Needs a location, a city and a key; the search instance comes from initSuggestionSearch.
		if(result == null || result.getLclatlng() == null || city == null || key == null){
			return;
		}

		SuggestionSearch.SuggestionSearchOption suggestionSearchOption = new SuggestionSearch.SuggestionSearchOption();
		suggestionSearchOption.city(city).keyword(key).location(result.getLclatlng());
		suggestionSearch.requestSuggestion(mcontext, suggestionSearchOption);
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult) {

		if(suggestionResult != null){
		// Unlike poiSearchInfo, this keeps the whole key as the address and sets no name. A null
		// or empty answer calls OnResult with null.
		List<SuggestionInfo> result = suggestionResult.getAllSuggestions();
			if(result != null && result.size()>0){
				PoiSearchResult searchResult = new PoiSearchResult();
				List<PoiSearchInfo> listInfos = new ArrayList<PoiSearchInfo>();
				for(int i = 0;i<result.size();i++){
					SuggestionInfo info = result.get(i);
					PoiSearchInfo poiSearchInfo = new PoiSearchInfo();
					poiSearchInfo.setAddress(info.key);
					poiSearchInfo.setCity(info.city);
					poiSearchInfo.setLat(info.lat);
					poiSearchInfo.setLon(info.lng);
					listInfos.add(poiSearchInfo);
				}
				searchResult.setInfos(listInfos);
				onSuggestionResult.OnResult(searchResult);
			}else{
				onSuggestionResult.OnResult(null);
			}
		}else{
			onSuggestionResult.OnResult(null);
		}
	}
}
