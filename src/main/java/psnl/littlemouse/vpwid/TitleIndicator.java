/*
 * A tab strip above a ViewPager. init inflates one equal-width view per tab, and clicking a tab
 * selects its page. The caller feeds the pager's scroll offset to onScroll, and dispatchDraw then
 * moves an underline across the tabs. setCurrentTab recolors the titles. The color resource fields
 * must be set before setCurrentTab or drawing, and init must come before setCurrentTab.
 */
package psnl.littlemouse.vpwid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/*
 * 标签栏：横排显示各标签，点击标签翻到对应页面，底线随页面滑动
 */
public class TitleIndicator extends LinearLayout {
	int default_color_resId;	//标题颜色
	int selected_color_resId;	//选中标题和底线颜色
	boolean needPortLine = false;	//标签间是否画竖线

	private List<TabInfo> tabs;
	private ViewPager viewPager;
	private int scrollX = 0;	//ViewPager的滚动距离
	private Paint paint = new Paint();

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(List<TabInfo> tabs, ViewPager viewPager) {
		this.tabs = tabs;
		this.viewPager = viewPager;
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < tabs.size(); i++) {
			final int index = i;
			View tab = tabs.get(i).getTab(inflater, this);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// index is captured per tab, because i keeps changing after the loop.
					TitleIndicator.this.viewPager.setCurrentItem(index);
				}
			});
			// Zero width with weight 1 splits the strip width evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void setDefaultTab(int index) {
		setCurrentTab(index);
	}

	public void setCurrentTab(int index) {
		for (int i = 0; i < tabs.size(); i++)
			tabs.get(i).setTitleColor(getResources().getColor(i == index ? selected_color_resId : default_color_resId));
	}

	public void onScroll(int scrollX) {
		this.scrollX = scrollX;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (tabs == null || tabs.isEmpty())
			return;
		int tabWidth = getWidth() / tabs.size();
		int pageWidth = viewPager.getWidth() + viewPager.getPageMargin();
		// Maps the pager scroll to a strip position. With width 1080 and 3 tabs, tabWidth is 360
		// and the page is 1080; scrollX 1620 gives left 540, halfway between tabs 1 and 2. The
		// long cast keeps the product from overflowing.
		int left = pageWidth == 0 ? 0 : (int) ((long) scrollX * tabWidth / pageWidth);
		float density = getResources().getDisplayMetrics().density;
		paint.setColor(getResources().getColor(selected_color_resId));
		// The underline is 3 dp high and sits along the bottom edge.
		canvas.drawRect(left, getHeight() - 3 * density, left + tabWidth, getHeight(), paint);
		if (needPortLine) {
			paint.setColor(getResources().getColor(default_color_resId));
			for (int i = 1; i < tabs.size(); i++)
				canvas.drawRect(i * tabWidth, getHeight() / 4, i * tabWidth + density, getHeight() * 3 / 4, paint);
		}
	}
}
