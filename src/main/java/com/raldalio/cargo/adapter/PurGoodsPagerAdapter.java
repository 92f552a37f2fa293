/*
 * Builds one scrolling detail page per Cloth for a ViewPager. Each page shows the name, item
 * number, first price and description, supplier details loaded by SupInfoLoader from the supplier
 * ID, and a gallery of the item's pictures. Tapping a gallery image passes its index and picture
 * list through static fields on PubPicturePagerActivity and SupCache, then starts that activity.
 * Pages are inflated fresh on every instantiateItem call and removed in destroyItem. clear
 * forwards false to the loader's clear.
 */
package com.raldalio.cargo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldalio.cargo.activity.PubPicturePagerActivity;
import com.raldalio.cargo.bean.Cloth;
import com.raldalio.cargo.cache.SupCache;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.SupInfoLoader;
import com.raldalio.cargo.view.MyGallery;

import java.util.List;

/**
 * 采购者商品详情适配器
 *
 */
public class PurGoodsPagerAdapter extends PagerAdapter {

	/**商品信息集合*/
	private List<Cloth> cloths;
	/** 布局解析*/
	private LayoutInflater layoutInflater;
	/** 商家信息加载器 */
	private SupInfoLoader supInfoLoader;

	/**
	 * Handed to each page's gallery through setPager.
	 */
	private ViewPager viewPager;
	private int width;

	private Activity activity;

	/**
	 * constructor with Activity & ViewPager & list of obj
	 */
	public PurGoodsPagerAdapter(Activity activity,ViewPager viewPager,List<Cloth> cloths) {
		this.cloths = cloths;
		this.activity = activity;
		this.viewPager = viewPager;
		supInfoLoader = new SupInfoLoader(activity);
		layoutInflater = LayoutInflater.from(activity);
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Used as the gallery height, so the gallery is as tall as the screen is wide.
		width = metric.widthPixels;
	}
	/**
	 * 清理缓存,清理丢失连接的imgView
	 */
	public void clear(){
		supInfoLoader.clear(false);
	}

	@Override
	public int getCount() {
		return cloths.size();
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {

		/** 当前商品*/
		final Cloth cloth = cloths.get(position);
		// 布局
		ScrollView item = (ScrollView) layoutInflater.inflate(R.layout.pur_goods_details, null);
		// 商品名字
		TextView tvGoodsName = (TextView) item.findViewById(R.id.tvPurGoodsDetailsName);
		// 款号
		TextView tvGoodsNumber = (TextView) item.findViewById(R.id.tvPurDetailsGoodsNumber);
		// 价格
		TextView tvGoodsPrice = (TextView) item.findViewById(R.id.tvPurGoodsDetailsPrice);
		// 商家名称
		TextView tvSupCompany = (TextView) item.findViewById(R.id.tvPurGoodsDetailsCompany);
		// 商家地址
		TextView tvSupAddress = (TextView) item.findViewById(R.id.tvPurGoodsDetailsAddress);
		// 商品描述
		TextView tvGoodDescr = (TextView) item.findViewById(R.id.tvPurGoodsDetailsGoodDescription);
		// 商家认证图标
		ImageView ivSupCertification = (ImageView) item.findViewById(R.id.ivPurGoodsDetailsCertificate);
		// 商家信息总台
		RelativeLayout rlSupInformation = (RelativeLayout) item.findViewById(R.id.rlPurGoodsDetailSupInfo);
		// 大图库
		MyGallery gallery = (MyGallery) item.findViewById(R.id.glPurGoodsDetailsGalery);


		// 动态修改Gallery大小
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gallery.getLayoutParams();
		params.height = width;
		gallery.setLayoutParams(params);
		// The inner position shadows the page position and is the tapped picture's index within
		// the gallery.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, PubPicturePagerActivity.class);
				// The Intent carries no extras, so these static fields must be set before
				// startActivity for the activity to read them.
				PubPicturePagerActivity.SHOW_ITEM = position;
				SupCache.pictureList = cloth.getPictures();
				PubPicturePagerActivity.ROOT = false;
				activity.startActivity(intent);
			}
		});

		// The gallery listener is already set before this check. If the Cloth is null, the page is
		// still added, only with its fields unfilled.
		if (cloth != null) {
			try {

				supInfoLoader.displayInfo(cloth.getSupId(),
						tvSupCompany, tvSupAddress, ivSupCertification, rlSupInformation);


				tvGoodsName.setText(cloth.getClothName());
				tvGoodsNumber.setText("款号："+cloth.getClothItemNumber());
				// Price and description are set only when present; otherwise the layout's default
				// text stays.
				if (cloth.getPrices() != null && cloth.getPrices().size() > 0) tvGoodsPrice.setText("￥ " + cloth.getPrices().get(0).getPrice() + "/件");
				if (cloth.getClothDescribe() != null) tvGoodDescr.setText(cloth.getClothDescribe());
				if (cloth.getPictures() != null) {
					// Each page gets its own GalleryAdapter over this item's pictures. setPager
					// links the gallery to the outer pager.
					GalleryAdapter adapter = new GalleryAdapter(activity.getBaseContext(), cloth.getPictures(), true);
					gallery.setAdapter(adapter);
					gallery.setPager(viewPager);
					adapter.notifyDataSetChanged();
				}

			} catch (Exception e) {
				// An exception part way through leaves the page partly filled, and the page is
				// still added below.
				e.printStackTrace();
				}
		}

		// The page is added to the container and the same view is returned, which lets
		// isViewFromObject match by identity.
		container.addView(item, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		return item;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem returned for this page.
		container.removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
