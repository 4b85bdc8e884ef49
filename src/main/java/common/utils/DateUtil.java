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
}
