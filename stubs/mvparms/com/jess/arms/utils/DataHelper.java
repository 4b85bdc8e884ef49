// Stand-in for the MVPArms 1.x fork (com.jess.arms), written from this project's calls.
package com.jess.arms.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small values kept in the app's default SharedPreferences, the same store other app code reads
 * and writes directly (so removeSF also clears those entries).
 */
public final class DataHelper {
    private DataHelper() {
    }

    private static SharedPreferences sp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void SetStringSF(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /** The stored string, or null when there is none. */
    public static String getStringSF(Context context, String key) {
        return sp(context).getString(key, null);
    }

    /** The stored int, or -1 when there is none. */
    public static int getIntergerSF(Context context, String key) {
        return sp(context).getInt(key, -1);
    }

    public static void removeSF(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /** Keeps a device value (such as the box serial number) where getStringSF reads it. */
    public static void saveDeviceData(Context context, String key, Object data) {
        SetStringSF(context, key, data == null ? null : String.valueOf(data));
    }
}
