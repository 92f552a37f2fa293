/*
 * Shows this device's saved goods and saved suppliers as two swipeable pages, inside a screen with
 * a left slide-out menu and a custom title bar. onCreate builds the drawer, the title bar and the
 * ViewPager. The pager adapter creates one inner fragment per page. Each fragment queries
 * DataService with the device id and a collection state code, then shows either its grid or list,
 * or an empty-state text. When a fragment has items, it stores its adapter in the activity's
 * mGoodsAdapter or mSuppliersAdapter, which the title bar's delete button reads; the two-option
 * radio control and the pager keep each other in step through listeners.
 */
package com.raldalio.cargo.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalio.cargo.adapter.PurGoodsGridAdapter;
import com.raldalio.cargo.adapter.PurSupplierListAdapter;
import com.raldalio.cargo.bean.Cloth;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.cache.PurCache;
import com.raldalio.cargo.component.DrawerMenu;
import com.raldalio.cargo.component.MyLoadCloth;
import com.raldalio.cargo.component.MyRadioButton;
import com.raldalio.cargo.database.DataService;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.shared.SupIndexShared;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.ExitApplication;
import com.raldalio.cargo.util.ScreenUtil;
import com.avos.avoscloud.AVAnalytics;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends FragmentActivity implements ActionBar.TabListener {
	
	/**
	 * Read once in onCreate from TelephonyManager and passed to both fragments' DataService
	 * queries; it stays null if that read throws.
	 */
	private String deviceId = null;

	private DrawerLayout mDrawerLayout;
    private FrameLayout mDrawerLeft;
	/**
	 * Holds R.id.content_frame, the main content area; onCreate inflates activity_collection into
	 * it.
	 */
	private FrameLayout mDrawerRight;
    private DrawerMenu mDrawerLeftContent;
    private LinearLayout mDrawerRightContent;
    
    private TextView mBarTitle;
    private ImageView mDrawerToggleBtn;
    private ImageView mDeleteBtn;
    
    /**
     * Assigned only by CollectionSupplierFragment.onCreateView, and only when the supplier query
     * returns at least one row; otherwise it stays null.
     */
    private PurSupplierListAdapter mSuppliersAdapter;
    /**
     * Assigned only by CollectionGoodsFragment.onCreateView when the goods query is non-empty;
     * otherwise it stays null.
     */
    private PurGoodsGridAdapter mGoodsAdapter;

	private ViewPager mViewPager;
	/**
	 * Its first option stands for pager page 0 (goods) and its second for page 1 (suppliers).
	 */
	private MyRadioButton mRadioButton;
	private SectionsPagerAdapter mSectionsPagerAdapter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);// 不交回保存的页面：内部类的 Fragment 无法由系统重建，由 adapter 重新建出
				
		setContentView(R.layout.drawer_layout);
		//初始化侧滑菜单
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
    	mDrawerRight = (FrameLayout)findViewById(R.id.content_frame);
    	mDrawerLeft = (FrameLayout)findViewById(R.id.left_drawer);

    	// The shadow is drawn on the start edge, matching the left drawer frame.
    	mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
    	mDrawerRightContent = (LinearLayout)LayoutInflater.from(this). inflate(R.layout.activity_collection, null);
    	mDrawerRight.addView(mDrawerRightContent);
    	mDrawerLeftContent = new DrawerMenu(this);
    	// Any menu item click closes the drawer, so the menu does not stay over the page after a
    	// choice.
    	mDrawerLeftContent.setmItemListener(new DrawerMenu.ItemListener() {

			@Override
			public void onItemClick() {
				mDrawerLayout.closeDrawer(mDrawerLeft);
			}
    	});
    	// The menu has a fixed width of 240 dp, converted to pixels for the current screen, and
    	// fills the full height.
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(this, 240.0f), ViewGroup.LayoutParams.MATCH_PARENT);
    	mDrawerLeft.addView(mDrawerLeftContent, lp);
    	
    	//自定义标题栏
    	mBarTitle = (TextView)findViewById(R.id.tvPublicTiTle);
        mDrawerToggleBtn = (ImageView)findViewById(R.id.ivPublicTitleReturn);
        mDeleteBtn = (ImageView)findViewById(R.id.ivPublicTitleOther);
        // The shared title bar's "return" slot is reused as the drawer toggle and its "other" slot
        // as the delete button; both go to myClickListener, which tells them apart by view id.
        mDeleteBtn.setImageResource(R.drawable.button_delete_collection);
        mDrawerToggleBtn.setImageResource(R.drawable.drawer_menu);
   	 	mBarTitle.setText("收藏");
   	 	mDeleteBtn.setOnClickListener(myClickListener);
   	 	mDrawerToggleBtn.setOnClickListener(myClickListener);
    	
   	 	//获取设备号
   	 	try{
   	 		// If getDeviceId throws, for example a SecurityException when the phone-state
   	 		// permission is missing, the exception is caught so the screen still opens, and the
   	 		// queries receive a null id.
   	 		TelephonyManager telMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
   	 		deviceId = telMgr.getDeviceId();
   	 	}catch(Exception e){
   	 		e.printStackTrace();
   	 	}
   	 	
		mViewPager = (ViewPager) findViewById(R.id.collectionPager);

		// These labels match getPageTitle for positions 0 and 1.
		mRadioButton = new MyRadioButton(this,"商品","商家");
	
		// Create the adapter that will return a fragment for each of the two
		// primary sections of the activity.
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager.setAdapter(mSectionsPagerAdapter);

		// Radio to pager: option one selects page 0 and option two selects page 1.
		mRadioButton.setOnCheckedChanged(new MyRadioButton.OnCheckedListener() {
			
			@Override
			public void checkTwo() {
				mViewPager.setCurrentItem(1);
			}
			
			@Override
			public void checkOne() {
				mViewPager.setCurrentItem(0);
			}
		});
		// Pager to radio: a swipe updates the checked option, so both controls agree whichever one
		// the user touches.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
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
	
	@Override
	protected void onPause() {
		super.onPause();
		// AVAnalytics onPause and onResume are called in pairs so the analytics session for this
		// screen is opened and closed.
		AVAnalytics.onPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		AVAnalytics.onResume(this);
		// The drawer status is refreshed on every resume from whether SupIndexShared currently
		// holds a supplier, so a change made on another screen shows when the user returns.
		mDrawerLeftContent.setStatus(SupIndexShared.getSupplier()!=null?true:false);
	}

	/**
	 * The tab position maps directly to the pager page index.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.
		mViewPager.setCurrentItem(tab.getPosition());
	}


	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		
	}
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		
	}
	
	/**
	 * 为标题栏上的两个按钮注册事件
	 */
	View.OnClickListener myClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.ivPublicTitleReturn:
				// Opens the drawer only if it is closed; tapping while it is open leaves it as is.
				if(!mDrawerLayout.isDrawerOpen(mDrawerLeft))
					mDrawerLayout.openDrawer(mDrawerLeft);
				break;
			case R.id.ivPublicTitleOther:
				// adapters exist only when the page has items
				if (mViewPager.getCurrentItem()==0){
					if (mGoodsAdapter != null)
						mGoodsAdapter.deleteCheck();
				}else{
					if (mSuppliersAdapter != null)
						mSuppliersAdapter.deleteCheck();
				}
				break;
				
			}
		}
	};
	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The support FragmentManager passed in keeps the created fragments, and the adapter looks
		 * them up there by position.
		 */
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			
			switch(position){
			case 0:
				fragment = new CollectionGoodsFragment(CollectionActivity.this);
				break;
			case 1:
				fragment = new CollectionSupplierFragment(CollectionActivity.this);
				break;
			default:
				// Unreachable while getCount returns 2, since the pager asks only for positions 0
				// and 1.
				throw new RuntimeException(" No Fragment !");
			}
			
			return fragment;
		}

		@Override
		public int getCount() {
			// Must match the cases in getItem and getPageTitle.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions outside 0 and 1 return null.
			String strTitle = null;
			switch (position) {
			case 0:
				strTitle = "商品";
				break;
			case 1:
				strTitle = "商家";
				break;
			}
			return strTitle;
		}
	}
	

	/**
	 * A collection Goods.
	 */
	public class CollectionGoodsFragment extends Fragment {
		private Activity mActivity;
		private DataService mDataService;

		private List<Cloth> mGoodsList;
		private GridView mGoodsGridView;
		private TextView mEmptyTips;

		/**
		 * The list starts empty so that it is never null before onCreateView replaces it with the
		 * query result.
		 */
		public CollectionGoodsFragment(Activity activity) {
			this.mActivity = activity;
			mDataService = new DataService(mActivity);
			mGoodsList = new ArrayList<Cloth>();
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			// The layout is built in code: one LinearLayout holds both the grid and the empty tip,
			// and only one of them is visible.
			LinearLayout mContent = new LinearLayout(mActivity);

			mGoodsGridView = new GridView(mActivity);
			mGoodsGridView.setHorizontalSpacing(5);
			mGoodsGridView.setVerticalSpacing(5);
			// AUTO_FIT derives the column count from the available width.
			mGoodsGridView.setNumColumns(GridView.AUTO_FIT);
			mGoodsGridView.setCacheColorHint(R.color.collection_goods_bg);
			mContent.addView(mGoodsGridView);
			
			mEmptyTips = new TextView(mActivity);
			mEmptyTips.setTextSize(22.0f);
			mEmptyTips.setGravity(Gravity.CENTER);
			mEmptyTips.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			mEmptyTips.setText(R.string.strCollectionGoodsEmptyTip);
			mContent.addView(mEmptyTips);

			// This reruns every time the view is created, so the page reflects the database
			// whenever the pager rebuilds it. A null or empty result shows the tip and leaves
			// mGoodsAdapter untouched.
			mGoodsList = mDataService.getClothes(deviceId,0,0, MyStateUtil.COLLECTION_CLOTH);
			if(mGoodsList==null || mGoodsList.isEmpty()){
				mGoodsGridView.setVisibility(View.GONE);
				mEmptyTips.setVisibility(View.VISIBLE);
			}else{
				mEmptyTips.setVisibility(View.GONE);
				mGoodsGridView.setVisibility(View.VISIBLE);
				mGoodsAdapter = new PurGoodsGridAdapter(mActivity, mGoodsList,true);
				mGoodsGridView.setAdapter(mGoodsAdapter);		
				mGoodsGridView.setOnItemClickListener(onGoodsItemClickListener);
			}
			
			return mContent;
		}
		
		
		AdapterView.OnItemClickListener onGoodsItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The tapped cloth goes into the static PurCache.cloth before launch. The extras
				// carry the whole list, its size, the COLLECT mode and the tapped position, so the
				// opened activity receives both the item and its place in the list.
				PurCache.cloth = mGoodsList.get(position);
				Intent intent = new Intent(CollectionActivity.this, PurGoodsPagerActivity.class);
				MyLoadCloth.setExtra(intent, 0, mGoodsList.size(), MyLoadCloth.COLLECT, position, mGoodsList);
				startActivity(intent);	
			}
			
		};
		
	}
	
	/**
	 * A collection suppliers.
	 */
	public class CollectionSupplierFragment extends Fragment {
			private Activity mActivity;
			private DataService mDataService;
			private List<Supplier> mSuppliersList;
			private ListView mSupplierListView;
			private TextView mEmptyTips;
			/**
			 * Like the goods fragment, it starts with an empty list and its own DataService on the
			 * given activity.
			 */
			public CollectionSupplierFragment(Activity activity) {
				this.mActivity = activity;
				mDataService = new DataService(mActivity);
				mSuppliersList = new ArrayList<Supplier>();
			}
			@Override
			public View onCreateView(LayoutInflater inflater,
					ViewGroup container, Bundle savedInstanceState) {
				
				LinearLayout mContent = new LinearLayout(mActivity);
				
				mSupplierListView = new ListView(mActivity);
				mSupplierListView.setBackgroundResource(R.color.defalut_background);
				mSupplierListView.setCacheColorHint(R.color.collection_goods_bg);
				mSupplierListView.setDivider(mActivity.getResources().getDrawable(
						R.drawable.line_horizontal));
				mSupplierListView.setDividerHeight(1);
				mSupplierListView.setFocusable(true);
				mContent.addView(mSupplierListView);
				
				mEmptyTips = new TextView(mActivity);
				mEmptyTips.setTextSize(22.0f);
				mEmptyTips.setGravity(Gravity.CENTER);
				mEmptyTips.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				mEmptyTips.setText(R.string.strCollectionSupplierEmptyTip);
				mContent.addView(mEmptyTips);

				// Queried with the device id and the supplier collection state. A null or empty
				// result shows the tip, and the click listener and mSuppliersAdapter are set only
				// otherwise.
				mSuppliersList = mDataService.getSuppliers(deviceId,0,0, MyStateUtil.COLLECTION_SUPPLIER);
				  
		        if(mSuppliersList==null || mSuppliersList.isEmpty()){
		        	mSupplierListView.setVisibility(View.GONE);
		        	mEmptyTips.setVisibility(View.VISIBLE);
		        }else{
		        	mEmptyTips.setVisibility(View.GONE);
		        	mSupplierListView.setVisibility(View.VISIBLE);
		        	mSuppliersAdapter = new PurSupplierListAdapter(mActivity,mSuppliersList,true);
		        	mSupplierListView.setAdapter(mSuppliersAdapter);
		        	mSupplierListView.setOnItemClickListener(onSupplierItemClickListener);
		        }
				return mContent;
			}

			AdapterView.OnItemClickListener onSupplierItemClickListener = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					// The tapped supplier is serialised to JSON with the shared Gson instance
					// under the key "strSupplier".
					Intent intent = new Intent(getBaseContext(), PurSupplierDetailsActivity.class);
					//把供应商的数据传递到供应商详情界面
					intent.putExtra("strSupplier", DataUtil.gson.toJson(mSuppliersList.get(position)));
					startActivity(intent);
				}
				
			};
		}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handed to ExitApplication, whose return value becomes this method's result.
		// Other keys return false without calling super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitApplication mExitApplication = new ExitApplication(this);
			return mExitApplication.onKeyDown(keyCode, event);
		}
		return false;
	}
}
