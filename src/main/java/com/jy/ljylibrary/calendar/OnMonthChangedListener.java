package com.jy.ljylibrary.calendar;

/**
 * Fired after a swipe to another month, with a date that falls inside the newly shown month.
 */
public interface OnMonthChangedListener {
    /**
     * Called when the user swipes to a different month in the calendar view
     *
     * @param widget the MaterialCalendarView widget
     * @param date the CalendarDay that any dates on the newly shown month will be in
     */
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
