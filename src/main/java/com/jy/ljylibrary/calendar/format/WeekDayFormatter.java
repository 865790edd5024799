package com.jy.ljylibrary.calendar.format;

import com.jy.ljylibrary.calendar.CalendarUtils;

/**
 * 格式化某个星期几,以默认的方式显示
 */
public interface WeekDayFormatter {

    /**
     * 默认的区别星期几的显示策略
     */
    WeekDayFormatter DEFAULT = new CalendarWeekDayFormatter(CalendarUtils.getInstance());

    /**
     * 格式化所给出的星期几
     *
     * @param dayOfWeek 星期几
     * @return 格式化后面显示的内容
     */
    CharSequence format(int dayOfWeek);

}
