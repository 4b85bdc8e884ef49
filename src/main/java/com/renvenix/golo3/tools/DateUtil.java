/*
 * Formats and parses dates and times with SimpleDateFormat in the default locale, in the phone's
 * time zone unless a zone ID is passed. Most formatters go through toMillis, which accepts a
 * number of seconds or milliseconds or a date text. They then go through format, with either a
 * fixed pattern or one that getLanguageStyle picks from the app language. For most unreadable
 * input the result is the epoch text, 0, or the input handed back, rather than an exception.
 */
package com.renvenix.golo3.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers. Timestamps named "millis" are milliseconds, plain timestamps are seconds;
 * date texts are "yyyy-MM-dd", month texts "yyyy-MM". Display patterns follow the app language.
 */
public class DateUtil {

	public static final String GMT8 = "GMT+8";
	public static final String GMT = "GMT";
	/**
	 * One day as 86,400,000 ms, a fixed length that ignores daylight-saving changes.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	private static String format(String pattern, long millis, String timeZone) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		// A null or empty zone keeps the phone's default zone.
		if (timeZone != null && timeZone.length() > 0)
			sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
		return sdf.format(new Date(millis));
	}

	private static Date parse(String pattern, String text) {
		if (text == null)
			return null;
		try {
			// parse reads from the start of the text and ignores anything after a full match; a
			// start that does not match gives null.
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** Millis from a seconds or millis number, or from a date text of one of the usual patterns. */
	private static long toMillis(String text) {
		if (text == null || text.trim().length() == 0)
			return 0;
		text = text.trim();
		if (text.matches("\\d+")) {
			long v = Long.parseLong(text);
			// Numbers below 10^11 are taken as seconds: 86400 becomes 86,400,000 ms, while a
			// 13-digit value is already milliseconds.
			return v < 100000000000L ? v * 1000 : v;
		}
		// Longer patterns come first because parse accepts a matching prefix: if it were tried
		// first, "yyyy-MM" would read a full date text and drop its day and time. A time alone
		// lands on the epoch's first day in the default zone, and text matching no pattern gives
		// 0.
		for (String p : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM", "HH:mm:ss", "HH:mm" }) {
			Date d = parse(p, text);
			if (d != null)
				return d.getTime();
		}
		return 0;
	}

	private static long toMillis(long value) {
		// Same seconds-or-milliseconds rule as for number texts.
		return value < 100000000000L ? value * 1000 : value;
	}

	/** 1: month/day/year (English), 2: day/month/year (other Latin languages), 0: year-month-day. */
	public static int getLanguageStyle() {
		String lan = LanguageUtils.getLanguage();
		// A null language counts as the year-month-day style.
		if (lan == null || lan.startsWith("zh") || lan.startsWith("ja") || lan.startsWith("ko"))
			return 0;
		return lan.startsWith("en") ? 1 : 2;
	}

	public static String getDatePattern() {
		return "yyyy-MM-dd";
	}

	public static String getInternationalDatePattern() {
		switch (getLanguageStyle()) {
		case 1:
			return "MM/dd/yyyy";
		case 2:
			return "dd/MM/yyyy";
		default:
			return "yyyy-MM-dd";
		}
	}

	/** Without seconds the day alone: its callers parse and compare day texts with it. */
	public static String getInternationalLongDatePattern(boolean withSeconds) {
		return withSeconds ? dateTimePattern(true) : getInternationalDatePattern();
	}

	private static String dateTimePattern(boolean withSeconds) {
		return getInternationalDatePattern() + (withSeconds ? " HH:mm:ss" : " HH:mm");
	}

	public static String getInternationalShortDatePattern(boolean withTime) {
		String p = getLanguageStyle() == 2 ? "dd/MM" : getLanguageStyle() == 1 ? "MM/dd" : "MM-dd";
		return withTime ? p + " HH:mm" : p;
	}

	private static String monthPattern() {
		return getLanguageStyle() == 0 ? "yyyy-MM" : "MM/yyyy";
	}

	public static String formatInternailYMD(String time, boolean monthOnly) {
		// The cast selects the String-zone overload; a bare null would be ambiguous between the
		// String and String[] versions.
		return formatInternailYMD(time, monthOnly, (String) null);
	}

	public static String formatInternailYMD(String time, boolean monthOnly, String timeZone) {
		return format(monthOnly ? monthPattern() : getInternationalDatePattern(), toMillis(time), timeZone);
	}

	public static String formatInternailYMD(String time, boolean monthOnly, String[] timeZone) {
		// Only the first zone of the array is used; a null or empty array means the default zone.
		return formatInternailYMD(time, monthOnly, timeZone != null && timeZone.length > 0 ? timeZone[0] : null);
	}

