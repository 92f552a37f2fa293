/* Stand-in for the AVOSCloud analytics SDK (not served by any registry): does nothing, sends nothing. */
package com.avos.avoscloud;

import android.content.Context;

public class AVAnalytics {
	public static void enableCrashReport(Context context, boolean enable) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
