/*
 * Supplier home screen: a drawer layout whose left pane holds the shared DrawerMenu and whose main
 * pane shows the supplier's store card and a grid of management entries. setUI inflates and wires
 * every view, and onResume calls load() on each return to the foreground, so edits made in the
 * screens launched from here show up when the user comes back. beforeLoad takes the cached
 * supplier from SupIndexShared, and toLoad uses its id to fetch a fresh copy. afterLoad then
 * either stores and shows that copy or, if none was obtained, clears the session and sends the
 * user to GoodsActivity. mSupplier is the state shared by loading, display and the click handlers.
 */
package com.raldalio.cargo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.cache.keyCache;
import com.raldalio.cargo.component.DrawerMenu;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;
import com.raldalio.cargo.service.MyService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.SupplierInformationService;
import com.raldalio.cargo.shared.SupIndexShared;
import com.raldalio.cargo.state.DataState;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.ExitApplication;
import com.raldalio.cargo.util.ScreenUtil;
import com.avos.avoscloud.AVAnalytics;
import com.google.gson.Gson;

/**
 * 个人中心(我的商铺)界面
 */
public class SupIndexActivity extends NewBaseActivity {
	private FileLoader imageLoader = new FileLoader(200, 200,false);
	private MyService goodsService = MyServiceFactory.getInstance("HotGoodsService");
	private SupplierInformationService supplierService = (SupplierInformationService) MyServiceFactory.getInstance("SupplierInformationService");

	private DrawerLayout mDrawerLayout;
	private FrameLayout mDrawerRight;
	private FrameLayout mDrawerLeft;
	private DrawerMenu mDrawerLeftContent;
	private RelativeLayout mDrawerRightContent;

	private RelativeLayout mGoodsManager; // 商品管理
	private RelativeLayout mClientManager; // 会客管理
	private RelativeLayout mMemberManager; // 子成员管理
	private RelativeLayout mDataStatistics; // 数据统计
	private RelativeLayout mSearchRecord; // 搜索记录
	private RelativeLayout mBannerManager; // 广告管理
	private TextView mStoreSetting; // 店铺设置
	private TextView mOrderManager; // 订单管理
	private ImageView mGoodsManagerIcon;
	private ImageView mClientManagerIcon;
	private ImageView mMemberManagerIcon;
	private ImageView mDataStatisticsIcon;
	private ImageView mSearchRecordIcon;
	private ImageView mBannerManagerIcon;
	private TextView mGoodsManagerTitle;
	private TextView mClientManagerTitle;
	private TextView mMemberManagerTitle;
	private TextView mDataStatisticsTitle;
	private TextView mSearchRecordTitle;
	private TextView mBannerManagerTitle;
	private TextView mGoodsManagerTip;

	private TextView mIndexMessage;
	private TextView mIndexCertification;
	
	private ImageView mToggle;
	private TextView mBarTitle; // 界面标题
	private ImageView mSupplierLogo;
	private TextView mSupplierName;
	private ImageView mSupplierCertification;
	private TextView mSupplierAddress;
	private ProgressBar mLogoLoading;

	/**
	 * Holds the cached supplier set by beforeLoad, then the fetched copy set by toLoad. The click
	 * handlers dereference it, so they assume a load has already completed with a non-null
	 * supplier.
	 */
	private Supplier mSupplier;
	/**
	 * Intent extra key under which the goods-manager screen receives the supplier's cloth count.
	 */
	public static final String SUPPLIER_CLOTH_COUNT = "supplier_cloth_count";

	@Override
	public int getLayoutId() {
		return R.layout.drawer_layout;
	}

	@Override
	public void setUI() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerRight = (FrameLayout) findViewById(R.id.content_frame);
		mDrawerLeft = (FrameLayout) findViewById(R.id.left_drawer);
		// set a custom shadow that overlays the main content when the drawer
		// opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		mDrawerRightContent = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.sup_index_right, null);
		// The inflated page must be attached before the findViewById calls below, because
		// Activity.findViewById only searches views already in the content hierarchy.
		mDrawerRight.addView(mDrawerRightContent);

		mDrawerLeftContent = new DrawerMenu(this);
		mDrawerLeftContent.setStatus(true);
		// Closes the drawer after any menu item is chosen, so it is not left open over the page.
		mDrawerLeftContent.setmItemListener(new DrawerMenu.ItemListener() {
			@Override
			public void onItemClick() {
				mDrawerLayout.closeDrawer(mDrawerLeft);
			}
		});
		// The left pane is fixed at 240dp, converted to pixels for this screen's density, and
		// fills the full height.
		mDrawerLeft.addView(mDrawerLeftContent, new RelativeLayout.LayoutParams(
				ScreenUtil.dip2px(this, 240), RelativeLayout.LayoutParams.MATCH_PARENT));

