/*
 * Shows a confirm dialog titled "提示" with the given message. Only the confirm button calls back,
 * passing that same message string; cancel just closes the dialog. myCallBack must be non-null
 * when confirm is pressed.
 */
package com.raldalio.cargo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框，点确定时回调
 */
public class MyAlertDialog {

	private Context context;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public void show(final String strMessage, final MyCallBack myCallBack) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(strMessage)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						myCallBack.callback(strMessage);
					}
				}).setNegativeButton("取消", null).show();
	}
}
