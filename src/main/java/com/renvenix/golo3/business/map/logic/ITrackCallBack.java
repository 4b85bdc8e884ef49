/*
 * Declares the three track results a screen gets; each starts with a status code and the start and
 * end time.
 */
package com.renvenix.golo3.business.map.logic;

import com.renvenix.golo3.interfaces.map.model.TrackHistoryInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;

/** Own-car track results of TrackLogic: real-time points, fence state and history. */
public interface ITrackCallBack {
	void getRealTimeGpsData(int statusCode, int tripStatus, String startTime, String endTime, TrackRealTimeGpsInfo result);

	void getRealTimeGFData(int statusCode, int tripStatus, String startTime, String endTime, TrackStatusInfo result);

	/**
	 * Unlike the two real-time methods, history carries no trip status.
	 */
	void getHistoryTrack(int statusCode, String startTime, String endTime, TrackHistoryInfo result);
}
