/*
 * Feeds a ViewPager with banner pages that appear to loop without end. The constructor fixes the
 * number of distinct pages in size, getCount reports a large multiple of it, and instantiateItem
 * maps each pager position back with position % size. With no banners it shows three bundled
 * drawables; otherwise each page loads its banner's picture URL plus "l.png" through a FileLoader.
 */
package com.raldalio.cargo.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldalio.cargo.bean.Banner;
import com.raldalio.cargo.component.MyImageView;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
	private LayoutInflater inflate;
	private List<Drawable> views = new ArrayList<Drawable>();
	private List<Banner> mBanners;
	private FileLoader mImageLoader;
	/**
	 * Number of distinct pages: three in the fallback case, otherwise the banner count, so it is
	 * at least 1.
	 */
	private int size;

	public BannerAdapter(Activity activity, ViewPager viewPager, List<Banner> banners) {
		inflate = LayoutInflater.from(activity);
		mBanners = banners;
		mImageLoader = new FileLoader(100, 100, false);
		if (mBanners == null || mBanners.isEmpty()) {
			views.add(activity.getResources().getDrawable(R.drawable.banner1));
			views.add(activity.getResources().getDrawable(R.drawable.banner2));
			views.add(activity.getResources().getDrawable(R.drawable.banner3));
			size = 3;
		} else {
			size = mBanners.size();
		}
	}

	@Override
	public int getCount() {
		// Rounds MAX_VALUE down to a multiple of size so the pages cycle evenly; for size 3 that
		// is 2147483646. A single page is not looped.
		return size > 1? Integer.MAX_VALUE - Integer.MAX_VALUE % size : size;
	}

	public int getSize() {
		return size;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page is removed without requesting a new layout pass.
		container.removeViewInLayout((ImageView) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		MyImageView iv = (MyImageView) inflate.inflate(R.layout.banner_item, null);
		if (mBanners == null || mBanners.isEmpty()) {
			iv.setImageDrawable(views.get(position % views.size()));
			container.addView(iv);
		} else {
			Banner banner = mBanners.get(position % size);
			mImageLoader.displayImage(banner.getPicUrl() + "l.png", iv, null, false);
			container.addView(iv);
		}
		return iv;
	}

}
