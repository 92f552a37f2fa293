/*
 * Builds an auto-scrolling image carousel: a ViewPager backed by BannerAdapter plus a row of dot
 * indicators, one per banner. A Handler advances the pager one page every five seconds and reposts
 * itself, and a one-shot message after one second selects page 1. onPageSelected maps the pager
 * position modulo the banner count to a dot. The selected dot gets the circle drawable and the
 * previous one the ring. setBannerList swaps in a new adapter and rebuilds the dots.
 */
package com.raldalio.cargo.component;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldalio.cargo.adapter.BannerAdapter;
import com.raldalio.cargo.jinbao.R;

import java.util.List;

public class Banner implements ViewPager.OnPageChangeListener {

	protected static final int SETINDEX = 0x000000;

	protected static final int SCROLL = 0x000001;

	protected static final int AUTO_SCROLL_TIME = 5000;// 5秒钟

	/**
	 * Static, so clearing it pauses every Banner at once, while each SCROLL loop keeps reposting.
	 */
	protected static boolean autoScroll = true;

	private Activity mActivity;

	private View banner;

	private MyViewPager mViewPager;

	private LinearLayout mlayout;

	private BannerAdapter mBannerAdapter;

	private List<com.raldalio.cargo.bean.Banner> mBanners;

	private Drawable ring;

	private Drawable circle;

	private int curPosition = 0;

	/**
	 * Created without a Looper, so it binds to the constructing thread's looper; Banner must be
	 * built on a thread that has one.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (SCROLL == msg.what) {
				if (autoScroll) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1,
							true);
				}
				// The loop ends only when a SCROLL message arrives after the activity has started
				// finishing.
				if (!mActivity.isFinishing())// 界面关闭后不再轮播
					mHandler.sendEmptyMessageDelayed(SCROLL, AUTO_SCROLL_TIME);
			} else if (msg.what == SETINDEX) {
				// 初始化数据 start onPageSelected都不调用 所以需要手动设置一次
				mViewPager.setCurrentItem(1);
			}
		}
	};

	/**
	 * 构造函数
	 * 
	 * @param activity
	 */
	public Banner(Activity activity) {
		mActivity = activity;
		ring = mActivity.getResources().getDrawable(R.drawable.ring);
		circle = mActivity.getResources().getDrawable(R.drawable.circle);
		banner = LayoutInflater.from(mActivity).inflate(
				R.layout.banner, null);
		mViewPager = (MyViewPager) banner.findViewById(R.id.banner_pager);
		mViewPager.setOnPageChangeListener(this);
		mlayout = (LinearLayout) banner.findViewById(R.id.banner_ring_line);

		// init adapter mlayout remove circle setIndex
		mBannerAdapter = new BannerAdapter(mActivity, mViewPager, mBanners);
		mViewPager.setAdapter(mBannerAdapter);
		mlayout.removeAllViews();
		for (int i = mBannerAdapter.getSize(); i > 0; i--) {
			ImageView image = new ImageView(mActivity);
			image.setImageResource(R.drawable.ring);
			mlayout.addView(image);
		}

		mHandler.sendEmptyMessageDelayed(SCROLL, AUTO_SCROLL_TIME);
		// 初始化数据 start onPageSelected都不调用 所以需要手动设置一次
		mHandler.sendEmptyMessageDelayed(SETINDEX, 1000);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		((ImageView) mlayout.getChildAt(curPosition)).setImageDrawable(ring);
		// With 3 banners and position 7, curPosition becomes 1 and the second dot turns to a
		// circle. A banner count of 0 would make this modulo throw.
		curPosition = arg0 % mBannerAdapter.getSize();
		((ImageView) mlayout.getChildAt(curPosition)).setImageDrawable(circle);
	}

	public View getBanner() {
		return banner;
	}

	public void setBannerList(List<com.raldalio.cargo.bean.Banner> bannerlist) {
		mBanners = bannerlist;
		mBannerAdapter = new BannerAdapter(mActivity, mViewPager, mBanners);
		mlayout.removeAllViews();
		for (int i = mBannerAdapter.getSize(); i > 0; i--) {
			ImageView image = new ImageView(mActivity);
			image.setImageResource(R.drawable.ring);
			mlayout.addView(image);
		}
		// Resetting here keeps the next onPageSelected from addressing a dot beyond the new row.
		curPosition = 0;// 新的adapter从第0页开始
		mViewPager.setAdapter(mBannerAdapter);
	}

}
