/*
 * Shows a titled AlertDialog that lists strings and hands the tapped entry either to a TextView or
 * to a MyCallBack.
 */
package com.raldalio.cargo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

public class MyListDialog {

	private Context context;

	public MyListDialog(Context context) {
		this.context = context;
	}

	public void show(String strTitle, final String[] listData,
			final TextView tvChoose) {
		new AlertDialog.Builder(context).setTitle(strTitle)
				.setItems(listData, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row's index into listData.
						tvChoose.setText(listData[which]);
					}

				}).show();
	}
	
	public	void show(String strTitle, final String[] listData, final MyCallBack myCallBack) {
		new AlertDialog.Builder(context).setTitle(strTitle)
				.setItems(listData, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Null or empty entries are ignored, so myCallBack never receives them.
						if (listData[which] != null && !listData[which].equals("")){
							myCallBack.callback(listData[which]);
						}
					}

				}).show();
	}

}
