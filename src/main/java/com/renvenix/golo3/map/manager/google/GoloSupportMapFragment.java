/*
 * Map fragment that calls a one-shot listener on the first resume at which the map can be
 * obtained, then drops the listener. Callers register with setOnMapResumeListener before the
 * fragment resumes.
 */
package com.renvenix.golo3.map.manager.google;

import android.annotation.SuppressLint;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * 地图 fragment：第一次恢复（onResume）且能取得地图时通知监听者，只通知一次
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
		// If getMap() is still null on this resume, the listener stays set and is tried again on
		// the next resume.
		if (resumeListener != null && getMap() != null) {
			resumeListener.onFinish();
			// Clearing the listener keeps later resumes, such as returning from another screen,
			// from calling onFinish a second time.
			resumeListener = null;
		}
	}
}
