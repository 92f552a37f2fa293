/*
 * Drives the supplier store-info screens under Robolectric against a fake photo album. Each test
 * logs in, fills fields, picks or shoots pictures, and then checks the toasts, the started intents
 * and the supplier record held by the test server. Before each test, album() writes ten small PNGs
 * to a temporary folder and registers Media as the MediaStore provider, so the picker and camera
 * flows read those files. The helpers pick and camera act as the picker page and the camera app:
 * each takes the intent the screen just started, produces a result and hands it back with
 * receiveResult. A screen must therefore have started that intent before either helper is called.
 */
package com.raldalio.cargo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldalio.cargo.AppTest;
import com.raldalio.cargo.cache.SupCache;
import com.raldalio.cargo.component.CityAndMarketDialog;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.service.FileUpLoadService;
import com.raldalio.cargo.service.LoginSupplierService;
import com.raldalio.cargo.shared.SupIndexShared;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** 店铺信息 1-4 步、店铺信息页、申请认证、图片选择 */
public class StoreInfoTest extends AppTest {
	/**
	 * Album files for the current test, rebuilt by album() before each test. Media reads this list
	 * by index, so the file at index i answers as media id i+1, and the list order fixes which
	 * files a picker returns.
	 */
	static final List<File> pics = new ArrayList<File>();

	/** 手机相册(MediaStore)：测试做的十张图片，“相机”两张，“下载”八张 */
	public static class Media extends ContentProvider {
		/**
		 * Builds every row from pics, one per file, and only for URIs whose third path segment is
		 * media. A fourth segment keeps just the row whose 1-based id matches; for example,
		 * .../media/3 yields only pics[2].
		 */
		public Cursor query(Uri uri, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(cols);
			List<String> seg = uri.getPathSegments();
			for (int i = 0; i < pics.size() && seg.get(2).equals("media"); i++) {
				if (seg.size() > 3 && !seg.get(3).equals("" + (i + 1)))
					continue;
				Object[] row = new Object[cols.length];
				// A column named _data gets the file path, and any column starting with bucket
				// gets the album name. Every other column gets the 1-based id. The first two files
				// fall in 相机 and the other eight in 下载, which is where the 下载(8) label in
				// pictureGrid comes from.
				for (int k = 0; k < cols.length; k++)
					row[k] = cols[k].equals("_data") ? pics.get(i).getPath() : cols[k].startsWith("bucket") ? (i < 2 ? "相机" : "下载") : i + 1;
				c.addRow(row);
			}
			return c;
		}

