// Stand-in for iFlytek MSC com.iflytek.cloud.Setting.
package com.iflytek.cloud;

public class Setting {
    static boolean logcat = true;

    public static void showLogcat(boolean show) { logcat = show; }

    public static boolean isShowLogcat() { return logcat; }
}
