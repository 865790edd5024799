/*
 * An immutable year, month and day triple. getDate builds a new Date at local midnight of that day
 * through GregorianCalendar.
 */
package com.jy.ljylibrary.calendar;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日历中的某一天
 */
public final class CalendarDay {

	private final int year;
	private final int month;
	private final int day;

	/** @param month 0-11，同Calendar.MONTH */
	public CalendarDay(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public Date getDate() {
		return new GregorianCalendar(year, month, day).getTime();
	}
}
