/*
 * Converts dp to whole pixels by scaling with screen density and rounding half up; 10 dp at
 * density 1.5 gives 15.5, truncated to 15.
 */
package com.jy.ljylibrary.util;

import android.content.Context;

/**
 * 单位转换工具类
 */
public class YUnitUtil {

	/** dp转px */
	public static int dp2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
