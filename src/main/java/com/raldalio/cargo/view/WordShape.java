/*
 * A GradientDrawable set up from drawable XML that paints one word centered on the shape. inflate
 * reads the word and text color before the shape's own attributes. draw sizes the text to the
 * current bounds on every call.
 */
package com.raldalio.cargo.view;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

/**
 * 替代图：一块纯色形状，中间写一个词，给只靠图片显示的按钮用。
 * 在 drawable 的 XML 里用类名作标签，属性同 shape，另加 word="词"，字色 android:textColor（默认白色）
 */
public class WordShape extends GradientDrawable {
	private String word;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	@Override
	public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Theme theme)
			throws XmlPullParserException, IOException {
		word = attrs.getAttributeValue(null, "word");
		// Falls back to white when the XML gives no text color.
		paint.setColor(attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textColor", Color.WHITE));
		paint.setTextAlign(Paint.Align.CENTER);
		super.inflate(r, parser, attrs, theme);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Rect b = getBounds();
		// The size is the smaller of 40% of the height and 80% of the width shared among the
		// characters. 100×50 bounds with a 4-letter word give min(20, 20) = 20.
		paint.setTextSize(Math.min(b.height() * 0.4f, b.width() * 0.8f / word.length()));
		// ascent is negative, so subtracting half of descent + ascent shifts the baseline down
		// until the glyphs are vertically centered.
		canvas.drawText(word, b.exactCenterX(), b.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
	}

	/** 不进资源缓存：缓存只会还回不写词的 GradientDrawable */
	@Override
	public ConstantState getConstantState() {
		return null;
	}
}
