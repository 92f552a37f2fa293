/*
 * Covers the supplier account screens under Robolectric: login, forgotten and changed passwords,
 * the management centre and its drawer, settings with a QR-code share, and the paged system
 * message list. Each test seeds the test server, drives a screen by typing and clicking, then
 * checks toasts, the intents the screen starts, and the saved supplier and key. shop() adds a
 * supplier with clothes and a logo and saves it as logged in, which most later tests rely on.
 */
package com.raldalio.cargo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.raldalio.cargo.AppTest;
import com.raldalio.cargo.cache.keyCache;
import com.raldalio.cargo.component.DrawerMenu;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.shared.SupIndexShared;
import com.raldalio.cargo.util.MD5;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** 供应商登录、忘记密码、修改密码、管理中心、设置与分享、系统消息 */
public class SupAccountTest extends AppTest {
	/**
	 * Image read from the stubs folder and attached to the first cloth and to system messages.
	 */
	private static final File PNG = new File("stubs/server/class.png");

	/**
	 * Builds a map from alternating key and value arguments; each key must be a String or the cast
	 * fails.
	 */
	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/**
	 * Finds a supplier on the test server by id, returning null when no record matches.
	 */
	private JsonObject sup(int supId) {
		for (JsonObject s : server.list("suppliers"))
			if (s.get("supId").getAsInt() == supId)
				return s;
		return null;
	}

	private int shop(int cerState) {
		// Adds supplier baima with password 654321 and the given cerState, then two clothes, of
		// which only the first has a picture.
		int id = server.addSupplier(map("supCount", "baima", "storeName", "白马女装", "supCity", "广州", "supMarket",
				"白马服装市场", "supStall", "A18", "cerState", cerState), "654321");
		server.addCloth(id, map("clothName", "连衣裙"), PNG);
		server.addCloth(id, map("clothName", "衬衫"));
		// Uses cloths[0]'s pictures as the logo, which relies on this being the first cloth on the
		// server.
		sup(id).add("supLogo", server.list("cloths").get(0).get("pictures"));
		SupIndexShared.saveSupplierAndKey(sup(id).toString());
		return id;
	}

	private static void toast(String text) throws Exception {
		// Waits for the latest toast to equal text, for screens that show it after background
		// work.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void opens(Activity a, View v, Class<?> cls) {
		v.performClick();
		// Clicks v and checks that the next started activity is of class cls.
		assertEquals(cls.getName(), next(a).getComponent().getClassName());
	}

	private static void drawer(Activity a, int position, String title) {
		ListView l = (ListView) a.findViewById(R.id.drawer_bottom_list);
		View item = l.getChildAt(position);
		// Checks the row title before clicking, so a reordered menu fails here instead of opening
		// the wrong screen.
		assertEquals(title, ((TextView) item.findViewById(R.id.drawer_list_title)).getText().toString());
		l.performItemClick(item, position, position);
	}

	private SupLoginActivity login(String account, String password) {
		// Starts login, types both fields and taps the button without waiting; the caller waits
		// for the outcome.
		SupLoginActivity a = start(SupLoginActivity.class, null);
		type(a, R.id.etLoginAccount, account);
		type(a, R.id.etLoginPassword, password);
		a.findViewById(R.id.tvLoginButton).performClick();
		return a;
	}

	private SupIndexActivity index() throws Exception {
		SupIndexActivity a = start(SupIndexActivity.class, null);
		// Waits until the index either shows the store name or finishes. It finishes when the
		// saved login is rejected, as expiredLogin checks.
		waitFor(() -> a.isFinishing() || text(a, R.id.tvSupplierStoreName).length() > 0);
		return a;
	}

