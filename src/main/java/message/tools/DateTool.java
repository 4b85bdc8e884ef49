/*
 * Formats epoch milliseconds as a time of day with milliseconds for log lines, through one shared
 * instance.
 */
package message.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Timestamps for log lines.
 */
public class DateTool {

	private static final DateTool instance = new DateTool();

	public static DateTool getInstance() {
		return instance;
	}

	/** "HH:mm:ss.SSS" of millis. */
	public String formatLog(long millis) {
		// A new formatter on each call means no SimpleDateFormat state is shared between threads;
		// the device's default time zone applies.
		return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(millis));
	}
}
