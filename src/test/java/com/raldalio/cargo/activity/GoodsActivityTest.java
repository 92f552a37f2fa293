/*
 * Robolectric tests for the goods home screen, the goods details pager and the picture viewer.
 * They run against the in-process server, seeded with one supplier and thirteen cloths. Helpers
 * find each tab's waterfall view by the pager's fragment tag and list the item views in its two
 * columns. Items are rendered as "name price collects" strings, so sets can be compared with the
 * range built by goods(from, to). Tests wait on the loading text or on server records, because
 * requests run on background threads.
 */
package com.raldalio.cargo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.raldalio.cargo.AppTest;
import com.raldalio.cargo.component.DrawerMenu;
import com.raldalio.cargo.component.WaterFallGoodsView;
import com.raldalio.cargo.database.DataService;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.view.MyGallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class GoodsActivityTest extends AppTest {
	/**
	 * Supplier ID returned by the server; cloths are attached to it, and the dial record is
	 * checked against it.
	 */
	private int sup;

	private void goods() {
		sup = server.addSupplier(Map.of("supCount", "xiaoya", "storeName", "小雅服饰", "supCity", "广州", "supMarket",
				"白马服装市场", "supStall", "A101", "supPhone", "13900001111"), "123456");
		File png = new File("stubs/server/class.png");
		// Cloth i gets price 30+i and collect count 13-i; cloth 5 shows as 商品5 ￥35.0 8.
		for (int i = 1; i <= 13; i++) {
			server.addCloth(sup, Map.of("clothName", "商品" + i, "clothItemNumber", "K" + i, "clothDescribe", "描述" + i,
					"prices", List.of(Map.of("price", 30 + i))), png, png);
			server.list("cloths").get(i - 1).addProperty("collectedNum", 13 - i);
		}
	}

	private GoodsActivity home() throws Exception {
		// Marks the goods screen as current; the drawer check relies on this when its first item
		// opens nothing.
		DrawerMenu.NOW_ACTIVITY_ID = DrawerMenu.ActivityEnum.GoodsActivity;
		GoodsActivity a = start(GoodsActivity.class, null);
		// Home counts as ready only when both tab fragments exist and neither shows the loading
		// footer.
		waitFor(() -> tab(a, 0) != null && tab(a, 1) != null && !loading(tab(a, 0)) && !loading(tab(a, 1)));
		return a;
	}

	private static WaterFallGoodsView tab(GoodsActivity a, int i) {
		GoodsActivity.GoodsWaterFallFragment f = (GoodsActivity.GoodsWaterFallFragment) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.goodsPager + ":" + i);
		return f == null ? null : f.wShowGoods;
	}

	private static boolean loading(WaterFallGoodsView w) {
		return text(w.getView(), R.id.tvListBottom).equals("加载中...");
	}

	private static void bottom(WaterFallGoodsView w) throws Exception {
		// Scrolling far past the content triggers the bottom listener, and the wait then lets that
		// load finish.
		w.getView().scrollTo(0, 100000);
		waitFor(() -> !loading(w));
	}

	private static List<View> items(WaterFallGoodsView w) {
		List<View> l = new ArrayList<View>();
		for (int c : new int[] { R.id.first_column, R.id.second_column }) {
			ViewGroup col = (ViewGroup) w.getView().findViewById(c);
			for (int i = 0; i < col.getChildCount(); i++)
				if (col.getChildAt(i).findViewById(R.id.tvGoodsName) != null)
					l.add(col.getChildAt(i));
		}
		return l;
	}

	private static Set<String> shown(WaterFallGoodsView w) {
		Set<String> s = new TreeSet<String>();
		for (View v : items(w))
			s.add(text(v, R.id.tvGoodsName) + " " + text(v, R.id.tvGoodsPrice) + " " + text(v, R.id.tvGoodsCollectNum));
		return s;
	}

	private static View item(WaterFallGoodsView w, String name) {
		for (View v : items(w))
			if (text(v, R.id.tvGoodsName).equals(name))
				return v;
		return null;
	}

	private static ActivityController<PurGoodsPagerActivity> details(GoodsActivity a, String name) {
		item(tab(a, 0), name).performClick();
		// Builds the details activity from the intent the click started, because Robolectric does
		// not launch it on its own.
		return Robolectric.buildActivity(PurGoodsPagerActivity.class, shadowOf(a).getNextStartedActivity()).setup();
	}

	private static View page(PurGoodsPagerActivity p, String name) {
		ViewGroup vp = (ViewGroup) p.findViewById(R.id.vpPurGoodsDetailsPager);
		for (int i = 0; i < vp.getChildCount(); i++)
			if (text(vp.getChildAt(i), R.id.tvPurGoodsDetailsName).equals(name))
				return vp.getChildAt(i);
		return null;
	}

	private static Set<String> goods(int from, int to) {
		Set<String> s = new TreeSet<String>();
		for (int i = from; i <= to; i++)
			s.add("商品" + i + " ￥" + (30 + i) + ".0 " + (13 - i));
		return s;
	}

	private static String opened(android.app.Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Short class name of the next started activity, or '-' if none; reading it also clears
		// it.
		return i == null ? "-" : i.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	/** 首页：精选、最新列出服务器的商品，到底部加载更多，存入本地库，断网时显示本地库的商品；抽屉各项打开其界面；按两次返回退出 */
	@Test
	public void goodsHome() throws Exception {
		goods();
		GoodsActivity a = home();
		// The first tab shows cloths 1–12 and the second shows 2–13, a first page of 12 each.
		assertEquals(goods(1, 12), shown(tab(a, 0)));
		assertEquals(goods(2, 13), shown(tab(a, 1)));
		// After recreation the second tab must load the same list again.
		GoodsActivity r = Robolectric.buildActivity(GoodsActivity.class).setup().recreate().get(); // 旋转屏幕后重建
		waitFor(() -> tab(r, 1) != null && !loading(tab(r, 1)));
		assertEquals(goods(2, 13), shown(tab(r, 1)));
		// Reaching the bottom loads the remaining cloth 13 into the first tab.
		bottom(tab(a, 0));
		assertEquals(goods(1, 13), shown(tab(a, 0)));

		a.findViewById(R.id.main_drawer_toggle).performClick();
		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		// Runs a second of queued messages and settles the drawer scroll twice, so the open check
		// sees the final state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.computeScroll();
		drawer.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(drawer.isDrawerOpen(a.findViewById(R.id.left_drawer)));
		List<String> opened = new ArrayList<String>();
		for (int l : new int[] { R.id.drawer_top_list, R.id.drawer_bottom_list }) {
			ListView list = (ListView) a.findViewById(l);
			for (int i = 0; i < list.getCount(); i++) {
				// Each click is followed by reading the next started activity, which also clears
				// it before the next item.
				list.performItemClick(null, i, i);
				opened.add(opened(a));
			}
		}
		// The first entry opens nothing because it is the current screen.
		assertEquals(List.of("-", "SupplierActivity", "CollectionActivity", "CallRecordActivity", "PurNoteListActivity",
				"SupLoginActivity", "PurSuggestionActivity"), opened);

		// An unreachable server forces the offline path, so lists come from the local database
		// filled by the earlier loads.
		System.setProperty("cargo.server", "http://127.0.0.1:1/jinbo/");
		GoodsActivity b = home();
		bottom(tab(b, 0));
		bottom(tab(b, 1));
		Set<String> offline = shown(tab(b, 0));
		offline.addAll(shown(tab(b, 1)));
		// Offline, the two tabs together must show all 13 stored cloths.
		assertEquals(goods(1, 13), offline);
		b.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		waitFor(() -> "再按一次退出程序".equals(ShadowToast.getTextOfLatestToast()));
		// The second press comes within the two-second window, so the activity finishes.
		b.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(b.isFinishing());
		// Restores the real server address for later tests.
		System.setProperty("cargo.server", server.getBaseUrl());
	}

	/** 首页：没有图片、价格的商品也画出；连着两次到底部只加载一次，商品各画一次 */
	@Test
	public void goodsHomeMore() throws Exception {
		goods();
		// Cloth 14 has no pictures and no prices; its item must still render, with an empty price.
		server.addCloth(sup, Map.of("clothName", "商品14", "pictures", List.of(), "prices", List.of()));
		GoodsActivity a = home();
		assertEquals("", text(item(tab(a, 1), "商品14"), R.id.tvGoodsPrice));
		WaterFallGoodsView w = tab(a, 0);
		// Two bottom events in a row must load only one page. Comparing the item count with the
		// count of distinct texts catches duplicates.
		w.onBottom();
		w.onBottom();
		waitFor(() -> !loading(w));
		assertEquals(14, items(w).size());
		assertEquals(14, shown(w).size());
	}

	/** 商品详情：内容与供应商行（打开供应商页）；收藏存入本地库与服务器；联系拨打供应商电话并记录；翻到最后加载所在栏的更多商品，首页画出它们且不重复；已删除的商品提示后关闭 */
	@Test
	public void goodsDetails() throws Exception {
		goods();
		GoodsActivity a = home();
		ActivityController<PurGoodsPagerActivity> pager = details(a, "商品1");
		PurGoodsPagerActivity p = pager.get();
		View page = page(p, "商品1");
		// Supplier info loads in the background, so the test waits for the company name.
		waitFor(() -> text(page, R.id.tvPurGoodsDetailsCompany).equals("小雅服饰"));
		assertEquals("款号：K1 ￥ 31.0/件 描述1 地址:广州白马服装市场A101", text(page, R.id.tvPurDetailsGoodsNumber) + " "
				+ text(page, R.id.tvPurGoodsDetailsPrice) + " " + text(page, R.id.tvPurGoodsDetailsGoodDescription) + " "
				+ text(page, R.id.tvPurGoodsDetailsAddress));
		page.findViewById(R.id.rlPurGoodsDetailSupInfo).performClick();
		Intent supplier = shadowOf(p).getNextStartedActivity();
		assertEquals(PurSupplierDetailsActivity.class.getName(), supplier.getComponent().getClassName());
		// The supplier reaches the next screen as a string extra that contains its store name.
		assertTrue(supplier.getStringExtra("strSupplier").contains("小雅服饰"));

		p.findViewById(R.id.purFooterBarCollect).performClick();
		// Collecting cloth 1 raises its server count from 12 to 13, and the home item must show
		// the new count.
		waitFor(() -> server.list("cloths").get(0).get("collectedNum").getAsInt() == 13);
		assertEquals("13", text(item(tab(a, 0), "商品1"), R.id.tvGoodsCollectNum));
		String imei = ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// The local database, keyed by device ID, must now hold the collected cloth.
		assertEquals("商品1", new DataService(app).getClothes(imei, 0, 100, 4).get(0).getClothName());

		p.findViewById(R.id.purFooterBarContact).performClick();
		// Contact first records a dial to this supplier on the server, then opens the dialer with
		// the supplier's phone number.
		waitFor(() -> server.list("dials").size() == 1);
		assertEquals(sup, server.list("dials").get(0).get("toSupId").getAsInt());
		waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
		assertEquals("tel:13900001111", shadowOf(p).getNextStartedActivity().getDataString());

		ViewPager vp = (ViewPager) p.findViewById(R.id.vpPurGoodsDetailsPager);
		// Moving to the last of the 12 loaded pages loads more, which brings the adapter to all 13
		// cloths.
		vp.setCurrentItem(11);
		waitFor(() -> vp.getAdapter().getCount() == 13);
		vp.setCurrentItem(12);
		assertTrue(page(p, "商品13") != null);
		// 回到首页：详情页加载的商品已在首页的列表里，服务器没有更多时拉到底部也画出，各一次
		pager.pause().stop().destroy();
		bottom(tab(a, 0));
		assertEquals(13, items(tab(a, 0)).size());
		assertEquals(13, shown(tab(a, 0)).size());

		// With clothState 0 the server reports cloth 2 as deleted, so opening it shows the toast
		// and closes.
		server.list("cloths").get(1).addProperty("clothState", 0);
		PurGoodsPagerActivity deleted = details(a, "商品2").get();
		waitFor(deleted::isFinishing);
		assertEquals("商品已经被删除！", ShadowToast.getTextOfLatestToast());
	}

	/** 点商品详情的图库，在那张图片打开图片查看；没有价格的商品也显示描述和图库 */
	@Test
	public void pictureViewer() throws Exception {
		goods();
		// Without prices, the description and gallery must still show.
		server.list("cloths").get(0).remove("prices");
		PurGoodsPagerActivity p = details(home(), "商品1").get();
		MyGallery gallery = (MyGallery) page(p, "商品1").findViewById(R.id.glPurGoodsDetailsGalery);
		assertEquals("描述1", text(page(p, "商品1"), R.id.tvPurGoodsDetailsGoodDescription));
		// Every cloth was added with two pictures.
		assertEquals(2, gallery.getCount());
		// Clicking position 1 must open the viewer at the second picture.
		gallery.performItemClick(null, 1, 1);
		PubPicturePagerActivity v = start(PubPicturePagerActivity.class, shadowOf(p).getNextStartedActivity());
		ViewPager vp = (ViewPager) v.findViewById(R.id.view_pager);
		assertEquals(1, vp.getCurrentItem());
		View shown = null;
		for (int i = 0; i < vp.getChildCount(); i++)
			if (text(vp.getChildAt(i), R.id.tvPicIndex2).equals("图片数：2/2"))
				shown = vp.getChildAt(i);
		ImageView photo = (ImageView) shown.findViewById(R.id.pvPagerItem);
		// The image loads in the background, so the test waits for a drawable.
		waitFor(() -> photo.getDrawable() != null);
	}
}
