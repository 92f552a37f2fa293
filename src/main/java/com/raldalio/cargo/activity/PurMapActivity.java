/*
 * Shows a Baidu map centred on the device's position, either alone, with one supplier, or with a
 * list of nearby suppliers, as chosen by the static LAUNCH_MODE. setup builds the map, the
 * location client and the my-location overlay once. onStart runs init to build the supplier
 * overlay, onStop removes it, and onResume and onPause start and stop location updates. Each fix
 * passed to MyLocationListener updates myloc_point, centres the map on the first fix, and may
 * start a background thread whose supplier list comes back through handler. The static supplier
 * fields are read in init and cleared in onDestroy.
 */
package com.raldalio.cargo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.component.CargoItemizedOverlay;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.service.HotSupplierService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.shared.LocationShared;
import com.raldalio.cargo.util.BMapUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.avos.avoscloud.AVAnalytics;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PurMapActivity extends BaseActivity {

	private TextView mBarTitle;
	private ImageView mBarReturn;
	private BMapManager mBMapMan = null;
	private MapView mMapView = null;
	private MapController mMapController;
	private GeoPoint myloc_point;

	/**
	 * Message codes for handler: ANIMATE_TO_SUP pans to the single supplier, ADDSUPS loads the
	 * fetched suppliers into cOverlay.
	 */
	private final int ANIMATE_TO_SUP = 2;
	private final int ADDSUPS = 3;

	/**
	 * 只显示中心点，中心就是我的位置，使用百度自己的中心定位图标，
	 */
	public static final short ONLY_MY_LOC = 0x00;
	/**
	 * 我的位置和一个地点
	 */
	public static final short MY_LOC_AND_SUP = 0x01;
	/**
	 * 我的位置和一个可能地点列表， 显示我的位置，同时添加供应商列表的图层
	 */
	public static final short MY_LOC_AND_SUPLIST = 0x02;

	/**
	 * Read by init, the locate button and every location fix, so a caller must set it before the
	 * activity starts; onDestroy does not reset it, so it keeps its last value for the next
	 * launch.
	 */
	public static short LAUNCH_MODE = ONLY_MY_LOC;

	/**
	 * null means not yet fetched; in list mode init then sets getCloseSups so the next location
	 * fix starts a fetch.
	 */
	public static List<Supplier> suppliers = null;
	public static Supplier supplier = null;

	private PopupOverlay mPopupOverlay;

	private View close_sup_layout;

	private BDLocation bdLocation;

	private MyLocationOverlayWithPop mLocOverlay;

	private LocationData mLocData;

	private LocationClient mLocationClient;

	/**
	 * Tracks whether mLocationClient is running, so onPause and onResume stop or start it only
	 * when needed.
	 */
	private boolean isStart = false;

	/**
	 * Becomes true after the first tap on the location marker, so the popup's views are looked up
	 * only once.
	 */
	private boolean initPop = false;

	/**
	 * Stays true until the map has been centred on the first fix, and while it is true the locate
	 * button only shows a toast. Single-supplier mode clears it in init, so no fix ever recentres
	 * the map away from the supplier.
	 */
	private boolean requestLoc = true;

	/**
	 * Set by init when list mode has no suppliers yet. The location listener acts on it so the
	 * fetch starts only after a fix has arrived.
	 */
	private boolean getCloseSups = false;

	private ImageView locate;

	private Context context;

	private TextView accuracy_tv, my_loc_msg;

	private LinearLayout popView;

	private HotSupplierService hotSupplierService = (HotSupplierService) MyServiceFactory
			.getInstance("HotSupplierService");

	private GeoPoint suploc_point;

	private CargoItemizedOverlay cOverlay = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setup calls super.onCreate itself before it touches any view.
		setup(savedInstanceState);
	}

	/* 开一个线程获取附近的供应商，线程只能启动一次，每次取都新开一个 */
	private Thread getSupsThread;

	/**
	 * Runs on getSupsThread, so it does not touch the overlay; it posts ADDSUPS for handler to
	 * apply. If the check fails, nothing is posted and suppliers stays null.
	 */
	private Runnable getSups = new Runnable() {

		@Override
		public void run() {

			GsonBean gsonBean = hotSupplierService.execute(0, 15);
			try {
				if (CheckStateUtil.check(context, gsonBean, "获取商家")) {
					suppliers = DataUtil.gson.fromJson(gsonBean.getStrJson(),
							new TypeToken<List<Supplier>>() {
							}.getType());
					handler.sendEmptyMessage(ADDSUPS);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show(context, "数据出错");
			}
		}
	};

	/**
	 * 根据{@link #LAUNCH_MODE}初始化地图的缩放和供应商图层
	 */
	private void init() {

		// Runs on every onStart because onStop discards cOverlay; the supplier modes rebuild the
		// overlay here from the current static fields.
		if (LAUNCH_MODE == ONLY_MY_LOC) {
			mMapController.setZoom(18);
		} else {

			cOverlay = new CargoItemizedOverlay(mMapView, mPopupOverlay);
			if (LAUNCH_MODE == MY_LOC_AND_SUPLIST) {

				if (suppliers == null) {
					ToastUtil.show(this, "数据获取中..");
					getCloseSups = true;
				} else {
					cOverlay.setItems(suppliers);
				}
			} else {
				requestLoc = false;
				cOverlay.setItem(supplier);
				// The overlay holds only this supplier, so item 0 is its position. It is kept for
				// the delayed ANIMATE_TO_SUP message.
				suploc_point = cOverlay.getItem(0).getPoint();
				handler.sendEmptyMessageDelayed(ANIMATE_TO_SUP, 200);
			}
			mMapController.setZoom(16);
			mMapView.getOverlays().add(cOverlay);
			mMapView.refresh();
		}
	}

	/**
	 * 回收所有图层，回收地图管理器，停止定位。
	 */
	@Override
	protected void onDestroy() {
		// Releases the map before the manager, stops locating, and clears the static supplier data
		// so a later launch does not show stale suppliers.
		mMapView.destroy();
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}

		if (mLocationClient != null) {
			mLocationClient.stop();
			isStart = false;
		}

		if (cOverlay != null) {
			cOverlay.removeAll();
			cOverlay = null;
		}

		if (suppliers != null) {
			suppliers.clear();
			suppliers = null;
		}

		if (supplier != null)
			supplier = null;

		super.onDestroy();

	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		AVAnalytics.onPause(this);
		if (mBMapMan != null) {
			mBMapMan.stop();
		}

		if (isStart) {
			mLocationClient.stop();
			isStart = false;
		}

		// The listener updates myloc_point in place, so this saves the newest fix, which setup
		// reads back on the next launch to centre the map before any fix arrives.
		LocationShared.saveLostLocatioin(myloc_point);
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		AVAnalytics.onResume(this);
		if (mBMapMan != null) {
			mBMapMan.start();
		}

		if (!isStart) {
			mLocationClient.start();
			isStart = true;
		}
		super.onResume();
		// The refresh comes after super.onResume so the map redraws once it is visible again.
		mMapView.refresh();
	}

	@Override
	protected void onStart() {
		// 初始化地图地点的方法应该放在这里而不是onCreate
		init();
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 释放资源，并隐藏popview
		if (cOverlay != null) {
			cOverlay.removeAll();
			mMapView.getOverlays().remove(cOverlay);
			cOverlay = null;
		}

		if (mPopupOverlay != null)
			mPopupOverlay.hidePop();

		super.onStop();
	}

	private void setup(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		context = this;

		// The map manager is created and initialised before setContentView inflates the layout
		// that holds the MapView.
		mBMapMan = new BMapManager(getApplicationContext());
		mBMapMan.init(null);
		setContentView(R.layout.pur_map_n);

		mBarTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		mBarTitle.setText("卖场地图");
		mBarReturn = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		mBarReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		locate = (ImageView) findViewById(R.id.locate);
		locate.setOnClickListener(clickToMyLoc);

		mMapView = (MapView) findViewById(R.id.bmapsView);
		mMapController = mMapView.getController();

		// Centres on the last saved position, if there is one, so the map does not start at its
		// default location while it waits for the first fix.
		myloc_point = LocationShared.getLastLocation();
		if (myloc_point != null) {
			mMapController.setCenter(myloc_point);
			mMapView.refresh();
		}

		/* 定位的相关参数 */
		LocationClientOption option = new LocationClientOption();
		// Requests high-accuracy fixes in bd09ll coordinates with GPS on and no cache. Fixes come
		// every 5000 ms, and each one carries address details, which the popup shows through
		// getAddrStr.
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setAddrType("all");
		option.setProdName("BaiduLocation");
		option.setScanSpan(5000);
		option.disableCache(true);
		option.setPoiExtraInfo(true);

		// Passed to cOverlay in init; taps on the popup do nothing.
		mPopupOverlay = new PopupOverlay(mMapView, new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {

			}
		});

		mLocationClient = new LocationClient(context, option);

		popView = (LinearLayout) findViewById(R.id.my_msg);
		mLocData = new LocationData();
		mLocOverlay = new MyLocationOverlayWithPop(mMapView);
		mLocOverlay.enableCompass();
		mMapView.getOverlays().add(mLocOverlay);
		// A tap on the map hides the custom location popup.
		mMapView.setOnClickListener(mapOnclick);
		mLocationClient.registerLocationListener(new MyLocationListener());
	}

	View.OnClickListener mapOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			popView.setVisibility(View.GONE);
		}
	};

	View.OnClickListener clickToMyLoc = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// 一个商家的模式不等定位，第一次定位前还没有我的位置
			if (requestLoc || myloc_point == null) {
				ToastUtil.show(PurMapActivity.this, "正在定位...");
				return;
			}
			// Uses the same zoom levels as the first-fix centring, 16 for the supplier list and 18
			// otherwise.
			if (LAUNCH_MODE == MY_LOC_AND_SUPLIST) {
				mMapController.setZoom(16);
			} else {
				mMapController.setZoom(18);
			}
			mMapController.animateTo(myloc_point);
			mMapView.refresh();
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// dispatchMessage is overridden, so messages are handled here before the default
			// dispatch runs.
			if (msg.what == ANIMATE_TO_SUP) {
				mMapController.animateTo(suploc_point);
			} else if (msg.what == ADDSUPS && cOverlay != null) {// 已停止时不加，重新开始时 init() 会加上
				cOverlay.setItems(suppliers);
				mMapView.refresh();
			}
			super.dispatchMessage(msg);
		};
	};

	/**
	 * Adds a custom popup to the my-location marker. A user tap, or callDistpatchTap after the
	 * first fix, fills popView with accuracy and address and shows it.
	 */
	class MyLocationOverlayWithPop extends MyLocationOverlay {

		public MyLocationOverlayWithPop(MapView mapView) {
			super(mapView);
		}

		/*
		 * 是protect要去继承不然调用不到
		 */
		public void callDistpatchTap() {
			dispatchTap();
		}

		@Override
		protected boolean dispatchTap() {

			/*
			 * 点击我的位置图标时执行，弹出自定义的popview
			 */
			if (!initPop) {
				accuracy_tv = (TextView) findViewById(R.id.accuracy);
				my_loc_msg = (TextView) findViewById(R.id.mylocmsg);
				close_sup_layout = findViewById(R.id.close_sup);
			}

			// The listener is set again on every tap. It sends the JSON of
			// BMapUtil.getAround(mLocData, 1000) under the "ClosePoint" key to
			// PurSupplierCloseActivity.
			close_sup_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					popView.setVisibility(View.GONE);
					Bundle data = new Bundle();
					data.putString(
							"ClosePoint",
							DataUtil.gson.toJson(BMapUtil.getAround(mLocData,
									1000)));
					Intent i = new Intent(context,
							PurSupplierCloseActivity.class);
					i.putExtras(data);
					startActivity(i);
				}
			});

			// Accuracy is truncated to whole metres, so a radius of 35.7 shows as 35.
			accuracy_tv.setText("(精确度"
					+ String.valueOf((int) mLocData.accuracy) + "米）");
			my_loc_msg.setText(bdLocation.getAddrStr());
			popView.setVisibility(View.VISIBLE);
			initPop = true;

			return super.dispatchTap();
		}
	}

	/**
	 * Registered in setup and called once per scan span while the client runs, on each fix or
	 * error.
	 */
	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			bdLocation = location;
			// On a server error only a toast is shown, and the previous position stays in mLocData
			// and myloc_point.
			if (location.getLocType() == BDLocation.TypeServerError) {
				ToastUtil.show(PurMapActivity.this.getBaseContext(), "定位失败，请耐心等待");
			} else {
				mLocData.latitude = location.getLatitude();
				mLocData.longitude = location.getLongitude();
				mLocData.accuracy = location.getRadius();
				mLocData.direction = location.getDerect();
				mLocOverlay.setData(mLocData);

				// GeoPoint stores microdegrees, and the int cast truncates, so latitude 31.2304
				// becomes 31230400. After the first fix the same object is updated in place rather
				// than replaced.
				if (myloc_point == null) {
					myloc_point = new GeoPoint(
							(int) (bdLocation.getLatitude() * 1e6),
							(int) (bdLocation.getLongitude() * 1e6));
				} else {
					myloc_point.setLatitudeE6((int) (bdLocation.getLatitude() * 1e6));
					myloc_point
							.setLongitudeE6((int) (bdLocation.getLongitude() * 1e6));
				}

				// First-fix centring happens once: requestLoc is cleared, the zoom is set by mode,
				// the popup is opened and the map pans to the fix.
				if (requestLoc && LAUNCH_MODE != MY_LOC_AND_SUP) {
					requestLoc = false;
					if (LAUNCH_MODE == MY_LOC_AND_SUPLIST) {
						mMapController.setZoom(16);
					} else {
						mMapController.setZoom(18);
					}

					mLocOverlay.callDistpatchTap();
					mMapController.animateTo(myloc_point);
				}

				if (getCloseSups) {
					// 上次的还在取就等它
					if (suppliers == null && (getSupsThread == null || !getSupsThread.isAlive())) {
						getSupsThread = new Thread(getSups);
						getSupsThread.start();
						getCloseSups = false;
					}
				}

				mMapView.refresh();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
