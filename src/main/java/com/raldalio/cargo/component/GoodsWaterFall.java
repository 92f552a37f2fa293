/*
 * Fills a WaterFall grid with goods cards. setup builds a footer with a prompt and a progress bar,
 * adds a Banner header and caches the screen width. load starts NormalDataLoader, and this class
 * acts as its listener: toLoad appends parsed goods to cloths, and afterLoad restores the footer
 * and calls notifyDataSetChanged. The base class reads cloths back through getContentChildCount
 * and getView, so that list is the state shared between loading and drawing. The context must be
 * an Activity, because it is cast for the loader, the banner and the display metrics.
 */
package com.raldalio.cargo.component;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalio.cargo.bean.Cloth;
import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.database.DataService;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.service.MyService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.DataUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GoodsWaterFall extends WaterFall implements NormalDataLoader.OnLoadDataListener {
	
	private Context context;
	
	private TextView tvBottom;
	
	private LayoutInflater inflater;
	
	private FileLoader myImageLoader = new FileLoader(300, 300, true);
	
	private NormalDataLoader normalDataLoader;
	
	private DataService dataService;
	
	/**
	 * Service looked up by name; toLoad calls it with the arguments 0 and 12.
	 */
	private MyService goodsService = MyServiceFactory.getInstance("HotGoodsService");
	
	/**
	 * Full screen width in pixels, set in setup; getView divides it by the column count to size
	 * each card image.
	 */
	private int width;
	
	private ProgressBar pbBottom;
	
	/**
	 * Backing data for the grid; in this class it is only appended to, by toLoad, and read by
	 * position in getView.
	 */
	private List<Cloth> cloths = new ArrayList<Cloth>();
	
	protected GoodsWaterFall(Context context) {
		super(context);
		// The context must be stored before setup runs, because setup inflates views from it and
		// casts it to Activity.
		this.context = context;
		setup();
	}
	
	public GoodsWaterFall(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setup();
	}

	public void setup() {
		inflater = LayoutInflater.from(context);
		
		View view = inflater.inflate(R.layout.pub_list_bottom, null);
		
		// This cast and the two below throw ClassCastException unless the view's context is an
		// Activity.
		normalDataLoader = new NormalDataLoader((Activity) context);
		normalDataLoader.setOnloadDataListener(this);
		
		dataService = new DataService(context);
		
		tvBottom = (TextView) view.findViewById(R.id.tvListBottom);
		tvBottom.setText("向上拉刷新");
		pbBottom = (ProgressBar) view.findViewById(R.id.pbListBottom);
		pbBottom.setVisibility(View.INVISIBLE);
		addFootView(view);
		
		Banner banner = new Banner((Activity) context);
		addHeadView(banner.getBanner());
		
		// Metrics come from the default display, so width is the whole screen and not this view's
		// own width.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		
		width = metric.widthPixels;
	}
	
	public void load() {
		normalDataLoader.load();
	}
	
	@Override
	public void scrollToBottom() {
		// While the next batch loads, the prompt is hidden and the spinner is shown; afterLoad
		// swaps them back.
		tvBottom.setVisibility(View.INVISIBLE);
		pbBottom.setVisibility(View.VISIBLE);
	}

	@Override
	public View getView(int position) {
		// position indexes cloths directly, so it must be below getContentChildCount().
		Cloth cloth = cloths.get(position);
		
		// Each call inflates a new card; no view is reused.
		View ivGoodsGridItem = inflater.inflate(R.layout.pur_grid_goods_item_new, null);
		
		ImageView ivGoods = (ImageView) ivGoodsGridItem.findViewById(R.id.ivPurGoodsGridItemNew);
		// The placeholder drawable stays until the image loader replaces it.
		ivGoods.setImageResource(R.drawable.loading);
		ProgressBar pBar = (ProgressBar) ivGoodsGridItem.findViewById(R.id.pbPurGoodsGridItem);
		
		// The path is the first picture's URL plus "m.png"; with no pictures it stays empty and is
		// still passed to displayImage.
		String path = "";
		if (cloth.getPictures() != null && !cloth.getPictures().isEmpty()) {
			if (cloth.getPictures().size() <= 1) {
				path = cloth.getPictures().get(0).getPictureUrl() + "m.png";
			} else {
				path = cloth.getPictures().get(0).getPictureUrl() + "m.png";
			}
		}
		
		myImageLoader.displayImage(path, ivGoods, pBar, false);
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivGoods
				.getLayoutParams();
		// Integer division gives the image height, e.g. a 720 px screen with 2 columns gives 360
		// px.
		layoutParams.height = width / this.getColumnCount();
		
		ivGoods.setLayoutParams(layoutParams);
		
		TextView tvGoodsName = (TextView) ivGoodsGridItem.findViewById(R.id.tvGoodsName);
		tvGoodsName.setText(cloth.getClothName());
		
		TextView tvGoodsPrice = (TextView) ivGoodsGridItem.findViewById(R.id.tvGoodsPrice);
		// With no prices, the text from the layout is kept; otherwise the first price is shown
		// after a currency sign.
		if (cloth.getPrices() != null && !cloth.getPrices().isEmpty())
			tvGoodsPrice
					.setText("￥" + cloth.getPrices().get(0).getPrice());
		
		TextView tvGoodsCollectNum = (TextView) ivGoodsGridItem.findViewById(R.id.tvGoodsCollectNum);
		// Appending "" turns the count into a String, so setText treats it as text and not as a
		// resource id.
		tvGoodsCollectNum.setText(cloth.getCollectedNum() + "");
		
		return ivGoodsGridItem;
	}

	@Override
	public int getContentChildCount() {
		return cloths.size();
	}

	@Override
	public void beforeLoad() {
		
	}

	@Override
	public void toLoad(Message msg) throws Exception {
		GsonBean gsonBean;
		try {
			gsonBean = goodsService.execute(0, 12);
			// If the check fails, nothing is added and the database fallback below does not run.
			if (CheckStateUtil.check(gsonBean)) {
				// The anonymous TypeToken keeps the generic List<Cloth> type so Gson can build
				// Cloth elements.
				List<Cloth> newCloths = DataUtil.gson.fromJson(gsonBean.getStrJson(),
						new TypeToken<List<Cloth>>() {
						}.getType());

				if (newCloths.size() > 0) {
					cloths.addAll(newCloths);
				}
			}
		} catch (Exception e) {
			// 网络加载失败时从本地数据库读取
			Log.v("cloths", " get database's Clothes");
			// Any exception from the service call or from parsing lands here, and the same range
			// is read from the database for the home-page hot category.
			cloths.addAll(dataService.getClothes(0, 12, MyStateUtil.HOME_PAGE_HOT));
		}
	}

	@Override
	public void afterLoad(int state) {
		// notifyDataSetChanged makes the base class read cloths again after the footer is reset.
		pbBottom.setVisibility(View.INVISIBLE);
		tvBottom.setVisibility(View.VISIBLE);
		notifyDataSetChanged();
	}
}
