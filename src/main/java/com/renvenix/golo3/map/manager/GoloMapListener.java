/*
 * Groups the map callback interfaces.
 */
package com.renvenix.golo3.map.manager;

import com.renvenix.golo3.map.logic.mode.LocationResult;

/**
 * 地图事件回调
 */
public interface GoloMapListener {

	/** 地图加载完成 */
	interface OnGoloMapLoadedCallback {
		void onMapLoaded();
	}

	/** 地图状态（缩放、朝向、中心）变化 */
	interface OnGoloMapStatusChangeListener {
		/**
		 * The status is passed as a plain Object; MapListener passes a Google CameraPosition.
		 */
		void onMapStatusChangeStart(Object status);

		void onMapStatusChange(Boolean changed, Object status);

		void onMapStatusChangeFinish(Object status);
	}

	/** 定位结果：状态码与结果 */
	interface OnGoloMapLocationListener {
		void onLocationResult(int code, LocationResult result);
	}

	/** 开始清除地图 */
	interface onMapClearStartListener {
		void onStart(boolean start);
	}
}
