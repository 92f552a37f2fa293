/*
 * Shows one supplier's detail page. It parses the supplier passed as JSON in the launching intent,
 * then fills the title, info panel, banner and store pictures, and pages in the supplier's goods
 * through a waterfall view whose loader callback appends to the shared disCloths list. A tab
 * switch flips isShowGoods, which decides whether a touch release at the scroll bottom asks the
 * goods view or the store view for more. Collecting toggles a local database record and the
 * in-memory colSuppliers/collecteNumber pair, then notifies the server in the background. Calling
 * records the dial and starts a phone call. Network work runs on a shared cached executor, and
 * results that touch views come back through myHandler.
 */
package com.raldalio.cargo.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalio.cargo.adapter.PurGoodsGridAdapter;
import com.raldalio.cargo.adapter.PurStoreGridAdapter;
import com.raldalio.cargo.bean.Cloth;
import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Picture;
import com.raldalio.cargo.bean.RecordDial;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.cache.PurCache;
import com.raldalio.cargo.cache.SupCache;
import com.raldalio.cargo.component.Banner;
import com.raldalio.cargo.component.MyLoadCloth;
import com.raldalio.cargo.component.MyRadioButton;
import com.raldalio.cargo.component.SupplierInfoShow;
import com.raldalio.cargo.component.WaterFallGoodsView;
import com.raldalio.cargo.component.WaterFallShowStore;
import com.raldalio.cargo.database.DataService;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;
import com.raldalio.cargo.service.BannerManagerService;
import com.raldalio.cargo.service.CancleCollectSupplierService;
import com.raldalio.cargo.service.ClickGoodsService;
import com.raldalio.cargo.service.CollectSupplierService;
import com.raldalio.cargo.service.GoodsFromSupplierService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.RecordDialService;
import com.raldalio.cargo.service.SupplierInformationService;
import com.raldalio.cargo.shared.DialShared;
import com.raldalio.cargo.shared.SupIndexShared;
import com.raldalio.cargo.state.DataState;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.CurrentTimeUtil;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.EnvironmentUtil;
import com.raldalio.cargo.util.ExecutorUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.raldalio.cargo.view.MyScrollView;
import com.avos.avoscloud.AVAnalytics;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MyRadioButton.OnCheckedListener so that checkOne and checkTwo receive the switches
 * between the goods tab and the store-picture tab.
 */
