/*
 * Robolectric tests for the supplier-side goods and banner screens, run against the stub server
 * that AppTest exposes as `server`. Each test seeds data through server calls, starts a screen,
 * then polls with waitFor until background work shows up in views or server JSON. The helpers
 * chain screens together: follow asserts and starts the activity the previous screen launched, and
 * back hands a finished screen's result to the screen that started it. Blocks wrapped in
 * synchronized(server) are where, per the test comments, the UI acts while an upload or first load
 * is still pending.
 */
package com.raldalio.cargo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldalio.cargo.AppTest;
import com.raldalio.cargo.cache.SupCache;
import com.raldalio.cargo.component.ClassifyDialog;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.shared.SupIndexShared;
import com.raldalio.cargo.view.MyGallery;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 供应商的商品管理、商品详情、添加和修改商品、banner 管理 */
public class SupGoodsTest extends AppTest {
	/**
	 * Path is relative to the working directory. Each seeded cloth gets this picture twice, and
	 * pickPictures copies it into temp files.
	 */
	static final File PIC = new File("stubs/server/class.png");

	/** 以种子供应商登录 */
	static void login() {
		// Saves the first seeded supplier's JSON as the logged-in supplier. cloth() runs this
		// before every seed, so the goods screens always act for that supplier.
		SupIndexShared.saveSupplierAndKey(server.list("suppliers").get(0).toString());
	}

	/** 登录后给供应商加一件商品 */
	int cloth(String name) {
		login();
		// Seeds a cloth for supplier id 1 with two pictures and a single price, and returns its
		// clothId. Derived fields let tests check what was stored; for example "衬衫" gets item
		// number "K衬衫", description "D衬衫", and a price shown as "￥12.5".
		return server.addCloth(1, Map.of("clothName", name, "clothItemNumber", "K" + name, "clothDescribe", "D" + name,
				"clothGeneralType", "女装", "clothDetailsType", "T恤", "prices", List.of(Map.of("price", 12.5))), PIC, PIC);
	}

	JsonObject stored(int clothId) {
		// Returns the live object from the server list, so tests can edit it with addProperty or
		// poll it. Throws NoSuchElementException if no cloth has the id.
		return server.list("cloths").stream().filter(c -> c.get("clothId").getAsInt() == clothId).findFirst().get();
	}

	static View row(ListView lv, int i) {
		// Passing a null convertView builds a fresh row from the adapter's current data, whatever
		// the ListView has laid out.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** 上一个界面启动的 cls 界面 */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Fails if the screen launched nothing, or launched a different class than cls.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return start(cls, i);
	}

