/*
 * Forwards dp-to-pixel conversion to DisplayUtil, with the same rounding.
 */
package com.raldalio.cargo.util;

import android.content.Context;

public class ScreenUtil {
	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		return DisplayUtil.dip2px(context, dpValue);
	}
}
