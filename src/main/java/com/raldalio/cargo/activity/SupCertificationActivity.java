/*
 * Lets a supplier apply for certification by entering a company name and attaching
 * business-licence images. On creation it fills the form from the stored supplier and resets the
 * static SupCache.pictureList, seeding it with existing certificate pictures. The commit button is
 * enabled only while a name is entered and at least one picture is not marked deleted. Committing
 * calls normalDataLoader.load() with this activity as listener: toLoad uploads pictures still in
 * INITIAL state and sends the supplier through CertificationService, and afterLoad turns the state
 * code into a toast or closes the screen.
 */
package com.raldalio.cargo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Picture;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.cache.SupCache;
import com.raldalio.cargo.component.MyCallBack;
import com.raldalio.cargo.component.MyProgressDialog;
import com.raldalio.cargo.component.MySquarePicture;
import com.raldalio.cargo.component.MyTextWatcher;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.service.CertificationService;
import com.raldalio.cargo.service.FileUpLoadService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.shared.SupIndexShared;
import com.raldalio.cargo.state.DataState;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.EnvironmentUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.avos.avoscloud.AVAnalytics;

import java.util.ArrayList;
import java.util.List;

public class SupCertificationActivity extends BaseActivity implements NormalDataLoader.OnLoadDataListener{
	private ImageView ivReturnButton, ivCommitButton,ivBusinessLicenseAddButton;
	private TextView tvTitle;
	private EditText etCompanyName;
	private LinearLayout llBusinessLicense,llHolder;// 营业执照的布局

	private MySquarePicture licensesSquarePicture;
	
	private FileUpLoadService fileUpLoadService = new FileUpLoadService();
	private CertificationService certificationService = (CertificationService) MyServiceFactory
			.getInstance("CertificationService");
	private GsonBean supGsonBean;
	private MyProgressDialog myProgressDialog;
	/**
	 * Read at construction; beginShow reads it again, and toLoad fetches a fresh copy before
	 * submitting.
	 */
	private Supplier mSupplier = SupIndexShared.getSupplier();
	// 监听提交数据是否成功
	private NormalDataLoader normalDataLoader = new NormalDataLoader(this);
	
