/*
 * Shows a paged list of suppliers found either by a search text or by a city and market, and lets
 * the user switch between two sort orders with a two-option radio control. The launching intent
 * picks the mode, which fixes whether loadType is 0/1 (text) or 2/3 (city and market).
 * NormalDataLoader drives each page through beforeLoad, toLoad and afterLoad. toLoad fetches one
 * page and stores it in loadedSuppliers, and afterLoad appends it to the shared suppliers list
 * behind the adapter. Scrolling to the row after the last supplier requests the next page, until a
 * failed fetch sets isReachLast.
 */
package com.raldalio.cargo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalio.cargo.adapter.PurSupplierListAdapter;
import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.component.MyListBottom;
import com.raldalio.cargo.component.MyRadioButton;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.SearchSupplierFormCityMarkerService;
import com.raldalio.cargo.service.SearchSupplierService;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.avos.avoscloud.AVAnalytics;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 *  供应商搜索列表展示
 *
 */
public class PurSupplierSearchShowActivity extends Activity implements MyRadioButton.OnCheckedListener, NormalDataLoader.OnLoadDataListener{


	/**
	 * Offset of the next page to request; it grows by length only after a successful fetch, so
	 * pages start at 0, 20, 40 and so on.
	 */
	private int startIndex = 0;
	private int length = 20;

	private String searchText = "";


	private ImageView ivReturnButton;
	private ImageView ivGPSButton;
	private TextView tvTitle;
	private MyRadioButton myRadioButton;

	private ListView lvSupplierList;
	private MyListBottom myListBottom;
	private PurSupplierListAdapter adapter;

	private NormalDataLoader normalDataLoader = new NormalDataLoader(this);

	/**
	 * Even values pass true and odd values pass false to the service; the first radio option
	 * always picks the even value for the current mode.
	 */
	private int loadType = 0; // 0/2按照“人气”来加载，1/3按照“认证”来加载  
	/**
	 * Snapshot of loadType taken when a fetch starts, so afterLoad can tell whether the sort
	 * changed while the page was loading.
	 */
	private int loadedType;// 后台取的这一页的排序
	private boolean getFromText = true;
	
	/**
	 * Set after any failed or empty-state fetch and cleared only when the sort is reset, so no
	 * further scroll loads happen until then.
	 */
	private boolean isReachLast = false;


	private List<Supplier> suppliers = new ArrayList<Supplier>();
	private List<Supplier> loadedSuppliers;// 后台取到的商家，在主线程加入列表

