// Stand-in for the MVPArms 1.x fork (com.jess.arms), written from this project's calls.
package com.jess.arms.utils;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "MVPArms";

    private LogUtils() {
    }

    /** Logs at debug level; a null message (e.g. from Throwable.getMessage) is logged as "null". */
    public static void debugInfo(String info) {
        Log.d(TAG, String.valueOf(info));
    }
}
