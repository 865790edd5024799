/*
 * Delegates to Calendar.getInstance, which uses the default time zone and locale.
 */
package com.jy.ljylibrary.calendar;

import java.util.Calendar;

public class CalendarUtils {

	/** 每次返回新的当前时间的Calendar */
	public static Calendar getInstance() {
		return Calendar.getInstance();
	}
}
