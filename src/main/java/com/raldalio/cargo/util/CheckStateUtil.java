/*
 * Decides whether a server reply means success. The second form also shows a toast naming the
 * action and, for a null reply or a known error state, the reason.
 */
package com.raldalio.cargo.util;

import android.content.Context;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.state.MyReturnState;

public class CheckStateUtil {
	/** 请求是否成功 */
	public static boolean check(GsonBean gsonBean) {
		return gsonBean != null && gsonBean.getState() == MyReturnState.SUCCESS;
	}

	/** 请求是否成功，失败时提示原因 */
	public static boolean check(Context context, GsonBean gsonBean, String action) {
		if (check(gsonBean))
			return true;
		// Any other failing state gets only the action plus the failure suffix, with no reason
		// appended.
		String text = action + "失败";
		if (gsonBean == null)
			text += "，网络连接异常";
		else if (gsonBean.getState() == MyReturnState.COUNT_ERROR)
			text += "，帐号不存在";
		else if (gsonBean.getState() == MyReturnState.PASSWORD_ERROR)
			text += "，密码错误";
		else if (gsonBean.getState() == MyReturnState.EMAIL_ERROR)
			text += "，邮箱错误";
		ToastUtil.show(context, text);
		return false;
	}
}