	/** 登录：空帐号、空密码的提示，注册提示，对的密码保存供应商和 key 并进入管理中心；返回到商品首页 */
	@Test
	public void login() throws Exception {
		int id = server.addSupplier(map("supCount", "shahe", "storeName", "沙河童装"), "abc123");
		SupLoginActivity a = login("", "");
		// The empty account is reported first; the password is only checked once an account is
		// typed.
		toast("帐号不能为空");
		type(a, R.id.etLoginAccount, "shahe");
		a.findViewById(R.id.tvLoginButton).performClick();
		toast("密码不能为空");
		a.findViewById(R.id.tvRegisterAccount).performClick();
		assertEquals("请联系星河客服！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.etLoginPassword, "abc123");
		a.findViewById(R.id.tvLoginButton).performClick();
		waitFor(a::isFinishing);
		assertEquals(SupIndexActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals("沙河童装", SupIndexShared.getSupplier().getStoreName());
		assertEquals(id, keyCache.supId);
		// The key is the MD5 of id, account and the MD5 of the password, concatenated. If id were
		// 7, it would be MD5("7shahe" + MD5("abc123")).
		assertEquals(new MD5().encrypt(id + "shahe" + new MD5().encrypt("abc123")), keyCache.key);
		assertEquals(keyCache.key, SupIndexShared.getKey());

		a = start(SupLoginActivity.class, null);
		// Back from login goes to the goods home and marks it as the current drawer screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(GoodsActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals(DrawerMenu.ActivityEnum.GoodsActivity, DrawerMenu.NOW_ACTIVITY_ID);
	}

	/** 登录：错的密码被拒绝，不保存；“忘记密码”打开忘记密码界面 */
	@Test
	public void loginWrongPassword() throws Exception {
		server.addSupplier(map("supCount", "shahe"), "abc123");
		SupLoginActivity a = login("shahe", "123456");
		// A wrong password keeps the screen open and saves no supplier.
		toast("登录失败，密码错误");
		assertFalse(a.isFinishing());
		assertNull(SupIndexShared.getSupplier());
		opens(a, a.findViewById(R.id.tvForgetPassword), SupForgetPasswordActivity.class);
	}

	/** 忘记密码：帐号长度、电话、邮箱、店名的检查，然后提交到服务器，邮箱不是帐号的被拒绝 */
	@Test
	public void forgetPassword() throws Exception {
		server.addSupplier(map("supCount", "shahe", "supPhone", "13800138001", "supEmail", "shahe@example.com", "storeName", "沙河童装"), "abc123");
		SupForgetPasswordActivity a = start(SupForgetPasswordActivity.class, null);
		View commit = a.findViewById(R.id.ivPublicTitleOther);
		type(a, R.id.etRevampAccount, "shahe-account-too-long");
		type(a, R.id.etRevampPhone, "138-0013");
		type(a, R.id.etRevampEmail, "shahe.example.com");
		// Every field is invalid here, yet submit turns on once all four are filled, because the
		// values are checked on submit.
		assertFalse(commit.isEnabled());
		type(a, R.id.etRevampStore, "沙河童装沙河童装沙河童装沙河童装沙河童装沙河童装店");
		assertTrue(commit.isEnabled());
		// Each submit reports the first invalid field in the order account, phone, email, store;
		// fixing it moves the message to the next field. For example, the first pass shows the
		// 16-character rule and then types shahe.
		String[][] steps = { { "帐号不能超过16个字符", "shahe" }, { "请填写正确的电话号码", "13800138001" },
				{ "请填写正确的邮箱地址", "shahe@example.org" }, { "店铺名称不能超过24个字符", "沙河童装" } };
		int[] ids = { R.id.etRevampAccount, R.id.etRevampPhone, R.id.etRevampEmail, R.id.etRevampStore };
		for (int i = 0; i < ids.length; i++) {
			commit.performClick();
			toast(steps[i][0]);
			type(a, ids[i], steps[i][1]);
		}
		commit.performClick();
		// All fields now pass the local checks, but the email differs from the account's, so the
		// server rejects it.
		toast("提交失败，邮箱错误");
		type(a, R.id.etRevampEmail, "shahe@example.com");
		commit.performClick();
		toast("提交成功！");
		// A successful submit disables the button and leaves one request on the server.
		assertFalse(commit.isEnabled());
		assertEquals(1, server.list("forgets").size());
	}

	/** 修改密码：从已登录的侧拉菜单打开，原密码错、两次新密码不一致被拒绝，改对后下次登录用新密码 */
	@Test
	public void revampPassword() throws Exception {
		int id = shop(0);
		SupIndexActivity idx = index();
		// Row 3 of the drawer is 修改密码.
		drawer(idx, 3, "修改密码");
		assertEquals(SupRevampPasswordActivity.class.getName(), next(idx).getComponent().getClassName());
		SupRevampPasswordActivity a = start(SupRevampPasswordActivity.class, null);
		// The tries run in order: a wrong old password, mismatched new passwords, then a valid
		// change. The screen finishes only after the last one.
		String[][] tries = { { "111111", "new888", "new888", "原密码错误" }, { "654321", "new888", "new889", "两次输入的新密码不一致" },
				{ "654321", "new888", "new888", "密码修改成功！" } };
		for (String[] t : tries) {
			type(a, R.id.etRevampPasswordOld, t[0]);
			type(a, R.id.etRevampPasswordNew, t[1]);
			type(a, R.id.etRevampPasswordSure, t[2]);
			a.findViewById(R.id.ivPublicTitleOther).performClick();
			toast(t[3]);
		}
		assertTrue(a.isFinishing());
		// The stored password is the MD5 of the new one.
		assertEquals(new MD5().encrypt("new888"), sup(id).get("supPassword").getAsString());
		// After the change, the old password must be refused.
		login("baima", "654321");
		toast("登录失败，密码错误");
		SupLoginActivity l = login("baima", "new888");
		waitFor(l::isFinishing);
		assertEquals(SupIndexActivity.class.getName(), next(l).getComponent().getClassName());
	}

	/** 管理中心：店铺信息、商品数、各个模块、侧拉菜单与退出登录 */
	@Test
	public void managementCentre() throws Exception {
		shop(1);
		SupIndexActivity a = index();
		assertEquals("白马女装", text(a, R.id.tvSupplierStoreName));
		// The address is city, market and stall joined with no spaces.
		assertEquals("广州白马服装市场A18", text(a, R.id.tvSupplierStoreAddress));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ivSupplierCertification).getVisibility());
		View goods = a.findViewById(R.id.sup_index_goods_manager);
		// The tip shows the two clothes added by shop().
		assertEquals("2", ((TextView) goods.findViewById(R.id.sup_index_item_tip)).getText().toString());
		// The logo loads in the background, so this waits until a bitmap is set.
		waitFor(() -> ((ImageView) a.findViewById(R.id.ivSupplierLogo)).getDrawable() instanceof BitmapDrawable);

		goods.performClick();
		// The goods tile passes the cloth count in the SUPPLIER_CLOTH_COUNT extra.
		assertEquals(2, next(a).getIntExtra(SupIndexActivity.SUPPLIER_CLOTH_COUNT, 0));
		opens(a, a.findViewById(R.id.sup_index_search_record), CallRecordActivity.class);
		opens(a, a.findViewById(R.id.sup_index_banner_manager), SupBannerManagerActivity.class);
		opens(a, a.findViewById(R.id.sup_index_store_setting), SupSettingActivity.class);
		opens(a, a.findViewById(R.id.sup_index_message), SupSystemMessageListActivity.class);
		opens(a, a.findViewById(R.id.tvSupplierStoreName), PurSupplierDetailsActivity.class);
		opens(a, a.findViewById(R.id.ivSupplierLogo), SupFillInfo1Activity.class);
		// These four tiles only show a notice dialog. The reset makes the next check read a fresh
		// dialog.
		for (int tile : new int[] { R.id.sup_index_client_manager, R.id.sup_index_member_manager,
				R.id.sup_index_data_statistics, R.id.sup_index_order_manager }) {
			a.findViewById(tile).performClick();
			assertEquals("此模块即将开放，敬请期待!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			ShadowAlertDialog.reset();
		}

		DrawerLayout dl = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		View left = a.findViewById(R.id.left_drawer);
		a.findViewById(R.id.ivPublicTitleReturn).performClick();
		// The return button opens the drawer. Each step advances the looper 100 ms and calls
		// computeScroll to move the slide, for up to 20 steps, about 2 s.
		for (int i = 0; i < 20 && !dl.isDrawerOpen(left); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			dl.computeScroll();
		}
		assertTrue(dl.isDrawerOpen(left));
		// Row 2 logs out: it goes to the goods home, clears the supplier and resets supId to 0.
		drawer(a, 2, "退出登录");
		assertEquals(GoodsActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertNull(SupIndexShared.getSupplier());
		assertEquals(0, keyCache.supId);
	}

	/** 管理中心：认证的三种状态 */
	@Test
	public void certification() throws Exception {
		int id = shop(1);
		// Indexed by cerState: 1 means certified and 2 means pending. 0 opens the certification
		// form instead, so it has no toast.
		String[] toasts = { null, "已经认证成功！", "已经申请认证，请稍等审批结果！" };
		for (int cer : new int[] { 1, 2, 0 }) {
			// Changed on the server after login, so the index must read the state from the server
			// rather than from the saved supplier.
			sup(id).addProperty("cerState", cer);
			SupIndexActivity a = index();
			a.findViewById(R.id.sup_index_certification).performClick();
			if (cer == 0)
				assertEquals(SupCertificationActivity.class.getName(), next(a).getComponent().getClassName());
			else
				assertEquals(toasts[cer], ShadowToast.getTextOfLatestToast());
		}
	}

	/** 管理中心：服务器不再认得保存的 key（密码已在别处修改）时清除登录，回到商品首页 */
	@Test
	public void expiredLogin() throws Exception {
		int id = shop(0);
		// Changing the server password makes the saved key stale, so the index must log out.
		sup(id).addProperty("supPassword", "changed");
		SupIndexActivity a = index();
		assertTrue(a.isFinishing());
		assertEquals(GoodsActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals("登录信息已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertNull(SupIndexShared.getSupplier());
		assertEquals(0, keyCache.supId);
	}

	/** 设置：店铺设置、banner 管理、带二维码的分享、我的小店 */
	@Test
	public void settingAndShare() throws Exception {
		int id = shop(0);
		SupSettingActivity a = start(SupSettingActivity.class, null);
		assertEquals("设置", text(a, R.id.tvPublicTiTle));
		opens(a, a.findViewById(R.id.store_manager_store_setting), SupFillInfo1Activity.class);
		opens(a, a.findViewById(R.id.store_manager_banner_manager), SupBannerManagerActivity.class);
		// Both the share text and the mini-store link use this URL with the supplier id.
		String url = "http://test.shop.example:8085/jinbo/companyGoods.html?supId=" + id;
		a.findViewById(R.id.store_manager_share).performClick();
		// The send intent is carried in EXTRA_INTENT of the started intent.
		Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpg", share.getType());
		assertEquals("我在《拿货助手》App上面看到一个非常不错的店铺：白马女装。店铺地址：" + url, share.getStringExtra(Intent.EXTRA_TEXT));
		Uri qr = share.getParcelableExtra(Intent.EXTRA_STREAM);
		BufferedImage img = ImageIO.read(new File(qr.getPath()));
		int w = img.getWidth(), h = img.getHeight();
		// Decodes the attached image with ZXing; the QR code must hold the same URL.
		assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w))))).getText());
		a.findViewById(R.id.store_manager_mini_store).performClick();
		Intent view = next(a);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
	}

	/** 系统消息：分页的列表，点开看标题、时间、内容和图片 */
	@Test
	public void systemMessages() throws Exception {
		shop(0);
		// 22 messages make the list span more than one page: the adapter count goes from 21 to 23
		// after the next page loads. Message 22 is listed first.
		for (int i = 1; i <= 22; i++)
			server.addSystemMessage("消息" + i, "内容" + i, PNG);
		SupSystemMessageListActivity a = start(SupSystemMessageListActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lvSystemMessageList);
		waitFor(() -> lv.getAdapter().getCount() == 21);
		assertEquals("向上拉加载数据", text(a, R.id.tvListBottom));
		assertEquals("消息22", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvSystemMessageListText)).getText().toString());
		// The screen's scroll listener is read from the ListView field. Calling it with
		// SCROLL_STATE_IDLE at position 20 triggers the next page.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(lv, "mOnScrollListener");
		lv.setSelection(20);
		shadowOf(Looper.getMainLooper()).idle();
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> lv.getAdapter().getCount() == 23);
		lv.performItemClick(null, 0, 0);
		assertEquals(SupSystemMessageDetailActivity.class.getName(), next(a).getComponent().getClassName());

		// Started with no intent, it shows message 22, whose time must match messages[21]'s
		// postTime on the server.
		SupSystemMessageDetailActivity d = start(SupSystemMessageDetailActivity.class, null);
		waitFor(() -> ((ImageView) d.findViewById(R.id.ivSystemMessagePicture)).getDrawable() instanceof BitmapDrawable);
		assertEquals("消息22", text(d, R.id.tvSystemMessageDetailTitle));
		assertEquals("内容22", text(d, R.id.tvSystemMessageDetailText));
		assertEquals(server.list("messages").get(21).get("postTime").getAsString(), text(d, R.id.tvSystemMessageDetailTime));
	}

	/** 没有图片的消息放进复用的行：显示它的标题 */
	@Test
	public void systemMessageWithoutPicture() throws Exception {
		shop(0);
		server.addSystemMessage("消息1", "内容1", PNG);
		server.addSystemMessage("消息2", "内容2", null);
		SupSystemMessageListActivity a = start(SupSystemMessageListActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lvSystemMessageList);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		// Renders row 1, which has a picture, and passes that view as convertView for row 0. The
		// reused view must still show row 0's title, 消息2.
		View r = lv.getAdapter().getView(0, lv.getAdapter().getView(1, null, lv), lv);
		assertEquals("消息2", text(r, R.id.tvSystemMessageListText));
	}
}
