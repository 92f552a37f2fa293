/*
 * Lets a supplier edit their store profile and submit it. The profile covers company and store
 * names, city, market, stall number, phone, one logo and a set of facade pictures. Fields are
 * filled from the saved supplier, and each text change or picture result reruns checkAllInput to
 * enable or disable the commit button. Picture entries carry DataState values: logo entries live
 * in logoPictureList, and facade entries live in the static SupCache.pictureList, which beginShow
 * resets. Commit runs through NormalDataLoader: beforeLoad shows progress, toLoad uploads INITIAL
 * pictures and then sends the updated supplier, and afterLoad turns the state code into a toast or
 * a call to commitResult.
 */
package com.raldalio.cargo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Picture;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.cache.FileManager;
import com.raldalio.cargo.cache.SupCache;
import com.raldalio.cargo.component.CityAndMarketDialog;
import com.raldalio.cargo.component.MyCallBack;
import com.raldalio.cargo.component.MyListDialog;
import com.raldalio.cargo.component.MyProgressDialog;
import com.raldalio.cargo.component.MySquarePicture;
import com.raldalio.cargo.component.MyTextWatcher;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.service.FileUpLoadService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.RevampStoreService;
import com.raldalio.cargo.shared.SupIndexShared;
import com.raldalio.cargo.state.DataState;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.EnvironmentUtil;
import com.raldalio.cargo.util.FileDirectories;
import com.raldalio.cargo.util.ImageUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.avos.avoscloud.AVAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SupStoreInformationActivity extends BaseActivity implements
		NormalDataLoader.OnLoadDataListener {
	private ImageView ivReturnButton, ivCommitButton, ivStoreLogo,
			ivStoreLogoAddButton, ivStoreFecadeAddButton;
	private EditText etCompanyName, etStoreName, etStallNumber, etPhoneNumber;
	private TextView tvTitle, tvCity, tvMarket;
	private MyListDialog myListDialog;
	private ProgressBar pbLogoLoading;
	private RelativeLayout rlStoreLogo;
	private CityAndMarketDialog showCityAndMarketDialog;
	private MyProgressDialog myProgressDialog;
	private MyTextWatcher myTextWatcher;
	private MySquarePicture mySquarePicture;
	private LinearLayout llHolder, llStoreFecade;
	/**
	 * Target file for a camera logo shot. It is saved and restored with the instance state because
	 * the CAMERA_for_LOGO result reads the path back from this field, not from the returned
	 * intent.
	 */
	private Uri mFileUri;
	/**
	 * Reply from the supplier update, written in toLoad and read by commitResult once afterLoad
	 * receives UPLOAD_RESULT.
	 */
	private GsonBean supGsonBean;
	private NormalDataLoader normalDataLoader = new NormalDataLoader(this);
	private FileManager imageManager = new FileManager();

	/**
	 * Displays the already stored logo from its URL at 200 by 200.
	 */
	private FileLoader imageLoader = new FileLoader(200, 200, false);
	/**
	 * Entries are kept in order, and the last one is the current logo. Older uploaded logos stay
	 * in the list with a delete state, so the supplier sent in toLoad still carries them.
	 */
	private List<Picture> logoPictureList = new ArrayList<Picture>();// 用来缓存店铺LOGO
	private FileUpLoadService fileUpLoadService = new FileUpLoadService();
	private RevampStoreService revampStoreService = (RevampStoreService) MyServiceFactory
			.getInstance("RevampStoreService");

	/**
	 * Each edit to the six watched fields reevaluates whether commit is allowed.
	 */
	class textWhatcherBack implements MyCallBack {

		@Override
		public void callback(String choose) {
			checkAllInput();

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setup();
		beginShow();
		if (savedInstanceState != null)// 拍照时界面被回收重建，取回照片地址
			mFileUri = savedInstanceState.getParcelable("fileUri");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("fileUri", mFileUri);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}

	/**
	 * 初始化控件
	 */
	private void setup() {
		this.setContentView(R.layout.sup_input_store_information);

		// findViewById
		etCompanyName = (EditText) findViewById(R.id.etInformationCompanyName);
		etStoreName = (EditText) findViewById(R.id.etInformationStoreName);
		etStallNumber = (EditText) findViewById(R.id.etInformationStallNumber);
		etPhoneNumber = (EditText) findViewById(R.id.etInformationPhoneNumber);

		ivStoreLogo = (ImageView) findViewById(R.id.ivInformationStoreLogo);
		ivReturnButton = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		ivCommitButton = (ImageView) findViewById(R.id.ivPublicTitleOther);
		ivStoreLogoAddButton = (ImageView) findViewById(R.id.ivInformationStoreLogoAddButton);
		ivStoreFecadeAddButton = (ImageView) findViewById(R.id.ivInformationStoreFecadeAddButton);

		tvTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		tvCity = (TextView) findViewById(R.id.tvInformationCity);
		tvMarket = (TextView) findViewById(R.id.tvInformationMarket);

		pbLogoLoading = (ProgressBar) findViewById(R.id.pbInformationStoreLogo);
		// Grandparent of the company name field, taken from the hierarchy rather than by id. Its
		// click goes to the shared listener, which closes the keyboard.
		llHolder = (LinearLayout) etCompanyName.getParent().getParent();
		llStoreFecade = (LinearLayout) findViewById(R.id.llInformationStoreFecade);
		rlStoreLogo = (RelativeLayout) findViewById(R.id.rlInformationStoreLogo);

		// 初始化
		myListDialog = new MyListDialog(this);
		myProgressDialog = new MyProgressDialog(this);
		myTextWatcher = new MyTextWatcher(new textWhatcherBack());

		mySquarePicture = new MySquarePicture(this, llStoreFecade, true);

		showCityAndMarketDialog = new CityAndMarketDialog(this,
				normalDataLoader.getHandler(), tvCity, tvMarket);

		normalDataLoader.setOnloadDataListener(this);

		// 初始化控件
		tvTitle.setText("店铺信息");
		ivCommitButton.setImageResource(R.drawable.button_public_commit);
		// Only checkAllInput or picking a new logo enables it later.
		ivCommitButton.setEnabled(false); // 初始禁用

		// 设置监听
		etCompanyName.addTextChangedListener(myTextWatcher);
		etStoreName.addTextChangedListener(myTextWatcher);
		etStallNumber.addTextChangedListener(myTextWatcher);
		etPhoneNumber.addTextChangedListener(myTextWatcher);
		tvCity.addTextChangedListener(myTextWatcher);
		tvMarket.addTextChangedListener(myTextWatcher);

		tvCity.setOnClickListener(myClickListener);
		tvMarket.setOnClickListener(myClickListener);

		ivStoreLogo.setOnClickListener(myClickListener);
		ivReturnButton.setOnClickListener(myClickListener);
		ivCommitButton.setOnClickListener(myClickListener);
		ivStoreFecadeAddButton.setOnClickListener(myClickListener);
		ivStoreLogoAddButton.setOnClickListener(myClickListener);
		llHolder.setOnClickListener(myClickListener);
	}

	private void beginShow() {
		try {
			Supplier supplier = SupIndexShared.getSupplier();
			// An empty account and an empty password together mean no logged-in supplier, so
			// errorLogin is called and nothing is filled in.
			if (supplier.getSupCount().equals("")
					&& supplier.getSupPassword().equals("")) {
				EnvironmentUtil.errorLogin(SupStoreInformationActivity.this);
			} else {
				etCompanyName.setText(supplier.getSupCompanyFullName());
				etStoreName.setText(supplier.getStoreName().toString());
				tvCity.setText(supplier.getSupCity());
				tvMarket.setText(supplier.getsupMarket());
				etStallNumber.setText(supplier.getsupStall());
				etPhoneNumber.setText(supplier.getSupPhone());
				try {
					// Only the first logo entry is shown. If the supplier has none, the get
					// throws, the catch hides the spinner, and the add button stays visible.
					Picture picture = supplier.getSupLogo().get(0);
					if (picture != null) {
						rlStoreLogo.setVisibility(View.VISIBLE);
						// The display URL is the stored URL with "s.png" appended; the entry added
						// to logoPictureList keeps the plain URL.
						String path = picture.getPictureUrl() + "s" + ".png";
						imageLoader.displayImage(path, ivStoreLogo,
								pbLogoLoading, false);
						ivStoreLogoAddButton.setVisibility(View.GONE);
						logoPictureList.add(supplier.getSupLogo().get(0));
					}
				} catch (Exception e) {
					e.printStackTrace();
					pbLogoLoading.setVisibility(View.GONE);
				}

				// A new list drops facade pictures left from an earlier visit. The loop both
				// renders each picture and rebuilds the list that toLoad later uploads and sends.
				SupCache.pictureList = new ArrayList<Picture>();
				for (int i = 0; i < supplier.getSupCompanyPicture().size(); i++) {
					Picture picture = supplier.getSupCompanyPicture().get(i);
					mySquarePicture.show(picture);
					SupCache.pictureList.add(picture);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a newly picked logo and marks the previous last logo entry for removal.
	 * onActivityResult calls it before appending the new picture, so the entry inspected is the
	 * old logo. Example: with one server logo in SUCCESS, picking a file shows it, flips that
	 * entry to DELETE and enables commit; the caller then appends an INITIAL entry, giving
	 * [DELETE, INITIAL].
	 */
	private void getImageViewToStoreLogo(String path) {
		try {
			int lastIndex;
			ivStoreLogo.setTag(path);
			Bitmap bitmap = ImageUtil.getImageBitmap(path, 200, 200);
			ivStoreLogo.setImageBitmap(ImageUtil.imageCropToSquare(bitmap));
			rlStoreLogo.setVisibility(View.VISIBLE);
			ivStoreLogoAddButton.setVisibility(View.GONE);

			// 取最后一张LOGO的下标
			for (lastIndex = 0; lastIndex < logoPictureList.size(); lastIndex++)
				;
			--lastIndex;

			// A never-uploaded INITIAL entry is dropped outright, while uploaded entries stay with
			// a delete state. Example: picking twice before commit turns [DELETE, INITIAL] into
			// [DELETE] here, and the caller then appends the new INITIAL entry.
			switch (logoPictureList.get(lastIndex).getPictureState()) {
			case DataState.INITIAL:
				logoPictureList.remove(lastIndex);
				break;
			case DataState.SUCCESS:
				logoPictureList.get(lastIndex).setPictureState(DataState.DELETE);
				break;
			case DataState.ADD:
				logoPictureList.get(lastIndex).setPictureState(DataState.HAVE_BUT_DELETE);
				break;
			default:
				break;
			}
			ivCommitButton.setEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a commit tap, after checkAllInput already required all six inputs to be non-empty.
	 * It adds length and format limits, checks in field order, and stops at the first failure with
	 * focus on that field and a toast.
	 */
	private boolean checkApplyData() {
		List<String> strList = getInputList();

		if (strList.get(0).length() > 24) {
			etCompanyName.requestFocus();
			ToastUtil.show(SupStoreInformationActivity.this, "公司名称不能超过24个字符");
			return false;
		} else if (strList.get(1).length() > 24) {
			etStoreName.requestFocus();
			ToastUtil.show(SupStoreInformationActivity.this, "店铺名称不能超过24个字符");
			return false;
		} else if (strList.get(2).equals("") || strList.get(2) == null) {
			tvCity.requestFocus();
			ToastUtil.show(SupStoreInformationActivity.this, "请选择所在城市");
			return false;
		} else if (strList.get(3).equals("") || strList.get(3) == null) {
			tvMarket.requestFocus();
			ToastUtil.show(SupStoreInformationActivity.this, "请选择批发市场");
			return false;
		} else if (strList.get(4).equals("") || strList.get(4) == null) {
			etStallNumber.requestFocus();
			ToastUtil.show(SupStoreInformationActivity.this, "档口号码不能为空");
			return false;
		} else if (!strList.get(5).matches("^([0-9]{3}-?[0-9]{8})|([0-9]{4}-?[0-9]{7})$")) {
			etPhoneNumber.requestFocus();
			ToastUtil.show(SupStoreInformationActivity.this, "请填写正确的电话号码");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 获取各个输入框的数据，并存储为列表返回
	 */
	private List<String> getInputList() {
		// The order is fixed as company, store, city, market, stall, phone. checkApplyData,
		// checkAllInput and toLoad all read it by position.
		List<String> strList = new ArrayList<String>();
		strList.add(etCompanyName.getText().toString());
		strList.add(etStoreName.getText().toString());
		strList.add(tvCity.getText().toString());
		strList.add(tvMarket.getText().toString());
		strList.add(etStallNumber.getText().toString());
		strList.add(etPhoneNumber.getText().toString());
		return strList;
	}

	/**
	 * Returns true as soon as one entry has any state other than HAVE_BUT_DELETE, and false for an
	 * empty list. Example: [DELETE, INITIAL] returns true at index 0.
	 */
	private boolean checkInputPicture(List<Picture> pictures) {
		boolean flag = false;
		for (int i = 0; i < pictures.size(); ++i) {
			if (DataState.HAVE_BUT_DELETE != pictures.get(i).getPictureState()) {
				flag = true;
				return flag;
			}
			flag = false;
		}
		return flag;
	}

	/**
	 * Commit is allowed only when the six inputs are non-empty and both picture lists pass
	 * checkInputPicture, so at least one facade entry and one logo entry are required.
	 */
	private void checkAllInput() {
		List<String> strList = getInputList();

		for (int i = 0; i < strList.size(); ++i) {
			if (strList.get(i).equals("") || strList.get(i) == null) {
				ivCommitButton.setEnabled(false);
				return;
			}
		}

		if ((checkInputPicture(SupCache.pictureList))
				&& (checkInputPicture(logoPictureList))) {
			ivCommitButton.setEnabled(true);
		} else {
			ivCommitButton.setEnabled(false);
		}
	}

	private void commitResult() {
		try {
			// The bean and the label are checked together. On success, the returned JSON replaces
			// the stored supplier and the screen closes. Any exception falls to the generic
			// failure toast.
			if (CheckStateUtil.check(this.getBaseContext(), supGsonBean, "信息修改")) {
				ToastUtil.show(this.getBaseContext(), "店铺信息修改成功！");
				String strSupplier = supGsonBean.getStrJson();
				SupIndexShared.saveSupplierAndKey(strSupplier);
				finish();
			} else {
				ToastUtil.show(this.getBaseContext(), "帐号密码出错，请重新登录！");
			}
		} catch (Exception e) {
			ToastUtil.show(this.getBaseContext(), "用户资料提交失败，请重新提交！");
		}
	}

	/**
	 * 处理拍照或本地图库返回的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored. Each handled result ends in checkAllInput so the button
		// reflects the changed pictures.
		if (resultCode == RESULT_OK) {
			String path;
			// New pictures start as INITIAL, which is the state toLoad uploads. This one instance
			// serves the single-picture cases, and the multi-pick case creates one per path.
			Picture picture = new Picture();
			picture.setPictureState(DataState.INITIAL);

			switch (requestCode) {
			case MyStateUtil.FOLDER_for_FECADE:
				path = ImageUtil.getAbsoluteImagePath(data.getData(), this);
				mySquarePicture.getImageView(path, false);
				picture.setPictureUrl(path);
				picture.setPictureType(FileUpLoadService.STALL_TYPE);
				SupCache.pictureList.add(picture);
				break;
			case MyStateUtil.CAMERA_for_FECADE:
				// The camera bitmap from the "data" extra is written to a file by FileManager so
				// that it has a path like the other cases.
				Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
				path = imageManager.saveBitmap(bitmap);
				mySquarePicture.getImageView(path, false);
				picture.setPictureUrl(path);
				picture.setPictureType(FileUpLoadService.STALL_TYPE);
				SupCache.pictureList.add(picture);
				break;
			case MyStateUtil.FOLDER_for_LOGO:
				path = ImageUtil.getAbsoluteImagePath(data.getData(), this);
				getImageViewToStoreLogo(path);
				picture.setPictureUrl(path);
				picture.setPictureType(FileUpLoadService.LOGO_TYPE);
				logoPictureList.add(picture);
				break;
			case MyStateUtil.CAMERA_for_LOGO:
				// The camera was given mFileUri as output, so the file path comes from that field
				// and not from data.
				getImageViewToStoreLogo(mFileUri.getPath());
				picture.setPictureUrl(mFileUri.getPath());
				picture.setPictureType(FileUpLoadService.LOGO_TYPE);
				logoPictureList.add(picture);
				break;

			case MyStateUtil.GALLERY_RETURN:
			case MyStateUtil.CAMERA_TO_ADD:
				// Clears the facade strip and redraws it from SupCache.pictureList; no picture is
				// added in these two cases.
				llStoreFecade.removeAllViews();
				for (int i = 0; i < SupCache.pictureList.size(); ++i) {
					picture = SupCache.pictureList.get(i);
					mySquarePicture.show(picture);
				}
				break;
			case MyStateUtil.CAMERA_OR_FOLDER_for_FECADE:
				if (resultCode == RESULT_OK) {
					// Each returned path becomes its own INITIAL facade entry, shown and appended
					// in order.
					ArrayList<String> paths = data.getStringArrayListExtra("data");
					Iterator<String> itr = paths.iterator();
					while (itr.hasNext()) {
						String p = itr.next();
						picture = new Picture();
						picture.setPictureState(DataState.INITIAL);
						mySquarePicture.getImageView(p, false);
						picture.setPictureUrl(p);
						picture.setPictureType(FileUpLoadService.STALL_TYPE);
						SupCache.pictureList.add(picture);
					}
				}
				break;
			default:
				break;
			}
			checkAllInput();
		}
	}

	View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The keyboard closes before any action, including taps on llHolder, which have no
			// case of their own.
			EnvironmentUtil.closeInputMethod(SupStoreInformationActivity.this);
			switch (v.getId()) {
			case R.id.ivPublicTitleReturn:
				finish();
				break;
			case R.id.ivPublicTitleOther:
				if (checkApplyData()) {
					// The loader starts only after checkApplyData passes; the uploads and the
					// update happen in toLoad.
					normalDataLoader.load();
				}
				break;
			case R.id.tvInformationCity:
				showCityAndMarketDialog.showCity();
				break;
			case R.id.tvInformationMarket:
				showCityAndMarketDialog.showMarket();
				break;
			case R.id.ivInformationStoreLogo:
				// Tapping the logo image and tapping the add button open the same chooser.
				myListDialog.show("请选择", new String[] { "拍照", "本地文件" },
						new TakePhotoForStoreLogo());
				break;
			case R.id.ivInformationStoreLogoAddButton:
				myListDialog.show("请选择", new String[] { "拍照", "本地文件" },
						new TakePhotoForStoreLogo());
				break;
			case R.id.ivInformationStoreFecadeAddButton:
				// The grid screen's result is read as a path list under "data" in the
				// CAMERA_OR_FOLDER_for_FECADE case.
				Intent i = new Intent(getBaseContext(), ImageGridActivity.class);
				startActivityForResult(i, MyStateUtil.CAMERA_OR_FOLDER_for_FECADE);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * The "拍照" choice launches the camera writing to a new timestamp-named png in the picture
	 * directory, creating the directory if it is missing. Any other choice opens a gallery pick.
	 */
	class TakePhotoForStoreLogo implements MyCallBack {

		@Override
		public void callback(String choose) {
			if (choose.equals("拍照")) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File path = new File(FileDirectories.getPicturePath());
				if (!path.exists()) {
					path.mkdirs();
				}
				File file = new File(path, String.valueOf(System
						.currentTimeMillis()) + ".png");
				// Stored before launch so that onActivityResult and onSaveInstanceState can reach
				// the target file.
				mFileUri = Uri.fromFile(file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
				startActivityForResult(intent, MyStateUtil.CAMERA_for_LOGO);
			} else {
				try {
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, MyStateUtil.FOLDER_for_LOGO);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void beforeLoad() {
		myProgressDialog.show("提示", "提交中，请稍候...");
	}

	@Override
	public void toLoad(Message msg) throws Exception {
		// Uploads facade pictures first, then logos, then sends the supplier, reporting the
		// outcome in msg.what. A failed upload sets UPLOAD_ERROR and returns before the supplier
		// is sent. Entries already uploaded in that run keep the Picture parsed from the server
		// reply in place of their INITIAL entry.
		try {
			int i;
			List<String> strList;
			Supplier supplier = SupIndexShared.getSupplier();
			Picture picture;
			Picture pictureReturn;
			GsonBean gsonBean;

			// 1. 店铺门面图片
			for (i = 0; i < SupCache.pictureList.size(); ++i) {
				picture = SupCache.pictureList.get(i);

				if (picture.getPictureState() == DataState.INITIAL) {
					gsonBean = fileUpLoadService.upLoadPicture(
							picture.getPictureUrl(), supplier.getSupId(),
							FileUpLoadService.STALL_TYPE);
					if (CheckStateUtil.check(gsonBean)) {
						pictureReturn = DataUtil.gson.fromJson(
								gsonBean.getStrJson(), Picture.class);
						SupCache.pictureList.set(i, pictureReturn);
					} else {
						msg.what = MyStateUtil.UPLOAD_ERROR;// 上传失败，不保存
						return;
					}
				}
			}

			// 2. 店铺LOGO
			if (EnvironmentUtil.checkNetState(getBaseContext())) {
				for (i = 0; i < logoPictureList.size(); ++i) {
					picture = logoPictureList.get(i);

					if (picture.getPictureState() == DataState.INITIAL) {
						gsonBean = fileUpLoadService.upLoadPicture(
								picture.getPictureUrl(), supplier.getSupId(),
								FileUpLoadService.LOGO_TYPE);
						if (CheckStateUtil.check(gsonBean)) {
							pictureReturn = DataUtil.gson.fromJson(
									gsonBean.getStrJson(), Picture.class);
							logoPictureList.set(i, pictureReturn);
						} else {
							msg.what = MyStateUtil.UPLOAD_ERROR;// 上传失败，不保存
							return;
						}
					}
				}
			} else {
				msg.what = MyStateUtil.NOT_NET_CONNECTION;
			}

			// 3. 更新供应商信息
			strList = getInputList();

			// Both lists still include entries marked DELETE or HAVE_BUT_DELETE alongside the
			// current pictures.
			supplier.setSupCompanyPicture(SupCache.pictureList);
			supplier.setSupLogo(logoPictureList);
			supplier.setSupCompanyFullName(strList.get(0));
			supplier.setStoreName(strList.get(1));
			supplier.setSupCity(strList.get(2));
			supplier.setsupMarket(strList.get(3));
			supplier.setsupStall(strList.get(4));
			supplier.setSupPhone(strList.get(5));

			// modify supplier
			if (EnvironmentUtil.checkNetState(getBaseContext())) {
				// UPLOAD_RESULT is set whatever the reply holds; commitResult judges supGsonBean
				// afterwards.
				supGsonBean = revampStoreService.execute(supplier);
				msg.what = MyStateUtil.UPLOAD_RESULT;
			} else {
				msg.what = MyStateUtil.NOT_NET_CONNECTION;
			}
		} catch (Exception e) {
			// Any exception, including a failed parse of an upload reply, reports UPLOAD_ERROR.
			msg.what = MyStateUtil.UPLOAD_ERROR;
		}
	}

	@Override
	public void afterLoad(int state) {
		myProgressDialog.dismiss();
		switch (state) {
		case MyStateUtil.ERROR_NET_CONNECTION:
			ToastUtil.show(this.getBaseContext(), "网络连接异常");
			break;
		case MyStateUtil.NOT_NET_CONNECTION:
			ToastUtil.show(this.getBaseContext(), "无网络连接");
			break;
		case MyStateUtil.UPLOAD_RESULT:
			commitResult();
			break;
		case MyStateUtil.RETURN_FAIL:
			ToastUtil.show(this.getBaseContext(), "无对应数据");
			break;
		case MyStateUtil.GET_CITY_RESULT:
			showCityAndMarketDialog.showCity();
			break;
		case MyStateUtil.GET_MARKET_RESULT:
			showCityAndMarketDialog.showMarket();
			break;
		case MyStateUtil.UPLOAD_ERROR:
			ToastUtil.show(this.getBaseContext(), "上传出错，请重新提交");
			break;
		default:
			break;
		}
	}
}
