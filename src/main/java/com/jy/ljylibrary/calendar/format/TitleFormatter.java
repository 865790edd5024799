package com.jy.ljylibrary.calendar.format;

import com.jy.ljylibrary.calendar.CalendarDay;

/**
 * 格式化 MaterialCalendarView 的标题
 * e.g. 希望显示(March 2015)
 * 该类主要是用于显示当前控件的标题显示的
 */
public interface TitleFormatter {
    /**
     * The returned text is shown as the calendar title for the given day.
     */
    CharSequence format(CalendarDay day);
}
