/*
 * Turns the gap between two timestamps into one short label such as 3d or 5m, using only the
 * largest nonzero unit. The string overload parses both inputs with a fixed yyyy-MM-dd'T'HH:mm:ss
 * pattern and hands the dates to the Date overload, which does the arithmetic.
 */
package com.renrovo.diva.social.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeDelta {

	public static String computeElapsedTimeFromNow(String startDateString, String endDateString) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
		try {
			Date startDate = formatter.parse(startDateString);
			Date endDate = formatter.parse(endDateString);
			return computeElapsedTimeFromNow(startDate, endDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only when either string fails to parse, so callers must handle null.
		return null;
	}

	public static String computeElapsedTimeFromNow(Date startDate, Date endDate) {
		// milliseconds
		long different = startDate.getTime() - endDate.getTime();

		long secondsInMilli = 1000;
		long minutesInMilli = secondsInMilli * 60;
		long hoursInMilli = minutesInMilli * 60;
		long daysInMilli = hoursInMilli * 24;
		long monthsInMilli = daysInMilli * 30;

		long elapsedSeconds = different / secondsInMilli % 60;
		long elapsedMinutes = different / minutesInMilli % 60;
		long elapsedHours = different / hoursInMilli % 24;
		// Days are not reduced modulo 30, but months are checked first: 90,061,000 ms (1 d 1 h 1 m
		// 1 s) gives "1d", and 45 days gives "1M".
		long elapsedDays = different / daysInMilli;
		long elapsedMonths = different / monthsInMilli;

		if (elapsedMonths != 0) return elapsedMonths + "M";
		if (elapsedDays != 0) return elapsedDays + "d";
		if (elapsedHours != 0) return elapsedHours + "h";
		if (elapsedMinutes != 0) return elapsedMinutes + "m";
		if (elapsedSeconds != 0) return elapsedSeconds + "s";
		// Gaps under one second, including equal dates, give an empty label.
		return "";
	}
}