	public static String formatInternailYMD(long time, boolean monthOnly) {
		return formatInternailYMD(String.valueOf(time), monthOnly);
	}

	public static String formatInternailYMD(long time, boolean monthOnly, String[] timeZone) {
		return formatInternailYMD(String.valueOf(time), monthOnly, timeZone);
	}

	public static String formatInternailYMD(Long time, boolean monthOnly, String timeZone) {
		// A null Long becomes the text "null", which toMillis turns into 0, so the epoch's date is
		// shown.
		return formatInternailYMD(String.valueOf(time), monthOnly, timeZone);
	}

	public static String formatInternailHMS(long time) {
		return format("HH:mm:ss", toMillis(time), null);
	}

	public static String formatInternailHMS(long time, String[] timeZone) {
		return format("HH:mm:ss", toMillis(time), timeZone != null && timeZone.length > 0 ? timeZone[0] : null);
	}

	public static String getLongDateTimeForInternail(long time, boolean withSeconds) {
		return format(dateTimePattern(withSeconds), toMillis(time), null);
	}

	public static String getLongDateTimeForInternail(String time, boolean withSeconds) {
		return format(dateTimePattern(withSeconds), toMillis(time), null);
	}

	public static String getLongDateTimeForInternail(long time, boolean withSeconds, String[] timeZone) {
		return format(dateTimePattern(withSeconds), toMillis(time), timeZone != null && timeZone.length > 0 ? timeZone[0] : null);
	}

	public static String getLongDateTimeNOSecondForInternail(String time, boolean withDate) {
		return format(withDate ? dateTimePattern(false) : "HH:mm", toMillis(time), null);
	}

	public static String getShortDateForOverSeaUser(long time) {
		return format(getInternationalShortDatePattern(false), toMillis(time), null);
	}

	public static String getShortDateForOverSeaUser(String time) {
		return format(getInternationalShortDatePattern(false), toMillis(time), null);
	}

	public static String getShortDate(long time) {
		return format("MM-dd", toMillis(time), null);
	}

	public static String getShortDate(String time) {
		return format("MM-dd", toMillis(time), null);
	}

	/** Today's time for today's stamps, otherwise the date. */
	public static String formatTimeForOverSeaUser(long time) {
		long millis = toMillis(time);
		// Today is decided by comparing the calendar day of both moments in the phone's zone, not
		// by a 24-hour window.
		if (format("yyyyMMdd", millis, null).equals(format("yyyyMMdd", System.currentTimeMillis(), null)))
			return format("HH:mm", millis, null);
		return format(dateTimePattern(false), millis, null);
	}

	public static String formatTimeForOverSeaUser(Long time) {
		return formatTimeForOverSeaUser(time == null ? 0 : time.longValue());
	}

	public static String formatTime(Long time) {
		return formatTimeForOverSeaUser(time);
	}

	public static String formatTimestring(String time) {
		return format("yyyy-MM-dd HH:mm:ss", toMillis(time), null);
	}

	public static String getFormatYear(long millis) {
		return format("yyyy-MM-dd", millis, null);
	}

	public static String getFormatYearForOverSeaUser(long millis) {
		return format(getInternationalDatePattern(), millis, null);
	}

	public static String formatGMTUnixTime(long millis, String pattern) {
		return format(pattern, millis, null);
	}

	public static String getTimeByTimeStampMillis(long seconds) {
		return getTimeByTimeStampMillis(seconds, "yyyy-MM-dd HH:mm:ss");
	}

	public static String getTimeByTimeStampMillis(long seconds, String pattern) {
		// The argument is seconds and is always multiplied by 1000, without the seconds-or-millis
		// check of toMillis.
		return format(pattern, seconds * 1000, null);
	}

	public static String getTimeByTimeStampMillis(long seconds, String pattern, String timeZone) {
		return format(pattern, seconds * 1000, timeZone);
	}

	public static String getTimeByTimeStampMillisForOverSea(long seconds, String pattern) {
		return getTimeByTimeStampMillisForOverSea(seconds, pattern, null);
	}

	public static String getTimeByTimeStampMillisForOverSea(long seconds, String pattern, String timeZone) {
		// A null pattern falls back to the language's date pattern with hours and minutes.
		return format(pattern == null ? dateTimePattern(false) : pattern, seconds * 1000, timeZone);
	}

	public static String getTimeByMillis(long millis, String pattern) {
		return format(pattern, millis, null);
	}

	public static String getSimpleDateFormat(String pattern, long millis) {
		return format(pattern, millis, null);
	}

