package com.jy.ljylibrary.custom.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 修复ViewPager中包含ViewPager滑动事件冲突问题
 */
public class YViewPagerSmartScroll extends ViewPager {

    /**
     * Instantiates a new y view pager smart scroll.
     *
     * @param context the context
     */
    public YViewPagerSmartScroll(Context context) {
		super(context);
	}

	/**
	 * Instantiates a new y view pager smart scroll.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public YViewPagerSmartScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Reporting any nested ViewPager as scrollable makes this pager leave the drag to the
		// inner one. Nested YViewPagerSmartScroll instances still use the normal check.
		if (v instanceof ViewPager && !(v instanceof YViewPagerSmartScroll)) {
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
