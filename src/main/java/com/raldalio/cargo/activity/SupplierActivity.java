/*
 * Shows suppliers in two swipeable pages inside a drawer layout, with a two-choice radio bar that
 * stays in step with the pager. Each page is a SupplierWaterFallFragment bound to a service named
 * in MyServiceFactory, one for the popularity order and one for the certification order. A
 * fragment loads suppliers 20 at a time through NormalDataLoader. toLoad fetches and parses a
 * page, and afterLoad updates the footer text and appends the page. The scroll listener asks for
 * the next page once the list comes to rest past two thirds of its length. Tapping a supplier
 * opens a detail screen and passes it that supplier as JSON.
 */
package com.raldalio.cargo.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalio.cargo.adapter.PurSupplierListAdapter;
import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.component.DrawerMenu;
import com.raldalio.cargo.component.MyListBottom;
import com.raldalio.cargo.component.MyRadioButton;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.service.MyService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.shared.SupIndexShared;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.ExitApplication;
import com.raldalio.cargo.util.ScreenUtil;
import com.avos.avoscloud.AVAnalytics;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SupplierActivity extends FragmentActivity implements ActionBar.TabListener {

	/**
	 * Checking an option moves the pager, and a page change re-checks the bar, so a tap and a
	 * swipe give the same result.
	 */
	private MyRadioButton mRadioButton;
	
	private TextView mBarTitle;
	private TextView mSearchBtn;
	
	private FrameLayout mDrawerLeft;
	private FrameLayout mDrawerRight;
	private DrawerMenu mDrawerLeftContent;
	private ImageView mDrawerToggleBtn;
	private LinearLayout mDrawerRightContent;
	private DrawerLayout mDrawerLayout;
	
	private ViewPager mViewPager;
	private SectionsPagerAdapter mSectionsPagerAdapter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(null);// 不交回保存的页面：内部类的 Fragment 无法由系统重建，由 adapter 重新建出
		
		setContentView(R.layout.drawer_layout);
		
		mDrawerLayout= (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerRight = (FrameLayout)findViewById(R.id.content_frame);
		mDrawerLeft = (FrameLayout)findViewById(R.id.left_drawer);
		
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		
		// The real content is inflated from activity_supplier and added to the drawer's content
		// frame. This must happen before the findViewById calls below, because the toggle, search,
		// title and pager views live in the inflated layout.
		mDrawerRightContent = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_supplier, null);
		mDrawerRight.addView(mDrawerRightContent);
		
	    mDrawerLeftContent = new DrawerMenu(this);
	    // Picking any drawer menu item closes the drawer.
	    mDrawerLeftContent.setmItemListener(new DrawerMenu.ItemListener() {
			
			@Override
			public void onItemClick() {
				mDrawerLayout.closeDrawer(mDrawerLeft);
			}
		});
		// The menu is 240 dp wide, converted to pixels for this screen.
		mDrawerLeft.addView(mDrawerLeftContent, new RelativeLayout.LayoutParams(
				ScreenUtil.dip2px(this, 240), ViewGroup.LayoutParams.MATCH_PARENT));
		
		mDrawerToggleBtn = (ImageView) findViewById(R.id.supplier_drawer_toggle);
	    mSearchBtn = (TextView) findViewById(R.id.supplier_bar_search);
	    
	    mDrawerToggleBtn.setOnClickListener(mClickListener);
	    mSearchBtn.setOnClickListener(mClickListener);
		
		mBarTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		
		mBarTitle.setText("商家列表");

		// The label order matches the pager positions: the first choice is page 0 and the second
		// is page 1.
		mRadioButton = new MyRadioButton(this, "按人气排序", "按认证排序");
		mRadioButton.setOnCheckedChanged(new MyRadioButton.OnCheckedListener() {
			
			@Override
			public void checkOne() {
				mViewPager.setCurrentItem(0);
			}

			@Override
			public void checkTwo() {
				mViewPager.setCurrentItem(1);
			}
		});
		
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());

		mViewPager = (ViewPager) findViewById(R.id.supplierPager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Re-checks the radio bar when a page is reached by swiping.
						mRadioButton.setChecked(position);
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
					
				});
	}
	
	/**
	 * One listener serves both bar buttons. The toggle only opens the drawer when it is closed; it
	 * never closes it.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.supplier_drawer_toggle:
				if(!mDrawerLayout.isDrawerOpen(mDrawerLeft)){
	            	mDrawerLayout.openDrawer(mDrawerLeft);
	            }
				break;
			case R.id.supplier_bar_search:
				intent=new Intent(getBaseContext(),PurSupplierSearchActivity.class);
			    startActivity(intent);
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onPause() {	
		super.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
		
		// Refreshes the drawer menu on every return to this screen, passing true only when
		// SupIndexShared holds a supplier. A stored supplier changed on another screen therefore
		// shows up here.
		mDrawerLeftContent.setStatus(SupIndexShared.getSupplier()!=null);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	/**
	 * A selected action bar tab moves the pager to the tab's position; reselecting and unselecting
	 * do nothing.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handed to a new ExitApplication, and its result is returned; any other key
		// returns false.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ExitApplication exit = new ExitApplication(this);
			return exit.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	/**
	 * Has exactly two pages. FragmentPagerAdapter calls getItem only when it has no fragment for a
	 * position; each call builds a fresh fragment with the service name for that order. A position
	 * above 1 throws.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return new SupplierWaterFallFragment(SupplierActivity.this, "HotSupplierService");
			case 1:
				return new SupplierWaterFallFragment(SupplierActivity.this, "CerSupplierService");
			default:
				throw new RuntimeException(" No Fragment !");
			}
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions other than 0 and 1 give a null title.
			String title = null;
			switch (position) {
			case 0:
				title = "人气排序";
				break;
			case 1:
				title = "认证排序";
				break;
			}
			return title;
		}
	}

	/**
	 * Owns one paged supplier list: the offset, the end-of-data flag and the accumulated suppliers
	 * all live on this instance.
	 */
	public class SupplierWaterFallFragment extends Fragment {

		private PurSupplierListAdapter mAdapter;
		private ListView mListView;
		private MyListBottom mListBottom;
		private List<Supplier> mSuppliers;
		private List<Supplier> loadedSuppliers;// 后台取到的商家，在主线程加入列表
		private Activity mActivity;
		private MyService mService;
		
		/**
		 * Set when a load fails the state check; after that the scroll listener stops requesting
		 * pages.
		 */
		private boolean isReachLast = false;
		private int mVisibleLastIndex; // 最后的可视项索引
        private int mStartIndex = 0; // 数据的起始偏移值
        
        private int mLength =20; // 设定一次加载多少项
        
        private NormalDataLoader normalDataLoader;
		
		/**
		 * The loader is built here, but its listener is attached in onCreate, which runs before
		 * onCreateView calls load.
		 */
		public SupplierWaterFallFragment(Activity activity,String myService) {
			this.mActivity = activity;
			normalDataLoader=new NormalDataLoader(mActivity);
			this.mService=MyServiceFactory.getInstance(myService);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// Created before onCreateView hands it to the adapter; afterLoad appends each new page
			// to this list.
			mSuppliers = new ArrayList<Supplier>();
			normalDataLoader.setOnloadDataListener(mLoadListener);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The list is built in code, not inflated. Each onCreateView makes a new list view and
			// adapter over the same mSuppliers and starts another load.
			mListView = new ListView(mActivity);
			mListView.setDivider(new ColorDrawable(mActivity.getResources().getColor(R.color.list_divider)));
	        mListView.setDividerHeight(ScreenUtil.dip2px(mActivity, 1));
			mListBottom = new MyListBottom(mActivity, mListView);
			mAdapter = new PurSupplierListAdapter(mActivity,mSuppliers,false);
			
			mListView.setAdapter(mAdapter);
			mListView.setOnScrollListener(mScrollListener);
			mListView.setOnItemClickListener(mItemClickListener);
			
			// The first request uses mStartIndex 0 on a new fragment.
			normalDataLoader.load();
			return mListView;
		}
		
		NormalDataLoader.OnLoadDataListener mLoadListener=new NormalDataLoader.OnLoadDataListener(){

			@Override
			public void toLoad(Message msg) throws Exception {
				
				normalDataLoader.loading(true);
				
	            // Asks the service for mLength items from mStartIndex, so the requests use offsets
	            // 0, 20, 40 and so on.
	            GsonBean gsonBean = mService.execute(mStartIndex, mLength);
	            // On a passing check the JSON is parsed into suppliers and the offset moves
	            // forward one page; any other result marks the list as finished. The parsed page
	            // is only held in loadedSuppliers here and is added to mSuppliers in afterLoad.
	            if(CheckStateUtil.check(gsonBean))
	            {
	            	List<Supplier> supplierList = DataUtil.gson.fromJson(gsonBean.getStrJson(), new TypeToken<List<Supplier>>(){}.getType());
	            	mStartIndex += mLength;
	            	loadedSuppliers = supplierList;
	            	// msg.what is set to one of the states that afterLoad switches on.
	            	msg.what=MyStateUtil.LIST_CHANGE;
	            }
	            else
	            {
	            	isReachLast = true;	            	
	            	msg.what=MyStateUtil.LIST_IS_REACH_LAST;
	            }
				
			}

			@Override
			public void beforeLoad() {
				// Shows a spinner in the footer with loading text while a request is pending.
				mListBottom.showProgressBar();
	        	mListBottom.setText("加载中...");
			}

			@Override
			public void afterLoad(int state) {
				mListBottom.hideProgressBar();
				
				// No network and end of data each get their own text. A network error and a new
				// page both invite the user to pull up for more.
				switch(state){
				case MyStateUtil.NOT_NET_CONNECTION:
					mListBottom.setText("无网络连接～");
					break;
				case MyStateUtil.ERROR_NET_CONNECTION:
					mListBottom.setText("向上拉加载数据");
					break;
				case MyStateUtil.LIST_CHANGE:
					mListBottom.setText("向上拉加载数据");
					break;
				case MyStateUtil.LIST_IS_REACH_LAST:
					mListBottom.setText("没有相应数据哟～");
					break;
				default:
					break;
				}
			
				// Only LIST_CHANGE appends loadedSuppliers. The adapter is refreshed in every
				// state.
				if (state == MyStateUtil.LIST_CHANGE)
					mSuppliers.addAll(loadedSuppliers);
				mAdapter.notifyDataSetChanged();
			}
		};
		
		AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					int lastIndex = mAdapter.getCount();

					// The adapter is marked busy only while flinging and cleared for idle and
					// touch scrolling.
					mAdapter.setBusy(false);

					// 如果不是最后一页，而且滚动超过三分之二
					if (mVisibleLastIndex >= lastIndex*2/3 && !isReachLast) {
						normalDataLoader.load();
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					mAdapter.setBusy(false);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					mAdapter.setBusy(true);
					break;
				}
				mAdapter.notifyDataSetChanged();
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Last visible position; for example, first 5 with 9 visible gives 13.
				mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		};
		
		AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A click at the position equal to the adapter count is ignored; that is the row
				// just past the last supplier.
				if(mAdapter.getCount()!=position){
					try {
						Intent intent;
						intent = new Intent(mActivity, PurSupplierDetailsActivity.class);
						// The detail screen receives the tapped supplier as JSON under the key
						// strSupplier. Any exception is printed and the tap does nothing more.
						intent.putExtra("strSupplier", DataUtil.gson.toJson(mSuppliers.get(position)));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	}
}
