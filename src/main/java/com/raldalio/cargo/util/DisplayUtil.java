/*
 * Converts dp to pixels, rounding by adding 0.5 before the int cast; 3 dp at density 1.5 gives
 * 4.5, which becomes 5.
 */
package com.raldalio.cargo.util;

import android.content.Context;

public class DisplayUtil {
	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
