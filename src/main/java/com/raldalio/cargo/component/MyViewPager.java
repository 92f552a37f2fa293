/*
 * ViewPager whose height is half its width. It handles only gestures that start away from the
 * screen edges. onInterceptTouchEvent records this in the static relese flag, which onTouchEvent
 * checks. A finger down pauses Banner's auto-scroll and lifting it resumes.
 */
package com.raldalio.cargo.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.raldalio.cargo.util.EnvironmentUtil;

@SuppressLint("Instantiatable")
class MyViewPager extends ViewPager {
	
	static boolean relese = true;
	
	public MyViewPager(Context context) {
		super(context);
	}
	
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heigthMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// e.g. a width of 720 px gives a height of 360 px, and each child is measured to exactly
		// that size.
		int heigth = width / 2;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(heigth, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, heigth);
	};
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		float x = event.getX();
		
		int screenWidth = EnvironmentUtil.getScreenWidth((Activity) getContext()); 
		// The edge band is one twentieth of the screen width, e.g. 36 px on a 720 px screen.
		int edge = screenWidth / 20;
		
		// 触点不在屏幕边缘时由本控件处理滑动
		if (x > edge && x < screenWidth - edge) {
			relese = false;
			
			// Keeps parent views from taking over this gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			
			return false;
		} else {
			relese = true;
			
			return super.onInterceptTouchEvent(event);
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		boolean isScroll = false;
		
		// When the gesture began in an edge band, the event is not handled and false is returned.
		if (!relese) {
			switch (arg0.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 取消自动滚动
					Banner.autoScroll = false;
					break;
				case MotionEvent.ACTION_UP:
					// 重新自动滚动
					Banner.autoScroll = true;
					break;
				default:
					break;
			}
			
			isScroll = super.onTouchEvent(arg0);
		}
		
		return isScroll;
	}
}
