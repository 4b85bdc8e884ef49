/*
 * Connects Google Map's load and camera callbacks to the app's own listener interfaces.
 */
package com.renvenix.golo3.map.manager;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * 地图监听器：把底层地图的加载与镜头变化转给界面设置的回调
 */
public class MapListener implements GoogleMap.OnMapLoadedCallback, GoogleMap.OnCameraChangeListener {

	private GoloMapListener.OnGoloMapLoadedCallback loadedCallback;
	private GoloMapListener.OnGoloMapStatusChangeListener statusChangeListener;

	/**
	 * Both callbacks start null, and events that arrive before a setter is called are dropped.
	 */
	public MapListener(Context context) {
	}

	public void setOnMapLoadedListener(GoloMapListener.OnGoloMapLoadedCallback callback) {
		loadedCallback = callback;
	}

	public void setOnMapStatusChangeListener(GoloMapListener.OnGoloMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	@Override
	public void onMapLoaded() {
		if (loadedCallback != null)
			loadedCallback.onMapLoaded();
	}

	/**
	 * Each camera change fires start, change(TRUE) and finish back to back with the same position,
	 * so listeners cannot tell gesture phases apart.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(position);
			statusChangeListener.onMapStatusChange(Boolean.TRUE, position);
			statusChangeListener.onMapStatusChangeFinish(position);
		}
	}
}
