package com.renvenix.golo3.business.pull;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Whether a list has entries newer than the user last saw, per kind (consult, bulletin, event,
 * emergency, square, problem, case, forum ...): the newest known time ("new_" key) against the
 * time last read ("read_" key), kept per user. Marking a kind read fires event 1 with its key.
 */
public class NewDataLogic extends PropertyObservable {

	private BaseInterface http;

	private SharedPreferences prefs() {
		return ApplicationConfig.context.getSharedPreferences("new_data_" + ApplicationConfig.getUserId(),
				Context.MODE_PRIVATE);
	}

	private long readTime(String key) {
		return prefs().getLong("read_" + key, 0L);
	}

	private boolean newer(String key) {
		SharedPreferences p = prefs();
		return p.getLong("new_" + key, 0L) > p.getLong("read_" + key, 0L);
	}

	/** Stores the read time of a kind; 0 clears it. Fires event 1 with the key when asked. */
	private void read(String key, long time, boolean fire) {
		prefs().edit().putLong("read_" + key, time).apply();
		if (time > prefs().getLong("new_" + key, 0L))
			prefs().edit().putLong("new_" + key, time).apply();
		if (fire)
			fireEvent(1, key);
	}

	/**
	 * Pulls the newest time of each kind from the server (action InterfaceConfig.PULL_NEW_DATA, reply data
	 * {kind: time, ...}), keeps the later of it and the known one, then fires event 1 with key
	 * (the kind just seen, or null) so listeners redraw their marks.
	 */
	public void getNewData(final String key) {
		if (http == null)
			http = new BaseInterface(ApplicationConfig.context) {
			};
		http.getServerJson(InterfaceConfig.PULL_NEW_DATA, new HashMap<String, String>(), new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				JSONObject data = result == null ? null : result.optJSONObject("data");
				if (stateCode == 4 && data != null) {
					SharedPreferences.Editor e = prefs().edit();
					for (Iterator<String> it = data.keys(); it.hasNext();) {
						String kind = it.next();
						long time = data.optLong(kind);
						if (time > prefs().getLong("new_" + kind, 0L))
							e.putLong("new_" + kind, time);
					}
					e.apply();
				}
				fireEvent(1, key);
			}
		});
	}

	public void setNewDataStateReadNoEvent(String key, long time) {
		read(key, time, false);
	}

	public long getConsultTime() { return readTime("consult"); }

	public long getCarConsultTime() { return readTime("consult_car"); }

	public long getProblemTime() { return readTime("problem"); }

	public long getTechnicianCaseTime() { return readTime("technician_case"); }

	public long getTechnicianForumTime() { return readTime("tech_forum"); }

	public boolean getProblemState_1() { return newer("problem_1"); }

	public boolean getProblemState_2() { return newer("problem_2"); }

	public boolean getProblemState_3() { return newer("problem_3"); }

	public boolean getProblemState_4() { return newer("problem_4"); }

	public boolean getTechnicianCaseState() { return newer("technician_case"); }

	public boolean haveData4BulletinState() { return newer("bulletin"); }

	public boolean haveData4EventLogsState() { return newer("event_logs"); }

	public boolean haveData4GroupEventState() { return newer("group_event"); }

	public boolean haveData4GroupSquareState() { return newer("group_square"); }

	public void setNewDataStateReadConsult(long time) { read("consult", time, true); }

	public void setNewDataStateRead4ConsultCar(long time) { read("consult_car", time, true); }

	public void setNewDataStateReadTechnicianConsult(long time) { read("technician_consult", time, true); }

	public void setNewDataStateRead4Bulletin(long time) { read("bulletin", time, true); }

	public void setNewDataStateRead4Emergency(long time) { read("emergency", time, true); }

	public void setNewDataStateRead4EventLogs(long time) { read("event_logs", time, true); }

	public void setNewDataStateRead4GroupEvent(long time) { read("group_event", time, true); }

	public void setNewDataStateRead4Event(long time) { read("event", time, true); }

	public void setNewDataStateRead4GoloMallEvent(long time) { read("golo_mall_event", time, true); }

	public void setNewDataStateRead4ServiceEvent(long time) { read("service_event", time, true); }

	public void setNewDataStateRead4GroupSquare(long time) { read("group_square", time, true); }

	public void setNewDataStateRead4Problem(long time) { read("problem", time, true); }

	public void setNewDataStateRead4TechForum(long time) { read("tech_forum", time, true); }

	public void setNewDataStateRead4TechnicianCase(long time) { read("technician_case", time, true); }
}
