/*
 * Turns a Calendar.DAY_OF_WEEK value into a short name by setting that field on the given calendar
 * and asking for its display name in the default locale.
 */
package com.jy.ljylibrary.calendar.format;

import java.util.Calendar;
import java.util.Locale;

/**
 * 以当前语言的简称显示星期几
 */
public class CalendarWeekDayFormatter implements WeekDayFormatter {

	private final Calendar calendar;

	public CalendarWeekDayFormatter(Calendar calendar) {
		this.calendar = calendar;
	}

	@Override
	public CharSequence format(int dayOfWeek) {
		// This changes the calendar passed in, so any other holder of it sees its date move.
		calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
	}
}
