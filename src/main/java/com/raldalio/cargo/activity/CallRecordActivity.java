/*
 * Shows a two-page call record screen. Page 0 lists outgoing calls read from the local database
 * for this device. Page 1 lists incoming call records fetched by supplier id on a background
 * thread. A custom two-option radio control and the ViewPager keep each other in step, and each
 * page is an inner fragment that loads its data and then posts a message to its own handler, which
 * shows either a list adapter or an empty-text view.
 */
package com.raldalio.cargo.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalio.cargo.adapter.PurDialsInListAdapter;
import com.raldalio.cargo.adapter.PurDialsOutListAdapter;
import com.raldalio.cargo.adapter.PurDialsOutListAdapter.CallOutListener;
import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.RecordDial;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.component.MyRadioButton;
import com.raldalio.cargo.database.DataService;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.RecordDialService;
import com.raldalio.cargo.shared.SupIndexShared;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.ExecutorUtil;
import com.avos.avoscloud.AVAnalytics;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CallRecordActivity extends FragmentActivity implements
        ActionBar.TabListener {
	private MyRadioButton mRadioButton;
	private ImageView mBarBack;
	private TextView mBarTitle;
	/**
	 * The {@link android.support.v4.view.PagerAdapter} that will provide
	 * fragments for each of the sections. We use a {@link FragmentPagerAdapter}
	 * derivative, which will keep every loaded fragment in memory.
	 */
	private SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * Stays null when no TelephonyManager is available; the fragments use it as the device key
	 * when querying and deleting outgoing records.
	 */
	private String mDeviceId = null;
	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);// 不交回保存的页面：内部类的 Fragment 无法由系统重建，由 adapter 重新建出
		setContentView(R.layout.activity_call_record);
		mBarTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		mBarBack = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		mBarTitle.setText(R.string.call_record_title);
		mBarBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

		// Read before the pager adapter is created, so the fragments built later by getItem see
		// the device id.
		TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telMgr != null) {
			mDeviceId = telMgr.getDeviceId();
		}

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.callRecordPager);
		// The outgoing label is passed first and the incoming label second, matching pages 0 and
		// 1.
		mRadioButton = new MyRadioButton(this, getResources().getString(
				R.string.call_record_title_out), getResources().getString(
				R.string.call_record_title_in));
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// checkOne and checkTwo map to pages 0 and 1.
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
		mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int arg0) {
						// Swiping between pages moves the radio selection to the same index, so
						// the control and the pager stay on the same page.
						mRadioButton.setChecked(arg0);
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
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

	@Override
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Page 0 gets a fragment with isOut true and page 1 one with isOut false; any other index
		 * throws, which getCount of 2 keeps from happening.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new CallRecordFragment(CallRecordActivity.this, true);
				break;
			case 1:
				fragment = new CallRecordFragment(CallRecordActivity.this,
						false);
				break;
			default:
				throw new RuntimeException(" No Fragment !");
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Show 2 total pages.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions other than 0 and 1 return a null title.
			String title = null;
			switch (position) {
			case 0:
				title = getResources().getString(
						R.string.call_record_title_out);
				break;
			case 1:
				title = getResources().getString(
						R.string.call_record_title_in);
				break;
			}
			return title;
		}
	}

	/**
	 * Being a non-static inner class, it reads mDeviceId from the enclosing activity; isOut picks
	 * both the data source and whether rows can be deleted.
	 */
	public class CallRecordFragment extends Fragment {
		private Activity mActivity;
		private boolean isOut;
		private ListView mRecordListView;
		private BaseAdapter mRecordAdapter;
		/**
		 * Message codes the handler uses to choose which list to render after loading.
		 */
		static final int MSG_OUT_DATA = 1;
		static final int MSG_IN_DATA = 2;
		private List<Supplier> mOutSuppliers;
		private List<RecordDial> mInRecords;

		private DataService mDataService;
		private TextView mEmptyTips;
		private Supplier mSupplier;
		private RecordDialService mRecordDialService;

		/**
		 * The services and the current supplier are resolved once at construction; a null supplier
		 * leaves the incoming page showing its empty text.
		 */
		public CallRecordFragment(Activity activity, boolean isOut) {
			mActivity = activity;
			this.isOut = isOut;

			mDataService = new DataService(mActivity);
			mRecordDialService = (RecordDialService) MyServiceFactory
					.getInstance("RecordDialService");
			mSupplier = SupIndexShared.getSupplier();
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenuInfo menuInfo) {
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
			int position = info.position;
			// The single delete entry uses the row position as its item id, but
			// onContextItemSelected reads the position from the menu info instead.
			menu.add(0, position, 0, "删除通话记录");
		}

		@Override
		public boolean onContextItemSelected(MenuItem item) {
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
					.getMenuInfo();
			int position = info.position;
			// Only the outgoing page deletes; on the incoming page, where no context menu is
			// registered, the selection is consumed with no effect.
			if (isOut) {
				// list positions map to the supplier list in reverse order
				position = mOutSuppliers.size() - position - 1;
				// With 5 suppliers, row 0 becomes index 4 and row 4 becomes index 0. The record is
				// deleted from the database by device id, supplier id and save time, then removed
				// from the in-memory list so the adapter refreshes without a new query.
				Supplier supplier = mOutSuppliers.get(position);
				mDataService.deleteCallRecord(mDeviceId,
						supplier.getSupId(), supplier.getSaveTime());
				mOutSuppliers.remove(position);
				mRecordAdapter.notifyDataSetChanged();
			}

			return true;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The list and the empty-text view are both added to the layout; the handler toggles
			// their visibility so only one shows.
			LinearLayout mContent = new LinearLayout(mActivity);
			mRecordListView = new ListView(mActivity);
			mRecordListView
					.setBackgroundResource(R.color.defalut_background);
			mRecordListView
					.setCacheColorHint(R.color.collection_goods_bg);
			mRecordListView.setDivider(mActivity.getResources().getDrawable(
					R.drawable.line_horizontal));
			mRecordListView.setDividerHeight(1);
			mRecordListView.setFocusable(true);
			mContent.addView(mRecordListView);
			mEmptyTips = new TextView(mActivity);
			mEmptyTips.setTextSize(22);
			mEmptyTips.setGravity(Gravity.CENTER);
			mEmptyTips.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			mContent.addView(mEmptyTips);

			if (isOut) {
				registerForContextMenu(mRecordListView);
				// Outgoing records load synchronously here. The message is queued rather than
				// handled at once, so rendering runs after this method returns, with the views
				// already assigned.
				mOutSuppliers = mDataService.getSuppliers(mDeviceId, 0, 0,
						MyStateUtil.PHONE_RECORD);
				mHandler.sendEmptyMessage(MSG_OUT_DATA);
			} else {
				if (mSupplier != null) {
					// Incoming records are fetched off the main thread, parsed from the JSON
					// string into a list, and handed back through the handler so views are touched
					// only on the handler's thread.
					ExecutorUtil.getCachedExecutorService().submit(
							new Runnable() {

								@Override
								public void run() {
									GsonBean gsonBean = mRecordDialService
											.getRecordDialBySupId(mSupplier
													.getSupId());
									mInRecords = DataUtil.gson
											.fromJson(
													gsonBean.getStrJson(),
													new TypeToken<List<RecordDial>>() {
													}.getType());
									mHandler.sendEmptyMessage(MSG_IN_DATA);
								}
							});
				} else {
					// With no current supplier, mInRecords stays null and the handler shows the
					// incoming empty text.
					mHandler.sendEmptyMessage(MSG_IN_DATA);
				}
			}

			return mContent;
		}

		/**
		 * Created without a looper argument, so it runs messages on the looper of the thread that
		 * constructs the fragment, the one the pager adapter's getItem runs on.
		 */
		private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_OUT_DATA:
					// A null list and an empty list both fall through to the empty text.
					if (mOutSuppliers == null || mOutSuppliers.isEmpty()) {
						mRecordListView.setVisibility(View.GONE);
						mEmptyTips.setVisibility(View.VISIBLE);
						mEmptyTips
								.setText(R.string.call_record_empty_out);
					} else {
						mEmptyTips.setVisibility(View.GONE);
						mRecordListView.setVisibility(View.VISIBLE);
						// A new adapter is built on every MSG_OUT_DATA. When a call is placed from
						// a row, onCallOut reloads the suppliers from the database and reposts
						// MSG_OUT_DATA, so the list is rebuilt with the new record.
						mRecordAdapter = new PurDialsOutListAdapter(
								mActivity, mOutSuppliers);
						((PurDialsOutListAdapter) mRecordAdapter)
								.setCallOutListener(new CallOutListener() {

									@Override
									public void onCallOut(Supplier supplier) {
										mOutSuppliers = mDataService
												.getSuppliers(mDeviceId,
														0,
														0,
														MyStateUtil.PHONE_RECORD);
										mHandler.sendEmptyMessage(MSG_OUT_DATA);
									}
								});
						mRecordListView.setAdapter(mRecordAdapter);
						mRecordListView.setOnItemClickListener(mOutClickListener);
					}
					break;

				case MSG_IN_DATA:
					if (mInRecords == null || mInRecords.isEmpty()) {
						mRecordListView.setVisibility(View.GONE);
						mEmptyTips.setVisibility(View.VISIBLE);
						mEmptyTips
								.setText(R.string.call_record_empty_in);
					} else {
						mEmptyTips.setVisibility(View.GONE);
						mRecordListView.setVisibility(View.VISIBLE);
						// The incoming list gets no click listener, so its rows open nothing.
						mRecordAdapter = new PurDialsInListAdapter(
								mActivity, mInRecords);
						mRecordListView.setAdapter(mRecordAdapter);
					}
					break;
				}
			}
		};
		
		OnItemClickListener mOutClickListener=new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click whose position equals the adapter count opens nothing. Other rows use
				// the same reversal as deletion, so with 3 suppliers row 0 opens index 2, and the
				// supplier goes to the details screen as JSON under "strSupplier".
				if(mRecordAdapter.getCount()!=position)
				{
					Intent intent = new Intent(mActivity,
    	                    PurSupplierDetailsActivity.class);
			intent.putExtra("strSupplier", DataUtil.gson
					.toJson(mOutSuppliers.get(mOutSuppliers.size()
							- position - 1)));
			startActivity(intent);
				}
			}
		};

	}
}