	private SearchSupplierService searchSupplierService = (SearchSupplierService) MyServiceFactory.getInstance("SearchSupplierService");
	private SearchSupplierFormCityMarkerService supplierFormCityMarkerService = (SearchSupplierFormCityMarkerService) MyServiceFactory.getInstance("SearchSupplierFormCityMarkerService");

	
	private String market;   // 市场
	private String city;     // 城市


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setup();
	}

    @Override
    protected void onPause() {
    	super.onPause();
	    AVAnalytics.onPause(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	AVAnalytics.onResume(this);
    }
	
	private void setup(){
		setContentView(R.layout.pur_supplier_list);
		View view = findViewById(R.id.sup_title);

		view.setVisibility(View.GONE);
		findViewById(R.id.pub_title).setVisibility(View.VISIBLE);

		ivReturnButton = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		ivGPSButton = (ImageView) findViewById(R.id.ivPublicTitleOther);
		tvTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		lvSupplierList = (ListView) findViewById(R.id.lvPurSullierList);


		ivGPSButton.setVisibility(View.GONE);
		ivGPSButton.setImageResource(R.drawable.button_gps);


		myListBottom = new MyListBottom(this, lvSupplierList);
		myRadioButton = new MyRadioButton(this, "按人气排序", "按认证排序");
		myRadioButton.setOnCheckedChanged(this);

		adapter = new PurSupplierListAdapter(this, suppliers, false);
		lvSupplierList.setAdapter(adapter);
		adapter.notifyDataSetChanged();


		lvSupplierList.setOnScrollListener(myScrollListener);
		lvSupplierList.setOnItemClickListener(myItemClickListener);

		normalDataLoader.setOnloadDataListener(this);





		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// The boolean under "searchFormText" fixes the mode for the whole life of the screen; the
		// radio handlers read it again to choose between the text and city/market types.
		getFromText = bundle.getBoolean("searchFormText");

		if (getFromText) {
			searchText = bundle.getString("searchText");
			if (searchText != null) {
				tvTitle.setText(searchText);
			}
			loadType = 0;
		} else {
			city = bundle.getString("city");
			market = bundle.getString("market");
			
			
			if (market != null) {
				tvTitle.setText(market);
			}
			loadType = 2;
		}




		ivReturnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});



		// Loads the first page at offset 0 with the default sort chosen above.
		normalDataLoader.load();


	}




	/**
	 * Restarts from the first page under the first sort: it resets the offset and end flag and
	 * empties the list before loading. If a fetch is still running, afterLoad sees the changed
	 * loadType and discards that page.
	 */
	@Override
	public void checkOne() {
		
		if (getFromText) {
			loadType = 0;
		} else {
			loadType = 2;
		}
		
		startIndex = 0;
		suppliers.clear();
		isReachLast = false;
		adapter.notifyDataSetChanged();
		normalDataLoader.load();
	}

	@Override
	public void checkTwo() {
		if (getFromText) {
			loadType = 1;
		} else {
			loadType = 3;
		}
		startIndex = 0;
		suppliers.clear();
		isReachLast = false;
		adapter.notifyDataSetChanged();
		normalDataLoader.load();
	}







	//上拉加载更多数据
	private int visibleLastIndex;   //最后的可视项索引  
	




	AbsListView.OnScrollListener myScrollListener = new AbsListView.OnScrollListener(){
		/**
		 * 此方法在滑动状态改变时被调用
		 */
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch(scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
				// 当不滚动时 
				int lastIndex = adapter.getCount();  
				adapter.setBusy(false);	


				// Loads only when that extra row is the last visible one. With 20 suppliers, a
				// view showing rows 12 to 20 gives visibleLastIndex 20, which equals the count of
				// 20, so the next page is requested.
				if ((visibleLastIndex == lastIndex) && !isReachLast) {  
					myListBottom.showProgressBar();
					myListBottom.setText("加载中～");
					normalDataLoader.load();  
				}

				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  
				// 正在滚动时  
				adapter.setBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:  
				// 手指抛动时,即滚屏,且没有手指接触屏幕
				adapter.setBusy(true);
				break;
			default:
				break;
			}

			adapter.notifyDataSetChanged();

		}
		/**
		 * visibleItemCount 每次展现当前在View上的item的个数
		 * totalItemCount 当前获取到的所有的item的个数
		 * 此方法会在滑动过程中被调用
		 */
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			//最后可见位置下标
			visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

		}
	};



	AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Clicks on the row past the last supplier are ignored; any other position opens the
			// details screen with that supplier sent as JSON.
			if (adapter.getCount() != position) {
				Intent intent = new Intent(PurSupplierSearchShowActivity.this, PurSupplierDetailsActivity.class);
				
				intent.putExtra("strSupplier", DataUtil.gson.toJson(suppliers.get(position)));
				

				startActivity(intent);
			}
		}
	};





	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 返回键退出
			finish();
		}
		return false;
	}




	@Override
	public void beforeLoad() {


		myListBottom.showProgressBar();
		myListBottom.setText("加载中...");


	}

	@Override
	public void toLoad(Message msg) throws Exception {


		normalDataLoader.loading(true);
		// Captures the sort in effect for this request; any later change to loadType leaves this
		// value untouched.
		loadedType = loadType;
		GsonBean gsonBean = null;

		switch (loadedType) {
		case 0:
			gsonBean = searchSupplierService.execute(startIndex, length, searchText, true);

			break;
		case 1:
			gsonBean = searchSupplierService.execute(startIndex, length, searchText, false);

			break;
		case 2:
			gsonBean = supplierFormCityMarkerService.execute(startIndex, length, true, city, market);
			break;
		case 3:
			gsonBean = supplierFormCityMarkerService.execute(startIndex, length, false, city, market);
			break;

		default:
			break;
		}


		// On success the page is parsed and the offset advances by one page length. Otherwise the
		// list is marked as ended and no offset change happens, so the same offset would be
		// retried after a sort reset.
		if (CheckStateUtil.check(gsonBean)) {

			List<Supplier> supplierList = DataUtil.gson.fromJson(gsonBean.getStrJson(), new TypeToken<List<Supplier>>(){}.getType());

			startIndex = startIndex + length;
			loadedSuppliers = supplierList;
			msg.what = MyStateUtil.LIST_CHANGE;
		} else {
			isReachLast = true;
			msg.what = MyStateUtil.LIST_IS_REACH_LAST;
		}	





	}

	@Override
	public void afterLoad(int state) {


		myListBottom.hideProgressBar();
		if (loadedType != loadType) {// 加载时换了排序：丢掉这一页，加载完后按新的排序从头加载
			startIndex = 0;
			isReachLast = false;
			// The reload is queued on the list view rather than called directly, so it starts
			// after this callback returns.
			lvSupplierList.post(new Runnable() {
				@Override
				public void run() {
					normalDataLoader.load();
				}
			});
			return;
		}

		switch (state) {
		case MyStateUtil.LIST_CHANGE:
			myListBottom.setText("向上拉加载数据");

			break;
		case MyStateUtil.LIST_IS_REACH_LAST:
			myListBottom.setText("没有相应数据咯～");

			break;
		case MyStateUtil.NOT_NET_CONNECTION:

			myListBottom.setText("无网络连接～");

			break;
		case MyStateUtil.ERROR_NET_CONNECTION:

			myListBottom.setText("向上拉加载数据");
			ToastUtil.show(this, "网络连接异常");

			break;
		default:
			break;
		}

		// Only a successful page is appended; every other state just refreshes the footer text and
		// the list.
		if (state == MyStateUtil.LIST_CHANGE)
			suppliers.addAll(loadedSuppliers);
		adapter.notifyDataSetChanged();

	}




}
