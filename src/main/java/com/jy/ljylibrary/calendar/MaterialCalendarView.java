/*
 * A LinearLayout with only the constructor used for inflation from XML; it adds no behaviour of
 * its own.
 */
package com.jy.ljylibrary.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 日历控件
 */
public class MaterialCalendarView extends LinearLayout {

	public MaterialCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
