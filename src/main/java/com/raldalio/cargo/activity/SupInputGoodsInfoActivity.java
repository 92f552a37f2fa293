/*
 * Lets a supplier fill in a goods record and submit it. The record holds a name, item number,
 * description, two category levels, price and pictures. It is either a new item or an edit of
 * SupCache.cloth, chosen by the static TO_ADD_GOODS flag. Pictures live in the static
 * SupCache.pictureList, which picture picking appends to and the commit check and upload read.
 * Every text change, picture removal or added picture re-runs checkAllInput to set the commit
 * button. Commit validates, runs normalDataLoader.load(), and toLoad queues an UploadTask;
 * afterLoad then closes the screen without waiting for the upload.
 */
package com.raldalio.cargo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalio.cargo.bean.Cloth;
import com.raldalio.cargo.bean.Picture;
import com.raldalio.cargo.bean.Price;
import com.raldalio.cargo.cache.SupCache;
import com.raldalio.cargo.cache.keyCache;
import com.raldalio.cargo.component.ClassifyDialog;
import com.raldalio.cargo.component.MyAlertDialog;
import com.raldalio.cargo.component.MyCallBack;
import com.raldalio.cargo.component.MyProgressDialog;
import com.raldalio.cargo.component.MySquarePicture;
import com.raldalio.cargo.component.MyTextWatcher;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.service.FileUpLoadService;
import com.raldalio.cargo.state.DataState;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.thread.UploadTask;
import com.raldalio.cargo.thread.UploadWorkQueue;
import com.raldalio.cargo.util.EnvironmentUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.avos.avoscloud.AVAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SupInputGoodsInfoActivity
 * @Description:商家录入商品信息视图
 */

