package com.jy.ljylibrary.calendar;

/**
 * shouldDecorate selects the days, and decorate then changes each one through a facade that must
 * not be kept.
 */
public interface DayViewDecorator {

    /**
     * Determine whether or not this decorator should decorate a given calendar day.
     *
     * @param day the day to decorate
     * @return true if this decorator should decorate this day
     */
    boolean shouldDecorate(CalendarDay day);

    /**
     * Set decoration options on the day view. This should not keep a reference to the {@link
     * DayViewFacade} passed in or changes done outside this call will have unexpected results.
     *
     * @param view view to decorate
     */
    void decorate(DayViewFacade view);
}
