/*
 * Shows one supplier's goods as a paged list that grows as the user scrolls, with a search box
 * that narrows it by text. Each load runs through NormalDataLoader: beforeLoad shows the footer
 * progress, toLoad fetches the page at startIndex into the staging list loadedCloths, and
 * afterLoad moves that list into cloths, which backs the adapter. Any restart from the first page
 * (a search, a successful edit or add, or a message to mHandler) sets startIndex to 0, clears
 * isReachLast and bumps resetTimes so a fetch already in flight drops its stale page.
 */
package com.raldalio.cargo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalio.cargo.adapter.SupGoodsListAdapter;
import com.raldalio.cargo.bean.Cloth;
import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.cache.SupCache;
import com.raldalio.cargo.cache.keyCache;
import com.raldalio.cargo.component.MyListBottom;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.service.GoodsFromSupplierService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.SearchGoodsFormTextAndSupplier;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.DisplayUtil;
import com.raldalio.cargo.util.EnvironmentUtil;
import com.avos.avoscloud.AVAnalytics;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SupGoodsManagerActivity extends BaseActivity implements NormalDataLoader.OnLoadDataListener {
	
	/**
	 * Request code for both the details and the add screens; a RESULT_OK from either triggers a
	 * reload from the first page.
	 */
	public static final int FOR_EDIT_GOODS = 1;
	
	private ImageView ivReturnButton;// 返回按钮
	private TextView tvTitle;// 标题
	private ImageView ivAddGoodsButton;// 添加按钮
	private ListView lvGoodsManagerList;// 商品列表
	private EditText etGoodsManagerSearch;// 搜索框
	
	private int width;// 屏幕宽度
	private int length = 20; //每次取出的个数
	private int startIndex = 0; //查询起始值
	private boolean isReachLast = false;//判断是否已到达最后一条
	/**
	 * Read before the fetch in toLoad and compared after it; being volatile makes an increment
	 * from the UI thread visible to whichever thread runs toLoad.
	 */
	private volatile int resetTimes = 0;//从头加载的次数：加载中被重置时丢掉这一页
	/**
	 * Total goods count passed by the caller as the supplier_cloth_count extra, 0 if absent;
	 * toLoad uses it to decide when the end is reached.
	 */
	private int mClothsNum = 0;//此供应商商品个数
	
	private int visibleLastIndex;// 当前屏幕显示的最后的listItem的index
	
	private MyListBottom myListBottom; // ListView 自动加载的底部视图（里面包含一个进度条和一个文字提示）
	
	private SupGoodsListAdapter adater;
	private List<Cloth> cloths = new ArrayList<Cloth>();
	private List<Cloth> loadedCloths = new ArrayList<Cloth>();// 后台取到的商品，在主线程加入列表
	/**
	 * Set by clearLoaded and consumed by afterLoad, so a restart empties the displayed list only
	 * when the new page is applied, not while the old rows are still shown.
	 */
	private boolean clearCloths = false;// 加入前先清空列表
	
	private NormalDataLoader normalDataLoader =  new NormalDataLoader(this);
	
	private SearchGoodsFormTextAndSupplier searchGoodsFormTextAndSupplier = (SearchGoodsFormTextAndSupplier) MyServiceFactory.getInstance("SearchGoodsFormTextAndSupplier");
	private GoodsFromSupplierService goodsFromSupplierService = (GoodsFromSupplierService) MyServiceFactory.getInstance("GoodsFromSupplierService");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取手机的宽度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		this.width = metric.widthPixels;
		
		mClothsNum = getIntent().getIntExtra("supplier_cloth_count", 0);
		
		setup();
		
		// Starts the first page load; setup must run first because it registers this activity as
		// the loader's listener.
		normalDataLoader.load();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}
	@Override
	protected void onResume(){
		super.onResume();
		AVAnalytics.onResume(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		adater.release();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case FOR_EDIT_GOODS:
			if(resultCode==RESULT_OK){
				//添加了商品后  重新加载
				startIndex = 0;
				// Bumping resetTimes makes any fetch still running discard its page; load is
				// called unconditionally here, unlike the search and handler paths, which skip it
				// while a load is running.
				resetTimes++;
				isReachLast = false;
				normalDataLoader.load();
			}
			break;
		default:
			
			break;
		}
	}
	
	// 初始化界面和初始化数据
	private void setup() {
		
		setContentView(R.layout.sup_goods_manager_list);
		
		// 实例化控件
		this.tvTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		this.ivAddGoodsButton = (ImageView) findViewById(R.id.ivPublicTitleOther);
		this.ivReturnButton = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		this.etGoodsManagerSearch = (EditText) findViewById(R.id.etPublicSearchText);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.etGoodsManagerSearch.getLayoutParams();
		params.width = width - DisplayUtil.dip2px(this, 78.0f); // 搜索框宽度为屏幕宽度减去78dp
		this.etGoodsManagerSearch.setLayoutParams(params);
		this.lvGoodsManagerList = (ListView) findViewById(R.id.lvGoodsManagerList);
		// The adapter is built on cloths and given mHandler; any message it sends there restarts
		// loading from the first page.
		adater = new SupGoodsListAdapter(this, this.cloths, mHandler);
		myListBottom = new MyListBottom(getBaseContext(), lvGoodsManagerList);

		normalDataLoader.setOnloadDataListener(this);
		

		this.tvTitle.setText("商品管理");
		this.ivAddGoodsButton.setImageResource(R.drawable.button_yellow_add);

		this.ivReturnButton.setOnClickListener(myClickListener);
		this.ivAddGoodsButton.setOnClickListener(myClickListener);

		this.etGoodsManagerSearch.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override   
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {   
				//按下搜索
                startIndex = 0;
				resetTimes++;
				isReachLast = false;
				// A load already running is not restarted; that running fetch sees the changed
				// resetTimes and returns without applying its page.
				if(!normalDataLoader.getLoading()){
					normalDataLoader.load();
				}
				// Returning false leaves the default handling of the editor action in place.
				return false;
			}
		});
		
		this.lvGoodsManagerList.setAdapter(adater);
		adater.notifyDataSetChanged();
		this.lvGoodsManagerList.setOnScrollListener(myScrollListener);
		this.lvGoodsManagerList.setOnItemClickListener(myItemClickListener);
		this.lvGoodsManagerList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard on any touch of the list; returning false lets the list still
				// handle scrolling and clicks.
				EnvironmentUtil.closeInputMethod(SupGoodsManagerActivity.this);
				return false;
			}
		});

	}
	
	
	@Override
	public void beforeLoad() {
		myListBottom.showProgressBar();
		myListBottom.setText("加载中～");
	}

	@Override
	public void toLoad(Message msg) throws Exception{
		// Locking cloths keeps two toLoad calls from interleaving their reads and updates of
		// startIndex.
		synchronized(cloths){
			boolean tempIsReachLast = true;
			int resets = resetTimes;

			String text = etGoodsManagerSearch.getText().toString(); 
			GsonBean gsonBean;
			// An empty box lists all of the supplier's goods; any text switches to the text
			// search, both paged by startIndex and length.
			if("".equals(text)){
				gsonBean = goodsFromSupplierService.execute(startIndex, length, keyCache.supId);
			}else{
				gsonBean = searchGoodsFormTextAndSupplier.execute(startIndex, length, text, keyCache.supId);
			}
			// Returning here leaves msg.what, isReachLast and the staging list as they were.
			if(resets != resetTimes){
				return;//取的是重置前的那一页，由随后的加载从头取
			}
			if(CheckStateUtil.check(gsonBean)){
				List<Cloth> clothList = DataUtil.gson.fromJson(gsonBean.getStrJson(), new TypeToken<List<Cloth>>() {}.getType());
				// A first page replaces whatever was shown, so the staging list is emptied and
				// afterLoad is told to clear cloths.
				if(startIndex==0){
					clearLoaded();
				}
				startIndex += clothList.size();
				synchronized(loadedCloths){
					loadedCloths.addAll(clothList);
				}
				msg.what = MyStateUtil.LIST_CHANGE;
				// The end is reached once startIndex reaches the total or a page comes back short;
				// for example with 45 goods, pages of 20 and 20 keep it false (45 > 40), and the
				// third page of 5 makes startIndex 45, so it becomes true. With no count extra
				// (0), the first page already marks the end.
				tempIsReachLast = mClothsNum>startIndex&&clothList.size()>=length? false : true;
			}else{
				// When the check fails for a text search on the first page, the list is cleared so
				// old rows do not stay under the new query; an unfiltered failure keeps them.
				if(!"".equals(text)&&startIndex==0){
					clearLoaded();
				}
				tempIsReachLast = true;
				msg.what = MyStateUtil.LIST_IS_REACH_LAST;
			}
			
			// Written once at the end so afterLoad and the scroll listener see only the final
			// value.
			isReachLast = tempIsReachLast;
		}
	}

	// 从头加载：丢掉还未加入的商品，在主线程先清空列表
	private void clearLoaded() {
		// Runs with loadedCloths locked so afterLoad cannot apply a half-cleared page.
		synchronized(loadedCloths){
			clearCloths = true;
			loadedCloths.clear();
		}
	}

	@Override
	public void afterLoad(int state) {
		myListBottom.hideProgressBar();
		// isReachLast decides the footer text: the no-data message after the last page, the
		// pull-up hint otherwise.
		if(isReachLast){
			myListBottom.setText("没有相应数据哟～");
		}else{
			myListBottom.setText("向上拉加载数据");
		}
		
		// The copy into cloths happens under the staging lock, so a concurrent toLoad cannot add
		// to loadedCloths between addAll and clear.
		synchronized(loadedCloths){
			if(clearCloths)
				cloths.clear();
			cloths.addAll(loadedCloths);
			loadedCloths.clear();
			clearCloths = false;
		}
		adater.notifyDataSetChanged();
	}

	// ListView加载更多的监听事件
	AbsListView.OnScrollListener myScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				int lastIndex = adater.getCount();
				adater.setBusy(false);
				// visibleLastIndex equals getCount() only when the row just past the last adapter
				// item is on screen; for example with 20 items, first visible 12 and 9 visible,
				// 12+9-1 = 20, so the next page loads unless the end was reached.
				if (visibleLastIndex == lastIndex
						&& !isReachLast) {
					normalDataLoader.load();
				}
				adater.notifyDataSetChanged();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				adater.setBusy(false);
				adater.notifyDataSetChanged();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				// Flags the adapter busy while flinging; touching or stopping clears the flag and
				// refreshes the rows.
				adater.setBusy(true);
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		}
	};
	
	// 点击事件
	AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		// 点第item进入商品详情
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A position equal to getCount() is the extra row after the items, which has no Cloth
			// to open.
			if (adater.getCount() == position) {
				return;
			}
			Intent intent = new Intent(SupGoodsManagerActivity.this,SupGoodsDetailsActivity.class);
			// The chosen item is handed over through the static SupCache.cloth, not through the
			// intent.
			SupCache.cloth = cloths.get(position);
			startActivityForResult(intent, FOR_EDIT_GOODS);
		}
	};

	// 按钮的点击事件
	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivPublicTitleReturn:// 返回
				adater.clearCache();
				finish();
				break;
			case R.id.ivPublicTitleOther:// 添加
				// Static flags and an emptied picture list prepare the input screen for a new
				// item; it is started with FOR_EDIT_GOODS so saving reloads this list.
				SupInputGoodsInfoActivity.TO_ADD_GOODS = true;
				SupCache.from = 1;
				if (SupCache.pictureList != null
						&& SupCache.pictureList.size() > 0) {
					SupCache.pictureList.clear();
				}
				Intent intent = new Intent(SupGoodsManagerActivity.this,
						SupInputGoodsInfoActivity.class);
				startActivityForResult(intent, FOR_EDIT_GOODS);
				break;
			}
		}
	};

	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Ignores the message contents: any message restarts from the first page, loading at
			// once unless a load is running, in which case that running fetch drops its page.
			startIndex = 0;
			resetTimes++;
			isReachLast = false;
			if(!normalDataLoader.getLoading()){
				normalDataLoader.load();
			}
		}
		
	};
	
}
