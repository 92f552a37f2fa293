/*
 * Robolectric tests for goods search, local collections and call records, run against the AppTest
 * server and a local DataService database. Before each test a fixed device id is set on the shadow
 * TelephonyManager; local rows are inserted and queried under that same id. Helpers create cloths
 * and suppliers on the server and turn the stored JSON back into beans for the local inserts.
 * Pages of a ViewPager are reached by fixed child indexes, with child 0 the list and child 1 the
 * empty tip.
 */
package com.raldalio.cargo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalio.cargo.AppTest;
import com.raldalio.cargo.bean.Cloth;
import com.raldalio.cargo.bean.RecordDial;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.cache.PurCache;
import com.raldalio.cargo.component.MyLoadCloth;
import com.raldalio.cargo.database.DataService;
import com.raldalio.cargo.database.DatabaseHelper;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.service.BitchInsertRecordDialService;
import com.raldalio.cargo.service.GetRecordDialbySupidService;
import com.raldalio.cargo.service.InsertRecordDialService;
import com.raldalio.cargo.shared.SupIndexShared;
import com.raldalio.cargo.util.DataUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;

public class SearchCollectCallTest extends AppTest {
	/**
	 * Every local insert and query in these tests uses this id.
	 */
	static final String IMEI = "860000000000001";
	DataService db;

	@Before
	public void phone() {
		// Set before any activity starts, so screens created later in the test see this id.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
		db = new DataService(app);
	}

	/**
	 * The detail type drops the first two characters of the name, so 碎花连衣裙 gives 连衣裙; a name
	 * shorter than two characters throws. The server id is returned.
	 */
	int cloth(String name, double price) {
		return server.addCloth(1, Map.of("clothName", name, "clothDetailsType", name.substring(2), "prices", List.of(Map.of("price", price))),
				new File("stubs/server/class.png"));
	}

	<T> T bean(String table, String key, int id, Class<T> cls) {
		// Linear scan of the server's rows that returns the first row whose key equals id, or null
		// when none matches.
		for (JsonObject o : server.list(table))
			if (o.get(key).getAsInt() == id)
				return DataUtil.gson.fromJson(o, cls);
		return null;
	}

	Supplier sup(String store, String phone) {
		// Adds the supplier, then reads it back from the server, so the returned bean carries the
		// server's supId.
		return bean("suppliers", "supId", server.addSupplier(Map.of("supCount", store, "storeName", store, "supPhone", phone), "1"),
				Supplier.class);
	}

