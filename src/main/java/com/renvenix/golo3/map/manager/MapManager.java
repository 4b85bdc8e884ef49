/*
 * Facade that screens use for the map: showMapView creates it and initMap applies the first zoom
 * and location layer.
 */
package com.renvenix.golo3.map.manager;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.renvenix.golo3.map.manager.google.BaseMapManager;
import com.renvenix.golo3.tools.SharePreferenceUtils;

/**
 * 地图入口：界面只经由本类使用地图，底层为 google 实现
 */
public class MapManager extends BaseMapManager {

	public MapManager(Context context) {
		super(context);
	}

	/** 在 mapId 处显示地图，并按 fragmentName 恢复保存的缩放级别 */
	public void showMapView(FragmentManager manager, SharePreferenceUtils sharePreference, String fragmentName, int mapId) {
		mapViewOnCreat(manager, sharePreference, fragmentName, mapId);
	}

	/** 地图加载完成后设置缩放级别与我的位置图层 */
	public void initMap(float zoomValue, boolean myLocationEnabled) {
		// Zoom is applied before the location layer is turned on.
		zoomMapTo(zoomValue);
		setMyLocationEnabled(myLocationEnabled);
	}
}
