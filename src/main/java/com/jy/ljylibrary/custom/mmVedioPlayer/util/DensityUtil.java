/*
 * Static helpers that read the current display metrics for screen size and dp conversion.
 */
package com.jy.ljylibrary.custom.mmVedioPlayer.util;

import android.content.Context;

/**
 * 屏幕尺寸（随横竖屏变化）与dp换算
 */
public class DensityUtil {

	public static float getWidthInPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getHeightInPx(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel, so 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5 rather than 4.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
