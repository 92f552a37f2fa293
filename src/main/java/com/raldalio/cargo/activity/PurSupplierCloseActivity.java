/*
 * Shows a paged list of suppliers near the point passed as JSON in the "ClosePoint" extra,
 * starting with a first page as soon as the activity is created. Each load requests length items
 * from startIndex. A page that passes the check is parsed into loadedSuppliers, and afterLoad
 * appends it to suppliers, the list behind the adapter. If the very first nearby page fails, the
 * activity switches for good to hot suppliers, starting at index 0. When the list stops scrolling
 * past two-thirds of its items, the next page loads, until isReachLast is set.
 */
package com.raldalio.cargo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldalio.cargo.adapter.PurSupplierListAdapter;
import com.raldalio.cargo.bean.ClosePoint;
import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.component.MyListBottom;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.loader.NormalDataLoader.OnLoadDataListener;
import com.raldalio.cargo.service.CloseSupplierService;
import com.raldalio.cargo.service.HotSupplierService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.avos.avoscloud.AVAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PurSupplierCloseActivity extends BaseActivity implements OnLoadDataListener {
	private ImageView ivReturnButton;
	private TextView tvTitle;
	private ListView lvSupplierList;
	private PurSupplierListAdapter adapter;
	private MyListBottom myListBottom;
	private ClosePoint cp;
	/**
	 * Advanced by length after each successful page, giving 0, 20, 40 and so on.
	 */
	private int startIndex = 0;
	private int length = 20;
	/**
	 * Nothing resets this once set, so further scrolling stops requesting pages.
	 */
	private boolean isReachLast = false;
	/**
	 * Once set it stays set, and toLoad then skips the nearby service entirely.
	 */
	private boolean showHot = false;// 附近没有商家，显示的是热门商家
	
	private NormalDataLoader normalDataLoader = new NormalDataLoader(this);
	private List<Supplier> suppliers = new ArrayList<Supplier>();
	private List<Supplier> loadedSuppliers;// 后台取到的商家，在主线程加入列表
	private HotSupplierService hotSupplierService = (HotSupplierService)MyServiceFactory.getInstance("HotSupplierService");
	private CloseSupplierService closeSupplierService = (CloseSupplierService)MyServiceFactory.getInstance("CloseSupplierService");
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setup();
		normalDataLoader.load();
	}
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}
	private void setup() {
		setContentView(R.layout.pur_close_supplier_list);
		cp = new Gson().fromJson(getIntent().getStringExtra("ClosePoint"), ClosePoint.class);
		ivReturnButton = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		ivReturnButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView ivGPSButton = (ImageView) findViewById(R.id.ivPublicTitleOther);
		ivGPSButton.setVisibility(View.GONE);
		RadioGroup group = (RadioGroup) findViewById(R.id.radio_button);
		group.setVisibility(View.GONE);
		
		tvTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		lvSupplierList = (ListView) findViewById(R.id.lvPurSullierList);

		tvTitle.setText("附近商家");
		
		myListBottom = new MyListBottom(this, lvSupplierList);
		normalDataLoader.setOnloadDataListener(this);
		// The adapter shares the suppliers list, so appending to it and calling
		// notifyDataSetChanged refreshes the rows.
		adapter = new PurSupplierListAdapter(this, suppliers, false);
		lvSupplierList.setAdapter(adapter);
		lvSupplierList.setOnScrollListener(myScrollListener);
		lvSupplierList.setOnItemClickListener(myItemClickListener);
		
		adapter.notifyDataSetChanged();
	}
	/**
	 * Written by onScroll and read when scrolling goes idle.
	 */
	private int visibleLastIndex;
	OnScrollListener myScrollListener = new OnScrollListener() {
		@Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch(scrollState){  
	        case SCROLL_STATE_IDLE:
	        	// 停止滑动且已看到列表约三分之二处时加载下一页
	        	int lastIndex = adapter.getCount();
	        	adapter.setBusy(false);
	        	// Integer threshold: with 20 items it is 40/3 = 13, so idling with row 13 or later
	        	// visible loads the next page; with 40 items it is 26.
	        	if( visibleLastIndex >=  (lastIndex * 2)/3 &&isReachLast==false ) {
	        		normalDataLoader.load();
	        	}
	        	break;  
	        case SCROLL_STATE_TOUCH_SCROLL:  
	        	adapter.setBusy(false);
	        	break;  
	        case SCROLL_STATE_FLING:  
	        	// The adapter is marked busy only during a fling and cleared for the other states,
	        	// then refreshed after every state change.
	        	adapter.setBusy(true);
	        	break;  
			}  
			adapter.notifyDataSetChanged();
            
        }
 
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
        	// For example, first visible 5 with 8 rows visible gives 12.
        	visibleLastIndex = firstVisibleItem + visibleItemCount - 1;  
        }
	};
	//ListView项目点击监听
	OnItemClickListener myItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// A click whose position equals the adapter's count is past its last item and is
			// ignored; any other position opens the detail screen for that supplier, passed as
			// JSON under "strSupplier".
			if (adapter.getCount()!= position) {
				Intent intent = new Intent(PurSupplierCloseActivity.this, PurSupplierDetailsActivity.class);
				intent.putExtra("strSupplier", DataUtil.gson.toJson(suppliers.get(position)));
				startActivity(intent);
			}
		}
	};
	
	@Override
	public void beforeLoad() {
		myListBottom.showProgressBar();
		myListBottom.setText("加载中...");
	}
	@Override
	public void toLoad(Message msg) throws Exception {
		normalDataLoader.loading(true);
		// In hot mode the nearby service is not called, and the else-if branch below serves the
		// page instead.
		GsonBean gsonBean = showHot ? null : closeSupplierService.execute(cp, startIndex, length);
		if (CheckStateUtil.check(gsonBean)) {
			List<Supplier> supplierList = DataUtil.gson.fromJson(
					gsonBean.getStrJson(),
					new TypeToken<List<Supplier>>() {
					}.getType());
			startIndex += length;
			loadedSuppliers = supplierList;
			msg.what = MyStateUtil.LIST_CHANGE;
		} else if (showHot || startIndex == 0) {
			// 附近没有商家时改为加载热门商家，从第一个起
			if (!showHot)
				ToastUtil.show(this, "附近没有商家，为您显示热门商家");
			// Reached either when already in hot mode or when the first nearby page fails. For
			// example, if the nearby page at 0 fails, the hot page at 0 is fetched; on success
			// startIndex becomes 20, and the next load asks the hot service for index 20.
			showHot = true;
			gsonBean = hotSupplierService.execute(startIndex, length);
			if (CheckStateUtil.check(gsonBean)) {
				List<Supplier> supplierList = DataUtil.gson.fromJson(
						gsonBean.getStrJson(),
						new TypeToken<List<Supplier>>() {
						}.getType());
				startIndex += length;
				loadedSuppliers = supplierList;
				msg.what = MyStateUtil.LIST_CHANGE;
			} else {
				// A failing hot page ends the list, whether it is the first hot page or a later
				// one.
				isReachLast =true;
				msg.what = MyStateUtil.LIST_IS_REACH_LAST;
			}

		} else {
			// A nearby page after the first that fails the check ends the list instead of falling
			// back to hot suppliers.
			isReachLast = true;
			msg.what = MyStateUtil.LIST_IS_REACH_LAST;
		}
	}
	@Override
	public void afterLoad(int state) {
		// Hidden for every state, including ones that no case below handles.
		myListBottom.hideProgressBar();
		switch (state) {
		case MyStateUtil.ERROR_NET_CONNECTION:
			// A connection error leaves isReachLast false, so scrolling again retries the same
			// startIndex.
			myListBottom.setText("向上拉加载数据");
			break;
		case MyStateUtil.NOT_NET_CONNECTION:
			myListBottom.setText("无网络连接～");
			break;
		case MyStateUtil.LIST_IS_REACH_LAST:
			myListBottom.setText("没有相应数据咯～");
			break;
		case MyStateUtil.LIST_CHANGE:
			myListBottom.setText("向上拉加载数据");
			
			break;
		}
		// The loaded page is added here, together with the refresh, not inside toLoad; the
		// end-of-list and error states leave suppliers unchanged.
		if (state == MyStateUtil.LIST_CHANGE)
			suppliers.addAll(loadedSuppliers);
		adapter.notifyDataSetChanged();
		
	}
}
