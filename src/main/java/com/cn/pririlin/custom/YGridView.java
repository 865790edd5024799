/*
 * A grid that never scrolls by itself but takes the full height of all its rows.
 */
package com.cn.pririlin.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：显示全部行，用于ListView的行或头部中
 */
public class YGridView extends GridView {

	public YGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size that fits beside a MeasureSpec's two mode bits;
		// AT_MOST then lets every row be measured.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
