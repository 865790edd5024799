package com.jy.ljylibrary.custom.jazzyviewpager;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * The Class Util.
 */
public class Util {
	
	/**
	 * Dp to px.
	 *
	 * @param res the res
	 * @param dp the dp
	 * @return the int
	 */
    public static int dpToPx(Resources res, int dp) {
        // The cast truncates, so 3 dp at density 1.5 gives 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }
}
