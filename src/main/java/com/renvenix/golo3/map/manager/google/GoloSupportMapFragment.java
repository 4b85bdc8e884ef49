package com.renvenix.golo3.map.manager.google;

import android.annotation.SuppressLint;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * 地图 fragment：恢复（onResume）后通知监听者，此时可以取得地图
 */
@SuppressLint("ValidFragment")
public class GoloSupportMapFragment extends SupportMapFragment {

	public interface onMapResumeListener {
		void onFinish();
	}

	private onMapResumeListener resumeListener;

	public GoloSupportMapFragment() {
	}

	public GoloSupportMapFragment(GoogleMapOptions options) {
	}

	public void setOnMapResumeListener(onMapResumeListener listener) {
		resumeListener = listener;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (resumeListener != null && getMap() != null)
			resumeListener.onFinish();
	}
}
