/*
 * Formats Joda DateTime values into display strings for Android screens. convertDateToString first
 * moves the instant into the given zone and drops the zone, then picks an output shape from a
 * case-insensitive format key. Two of those shapes use the year-stripping helpers, which take the
 * locale's MEDIUM or SHORT java.text pattern and cut the year field out with a regex. prettify and
 * getMillisForReminder stand alone, and an unknown key yields an empty string.
 */
package renrovo.sports.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PrettyDate {
	/**
	 * A new Joda formatter is built from the pattern on every call; an invalid pattern makes
	 * forPattern throw IllegalArgumentException.
	 */
	public static String prettify(DateTime dateTime, String pattern) {
		return DateTimeFormat.forPattern(pattern).print(dateTime);
	}
	
	public static java.text.DateFormat getMediumDateInstanceWithoutYears(Locale locale) {
        // The cast assumes the locale's factory returns a SimpleDateFormat. The regex removes the
        // run of y letters together with the separators and quoted literal words around it, e.g.
        // "MMM d, y" becomes "MMM d" and "d 'de' MMM 'de' y" becomes "d 'de' MMM".
        SimpleDateFormat mediumFormat = (SimpleDateFormat) java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, locale);
        mediumFormat.applyPattern(mediumFormat.toPattern().replaceAll(
                "([^\\p{Alpha}']|('[\\p{Alpha}]+'))*y+([^\\p{Alpha}']|('[\\p{Alpha}]+'))*", ""));
        return mediumFormat;
    }
	
	public static java.text.DateFormat getShortDateInstanceWithoutYears(Locale locale) {
        SimpleDateFormat shortFormat = (SimpleDateFormat) java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, locale);
        // Only the y run and the non-letter characters next to it are removed, e.g. "M/d/yy"
        // becomes "M/d" and "dd.MM.yy" becomes "dd.MM".
        shortFormat.applyPattern(shortFormat.toPattern().replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", ""));
        return shortFormat;
    }
	
	public static long getMillisForReminder(DateTime date, TimeZone timeZone){
    	// The calendar is created holding the DateTime's instant, and setTimeZone changes only how
    	// its fields are derived, so the returned value is the same epoch millisecond.
    	GregorianCalendar reminderDate = date.toGregorianCalendar();
    	reminderDate.setTimeZone(timeZone);
    	return reminderDate.getTimeInMillis();
    }
	
	public static String convertDateToString(Context context, DateTime date, Locale locale, DateTimeZone timeZone, String dateFormat) {
        String formattedString = "";
        // dt holds the wall-clock time in timeZone. dt.toDate() reads those fields in the device
        // default zone, and every formatter below also uses that zone, so the timeZone wall clock
        // is what gets shown: 18:00 UTC with a +02:00 timeZone prints as 20:00 on any device.
        // dateFormat must be non-null.
        LocalDateTime dt = date.withZone(timeZone).toLocalDateTime();

        if (dateFormat.equalsIgnoreCase("shortDayOfWeek")) {
            // "E" gives the abbreviated weekday, e.g. "Tue" uppercased to "TUE".
            formattedString = dt.toString("E", locale).toUpperCase(locale);
        } else if (dateFormat.equalsIgnoreCase("monthAndDay")) {
            // Month and day with the year removed, uppercased, e.g. "Jan 5" becomes "JAN 5".
            formattedString = getMediumDateInstanceWithoutYears(locale).format(dt.toDate()).toUpperCase(locale);
        } else if(dateFormat.equalsIgnoreCase("monthAndDayShort")) {
        	formattedString = getShortDateInstanceWithoutYears(locale).format(dt.toDate()).toUpperCase(locale);
        } else if (dateFormat.equalsIgnoreCase("longdate")) {
            DateTime dateTime = new DateTime(dt.toDate());
            String weekday = new SimpleDateFormat("EEEE", locale).format(dt.toDate());
            // The weekday name follows the locale argument, while DateUtils formats the numeric
            // date using the device settings.
            formattedString = weekday + ", " + DateUtils.formatDateTime(context, dateTime.getMillis(), DateUtils.FORMAT_NUMERIC_DATE);
        } else if (dateFormat.equalsIgnoreCase("time")) {
            // Uses the device 12/24-hour setting through the context and ignores the locale
            // argument.
            formattedString = DateFormat.getTimeFormat(context).format(dt.toDate());
        } else if (dateFormat.equalsIgnoreCase("timeDate")) {
            DateTime dateTime = new DateTime(dt.toDate());
            
            DateTimeFormatter timeFormatter = DateTimeFormat.shortTime().withLocale(locale);
            // Short time, a space, then the numeric date.
            formattedString = dateTime.toString(timeFormatter) + " " + (DateUtils.formatDateTime(context, dateTime.getMillis(), DateUtils.FORMAT_NUMERIC_DATE));
      
        } else if (dateFormat.equalsIgnoreCase("intigral")) {
        	DateTime dateTime = new DateTime(dt.toDate());  
        	DateTimeFormatter timeFormatter = DateTimeFormat.shortTime().withLocale(locale);          
             // The same parts as "timeDate" in reverse order, joined by a comma.
             formattedString = (DateUtils.formatDateTime(context, dateTime.getMillis(), DateUtils.FORMAT_NUMERIC_DATE)) + ", " + dateTime.toString(timeFormatter);      
           
        } else if (dateFormat.equalsIgnoreCase("dayOfWeek")){
            formattedString = new SimpleDateFormat("EEEE", locale).format(dt.toDate());
        } else if (dateFormat.equalsIgnoreCase("dayOfMonth")) {
            // Zero-padded day of month, e.g. 5 gives "05".
            formattedString = new SimpleDateFormat("dd", locale).format(dt.toDate());
        } 
        
        return formattedString;
    }

}
