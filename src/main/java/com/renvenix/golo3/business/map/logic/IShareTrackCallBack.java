/*
 * Declares the listeners through which tracks shared by others reach a screen. Each method gets a
 * status code first and its parsed result last. The friend's track methods also carry a trip
 * status and a start and end time.
 */
package com.renvenix.golo3.business.map.logic;

import com.renvenix.golo3.interfaces.map.model.ActivityShareTrackInfo;
import com.renvenix.golo3.interfaces.map.model.TrackHistoryInfo;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;

import java.util.List;

/** Results of tracks shared by others: a friend, a car group or a group activity. */
public interface IShareTrackCallBack {

	interface OtherTrackCallback {
		/**
		 * Carries only a status code and no track data.
		 */
		void getFrindShareTrackStatus(int statusCode);

		void getShareHistoryTrack(int statusCode, int tripStatus, String startTime, String endTime, TrackHistoryInfo result);

		/**
		 * Takes the same arguments as ITrackCallBack.getRealTimeGpsData, for a friend's shared
		 * track.
		 */
		void getShareRealTimeGpsData(int statusCode, int tripStatus, String startTime, String endTime, TrackRealTimeGpsInfo result);

		void getShareRealTimeGFData(int statusCode, int tripStatus, String startTime, String endTime, TrackStatusInfo result);
	}

	interface CarGroupShareTrackCallback {
		/**
		 * The result is a list of members, one TrackModeUserInfo each.
		 */
		void getCarGroupShareTrackResult(int statusCode, List<TrackModeUserInfo> result);
	}

	interface ActivityShareTrackCallback {
		void getActivityShareTrackData(int statusCode, ActivityShareTrackInfo result);
	}
}
