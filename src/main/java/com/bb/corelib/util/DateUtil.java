/*
 * Static date helpers: comparison by epoch millis, shifting a date by one calendar field,
 * rendering minute counts as short hour/minute text, and formatting or parsing dates with
 * patterns. Parse and format failures are swallowed and come back as an empty string or null
 * instead of an exception.
 */
package com.bb.corelib.util;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	public static boolean before(Date date1, Date date2) {
		return date1.getTime() < date2.getTime();
	}
	
	public static boolean after(Date date1, Date date2) {
		return date1.getTime() > date2.getTime();
	}
	
	public static Date addYears(Date date, int years) {
		// The default Calendar is lenient, so overflow carries into larger fields; Feb 29 plus one
		// year becomes Mar 1, and minute 50 plus 25 becomes 15 past the next hour.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + years);
		return cal.getTime();
	}
	
	public static Date addHours(Date date, int hours) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// HOUR is the 12-hour field, but lenient normalization still moves the time by whole hours
		// across noon and midnight, e.g. 10 AM + 5 gives 3 PM.
		cal.set(Calendar.HOUR, cal.get(Calendar.HOUR) + hours);
		return cal.getTime();
	}
	
	public static Date addMinutes(Date date, int minutes) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + minutes);
		return cal.getTime();
	}

	public static Date addSeconds(Date date, int seconds) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.SECOND, cal.get(Calendar.SECOND) + seconds);
		return cal.getTime();
	}

	/**
	 * Compact form with minutes padded to two digits: 45 gives "45"+strMinute, 120 gives
	 * "2"+strHour, 125 gives "2"+strHour+"05". Negative input stays in the first branch.
	 */
	public static String formatMinutes(int minutes, String strMinute, String strHour) {
		String strTime;
		if (minutes < 60)
			strTime = String.format("%d%s", minutes, strMinute);
		else {
			int hours = minutes / 60;
			minutes -= hours * 60;
			if (minutes <= 0)
				strTime = String.format("%d%s", hours, strHour);
			else if (minutes < 10)
				strTime = String.format("%d%s0%d", hours, strHour, minutes);
			else
				strTime = String.format("%d%s%d", hours, strHour, minutes);
		}
		
		return strTime;
	}
	
	/**
	 * Spaced form: 125 gives "2"+strHour+" 5"+strMinute, and exact hours drop the minute part.
	 */
	public static String minutesToString(int minutes, String strMinute, String strHour) {
		String strTime = StringUtil.emptyValue;
		if (minutes < 60)
			strTime = String.format("%d%s", minutes, strMinute);
		else {
			int hours = minutes / 60;
			minutes -= hours * 60;
			if (minutes <= 0)
				strTime = String.format("%d%s", hours, strHour);
			else
				strTime = String.format("%d%s %d%s", hours, strHour, minutes, strMinute);
		}

		return strTime;
	}

	public static String formatDate(Date date, String dateFormat) {
		if (date == null)
			return "";

		// Uses Android's DateFormat pattern syntax.
		return DateFormat.format(dateFormat, date).toString();
	}
	
	/**
	 * Reparses the text with pattern dateIn and rewrites it with dateFormat in the default locale;
	 * any failure, including a null or unparsable date, returns an empty string.
	 */
	public static String formatDate(String date, String dateIn, String dateFormat) {
		try {			
			java.text.DateFormat df = new SimpleDateFormat(dateIn);
			java.text.DateFormat outputFormat = new SimpleDateFormat(dateFormat);
		    Date source = df.parse(date);
		    return outputFormat.format(source);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Null or empty input and parse failures all return null, so callers must null-check.
	 */
	public static Date parseDate(String date, String dateFormat) {
		if (date == null || date.length() == 0)
			return null;
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			return sdf.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
