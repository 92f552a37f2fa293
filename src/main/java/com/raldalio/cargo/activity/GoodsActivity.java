/*
 * Shows a side drawer whose content pane holds a two-page ViewPager of goods, with a "精选"/"最新"
 * radio button kept in step with the pager in both directions. The left drawer holds a DrawerMenu
 * that closes after an item click, and each resume refreshes its status from whether
 * SupIndexShared currently has a Supplier. Each page is a GoodsWaterFallFragment that looks up a
 * MyService by name and pages results into a WaterFallGoodsView. Each fetched batch is also
 * written to DataService, and any exception during a fetch makes it read from that database
 * instead. The back key is handed to ExitApplication.
 */
package com.raldalio.cargo.activity;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalio.cargo.bean.Cloth;
import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.component.Banner;
import com.raldalio.cargo.component.DrawerMenu;
import com.raldalio.cargo.component.MyLoadCloth;
import com.raldalio.cargo.component.MyRadioButton;
import com.raldalio.cargo.component.WaterFallGoodsView;
import com.raldalio.cargo.database.DataService;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.service.HotGoodsService;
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
import java.util.Calendar;
import java.util.List;

/**
 * 新的商品活动
 */
public class GoodsActivity extends FragmentActivity implements ActionBar.TabListener{
    private DrawerLayout mDrawerLayout;
    /**
     * mDrawerRight is the content frame that receives the inflated goods layout; mDrawerLeft is
     * the drawer panel that hosts the DrawerMenu.
     */
    private FrameLayout mDrawerLeft,mDrawerRight;
    private LinearLayout mDrawerRightContent;
    private ImageView mDrawerToggleBtn;
    private TextView mSearchBtn;
    private DrawerMenu mDrawerLeftContent;
 
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    MyRadioButton mRadioButton;
    Supplier mSupplier;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);// 不交回保存的页面：内部类的 Fragment 无法由系统重建，由 adapter 重新建出
        setContentView(R.layout.drawer_layout);
        
         mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
         mDrawerRight = (FrameLayout) findViewById(R.id.content_frame);
         mDrawerLeft = (FrameLayout) findViewById(R.id.left_drawer);
         mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        
         // Inflated without a parent and then added by addView, so the frame's addView supplies
         // its layout params.
         mDrawerRightContent = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_goods, null);
         mDrawerRight.addView(mDrawerRightContent);
         mDrawerLeftContent = new DrawerMenu(this);
         mDrawerLeftContent.setmItemListener(new DrawerMenu.ItemListener() {
             @Override
            public void onItemClick() {
                 mDrawerLayout.closeDrawer(mDrawerLeft);
             }
        });
         // The menu is 240dp wide, converted to pixels by ScreenUtil, and fills the drawer's
         // height.
         mDrawerLeft.addView(mDrawerLeftContent,new RelativeLayout.LayoutParams(ScreenUtil.dip2px(this, 240), RelativeLayout.LayoutParams.MATCH_PARENT));
         mDrawerToggleBtn = (ImageView) findViewById(R.id.main_drawer_toggle);
         mSearchBtn = (TextView) findViewById(R.id.nahuo_index_search);
         // Both buttons share mClickListener, which tells them apart by view id.
         mDrawerToggleBtn.setOnClickListener(mClickListener);
         mSearchBtn.setOnClickListener(mClickListener);
         
        // The label order matches the adapter's pages: checkOne maps to page 0 and checkTwo to
        // page 1.
        mRadioButton = new MyRadioButton(this, 
                                    "精选", "最新"); 
        
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        
        mViewPager =(ViewPager)findViewById(R.id.goodsPager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        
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
        
        
        
        // Together with the radio listener above, this keeps swiping and tapping consistent: a
        // page change re-checks the radio button at the same index.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				mRadioButton.setChecked(arg0);
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
    }
 
    private View.OnClickListener mClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             switch (v.getId()) {
             case R.id.main_drawer_toggle:
                  // The toggle only opens the drawer; it does nothing when the drawer is already
                  // open.
                  if(!mDrawerLayout.isDrawerOpen(mDrawerLeft)){
                      mDrawerLayout.openDrawer(mDrawerLeft);
                 }
                 break ;
             case R.id.nahuo_index_search:
            	 Intent intent = new Intent(getBaseContext(),PurGoodsSearchActivity.class);
            	 startActivity(intent);
                 break ;
             default :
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
		// Read on every resume, so the drawer status follows any change to the stored Supplier
		// made while this activity was in the background.
		mSupplier = SupIndexShared.getSupplier();
		mDrawerLeftContent.setStatus(mSupplier!=null);
	}
 
   
    

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Only tab selection moves the pager; unselect and reselect do nothing.
		mViewPager.setCurrentItem(tab.getPosition());
	}
 
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
 
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
 
	
	//退出
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// A new ExitApplication handles each back press; every other key returns false
				// without reaching super.
				return new ExitApplication(this).onKeyDown(keyCode, event);
			}
			return false;
		}

	/**
	 * A fixed two-page adapter; FragmentPagerAdapter calls getItem only for a position it has no
	 * fragment for yet.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				// Page 0 uses "HotGoodsService" with isIndex true, which adds the Banner and the
				// INDEX_HOT load type; page 1 uses "NewGoodsService" without either.
				fragment = new GoodsWaterFallFragment("HotGoodsService",true);
				break;
			case 1:
				fragment = new GoodsWaterFallFragment("NewGoodsService",false);
				break;
			default:
				// Any position outside 0 and 1 is treated as an error, matching getCount of 2.
				throw new RuntimeException(" No Fragment !");
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return "精选";
			case 1:
				return "最新";
			}
			return null;
		}
	}
 
	
	/**
	 * One waterfall page; the service is resolved once in the constructor, and cloths is the list
	 * handed to WaterFallGoodsView and grown in place by toLoad.
	 */
	public  class GoodsWaterFallFragment extends Fragment{
		private MyService goodsService;
		private DataService dataService;
		WaterFallGoodsView wShowGoods;
		private boolean isIndex = false;
		private List<Cloth> cloths = new ArrayList<Cloth>();
	
		
		public GoodsWaterFallFragment(String myService,boolean isIndex){
			this.goodsService = MyServiceFactory.getInstance(myService);
			this.isIndex = isIndex;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// dataService must exist before loadData below, because toLoad writes to and reads
			// from it.
			dataService = new DataService(getActivity());
			wShowGoods = new WaterFallGoodsView(getActivity(), cloths,getTimeBox(inflater),isIndex);
			wShowGoods.loadType = isIndex ? MyLoadCloth.INDEX_HOT : MyLoadCloth.INDEX_NEW;

			wShowGoods.setToLoad(toLoad);
			if(isIndex){
				Banner banner = new Banner(getActivity());
				// Inserted at child index 0 so the banner sits ahead of the existing children of
				// the root layout.
				wShowGoods.getRootLayout().addView(banner.getBanner(),0);
			}
			// Called after setToLoad so the first fetch already goes through toLoad.
			wShowGoods.loadData();
			return wShowGoods.getView();
		}
		
		WaterFallGoodsView.ToLoad toLoad = new WaterFallGoodsView.ToLoad() {
			
			@Override
			public boolean doLoad() throws Exception {
				boolean b;
				try {
					GsonBean gsonBean = goodsService.execute(wShowGoods.startIndex,wShowGoods.length);
					if(CheckStateUtil.check(gsonBean)){
						List<Cloth> newCloths = DataUtil.gson.fromJson(
								gsonBean.getStrJson(), new TypeToken<List<Cloth>>() {
								}.getType());
						for(int i = 0 ; i < newCloths.size() ; i++)
							dataService.insertCloth(newCloths.get(i),
								returnType());
						// When cancleLoad is set, the batch is still stored in the database and
						// the method still returns true, but nothing is shown and startIndex stays
						// put.
						if(!wShowGoods.cancleLoad){
							cloths.addAll(newCloths);
							wShowGoods.startIndex  = cloths.size();
						}
						return true;
					}
					b = false;
				} catch (Exception e) {
					// 网络失败时从本地数据库读取
					if (wShowGoods.startIndex == 0)
						cloths.addAll(dataService.getClothes(0, 12,returnType()));
					else
						cloths.addAll(dataService.getClothes(wShowGoods.startIndex, wShowGoods.length,returnType()));
					// An unchanged size means the database had nothing more, so false ends the
					// load; otherwise startIndex advances, e.g. 12 cached rows from 0 give
					// startIndex 12 and true, and the next empty read gives false.
					if (wShowGoods.startIndex ==cloths.size())
						b = false;
					else {
						wShowGoods.startIndex  = cloths.size();
						b = true;
					}
				}
				return b;
			}
		};
		
		/**
		 * Fills the date header: day of month, "year-MM" with the month zero-padded below 10
		 * (month 3 becomes "03"), and the weekday name.
		 */
		private View getTimeBox(LayoutInflater inflater){
			View timeBox = inflater.inflate(R.layout.time_box, null);
			TextView tv_day = (TextView) timeBox.findViewById(R.id.tv_day);
			TextView tv_week = (TextView) timeBox.findViewById(R.id.tv_week);
			TextView tv_date = (TextView) timeBox.findViewById(R.id.tv_date);
			Calendar c = Calendar.getInstance();
			int day = c.get(Calendar.DATE);
			tv_day.setText(String.valueOf(day));
			int month = c.get(Calendar.MONTH) + 1;
			int year = c.get(Calendar.YEAR);
			StringBuilder builder = new StringBuilder();
			builder.append(year);
			builder.append("-");
			if ( month >= 10) {
				builder.append(month);
			} else {
				builder.append("0");
				builder.append(month);
			}
			tv_date.setText(builder.toString());
			// Calendar numbers Sunday as 1, so subtracting 1 gives 0 for Sunday through 6 for
			// Saturday, matching the cases below.
			int week = c.get(Calendar.DAY_OF_WEEK) - 1;
			switch (week) {
			case 0:
				tv_week.setText("星期日");
				break;
			case 1:
				tv_week.setText("星期一");
				break;
			case 2:
				tv_week.setText("星期二");
				break;
			case 3:
				tv_week.setText("星期三");
				break;
			case 4:
				tv_week.setText("星期四");
				break;
			case 5:
				tv_week.setText("星期五");
				break;
			case 6:
				tv_week.setText("星期六");
				break;
			}
			return timeBox;
		}
		
		/**
		 * HOME_PAGE_HOT only when the service is a HotGoodsService instance, otherwise
		 * HOME_PAGE_NEW; the same key is used both when inserting fetched items and when reading
		 * the fallback.
		 */
		private int returnType() {
			if (HotGoodsService.class.isInstance(goodsService))
				return MyStateUtil.HOME_PAGE_HOT;
			else
				return MyStateUtil.HOME_PAGE_NEW;
		}
		
	}

}