	/** "seconds" as local date and time in the given zone (date left out when withDate is false). */
	public static String getGMTTimeStamp(String seconds, String timeZone, boolean withDate) {
		return format(withDate ? "yyyy-MM-dd HH:mm" : "HH:mm", toMillis(seconds), timeZone);
	}

	public static String getGMTTime(String time, String timeZone) {
		return format(dateTimePattern(false), toMillis(time), timeZone);
	}

	public static String getDefaultTimeZone() {
		return TimeZone.getDefault().getID();
	}

	/** The phone's zone as "GMT+8" (or "+8" when withPrefix is false). */
	public static String getPhoneTimeZone(boolean withPrefix) {
		// Offset in minutes at the current moment, so a daylight-saving shift in effect now is
		// included.
		int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		// Whole hours stay bare and other offsets add minutes: 480 gives "+8", 330 gives "+5:30",
		// -300 gives "-5".
		String s = (offset >= 0 ? "+" : "-") + Math.abs(offset) / 60 + (Math.abs(offset) % 60 != 0 ? ":" + Math.abs(offset) % 60 : "");
		return withPrefix ? GMT + s : s;
	}

	public static String convertDateToString(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	public static String convertDateToString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}

	public static Date convertStringToDate(String date) throws ParseException {
		return convertStringToDate("yyyy-MM-dd", date);
	}

