/*
 * Robolectric tests of where the welcome screen goes next in three cases: a current version, a
 * newer version reported by the test server, and an unreachable server with a supplier already
 * saved as logged in. Each test starts WelcomeActivity, drives the clock and waits through the
 * AppTest helpers, and then reads the intents the activity started.
 */
package com.raldalio.cargo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.raldalio.cargo.AppTest;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.shared.SupIndexShared;
import com.raldalio.cargo.util.DataUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


public class WelcomeActivityTest extends AppTest {

	/**
	 * Gives the class name of the next queued started intent. getNextStartedActivity takes that
	 * intent off Robolectric's queue, so a second call returns the intent started after it.
	 */
	private static String next(WelcomeActivity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** 版本未更新：等待 2.5 秒后进入 GoodsActivity */
	@Test
	public void goesOnToGoods() throws Exception {
		WelcomeActivity a = start(WelcomeActivity.class, null);
		idle(2500);
		waitFor(a::isFinishing);
		assertEquals(GoodsActivity.class.getName(), next(a));
	}

	/** 服务器有新版本：更新对话框，“下载更新”打开下载地址，3 秒后进入 GoodsActivity */
	@Test
	public void updateDialog() throws Exception {
		// Version code 2 counts as newer than the app's, so the dialog appears, and its message
		// must equal the description set here.
		server.setVersion(2, "新增商品搜索", "http://127.0.0.1/jinbao2.apk");
		WelcomeActivity a = start(WelcomeActivity.class, null);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新增商品搜索", shadowOf(d).getMessage().toString());
		d.onBackPressed(); // 返回键不关掉对话框，仍等用户选择
		assertTrue(d.isShowing());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/jinbao2.apk", view.getDataString());
		// The VIEW intent was already taken off the queue above, so next returns the GoodsActivity
		// start that follows the 3 s wait.
		idle(3000);
		assertTrue(a.isFinishing());
		assertEquals(GoodsActivity.class.getName(), next(a));
	}

	/** 服务器连不上：提示网络异常，仍进入已登录供应商的 SupIndexActivity */
	@Test
	public void offline() throws Exception {
		System.setProperty("cargo.server", "http://127.0.0.1:1/jinbo/");
		// Saving a supplier with id 1 as the logged-in one is what sends the offline case to
		// SupIndexActivity rather than GoodsActivity.
		Supplier s = new Supplier();
		s.setSupId(1);
		SupIndexShared.saveSupplier(DataUtil.gson.toJson(s));
		WelcomeActivity a = start(WelcomeActivity.class, null);
		waitFor(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
		idle(2500);
		assertTrue(a.isFinishing());
		assertEquals(SupIndexActivity.class.getName(), next(a));
		System.setProperty("cargo.server", server.getBaseUrl());
	}
}
