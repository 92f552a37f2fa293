/*
 * Measures itself at the given width and half that height, ignoring the height spec; a width of
 * 721 gives a height of 360 by integer division.
 */
package com.raldalio.cargo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * banner图片，高为宽的一半(同MyViewPager)
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, width / 2);
	}
}