	/** ParseException when date does not match pattern. */
	public static Date convertStringToDate(String pattern, String date) throws ParseException {
		return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date.trim());
	}

	public static String contverStringToString(String text, String fromPattern, String toPattern) {
		Date d = parse(fromPattern, text);
		// Unreadable text is returned unchanged.
		return d == null ? text : new SimpleDateFormat(toPattern, Locale.getDefault()).format(d);
	}

	public static String getDateFormat(String text, String dateSeparator, String timeSeparator) {
		long millis = toMillis(text);
		// With "/" and ":" the pattern becomes "yyyy/MM/dd HH:mm".
		return format("yyyy" + dateSeparator + "MM" + dateSeparator + "dd HH" + timeSeparator + "mm", millis, null);
	}

	/** A date shown in the phone's pattern as "yyyy-MM-dd" (" HH:mm" with the time), as TimePickerDialog reads it; "" if none. */
	public static String changeLocalDataStrToCN(String text, boolean withTime) {
		Date d = parse(withTime ? dateTimePattern(false) : getInternationalDatePattern(), text);
		return d == null ? "" : format(withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", d.getTime(), null);
	}

	/** Compares two texts of one pattern: 1 when a is later, -1 when earlier, 0 when equal or unreadable. */
	public static int comparTime(String a, String b, String pattern) {
		Date da = parse(pattern, a), db = parse(pattern, b);
		if (da == null || db == null)
			return 0;
		// signum maps Date.compareTo onto exactly -1, 0 or 1.
		return Integer.signum(da.compareTo(db));
	}

	/** Whole days from date b to date a ("yyyy-MM-dd"). */
	public static int getMargin(String a, String b) {
		Date da = parse("yyyy-MM-dd", a), db = parse("yyyy-MM-dd", b);
		if (da == null || db == null)
			return 0;
		// Rounding instead of truncating lets a 23- or 25-hour day around a daylight-saving change
		// still count as one day; unreadable input gives 0.
		return (int) Math.round((da.getTime() - db.getTime()) / (double) DAY);
	}

	public static String getDate() {
		return convertDateToString(new Date());
	}

	public static String getDateTime() {
		return format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis(), null);
	}

	/** The start of the day "days" days before today, in seconds. */
	public static long getBefore(int days) {
		// Formats the moment days*DAY ago as a day text and parses it back to get that day's
		// midnight in the phone's zone; days*DAY is computed in long because DAY is long.
		return getSecondByTimeStr(format("yyyy-MM-dd", System.currentTimeMillis() - days * DAY, null), "yyyy-MM-dd");
	}

	private static String shift(String text, String pattern, int field, int amount) {
		Date d = parse(pattern, text);
		// Unreadable text is returned unchanged.
		if (d == null)
			return text;
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Calendar carries into the next field, so one month back from January is December of the
		// previous year.
		c.add(field, amount);
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
	}

	public static String getBeforeDay(String date) {
		return shift(date, "yyyy-MM-dd", Calendar.DAY_OF_MONTH, -1);
	}

	public static String getAfterDay(String date) {
		return shift(date, "yyyy-MM-dd", Calendar.DAY_OF_MONTH, 1);
	}

	public static String getBeforeMonth(String month) {
		return shift(month, "yyyy-MM", Calendar.MONTH, -1);
	}

	public static String getAfterMonth(String month) {
		return shift(month, "yyyy-MM", Calendar.MONTH, 1);
	}

	public static long getBeforeDayMiles(long millis) {
		// A fixed 24 hours, not a calendar day.
		return millis - DAY;
	}

	public static long getAfterDayMiles(long millis) {
		return millis + DAY;
	}

	/** The moment one day before the given one. */
	public static long getBeforeTimeMs(long millis) {
		return millis - DAY;
	}

	/** Now, one month back. */
	public static long getBeforMonth() {
		Calendar c = Calendar.getInstance();
		// Calendar clamps the day, so from the 31st the result falls on the last day of a shorter
		// previous month.
		c.add(Calendar.MONTH, -1);
		return c.getTimeInMillis();
	}

	/** Number of days of the month "yyyy-MM". */
	public static int getMonthDay(String month) {
		Date d = parse("yyyy-MM", month);
		Calendar c = Calendar.getInstance();
		// Unreadable text leaves the current month.
		if (d != null)
			c.setTime(d);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** First (flag 0) or last (other flags) second of the month "yyyy-MM", in milliseconds. */
	public static long getMonthMaxOrMinDayTime(String month, int flag) {
		Calendar c = Calendar.getInstance();
		Date d = parse("yyyy-MM", month);
		// Unreadable text falls back to the current month.
		if (d != null)
			c.setTime(d);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// For any non-zero flag, midnight on the first of the next month minus one second is the
		// last second of this month.
		if (flag != 0) {
			c.add(Calendar.MONTH, 1);
			c.add(Calendar.SECOND, -1);
		}
		return c.getTimeInMillis();
	}

	/** First (flag 0) or last (other flags) second of the day "yyyy-MM-dd", in milliseconds. */
	public static long getDayMaxOrMinTime(String date, int flag) {
		Date d = parse("yyyy-MM-dd", date);
		// Unreadable text starts from millis 0.
		long start = d == null ? 0 : d.getTime();
		// The last second is the start plus 86,399 s, that is 86,399,000 ms.
		return flag == 0 ? start : start + (24 * 3600 - 1) * 1000L;
	}

	/** {hours, minutes} of a number of minutes. */
	public static int[] getHSTime(String minutes) {
		int m = 0;
		try {
			// Fractions are dropped, so "90.7" gives 90 minutes and {1, 30}; null or non-numeric
			// text gives {0, 0}.
			m = (int) Double.parseDouble(minutes);
		} catch (Exception e) {
			// not a number: zero
		}
		return new int[] { m / 60, m % 60 };
	}

	/** "h:mm:ss" of a number of minutes. */
	public static String getTotalTime(String minutes) {
		long s = 0;
		try {
			// Minutes become rounded seconds: "1.5" gives 90 s and "0:01:30", while "125" gives
			// "2:05:00"; unreadable text gives "0:00:00".
			s = Math.round(Double.parseDouble(minutes) * 60);
		} catch (Exception e) {
			// not a number: zero
		}
		return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
	}

	/** Seconds since midnight of "HH:mm" or "HH:mm:ss". */
	public static long getSecondsFromString(String time) {
		if (time == null)
			return 0;
		String[] p = time.trim().split(":");
		int s = 0;
		try {
			// The first part is hours, the second minutes, the third seconds, and any later part
			// is ignored: "01:30" gives 5400. Any non-number part, an empty text included, makes
			// the result 0.
			for (int i = 0; i < p.length && i < 3; i++)
				s += Integer.parseInt(p[i].trim()) * (i == 0 ? 3600 : i == 1 ? 60 : 1);
		} catch (NumberFormatException e) {
			return 0;
		}
		return s;
	}

	public static long getSecondByTimeStr(String time, String pattern) {
		Date d = parse(pattern, time);
		return d == null ? 0 : d.getTime() / 1000;
	}

	public static long getSecondByTimeStr(String time, String pattern, String timeZone) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		// A null zone keeps the default zone; any failure, a null text included, gives 0.
		if (timeZone != null)
			sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
		try {
			return sdf.parse(time).getTime() / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	public static long getTransferStringDateToLong(String time) {
		return toMillis(time) / 1000;
	}

	/** Duration between two timestamps as hours and minutes, e.g. "3h25m" (its callers split it at "h"). */
	public static String getTimeStampInterval(String start, String end) {
		// The order of start and end does not matter and partial minutes are dropped: times 12,300
		// s apart give 205 minutes and "3h25m".
		long minutes = Math.abs(toMillis(end) - toMillis(start)) / 60000;
		return minutes / 60 + "h" + minutes % 60 + "m";
	}

	public static String getTimeInterval(String start, String end) {
		return getTimeStampInterval(start, end);
	}
}
