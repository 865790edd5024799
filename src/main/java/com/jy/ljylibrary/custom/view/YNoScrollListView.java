/*
 * ListView that measures itself tall enough to show every row, so an outer scroller does the
 * scrolling.
 */
package com.jy.ljylibrary.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度为全部内容高度、自身不滚动的ListView，用于嵌在可滚动的页面中
 */
public class YNoScrollListView extends ListView {

	public YNoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size makes ListView measure all rows. The shift by 2 keeps the
		// size clear of the top two bits, which hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
