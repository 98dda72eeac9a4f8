/*
 * Lazily builds date helpers in static fields on first use and reuses them afterwards: a
 * month-name formatter, a GMT time zone, a calendar set to that zone, and a yyyy-MM-dd parser.
 */
package app.collections;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
	private static SimpleDateFormat formatter;
	private static SimpleDateFormat monthFormatter;
	private static TimeZone GMT;
	private static Calendar UTC;

	public static final StringBuilder sharedBuilder = new StringBuilder();

	public static SimpleDateFormat getMonthFormatter() {
		if (monthFormatter == null) {
			// No locale is given, so month names follow the default locale.
			monthFormatter = new SimpleDateFormat("MMM");
		}
		return monthFormatter;
	}

	public static Calendar getUtcCalendar() {
		if (UTC == null) {
			UTC = Calendar.getInstance();
			// The zone is set only when the calendar is created; every caller gets this same
			// instance.
			UTC.setTimeZone(getGMTTZ());
		}
		return UTC;
	}

	private static TimeZone getGMTTZ() {
		if (GMT == null) {
			GMT = TimeZone.getTimeZone("GMT");
		}
		return GMT;
	}

	/**
	 * Parses a date in yyyy-MM-dd format.
	 *
	 * @param dateStr
	 *            the string to parse
	 * @return the date, or the current date if parsing fails
	 */
	public static Date parseDate(final String dateStr) {
		if (formatter == null) {
			// With Locale.US and GMT set, a parsed day starts at midnight GMT.
			formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			formatter.setTimeZone(getGMTTZ());
		}
		try {
			return formatter.parse(dateStr);
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only after a parse failure: returns the current time.
		return new Date();
	}
}
