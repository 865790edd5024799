/*
 * Turns a CalendarDay into a title string through a DateFormat, by default the full month name and
 * four-digit year in the device locale.
 */
package com.jy.ljylibrary.calendar.format;

import com.jy.ljylibrary.calendar.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats dates using {@link java.text.SimpleDateFormat}
 * 该类主要是用于显示当前控件的标题显示的
 */
public class DateFormatTitleFormatter implements TitleFormatter {

    private final DateFormat dateFormat;

    public DateFormatTitleFormatter() {
        // For example, a day in March 2015 formats as "March 2015" in an English locale.
        this(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()));
    }

    public DateFormatTitleFormatter(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public CharSequence format(CalendarDay day) {
        return dateFormat.format(day.getDate());
    }
}