	/** ViewPager 第 i 页的内容：列表和空提示 */
	static View page(Activity a, int pager, int i, int child) {
		// Depends on each page being a child of the pager at index i, which holds only while all
		// pages are attached.
		return ((ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(pager)).getChildAt(i)).getChildAt(0)).getChildAt(child);
	}

	/** 第 i 页显示的空提示，不显示时为 "" */
	static String tip(Activity a, int pager, int i) {
		View t = page(a, pager, i, 1);
		return t.getVisibility() == View.VISIBLE ? ((TextView) t).getText().toString() : "";
	}

	static String goods(Activity a, int column) {
		// Reads the name of the first item in a result column.
		return text(((LinearLayout) a.findViewById(column)).getChildAt(0), R.id.tvGoodsName);
	}

	/** 找商品：类别、更多二级类、输入提示，提示打开搜索结果的最新/最热，商品打开详情，详情页加载的结果只画一次 */
	@Test
	public void searchGoods() throws Exception {
		cloth("碎花连衣裙", 99);
		int b = cloth("雪纺连衣裙", 120);
		cloth("牛仔外套", 150);
		// Raises only the first cloth's collected count on the stored JSON, making it the top
		// result on the hot tab.
		server.list("cloths").get(0).addProperty("collectedNum", 5);
		PurGoodsSearchActivity s = start(PurGoodsSearchActivity.class, null);
		ViewGroup holder = s.findViewById(R.id.llPurSearchGoodsTipList);
		// Before any typing, the tip list shows three category rows, 女装 first.
		waitFor(() -> holder.getChildCount() == 3);
		View women = holder.getChildAt(0);
		assertEquals("女装", text(women, R.id.tvPurSearchGoodsItemClassOne));
		// Each second-level name is followed by two spaces, including the last one.
		assertEquals("连衣裙  T恤  衬衫  半身裙  外套  ", text(women, R.id.tvPurSearchGoodsItemClassTwo));
		waitFor(() -> ((ImageView) women.findViewById(R.id.ivPurSearchGoodsItemPicture)).getDrawable() != null);
		women.performClick();
		GridView two = women.findViewById(R.id.gvPurSearchGoodsItemTwo);
		// Expanding the category shows seven entries. Entry 6, 针织衫, is not among the five summary
		// names, so this checks the full list.
		waitFor(() -> two.getChildCount() == 7);
		View knit = two.getChildAt(6);
		assertEquals("针织衫", ((TextView) knit).getText());
		knit.performClick();
		assertEquals("针织衫", next(s).getExtras().get("searchText").toString());

		((EditText) s.findViewById(R.id.etPublicSearchText)).setText("连衣");
		// After typing, row 0 searches the typed text and rows 1 and 2 are matching cloths. The
		// wait holds until the third row shows 雪纺连衣裙.
		waitFor(() -> holder.getChildCount() == 3 && text(holder.getChildAt(2), R.id.tvPurSearchGoodsTip).equals("雪纺连衣裙"));
		assertEquals("碎花连衣裙", text(holder.getChildAt(1), R.id.tvPurSearchGoodsTip));
		holder.getChildAt(0).performClick();
		Intent found = next(s);
		assertEquals(PurGoodsSearchShowActivity.class.getName(), found.getComponent().getClassName());

		PurGoodsSearchShowActivity show = start(PurGoodsSearchShowActivity.class, found);
		assertEquals("连衣", text(show.getWindow().getDecorView(), R.id.tvPublicTiTle));
		// On the default tab the later-added 雪纺连衣裙 comes first. Results alternate between two
		// columns, so the second column holds one item.
		waitFor(() -> ((ViewGroup) show.findViewById(R.id.second_column)).getChildCount() == 1);
		assertEquals("雪纺连衣裙", goods(show, R.id.first_column));
		assertEquals("碎花连衣裙", goods(show, R.id.second_column));
		// On the second tab 碎花连衣裙 comes first because of its collected count. Its price 99 shows
		// as ￥99.0.
		show.findViewById(R.id.rbPublicRadioTwo).performClick();
		waitFor(() -> ((ViewGroup) show.findViewById(R.id.second_column)).getChildCount() == 1);
		assertEquals("碎花连衣裙", goods(show, R.id.first_column));
		assertEquals("￥99.0", text(((ViewGroup) show.findViewById(R.id.first_column)).getChildAt(0), R.id.tvGoodsPrice));
		((ViewGroup) show.findViewById(R.id.second_column)).getChildAt(0).performClick();
		Intent details = next(show);
		assertEquals(PurGoodsPagerActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(b, PurCache.cloth.getClothId());
		assertEquals(1, PurGoodsPagerActivity.START_ITEM);
		assertEquals(MyLoadCloth.SEARCH_HOT, details.getIntExtra("loadType", -1));
		assertEquals("连衣", MyLoadCloth.search_text);

		// 详情页翻到最后把其余结果加入列表；回到结果页拉到底部，每件商品只画一次
		for (int i = 1; i <= 12; i++)
			cloth("外套" + i, 100 + i);
		PurGoodsSearchShowActivity coats = start(PurGoodsSearchShowActivity.class, new Intent().putExtra("searchText", "外套"));
		ViewGroup first = coats.findViewById(R.id.first_column), second = coats.findViewById(R.id.second_column);
		waitFor(() -> second.getChildCount() == 6);
		second.getChildAt(5).performClick();
		ActivityController<PurGoodsPagerActivity> pager = Robolectric.buildActivity(PurGoodsPagerActivity.class, next(coats)).setup();
		// The pager keeps loading until MyLoadCloth.clothList holds all 13 matches, which adds
		// results the results page has not drawn yet.
		waitFor(() -> MyLoadCloth.clothList.size() == 13);
		pager.pause().stop().destroy();
		// Scrolling far past the end triggers the results page's next load. The bottom text leaves
		// 加载中... when that load is done.
		coats.findViewById(R.id.msvPurGridShowGoodsNew).scrollTo(0, 100000);
		waitFor(() -> !text(coats, R.id.tvListBottom).equals("加载中..."));
		Set<String> names = new HashSet<String>();
		for (ViewGroup column : List.of(first, second))
			for (int i = 0; i < column.getChildCount(); i++)
				names.add(text(column.getChildAt(i), R.id.tvGoodsName));
		// Equal item and distinct-name counts of 13 show that no item the pager appended was drawn
		// twice.
		assertEquals(13, first.getChildCount() + second.getChildCount());
		assertEquals(13, names.size());
	}

	/** 搜索无结果的文字：提示只有输入的文字，结果页显示没有数据 */
	@Test
	public void searchNothing() throws Exception {
		cloth("碎花连衣裙", 99);
		cloth("雪纺连衣裙", 120);
		PurGoodsSearchActivity s = start(PurGoodsSearchActivity.class, null);
		ViewGroup holder = s.findViewById(R.id.llPurSearchGoodsTipList);
		waitFor(() -> holder.getChildCount() == 3);
		((EditText) s.findViewById(R.id.etPublicSearchText)).setText("皮草");
		// With no match, only one row remains, and it is the tip row that searches the typed text.
		waitFor(() -> holder.getChildCount() == 1 && holder.getChildAt(0).findViewById(R.id.tvPurSearchGoodsTip) != null);
		holder.getChildAt(0).performClick();
		PurGoodsSearchShowActivity show = start(PurGoodsSearchShowActivity.class, next(s));
		waitFor(() -> text(show.getWindow().getDecorView(), R.id.tvListBottom).equals("没有相应数据咯～"));
		assertEquals(0, ((ViewGroup) show.findViewById(R.id.first_column)).getChildCount());
	}

	/** 收藏：本机收藏的商品和商家，各自打开详情，没有时的提示，删除勾选的商家 */
	@Test
	public void collections() throws Exception {
		// External storage is reported mounted, so the final asserts check the database location
		// even when an SD card is available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CollectionActivity c = start(CollectionActivity.class, null);
		assertEquals("您还没有收藏商品", tip(c, R.id.collectionPager, 0));
		assertEquals("您还没有收藏商家", tip(c, R.id.collectionPager, 1));
		// Recreating the activity must rebuild both pages with their empty tips.
		c = Robolectric.buildActivity(CollectionActivity.class).setup().recreate().get(); // 旋转屏幕后重建
		assertEquals("您还没有收藏商品", tip(c, R.id.collectionPager, 0));
		assertEquals("您还没有收藏商家", tip(c, R.id.collectionPager, 1));
		// The third cloth has no prices. Each cloth gets a local copy and a stat row, both with
		// the same type value.
		for (int id : new int[] { cloth("碎花连衣裙", 99), cloth("牛仔外套", 150), server.addCloth(1, Map.of("clothName", "长裙")) }) {
			db.insertCloth(bean("cloths", "clothId", id, Cloth.class), 4);
			db.insertStat(IMEI, id, 4, "2024-05-01 10:00:00");
		}
		for (Supplier s : new Supplier[] { sup("甲店", "13800000001"), sup("乙店", "13800000002") }) {
			db.insertSupplier(s, 2);
			db.insertStat(IMEI, s.getSupId(), 2, "2024-05-01 10:00:00");
		}
		c = start(CollectionActivity.class, null);
		// An empty tip means page 0 shows the grid instead.
		assertEquals("", tip(c, R.id.collectionPager, 0));
		GridView grid = (GridView) page(c, R.id.collectionPager, 0, 0);
		assertEquals(3, grid.getCount());
		assertEquals("¥150.0", text(grid.getChildAt(1), R.id.tvGoodsPrice));
		// Position 1 is 牛仔外套, which the cache then holds. The expected loadType extra is 5.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent details = next(c);
		assertEquals(PurGoodsPagerActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(5, details.getIntExtra("loadType", 0));
		assertEquals("牛仔外套", PurCache.cloth.getClothName());
		// 勾选的格子复用给没有价格的商品：不带上一件的勾选
		View cell = grid.getChildAt(0);
		cell.findViewById(R.id.cbPurGoodsGridItem).performClick();
		// Cell 0 is passed as convertView for position 2, the priceless 长裙, so the adapter must
		// reset the checkbox when it reuses a cell.
		assertFalse(((CheckBox) grid.getAdapter().getView(2, cell, grid).findViewById(R.id.cbPurGoodsGridItem)).isChecked());

		c.findViewById(R.id.rbPublicRadioTwo).performClick();
		AbsListView list = (AbsListView) page(c, R.id.collectionPager, 1, 0);
		assertEquals("乙店", text(list.getChildAt(1), R.id.tvSupplierStoreName));
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("乙店", DataUtil.gson.fromJson(next(c).getStringExtra("strSupplier"), Supplier.class).getStoreName());
		// Checking 甲店 and pressing the title-bar button deletes it from the list and the database,
		// leaving only 乙店.
		list.getChildAt(0).findViewById(R.id.cbSupplierCheck).performClick();
		c.findViewById(R.id.ivPublicTitleOther).performClick();
		assertEquals(1, list.getCount());
		assertEquals("乙店", db.getSuppliers(IMEI, 0, 0, 2).get(0).getStoreName());
		assertEquals(1, db.getSuppliers(IMEI, 0, 0, 2).size());
		// 收藏存在应用私有目录，不在 SD 卡上
		assertTrue(app.getDatabasePath("cargo.db").exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "jinbo/db/cargo.db").exists());
	}

	/** 收藏和通话记录的本地查询：每个游标都关闭 */
	@Test
	public void collectionCursorsClosed() throws Exception {
		Supplier s = sup("甲店", "13800000001");
		int id = cloth("牛仔外套", 150);
		db.insertCloth(bean("cloths", "clothId", id, Cloth.class), 4);
		db.insertStat(IMEI, id, 4, "2024-05-01 10:00:00");
		db.insertSupplier(s, 0);
		db.insertStat(IMEI, s.getSupId(), 3, "2024-05-01 10:00:00");
		List<Cursor> cursors = new ArrayList<Cursor>();
		// The private dbHelper is swapped for one whose cursor factory records every cursor it
		// makes, so any query DataService runs afterward is observed.
		Field helper = DataService.class.getDeclaredField("dbHelper");
		helper.setAccessible(true);
		helper.set(db, new DatabaseHelper(app, "cargo.db", (d, driver, table, query) -> {
			Cursor c = new SQLiteCursor(driver, table, query);
			cursors.add(c);
			return c;
		}, 3));
		assertEquals("牛仔外套", db.getClothes(IMEI, 0, 0, 4).get(0).getClothName());
		assertEquals("牛仔外套", db.getClothes(IMEI, 0, 1, 4).get(0).getClothName());
		assertEquals("牛仔外套", db.getClothes(0, 12, 4).get(0).getClothName());
		assertEquals("甲店", db.getSuppliers(IMEI, 0, 0, 3).get(0).getStoreName());
		assertEquals("甲店", db.getSuppliers(IMEI, 0, 1, 3).get(0).getStoreName());
		// The five queries open nine cursors in total, and every one of them must be closed once
		// its query returns.
		assertEquals(9, cursors.size());
		for (Cursor c : cursors)
			assertTrue(c.isClosed());
	}

	/** 通话记录：本机拨号（重拨并记录、长按删除）与服务器上打给本供应商的来电，没有时的提示 */
	@Test
	public void callRecords() throws Exception {
		CallRecordActivity c = start(CallRecordActivity.class, null);
		assertEquals("暂无拨号记录", tip(c, R.id.callRecordPager, 0));
		assertEquals("暂无来电记录", tip(c, R.id.callRecordPager, 1));
		c = Robolectric.buildActivity(CallRecordActivity.class).setup().recreate().get(); // 旋转屏幕后重建
		assertEquals("暂无拨号记录", tip(c, R.id.callRecordPager, 0));
		assertEquals("暂无来电记录", tip(c, R.id.callRecordPager, 1));
		Supplier a = sup("甲店", "13800000001"), b = sup("乙店", "13800000002");
		db.insertSupplier(a, 0);
		// b's stat is an hour later than a's, so b lists first in the outgoing page.
		db.insertStat(IMEI, a.getSupId(), 3, "2024-05-01 09:00:00");
		db.insertSupplier(b, 0);
		db.insertStat(IMEI, b.getSupId(), 3, "2024-05-01 10:00:00");
		// Saving a as the current supplier makes the incoming page show calls to a's id.
		SupIndexShared.saveSupplier(DataUtil.gson.toJson(a));
		for (int i = 1; i <= 2; i++) {
			RecordDial d = new RecordDial();
			d.setToSupId(a.getSupId());
			d.setFromPhone("1390000000" + i);
			// The two dials are one minute apart. The later one, from 13900000002, is expected
			// first.
			d.setDialDate(1714500000000L + i * 60000);
			server.list("dials").add(DataUtil.gson.toJsonTree(d).getAsJsonObject());
		}
		c = start(CallRecordActivity.class, null);
		AbsListView out = (AbsListView) page(c, R.id.callRecordPager, 0, 0);
		assertEquals("乙店", text(out.getChildAt(0), R.id.tvPurDialListItemStoreName));
		assertEquals("2024-05-01 10:00:00", text(out.getChildAt(0), R.id.tvPurDialListItemTime));
		assertEquals("甲店", text(out.getChildAt(1), R.id.tvPurDialListItemStoreName));
		// Pressing 甲店's phone redials with ACTION_CALL. It also stores a third dial on the server
		// with 甲店's phone, and 甲店 moves to the top of a three-row list.
		out.getChildAt(1).findViewById(R.id.tvPurDialListItemPhone).performClick();
		Intent call = next(c);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
		waitFor(() -> out.getAdapter().getCount() == 3);
		assertEquals("13800000001", server.list("dials").get(2).get("toPhone").getAsString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("甲店", text(out.getChildAt(0), R.id.tvPurDialListItemStoreName));

		// Deleting the top row removes only that record. Both suppliers still appear in the local
		// query afterward.
		out.showContextMenuForChild(out.getChildAt(0));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除通话记录", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, out.getChildCount());
		assertEquals("乙店", text(out.getChildAt(0), R.id.tvPurDialListItemStoreName));
		assertEquals(List.of("甲店", "乙店"), db.getSuppliers(IMEI, 0, 0, 3).stream().map(Supplier::getStoreName).toList());
		c.findViewById(R.id.rbPublicRadioTwo).performClick();
		AbsListView in = (AbsListView) page(c, R.id.callRecordPager, 1, 0);
		// The incoming page gets its adapter only after its server load, so the test waits for it.
		waitFor(() -> in.getAdapter() != null);
		assertEquals("13900000002", text(in.getChildAt(0), R.id.tvPurDialListItemStoreName));
		assertEquals("13900000001", text(in.getChildAt(1), R.id.tvPurDialListItemStoreName));
		in.getChildAt(1).findViewById(R.id.tvPurDialListItemPhone).performClick();
		assertEquals("tel:13900000001", next(c).getDataString());
	}

	/** 通话记录的服务：插入一条、批量插入，按供应商分页取回 */
	@Test
	public void callRecordServices() throws Exception {
		RecordDial[] d = new RecordDial[3];
		for (int i = 0; i < 3; i++) {
			d[i] = new RecordDial();
			// All three dials go to supplier 7, one minute apart.
			d[i].setToSupId(7);
			d[i].setDialDate(1714500000000L + i * 60000);
		}
		// A state of 1 is expected from both the single insert and the batch insert.
		assertEquals(1, new InsertRecordDialService().execute(DataUtil.gson.toJson(d[0])).getState());
		assertEquals(1, new BitchInsertRecordDialService().execute(DataUtil.gson.toJson(List.of(d[1], d[2]))).getState());
		assertEquals(3, server.list("dials").size());
		// With these arguments one record comes back, and it is the second one inserted.
		RecordDial[] page = DataUtil.gson.fromJson(new GetRecordDialbySupidService().execute(7, 1, 1).getStrJson(), RecordDial[].class);
		assertEquals(1, page.length);
		assertEquals(d[1].getDialDate(), page[0].getDialDate());
	}
}
