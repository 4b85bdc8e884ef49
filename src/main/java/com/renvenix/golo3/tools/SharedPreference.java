package com.renvenix.golo3.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.golo3.config.ApplicationConfig;

import java.util.Map;

/**
 * The app's one preference file.
 */
public class SharedPreference {

	private static final String NAME = "golo3_preference";
	private static SharedPreference instance;

	public static synchronized SharedPreference getInstance() {
		if (instance == null)
			instance = new SharedPreference();
		return instance;
	}

	private SharedPreferences sp(Context context) {
		return (context != null ? context : ApplicationConfig.context).getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public void saveString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).apply();
	}

	public String getString(Context context, String key) {
		return sp(context).getString(key, "");
	}

	public void saveBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).apply();
	}

	public boolean getBoolean(Context context, String key) {
		return sp(context).getBoolean(key, false);
	}

	public void saveInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).apply();
	}

	public int getInt(Context context, String key) {
		return sp(context).getInt(key, 0);
	}

	/** Removes every key containing part. */
	public void removeDataWithPartKey(Context context, String part) {
		SharedPreferences prefs = sp(context);
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, ?> e : prefs.getAll().entrySet())
			if (e.getKey().contains(part))
				editor.remove(e.getKey());
		editor.apply();
	}

	public static void clearPre(Context context) {
		getInstance().sp(context).edit().clear().apply();
	}
}
