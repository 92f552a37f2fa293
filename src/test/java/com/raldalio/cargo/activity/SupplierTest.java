/*
 * Robolectric tests for the buyer-facing supplier screens: supplier lists sorted by popularity or
 * by certification, city and market search with a right drawer, search results, the supplier page
 * and shop sharing. sup() seeds a supplier whose stall, phone and hotLevel all come from one
 * number. shop() seeds a complete supplier with logo, store pictures, banners and 13 cloths, and
 * returns the intent the supplier page expects. Tests read rows by rebuilding adapter views and
 * load further pages by calling the list's scroll listener directly. Blocks inside
 * synchronized(server) act while a first page is still loading.
 */
package com.raldalio.cargo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldalio.cargo.AppTest;
import com.raldalio.cargo.cache.SupCache;
import com.raldalio.cargo.component.Banner;
import com.raldalio.cargo.database.DataService;
import com.raldalio.cargo.component.MyLoadCloth;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.service.ClothItemListForSupplierService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.SupplierInformationService;
import com.raldalio.cargo.shared.DialShared;
import com.raldalio.cargo.state.MyReturnState;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SupplierTest extends AppTest {

	/**
	 * For example, hot 5 gives stall "A5", phone "13800005" and hotLevel 5, as later assertions
	 * expect. cer goes into cerState, and the password is "123456". Returns the new supplier id.
	 */
	private static int sup(String store, int hot, int cer, String market) {
		Map<String, Object> s = new HashMap<String, Object>();
		s.put("supCount", store);
		s.put("storeName", store);
		s.put("supCompanyFullName", store + "服饰");
		s.put("supCity", "广州");
		s.put("supMarket", market);
		s.put("supStall", "A" + hot);
		s.put("supPhone", "1380000" + hot);
		s.put("hotLevel", hot);
		s.put("cerState", cer);
		return server.addSupplier(s, "123456");
	}

	/** 列表第 i 行的店名（由列表的 adapter 画出） */
	private static String row(ListView l, int i) {
		// Builds a fresh row from adapter data, so the row need not be laid out.
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.tvSupplierStoreName)).getText().toString();
	}

	private static ListView page(ViewGroup pager, int i) {
		// Each pager page is a group whose first child is the list.
		return (ListView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static void click(AdapterView<?> l, int i) {
		// Uses the laid-out child at i, so i must be a visible position. The position and id are
		// both i.
		l.performItemClick(l.getChildAt(i), i, i);
	}

	/** 画一帧（抽屉的滑动在绘制时进行），右抽屉是否露出 */
	private static boolean drawerShown(Activity a) {
		// Lets the drawer animation's time pass before drawing.
		idle(1000);
		View d = a.getWindow().getDecorView();
		// Bitmap.createBitmap throws for a zero width or height, so the decor view must already be
		// laid out.
		d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
		return ((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerVisible(a.findViewById(R.id.right_drawer));
	}

	/** 商家列表：按人气分页、按认证排序，点一行打开商家页，搜索栏打开商家搜索 */
	@Test
	public void supplierLists() throws Exception {
		// Suppliers 1..21 get hotLevel i, and the odd-numbered ones are certified (i % 2 == 1),
		// which makes 11 of them.
		for (int i = 1; i <= 21; i++)
			sup("店" + i, i, i % 2, "白马服装市场");
		SupplierActivity a = start(SupplierActivity.class, new Intent());
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.supplierPager);
		// The popularity page shows a first page of 20 plus the extra entry, giving 21. The
		// certification page shows 11 certified suppliers plus the extra entry, giving 12.
		waitFor(() -> pager.getChildCount() == 2 && page(pager, 0).getCount() == 21 && page(pager, 1).getCount() == 12);
		idle(100);
		final ListView hot = page(pager, 0), cer = page(pager, 1);
		assertEquals("店21", row(hot, 0));
		assertEquals("店20", row(hot, 1));
		hot.setSelection(20);
		idle(100);
		// Reaching the listener through reflection fires the idle state change that ends a real
		// scroll, which triggers the next-page load.
		ReflectionHelpers.<AbsListView.OnScrollListener>getField(hot, "mOnScrollListener").onScrollStateChanged(hot,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> hot.getCount() == 22);
		// The second page holds only 店1, the least popular, at index 20.
		assertEquals("店1", row(hot, 20));
		a.findViewById(R.id.rbPublicRadioTwo).performClick();
		idle(1000);
		assertEquals(1, ((ViewPager) pager).getCurrentItem());
		assertEquals("店21", row(cer, 0));
		// The certified list keeps popularity order among odd-numbered suppliers: 店21, then 店19.
		assertEquals("店19", row(cer, 1));
		click(cer, 1);
		Intent i = next(a);
		assertEquals(PurSupplierDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("strSupplier").contains("店19"));
		a.findViewById(R.id.supplier_bar_search).performClick();
		assertEquals(PurSupplierSearchActivity.class.getName(), next(a).getComponent().getClassName());
		ViewGroup p = Robolectric.buildActivity(SupplierActivity.class).setup().recreate().get().findViewById(R.id.supplierPager);
		waitFor(() -> p.getChildCount() == 2 && page(p, 1).getCount() == 12); // 旋转屏幕后重建，重新加载
	}

	/** 旧商家列表 PurSupplierListActivity：同样两个列表 */
	@Test
	public void supplierListScreen() throws Exception {
		sup("阿美", 5, 1, "白马服装市场");
		sup("博雅", 9, 0, "沙河服装城");
		final PurSupplierListActivity a = start(PurSupplierListActivity.class, new Intent());
		final ListView l = (ListView) a.findViewById(R.id.lvPurSullierList);
		waitFor(() -> l.getCount() == 3 && l.getChildCount() == 3);
		// Sorted by hotLevel: 博雅 (9) comes before 阿美 (5).
		assertEquals("博雅", row(l, 0));
		assertEquals("阿美", row(l, 1));
		a.findViewById(R.id.rbPublicRadioTwo).performClick();
		// Only 阿美 is certified, so one row plus the extra entry.
		waitFor(() -> l.getCount() == 2 && l.getChildCount() == 2);
		assertEquals("阿美", row(l, 0));
		click(l, 0);
		assertTrue(next(a).getStringExtra("strSupplier").contains("阿美"));
		a.findViewById(R.id.tvPurIndexSearchButton).performClick();
		assertEquals(PurSupplierSearchActivity.class.getName(), next(a).getComponent().getClassName());
	}

	/** 按人气的第一页还在加载时换成按认证：列表显示按认证的第一页 */
	@Test
	public void supplierListSortWhileLoading() throws Exception {
		sup("阿美", 5, 1, "白马服装市场");
		sup("博雅", 9, 0, "沙河服装城");
		final PurSupplierListActivity a;
		synchronized (server) {
			a = start(PurSupplierListActivity.class, new Intent());
			// Switches the sort only once the popularity load is in progress.
			waitFor(() -> ReflectionHelpers.<NormalDataLoader>getField(a, "normalDataLoader").getLoading());
			a.findViewById(R.id.rbPublicRadioTwo).performClick();
		}
		final ListView l = (ListView) a.findViewById(R.id.lvPurSullierList);
		waitFor(() -> l.getCount() == 2 && l.getChildCount() == 2 && row(l, 0).equals("阿美"));
	}

	/** 商家搜索：城市、城市的卖场（右抽屉）、输入提示；卖场或文字打开搜索结果，按人气或按认证 */
	@Test
	public void supplierSearch() throws Exception {
		sup("阿美", 5, 1, "白马服装市场");
		sup("博雅", 9, 0, "白马服装市场");
		sup("阿诚", 7, 0, "沙河服装城");
		final PurSupplierSearchActivity a = start(PurSupplierSearchActivity.class, new Intent());
		final ListView cities = (ListView) a.findViewById(R.id.searchSupCity);
		final ListView markets = (ListView) a.findViewById(R.id.searchSupMarket);
		// Five city rows; 广州 is at index 1 and 嘉兴 at index 3.
		waitFor(() -> cities.getChildCount() == 5);
		assertEquals("广州", text(cities.getChildAt(1)));
		click(cities, 1);
		waitFor(() -> markets.getChildCount() == 3);
		assertEquals("白马服装市场", text(markets.getChildAt(0)));
		assertTrue(drawerShown(a));
		click(markets, 0);
		Intent i = next(a);
		assertEquals("广州", i.getStringExtra("city"));
		assertEquals("白马服装市场", i.getStringExtra("market"));
		PurSupplierSearchShowActivity show = start(PurSupplierSearchShowActivity.class, i);
		final ListView l = (ListView) show.findViewById(R.id.lvPurSullierList);
		waitFor(() -> l.getChildCount() == 3);
		assertEquals("白马服装市场", text(show.findViewById(R.id.tvPublicTiTle)));
		assertEquals("博雅", row(l, 0));
		assertEquals("阿美", row(l, 1));
		show.findViewById(R.id.rbPublicRadioTwo).performClick();
		// By certification, the certified 阿美 comes first and 博雅 still follows.
		waitFor(() -> l.getChildCount() == 3 && row(l, 0).equals("阿美"));
		assertEquals("博雅", row(l, 1));
		click(l, 1);
		assertTrue(next(show).getStringExtra("strSupplier").contains("博雅"));

		final ViewGroup tips = (ViewGroup) a.findViewById(R.id.llTips_search_sup);
		((TextView) a.findViewById(R.id.etPublicSearchText)).setText("阿");
		// Typing "阿" fills the tip list; 阿诚 is child 2.
		waitFor(() -> tips.getChildCount() == 3);
		assertEquals("阿诚", text(tips.getChildAt(2)));
		tips.getChildAt(2).performClick();
		i = next(a);
		// The tip opens results in text-search mode rather than market mode.
		assertTrue(i.getBooleanExtra("searchFormText", false));
		show = start(PurSupplierSearchShowActivity.class, i);
		final ListView l2 = (ListView) show.findViewById(R.id.lvPurSullierList);
		// One match plus the extra entry.
		waitFor(() -> l2.getChildCount() == 2);
		assertEquals("阿诚", row(l2, 0));
	}

	/** 滚到列表底后停下 */
	private static void scrollEnd(ListView l) {
		// Selecting the last entry scrolls the list to its bottom before the listener is called.
		l.setSelection(l.getCount() - 1);
		idle(100);
		ReflectionHelpers.<AbsListView.OnScrollListener>getField(l, "mOnScrollListener").onScrollStateChanged(l,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** 搜索结果：第一页加载中换成按认证，显示按认证的第一页；按认证到底后换回按人气，仍能加载第二页 */
	@Test
	public void supplierSearchSortPages() throws Exception {
		for (int i = 1; i <= 21; i++)
			sup("店" + i, i, i % 2, "白马服装市场");
		final PurSupplierSearchShowActivity a;
		synchronized (server) {
			a = start(PurSupplierSearchShowActivity.class, new Intent().putExtra("city", "广州")
					.putExtra("market", "白马服装市场").putExtra("searchFormText", false));
			waitFor(() -> ReflectionHelpers.<NormalDataLoader>getField(a, "normalDataLoader").getLoading());
			a.findViewById(R.id.rbPublicRadioTwo).performClick();
		}
		final ListView l = (ListView) a.findViewById(R.id.lvPurSullierList);
		// A first page of 20 by certification plus the extra entry.
		waitFor(() -> l.getCount() == 21);
		// Row 1 is 店19, so this is the certification order.
		assertEquals("店19", row(l, 1));
		scrollEnd(l);
		waitFor(() -> l.getCount() == 22);
		scrollEnd(l);
		// The third page has nothing left, so the footer changes to the no-data text.
		waitFor(() -> "没有相应数据咯～".equals(text(l, R.id.tvListBottom)));
		a.findViewById(R.id.rbPublicRadioOne).performClick();
		waitFor(() -> l.getCount() == 21);
		// Switching back starts popularity paging again: row 1 is 店20, and scrolling still loads
		// its second page.
		assertEquals("店20", row(l, 1));
		scrollEnd(l);
		waitFor(() -> l.getCount() == 22);
	}

	/** 没有卖场的城市（嘉兴）：提示，不打开右抽屉 */
	@Test
	public void cityWithoutMarket() throws Exception {
		final PurSupplierSearchActivity a = start(PurSupplierSearchActivity.class, new Intent());
		final ListView cities = (ListView) a.findViewById(R.id.searchSupCity);
		waitFor(() -> cities.getChildCount() == 5);
		assertEquals("嘉兴", text(cities.getChildAt(3)));
		click(cities, 3);
		// The toast is the only feedback; the drawer stays closed.
		waitFor(() -> "暂无此城市卖场商圈！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(drawerShown(a));
	}

	/** 阿美：有标志、两张店面图片、两条广告、13 件商品；返回商家页的 intent */
	private static Intent shop() {
		// 阿美 is certified with hotLevel 5. Its id is used for banners, cloths and the service
		// call.
		int id = sup("阿美", 5, 1, "白马服装市场");
		sup("博雅", 9, 0, "沙河服装城");
		Map<String, Object> pic = new HashMap<String, Object>();
		pic.put("pictureUrl", server.list("pictures").get(0).get("pictureUrl").getAsString());
		pic.put("pictureState", 1);
		// Index 0 is the seed supplier, index 1 is 阿美 and index 2 is 博雅.
		JsonObject s = server.list("suppliers").get(1);
		s.add("supLogo", new Gson().toJsonTree(Arrays.asList(pic)));
		s.add("supCompanyPicture", new Gson().toJsonTree(Arrays.asList(pic, pic)));
		for (int i = 1; i <= 2; i++) {
			JsonObject b = new JsonObject();
			b.addProperty("id", 100 + i);
			b.addProperty("managerId", id);
			b.addProperty("picUrl", (String) pic.get("pictureUrl"));
			server.list("banners").add(b);
		}
		for (int i = 1; i <= 13; i++) {
			Map<String, Object> c = new HashMap<String, Object>();
			c.put("clothName", "裙" + i);
			server.addCloth(id, c);
		}
		SupplierInformationService info = (SupplierInformationService) MyServiceFactory.getInstance("SupplierInformationService");
		// The intent carries the service's JSON for this id, not the raw server list entry.
		return new Intent().putExtra("strSupplier", info.execute(id).getStrJson());
	}

	private static int goods(Activity a) {
		// The page places goods in two columns, so the total is the sum of both.
		return ((ViewGroup) a.findViewById(R.id.first_column)).getChildCount()
				+ ((ViewGroup) a.findViewById(R.id.second_column)).getChildCount();
	}

	private static void touchUp(View v) {
		// A single ACTION_UP at (0,0) with no matching DOWN; the page checks its scroll position
		// when the touch ends.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle(300);
	}

	/** 商家页：商家信息、广告条、商品瀑布流（到底部加载下一页）、店面图片（打开看图）、标志打开店铺分享；标志列表为空的商家 */
	@Test
	public void supplierPage() throws Exception {
		final PurSupplierDetailsActivity a = start(PurSupplierDetailsActivity.class, shop());
		final ViewGroup rings = (ViewGroup) a.findViewById(R.id.banner_ring_line);
		// The first page shows 12 of the 13 cloths, and one ring is drawn per banner.
		waitFor(() -> goods(a) == 12 && rings.getChildCount() == 2);
		assertEquals("阿美", text(a.findViewById(R.id.tvPublicTiTle)));
		assertEquals("阿美服饰", text(a.findViewById(R.id.tvSupplierCompanyName)));
		// The address joins city, market and stall.
		assertEquals("广州白马服装市场A5", text(a.findViewById(R.id.tvSupplierStoreAddress)));
		// The newest cloth comes first.
		assertEquals("裙13", text(((ViewGroup) a.findViewById(R.id.first_column)).getChildAt(0).findViewById(R.id.tvGoodsName)));
		// 博雅没有商品
		assertEquals(MyReturnState.IS_NULL, new ClothItemListForSupplierService().execute(server.list("suppliers").get(2).get("supId").getAsInt(), 0, 20).getState());
		ScrollView content = (ScrollView) a.findViewById(R.id.pur_content_layout);
		touchUp(content);
		Thread.sleep(500);
		idle(0);
		// Releasing at the top must not load more, so the count stays 12.
		assertEquals(12, goods(a));
		content.scrollTo(0, content.getChildAt(0).getHeight());
		touchUp(content);
		// Releasing at the bottom loads the last cloth.
		waitFor(() -> goods(a) == 13);
		assertEquals("向上拉加载数据", text(a.findViewById(R.id.tvListBottom)));
		((ViewGroup) a.findViewById(R.id.first_column)).getChildAt(0).performClick();
		assertEquals(MyLoadCloth.SUP_CLOTH, next(a).getIntExtra("loadType", -1));
		// The details screen reads the load type and supplier id from static fields.
		assertEquals(server.list("suppliers").get(1).get("supId").getAsInt(), MyLoadCloth.sup_id);

		a.findViewById(R.id.rbPublicRadioTwo).performClick();
		idle(100);
		final AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.mgvPurGridShowStore);
		assertEquals(View.VISIBLE, a.findViewById(R.id.msvPurGridShowStore).getVisibility());
		assertEquals(2, grid.getChildCount());
		click(grid, 1);
		assertEquals(PubPicturePagerActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals(1, PubPicturePagerActivity.SHOW_ITEM);
		// The picture pager reads both store pictures from SupCache.
		assertEquals(2, SupCache.pictureList.size());
		a.findViewById(R.id.ivSupplierLogoOut).performClick();
		Intent i = next(a);
		assertEquals(PurSupplierShareActivty.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("strSupplier").contains("阿美"));

		JsonObject b = server.list("suppliers").get(2); // 博雅：标志列表为空
		b.add("supLogo", new JsonArray());
		// Opening a supplier whose logo list is empty must still show the page.
		assertEquals("博雅", text(start(PurSupplierDetailsActivity.class, new Intent().putExtra("strSupplier", b.toString()))
				.findViewById(R.id.tvPublicTiTle)));
	}

	/** 商家页的广告条：换成更短的列表后照常翻页；关闭界面后不再轮播 */
	@Test
	public void supplierPageBanner() throws Exception {
		PurSupplierDetailsActivity a = start(PurSupplierDetailsActivity.class, shop());
		// A second Banner object on the same screen, separate from the page's own banner.
		Banner b = new Banner(a);
		ViewPager p = (ViewPager) b.getBanner().findViewById(R.id.banner_pager);
		p.setCurrentItem(2);
		// Shrinks the list from two banners to two plain beans while item 2 is selected. Moving to
		// item 1 must still work.
		b.setBannerList(Arrays.asList(new com.raldalio.cargo.bean.Banner(), new com.raldalio.cargo.bean.Banner()));
		p.setCurrentItem(1);
		assertEquals(1, p.getCurrentItem());

		ViewPager own = (ViewPager) a.findViewById(R.id.banner_pager);
		a.finish();
		idle(6000);
		int item = own.getCurrentItem();
		idle(11000);
		// After finish(), the page position must not change over a later idle period, so
		// auto-rotation has stopped.
		assertEquals(item, own.getCurrentItem());
	}

	/** 商家页底栏：收藏/取消收藏（本地库和服务器），联系（拨号并记录），GPS 打开地图 */
	@Test
	public void supplierPageActions() throws Exception {
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		// The device id keys local collection rows, and the line number becomes the caller's
		// number in the dial record.
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setLine1Number("13911112222");
		final PurSupplierDetailsActivity a = start(PurSupplierDetailsActivity.class, shop());
		final DataService db = new DataService(app);
		final JsonObject s = server.list("suppliers").get(1);
		RadioButton collect = (RadioButton) a.findViewById(R.id.purFooterBarCollect);
		collect.performClick();
		assertTrue(collect.isChecked());
		// Collecting raises the server hotLevel from 5 to 6; uncollecting lowers it back to 5.
		waitFor(() -> s.get("hotLevel").getAsInt() == 6);
		assertEquals("阿美", db.getSuppliers("860000000000001", 0, 0, 2).get(0).getStoreName());
		collect.performClick();
		assertFalse(collect.isChecked());
		waitFor(() -> s.get("hotLevel").getAsInt() == 5);
		assertTrue(db.getSuppliers("860000000000001", 0, 0, 2).isEmpty());
		// 收藏后在别处取消，从商品详情返回再点：重新收藏
		collect.performClick();
		// Removes the collection from the local database without the page knowing about it.
		db.deleteCollection("860000000000001", s.get("supId").getAsInt(), 2);
		waitFor(() -> goods(a) == 12);
		((ViewGroup) a.findViewById(R.id.first_column)).getChildAt(0).performClick();
		// Returning from goods details makes the page read the collection state again, so the next
		// click collects rather than uncollects.
		shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, null);
		collect.performClick();
		assertTrue(collect.isChecked());
		assertEquals(1, db.getSuppliers("860000000000001", 0, 0, 2).size());

		a.findViewById(R.id.purFooterBarContact).performClick();
		waitFor(() -> server.list("dials").size() == 1);
		JsonObject dial = server.list("dials").get(0);
		assertEquals("13911112222", dial.get("fromPhone").getAsString());
		// The callee is 阿美's phone, built by sup() from hot 5.
		assertEquals("13800005", dial.get("toPhone").getAsString());
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800005", call.getDataString());
		assertEquals(1, db.getSuppliers("860000000000001", 0, 0, 3).size());
		assertEquals("阿美", DialShared.getDialList().get(0).getStoreName());
		Thread.sleep(200);
		// Waits to make sure no second call intent follows.
		assertNull("一次点击只拨一次", next(a));

		a.findViewById(R.id.ivPublicTitleOther).performClick();
		assertEquals(PurMapActivity.class.getName(), next(a).getComponent().getClassName());
		// The map screen reads its mode and supplier from static fields.
		assertEquals(PurMapActivity.MY_LOC_AND_SUP, PurMapActivity.LAUNCH_MODE);
		assertEquals("阿美", PurMapActivity.supplier.getStoreName());
	}

	/** 店铺分享：显示店铺网址的二维码，分享发出带店名、网址和标志图片的 intent */
	@Test
	public void shareShop() throws Exception {
		PurSupplierShareActivty a = start(PurSupplierShareActivty.class, shop());
		// The shop address is built from the test host and 阿美's supId.
		String url = "http://test.cargo.example:8085/jinbo/weidian/companyShop.html?supId=" + server.list("suppliers").get(1).get("supId");
		assertEquals("阿美", text(a.findViewById(R.id.tvSupplierStoreName)));
		Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.pubSupplierQrcode)).getDrawable()).getBitmap();
		int w = qr.getWidth(), h = qr.getHeight();
		int[] px = new int[w * h];
		qr.getPixels(px, 0, w, 0, 0, w, h);
		// Decodes the shown QR bitmap with ZXing and checks that it holds exactly the shop
		// address.
		assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText());
		a.findViewById(R.id.purFooterBarShare).performClick();
		// The share action launches a chooser; the real send intent is its EXTRA_INTENT.
		Intent send = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("我在《拿货助手》App上面看到一个非常不错的店铺：阿美。店铺地址：" + url, send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("image/*", send.getType());
		// The logo image is attached as a file that really exists on disk.
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
	}
}