		mDrawerRightContent = (RelativeLayout) findViewById(R.id.sup_index_root);
		// The title bar's return button is reused as the drawer toggle, so its icon is swapped for
		// the menu icon.
		mToggle = (ImageView) findViewAndSetOnClick(R.id.ivPublicTitleReturn);
		mToggle.setImageResource(R.drawable.drawer_menu);
		mBarTitle = (TextView) findViewById(R.id.tvPublicTiTle);

		// Registered through findViewAndSetOnClick here, but showSupplier later sets its own
		// listener, which replaces this one.
		mSupplierLogo = (ImageView) findViewAndSetOnClick(R.id.ivSupplierLogo);
		mSupplierName = (TextView) findViewById(R.id.tvSupplierStoreName);
		mSupplierCertification = (ImageView) findViewById(R.id.ivSupplierCertification);
		mSupplierAddress = (TextView) findViewById(R.id.tvSupplierStoreAddress);

		// Each entry reuses one item layout, so its icon, title and tip are found inside the entry
		// rather than at activity level. Only the goods entry keeps its tip view, which afterLoad
		// fills with the cloth count.
		mGoodsManager = (RelativeLayout) findViewAndSetOnClick(R.id.sup_index_goods_manager);
		mGoodsManagerIcon = (ImageView) mGoodsManager
				.findViewById(R.id.sup_index_item_icon);
		mGoodsManagerTitle = (TextView) mGoodsManager
				.findViewById(R.id.sup_index_item_title);
		mGoodsManagerTip = (TextView) mGoodsManager
				.findViewById(R.id.sup_index_item_tip);
		mGoodsManagerIcon.setImageResource(R.drawable.sup_index_goods_manager);
		mGoodsManagerTitle.setText(getResources().getString(R.string.sup_index_goods_manager));

		mClientManager = (RelativeLayout) findViewAndSetOnClick(R.id.sup_index_client_manager);
		mClientManagerIcon = (ImageView) mClientManager
				.findViewById(R.id.sup_index_item_icon);
		mClientManagerTitle = (TextView) mClientManager
				.findViewById(R.id.sup_index_item_title);
		mClientManagerIcon
				.setImageResource(R.drawable.sup_index_client_manager);
		mClientManagerTitle
				.setText(getResources().getString(R.string.sup_index_client_manager));

		mMemberManager = (RelativeLayout) findViewAndSetOnClick(R.id.sup_index_member_manager);
		mMemberManagerIcon = (ImageView) mMemberManager
				.findViewById(R.id.sup_index_item_icon);
		mMemberManagerTitle = (TextView) mMemberManager
				.findViewById(R.id.sup_index_item_title);
		mMemberManagerIcon
				.setImageResource(R.drawable.sup_index_member_manager);
		mMemberManagerTitle.setText(getResources().getString(R.string.sup_index_member_manager));

		mDataStatistics = (RelativeLayout) findViewAndSetOnClick(R.id.sup_index_data_statistics);
		mDataStatisticsIcon = (ImageView) mDataStatistics
				.findViewById(R.id.sup_index_item_icon);
		mDataStatisticsTitle = (TextView) mDataStatistics
				.findViewById(R.id.sup_index_item_title);
		mDataStatisticsIcon
				.setImageResource(R.drawable.sup_index_data_statistics);
		mDataStatisticsTitle
				.setText(getResources().getString(R.string.sup_index_data_statistics));

		mSearchRecord = (RelativeLayout) findViewAndSetOnClick(R.id.sup_index_search_record);
		mSearchRecordIcon = (ImageView) mSearchRecord
				.findViewById(R.id.sup_index_item_icon);
		mSearchRecordTitle = (TextView) mSearchRecord
				.findViewById(R.id.sup_index_item_title);
		mSearchRecordIcon
				.setImageResource(R.drawable.sup_index_search_record);
		mSearchRecordTitle
				.setText(getResources().getString(R.string.sup_index_search_record));

