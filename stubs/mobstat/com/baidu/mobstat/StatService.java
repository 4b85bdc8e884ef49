// Stand-in for Baidu Mobstat's StatService (the served mtj-sdk fails JVM bytecode verification): a plain
// stand-in that lets the code run; statistics are sent nowhere (printed when debug is on).
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    private static boolean debug;

    private static void log(String entry) {
        if (debug) System.out.println("StatService " + entry);
    }

    public static void onPageStart(Context context, String page) { log("pageStart " + page); }

    public static void onPageEnd(Context context, String page) { log("pageEnd " + page); }

    public static void onEvent(Context context, String id, String label, int count) { log("event " + id + " " + label + " " + count); }

    public static void onEventStart(Context context, String id, String label) { log("eventStart " + id + " " + label); }

    public static void onEventEnd(Context context, String id, String label) { log("eventEnd " + id + " " + label); }

    public static void setAppChannel(Context context, String channel, boolean save) { log("channel " + channel); }

    public static void setOn(Context context, int flags) { log("on " + flags); }

    public static void setLogSenderDelayed(int seconds) { }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean wifiOnly) { log("strategy " + strategy); }

    public static void setDebugOn(boolean on) { debug = on; }
}
