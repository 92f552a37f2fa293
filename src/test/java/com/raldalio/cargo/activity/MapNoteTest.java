/*
 * Robolectric tests for the supplier map, the nearby-supplier list, the note list and editor, and
 * the feedback screen, all run against the AppTest server and the app's shared stores. Map tests
 * set PurMapActivity's static LAUNCH_MODE before building the activity. They supply a position
 * through the cargo.location system property and reach markers through the map view's
 * ItemizedOverlay. Because static fields on PurMapActivity and the property outlive a test, an
 * @After method resets them. Note tests seed NoteShared, drive the list and input screens, and
 * check both the titles on screen and what was saved.
 */
package com.raldalio.cargo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.raldalio.cargo.AppTest;
import com.raldalio.cargo.bean.Note;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.shared.LocationShared;
import com.raldalio.cargo.shared.NoteShared;
import com.raldalio.cargo.util.DataUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MapNoteTest extends AppTest {

	/**
	 * The cleared property and static fields would otherwise carry one map test's position or
	 * supplier into the next test, since they live outside any activity instance.
	 */
	@After
	public void noLocation() {
		System.clearProperty("cargo.location");
		PurMapActivity.suppliers = null;
		PurMapActivity.supplier = null;
	}

	/**
	 * Name fills both the account and store fields, and city and market are fixed, so a popup
	 * reads name + city + market + phone. Map.of throws on a null name or phone.
	 */
	private static void sup(String name, String phone, int lat, int lon) {
		server.addSupplier(Map.of("supCount", name, "storeName", name, "supCity", "广州", "supMarket", "白马服装市场",
				"supPhone", phone, "latitude", lat, "longitude", lon), "123456");
	}

	/**
	 * Runs the tasks already queued on the main looper, so posted UI work such as toasts and
	 * handler messages has run before the asserts.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pops the most recent started intent, so each call consumes one launch. If nothing was
	 * started, i is null and the call throws instead of returning.
	 */
	private static String started(Activity a, Class<?> cls, String extra) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i.getStringExtra(extra);
	}

	/**
	 * LAUNCH_MODE is static, so each build picks up the mode set here, and the mode stays set for
	 * later builds until changed. The controller is returned already resumed.
	 */
	private static ActivityController<PurMapActivity> map(short mode) {
		PurMapActivity.LAUNCH_MODE = mode;
		return Robolectric.buildActivity(PurMapActivity.class).create().start().resume();
	}

	/**
	 * Returns the first ItemizedOverlay in overlay order, or null when none has been added yet.
	 */
	private static ItemizedOverlay<?> markers(PurMapActivity a) {
		for (Overlay o : ((MapView) a.findViewById(R.id.bmapsView)).getOverlays())
			if (o instanceof ItemizedOverlay)
				return (ItemizedOverlay<?>) o;
		return null;
	}

	/** 点标记（如 SDK 调 onTap），弹窗显示商家，其按钮打开商家页 */
	private static void tapMarker(PurMapActivity a, int index, String name, String popup) throws Exception {
		// onTap(int) is not public, so it is invoked reflectively, as the SDK would on a tap. For
		// 甲店 the three views join to "甲店" + "广州白马服装市场" + "13900000000".
		Method onTap = ItemizedOverlay.class.getDeclaredMethod("onTap", int.class);
		onTap.setAccessible(true);
		onTap.invoke(markers(a), index);
		assertEquals(popup, text(a, R.id.store_name) + text(a, R.id.address) + text(a, R.id.telephone));
		// The detail extra is a serialized supplier, so only containment of the name is checked.
		a.findViewById(R.id.sup_detail).performClick();
		assertTrue(started(a, PurSupplierDetailsActivity.class, "strSupplier").contains(name));
	}

	/** 卖场地图：定位前"正在定位..."，定位后我的位置弹窗与附近商家的范围、保存的位置；一个商家、热门商家的标记 */
	@Test
	public void marketMap() throws Exception {
		// The property has the form latitude,longitude,accuracy. 23.125 later reads back as
		// 23125000 in microdegrees, and 50 shows as the 精确度50米 prefix.
		System.setProperty("cargo.location", "23.125,113.375,50");
		System.setProperty("cargo.address", "广州市天河区体育西路");
		sup("甲店", "13900000000", 0, 0);
		sup("乙店", "13900000001", 0, 0);
		ActivityController<PurMapActivity> c = map(PurMapActivity.ONLY_MY_LOC);
		PurMapActivity a = c.get();
		// Locate is pressed before any fix arrives, which is when the 正在定位... toast is expected.
		// idle() then lets the posted location and toast run.
		a.findViewById(R.id.locate).performClick();
		idle();
		assertEquals("正在定位...", ShadowToast.getTextOfLatestToast());
		assertEquals("(精确度50米）广州市天河区体育西路", text(a, R.id.accuracy) + text(a, R.id.mylocmsg));
		a.findViewById(R.id.close_sup).performClick();
		// The range centers on the fix. Latitude spans 23125000 − 8984 to + 8983, and longitude
		// spans 113375000 − 9768 to + 9767.
		assertEquals("{\"max_latitude\":23133983,\"max_longitude\":113384767,\"min_latitude\":23116016,\"min_longitude\":113365232}",
				started(a, PurSupplierCloseActivity.class, "ClosePoint"));
		// The stored location is checked only after pause, where the activity is expected to have
		// written the fix to LocationShared.
		c.pause();
		assertEquals(23125000, LocationShared.getLastLocation().getLatitudeE6());
		assertEquals(113375000, LocationShared.getLastLocation().getLongitudeE6());

		// The MY_LOC_AND_SUP mode takes its supplier from this static field, so the field must be
		// set before map() builds the activity.
		PurMapActivity.supplier = DataUtil.gson.fromJson(server.list("suppliers").get(1).toString(), Supplier.class);
		tapMarker(map(PurMapActivity.MY_LOC_AND_SUP).get(), 0, "甲店", "甲店广州白马服装市场13900000000");

		// This mode loads hot suppliers in the background. getItem throws
		// IndexOutOfBoundsException until a second marker exists, so the wait treats that as not
		// yet loaded.
		PurMapActivity b = map(PurMapActivity.MY_LOC_AND_SUPLIST).get();
		waitFor(() -> {
			try {
				return markers(b).getItem(1) != null;
			} catch (IndexOutOfBoundsException e) {
				return false;
			}
		});
		// The fetching toast is still the latest one once the markers have arrived.
		assertEquals("数据获取中..", ShadowToast.getTextOfLatestToast());
		tapMarker(b, 1, "乙店", "乙店广州白马服装市场13900000001");
	}

	/** 等取热门商家的线程结束，运行它发来的消息 */
	private static void fetched(ActivityController<PurMapActivity> c) throws Exception {
		// Reads the private field by name, so a rename in the activity breaks this helper. join()
		// makes the thread's posted message already queued when idle() runs it.
		ReflectionHelpers.<Thread>getField(c.get(), "getSupsThread").join();
		idle();
	}

	/** 一个商家：第一次定位前点定位按钮提示；热门商家：取不到时离开再回来重取，取回时已离开也照样显示 */
	@Test
	public void marketMapAgain() throws Exception {
		System.setProperty("cargo.location", "23.125,113.375,50");
		// A blank Supplier is enough here, because only the locate toast is checked.
		PurMapActivity.supplier = new Supplier();
		map(PurMapActivity.MY_LOC_AND_SUP).get().findViewById(R.id.locate).performClick();
		idle();
		assertEquals("正在定位...", ShadowToast.getTextOfLatestToast());

		// The server has no suppliers yet, so this first fetch comes back empty.
		ActivityController<PurMapActivity> c = map(PurMapActivity.MY_LOC_AND_SUPLIST);
		idle();
		fetched(c);
		// The supplier is added only after the empty fetch, so the list can fill only through the
		// fetch that a later restart starts.
		sup("甲店", "13900000000", 0, 0);
		// The restart starts a new fetch. Holding the server's lock through the second pause and
		// stop keeps that fetch, if it needs this lock, from finishing until the activity has
		// stopped.
		synchronized (server) {
			c.pause().stop().restart().resume();
			idle();
			c.pause().stop();
		}
		// After the block the fetch completes while the activity is stopped. On restart its result
		// must still produce the 甲店 marker at index 0.
		fetched(c);
		tapMarker(c.restart().resume().get(), 0, "甲店", "甲店广州白马服装市场13900000000");
	}

	private static List<String> rows(ListView lv) throws Exception {
		// The last adapter position is skipped when collecting names, so a count above 1 means at
		// least one supplier row is present. For example, a count of 3 yields two names.
		waitFor(() -> lv.getAdapter().getCount() > 1);
		idle();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount() - 1; i++)
			l.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvSupplierStoreName)).getText().toString());
		return l;
	}

	private static PurSupplierCloseActivity close(int minLat, int maxLat) {
		// Builds the same ClosePoint JSON shape as the map produces, with the map test's longitude
		// bounds and caller-chosen latitude bounds.
		return start(PurSupplierCloseActivity.class, new Intent().putExtra("ClosePoint", "{\"max_latitude\":" + maxLat
				+ ",\"max_longitude\":113384767,\"min_latitude\":" + minLat + ",\"min_longitude\":113365232}"));
	}

	/** 附近商家：范围内的商家，点一行打开商家页；范围内没有时提示并显示热门商家 */
	@Test
	public void nearbySuppliers() throws Exception {
		// 甲店 and 乙店 lie inside 23116016..23133983 and the longitude bounds. 远店 at 30000000 lies
		// outside both.
		sup("甲店", "13900000000", 23126000, 113375000);
		sup("乙店", "13900000001", 23120000, 113380000);
		sup("远店", "13900000002", 30000000, 120000000);
		PurSupplierCloseActivity a = close(23116016, 23133983);
		ListView lv = a.findViewById(R.id.lvPurSullierList);
		assertEquals(Arrays.asList("甲店", "乙店"), rows(lv));
		assertEquals("附近商家", text(a, R.id.tvPublicTiTle));
		// Position 1 is 乙店 in the list order just asserted.
		shadowOf(lv).performItemClick(1);
		assertTrue(started(a, PurSupplierDetailsActivity.class, "strSupplier").contains("乙店"));

		// The latitude range 0..1 contains no supplier, so the screen falls back to hot suppliers.
		// Here those are all three, 远店 included.
		lv = close(0, 1).findViewById(R.id.lvPurSullierList);
		assertEquals(Arrays.asList("甲店", "乙店", "远店"), rows(lv));
		assertEquals("附近没有商家，为您显示热门商家", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads column by column: each child of the container is a column and each grandchild a note
	 * item. The resulting order therefore follows the layout, not the save order.
	 */
	private static List<String> notes(Activity a) {
		List<String> l = new ArrayList<String>();
		ViewGroup c = a.findViewById(R.id.llPubWaterFallContainer);
		for (int i = 0; i < c.getChildCount(); i++)
			for (int j = 0; j < ((ViewGroup) c.getChildAt(i)).getChildCount(); j++)
				l.add(((TextView) ((ViewGroup) c.getChildAt(i)).getChildAt(j).findViewById(R.id.tvNoteListItemTitle)).getText().toString());
		return l;
	}

	/**
	 * Throws if the column is empty, so callers use it only while notes are shown.
	 */
	private static View note(Activity a, int column) {
		return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.llPubWaterFallContainer)).getChildAt(column)).getChildAt(0);
	}

	private static PurNoteInputActivity input(Intent i, String title, String content) {
		PurNoteInputActivity a = start(PurNoteInputActivity.class, i);
		((EditText) a.findViewById(R.id.etPurNoteInputTitle)).setText(title);
		((EditText) a.findViewById(R.id.etPurNoteInputContent)).setText(content);
		return a;
	}

	/**
	 * The id becomes the last digit of the time, so only one-character ids give a well-formed
	 * time. Id "2" is then later than id "1".
	 */
	private static Note n(String id, String title) {
		Note n = new Note();
		n.setId(id);
		n.setTitle(title);
		n.setContent(title + "：十件");
		n.setTime("2024-05-0" + id + " 10:00:00");
		return n;
	}

	/** 便签：列表显示本地便签；新增、修改（提交后存下），长按经确认删除 */
	@Test
	public void notes() throws Exception {
		NoteShared.saveNoteList(new ArrayList<Note>(Arrays.asList(n("1", "白马拿货"), n("2", "沙河补货"))));
		PurNoteListActivity list = start(PurNoteListActivity.class, null);
		assertEquals(Arrays.asList("沙河补货", "白马拿货"), notes(list));
		// The title-bar button opens the input screen for a new note. The intent is kept so that
		// receiveResult can answer that same request.
		list.findViewById(R.id.ivPublicTitleOther).performClick();
		Intent i = shadowOf(list).getNextStartedActivity();
		PurNoteInputActivity in = input(i, "十三行", "连衣裙五件");
		assertEquals("新便签", text(in, R.id.tvPublicTiTle));
		// On the input screen the same title-bar button submits the note.
		in.findViewById(R.id.ivPublicTitleOther).performClick();
		idle();
		assertEquals("资料保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(in).getResultCode());
		// Returning RESULT_OK to the list is what makes it reload and show the new note.
		shadowOf(list).receiveResult(i, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("十三行", "白马拿货", "沙河补货"), notes(list));

		// Opening a note finishes the list. The test therefore starts a new list later rather than
		// reusing this one.
		note(list, 1).performClick();
		assertTrue(list.isFinishing());
		in = input(shadowOf(list).getNextStartedActivity(), "沙河补货", "T恤二十件");
		assertEquals("便签修改", text(in, R.id.tvPublicTiTle));
		in.findViewById(R.id.ivPublicTitleOther).performClick();
		List<Note> saved = NoteShared.getNoteList();
		// The saved order differs from the shown order. The edited note keeps its title, and its
		// content is replaced at index 2.
		assertEquals("[白马拿货, 十三行, 沙河补货]", saved.stream().map(Note::getTitle).collect(Collectors.toList()).toString());
		assertEquals("T恤二十件", saved.get(2).getContent());

		list = start(PurNoteListActivity.class, null);
		note(list, 0).performLongClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除？", shadowOf(d).getMessage());
		// Only the positive button deletes. Afterwards both the screen and NoteShared hold two
		// notes.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("十三行", "白马拿货"), notes(list));
		assertEquals(2, NoteShared.getNoteList().size());
		// 按住不放：只问是否删除，不打开便签
		View v = note(list, 0);
		// The down event is at event time 0 and the up event at 1000, forming one held press
		// rather than a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle(1000);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(list.isFinishing());
	}

	/** 便签：内容为空时提交按钮不可用 */
	@Test
	public void noteNeedsContent() {
		// The flag is static and set before start, so the input opens in new-note mode without an
		// intent.
		PurNoteInputActivity.isNewAdd = true;
		// The title is filled, so the disabled button comes from the empty content alone.
		assertFalse(input(null, "白马拿货", "").findViewById(R.id.ivPublicTitleOther).isEnabled());
	}

	/** 问题反馈：输入内容后提交，服务器存下，提示成功并关闭 */
	@Test
	public void feedback() throws Exception {
		PurSuggestionActivity a = start(PurSuggestionActivity.class, null);
		((EditText) a.findViewById(R.id.etSuggestionText)).setText("希望能按档口号搜索");
		a.findViewById(R.id.ivPublicTitleOther).performClick();
		// The submit finishes the activity asynchronously, so the test waits for finishing before
		// it checks the toast.
		waitFor(() -> a.isFinishing());
		idle();
		assertEquals("资料提交成功!", ShadowToast.getTextOfLatestToast());
		// The latest dialog, shown while submitting, must be closed by the time of success.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("希望能按档口号搜索", server.list("suggestions").get(0).get("content").getAsString());
	}

	/** 问题反馈：内容清空后提交按钮不可用 */
	@Test
	public void feedbackNeedsText() {
		PurSuggestionActivity a = start(PurSuggestionActivity.class, null);
		EditText et = a.findViewById(R.id.etSuggestionText);
		// The button state follows the text on each change. It is enabled for "好" and disabled
		// again once cleared.
		et.setText("好");
		assertTrue(a.findViewById(R.id.ivPublicTitleOther).isEnabled());
		et.setText("");
		assertFalse(a.findViewById(R.id.ivPublicTitleOther).isEnabled());
	}
}