public class PurSupplierDetailsActivity extends BaseActivity implements
		MyRadioButton.OnCheckedListener {

	private RadioButton rbCollectButton;

	private ImageView ivPhoneButton;
	private ImageView ivReturnButton;
	private ImageView ivBackButton;

	private ImageView ivGPSButton;

	private DataService dataService = new DataService(this);
	/**
	 * Each service is looked up from the factory by a string key, and the cast must match the type
	 * registered under that key or a ClassCastException is thrown at construction.
	 */
	private ClickGoodsService clickGoodsService = (ClickGoodsService) MyServiceFactory
			.getInstance("ClickGoodsService");
	private CollectSupplierService collectSupplierService = (CollectSupplierService) MyServiceFactory
			.getInstance("CollectSupplierService");
	private CancleCollectSupplierService cancleCollectSupplierService = (CancleCollectSupplierService) MyServiceFactory
			.getInstance("CancleCollectSupplierService");
	private GoodsFromSupplierService goodsFromSupplierService = (GoodsFromSupplierService) MyServiceFactory
			.getInstance("GoodsFromSupplierService");
	private SupplierInformationService supplierInformationService = (SupplierInformationService) MyServiceFactory
			.getInstance("SupplierInformationService");
	private RecordDialService recordDialService = (RecordDialService) MyServiceFactory
			.getInstance("RecordDialService");
	private BannerManagerService bannerService = (BannerManagerService) MyServiceFactory
			.getInstance("BannerManagerService");

	/**
	 * Used only to display the supplier logo in ivSupplierLogoOut.
	 */
	private FileLoader imageLoader = new FileLoader(200, 200, false);

	private TextView tvTitle;
	/**
	 * The same list object is handed to gAdapter and wShowGoods, and doLoad appends to it, so it
	 * must be grown in place rather than replaced.
	 */
	private List<Cloth> disCloths = new ArrayList<Cloth>();
	private List<Supplier> colSuppliers = new ArrayList<Supplier>();
	/**
	 * Replaced by the supplier's company pictures in setup; sAdapter.resetList is then called so
	 * the adapter uses the new list.
	 */
	private List<Picture> disStorePicture = new ArrayList<Picture>();
	/**
	 * Reassigned on a worker thread by the banner fetch and read on the UI thread when
	 * MSG_REFRESH_BANNER arrives.
	 */
	private List<com.raldalio.cargo.bean.Banner> banners = new ArrayList<com.raldalio.cargo.bean.Banner>();
	private String deviceId = null;
	/**
	 * True while the goods tab is shown; both the bottom-of-scroll check and doLoad read it.
	 */
	private boolean isShowGoods = true;
	private SupplierInfoShow supplierInfoShow;
	/**
	 * Index of this supplier in colSuppliers, or -1 when it is not collected; the collect button
	 * toggles on this value.
	 */
	private int collecteNumber = -1;

	private RelativeLayout footerBar;

	private MyRadioButton myRadioButton;
	private LinearLayout mPubSupplierContent;
	private Supplier supplier;
	private MyScrollView purDetailContent;
	/**
	 * The signed-in supplier from shared storage, possibly null; when its id equals the shown
	 * supplier's id, the page is the user's own.
	 */
	private Supplier user;

	private ImageView ivSupplierLogoOut;

	private WaterFallGoodsView wShowGoods;
	private WaterFallShowStore wShowStore;

	final int MSG_SCROOL_BOTTOM = 1;

	final int MSG_REFRESH_BANNER = 2;

	private PurGoodsGridAdapter gAdapter;

	private PurStoreGridAdapter sAdapter;

	private Banner mBanner;

	/**
	 * The Handler is built during field initialisation on the UI thread, so handleMessage runs
	 * there and may touch views.
	 */
	final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SCROOL_BOTTOM:
				// Scrolled to the end when content height is at most scrollY plus viewport height;
				// for example 2000 ≤ 1200 + 800 triggers a load, while a scrollY of 1100 does not.
				if (purDetailContent.getView().getMeasuredHeight() <= purDetailContent
						.getScrollY() + purDetailContent.getHeight()) {
					if (isShowGoods) {
						wShowGoods.onBottom();
					} else {

						wShowStore.onBottom();
					}
				}
				break;
			case MSG_REFRESH_BANNER:
				// Applies the banner list fetched in the background, replacing the supplier's own
				// banner pictures set in setup.
				mBanner.setBannerList(banners);
				break;
			default:
				break;
			}
		}
	};

	// 加载更多商品...
	WaterFallGoodsView.ToLoad ToLoadGoods = new WaterFallGoodsView.ToLoad() {
		@Override
		public boolean doLoad() throws Exception {

			if (isShowGoods) {
				GsonBean gsonBean = goodsFromSupplierService.execute(
						wShowGoods.startIndex, wShowGoods.length,
						supplier.getSupId());
				if (CheckStateUtil.check(gsonBean)) {

					List<Cloth> newCloths = DataUtil.gson.fromJson(gsonBean
							.getStrJson(),
							new TypeToken<List<Cloth>>() {
							}.getType());

					// While paused, fetched items are dropped and startIndex stays unchanged, so
					// the same page is requested again on the next load.
					if (!wShowGoods.cancleLoad) {
						disCloths.addAll(newCloths);

						// startIndex follows the list size; with 20 items already shown and 10 new
						// ones, it becomes 30.
						wShowGoods.startIndex = disCloths.size();
					}
				} else {
					return false;
				}
			}

			return true;
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setup();
	}

	/**
	 * Views and listeners are set up first, then the supplier is parsed from the intent. The logo,
	 * the banner fetch and checkCollected all read supplier afterwards, so that order must hold.
	 */
	private void setup() {

		this.setContentView(R.layout.pur_supplier_details);
		ivReturnButton = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		ivBackButton = (ImageView) findViewById(R.id.purFooterBarReturn);

		ivPhoneButton = (ImageView) findViewById(R.id.purFooterBarContact);
		ivSupplierLogoOut = (ImageView) findViewById(R.id.ivSupplierLogoOut);

		rbCollectButton = (RadioButton) findViewById(R.id.purFooterBarCollect);

		ivGPSButton = (ImageView) findViewById(R.id.ivPublicTitleOther);
		ivGPSButton.setImageResource(R.drawable.button_gps);
		ivGPSButton.setOnClickListener(clickGps);
		ivGPSButton.setVisibility(ImageView.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		footerBar = (RelativeLayout) findViewById(R.id.pur_details_bottom);

		mPubSupplierContent = (LinearLayout) findViewById(R.id.pub_supplier_content);
		purDetailContent = (MyScrollView) findViewById(R.id.pur_content_layout);

		// 动态添加广告条;
		mBanner = new Banner(this);
		View bannerView = mBanner.getBanner();

		// Index 0 puts the banner above the rest of the supplier content.
		mPubSupplierContent.addView(bannerView, 0, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		user = SupIndexShared.getSupplier();

		TelephonyManager telMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (telMgr != null) {
			// The device id keys the local collection and statistics records, and stays null if no
			// telephony service is returned.
			deviceId = telMgr.getDeviceId();
		}

		myRadioButton = new MyRadioButton(this, "产品列表", "店面图片");
		myRadioButton.setOnCheckedChanged(this);

		supplierInfoShow = new SupplierInfoShow(this);

		ivReturnButton.setOnClickListener(myClickListener);

		gAdapter = new PurGoodsGridAdapter(this, disCloths, false);
		sAdapter = new PurStoreGridAdapter(this, disStorePicture);

		wShowGoods = new WaterFallGoodsView(this, disCloths);
		wShowGoods.loadType = MyLoadCloth.SUP_CLOTH;
		wShowStore = new WaterFallShowStore(this, sAdapter, disStorePicture);

		wShowStore.getGridView().setOnItemClickListener(
				myItemPictureClickListener);

		ivBackButton.setOnClickListener(myClickListener);
		ivReturnButton.setOnClickListener(myClickListener);
		ivPhoneButton.setOnClickListener(myClickListener);
		rbCollectButton.setOnClickListener(myClickListener);

		// On finger release, the bottom check is posted to run 200 ms later. Returning false
		// leaves the touch to the scroll view, so scrolling still works.
		purDetailContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					myHandler.sendMessageDelayed(myHandler
							.obtainMessage(MSG_SCROOL_BOTTOM), 200);
				}
				return false;
			}
		});
		// recieve a supplier;

		Intent intent = this.getIntent();

		// The supplier arrives as a JSON string under the "strSupplier" extra; an empty or missing
		// value skips the whole parsing block.
		String strSupplier = intent.getExtras().getString("strSupplier");
		if (strSupplier != null && !strSupplier.equals("")) {
			try {
				supplier = DataUtil.gson.fromJson(strSupplier, Supplier.class);
				supplierInfoShow.show(supplier);

				// 如果该商家就是自己,隐藏底部操作栏;
				if (user != null && user.getSupId() == supplier.getSupId()) {
					footerBar.setVisibility(View.GONE);
				}

				// Starts with the banner pictures embedded in the supplier record; a successful
				// server fetch later replaces them.
				mBanner.setBannerList(supplier.getBannerPicture());

				tvTitle.setText(supplier.getStoreName());

				disStorePicture = supplier.getSupCompanyPicture();
				sAdapter.resetList(disStorePicture);

				// The loader must be set before loadData so that the first page is fetched through
				// ToLoadGoods.
				wShowGoods.setToLoad(ToLoadGoods);

				// 呼出第一页的产品
				wShowGoods.loadData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The info panel's logo is hidden; the logo is drawn in the separate ivSupplierLogoOut
		// view instead.
		supplierInfoShow.hidenLogo();

		// Only the first logo is used, and only when its state is DataState.SUCCESS; its URL gets
		// "s.png" appended before loading.
		if (supplier.getSupLogo() != null && !supplier.getSupLogo().isEmpty() && supplier.getSupLogo().get(0) != null) {
			if (supplier.getSupLogo().get(0).getPictureState() == DataState.SUCCESS) {
				String str = supplier.getSupLogo().get(0).getPictureUrl()
						+ "s.png";

				imageLoader.displayImage(str, ivSupplierLogoOut,
						new ProgressBar(this), false);
			}
		}

		// On one's own page the logo opens the info-editing screen; otherwise it opens the share
		// screen with the supplier as JSON.
		ivSupplierLogoOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (user != null && user.getSupId() == supplier.getSupId()) {
					Intent intent = new Intent(getBaseContext(),
							SupFillInfo1Activity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getBaseContext(),
							PurSupplierShareActivty.class);
					intent.putExtra("strSupplier", DataUtil.gson
							.toJson(supplier));
					startActivity(intent);
				}
			}
		});

		// 获取广告图片；
		ExecutorUtil.getCachedExecutorService().submit(new Runnable() {
			@Override
			public void run() {
				GsonBean gsonBean = bannerService
						.getBannerListBySupId(supplier.getSupId());
				if (!CheckStateUtil.check(gsonBean))
					return;// 请求失败时仍显示商家信息里的广告图
				banners = DataUtil.gson.fromJson(gsonBean.getStrJson(),
						new TypeToken<List<com.raldalio.cargo.bean.Banner>>() {
						}.getType());
				myHandler.sendEmptyMessage(MSG_REFRESH_BANNER);
			}
		});

		checkCollected();
	}

	/**
	 * Resets the button to unchecked, reloads the collected suppliers for this device from the
	 * database and records the index of the first entry with the same supId. It runs at the end of
	 * setup and whenever a started activity returns.
	 */
	private void checkCollected() {
		rbCollectButton.setChecked(false);
		collecteNumber = -1;
		colSuppliers = dataService.getSuppliers(deviceId, 0, 0, MyStateUtil.COLLECTION_SUPPLIER);

		if (colSuppliers != null) {
			for (int i = 0; i < colSuppliers.size(); i++) {
				if (supplier.getSupId() == colSuppliers.get(i).getSupId()) {

					collecteNumber = i;
					rbCollectButton.setChecked(true);

					break;
				}
			}
		}
	}

	@Override
	public void checkOne() {
		isShowGoods = true;
		wShowStore.setListFlag(View.GONE);
		wShowGoods.setListFlag(View.VISIBLE);
	}

	@Override
	public void checkTwo() {
		isShowGoods = false;
		wShowStore.setListFlag(View.VISIBLE);
		wShowGoods.setListFlag(View.GONE);
		// Refreshes the store grid when its tab becomes visible.
		sAdapter.notifyDataSetChanged();
	}

	/**
	 * On a worker thread, builds a dial record from the device id, network operator and own line
	 * number. It looks the supplier up in the local database, or on the server if absent, and only
	 * if one is found records the dial, stores statistics and places the call. A supplier found by
	 * neither source ends the task silently.
	 */
	private void callSup() {
		ExecutorUtil.getCachedExecutorService().submit(new Runnable() {
			@Override
			public void run() {
				try {
					TelephonyManager telMgr = (TelephonyManager) PurSupplierDetailsActivity.this
							.getSystemService(Context.TELEPHONY_SERVICE);
					RecordDial rd = new RecordDial();
					rd.setImei(telMgr.getDeviceId());
					// 获取当地运营商.
					String operator = telMgr.getNetworkOperator();
					if (operator != null && operator.length() > 0) {
						// A non-numeric operator string throws NumberFormatException, which the
						// outer catch turns into the error toast; codes other than the three
						// listed leave the provider name unset.
						switch (Integer.parseInt(operator)) {
						case 46000:
							rd.setProviderName("移动");
							break;
						case 46001:
							rd.setProviderName("联通");
							break;
						case 46002:
							rd.setProviderName("电信");
							break;
						default:
							break;
						}
					}

					rd.setFromPhone(telMgr.getLine1Number());
					Log.v("tel", DataUtil.gson.toJson(rd));

					int supId = PurSupplierDetailsActivity.this.supplier
							.getSupId();

					// This local variable shadows the field; the rest of the method uses the
					// database or server copy.
					Supplier supplier = dataService.getSupplier(supId);

					if (supplier == null) {
						GsonBean gsonBean = supplierInformationService
								.execute(supId);
						if (CheckStateUtil.check(gsonBean)) {
							supplier = DataUtil.gson.fromJson(gsonBean
									.getStrJson(), Supplier.class);
						}
					}
					String time = CurrentTimeUtil.getCurrentTimeString();

					if (supplier != null) {
						rd.setToSupId(supplier.getSupId());
						rd.setToPhone(supplier.getSupPhone());
						
						// The dial record is sent to the server only when the device reports its
						// own phone number.
						if(!(rd.getFromPhone() == null || rd.getFromPhone().equals("")))
						   recordDialService.execute(rd);

						DialShared.saveDialRecord(supplier);

						int toId = supplier.getSupId();
						int fromId = 0;
						if (user != null) {
							fromId = user.getSupId();
						}

						dataService.insertStat(deviceId, toId, MyStateUtil.PHONE_RECORD, time);

						// Also stores the called supplier locally under the common state.
						dataService.insertSupplier(supplier, MyStateUtil.COMMOM);

						// ACTION_CALL dials the number directly rather than opening the dialer.
						Intent intent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + supplier.getSupPhone()));
						startActivity(intent);
					}

				} catch (JsonSyntaxException e) {
					ToastUtil.show(getBaseContext(), "供应商电话信息出错!");
					e.printStackTrace();

				} catch (Exception e) {
					ToastUtil
							.show(getBaseContext(), "供应商电话信息出错!");
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any request code and result, including returns from the goods pager started
		// with request code 1.
		super.onActivityResult(requestCode, resultCode, data);
		// 返回时重新获取一遍收藏状态
		checkCollected();
	}

	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.purFooterBarReturn:
				finish();
				break;

			case R.id.purFooterBarCollect:
				// Collect branch: collecteNumber is set to the list size before the add, so it is
				// the new entry's index; with 3 collected, the new index is 3.
				if (-1 == collecteNumber) {
					Log.v("", "收藏");
					rbCollectButton.setChecked(true);
					collecteNumber = colSuppliers.size();
					colSuppliers.add(supplier);
					String time = CurrentTimeUtil.getCurrentTimeString();

					dataService.insertSupplier(supplier, MyStateUtil.COLLECTION_SUPPLIER);
					dataService.insertStat(deviceId, supplier.getSupId(),
							MyStateUtil.COLLECTION_SUPPLIER, time);

					notifyCollect(supplier.getSupId(), false);
				} else {

					// remove(int) removes the entry at collecteNumber, not an object, before the
					// index is reset to -1.
					colSuppliers.remove(collecteNumber);
					rbCollectButton.setChecked(false);
					dataService.deleteCollection(deviceId, supplier.getSupId(),
							MyStateUtil.COLLECTION_SUPPLIER);

					collecteNumber = -1;

					// true marks a cancellation, so notifyCollect calls the cancel service.
					notifyCollect(supplier.getSupId(), true);
				}
				break;
			case R.id.purFooterBarContact:
				if (supplier != null) {

					callSup();
				} else {
					ToastUtil.show(getBaseContext(),
							"供应商电话信息出错!");
				}
				break;

			// After finish, control falls through to default and breaks.
			case R.id.ivPublicTitleReturn:
				finish();
			default:
				break;
			}
		}
	};

	/**
	 * Caches the clicked cloth in PurCache, reports the click in the background, and passes the
	 * paging state (startIndex, length, load type, position and list) to the pager so it can keep
	 * loading this supplier's goods.
	 */
	AdapterView.OnItemClickListener onItemGoodsClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {

			PurCache.cloth = disCloths.get(position);

			final int clothsId = disCloths.get(position).getClothId();

			try {
				ExecutorUtil.getCachedExecutorService().submit(
						new Runnable() {
							@Override
							public void run() {
								clickGoodsService.execute(clothsId);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 传入布料的产品代号及供应商代号,详情页通过它们调用服务方法;
			Intent intent = new Intent(PurSupplierDetailsActivity.this,
					PurGoodsPagerActivity.class);

			MyLoadCloth.sup_id = PurSupplierDetailsActivity.this.supplier
					.getSupId();

			MyLoadCloth.setExtra(intent, wShowGoods.startIndex,
					wShowGoods.length, MyLoadCloth.SUP_CLOTH,
					position, disCloths);

			// Started for a result so that returning runs onActivityResult and refreshes the
			// collection state.
			startActivityForResult(intent, 1);

		}
	};

	AdapterView.OnItemClickListener myItemPictureClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {

			try {
				// 图片列表通过公共的静态字段传递;

				Intent intent = new Intent(getBaseContext(),
						PubPicturePagerActivity.class);

				// The picture list and the item to show are passed through static fields, which
				// must be set before startActivity.
				SupCache.pictureList = supplier.getSupCompanyPicture();

				PubPicturePagerActivity.ROOT = false;
				PubPicturePagerActivity.SHOW_ITEM = position;
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	View.OnClickListener clickGps = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			try {
				// The map screen reads its mode and supplier from static fields, so they are set
				// before it starts.
				PurMapActivity.LAUNCH_MODE = PurMapActivity.MY_LOC_AND_SUP;
				PurMapActivity.supplier = supplier;

				Intent intent = new Intent(PurSupplierDetailsActivity.this,
						PurMapActivity.class);
				startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// Only the first back press finishes the page; repeats from a held key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			finish();
		}
		return false;
	}

	// 通知服务器收藏或取消收藏该供应商
	private void notifyCollect(final int supId, final boolean cancle) {
		// The server is told only when the network check passes; otherwise the local collection
		// change stands alone. Failures are only printed.
		ExecutorUtil.getCachedExecutorService().submit(new Runnable() {
			@Override
			public void run() {
				try {
					if (EnvironmentUtil.checkNetState(PurSupplierDetailsActivity.this.getBaseContext())) {
						if (cancle) {
							cancleCollectSupplierService.execute(supId);
						} else {
							collectSupplierService.execute(supId);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
		// Makes doLoad drop any page that arrives while the activity is paused.
		wShowGoods.cancleLoad = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
		wShowGoods.cancleLoad = false;
		// Resets the shared static supplier id to this supplier each time the page returns to the
		// front.
		MyLoadCloth.sup_id = supplier.getSupId();
	}

}
