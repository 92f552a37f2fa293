/*
 * Shows short toasts from any thread by posting to a Handler bound to the main Looper.
 */
package com.raldalio.cargo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
	private static Handler handler = new Handler(Looper.getMainLooper());

	/** 在主线程显示短提示，可在后台线程调用 */
	public static void show(final Context context, final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Runs later on the main thread, so show returns before the toast appears.
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
