/*
 * Parses dates with a given pattern and turns a due date into a pregnancy age in weeks plus days.
 * format counts whole days from today's local midnight.
 */
package app.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {

	/**
	 * Parses text with the pattern, or returns null when either is empty or the text does not
	 * match.
	 */
	public static Date parse(String text, String pattern) {
		try {
			// Makes a new SimpleDateFormat on each call, since instances are not thread-safe. A
			// null text or a bad pattern throws and is caught as null, and text left over after
			// the pattern is ignored.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The gestational age on today's date for the given due date (term = 280 days), e.g.
	 * "孕32周+4天"; "" for a null date.
	 */
	public static String format(Date dueDate) {
		if (dueDate == null) {
			return "";
		}
		// Example: a due date 60 days after today's midnight gives 60.
		long days = TimeUnit.MILLISECONDS.toDays(dueDate.getTime() - startOfToday());
		long d = 280 - days;
		// With d = 220: 220 / 7 = 31 and 220 % 7 = 3, giving "孕31周+3天".
		return "孕" + d / 7 + "周+" + d % 7 + "天";
	}

	private static long startOfToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
