package common.utils;

import java.text.SimpleDateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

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

    /** Now in the given pattern, e.g. "yyyy-MM-dd". */
    public static String getCurTimeByFormat(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    /** The text read with the pattern, or null when it does not fit. */
    public static Date getDateFromString(String date, String format) {
        try {
            return new SimpleDateFormat(format).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Local midnight of a day written "yyyy-M-d", in milliseconds; 0 when the text is no date. */
    public static long dateToStamp(String date) {
        Date d = getDateFromString(date, "yyyy-MM-dd");
        return d == null ? 0 : d.getTime();
    }

    /** A time in milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String getDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /** The local zone's offset from UTC now, e.g. "+08:00". */
    public static String getZone() {
        int min = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format("%s%02d:%02d", min < 0 ? "-" : "+", Math.abs(min) / 60, Math.abs(min) % 60);
    }

    public static String getCurrentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /** 1 to 12. */
    public static String getCurrentMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public static String getCurrentDay() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /** Whole days from the first date to the second (both "yyyy-MM-dd", any time after it ignored). */
    public static long getIntervalDays(String from, String to) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return (f.parse(to).getTime() - f.parse(from).getTime()) / 86400000L;
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("not a date: " + from + ", " + to, e);
        }
    }
}