public class SupInputGoodsInfoActivity extends BaseActivity implements
		NormalDataLoader.OnLoadDataListener {

	/**
	 * Read in setup to pick add or edit mode and passed to UploadTask in toLoad; being static, it
	 * is set before this activity starts and keeps its value across instances.
	 */
	public static boolean TO_ADD_GOODS = true;

	private EditText etGoodsName;
	private EditText etGoodsNumber;
	private EditText etGoodsDescription;
	private EditText etGoodsPrice;
	private MyProgressDialog myProgressDialog;
	private ImageView ivAddPictureButton;
	private LinearLayout llGoodsPicture;
	private ImageView ivReturnButton;
	private ImageView ivCommitButton;
	private LinearLayout llHolder;// 用于辅助使控件失去焦点
	private TextView tvTitle;

	private TextView tvClassOne;// 大类型
	private TextView tvClassTwo;// 小类型

	private MySquarePicture mySquarePicture;
	private MyTextWatcher myTextWatcher;
	/**
	 * Built with the loader's handler and both category text views; afterLoad reopens the matching
	 * dialog on GET_CLASSONE_RETURN or GET_CLASSTWO_RETURN.
	 */
	private ClassifyDialog showClassifyDialog;

	private UploadWorkQueue mUploadWorkQueue;
	private MyAlertDialog myAlertDialog;
	/**
	 * In add mode it stays this fresh Cloth, so toLoad sends whatever id a new Cloth holds; in
	 * edit mode showRevampData replaces it with SupCache.cloth.
	 */
	private Cloth myCloth = new Cloth();
	private NormalDataLoader normalDataLoader = new NormalDataLoader(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Obtained before setup so the queue exists by the time a commit reaches toLoad.
		mUploadWorkQueue = UploadWorkQueue.getInstance();

		setup();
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

	private void setup() {
		setContentView(R.layout.sup_input_goods_information);
		// The list is shared static state; creating it here keeps later reads in showNewPicture,
		// checkInputPicture and toLoad from meeting null when nothing was cached.
		if (SupCache.pictureList == null) {
			SupCache.pictureList = new ArrayList<Picture>();
		}

		// 初始化控件
		etGoodsName = (EditText) findViewById(R.id.etAddNewGoodsName);
		etGoodsNumber = (EditText) findViewById(R.id.etAddNewGoodsNumber);
		etGoodsDescription = (EditText) findViewById(R.id.etAddNewGoodsDescription);
		etGoodsPrice = (EditText) findViewById(R.id.etAddNewGoodsPrice);
		ivReturnButton = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		ivCommitButton = (ImageView) findViewById(R.id.ivPublicTitleOther);
		ivAddPictureButton = (ImageView) findViewById(R.id.ivAddNewGoodsPictureButton);
		tvTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		tvClassOne = (TextView) findViewById(R.id.tvAddNewGoodsClassifyOne);
		tvClassTwo = (TextView) findViewById(R.id.tvAddNewGoodsClassifyTwo);
		// The name field's grandparent acts as a background target: its click reaches
		// myClickListener, which closes the input method, and no switch case matches it, so
		// nothing else happens.
		llHolder = (LinearLayout) etGoodsName.getParent().getParent();
		llGoodsPicture = (LinearLayout) findViewById(R.id.llAddNewGoodsPicture);

		// 实例化实体
		myAlertDialog = new MyAlertDialog(this);
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog = new MyProgressDialog(this);
		myTextWatcher = new MyTextWatcher(new textWhatcherBack());
		mySquarePicture = new MySquarePicture(this, llGoodsPicture, true);

		showClassifyDialog = new ClassifyDialog(this,
				normalDataLoader.getHandler(), tvClassOne, tvClassTwo);

		normalDataLoader.setOnloadDataListener(this);

		// 设置默认显示按钮状态
		ivCommitButton.setImageResource(R.drawable.button_public_commit);
		// Starts disabled; only checkAllInput turns it on.
		ivCommitButton.setEnabled(false);
		ivReturnButton.setOnClickListener(myClickListener);
		ivCommitButton.setOnClickListener(myClickListener);
		ivAddPictureButton.setOnClickListener(myClickListener);
		tvClassOne.setOnClickListener(myClickListener);
		tvClassTwo.setOnClickListener(myClickListener);
		llHolder.setOnClickListener(myClickListener);

		// 添加输入文本改变事件
		etGoodsName.addTextChangedListener(myTextWatcher);
		etGoodsNumber.addTextChangedListener(myTextWatcher);
		etGoodsDescription.addTextChangedListener(myTextWatcher);
		etGoodsPrice.addTextChangedListener(myTextWatcher);
		tvClassOne.addTextChangedListener(myTextWatcher);
		tvClassTwo.addTextChangedListener(myTextWatcher);

		// Removing a picture re-checks the form so the commit button follows the remaining
		// pictures.
		mySquarePicture
				.setmDeleteListener(new MySquarePicture.DeleteListener() {
					@Override
					public void onDeletePicture(int index, int state) {
						checkAllInput();
					}
				});

		// 判断状态
		if (TO_ADD_GOODS) {
			tvTitle.setText("添加新产品");
			showNewPicture();
		} else {
			tvTitle.setText("修改商品");
			showRevampData();
		}
	}

	// 添加新物品时显示图片
	private void showNewPicture() {
		if (SupCache.pictureList != null) {
			for (int i = 0; i < SupCache.pictureList.size(); i++) {
				mySquarePicture.show(SupCache.pictureList.get(i));
			}
		}
	}

	// 修改商品时显示数据
	private void showRevampData() {
		myCloth = SupCache.cloth;
		etGoodsName.setText(myCloth.getClothName());
		etGoodsNumber.setText(myCloth.getClothItemNumber());
		etGoodsDescription.setText(myCloth.getClothDescribe());
		tvClassOne.setText(myCloth.getClothGeneralType());
		tvClassTwo.setText(myCloth.getClothDetailsType());
		// Only the first Price is shown; a null or empty price list leaves the field blank.
		if (myCloth.getPrices() != null && myCloth.getPrices().size() > 0) {
			etGoodsPrice.setText(myCloth.getPrices().get(0).getPrice() + "");
		}

		// 显示图片
		if (SupCache.pictureList != null
				&& EnvironmentUtil.checkNetState(getBaseContext())) {
			for (int i = 0; i < SupCache.pictureList.size(); i++) {
				mySquarePicture.show(SupCache.pictureList.get(i));
			}
		}
	}

	/**
	 * @Title: getInputList
	 * @Description: 获取输入框以及其他输入的内容，顺序为商品名称、商品编号、商品描述、一级分类
	 *               、二级分类、售价
	 * @return List<String> 返回类型
	 */
	private List<String> getInputList() {
		// The fixed order matters: checkCommitData, checkAllInput and toLoad read entries by
		// index, e.g. index 2 is the optional description and index 5 the price.
		List<String> strList = new ArrayList<String>();

		strList.add(etGoodsName.getText().toString());
		strList.add(etGoodsNumber.getText().toString());
		strList.add(etGoodsDescription.getText().toString());
		strList.add(tvClassOne.getText().toString());
		strList.add(tvClassTwo.getText().toString());
		strList.add(etGoodsPrice.getText().toString());

		return strList;
	}

	/**
	 * @Title: checkCommitData
	 * @Description: 提交时判断内容有误
	 * @return boolean 返回类型
	 */
	private boolean checkCommitData() {
		List<String> strList = getInputList();
		boolean bCheck = true;

		// Checks stop at the first failure, so one toast shows and focus moves to that field; e.g.
		// a 50-character name with no category reports only the name. Price is not checked here.
		if (strList.get(0).length() > 48) {
			etGoodsName.requestFocus();
			ToastUtil.show(this, "物品名称不能超过48个字符");
			bCheck = false;
		} else if (strList.get(1).length() > 36) {
			etGoodsNumber.requestFocus();
			ToastUtil.show(this, "商品编号不能超过36个字符");
			bCheck = false;
		} else if (strList.get(3).equals("") || strList.get(2) == null) {
			tvClassOne.requestFocus();
			ToastUtil.show(this, "请选择类别");
			bCheck = false;
		} else if (strList.get(4).equals("") || strList.get(3) == null) {
			tvClassTwo.requestFocus();
			ToastUtil.show(this, "请选择类别");
			bCheck = false;
		}

		return bCheck;
	}

	/**
	 * @Title: checkInputPicture
	 * @Description: 判断是否存在可提交的图片
	 * @param picList
	 *            图片集合
	 * @return boolean 存在状态不为0且不为3的图片时返回true，否则返回false
	 */
	private boolean checkInputPicture(List<Picture> picList) {
		// Returns true at the first picture not in DELETE or HAVE_BUT_DELETE state; a null or
		// empty list, or one where every picture is in those states, gives false.
		if (picList != null) {
			for (int i = 0; i < picList.size(); i++) {
				if (picList.get(i).getPictureState() != DataState.DELETE
						&& DataState.HAVE_BUT_DELETE != picList.get(i).getPictureState()) {
					return true;
				}
			}
		}
		return false;
	}

	// 改变按钮状态密切相关
	private void checkAllInput() {
		List<String> strList = getInputList();
		// Disabled first, so any early return below leaves the button off.
		ivCommitButton.setEnabled(false);

		for (int i = 0; i < strList.size(); i++) {

			// Index 2, the description, is optional; every other entry, price included, must be
			// non-empty, e.g. an empty item number returns here with the button disabled.
			if (i != 2) {
				if (strList.get(i).equals("") || strList.get(i) == null) {
					return;
				}
			}
		}

		// With all required text present, the button is enabled only if at least one picture
		// remains to submit.
		if (checkInputPicture(SupCache.pictureList)) {
			ivCommitButton.setEnabled(true);
		}
	}

	/**
	 * @Title: commitResult
	 * @Description: 提交得到结果
	 * @return void 返回类型
	 */
	private void commitResult() {
		// The upload was only queued in toLoad, so this reports background submission and returns
		// RESULT_OK to the caller without knowing the outcome.
		ToastUtil.show(getBaseContext(), "资料正在后台提交!");
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 1041 is the request code used when the add-picture button opens ImageGridActivity;
			// the chosen paths come back under the "data" extra.
			case 1041:
				if (resultCode == RESULT_OK) {
					ArrayList<String> pathList = data
							.getStringArrayListExtra("data");
					for (String p : pathList) {
						Picture picture = new Picture();
						// New pictures start in INITIAL state, which checkInputPicture counts as
						// submittable, and are tagged with the cloth upload type.
						picture.setPictureState(DataState.INITIAL);
						mySquarePicture.getImageView(p, false);
						picture.setPictureUrl(p);
						picture.setPictureType(FileUpLoadService.CLOTH_TYPE);
						if (SupCache.pictureList == null) {
							SupCache.pictureList = new ArrayList<Picture>();
						}
						SupCache.pictureList.add(picture);
						SupCache.isChangePicture = true;
					}
				}
				break;
			}
			// Re-check only when something was added, then reset the shared flag so a later result
			// without pictures does not trigger it.
			if (SupCache.isChangePicture) {
				checkAllInput();
			}
			SupCache.isChangePicture = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats of a held key are ignored, so the confirmation shows once per press; only
		// sureExit finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			myAlertDialog.show("您确定退出物品信息填写吗？", new sureExit());
		}

		return false;
	}

	// 点击事件（实现了输入法的关闭）
	View.OnClickListener myClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			EnvironmentUtil.closeInputMethod(SupInputGoodsInfoActivity.this);// 关闭输入法
			switch (v.getId()) {
			case R.id.ivPublicTitleReturn:
				myAlertDialog.show("您确定退出物品信息填写吗？", new sureExit());
				break;
			case R.id.ivPublicTitleOther:
				// Commit passes the length and category checks before starting the loader, whose
				// listener callbacks in this class do the submission.
				if (checkCommitData()) {
					normalDataLoader.load();
				}
				break;
			case R.id.ivAddNewGoodsPictureButton:
				Intent intent = new Intent(getBaseContext(),
						ImageGridActivity.class);
				// Request code 1041 is matched in onActivityResult.
				startActivityForResult(intent, 1041);
				break;
			case R.id.tvAddNewGoodsClassifyOne:
				showClassifyDialog.showClassOne();
				break;
			case R.id.tvAddNewGoodsClassifyTwo:
				showClassifyDialog.showClassTwo();
				break;
			}
		};
	};

	// 输入文本监视事件返回
	class textWhatcherBack implements MyCallBack {
		@Override
		public void callback(String whatcherString) {
			checkAllInput();
		}
	}

	// 确定退出返回
	class sureExit implements MyCallBack {
		@Override
		public void callback(String whatcherString) {
			finish();
		}
	}

	@Override
	public void beforeLoad() {
		myProgressDialog.show("提示", "提交中，请稍候...");
	}

	@Override
	public void toLoad(Message msg) throws Exception {
		List<String> strList = getInputList();

		Price price = new Price();
		// Double.valueOf throws on text that is not a number; the exception leaves toLoad, which
		// declares throws Exception.
		price.setPrice(Double.valueOf(strList.get(5)));
		price.setWantNumberFrom("0");
		price.setWantNumberTo("0");
		List<Price> prices = new ArrayList<Price>();
		prices.add(price);

		Cloth cloth = new Cloth();
		cloth.setSupId(keyCache.supId);
		cloth.setClothId(myCloth.getClothId());
		cloth.setClothName(strList.get(0));
		cloth.setClothItemNumber(strList.get(1));
		// An empty description is sent as "无".
		cloth.setClothDescribe("".equals(strList.get(2)) ? "无" : strList.get(2));
		cloth.setClothGeneralType(strList.get(3));
		cloth.setClothDetailsType(strList.get(4));
		cloth.setPrices(prices);
		cloth.setPictures(SupCache.pictureList);

		// The shared pictureList goes both onto the Cloth and into the task, pictures in deleted
		// states included; the third argument carries the add-or-edit mode.
		UploadTask uploadTask = new UploadTask(cloth, SupCache.pictureList,
				TO_ADD_GOODS);
		mUploadWorkQueue.startUploadTask(uploadTask);

		// Set right after queueing, so afterLoad gets UPLOAD_RESULT however the upload later ends.
		msg.what = MyStateUtil.UPLOAD_RESULT;
	}

	@Override
	public void afterLoad(int what) {
		// The progress dialog is dismissed for every code, including the category and error codes.
		myProgressDialog.dismiss();
		switch (what) {
		case MyStateUtil.UPLOAD_RESULT:
			commitResult();
			break;
		case MyStateUtil.GET_CLASSONE_RETURN:
			showClassifyDialog.showClassOne();
			break;
		case MyStateUtil.GET_CLASSTWO_RETURN:
			showClassifyDialog.showClassTwo();
			break;
		case MyStateUtil.NOT_NET_CONNECTION:
			ToastUtil.show(getBaseContext(), "无网络连接");
			break;
		case MyStateUtil.ERROR_NET_CONNECTION:
			ToastUtil.show(getBaseContext(), "网络连接异常");
			break;
		case MyStateUtil.RETURN_FAIL:
			ToastUtil.show(getBaseContext(), "无对应数据");
			break;
		case MyStateUtil.UPLOAD_ERROR:
			ToastUtil.show(getBaseContext(), "上传出错，请重新提交");
			break;
		default:
			break;
		}
	}
}
