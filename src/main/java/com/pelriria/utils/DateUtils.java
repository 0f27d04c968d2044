/*
 * Formats timestamp strings laid out as yyyy-MM-dd HH:mm by reading year, month and day from fixed
 * character positions and comparing them with the device's current date.
 */
package com.pelriria.utils;

import java.util.Calendar;

public class DateUtils {

	/**
	 * Gives HH:mm for today, the yestoday label plus HH:mm for the previous day, and MM-dd HH:mm
	 * otherwise; strings shorter than 16 characters throw here.
	 */
	public static String displayTime(String str, String yestoday) {
		String shortTime = str.substring(11, 16);
		if (isToday(str)) {
			str = shortTime;
		} else if (isYesterday(str)) {
			str = yestoday + " " + shortTime;
		} else {
			str = str.substring(5, 16);
		}
		return str;
	}

	public static boolean isYesterday(String time) {
		boolean result = false;
		Calendar curr = Calendar.getInstance();
		// Calendar rolls back across month and year ends, so on the first of a month this is the
		// last day of the month before.
		curr.add(Calendar.DAY_OF_MONTH, -1);
		int currYear = curr.get(Calendar.YEAR);
		int currMonth = curr.get(Calendar.MONTH);
		int currDay = curr.get(Calendar.DAY_OF_MONTH);

		int year;
		int month;
		int day;

		try {
			year = Integer.parseInt(time.substring(0, 4));
			// Calendar months start at 0, so the parsed month is lowered by one.
			month = Integer.parseInt(time.substring(5, 7)) - 1;
			day = Integer.parseInt(time.substring(8, 10));
			if (currYear == year && currMonth == month && currDay == day) {
				result = true;
			}
		} catch (Exception e) {
			// Unparsable input only prints a trace and reports false.
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isToday(String time) {
		boolean result = false;
		Calendar curr = Calendar.getInstance();
		int currYear = curr.get(Calendar.YEAR);
		int currMonth = curr.get(Calendar.MONTH);
		int currDay = curr.get(Calendar.DAY_OF_MONTH);

		int year;
		int month;
		int day;

		try {
			year = Integer.parseInt(time.substring(0, 4));
			month = Integer.parseInt(time.substring(5, 7)) - 1;
			day = Integer.parseInt(time.substring(8, 10));
			if (currYear == year && currMonth == month && currDay == day) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
