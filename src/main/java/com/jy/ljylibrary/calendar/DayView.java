/*
 * Shows one CalendarDay as its day-of-month number and uses the checked state of CheckedTextView
 * for selection.
 */
package com.jy.ljylibrary.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.format.DateFormat;
import android.widget.CheckedTextView;

/**
 * 日历中显示某一天的View，选中时为checked状态
 */
public class DayView extends CheckedTextView {

	private CalendarDay date;

	public DayView(Context context, CalendarDay day) {
		super(context);
		date = day;
		setText(DateFormat.format("d", day.getDate()));
	}

	public CalendarDay getDate() {
		return date;
	}

	/** 设置没有选择时的背景 */
	public void setCustomBackground(Drawable drawable) {
		StateListDrawable background = new StateListDrawable();
		// The minus sign makes this state match only when the view is unchecked; no other state is
		// added, so a checked view gets no background from this drawable.
		background.addState(new int[]{-android.R.attr.state_checked}, drawable);
		setBackgroundDrawable(background);
	}
}
