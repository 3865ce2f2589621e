/*
 * Static helpers that turn a Calendar day-of-week number into a localized weekday name from string
 * resources, and a Date into yyyy-MM-dd text.
 */
package com.dorvobex.dateandcity;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**
	 * day is expected to be a Calendar.DAY_OF_WEEK value from SUNDAY to SATURDAY; any other number
	 * matches no case and returns the empty string set above.
	 */
	public static String getWeekName(Context context, int day) {
		String week = "";
		switch (day) {
		case Calendar.SUNDAY:
			week = context.getString(R.string.sunday);
			break;

		case Calendar.MONDAY:
			week = context.getString(R.string.monday);
			break;

		case Calendar.TUESDAY:
			week = context.getString(R.string.tuesday);
			break;

		case Calendar.WEDNESDAY:
			week = context.getString(R.string.wednesday);
			break;

		case Calendar.THURSDAY:
			week = context.getString(R.string.thursday);
			break;

		case Calendar.FRIDAY:
			week = context.getString(R.string.friday);
			break;

		case Calendar.SATURDAY:
			week = context.getString(R.string.saturday);
			break;
		}

		return week;
	}

	/**
	 * 格式化给定日期的格式为yyyy-MM-dd
	 * 
	 * @param date
	 *            给定的日期
	 * @return 返回格式化的日期
	 */
	public static String formatDate(Date date) {
		// A new formatter on each call, so no instance is shared between threads; it uses the
		// default locale and time zone and zero-pads single-digit months and days.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}
}
