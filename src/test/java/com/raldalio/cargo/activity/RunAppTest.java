/*
 * Runs the app from WelcomeActivity inside Robolectric and prints what the screens show, asserting
 * nothing itself. It first makes sure cargo.server holds a URL, starting a CargoServer on a new
 * temporary directory when none is given. The main looper is then advanced in short steps until
 * the welcome screen starts another activity, and any showing alert is dismissed through its
 * negative button. The started intent builds the next activity, which is given further looper time
 * before its texts are printed.
 */
package com.raldalio.cargo.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.time.Duration;

import jinbo.server.CargoServer;

/** 在 Robolectric 中从 WelcomeActivity 启动 app，跟到下一个界面并打印它显示的文字；服务器由 -Dcargo.server 给出，没有时自己启动一个 */
@RunWith(RobolectricTestRunner.class)
public class RunAppTest {

	@Test
	public void run() throws Exception {
		// The server's base URL is published through the same property the app reads, so both
		// paths give the app one server address.
		if (System.getProperty("cargo.server") == null)
			System.setProperty("cargo.server", CargoServer.start(0, Files.createTempDirectory("cargo-server").toFile()).getBaseUrl());
		System.out.println("cargo.server=" + System.getProperty("cargo.server"));
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		print(welcome);
		Intent next = null;
		// There are at most 500 rounds of 20 ms looper time plus a 20 ms real sleep, letting
		// background threads progress. If nothing starts, next stays null and building the next
		// activity throws.
		for (int i = 0; next == null && i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d.isShowing()) {
				System.out.println(shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage());
				// Each round can dismiss one alert, so a chain of alerts is cleared over several
				// rounds.
				d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			}
			next = shadowOf(welcome).getNextStartedActivity();
			Thread.sleep(20);
		}
		// The class is loaded from the intent's component name and built with that intent, so it
		// sees the same extras.
		Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		// Gives the new screen about 100 rounds of looper and real time to finish any loading
		// before printing.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		print(a);
	}

	private static void print(Activity a) {
		StringBuilder s = new StringBuilder(a.getClass().getSimpleName() + ":");
		texts(a.getWindow().getDecorView(), s);
		System.out.println(s);
	}

	private static void texts(View v, StringBuilder s) {
		// A hidden view stops the walk for its whole subtree. Empty texts are left out.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			s.append(" [").append(((TextView) v).getText()).append("]");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), s);
	}
}