		/** MediaStore.scanFile（相机 intent 的 EXTRA_OUTPUT）：文件 Uri 不变 */
		public Bundle call(String method, String arg, Bundle extras) {
			// Wraps the path passed as arg in a file Uri under EXTRA_STREAM, so the caller gets
			// back the same file it passed in.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		/**
		 * Writes are ignored, so the album stays exactly the ten files created in album().
		 */
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void album() throws Exception {
		// Cleared first because pics is static and would otherwise still hold the previous test's
		// files.
		pics.clear();
		File dir = Files.createTempDirectory("album").toFile();
		for (int i = 0; i < 10; i++) {
			pics.add(new File(dir, "p" + i + ".png"));
			// Width 40+i gives each picture its own size, from 40x30 up to 49x30.
			ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "png", pics.get(i));
		}
		// Registered under the MediaStore authority, so MediaStore queries and calls made by the
		// screens reach Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** 完善信息 1-4 步：店铺、卖场、拍照的 LOGO、选的店铺图片，各步存到服务器后到下一步；立即体验保存后结束 */
	@Test
	public void fillInfoSteps() throws Exception {
		// The step screens need a saved supplier and key, so login runs before any of them starts.
		login();
		SupFillInfo1Activity a1 = start(SupFillInfo1Activity.class, null);
		text(a1, R.id.etShopName_fill_info1, "金宝服饰");
		text(a1, R.id.etShopNum_fill_info1, "A-108");
		text(a1, R.id.etCompanyName_fill_info1, "金宝服饰有限公司");
		text(a1, R.id.etFixPhone_fill_info1, "020-12345678");
		Intent i2 = next(a1, R.id.tvNext_fill_info1, "店铺信息更新成功");
		assertEquals("金宝服饰有限公司", sup().get("supCompanyFullName").getAsString());
		assertEquals("020-12345678", sup().get("supPhone").getAsString());

		// strCitys is static and may still hold cities from an earlier test. Clearing it makes the
		// wait below see this screen's own load finish.
		CityAndMarketDialog.strCitys = null;
		SupFillInfo2Activity a2 = start(SupFillInfo2Activity.class, i2);
		CityAndMarketDialog d = ReflectionHelpers.getField(a2, "showCityAndMarketDialog");
		// The dialog loads in the background. Clicking before the list is filled and isLoading is
		// false would open an empty chooser; the same holds for markets after a city is chosen.
		waitFor(() -> CityAndMarketDialog.strCitys != null && !d.isLoading);
		a2.findViewById(R.id.rlCiti_fill_info2).performClick();
		choose(1);
		waitFor(() -> CityAndMarketDialog.strMarkets != null && !d.isLoading);
		a2.findViewById(R.id.rlMarket_fill_info2).performClick();
		choose(2);
		Intent i3 = next(a2, R.id.tvNext_fill_info2, "卖场信息更新成功");
		assertEquals("广州 十三行新中国大厦", sup().get("supCity").getAsString() + " " + sup().get("supMarket").getAsString());

		// Built through a controller rather than start, so that this activity can be recreated
		// later in the flow.
		ActivityController<SupFillInfo3Activity> c3 = Robolectric.buildActivity(SupFillInfo3Activity.class, i3).setup();
		c3.get().findViewById(R.id.ivAddLogo_fill_info3).performClick();
		// Item 0 of the LOGO dialog starts the camera intent, which camera() later asserts is
		// ACTION_IMAGE_CAPTURE.
		choose(0);
		SupFillInfo3Activity a3 = c3.recreate().get();// 拍照时界面被回收重建
		// The photo result is delivered to the recreated instance, so the LOGO output path must
		// survive recreation for the drawable check to pass.
		camera(a3);
		assertNotNull(((ImageView) a3.findViewById(R.id.ivLogo_fill_info3)).getDrawable());
		Intent i4 = next(a3, R.id.tvNext_fill_info3, "店铺logo上传成功");
		// The server stores the LOGO with picture type 13, while the store pictures of step 4 use
		// 14.
		assertEquals(13, sup().getAsJsonArray("supLogo").get(0).getAsJsonObject().get("pictureType").getAsInt());

		SupFillInfo4Activity a4 = start(SupFillInfo4Activity.class, i4);
		a4.findViewById(R.id.ivAddPicture_fill_info4).performClick();
		// Selects grid cells 1 and 2, which are pics[0] and pics[1], because cell 0 is the camera
		// cell.
		pick(a4, 2);
		assertEquals(2, ((LinearLayout) a4.findViewById(R.id.llShopPictures_fill_info4)).getChildCount());
		a4.findViewById(R.id.tvFinish_fill_info4).performClick();
		waitFor(a4::isFinishing);
		assertEquals("店铺图片上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, sup().getAsJsonArray("supCompanyPicture").size());
		assertEquals(14, sup().getAsJsonArray("supCompanyPicture").get(0).getAsJsonObject().get("pictureType").getAsInt());
		// Step 4 was opened from step 3's intent i4. Returning RESULT_OK for it must also close
		// step 3.
		shadowOf(a3).receiveResult(i4, Activity.RESULT_OK, null);
		assertTrue(a3.isFinishing());

		// A fresh step 1 must show the values saved on the server by the first pass.
		SupFillInfo1Activity again = start(SupFillInfo1Activity.class, null);
		assertEquals("A-108", ((TextView) again.findViewById(R.id.etShopNum_fill_info1)).getText().toString());
		assertEquals("020-12345678", ((TextView) again.findViewById(R.id.etFixPhone_fill_info1)).getText().toString());
		again.findViewById(R.id.tvJustNow_fill_info1).performClick();
		waitFor(again::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
	}

	/** 完善信息第 4 步：一张图片没传上、或店铺没存上（密码已在别处修改）时提示重新提交，不结束 */
	@Test
	public void fillInfoPicturesNotSaved() throws Exception {
		login();
		SupFillInfo4Activity a4 = start(SupFillInfo4Activity.class, null);
		a4.findViewById(R.id.ivAddPicture_fill_info4).performClick();
		pick(a4, 2);
		// SupCache.pictureList holds the pictures chosen on the page. Deleting the second file
		// makes one of the two uploads fail.
		File gone = new File(SupCache.pictureList.get(1).getPictureUrl());
		gone.delete();
		// The first pass fails on the missing file. Before the second pass the file is restored
		// and the server password is changed, so the save is rejected instead with the same toast.
		// Neither pass may finish the page or store pictures.
		for (int i = 0; i < 2; i++) {
			// Reset so the wait matches this pass's toast and not the one left over from the
			// previous pass.
			ShadowToast.reset();
			a4.findViewById(R.id.tvFinish_fill_info4).performClick();
			waitFor(() -> "店铺图片上传出错，请重新提交".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(a4.isFinishing());
			assertFalse(sup().has("supCompanyPicture"));
			Files.copy(pics.get(0).toPath(), gone.toPath(), StandardCopyOption.REPLACE_EXISTING);
			sup().addProperty("supPassword", "changed");
		}
	}

	/** 店铺信息页：看图页删去一张门面图片，再选一张，LOGO 取自本地文件，电话检查后提交 */
	@Test
	public void storeInformation() throws Exception {
		// Seeds the server supplier before login, so the saved supplier carries these fields and
		// two store pictures.
		JsonObject s = sup();
		s.addProperty("supCompanyFullName", "金宝服饰有限公司");
		s.addProperty("storeName", "金宝服饰");
		s.addProperty("supCity", "广州");
		s.addProperty("supMarket", "白马服装市场");
		s.addProperty("supStall", "A-108");
		JsonArray photos = new JsonArray();
		// Each picture is uploaded through the upload service with type 14, so its JSON has the
		// same shape as pictures saved by the screens.
		for (int i = 0; i < 2; i++)
			photos.add(JsonParser.parseString(new FileUpLoadService().upLoadPicture(pics.get(i).getPath(), 1, 14).getStrJson()));
		s.add("supCompanyPicture", photos);
		login();
		SupStoreInformationActivity a = start(SupStoreInformationActivity.class, null);
		LinearLayout strip = a.findViewById(R.id.llInformationStoreFecade);
		assertEquals(2, strip.getChildCount());
		strip.getChildAt(0).performClick();
		// Tapping a thumbnail starts the pager. Robolectric does not launch started activities, so
		// the pager is started here with that intent.
		Intent view = shadowOf(a).getNextStartedActivity();
		PubPicturePagerActivity pager = start(PubPicturePagerActivity.class, view);
		((ViewPager) pager.findViewById(R.id.view_pager)).setCurrentItem(0);
		// Delete acts on the current page, so it removes the first picture, photos[0].
		pager.findViewById(R.id.ivGalleryDeleteButton).performClick();
		pager.findViewById(R.id.ivGalleryBackButton).performClick();
		assertTrue(pager.isFinishing());
		// Passes the pager's result back; the info page must drop the deleted picture, which
		// leaves one in the strip.
		shadowOf(a).receiveResult(view, shadowOf(pager).getResultCode(), null);
		assertEquals(1, strip.getChildCount());

		a.findViewById(R.id.ivInformationStoreLogoAddButton).performClick();
		// Item 1 opens the gallery. The result Uri appends id 3 to the gallery Uri, which Media
		// answers with pics[2].
		choose(1);
		Intent gallery = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(gallery.getData(), "3")));
		a.findViewById(R.id.ivInformationStoreFecadeAddButton).performClick();
		// Adds pics[0] as a new store picture, bringing the strip back to two.
		pick(a, 1);
		assertEquals(2, strip.getChildCount());

		// 12345 fails the phone check. The toast only appears once the main looper runs, and the
		// page stays open.
		text(a, R.id.etInformationPhoneNumber, "12345");
		a.findViewById(R.id.ivPublicTitleOther).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请填写正确的电话号码", ShadowToast.getTextOfLatestToast());
		text(a, R.id.etInformationPhoneNumber, "020-12345678");
		a.findViewById(R.id.ivPublicTitleOther).performClick();
		waitFor(a::isFinishing);
		assertEquals("店铺信息修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("020-12345678", sup().get("supPhone").getAsString());
		JsonArray kept = sup().getAsJsonArray("supCompanyPicture");
		assertEquals(2, kept.size());
		// The kept original comes first, followed by the newly picked picture; photos[0] is gone.
		assertEquals(photos.get(1), kept.get(0));
		assertEquals(13, sup().getAsJsonArray("supLogo").get(0).getAsJsonObject().get("pictureType").getAsInt());
	}

	/** 店铺信息页：拍照时界面被回收重建，照片仍作 LOGO；门面图片没传上时提示重新提交，不保存 */
	@Test
	public void storeInformationRecreatedAndUploadFails() throws Exception {
		// Sets the store fields but no store pictures, so the final check can see that nothing was
		// saved.
		for (String[] kv : new String[][] { { "supCompanyFullName", "金宝服饰有限公司" }, { "storeName", "金宝服饰" },
				{ "supCity", "广州" }, { "supMarket", "白马服装市场" }, { "supStall", "A-108" } })
			sup().addProperty(kv[0], kv[1]);
		login();
		ActivityController<SupStoreInformationActivity> c = Robolectric.buildActivity(SupStoreInformationActivity.class, null).setup();
		c.get().findViewById(R.id.ivInformationStoreLogoAddButton).performClick();
		choose(0);
		// Recreated after the camera intent is started, as happens when the system reclaims the
		// page while the camera is open.
		SupStoreInformationActivity a = c.recreate().get();
		camera(a);
		assertNotNull(((ImageView) a.findViewById(R.id.ivInformationStoreLogo)).getDrawable());
		a.findViewById(R.id.ivInformationStoreFecadeAddButton).performClick();
		pick(a, 1);
		// Deletes the chosen store picture so that its upload fails on submit.
		new File(SupCache.pictureList.get(0).getPictureUrl()).delete();
		a.findViewById(R.id.ivPublicTitleOther).performClick();
		waitFor(() -> "上传出错，请重新提交".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertFalse(sup().has("supCompanyPicture"));
	}

	/** 申请认证：公司名和两张营业执照，上传后提交审核 */
	@Test
	public void certification() throws Exception {
		login();
		SupCertificationActivity a = start(SupCertificationActivity.class, null);
		View commit = a.findViewById(R.id.ivPublicTitleOther);
		text(a, R.id.etApplyCompanyName, "金宝服饰有限公司");
		// A company name alone is not enough; submit turns on only once licence pictures are
		// chosen as well.
		assertFalse(commit.isEnabled());
		a.findViewById(R.id.ivApplyBusinessLicenseAddButton).performClick();
		pick(a, 2);
		assertTrue(commit.isEnabled());
		commit.performClick();
		waitFor(a::isFinishing);
		assertEquals("资料提交成功，请等待管理员审核!", ShadowToast.getTextOfLatestToast());
		// The first submitted certification request must carry the typed name and both pictures.
		JsonObject request = server.list("cerRequests").get(0);
		assertEquals("金宝服饰有限公司", request.get("supCompanyFullName").getAsString());
		assertEquals(2, request.getAsJsonArray("certificationPicture").size());
		// cerState becomes 2 after submission, the value SupAccountTest's certification test pairs
		// with the pending-review toast.
		assertEquals(2, sup().get("cerState").getAsInt());
	}

	/** 申请认证：营业执照没传上时提示重新提交，不提交审核 */
	@Test
	public void certificationUploadFails() throws Exception {
		login();
		SupCertificationActivity a = start(SupCertificationActivity.class, null);
		text(a, R.id.etApplyCompanyName, "金宝服饰有限公司");
		a.findViewById(R.id.ivApplyBusinessLicenseAddButton).performClick();
		pick(a, 1);
		new File(SupCache.pictureList.get(0).getPictureUrl()).delete();
		a.findViewById(R.id.ivPublicTitleOther).performClick();
		waitFor(() -> "上传出错，请重新提交".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertTrue(server.list("cerRequests").isEmpty());
	}

	/** 申请认证：没有公司名时不能提交 */
	@Test
	public void certificationWithoutCompanyName() throws Exception {
		login();
		SupCertificationActivity a = start(SupCertificationActivity.class, null);
		a.findViewById(R.id.ivApplyBusinessLicenseAddButton).performClick();
		pick(a, 2);
		// Pictures are listed even without a name, but submit stays disabled.
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.llApplyBusinessLicense)).getChildCount());
		assertFalse(a.findViewById(R.id.ivPublicTitleOther).isEnabled());
	}

	/** 图片选择：按相册显示手机里的图片，最多选九张，选中的路径交回；拍照格交回拍到的照片 */
	@Test
	public void pictureGrid() throws Exception {
		ImageGridActivity a = start(ImageGridActivity.class, null);
		GridView grid = a.findViewById(R.id.gridview);
		TextView bucket = a.findViewById(R.id.photoBucket);
		// Ten album pictures plus the camera cell at position 0.
		assertEquals(11, grid.getCount());
		// Runs the main looper so the grid lays out its children before getChildAt is used.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.item_image_grid_text).getVisibility());
		bucket.performClick();
		ListView albums = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		// Position 2 of the album list is 下载 with its eight files. Choosing it leaves 8 pictures
		// plus the camera cell, 9 cells in all, and position 0 brings back all 11.
		assertEquals("下载(8)", ((TextView) albums.getAdapter().getView(2, null, albums)).getText().toString());
		albums.performItemClick(null, 2, 2);
		assertEquals("下载", bucket.getText().toString());
		assertEquals(9, grid.getCount());
		bucket.performClick();
		albums.performItemClick(null, 0, 0);
		assertEquals(11, grid.getCount());
		shadowOf(Looper.getMainLooper()).idle();
		// Clicks all ten pictures. The tenth is over the limit of nine and is refused with a
		// toast, so the result holds pics[0] to pics[8] in click order.
		for (int i = 1; i <= 10; i++)
			grid.getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.ivPublicTitleOther).performClick();
		List<String> paths = new ArrayList<String>();
		for (File f : pics.subList(0, 9))
			paths.add(f.getPath());
		assertEquals(paths, shadowOf(a).getResultIntent().getStringArrayListExtra("data"));

		ImageGridActivity b = start(ImageGridActivity.class, null);
		shadowOf(Looper.getMainLooper()).idle();
		((GridView) b.findViewById(R.id.gridview)).getChildAt(0).performClick();
		// Cell 0 starts the camera. After camera supplies the photo, the page returns only that
		// photo's path.
		String photo = camera(b);
		assertEquals(List.of(photo), shadowOf(b).getResultIntent().getStringArrayListExtra("data"));
	}

	private static void login() {
		// Logs in as jinbao through the login service and saves the returned supplier and key, as
		// the screens expect.
		SupIndexShared.saveSupplierAndKey(new LoginSupplierService().execute("jinbao", "123456").getStrJson());
	}

	private static JsonObject sup() {
		// The first supplier on the test server. Tests read and change it directly to check what
		// the screens saved.
		return server.list("suppliers").get(0);
	}

	private static void text(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static void choose(int item) {
		// Clicks an item in the latest alert dialog, so it must follow the click that opened that
		// dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** 点击提交，等到下一步打开，返回它的 intent */
	private static Intent next(Activity a, int id, String toast) throws Exception {
		a.findViewById(id).performClick();
		// Waits until the screen starts its next step. getNextStartedActivity then consumes that
		// intent, so each step's intent is returned only once.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		return shadowOf(a).getNextStartedActivity();
	}

	/** 相机把照片存到 EXTRA_OUTPUT，结果交回 a，返回照片路径 */
	private static String camera(Activity a) throws Exception {
		// Takes the next unconsumed started intent, which must be the camera intent.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
		File photo = new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Copies pics[9] to the path the screen asked for, as a camera app would, so the screen
		// finds a real image there.
		Files.copy(pics.get(9).toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
		return photo.getPath();
	}

	/** 在 from 打开的图片选择页里选前 n 张，结果交回 from */
	private static void pick(Activity from, int n) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The picker is started with the caller's intent, so any extras the caller set take
		// effect.
		ImageGridActivity grid = start(ImageGridActivity.class, intent);
		shadowOf(Looper.getMainLooper()).idle();
		// Cell i for i from 1 to n is pics[i-1], because cell 0 is the camera.
		for (int i = 1; i <= n; i++)
			((GridView) grid.findViewById(R.id.gridview)).getChildAt(i).performClick();
		grid.findViewById(R.id.ivPublicTitleOther).performClick();
		// The picker's own result code and intent are handed back unchanged.
		shadowOf(from).receiveResult(intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
	}
}
