/*
 * It converts dp to pixels using the density of the context's display.
 */
package com.velravan.goodparking.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

	/** dp to whole pixels on this screen. */
	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
		// is 4.5, plus 0.5 gives 5.
		return (int) (dp * getDisplayMetrics(context).density + 0.5f);
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
