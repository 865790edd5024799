package com.jy.ljylibrary.calendar;

/** 通过日历来获取当前显示的时间 */

public interface OnDateChangedListener {
    /**
     * Called when a day is selected in the calendar view
     *
     * @param widget the MaterialCalendarView widget
     * @param date the CalendarDay that is selected
     */
    void onDateChanged(MaterialCalendarView widget, CalendarDay date);
}
