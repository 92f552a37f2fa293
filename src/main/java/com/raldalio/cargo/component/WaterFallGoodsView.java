/*
 * Shows a list of Cloth items as a two-column waterfall inside a MyScrollView and pages in more as
 * the user scrolls to the bottom. loadData runs the caller's ToLoad on a cached executor thread,
 * and ToLoad is expected to add to the shared list. The result returns as a message to myHandler,
 * which updates the footer text and calls redrawView to inflate only the items not yet drawn.
 * viewMap, keyed by cloth id, both counts the drawn items and lets updateCollectNum reach a drawn
 * card. Tapping a card hands this object and the list to MyLoadCloth before opening the goods
 * pager.
 */
package com.raldalio.cargo.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalio.cargo.activity.PurGoodsPagerActivity;
import com.raldalio.cargo.bean.Cloth;
import com.raldalio.cargo.cache.PurCache;
import com.raldalio.cargo.database.DataService;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;
import com.raldalio.cargo.util.ExecutorUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.raldalio.cargo.view.MyScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 布装瀑布流组件，显示商品
 * 
 **/
public class WaterFallGoodsView implements
		MyScrollView.OnScrollListener {

	private TextView tvLoading;
	private ProgressBar progressBar;
	private LinearLayout firstColumn;
	private LinearLayout secondColumn;
	/**
	 * Running totals in units of 300 per item rather than pixels, so the two columns balance by
	 * item count.
	 */
	private int secondColumnHeight;
	private int firstColumnHeight;
	private FileLoader myImageLoader = new FileLoader(300,300,true);
	private Activity activity;
	private int width;
	private List<?> list;
	/**
	 * Passed to MyLoadCloth.setExtra together with loadType; nothing else here reads it.
	 */
	public int length = 12;
	public int startIndex = 0;
	/**
	 * Set before a load is submitted and cleared on every handled message, so at most one load
	 * runs at a time.
	 */
	private boolean isLoading = false;
	private MyScrollView myScrollView;
	/**
	 * Set once ToLoad reports no more data; only clearView resets it, after which loadData works
	 * again.
	 */
	private boolean isReachLast = false;
	private ToLoad toLoad;
	private Map<Integer, View> viewMap;
	private LayoutInflater layoutInflater;
	/**
	 * When true, a started load skips ToLoad and the handler skips redrawing.
	 */
	public boolean cancleLoad = false;
	private DataService dataService;
	public int loadType = 0;
	private View timeBox;
	// 为true时，首次绘制先将timeBox加入列中
	private boolean isIndex = false;
	private LinearLayout rootLayout;
	private static final int LIST_CAHNGE = 1000;
	private static final int EXCEPTION = 101;
	private static final int LIST_IS_NULL = 1001;
	private static final int LIST_NOT_CONNECT = 100;
	/**
	 * Built with the no-argument constructor, so messages are handled on the Looper of the thread
	 * that created this object. Whatever the message, the progress bar is hidden and isLoading is
	 * cleared.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case LIST_CAHNGE:
				Log.i("listChange","------------------"+"listChange"+"--------------------");
				tvLoading.setText("向上拉加载数据");
				if (!cancleLoad) {
					redrawView();
				}
				break;
			case EXCEPTION:
				tvLoading.setText("向上拉加载数据");
				ToastUtil.show(activity, "网络连接异常");
				break;
			case LIST_IS_NULL:
				tvLoading.setText("没有相应数据咯～");
				redrawView();// 画出商品详情翻页时加入列表、尚未画出的商品
				break;
			case LIST_NOT_CONNECT:
				tvLoading.setText("无网络连接～");
				break;
			default:
				break;
			}
			isLoading = false;
			super.handleMessage(msg);
		}
	};

	/**
	 * Uses views that already exist in the activity's layout, so getRootLayout returns null for an
	 * object built this way.
	 */
	public WaterFallGoodsView(Activity activity, List<?> list) {
		this.activity = activity;
		this.list = list;
		layoutInflater = LayoutInflater.from(activity.getBaseContext());
		dataService = new DataService(activity);
		tvLoading = (TextView) activity.findViewById(R.id.tvListBottom);
		progressBar = (ProgressBar) activity.findViewById(R.id.pbListBottom);
		viewMap = new HashMap<Integer, View>();
		myScrollView = (MyScrollView) activity
				.findViewById(R.id.msvPurGridShowGoodsNew);
		firstColumn = (LinearLayout) activity.findViewById(R.id.first_column);
		secondColumn = (LinearLayout) activity.findViewById(R.id.second_column);
		myScrollView.getView();
		myScrollView.setOnScrollListener(this);

		// 获取屏幕宽度
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		this.width = metric.widthPixels;
	}

	/**
	 * Inflates its own layout instead, and the caller must place getView() in its hierarchy. With
	 * isIndex true, timeBox is added before the first item.
	 */
	public WaterFallGoodsView(Activity activity, List<?> list, View timeBox,
			boolean isIndex) {
		this.list = list;
		this.isIndex = isIndex;
		layoutInflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.timeBox = timeBox;
		myScrollView = (MyScrollView) layoutInflater.inflate(
				R.layout.pur_grid_show_goods_new, null);
		tvLoading = (TextView) myScrollView.findViewById(R.id.tvListBottom);
		progressBar = (ProgressBar) myScrollView.findViewById(R.id.pbListBottom);
		rootLayout = (LinearLayout) myScrollView
				.findViewById(R.id.root_layout);
		viewMap = new HashMap<Integer, View>();
		firstColumn = (LinearLayout) myScrollView.findViewById(R.id.first_column);
		secondColumn = (LinearLayout) myScrollView
				.findViewById(R.id.second_column);
		myScrollView.getView();
		myScrollView.setOnScrollListener(this);

		// 获取屏幕宽度
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		this.width = metric.widthPixels;
	}

	/**
	 * Also empties the list the caller passed in; isLoading and cancleLoad are left unchanged.
	 */
	public void clearView() {
		startIndex = 0;
		sIndex = 0;
		isReachLast = false;
		list.clear();
		viewMap.clear();
		firstColumn.removeAllViews();
		secondColumn.removeAllViews();
		secondColumnHeight = 0;
		firstColumnHeight = 0;
	}

	/**
	 * 加载数据
	 * */
	public void loadData() {
		// Calls made while a load is running, or after the end was reached, are ignored.
		if (!isReachLast && !isLoading) {
			tvLoading.setText("加载中...");
			progressBar.setVisibility(View.VISIBLE);
			isLoading = true;
			ExecutorUtil.getCachedExecutorService().submit(new Runnable() {
				public void run() {
					Message msg = new Message();
					try {
						if (cancleLoad) {
							myHandler.sendEmptyMessage(LIST_CAHNGE);// 已取消：不加载，只结束这次加载
							return;
						}
						startIndex = list.size();// 商品详情翻页时也向列表加入商品
						// true means new items are in the list, false means nothing more exists.
						// setToLoad must have been called first, or the resulting exception ends
						// in the EXCEPTION message.
						if (toLoad.doLoad()) {
							msg.what = LIST_CAHNGE;
						} else {
							isReachLast = true;
							msg.what = LIST_IS_NULL;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = EXCEPTION;
					}
					myHandler.sendMessage(msg);
				}
			});
		}
	}

	public void notifyDataChange() {
		redrawView();
	}

	/**
	 * 重新绘制瀑布流
	 * */
	private void redrawView() {
		View itemView;
		ImageView imageView;
		// After a page load, drawing resumes at the number of cards already drawn: with 12 drawn
		// and 24 in the list, positions 12 to 23 are drawn. When startIndex is 0, sIndex keeps its
		// value, which clearView resets to 0.
		if (startIndex > 0) {
			sIndex = viewMap.size();
			if (sIndex < 0) {
				sIndex = 0;
			}
		}
		if (isIndex) {
			// timeBox counts as one item in the column balance.
			findColumnToAdd(timeBox, 300);
			isIndex = false;
		}
		for (int i = sIndex; i < list.size(); i++) {
			final int position = i;
			final Cloth cloth = (Cloth) list.get(i);
			itemView = layoutInflater.inflate(R.layout.pur_grid_goods_item_new,
					null);
			imageView = (ImageView) itemView
					.findViewById(R.id.ivPurGoodsGridItemNew);
			imageView.setImageResource(R.drawable.loading);
			ProgressBar pBar = (ProgressBar) itemView
					.findViewById(R.id.pbPurGoodsGridItem);
			String path = "";
			if (cloth.getPictures() != null && !cloth.getPictures().isEmpty()) {
				if (cloth.getPictures().size() <= 1) {
					path = cloth.getPictures().get(0)
							.getPictureUrl() + "m.png";
				} else {
					path = cloth.getPictures().get(0)
							.getPictureUrl() + "m.png";
				}
			}
			myImageLoader.displayImage(path, imageView, pBar,false);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView
					.getLayoutParams();
			// Half the screen width, for example 540 px on a 1080 px screen, to match one of the
			// two columns.
			params.height = this.width / 2;
			imageView.setLayoutParams(params);

			TextView tvGoodsName = (TextView) itemView
					.findViewById(R.id.tvGoodsName);
			tvGoodsName.setText(cloth.getClothName());
			TextView tvGoodsPrice = (TextView) itemView
					.findViewById(R.id.tvGoodsPrice);
			// Only the first price is shown, and the price text stays unset when the list is null
			// or empty.
			if (cloth.getPrices() != null && !cloth.getPrices().isEmpty()) {
				tvGoodsPrice.setText("￥"
						+ cloth.getPrices().get(0).getPrice());
			}
			TextView tvGoodsCollectNum = (TextView) itemView
					.findViewById(R.id.tvGoodsCollectNum);
			tvGoodsCollectNum.setText(cloth.getCollectedNum() + "");
			findColumnToAdd(itemView, 300);
			// Keyed by cloth id, so the viewMap size used for sIndex equals the number of drawn
			// items only while the ids are distinct.
			viewMap.put(cloth.getClothId(), itemView);
			itemView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// position is the item's index in list, captured per card; request code 1 lets
					// the starting activity recognise the pager's result.
					PurCache.cloth = cloth;
					Intent intent = new Intent(activity,
							PurGoodsPagerActivity.class);
					MyLoadCloth.waterFallGoodsView = WaterFallGoodsView.this;
					MyLoadCloth.setExtra(intent, list.size(), length, loadType,
							position, list);
					activity.startActivityForResult(intent, 1);
				}
			});
		}
	}

	/**
	 * 查找数据个数较小的一列，将当前的view添加到处于的那一列
	 * */
	private void findColumnToAdd(View itemView, int itemHeight) {
		// Ties go to the first column: totals 0/0 choose the first, 300/0 the second, and 300/300
		// the first again.
		if (firstColumnHeight <= secondColumnHeight) {
			firstColumnHeight += itemHeight;
			firstColumn.addView(itemView);
		} else {
			secondColumnHeight += itemHeight;
			secondColumn.addView(itemView);
		}
	}

	/**
	 * 更新item的收藏数
	 * */
	public void updateCollectNum(int clothId, int collectNum) {
		// Does nothing for an id whose card has not been drawn.
		View itemView = viewMap.get(clothId);
		if (itemView != null) {
			TextView tvGoodsCollectNum = (TextView) itemView
					.findViewById(R.id.tvGoodsCollectNum);
			tvGoodsCollectNum.setText(collectNum + "");
		}
	}

	public interface ToLoad {
		boolean doLoad() throws Exception;
	}

	public void setToLoad(ToLoad toLoad) {
		this.toLoad = toLoad;
	}

	/**
	 * Reaching the bottom of MyScrollView requests the next page; the other listener callbacks do
	 * nothing.
	 */
	public void onBottom() {
		loadData();
	}

	public void onTop() {
	}

	public void onScroll() {
	}

	public void onWillToBottom() {
	}

	/**
	 * Index in list of the first item that redrawView still has to draw.
	 */
	private int sIndex = 0;

	/**
	 * Shows or hides the whole scroll view, using a View visibility constant.
	 */
	public void setListFlag(int visibility) {
		myScrollView.setVisibility(visibility);
	}

	public View getView() {
		return myScrollView;
	}

	public LinearLayout getRootLayout() {
		return rootLayout;
	}
}
