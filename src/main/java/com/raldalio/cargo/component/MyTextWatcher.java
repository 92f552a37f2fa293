/*
 * Adapts TextWatcher to MyCallBack. The two earlier hooks do nothing, and afterTextChanged passes
 * the whole current text, so the callback runs once per edit.
 */
package com.raldalio.cargo.component;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框内容变化后回调
 */
public class MyTextWatcher implements TextWatcher {

	private MyCallBack myCallBack;

	public MyTextWatcher(MyCallBack myCallBack) {
		this.myCallBack = myCallBack;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		myCallBack.callback(s.toString());
	}
}
