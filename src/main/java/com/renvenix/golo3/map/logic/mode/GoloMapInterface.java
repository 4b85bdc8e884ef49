/*
 * Contract that the screens use to drive a map: lifecycle forwarding, camera and zoom, markers,
 * lines, search and geocoding. MapManager calls mapViewOnCreat from showMapView, and calls
 * zoomMapTo and setMyLocationEnabled from initMap. The lifecycle methods are named after
 * Android's, so callers forward each lifecycle event in that order. The search and geocode methods
 * return nothing, so their results can only come back through callbacks such as the one given to
 * initMapSearch.
 */
package com.renvenix.golo3.map.logic.mode;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.renvenix.golo3.map.manager.MapListener;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.map.manager.RouteOption;
import com.renvenix.golo3.tools.SharePreferenceUtils;

import java.util.List;

/**
 * 地图操作接口，由具体地图实现
 */
public interface GoloMapInterface {
	int getMapType();

	/**
	 * The first call on a map; the other methods expect it to have run.
	 */
	void mapViewOnCreat(FragmentManager manager, SharePreferenceUtils sharePreference, String frasName, int mapId);

	void mapViewOnResume();

	void mapViewOnPause();

	void mapViewOnStop();

	void mapViewOnDestroy();

	void setMapListener(MapListener listener);

	void loadMap();

	void setMapStatusChangeListener();

	float getMaxZoomLevel();

	float getMinZoomLevel();

	void zoomMapTo(float zoomLevel);

	void zoomMapOut();

	void zoomMapIn();

	void resetMapStatus();

	boolean isMapStatusNorth(Object... objects);

	void clear();

	boolean isMyLocationEnabled();

	void setMyLocationEnabled(boolean enabled);

	boolean isTrafficEnabled();

	void setTrafficEnabled(boolean isEnable);

	/**
	 * Each isNeedcorrect flag chooses, as BaseMapTools.convertPoint does, whether a point gets the
	 * China offset correction before it is drawn.
	 */
	void moveToPoint(boolean isNeedcorrect, LcLatlng latlng, float zoomvalue);

	/**
	 * Returns an int that the caller keeps for later marker calls.
	 */
	int addMarker(boolean isNeedcorrect, LcLatlng latlng, int insrc);

	int addMarker(MarkerOption markerOption);

	void removeMapMarker(int markpos);

	void addMyLocationMark(LocationResult locationResult, float zoomvalue, int resIcon);

	void mapDestory();

	void drawEfence(boolean isOnlyShowLine, List<LcLatlng> lats);

	void initMapSearch(IPoiSearchCallBack callBack);

	void mapSearch(String keyWords, double centerLatitude, double centerLongitude, int pageCapacity, int pageNum, int radius);

	void mapSearch(String poiTypes, double centerLatitude, double centerLongitude, int pageNum, int radius);

	void drawLine(boolean isNeedcorrect, List<LcLatlng> routeData, int color, int width);

	void drawLine(RouteOption routeOption);

	int drawHistoryRoute(RouteOption routeOption);

	void autoZoom(boolean isNeedcorrect, List<LcLatlng> point);

	void drawRecordHistory(RouteOption routeOption);

	void geoCode(String city, String address);

	void reverseGeoCode(LcLatlng latlng);

	void updataMark(LcLatlng latlng, int index, boolean isNeedcorrect, float rotate);

	void showWindow(LcLatlng latlng, View v);
}
