package com.renvenix.golo3.business.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.Singlton;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unread counters of one kind of push notice, kept per user in shared preferences under keys
 * "kind|id". Every change fires event 1 to the listeners.
 */
public class BasePushMsg extends PropertyObservable {
	public static final int CHANGED = 1;
	private static final Class<?>[] ALL = { ReportPushMsg.class, OrderPushMsg.class, EmergencyPushMsg.class,
			EventLogPushMsg.class, CarGroupEventPushMsg.class, CasePushMsg.class, GoloMallEventPushMsg.class,
			MaintenanceEventPushMsg.class, ForumPushMsg.class, TechnicianPushMsg.class, CarGroupUnReadMsg.class };

	private final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
	private String loadedFor;

	/** Reloads every kind for the user now logged in. */
	public static void initAllUnReadMsg() {
		for (Class<?> c : ALL)
			((BasePushMsg) Singlton.getInstance(c)).load();
	}

	private SharedPreferences prefs() {
		return ApplicationConfig.context.getSharedPreferences("push_" + ApplicationConfig.getUserId(), Context.MODE_PRIVATE);
	}

	protected synchronized void load() {
		counts.clear();
		loadedFor = ApplicationConfig.getUserId();
		try {
			JSONObject o = new JSONObject(prefs().getString(getClass().getSimpleName(), "{}"));
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				counts.put(k, o.getInt(k));
			}
		} catch (Exception e) {
			counts.clear();
		}
	}

	private void ensureLoaded() {
		String uid = ApplicationConfig.getUserId();
		if (loadedFor == null || !loadedFor.equals(uid))
			load();
	}

	private void saveAndFire() {
		prefs().edit().putString(getClass().getSimpleName(), new JSONObject(counts).toString()).apply();
		fireEvent(CHANGED);
	}

	protected synchronized void add(String kind, String id) {
		ensureLoaded();
		String k = kind + "|" + id;
		Integer n = counts.get(k);
		counts.put(k, n == null ? 1 : n + 1);
		saveAndFire();
	}

	protected synchronized int count(String kind, String id) {
		ensureLoaded();
		if (id != null) {
			Integer n = counts.get(kind + "|" + id);
			return n == null ? 0 : n;
		}
		int sum = 0;
		for (Map.Entry<String, Integer> e : counts.entrySet())
			if (kind == null || e.getKey().startsWith(kind + "|"))
				sum += e.getValue();
		return sum;
	}

	/** Ids stored under kind, in insertion order. */
	protected synchronized List<String> ids(String kind) {
		ensureLoaded();
		List<String> ids = new ArrayList<String>();
		for (String k : counts.keySet())
			if (k.startsWith(kind + "|"))
				ids.add(k.substring(kind.length() + 1));
		return ids;
	}

	/** Removes one id of kind, or every id of kind when id is null, or everything when kind is null. */
	protected synchronized void remove(String kind, String id) {
		ensureLoaded();
		int before = counts.size();
		if (kind == null)
			counts.clear();
		else if (id != null)
			counts.remove(kind + "|" + id);
		else
			for (Iterator<String> it = counts.keySet().iterator(); it.hasNext();)
				if (it.next().startsWith(kind + "|"))
					it.remove();
		if (counts.size() != before) // on a change only: order lists reload on it, and their own load resets their notices
			saveAndFire();
	}

	/** Removes id under every kind. */
	protected synchronized void removeId(String id) {
		ensureLoaded();
		for (Iterator<String> it = counts.keySet().iterator(); it.hasNext();)
			if (it.next().endsWith("|" + id))
				it.remove();
		saveAndFire();
	}

	public int getAllCount() {
		return count(null, null);
	}

	public void clear() {
		remove(null, null);
	}
}
