/*
 * Robolectric base class for app tests. Before each test it runs an in-process server, points the
 * app at it through a system property, grants phone permissions and resets shared state. Helpers
 * run the main looper while background requests proceed, start activities, read started intents
 * and read or set text.
 */
package com.raldalio.cargo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldalio.cargo.cache.keyCache;
import com.raldalio.cargo.shared.MyShared;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import jinbo.server.CargoServer;

/** 测试基类：进程内启动替代服务器并让 app 指向它，如 WelcomeActivity 那样初始化 MyShared */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static, so it is created on the first test and reused; reset is called before every test.
	 */
	protected static CargoServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		if (server == null)
			server = CargoServer.start(0, Files.createTempDirectory("cargo-server").toFile());
		server.reset();
		System.setProperty("cargo.server", server.getBaseUrl());
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
		MyShared.setSharedPreferences(app);
		// Cleared each test so state from an earlier test does not carry over.
		keyCache.clear();
	}

	/** 运行主线程的消息，直到 done 成立（后台线程的请求同时进行） */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 500 rounds with 20 ms sleeps, about ten seconds plus the work done, before the
		// test fails.
		for (int i = 0; i < 500; i++) {
			// Idling runs queued main-thread messages, including results that background threads
			// have posted.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			Thread.sleep(20);
		}
		fail("等待超时");
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup drives the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 运行主线程上 ms 毫秒内到期的消息 */
	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** 界面打开的下一个 Activity 的 intent（取出后即清除） */
	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}
}