	private MyTextWatcher myTextWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setup();
		beginShow();
	}

	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}
	/**
	 * 创建对象，对象于那些有关的初始化
	 */
	private void setup() {
		setContentView(R.layout.sup_apply_certification);

		etCompanyName = (EditText) findViewById(R.id.etApplyCompanyName);// 公司名称

		ivReturnButton = (ImageView) findViewById(R.id.ivPublicTitleReturn);// 返回按钮
		ivCommitButton = (ImageView) findViewById(R.id.ivPublicTitleOther);// 提交
		ivBusinessLicenseAddButton = (ImageView) findViewById(R.id.ivApplyBusinessLicenseAddButton);// 添加营业执照图片

		tvTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		// Every click first closes the soft keyboard, so giving the name field's grandparent
		// layout this listener lets a tap on the surrounding area dismiss it.
		llHolder=(LinearLayout) etCompanyName.getParent().getParent();
		
		llBusinessLicense = (LinearLayout) findViewById(R.id.llApplyBusinessLicense);// 营业执照的布局

		myProgressDialog = new MyProgressDialog(this);
		myTextWatcher=new MyTextWatcher(new textWhatcherBack());
		// Renders thumbnails into llBusinessLicense for both stored and newly picked pictures.
		licensesSquarePicture = new MySquarePicture(this, llBusinessLicense, true);
		normalDataLoader.setOnloadDataListener(this);
		
		tvTitle.setText("申请认证");
		ivCommitButton.setImageResource(R.drawable.button_public_commit);
		ivCommitButton.setEnabled(false);
		
		ivReturnButton.setOnClickListener(myClickListener);
		ivCommitButton.setOnClickListener(myClickListener);
		ivBusinessLicenseAddButton.setOnClickListener(myClickListener);
		llHolder.setOnClickListener(myClickListener);
		etCompanyName.addTextChangedListener(myTextWatcher);
	}

	/**
	 * 开始页面
	 */
	private void beginShow() {
		try {
			// Reloads the supplier and replaces SupCache.pictureList with a fresh list, so
			// pictures from an earlier visit are dropped. If both account and password are empty,
			// the user is sent to login instead of seeing the form.
			mSupplier = SupIndexShared.getSupplier();// 从SharedPreferences拿出基本的数据
			// 初始化pictureList的list集合
			SupCache.pictureList = new ArrayList<Picture>();
			// 判断Shared中的用户数据
			if (mSupplier.getSupCount().equals("")&& mSupplier.getSupPassword().equals("")) {
				// 拦截到登录页面
				EnvironmentUtil.errorLogin(this);
			} else {
					etCompanyName.setText(mSupplier.getSupCompanyFullName());
					// 营业执照
					if (mSupplier.getCertificationPicture() != null) {
						for (int i = 0; i < mSupplier.getCertificationPicture()
								.size(); i++) {
							Picture picture = mSupplier
									.getCertificationPicture().get(i);
							licensesSquarePicture.show(picture);
							picture.setPictureUrl(picture.getPictureUrl());
							picture.setPictureType(FileUpLoadService.CER_TYPE);
							// Each stored picture is added as CER_TYPE and keeps the state it
							// arrived with, so it enables commit unless it is HAVE_BUT_DELETE.
							SupCache.pictureList.add(picture);// //把所有的认证地址来添加进来
						}
					}
			}
		} catch (Exception e) {
			// Failures while filling the form are only logged; checkAllInput still runs, so the
			// button reflects whatever did load.
			e.printStackTrace();
		}
		checkAllInput();
	}

	/**
	 * 提交成功之后执行的代码
	 */
	private void commitResult() {
		try {
			// A rejected response asks the user to log in again, and an exception while checking
			// gives a resubmit message.
			if (CheckStateUtil.check(supGsonBean)) {
				ToastUtil.show(getBaseContext(), "资料提交成功，请等待管理员审核!");
				finish();
			} else {
				ToastUtil.show(getBaseContext(), "帐号密码出错，请重新登录！");
			}
		} catch (Exception e) {
			ToastUtil.show(getBaseContext(), "用户资料提交失败，请重新提交！");
		}
		
	}
	// 点击事件的监听
	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			EnvironmentUtil.closeInputMethod(SupCertificationActivity.this);
			switch (v.getId()) {
			case R.id.ivPublicTitleReturn:
				finish();
				break;
			/* 提交数据，属于后台的操作 */
			case R.id.ivPublicTitleOther:
				// Submission starts only if the name passes checkApplyData.
				if (checkApplyData()) {
					normalDataLoader.load();
				}
				break;
			/* 添加营业执照图片，加号 */
			case R.id.ivApplyBusinessLicenseAddButton:
				Intent intent = new Intent(getBaseContext(),
						ImageGridActivity.class);
				startActivityForResult(intent, MyStateUtil.CAMERA_OR_FOLDER_for_LICENSE);
				break;
			}
		}
	};

	/**
	 * 对于第三方的类的操作打开图片，拍照等
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			/* 选择图片 */
			case MyStateUtil.CAMERA_OR_FOLDER_for_LICENSE:
				// ImageGridActivity returns the chosen paths under "data". Each becomes an INITIAL
				// picture so toLoad will upload it, and commit is re-evaluated after all are
				// added.
				ArrayList<String> paths=data.getStringArrayListExtra("data");
				Picture picture;
				for (String p : paths) {
					picture=new Picture();
					// -1：新添加、尚未上传
					picture.setPictureState(DataState.INITIAL);
					licensesSquarePicture.getImageView(p, false);
					picture.setPictureUrl(p);
					picture.setPictureType(FileUpLoadService.CER_TYPE);
					SupCache.pictureList.add(picture);// //把所有的认证地址来添加进来
				}
				checkAllInput();
				break;
			}
		}
	}

	/**
	 * 检查输入的数据是否合法
	 * 
	 * @return
	 */
	private boolean checkApplyData() {
		boolean checkApplyData = true;
		String fullName = etCompanyName.getText().toString();
		// Only length is checked here; an empty name is already blocked by the disabled button. A
		// 25-character name focuses the field, shows a toast and returns false, while exactly 24
		// passes.
		if (fullName.length() > 24) {
			etCompanyName.requestFocus();
			ToastUtil.show(this, "公司名称不能超过24个字符");
			checkApplyData = false;
		}
		return checkApplyData;
	}
	
	/**
	 * 是否存在未提交资料
	 * @param pictures
	 * @return
	 */
	private boolean checkInputPicture(List<Picture> pictures){
		boolean checkInputPicture=false;
		for(int i=0;i<pictures.size();i++){
			// Returns true at the first picture not marked HAVE_BUT_DELETE; an empty list, or one
			// with only deleted pictures, gives false.
			if(DataState.HAVE_BUT_DELETE!=pictures.get(i).getPictureState()){
				checkInputPicture=true;
				break;
			}
		}
		return checkInputPicture;
	}
	
	private void checkAllInput(){
		boolean companyNameEmpty=true;
		String companyName=etCompanyName.getText().toString();
		if ("".equals(companyName)) {
			companyNameEmpty=true;
		}else{
			companyNameEmpty=false;
		}
		boolean checkInputPicture=checkInputPicture(SupCache.pictureList);
		
		// Commit stays off unless the name is non-empty and checkInputPicture found a live
		// picture.
		if(companyNameEmpty){
			ivCommitButton.setEnabled(false);
		}else if(!checkInputPicture){
			ivCommitButton.setEnabled(false);
		}else{
			ivCommitButton.setEnabled(true);
		}
	}

	/**
	 * MyTextWatcher invokes this on text changes, so the commit button follows edits to the
	 * company name.
	 */
	class textWhatcherBack implements MyCallBack{

		@Override
		public void callback(String choose) {
			checkAllInput();
		}
		
	}
	
	@Override
	public void beforeLoad() {
		myProgressDialog.show("提示", "提交中，请稍候...");
	}

	@Override
	public void toLoad(Message msg) throws Exception {
		try {
			// 图片上传到服务器上面
			for (int i = 0; i < SupCache.pictureList.size(); i++) {
				Picture picture = SupCache.pictureList.get(i);
				// On a successful upload, the entry at the same index is replaced by the Picture
				// parsed from the server reply.
				if (picture.getPictureState() == DataState.INITIAL) {
					GsonBean gsonBean = fileUpLoadService.upLoadPicture(
							picture.getPictureUrl(), mSupplier.getSupId(), FileUpLoadService.CER_TYPE);
					// 判断文件传输是否出错，错的话就停止提交,没错就设置图片的标志位
					if (CheckStateUtil.check(gsonBean)) {
						Picture pictureReturn = DataUtil.gson.fromJson(gsonBean.getStrJson(), Picture.class);
						SupCache.pictureList.set(i, pictureReturn);
					} else {
						// A rejected upload sets UPLOAD_ERROR and returns before anything is
						// submitted; pictures uploaded earlier in the loop stay replaced.
						msg.what = MyStateUtil.UPLOAD_ERROR;
						return;
					}
				}
			}
			// 从Shared中拿取数据
			Supplier supplier = SupIndexShared.getSupplier();
			// The fresh supplier carries the edited company name into the request, which is sent
			// only if the network check passes.
			supplier.setSupCompanyFullName(etCompanyName.getText().toString());
			if (EnvironmentUtil.checkNetState(getBaseContext())) {
				// The response is kept for commitResult, which afterLoad calls on UPLOAD_RESULT.
				supGsonBean = certificationService.execute(supplier);
				msg.what = MyStateUtil.UPLOAD_RESULT;
			} else {
				msg.what = MyStateUtil.NOT_NET_CONNECTION;
			}
		} catch (Exception e) {
			msg.what = MyStateUtil.UPLOAD_ERROR;
		}
	}

	@Override
	public void afterLoad(int state) {
		// The dialog closes in every case before the state code picks the follow-up.
		myProgressDialog.dismiss();
		switch (state) {
		case MyStateUtil.UPLOAD_RESULT:
			commitResult();
			break;
		case MyStateUtil.UPLOAD_ERROR:
			ToastUtil.show(getBaseContext(), "上传出错，请重新提交");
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
		}
	}
}
