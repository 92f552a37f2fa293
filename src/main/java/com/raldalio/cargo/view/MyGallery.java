/*
 * A Gallery for use inside a ViewPager. It stops the pager from intercepting touches, except when
 * a scroll pushes past the first or last image; then the pager can turn the page.
 */
package com.raldalio.cargo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 放在ViewPager页面中的图库：滑到第一张或最后一张之外时才交给ViewPager翻页
 */
public class MyGallery extends Gallery {

	private ViewPager mPager;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPager(ViewPager pager) {
		mPager = pager;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Blocking on the down event claims the gesture before the pager can start dragging.
		if (mPager != null)
			mPager.requestDisallowInterceptTouchEvent(true);
		return super.onDown(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (mPager != null) {
			int position = getSelectedItemPosition();
			// distanceX < 0 means the finger is moving right, toward earlier items. At position 0,
			// dragging right hands the gesture to the pager.
			boolean atEdge = (distanceX < 0 && position == 0)
					|| (distanceX > 0 && position == getCount() - 1);
			mPager.requestDisallowInterceptTouchEvent(!atEdge);
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
}
