/*
 * One lazily created instance reads and writes the fixed-name private preference file. Every
 * method resolves the file through sp, which uses the given Context or, when that is null,
 * ApplicationConfig.context, and writes use apply. The four-argument saveString differs: it writes
 * to a file named by the caller and needs a non-null context.
 */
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
		// A missing key reads as the empty string here, unlike the null default of
		// PreferenceHelper.
		return sp(context).getString(key, "");
	}

	public String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	/** Saves key/value in the preference file named file. */
	public void saveString(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public void saveBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).apply();
	}

	public boolean getBoolean(Context context, String key) {
		return sp(context).getBoolean(key, false);
	}

	public boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public void saveInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).apply();
	}

	public int getInt(Context context, String key) {
		return sp(context).getInt(key, 0);
	}

	public int getInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	/** Removes every key containing part. */
	public void removeDataWithPartKey(Context context, String part) {
		SharedPreferences prefs = sp(context);
		SharedPreferences.Editor editor = prefs.edit();
		// Matching is by substring, so part "car" removes both "car_id" and "mycar"; all removals
		// go into one editor and are applied together.
		for (Map.Entry<String, ?> e : prefs.getAll().entrySet())
			if (e.getKey().contains(part))
				editor.remove(e.getKey());
		editor.apply();
	}

	/** Empties the preference file. */
	public static void clearPre() {
		// sp(null) picks ApplicationConfig.context, so this works without a caller context.
		getInstance().sp(null).edit().clear().apply();
	}
}
