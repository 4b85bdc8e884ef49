/*
 * Static read/write helpers for any private SharedPreferences file named by the caller; each call
 * looks the file up again through the Context.
 */
package com.renvenix.golo3.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one value of a named preference file.
 */
public class PreferenceHelper {

	private static SharedPreferences sp(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static void write(Context context, String file, String key, String value) {
		// apply() updates the in-memory copy at once and writes to disk in the background, so a
		// read right after sees the new value, but a process killed before the write can lose it.
		sp(context, file).edit().putString(key, value).apply();
	}

	public static void write(Context context, String file, String key, int value) {
		sp(context, file).edit().putInt(key, value).apply();
	}

	public static void write(Context context, String file, String key, boolean value) {
		sp(context, file).edit().putBoolean(key, value).apply();
	}

	public static String readString(Context context, String file, String key) {
		// Without a default, a missing key gives null for strings, 0 for ints and false for
		// booleans.
		return sp(context, file).getString(key, null);
	}

	public static String readString(Context context, String file, String key, String defValue) {
		return sp(context, file).getString(key, defValue);
	}

	public static int readInt(Context context, String file, String key) {
		return sp(context, file).getInt(key, 0);
	}

	public static int readInt(Context context, String file, String key, int defValue) {
		return sp(context, file).getInt(key, defValue);
	}

	public static boolean readBoolean(Context context, String file, String key) {
		return sp(context, file).getBoolean(key, false);
	}

	public static boolean readBoolean(Context context, String file, String key, boolean defValue) {
		return sp(context, file).getBoolean(key, defValue);
	}
}
