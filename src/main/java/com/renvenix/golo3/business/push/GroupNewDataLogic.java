package com.renvenix.golo3.business.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.tools.PropertyObservable;

/**
 * Whether a car group has data newer than the user last saw, per kind (alert, event, leave,
 * report, trip, zone): the time of the newest notice against the time last read, kept per user.
 * A change fires event 1.
 */
public class GroupNewDataLogic extends PropertyObservable {

	private SharedPreferences prefs() {
		return ApplicationConfig.context.getSharedPreferences("group_new_data_" + ApplicationConfig.getUserId(),
				Context.MODE_PRIVATE);
	}

	/** Keeps the later of the stored and the given time. */
	private void put(String key, long time) {
		SharedPreferences p = prefs();
		if (time > p.getLong(key, 0L)) {
			p.edit().putLong(key, time).apply();
			fireEvent(1);
		}
	}

	private boolean newer(String key) {
		SharedPreferences p = prefs();
		return p.getLong("new_" + key, 0L) > p.getLong("read_" + key, 0L);
	}

	/** Whether any group of the user has unseen data of any kind. */
	public boolean haveAllNewData4MyCarGroup() {
		for (String key : prefs().getAll().keySet())
			if (key.startsWith("new_") && newer(key.substring(4)))
				return true;
		return false;
	}

	public void putNewDataState4Alert(String gid, long time) {
		put("new_alert_" + gid, time);
	}

	public void setNewDataStateRead4Alert(String gid, long time) {
		put("read_alert_" + gid, time);
	}

	public boolean haveData4GidAlert(String gid) {
		return newer("alert_" + gid);
	}

	public void putNewDataState4Event(String gid, long time) {
		put("new_event_" + gid, time);
	}

	public void setNewDataStateRead4Event(String gid, long time) {
		put("read_event_" + gid, time);
	}

	public boolean haveData4GidEvent(String gid) {
		return newer("event_" + gid);
	}

	public void putNewDataState4Leave(String gid, long time) {
		put("new_leave_" + gid, time);
	}

	public void setNewDataStateRead4Leave(String gid, long time) {
		put("read_leave_" + gid, time);
	}

	public boolean haveData4GidLeave(String gid) {
		return newer("leave_" + gid);
	}

	public void putNewDataState4Report(String gid, long time) {
		put("new_report_" + gid, time);
	}

	public void setNewDataStateRead4Report(String gid, long time) {
		put("read_report_" + gid, time);
	}

	public boolean haveData4GidReport(String gid) {
		return newer("report_" + gid);
	}

	public void putNewDataState4Trip(String gid, long time) {
		put("new_trip_" + gid, time);
	}

	public void setNewDataStateRead4Trip(String gid, long time) {
		put("read_trip_" + gid, time);
	}

	public boolean haveData4GidTrip(String gid) {
		return newer("trip_" + gid);
	}

	public void putNewDataState4Zoom(String gid, long time) {
		put("new_zoom_" + gid, time);
	}

	public void setNewDataStateRead4Zoom(String gid, long time) {
		put("read_zoom_" + gid, time);
	}

	public boolean haveData4GidZoom(String gid) {
		return newer("zoom_" + gid);
	}

	public interface onQueryTrackNewDataFinish {
		void isFinish(boolean isShow);
	}

	/** Tells finish whether the group gid has unseen track (trip) data. */
	public void queryTrackNewData(String gid, onQueryTrackNewDataFinish finish) {
		finish.isFinish(haveData4GidTrip(gid));
	}
}
