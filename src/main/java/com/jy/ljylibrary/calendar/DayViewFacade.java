/*
 * Lets a decorator restyle one DayView by setting its backgrounds and text and reading its date.
 * setDayView must be called first, because every other method dereferences the stored view.
 */
package com.jy.ljylibrary.calendar;

import android.graphics.drawable.Drawable;

/**
 * 通过{@link DayViewDecorator}来渲染某一天的显示。所该类提供了一种将装饰信息渲染成DayView的方法
 */
public final class DayViewFacade {

    /**
     * 设置当天日期没有选择的背景
     */
    public void setBackgroundUnselected(Drawable drawable) {
        dayView.setCustomBackground(drawable);
    }
    
    /**
     * 设置当天日期的背景
     */
    public void setBackground(Drawable drawable) {
        dayView.setBackgroundDrawable(drawable);
    }

    private DayView dayView;
    private CharSequence initialText;

    /**
     * 获取日期显示
     */
    public CharSequence getText() {
        // Returns the text captured in setDayView, so text set later through setText is not
        // reflected here.
        return initialText;
    }

    public void setText(CharSequence text) {
        dayView.setText(text);
    }

    /** 获取当前显示的日期 */
    public CalendarDay getDate() {
        return dayView.getDate();
    }

    protected void setDayView(DayView dayView) {
        this.dayView = dayView;
        this.initialText = dayView.getText();
    }
}
