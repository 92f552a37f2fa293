/*
 * Implements press-back-twice-to-exit for an activity.
 */
package com.raldalio.cargo.util;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;

/** 主界面按两次返回键退出 */
public class ExitApplication {
	/**
	 * Static, so one timestamp is shared by every instance.
	 */
	private static long backTime;// 上次按返回键的时间，0 为没有

	private Activity activity;

	public ExitApplication(Activity activity) {
		this.activity = activity;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return false;
		long now = SystemClock.uptimeMillis();
		// A second press within 2000 ms exits. Presses at 5000 and 6500 ms exit; presses at 5000
		// and 7500 ms show the toast again.
		if (backTime == 0 || now - backTime > 2000) {
			ToastUtil.show(activity, "再按一次退出程序");
			backTime = now;
		} else {
			backTime = 0;
			activity.finish();
		}
		// Back is consumed in both branches, so the system does not handle it as well.
		return true;
	}
}