		mBannerManager = (RelativeLayout) findViewAndSetOnClick(R.id.sup_index_banner_manager);
		mBannerManagerIcon = (ImageView) mBannerManager
				.findViewById(R.id.sup_index_item_icon);
		mBannerManagerTitle = (TextView) mBannerManager
				.findViewById(R.id.sup_index_item_title);
		mBannerManagerIcon
				.setImageResource(R.drawable.sup_index_banner_manager);
		mBannerManagerTitle
				.setText(getResources().getString(R.string.sup_index_banner_manager));

		mStoreSetting = (TextView) findViewAndSetOnClick(R.id.sup_index_store_setting);
		mOrderManager = (TextView) findViewAndSetOnClick(R.id.sup_index_order_manager);
		mIndexMessage = (TextView) findViewAndSetOnClick(R.id.sup_index_message);
		mIndexCertification = (TextView) findViewAndSetOnClick(R.id.sup_index_certification);
		mStoreSetting.setText(getResources().getString(R.string.sup_index_store_setting));
		mOrderManager.setText(getResources().getString(R.string.sup_index_order_manager));
		mIndexMessage.setText(getResources().getString(R.string.sup_index_my_message));
		mIndexCertification.setText(getResources().getString(R.string.sup_index_apply_certification));

		mLogoLoading = (ProgressBar) findViewById(R.id.pbSupplierLogoLoading);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
		// Reloading on every resume, not only at creation, keeps the card and counts current after
		// returning from sub-screens.
		load();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	/**
	 * Fills the store card from a supplier; on null it only shows an error toast and leaves the
	 * card as it was.
	 */
	public void showSupplier(final Supplier supplier) {
		if (supplier == null) {
			Toast.makeText(getBaseContext(), "数据出错", Toast.LENGTH_SHORT).show();
		} else {
			mSupplierName.setText(supplier.getStoreName());
			// The address is the plain concatenation of city, market and stall, with no
			// separators.
			mSupplierAddress.setText(supplier.getSupCity() + supplier.getsupMarket() + supplier.getsupStall());
			// The certification badge is only made visible for state 1. Nothing here hides it
			// again, so it stays shown once set.
			if (1 == supplier.getCerState()) {
				mSupplierCertification.setVisibility(View.VISIBLE);
			}
			mSupplierLogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getBaseContext(), SupFillInfo1Activity.class);
					startActivity(intent);
				}
			});
			mSupplierName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getBaseContext(), PurSupplierDetailsActivity.class);
					// The supplier is handed to the details screen as a JSON string under
					// "strSupplier". The receiver must parse it with a compatible Gson mapping.
					intent.putExtra("strSupplier", DataUtil.gson.toJson(supplier));
					startActivity(intent);
				}
			});
			// The logo loads only when the list is non-null, non-empty and its first picture is in
			// SUCCESS state. Otherwise the view keeps whatever image it already had.
			if (supplier.getSupLogo() != null && !supplier.getSupLogo().isEmpty()
					&& supplier.getSupLogo().get(0).getPictureState() == DataState.SUCCESS) {
				// The thumbnail path is the first picture's URL with "s.png" appended.
				String path = supplier.getSupLogo().get(0).getPictureUrl() + "s.png";
				imageLoader.displayImage(path, mSupplierLogo, mLogoLoading,false);
			}
		}
	}

	/**
	 * Routes every click registered through findViewAndSetOnClick. Entries for unbuilt modules
	 * only show a "coming soon" dialog.
	 */
	@Override
	public void OnClickListener(View view) {
		switch (view.getId()) {
		case R.id.ivPublicTitleReturn: // 打开侧拉菜单
			// Opens the drawer only when it is closed, so a repeated tap does not reopen it.
			if (!mDrawerLayout.isDrawerOpen(mDrawerLeft)) {
				mDrawerLayout.openDrawer(mDrawerLeft);
			}
			break;
		case R.id.sup_index_goods_manager: {// 商品管理
			Intent intent = new Intent(getBaseContext(),
					SupGoodsManagerActivity.class);
			// Uses mSupplier directly, so this assumes a successful load has already run.
			intent.putExtra(SUPPLIER_CLOTH_COUNT, mSupplier.getClothNum());
			startActivity(intent);
			break;
		}
		case R.id.sup_index_client_manager: {// 会客管理
			new AlertDialog.Builder(SupIndexActivity.this)
					.setTitle("提示")
					.setMessage("此模块即将开放，敬请期待!")
					.setPositiveButton("确定", null)
					.show();
			break;
		}
		case R.id.sup_index_member_manager: {// 子成员管理
			new AlertDialog.Builder(SupIndexActivity.this)
					.setTitle("提示")
					.setMessage("此模块即将开放，敬请期待!")
					.setPositiveButton("确定", null)
					.show();
			break;
		}
		case R.id.sup_index_data_statistics: {// 数据统计
			new AlertDialog.Builder(SupIndexActivity.this)
					.setTitle("提示")
					.setMessage("此模块即将开放，敬请期待!")
					.setPositiveButton("确定", null)
					.show();
			break;
		}
		case R.id.sup_index_search_record: {// 搜索记录
			Intent intent = new Intent(getBaseContext(), CallRecordActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.sup_index_banner_manager: {// 广告管理
			Intent intent = new Intent(getBaseContext(),
					SupBannerManagerActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.sup_index_store_setting: {// 店铺设置
			Intent intent = new Intent(getBaseContext(),
					SupSettingActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.sup_index_order_manager: {// 订单管理
			new AlertDialog.Builder(SupIndexActivity.this)
					.setTitle("提示")
					.setMessage("此模块即将开放，敬请期待!")
					.setPositiveButton("确定", null)
					.show();
			break;
		}
		case R.id.sup_index_certification: {// 证书
			// 0 -- 未认证；1 -- 已经认证；2 -- 已经申请认证
			int cerStatue = mSupplier.getCerState();
			// Example: state 2 shows the pending-review toast, while state 0, or any value other
			// than 1 and 2, opens the certification screen.
			if (cerStatue == 1) {
				Toast.makeText(getBaseContext(), "已经认证成功！", Toast.LENGTH_SHORT).show();
			} else if (cerStatue == 2) {
				Toast.makeText(getBaseContext(), "已经申请认证，请稍等审批结果！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(getBaseContext(), SupCertificationActivity.class);
				startActivity(intent);
			}
			break;
		}
		case R.id.sup_index_message: {// 我的消息
			Intent intent = new Intent(getBaseContext(), SupSystemMessageListActivity.class);
			startActivity(intent);
			break;
		}
		}
	}

	@Override
	public void beforeLoad() {
		// Reads the supplier cached by an earlier afterLoad; toLoad depends on this value for the
		// id it requests.
		mSupplier = SupIndexShared.getSupplier();
	}

	@Override
	public void toLoad(Message msg) throws Exception {
		// All failures are swallowed here. If the cached supplier was null, getSupId throws and
		// mSupplier stays null. If the fetch throws, the cached supplier is kept. In either case
		// afterLoad decides the outcome from mSupplier alone.
		try {
			// The result goes to the inherited gsonBean field; nothing in this class reads it.
			gsonBean = goodsService.execute(0, 12);
			GsonBean result = supplierService.execute(mSupplier.getSupId());
			Gson gson = new Gson();
			// Overwrites the cached supplier with the server copy. A null JSON string makes Gson
			// return null, which afterLoad treats as a failed login.
			mSupplier = gson.fromJson(result.getStrJson(), Supplier.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void afterLoad(int state) {
		// The title is set on both paths, including the redirect one.
		mBarTitle.setText(getResources().getString(R.string.sup_index_title));
		// 如果请求失败,返回GoodsActivity
		if (mSupplier != null) {
			// Writing the fresh supplier back means the next beforeLoad starts from this copy.
			SupIndexShared.saveSupplier(DataUtil.gson.toJson(mSupplier));

			showSupplier(mSupplier);

			mGoodsManagerTip.setVisibility(View.VISIBLE);
			mGoodsManagerTip.setText(String.valueOf(mSupplier.getClothNum()));
		} else {
			// 如果获取数据失败，清除内存和缓存，跳转到首页界面
			SupIndexShared.clear();
			keyCache.clear();
			// A throwaway loader is built only to reach clearCache; its size arguments play no
			// part in clearing.
			new FileLoader(0, 0,false).clearCache();//清空缓存
			Intent intent = new Intent(this, GoodsActivity.class);
			startActivity(intent);
			Toast.makeText(this, "登录信息已过期，请重新登录", Toast.LENGTH_SHORT).show();
			// finish removes this screen, so pressing back from GoodsActivity cannot return to a
			// page with no supplier.
			finish();
		}
	}

	/**
	 * Only the back key is delegated to ExitApplication. For any other key this returns false
	 * without calling super, which marks the key as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitApplication exitApplication = new ExitApplication(this);
			result = exitApplication.onKeyDown(keyCode, event);
		}
		return result;
	}
}
