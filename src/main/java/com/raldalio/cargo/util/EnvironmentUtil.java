/*
 * Small Activity and Context helpers: network check, hiding the soft keyboard, sending the user to
 * the login screen and reading the screen width.
 */
package com.raldalio.cargo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.raldalio.cargo.activity.SupLoginActivity;

public class EnvironmentUtil {
	/** 是否有网络连接 */
	public static boolean checkNetState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network, and it counts as offline.
		return info != null && info.isConnected();
	}

	/** 关闭输入法 */
	public static void closeInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (view != null)
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 登录信息无效，跳转到登录页面 */
	public static void errorLogin(Activity activity) {
		activity.startActivity(new Intent(activity, SupLoginActivity.class));
		// Finishing the current activity keeps it off the back stack behind the login screen.
		activity.finish();
	}

	/** 屏幕宽度(像素) */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}
}
