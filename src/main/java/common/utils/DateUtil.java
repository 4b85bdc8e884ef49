package common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the screens show them.
 */
public class DateUtil {

    /** A time in milliseconds (as text) as "yyyy-MM-dd HH:mm:ss"; text that is no number is returned as it is. */
    public static String getFormatDateFromTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(time)));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /** Whole days from the first date to the second (both "yyyy-MM-dd", any time after it ignored). */
    public static long getIntervalDays(String from, String to) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return (f.parse(to).getTime() - f.parse(from).getTime()) / 86400000L;
        } catch (java.text.ParseException | NullPointerException e) {
            throw new IllegalArgumentException("not a date: " + from + ", " + to, e);
        }
    }
}