	/** 把 act 的结果交回启动它的界面 to */
	static void back(Activity act, Activity to) {
		// Passes act's own intent so the shadow can match it to the request code that `to` started
		// it with.
		shadowOf(to).receiveResult(act.getIntent(), shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
	}

	/** 界面里有显示 s 的 TextView */
	static boolean shows(View v, String s) {
		// Depth-first search that needs an exact full-text match; a TextView that only contains s
		// does not count.
		if (v instanceof TextView)
			return s.equals(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), s))
					return true;
		return false;
	}

	/** 在弹出的列表对话框里选 item */
	static void choose(String item) throws Exception {
		// Waits because list dialogs may be shown after a posted step rather than at once.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView lv = dlg.getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (item.equals(lv.getAdapter().getItem(i)))
				shadowOf(dlg).clickOnItem(i);
		// Picking an entry must close the dialog, or the next choose would find this dialog again.
		assertFalse(dlg.isShowing());
	}

	/** 表单里点加图片，相册界面选回两张本地图片 */
	static void pickPictures(Activity form) throws Exception {
		form.findViewById(R.id.ivAddNewGoodsPictureButton).performClick();
		Intent grid = shadowOf(form).getNextStartedActivity();
		assertEquals(ImageGridActivity.class.getName(), grid.getComponent().getClassName());
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			// Each copy gets a distinct temp path, so the form receives two separate files.
			File f = File.createTempFile("goods", ".png");
			Files.copy(PIC.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
			paths.add(f.getPath());
		}
		// Replies to the picker as ImageGridActivity would, with the paths in the "data"
		// string-list extra.
		shadowOf(form).receiveResult(grid, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
		// Expects exactly two picture children, so the form must hold no pictures before this
		// call.
		assertEquals(2, ((ViewGroup) form.findViewById(R.id.llAddNewGoodsPicture)).getChildCount());
	}

	/** 商品管理界面，共 n 件商品 */
	SupGoodsManagerActivity manager(int n) throws Exception {
		SupGoodsManagerActivity act = start(SupGoodsManagerActivity.class, new Intent().putExtra("supplier_cloth_count", n));
		ListView lv = act.findViewById(R.id.lvGoodsManagerList);
		// The adapter holds one more entry than there are goods; for example 3 goods mean waiting
		// for a count of 4.
		waitFor(() -> lv.getAdapter().getCount() == n + 1);
		return act;
	}

	/** 后台已取到、主线程还未处理时 ListView 布局：列表只在主线程改变，布局不出错 */
	static void layoutWhileLoading(ListView lv) throws Exception {
		int n = lv.getAdapter().getCount();
		// Polls for at most 250 × 20 ms = 5 s. It stops as soon as the count changes or the main
		// looper has queued work, which is the moment when a result has arrived but the main
		// thread has not applied it.
		for (int i = 0; i < 250 && n == lv.getAdapter().getCount() && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(20);
		// The extra pixel of height forces a real layout pass. ListView throws if its adapter's
		// data changed without a notification on the main thread.
		lv.layout(0, 0, lv.getWidth(), lv.getHeight() + 1);
	}

	/** 商品管理：列表、审核状态、搜索（加载中布局不出错）、下架/删除/上架、详情和添加 */
	@Test
	public void manageGoods() throws Exception {
		// Rows come newest first, so c is row 0, b is row 1 and a is row 2.
		int a = cloth("衬衫"), b = cloth("长裙"), c = cloth("短裤");
		server.reviewCloth(b, 3);
		// Writes state 2 straight into server data; the screen then shows this cloth with the 上架
		// action.
		stored(c).addProperty("clothState", 2);
		SupGoodsManagerActivity act = manager(3);
		ListView lv = act.findViewById(R.id.lvGoodsManagerList);
		View r = row(lv, 2);
		assertEquals("衬衫", text(r, R.id.tvGoodsManagerListItemName));
		assertEquals("￥12.5", text(r, R.id.tvGoodsManagerListItemPrice));
		assertEquals("下架", text(r, R.id.tvGoodsManagerListItemSetting));
		assertEquals(View.VISIBLE, r.findViewById(R.id.ivGoodsManagerListItemCer).getVisibility());
		assertEquals("删除", text(row(lv, 1), R.id.tvGoodsManagerListItemSetting));
		assertEquals("上架", text(row(lv, 0), R.id.tvGoodsManagerListItemSetting));

		EditText search = act.findViewById(R.id.etPublicSearchText);
		search.setText("长裙");
		search.onEditorAction(0);
		layoutWhileLoading(lv);
		// One search hit plus the extra entry.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("长裙", text(row(lv, 0), R.id.tvGoodsManagerListItemName));
		row(lv, 0).findViewById(R.id.tvGoodsManagerListItemSetting).performClick();
		// Clicking 删除 on the reviewed cloth sets its state to 0.
		waitFor(() -> stored(b).get("clothState").getAsInt() == 0);
		search.setText("");
		search.onEditorAction(0);
		// The deleted cloth is no longer listed; a and c remain, plus the extra entry.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		// Row 1 is now a, which is on sale. Its 下架 action sets state 2, shown by the assertion
		// further down.
		row(lv, 1).findViewById(R.id.tvGoodsManagerListItemSetting).performClick();
		waitFor(() -> "上架".equals(text(row(lv, 1), R.id.tvGoodsManagerListItemSetting)));
		// Row 0 is c, which has state 2; its 上架 action sets state 1.
		row(lv, 0).findViewById(R.id.tvGoodsManagerListItemSetting).performClick();
		waitFor(() -> "下架".equals(text(row(lv, 0), R.id.tvGoodsManagerListItemSetting)));
		assertEquals(2, stored(a).get("clothState").getAsInt());
		assertEquals(1, stored(c).get("clothState").getAsInt());

		lv.performItemClick(row(lv, 1), 1, 1);
		assertEquals("衬衫", text(follow(act, SupGoodsDetailsActivity.class).getWindow().getDecorView(), R.id.tvPurGoodsDetailsName));
		// The title bar's right button opens an empty form for adding a product.
		act.findViewById(R.id.ivPublicTitleOther).performClick();
		assertEquals("添加新产品", text(follow(act, SupInputGoodsInfoActivity.class).getWindow().getDecorView(), R.id.tvPublicTiTle));
	}

	/** 没有价格和图片的商品放进复用的行：显示它的名称，下架的也是它 */
	@Test
	public void manageGoodsWithoutPrice() throws Exception {
		int a = cloth("衬衫");
		// A cloth with a name only, with no price list and no pictures.
		int b = server.addCloth(1, Map.of("clothName", "长裙"));
		SupGoodsManagerActivity act = manager(2);
		ListView lv = act.findViewById(R.id.lvGoodsManagerList);
		// Reuses a's row as convertView for b. The name shown and the action's target must both
		// switch to b.
		View r = lv.getAdapter().getView(0, row(lv, 1), lv);
		assertEquals("长裙", text(r, R.id.tvGoodsManagerListItemName));
		r.findViewById(R.id.tvGoodsManagerListItemSetting).performClick();
		waitFor(() -> stored(b).get("clothState").getAsInt() == 2);
		// a is untouched, so the recycled row's action did not act on the cloth it first showed.
		assertEquals(1, stored(a).get("clothState").getAsInt());
	}

	/** 商品管理：第一页还在加载时按下搜索，列表只显示搜到的商品 */
	@Test
	public void searchWhileLoading() throws Exception {
		cloth("衬衫");
		cloth("长裙");
		SupGoodsManagerActivity act;
		synchronized (server) {
			// Inside the lock, the first page load has started but not returned before the search
			// is sent.
			act = start(SupGoodsManagerActivity.class, new Intent().putExtra("supplier_cloth_count", 2));
			// Gives the first-page request time to be in flight.
			Thread.sleep(500);
			EditText search = act.findViewById(R.id.etPublicSearchText);
			search.setText("长裙");
			search.onEditorAction(0);
		}
		ListView lv = act.findViewById(R.id.lvGoodsManagerList);
		// A count of 2 means the one hit plus the extra entry. A late first page must not replace
		// the search results.
		waitFor(() -> lv.getAdapter().getCount() == 2 && "长裙".equals(text(row(lv, 0), R.id.tvGoodsManagerListItemName)));
	}

	/** 添加商品：分类、相册选的图片、后台上传，之后在供应商和采购商的列表里 */
	@Test
	public void addGoods() throws Exception {
		cloth("衬衫");
		cloth("长裙");
		SupGoodsManagerActivity mgr = manager(2);
		mgr.findViewById(R.id.ivPublicTitleOther).performClick();
		// Clearing the static category list lets the waitFor below see the form load it again.
		ClassifyDialog.strClassOnes = null;
		SupInputGoodsInfoActivity form = follow(mgr, SupInputGoodsInfoActivity.class);
		View commit = form.findViewById(R.id.ivPublicTitleOther);
		type(form, R.id.etAddNewGoodsName, "风衣");
		type(form, R.id.etAddNewGoodsNumber, "F-01");
		type(form, R.id.etAddNewGoodsPrice, "88");
		pickPictures(form);
		// The commit button stays disabled until both category levels are chosen.
		assertFalse(commit.isEnabled());
		waitFor(() -> ClassifyDialog.strClassOnes != null);
		form.findViewById(R.id.tvAddNewGoodsClassifyOne).performClick();
		// Picks the top-level category first; picking it opens the second-level dialog.
		choose("女装");
		choose("T恤");
		assertTrue(commit.isEnabled());
		commit.performClick();
		waitFor(form::isFinishing);
		// The form closes right away and uploads in the background, so the manager list updates
		// later.
		assertTrue(ShadowToast.showedToast("资料正在后台提交!"));
		back(form, mgr);
		ListView lv = mgr.findViewById(R.id.lvGoodsManagerList);
		// A count of 4 means three goods plus the extra entry. It appears together with the upload
		// toast.
		waitFor(() -> lv.getAdapter().getCount() == 4 && ShadowToast.showedToast("\"风衣\"信息上传成功!"));
		assertEquals("风衣", text(row(lv, 0), R.id.tvGoodsManagerListItemName));
		// Index 2 in the server list is the cloth just added, after the two seeded ones.
		JsonObject c = server.list("cloths").get(2);
		assertEquals("F-01", c.get("clothItemNumber").getAsString());
		assertEquals("T恤", c.get("clothDetailsType").getAsString());
		assertEquals(2, c.getAsJsonArray("pictures").size());
		assertEquals(16, c.getAsJsonArray("pictures").get(1).getAsJsonObject().get("pictureType").getAsInt());

		Activity pur = start(PurGoodsSearchShowActivity.class, new Intent().putExtra("searchText", "风衣"));
		// The buyer search shows the price "88" as "￥88.0".
		waitFor(() -> shows(pur.getWindow().getDecorView(), "风衣") && shows(pur.getWindow().getDecorView(), "￥88.0"));
	}

	/** 商品表单缺名称：提交按钮不可用，填上名称后可用 */
	@Test
	public void goodsWithoutName() throws Exception {
		cloth("衬衫");
		cloth("长裙");
		SupGoodsManagerActivity mgr = manager(2);
		mgr.findViewById(R.id.ivPublicTitleOther).performClick();
		SupInputGoodsInfoActivity form = follow(mgr, SupInputGoodsInfoActivity.class);
		View commit = form.findViewById(R.id.ivPublicTitleOther);
		type(form, R.id.etAddNewGoodsNumber, "F-01");
		type(form, R.id.etAddNewGoodsPrice, "88");
		((TextView) form.findViewById(R.id.tvAddNewGoodsClassifyOne)).setText("女装");
		((TextView) form.findViewById(R.id.tvAddNewGoodsClassifyTwo)).setText("T恤");
		pickPictures(form);
		assertFalse(commit.isEnabled());
		type(form, R.id.etAddNewGoodsName, "风衣");
		assertTrue(commit.isEnabled());
		// Still only the two seeded cloths, so enabling the button submitted nothing.
		assertEquals(2, server.list("cloths").size());
	}

	/** 修改商品：表单带出原数据，上传中列表显示进度、详情提示稍后再操作，传完列表更新 */
	@Test
	public void editGoods() throws Exception {
		int a = cloth("衬衫");
		cloth("长裙");
		SupGoodsManagerActivity mgr = manager(2);
		ListView lv = mgr.findViewById(R.id.lvGoodsManagerList);
		lv.performItemClick(row(lv, 1), 1, 1);
		SupGoodsDetailsActivity details = follow(mgr, SupGoodsDetailsActivity.class);
		details.findViewById(R.id.purFooterBarEdit).performClick();
		SupInputGoodsInfoActivity form = follow(details, SupInputGoodsInfoActivity.class);
		// The form is filled from cloth a.
		assertEquals("K衬衫", ((EditText) form.findViewById(R.id.etAddNewGoodsNumber)).getText().toString());
		assertEquals("12.5", ((EditText) form.findViewById(R.id.etAddNewGoodsPrice)).getText().toString());
		type(form, R.id.etAddNewGoodsName, "新衬衫");
		((ViewGroup) form.findViewById(R.id.llAddNewGoodsPicture)).getChildAt(0).findViewById(R.id.ivCameraItemDeletebutton).performClick();
		synchronized (server) {
			form.findViewById(R.id.ivPublicTitleOther).performClick();
			waitFor(form::isFinishing);
			back(form, details);
			// The details screen finishes itself when it gets the form's result.
			assertTrue(details.isFinishing());
			back(details, mgr);
			// Runs the posted result handling so the row shows upload progress before the lock is
			// released.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.ivGoodsManagerListItemProgress).getVisibility());
			lv.performItemClick(row(lv, 1), 1, 1);
			follow(mgr, SupGoodsDetailsActivity.class).findViewById(R.id.purFooterBarEdit).performClick();
			// Editing again is blocked while the upload is pending.
			assertEquals("正在修改商品信息，请稍后再操作！", ShadowToast.getTextOfLatestToast());
		}
		waitFor(() -> "新衬衫".equals(text(row(lv, 1), R.id.tvGoodsManagerListItemName)));
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.ivGoodsManagerListItemProgress).getVisibility());
		// The unchanged item number is kept; only the name was edited.
		assertEquals("K衬衫", stored(a).get("clothItemNumber").getAsString());
		assertEquals(1, stored(a).getAsJsonArray("pictures").size());
	}

	/** 商品详情：名称、款号、价格、描述、供应商、图片，编辑和删除 */
	@Test
	public void goodsDetails() throws Exception {
		JsonObject sup = server.list("suppliers").get(0);
		sup.addProperty("storeName", "金宝服饰");
		sup.addProperty("supCity", "广州");
		int a = cloth("衬衫");
		cloth("长裙");
		SupGoodsManagerActivity mgr = manager(2);
		ListView lv = mgr.findViewById(R.id.lvGoodsManagerList);
		lv.performItemClick(row(lv, 1), 1, 1);
		SupGoodsDetailsActivity act = follow(mgr, SupGoodsDetailsActivity.class);
		View v = act.getWindow().getDecorView();
		// Supplier fields load asynchronously, after the cloth fields.
		waitFor(() -> "金宝服饰".equals(text(v, R.id.tvPurGoodsDetailsCompany)));
		assertEquals("衬衫", text(v, R.id.tvPurGoodsDetailsName));
		assertEquals("款号：K衬衫", text(v, R.id.tvPurDetailsGoodsNumber));
		assertEquals("￥ 12.5/件", text(v, R.id.tvPurGoodsDetailsPrice));
		assertEquals("D衬衫", text(v, R.id.tvPurGoodsDetailsGoodDescription));
		MyGallery gallery = act.findViewById(R.id.glPurGoodsDetailsGalery);
		assertEquals(2, gallery.getAdapter().getCount());
		gallery.performItemClick(null, 1, 1);
		assertEquals(PubPicturePagerActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// The pager reads the picture index to open from this static field.
		assertEquals(1, PubPicturePagerActivity.SHOW_ITEM);

		act.findViewById(R.id.purFooterBarEdit).performClick();
		SupInputGoodsInfoActivity form = follow(act, SupInputGoodsInfoActivity.class);
		assertEquals("修改商品", text(form.getWindow().getDecorView(), R.id.tvPublicTiTle));
		assertEquals(2, ((ViewGroup) form.findViewById(R.id.llAddNewGoodsPicture)).getChildCount());
		// The form works on a different list object than the cached cloth, so removing pictures in
		// the form does not change the cache.
		assertNotSame(SupCache.cloth.getPictures(), SupCache.pictureList);

		act.findViewById(R.id.purFooterBarDelete).performClick();
		AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除？", shadowOf(dlg).getMessage());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(act::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		// Confirming the delete sets the cloth's state to 0 and finishes with RESULT_OK.
		assertEquals(0, stored(a).get("clothState").getAsInt());
	}

	/** banner 管理：删掉一张，选图裁剪加一张，提交后在供应商页面上 */
	@Test
	public void manageBanners() throws Exception {
		server.list("suppliers").get(0).addProperty("storeName", "金宝服饰");
		login();
		// Reuses an already stored picture URL so the banner images can be loaded.
		String url = server.list("pictures").get(0).get("pictureUrl").getAsString();
		for (int id = 9001; id <= 9002; id++)
			server.list("banners").add(JsonParser.parseString("{id:" + id + ",managerId:1,picUrl:'" + url + "'}").getAsJsonObject());
		SupBannerManagerActivity act = start(SupBannerManagerActivity.class, null);
		ListView lv = act.findViewById(R.id.bannerList);
		// Two banners plus one extra entry. After a delete, the last row opens the image picker.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		row(lv, 0).findViewById(R.id.ivCameraItemDeletebutton).performClick();
		assertEquals(2, lv.getAdapter().getCount());
		row(lv, 1).performClick();
		Intent pick = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		Intent crop = shadowOf(act).getNextStartedActivity();
		// A picked image goes through the crop action using the same URI.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(uri, crop.getData());
		Bitmap bm = Bitmap.createBitmap(480, 240, Bitmap.Config.ARGB_8888);
		// The crop result returns the bitmap in the "data" extra, which adds the third row back.
		shadowOf(act).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bm));
		assertEquals(3, lv.getAdapter().getCount());
		act.findViewById(R.id.bannerAdd).performClick();
		waitFor(act::isFinishing);
		assertEquals("Banner修改成功", ShadowToast.getTextOfLatestToast());
		List<JsonObject> banners = server.list("banners");
		// Banner 9001 was deleted and 9002 kept. The new banner comes last, with an uploaded
		// picture of type 19.
		assertEquals(2, banners.size());
		assertEquals(9002, banners.get(0).get("id").getAsInt());
		String newUrl = banners.get(1).get("picUrl").getAsString();
		assertTrue(server.list("pictures").stream().anyMatch(p -> p.get("pictureUrl").getAsString().equals(newUrl) && p.get("pictureType").getAsInt() == 19));

		Activity page = start(PurSupplierDetailsActivity.class, new Intent().putExtra("strSupplier", server.list("suppliers").get(0).toString()));
		ViewGroup rings = page.findViewById(R.id.banner_ring_line);
		// The supplier page draws one ring per banner.
		waitFor(() -> rings.getChildCount() == 2);
	}

	/** banner 管理：要删的 banner 服务器上已没有时提示重新提交，不关闭界面 */
	@Test
	public void bannersNotSaved() throws Exception {
		login();
		server.list("banners").add(JsonParser.parseString("{id:9001,managerId:1,picUrl:'" + server.list("pictures").get(0).get("pictureUrl").getAsString() + "'}").getAsJsonObject());
		SupBannerManagerActivity act = start(SupBannerManagerActivity.class, null);
		ListView lv = act.findViewById(R.id.bannerList);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		row(lv, 0).findViewById(R.id.ivCameraItemDeletebutton).performClick();
		// Emptying server banners before submit means the deletion the screen sends finds no
		// record.
		server.list("banners").clear();
		act.findViewById(R.id.bannerAdd).performClick();
		waitFor(() -> "Banner修改出错，请重新提交".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(act.isFinishing());
	}
}
