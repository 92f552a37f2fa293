/*
 * Shows a swipeable pager of goods details over a shared list of cloths, lets the user collect or
 * un-collect the shown cloth and phone its supplier. onCreate runs setup, which binds the pager to
 * the static MyLoadCloth.clothList, reads the local collection list, checks on a background thread
 * whether the start item still exists on the server, and wires the footer buttons. Reaching the
 * last page, or resuming on it, asks NormalDataLoader to fetch the next page through the
 * beforeLoad, toLoad and afterLoad callbacks. colCloths and colNum hold the collection state of
 * the current page and are refreshed through checkCollected whenever the page changes.
 */
package com.raldalio.cargo.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.raldalio.cargo.adapter.PurGoodsPagerAdapter;
import com.raldalio.cargo.bean.Cloth;
import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.RecordDial;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.component.MyLoadCloth;
import com.raldalio.cargo.database.DataService;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.service.CancleCollectGoodsService;
import com.raldalio.cargo.service.ClickGoodsService;
import com.raldalio.cargo.service.CollectGoodsService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.RecordDialService;
import com.raldalio.cargo.service.SupplierInformationService;
import com.raldalio.cargo.shared.SupIndexShared;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.CurrentTimeUtil;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.EnvironmentUtil;
import com.raldalio.cargo.util.ExecutorUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.avos.avoscloud.AVAnalytics;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PurGoodsPagerActivity extends BaseActivity implements NormalDataLoader.OnLoadDataListener {
	private ViewPager mViewPager;

	private ImageView ivBackButton;
	private ImageView ivPhoneButton;
	private RadioButton rbCollectButton;

	private PurGoodsPagerAdapter adapter;
	private List<Cloth> colCloths;
	private List<Cloth> disCloths;
	private List<Cloth> loadedCloths;// 后台取到的商品，在主线程加入 disCloths
	/**
	 * Index in colCloths of the current cloth when it is collected, or -1; the collect button
	 * reads it to choose between removing and adding.
	 */
	private int colNum = -1;
	/**
	 * Set in onPause and cleared in onResume; toLoad discards a page fetched while it is true, so
	 * startIndex does not advance for it.
	 */
	private boolean cancleLoad = false;
	private DataService dataService = new DataService(this);
	private MyLoadCloth mLoadCloth = new MyLoadCloth();

	private CollectGoodsService collectGoodsService = (CollectGoodsService) MyServiceFactory
			.getInstance("CollectGoodsService");
	private CancleCollectGoodsService cancleCollectGoodsService = (CancleCollectGoodsService) MyServiceFactory
			.getInstance("CancleCollectGoodsService");
	private SupplierInformationService supplierInformationService = (SupplierInformationService) MyServiceFactory
			.getInstance("SupplierInformationService");
	private RecordDialService recordDialService = (RecordDialService) MyServiceFactory
			.getInstance("RecordDialService");
	private ClickGoodsService clickGoodsService = (ClickGoodsService) MyServiceFactory
			.getInstance("ClickGoodsService");

	/**
	 * Once a fetch fails the state check, every later load returns LIST_IS_REACH_LAST without a
	 * request.
	 */
	private boolean isReachLast = false;
	private NormalDataLoader normalDataLoader = new NormalDataLoader(this);

	private Supplier user = SupIndexShared.getSupplier();

	private String deviceId = null;

	/**
	 * Static, so its value is shared by all instances; here it is only read, as the page to open
	 * first.
	 */
	public static int START_ITEM = 0;

	/**
	 * Paging parameters come from the intent in setup; startIndex then grows by the size of each
	 * kept page.
	 */
	private int loadType = 0;
	private int length = 12;
	private int startIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setup();
	}

	@Override
	protected void onDestroy() {
		adapter.clear();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the first 100 collected cloths and resets colNum, so the button reflects changes
		// made elsewhere before re-checking the current page.
		colCloths = dataService.getClothes(deviceId, 0, 100, MyStateUtil.COLLECTION_CLOTH);
		if (colCloths == null) {
			colCloths = new ArrayList<Cloth>();
		}
		colNum = -1;
		checkCollected(disCloths.get(mViewPager.getCurrentItem()));
	}

	private void setup() {
		setContentView(R.layout.pur_goods_details_page);

		mViewPager = (ViewPager) findViewById(R.id.vpPurGoodsDetailsPager);

		ivBackButton = (ImageView) findViewById(R.id.purFooterBarReturn);
		ivPhoneButton = (ImageView) findViewById(R.id.purFooterBarContact);
		rbCollectButton = (RadioButton) findViewById(R.id.purFooterBarCollect);

		TelephonyManager telMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if (telMgr != null) {
			deviceId = telMgr.getDeviceId();
		}

		Intent intent = getIntent();
		startIndex = intent.getIntExtra("startIndex", 0);
		// A missing extra gives 0 here, replacing the field default of 12.
		length = intent.getIntExtra("length", 0);
		loadType = intent.getIntExtra("loadType", 0);

		disCloths = new ArrayList<Cloth>();
		// The new list is dropped at once; the pager works on a synchronized view of the static
		// MyLoadCloth.clothList, so pages appended here also land in that shared list.
		disCloths = Collections.synchronizedList((List)MyLoadCloth.clothList);

		adapter = new PurGoodsPagerAdapter(this, mViewPager, disCloths);
		normalDataLoader.setOnloadDataListener(this);
		mViewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// START_ITEM must be a valid index into disCloths, since the get calls below would throw
		// otherwise.
		mViewPager.setCurrentItem(START_ITEM);

		mViewPager.setOnPageChangeListener(onPageChangeListener);

		/* 判断是否已收藏，更新收藏按钮 */
		colCloths = dataService.getClothes(deviceId, 0, 100, MyStateUtil.COLLECTION_CLOTH);
		if (colCloths == null) {
			colCloths = new ArrayList<Cloth>();
		}
		checkCollected(disCloths.get(START_ITEM));

		// 检查商品是否已被删除
		ExecutorUtil.getCachedExecutorService().submit(new Runnable() {
			@Override
			public void run() {
				int clothsId = disCloths.get(START_ITEM).getClothId();
				GsonBean gsonBean = clickGoodsService.execute(clothsId);
				Cloth cloth = DataUtil.gson.fromJson(gsonBean.getStrJson(), Cloth.class);
				if (cloth.getClothState() == 0) {
					dataService.deleteCollection(deviceId, clothsId, MyStateUtil.COLLECTION_CLOTH);
					mHandler.sendEmptyMessage(MSG_GOOD_DELETED);
				}
			}
		});

		ivBackButton.setOnClickListener(onClickListener);
		ivPhoneButton.setOnClickListener(onClickListener);
		rbCollectButton.setOnClickListener(onClickListener);
	}

	/**
	 * Scans colCloths by clothId; on a match it checks the button, stores the index in colNum and
	 * returns it, e.g. ids [7, 12, 30] and cloth 12 give colNum 1. With no match the button stays
	 * unchecked and colNum is left as it was, which is why callers reset colNum first.
	 */
	private int checkCollected(Cloth cloth) {
		if (cloth != null) {
			rbCollectButton.setChecked(false);
			if (colCloths != null) {
				for (int i = 0; i < colCloths.size(); i++) {
					if (cloth.getClothId() == colCloths.get(i).getClothId()) {
						rbCollectButton.setChecked(true);
						return (colNum = i);
					}
				}
			}
		}

		return -1;
	}

	/**
	 * 服务器收藏
	 */
	private void notifyCollect(final int clothId, final boolean cancleCollect) {
		// The request runs on the cached executor; with no network only a toast is shown, and
		// request exceptions are printed and otherwise ignored.
		ExecutorUtil.getCachedExecutorService().submit(new Runnable() {
			@Override
			public void run() {
				if (EnvironmentUtil.checkNetState(getBaseContext())) {
					try {
						if (cancleCollect) {
							cancleCollectGoodsService.execute(clothId);
						} else {
							collectGoodsService.execute(clothId);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.show(PurGoodsPagerActivity.this, "无网络连接~");
				}
			}
		});
	}

	@SuppressWarnings("unused")
	@SuppressLint("NewApi")
	private void callRecord(Context context) {
		try {
			ContentResolver cr = context.getContentResolver();
			Cursor cursor = cr.query(Telephony.Threads.CONTENT_URI,
					new String[] { "_id", "date", "recipient_ids", "message_count", "read", "snippet", "snippet_cs",
							"type", "error", "has_attachment" }, null, null, "date desc");

			// The loop stops after five rows or when the cursor runs out, whichever comes first.
			int count = 5;

			if (cursor.moveToFirst()) {
				do {
					String number = cursor.getString(cursor.getColumnIndex("number"));
					switch (Integer.parseInt(cursor.getString(cursor.getColumnIndex("type")))) {
					default:
						SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						Date date = new Date(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("date"))));
						String time = sfd.format(date);
						String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
						String duration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));
						break;
					}
					count--;
				} while (cursor.moveToNext() && count > 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 主动打电话
	 */
	private void callSup() {
		// Builds a RecordDial from the phone's device id, operator and line number, finds the
		// supplier of the current cloth, and only when one is found uploads the record, stores a
		// phone stat and the supplier locally, then starts the call. Any exception, including a
		// bad JSON body, ends in the same toast.
		ExecutorUtil.getCachedExecutorService().submit(new Runnable() {
			@Override
			public void run() {
				try {
					TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					RecordDial rd = new RecordDial();
					rd.setImei(telMgr.getDeviceId());
					String operator = telMgr.getNetworkOperator();
					if (operator != null && operator.length() > 0) {
						// The numeric operator string is matched against three codes; any other
						// code leaves the provider name unset, and a non-numeric string throws and
						// is caught below.
						switch (Integer.parseInt(operator)) {
						case 46000:
							rd.setProviderName("移动");
							break;
						case 46001:
							rd.setProviderName("联通");
							break;
						case 46002:
							rd.setProviderName("电信");
						}
					}
					rd.setFromPhone(telMgr.getLine1Number());

					// 获取当前的供应商Id
					int supId = disCloths.get(mViewPager.getCurrentItem()).getSupId();

					// 判断本地数据库中是否已存在该供应商信息
					Supplier supplier = dataService.getSupplier(supId);
					// 若不存在，通过网络获取供应商信息
					if (supplier == null) {
						// The network is asked only when the local database has no row for this
						// supplier, and the reply is parsed only if CheckStateUtil accepts it.
						GsonBean gsonBean = supplierInformationService.execute(supId);
						if (CheckStateUtil.check(gsonBean)) {
							supplier = DataUtil.gson.fromJson(gsonBean.getStrJson(), Supplier.class);
						}
					}

					String time = CurrentTimeUtil.getCurrentTimeString();

					if (supplier != null) {
						rd.setToSupId(supplier.getSupId());
						rd.setToPhone(supplier.getSupPhone());
						/* 把这条呼叫记录上传到服务器上 */
						recordDialService.execute(rd);
						int toId = supplier.getSupId();
						// 发起打电话行为
						if (user != null) {
							user.getSupId();
						}
						dataService.insertStat(deviceId, toId, MyStateUtil.PHONE_RECORD, time);
						// Storing the supplier locally lets the next call for the same supplier
						// skip the network lookup.
						dataService.insertSupplier(supplier, MyStateUtil.COMMOM);
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + supplier.getSupPhone()));
						startActivity(intent);
					}

				} catch (JsonSyntaxException e) {
					ToastUtil.show(getBaseContext(), "供应商电话信息出错!");
					e.printStackTrace();
				} catch (Exception e) {
					ToastUtil.show(getBaseContext(), "供应商电话信息出错!");
					e.printStackTrace();
				}
			}
		});
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.purFooterBarReturn: {
				finish();
				break;
			}

			case R.id.purFooterBarContact: {
				callSup();
				break;
			}

			case R.id.purFooterBarCollect: {
				Cloth cloth = disCloths.get(mViewPager.getCurrentItem());
				// colNum != -1 means the current cloth is collected: remove it at that index,
				// lower its count, delete the local record and tell the server to cancel.
				if (colNum != -1) {
					colCloths.remove(colNum);
					colNum = -1;
					cloth.setCollectedNum(cloth.getCollectedNum() - 1);
					dataService.deleteCollection(deviceId, cloth.getClothId(), MyStateUtil.COLLECTION_CLOTH);
					rbCollectButton.setChecked(false);

					// 服务器取消收藏
					notifyCollect(cloth.getClothId(), true);
				} else {
					// colNum is taken before the add so it points at the new entry, e.g. a list of
					// 3 gives colNum 3 after appending.
					colNum = colCloths.size();
					colCloths.add(cloth);
					cloth.setCollectedNum(cloth.getCollectedNum() + 1);
					String time = CurrentTimeUtil.getCurrentTimeString();
					dataService.insertCloth(cloth, MyStateUtil.COLLECTION_CLOTH);
					dataService.insertStat(deviceId, cloth.getClothId(), MyStateUtil.COLLECTION_CLOTH, time);

					// 服务器收藏
					notifyCollect(cloth.getClothId(), false);
				}
				// Pushes the new count to the waterfall view, when one exists, so both screens
				// show the same number.
				if (MyLoadCloth.waterFallGoodsView != null) {
					MyLoadCloth.waterFallGoodsView.updateCollectNum(cloth.getClothId(), cloth.getCollectedNum());
				}
			}
				break;

			default:
				break;
			}
		}
	};

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * 加载更多
		 */
		@Override
		public void onPageSelected(int position) {
			// Reset first, because checkCollected leaves colNum unchanged when the new page is not
			// collected.
			colNum = -1;
			checkCollected(disCloths.get(position));
			// Only the last page triggers loading, e.g. with 12 cloths position 11 loads more;
			// collection lists are never extended.
			if (position + 1 == disCloths.size()) {
				if (mLoadCloth != null && loadType != MyLoadCloth.COLLECT)
					normalDataLoader.load();
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	private final int MSG_GOOD_DELETED = 1;

	/**
	 * Built during activity construction, so it runs on the main thread, where finishing the
	 * activity is allowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GOOD_DELETED:
				Toast.makeText(getBaseContext(), "商品已经被删除！", Toast.LENGTH_SHORT).show();
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void beforeLoad() {
		// Shows a hint when the loader reports it is already loading.
		if (normalDataLoader.getLoading())
			ToastUtil.show(this, "加载中~");
	}

	@Override
	public void toLoad(Message msg) throws Exception {
		if (isReachLast) {
			msg.what = MyStateUtil.LIST_IS_REACH_LAST;
		} else {
			GsonBean gsonBean = mLoadCloth.loadCloths(startIndex, length, loadType);
			if (CheckStateUtil.check(gsonBean)) {
				List<Cloth> newCloths = DataUtil.gson.fromJson(gsonBean.getStrJson(), new TypeToken<List<Cloth>>() {
				}.getType());
				if (!cancleLoad) {
					loadedCloths = newCloths;
					startIndex += newCloths.size();
					msg.what = MyStateUtil.LIST_CHANGE;
					Log.e("GoodPager", "NoCancel");
				} else {
					Log.e("GoodPager", "HasCancel");
				}
			} else {
				isReachLast = true;
				msg.what = MyStateUtil.LIST_IS_REACH_LAST;
			}
		}
	}

	@Override
	public void afterLoad(int state) {
		// Appends only on LIST_CHANGE, but notifies the adapter for every state.
		if (state == MyStateUtil.LIST_CHANGE)
			disCloths.addAll(loadedCloths);
		adapter.notifyDataSetChanged();
	}

	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
		// Marks any fetch in progress as unwanted while the screen is paused.
		cancleLoad = true;
	};

	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
		cancleLoad = false;

		// When the first shown page is already the last one, loading starts here, since no page
		// selection would otherwise occur to trigger it.
		if (START_ITEM == disCloths.size() - 1 && loadType != MyLoadCloth.COLLECT) {
			normalDataLoader.load();
		}
	}
}
