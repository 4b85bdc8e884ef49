/*
 * Watches for time-zone changes and reports the device's UTC offset to the server as a string such
 * as "+0800" when it differs from the last accepted value. A single static instance is registered
 * and unregistered on the application context through register and unRegister, guarded by a static
 * flag. getCurZone builds the offset by comparing the current wall-clock time in UTC with that in
 * the default zone. curZone advances only after the server answers with status 0.
 */
package com.renvenix.golo3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 *
 * 监听手机时区变化广播
 *
 */
public class TimerZoneReceiver extends BroadcastReceiver {

    private static TimerZoneReceiver timerZoneReceiver;
    /**
     * Keeps register from registering the same receiver twice and unRegister from unregistering
     * one that was never registered.
     */
    private static boolean init = false;
    /**
     * Offset last accepted by the server or set through setCurrenZone; while it is null or empty,
     * the next zone broadcast always sends.
     */
    private static String curZone;

    private TimerZoneReceiver() {
    }

    /**
     * Lets callers seed the known offset so an unchanged offset is not sent again on the next
     * broadcast.
     */
    public static void setCurrenZone(String newZone) {
        curZone = newZone;
    }

    public static void register() {
        if (!init) {
            if (timerZoneReceiver == null) {
                timerZoneReceiver = new TimerZoneReceiver();
            }
            GoloApplication.context.registerReceiver(timerZoneReceiver, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
            init = true;
        }
    }

    public static void unRegister() {
        if (init) {
            if (timerZoneReceiver != null) {
                GoloApplication.context.unregisterReceiver(timerZoneReceiver);
                // Cleared so that the next register call creates a new instance.
                timerZoneReceiver = null;
            }
            init = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {

            final String tempZone = getCurZone();
            // Sends only when no offset is known yet or the freshly computed one differs from it.
            if (TextUtils.isEmpty(curZone) || !curZone.equals(tempZone)) {

                PersonalInformationInterface personalInterface = new PersonalInformationInterface(ApplicationConfig.context);
                personalInterface.setBaseUserInfo(tempZone, null, 6, new HttpResponseCallBack() {

                    @Override
                    public void onResponse(int requestId, int cmd, int status, String content) {
                        // A request that does not return status 0 leaves curZone unchanged, so the
                        // next time-zone broadcast tries again.
                        if (status == 0) {
                            curZone = tempZone;
                        }
                    }
                });
            }
        }

    }

    /**
     * Writes the current minute as a yyyyMMddHHmm string twice, once read in UTC and once in the
     * default zone, parses both strings as UTC, and turns their difference into a sign, two hour
     * digits and a rounded minute part.
     */
    public static String getCurZone() {
        String resTime = null;
        StringBuilder londonTimeStr, currentTimeStr;
        SimpleDateFormat londonSimpleDate, currentSimpleDate;
        long londonTimeMil;
        long currentTimeMil;

        try {
            TimeZone London = TimeZone.getTimeZone("UTC");
            Calendar londonCal = Calendar.getInstance();
            londonCal.setTimeZone(London);
            int london_year = londonCal.get(Calendar.YEAR);
            int london_month = londonCal.get(Calendar.MONTH) + 1;
            int london_day = londonCal.get(Calendar.DAY_OF_MONTH);
            int london_hour = londonCal.get(Calendar.HOUR_OF_DAY);
            int london_min = londonCal.get(Calendar.MINUTE);

            londonTimeStr = new StringBuilder();
            londonTimeStr.append(london_year);
            if (london_month < 10) {
                londonTimeStr.append("0");
            }
            londonTimeStr.append(london_month);
            if (london_day < 10) {
                londonTimeStr.append("0");
            }
            londonTimeStr.append(london_day);
            if (london_hour < 10) {
                londonTimeStr.append("0");
            }
            londonTimeStr.append(london_hour);
            if (london_min < 10) {
                londonTimeStr.append("0");
            }
            londonTimeStr.append(london_min);
            londonSimpleDate = new SimpleDateFormat("yyyyMMddHHmm");
            londonSimpleDate.setTimeZone(London);
            // Both wall-clock readings are cut to the minute and parsed by formatters in UTC,
            // so their millisecond difference is the offset itself.
            londonTimeMil = londonSimpleDate.parse(londonTimeStr.toString()).getTime();

            // Looks up the device's default zone again by its ID to read the local wall-clock
            // fields.
            TimeZone timeZoneLondon = TimeZone.getTimeZone(TimeZone.getDefault().getID());

            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(timeZoneLondon);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);

            currentTimeStr = new StringBuilder();
            currentTimeStr.append(year);
            if (month < 10) {
                currentTimeStr.append("0");
            }
            currentTimeStr.append(month);
            if (day < 10) {
                currentTimeStr.append("0");
            }
            currentTimeStr.append(day);
            if (hour < 10) {
                currentTimeStr.append("0");
            }
            currentTimeStr.append(hour);
            if (min < 10) {
                currentTimeStr.append("0");
            }
            currentTimeStr.append(min);
            currentSimpleDate = new SimpleDateFormat("yyyyMMddHHmm");
            currentSimpleDate.setTimeZone(London);
            currentTimeMil = currentSimpleDate.parse(currentTimeStr.toString()).getTime();

            long resL;
            StringBuilder sb = new StringBuilder();
            // A UTC time later than local time means the zone is behind UTC, so the sign is "-".
            if (londonTimeMil > currentTimeMil) {
                resL = londonTimeMil - currentTimeMil;
                sb.append("-");
            } else {
                resL = currentTimeMil - londonTimeMil;
                sb.append("+");
            }
            // day2 holds whole hours and hour2 the leftover minutes; for UTC+5:30 the difference
            // is 19,800,000 ms, giving day2 = 5 and hour2 = 30, so the result is "+0530".
            long day2 = (resL % 86400000) / 3600000;
            long hour2 = (resL % 3600000) / 60000;
            if (day2 < 10) {
                sb.append("0");
            }
            sb.append(day2);
            // Leftover minutes from 1 to 30 become "30", from 31 to 45 become "45", and 0 or
            // anything above 45 becomes "00"; a whole-hour zone such as UTC-3 therefore yields
            // "-0300".
            if (hour2 > 0 && hour2 <= 30) {
                sb.append("30");
            } else if (hour2 > 30 && hour2 <= 45) {
                sb.append("45");
            } else {
                sb.append("00");
            }
            resTime = sb.toString();
        } catch (Exception e) {
        }
        // Null when parsing throws, because the empty catch leaves resTime unset.
        return resTime;
    }

}
