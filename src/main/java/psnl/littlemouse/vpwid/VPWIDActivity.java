/*
 * Base activity that links a ViewPager with a TitleIndicator tab strip. onCreate calls the
 * subclass hooks in a fixed order (content view, colour ids, pager, indicator, tabs and adapter,
 * then setupUI) and only then wires them together in initView, so each hook may rely on the
 * earlier ones. Page scrolls reach the indicator as pixel offsets, and page selection as the
 * current tab.
 */
package psnl.littlemouse.vpwid;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;

import java.util.List;

/**
 * 标签页控制类，实现了ViewPager和indicator的联动
 *  这个类包括以下功能 功能：
 *       1 负责整合页面控件 ViewPager 和Indicator
 *       2 负责ViewPager的监听接口
 *       3 负责检查默认页面序号是否在标签页数目范围内，否则抛出Exception
 */
public abstract class VPWIDActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{
	protected List<TabInfo> tabs;
	protected ViewPager viewPager;
	protected FragmentsAdapter adapter;
	protected TitleIndicator indicator;
	protected int default_color_resId;
	protected int selected_color_resId;
	protected int defaultTab = 0;
	
	//ViewPager page Margin
	protected int marginPixels;
	protected Drawable marginDrawable; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 页面都由setTabsAndAdapter带着标签新建，不让系统从保存的状态恢复页面（BaseFragment没有无参构造函数）
		super.onCreate(null);
		setContentViewLayout(this);
		// Restarts the shared TabInfo id counter so tabs built in setTabsAndAdapter get view ids
		// from 0 again in every new activity.
		TabInfo.count = 0;
		
		setDefault_color_resId();
		setSelected_color_resId();
		// Set before the hooks run, so any hook can still change it; initView applies margins only
		// when this or marginDrawable is set.
		setMarginPixels(0);
		
		initViewPage(); 
		initIndicator();
		setTabsAndAdapter();
		setupUI();
		initView();
	}
	
	//------------------------------------------------------------------------------
	//abstract methods for inheriting by sub class
	protected abstract void setTabsAndAdapter();  //tabs must initial in this function, or nullpoint exception.
	protected abstract void initIndicator();
	protected abstract void initViewPage();
	protected abstract void setContentViewLayout(Activity activity);
	protected abstract void setDefault_color_resId();
	protected abstract void setSelected_color_resId();
	protected abstract void setupUI();
	
	//--------------------------------------------------------------------------------
	/*
	 * 设置页面adapter、绑定监听器，并初始化indicator和默认页面
	 */
	private void initView() throws IndexOutOfBoundsException{
		//设置page间的margin（空白）
		if(marginPixels != 0 || marginDrawable != null) {
			viewPager.setPageMargin(marginPixels);
			viewPager.setPageMarginDrawable(marginDrawable);
		}
		
		viewPager.setAdapter(adapter);  //设置页面的adapter
		viewPager.setOnPageChangeListener(this); //绑定监测器
	
		indicator.default_color_resId = default_color_resId;
		indicator.selected_color_resId = selected_color_resId;
		indicator.init(tabs, viewPager);  
		
		// Accepts 0 to tabs.size()-1 only; with 3 tabs, a value of 3 is logged and throws, ending
		// onCreate.
		if(defaultTab >= 0 && defaultTab < tabs.size()) {
			indicator.setDefaultTab(defaultTab);
			viewPager.setCurrentItem(defaultTab);
		} else {
			Log.v("default", String.valueOf(defaultTab));
			throw new IndexOutOfBoundsException("默认页面数值设定错误: 最大值为"+tabs.size()+" 当前设定值为" + defaultTab);
		}
	}

	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Combines page index and in-page offset into one pixel position: width 720, margin 0,
		// position 2, offset 100 gives 1540.
		indicator.onScroll((viewPager.getWidth()+viewPager.getPageMargin()) * position + positionOffsetPixels); //offset
	}

	@Override
	public void onPageSelected(int position) {
		indicator.setCurrentTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	protected void setDefaultTab(int index) {
		defaultTab = index;
	}
	
	
	public void setMarginPixels(int marginPixels) {
		this.marginPixels = marginPixels;
	}
	public void setMarginDrawable(Drawable marginDrawable) {
		this.marginDrawable = marginDrawable;
	}
	/**
	 * Works only after initIndicator has assigned indicator.
	 */
	public void setNeedPortLine(boolean need) {
		this.indicator.needPortLine = need;
	}
}
