/*
 * A ScrollView that reports each scroll to a listener, plus whether the view is at the bottom, at
 * the top or within one screen of the bottom.
 */
package com.raldalio.cargo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可监听滚动到顶部、底部的ScrollView
 */
public class MyScrollView extends ScrollView {

	public interface OnScrollListener {
		public void onBottom();

		public void onTop();

		public void onScroll();

		/** 离底部不到一屏 */
		public void onWillToBottom();
	}

	private OnScrollListener onScrollListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 滚动的内容 */
	public View getView() {
		return getChildAt(0);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Nothing is reported without a listener or a child to measure.
		if (onScrollListener == null || getView() == null)
			return;
		onScrollListener.onScroll();
		int contentHeight = getView().getMeasuredHeight();
		// The branches are exclusive and bottom is checked first. With content 3000 and view
		// height 1000: scrollY 2000 is bottom, 0 is top, 1200 is near the bottom, and 500 reports
		// only onScroll.
		if (contentHeight <= getScrollY() + getHeight()) {
			onScrollListener.onBottom();
		} else if (getScrollY() == 0) {
			onScrollListener.onTop();
		} else if (contentHeight <= getScrollY() + getHeight() * 2) {
			onScrollListener.onWillToBottom();
		}
	}
}
