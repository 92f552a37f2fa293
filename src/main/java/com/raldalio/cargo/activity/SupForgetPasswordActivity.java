/*
 * Lets a user submit an account, phone, email and store name to ask for a forgotten password. The
 * four text fields share one watcher, which keeps the commit button enabled only while every field
 * is non-empty. Pressing commit checks the fields in order and, if they all pass, starts the
 * NormalDataLoader. Its hooks show a progress dialog, call ForgetPasswordService with the current
 * field text, keep the reply in gsonBean and tag the message with REVAMP_RESULT, which afterLoad
 * turns into a toast. Back, by the title button or the hardware key, opens SupLoginActivity and
 * finishes this screen.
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

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.component.MyCallBack;
import com.raldalio.cargo.component.MyProgressDialog;
import com.raldalio.cargo.component.MyTextWatcher;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.service.ForgetPasswordService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.EnvironmentUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.avos.avoscloud.AVAnalytics;

import java.util.ArrayList;
import java.util.List;

public class SupForgetPasswordActivity extends BaseActivity implements NormalDataLoader.OnLoadDataListener{
	
	private TextView tvTitle;
	private ImageView ivReturnButton,ivCommitButton;
	private EditText etAccount,etPhone,etEmail,etStoreName;
	private MyTextWatcher myTextWatcher;
	/**
	 * Reply from the forget-password call; written in toLoad and read in afterLoad under the
	 * REVAMP_RESULT case.
	 */
	private GsonBean gsonBean;
	
	private MyProgressDialog myProgressDialog;

	/** 辅助布局 */
	private LinearLayout llHolder;
	
	//数据加载助手
	private NormalDataLoader normalDataLoader = new NormalDataLoader(this);

	//忘记密码接口
	private ForgetPasswordService forgetPasswordService = (ForgetPasswordService) MyServiceFactory
			.getInstance("ForgetPasswordService");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
	
	/**
	 * The commit button starts disabled because all four fields start empty, and only the text
	 * watcher enables it again.
	 */
	private void setup() {
		setContentView(R.layout.sup_forget_password);
		etAccount = (EditText) findViewById(R.id.etRevampAccount);
		etPhone = (EditText) findViewById(R.id.etRevampPhone);
		etEmail = (EditText) findViewById(R.id.etRevampEmail);
		etStoreName = (EditText) findViewById(R.id.etRevampStore);
		ivReturnButton = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		ivCommitButton = (ImageView) findViewById(R.id.ivPublicTitleOther);
		tvTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		// Grandparent of the account field; it gets the shared click listener, so a tap outside
		// the inputs closes the soft keyboard.
		llHolder = (LinearLayout) etAccount.getParent().getParent();
		myTextWatcher = new MyTextWatcher(new textWhatcherBack());
		myProgressDialog = new MyProgressDialog(this);
		normalDataLoader.setOnloadDataListener(this);
		
		tvTitle.setText("忘记密码");
		ivCommitButton.setImageResource(R.drawable.button_public_commit);
		ivCommitButton.setEnabled(false);
		
		ivReturnButton.setOnClickListener(myClickListener);
		ivCommitButton.setOnClickListener(myClickListener);
		llHolder.setOnClickListener(myClickListener);
		etAccount.addTextChangedListener(myTextWatcher);
		etPhone.addTextChangedListener(myTextWatcher);
		etEmail.addTextChangedListener(myTextWatcher);
		etStoreName.addTextChangedListener(myTextWatcher);
	}
	
	View.OnClickListener myClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Runs for every click, including taps on llHolder, before the view id is checked.
			EnvironmentUtil.closeInputMethod(SupForgetPasswordActivity.this);
			switch (v.getId()) {
			case R.id.ivPublicTitleReturn:
				ivReturnButton.setImageResource(R.drawable.back);
				Intent intent = new Intent(getBaseContext(),SupLoginActivity.class);
				startActivity(intent);
				finish();
				break;
				//提交按钮
			case R.id.ivPublicTitleOther:
				// At most one message appears per attempt, because the checks stop at the first
				// field that fails.
				if (checkRevampData()) {
					normalDataLoader.load();
				}
				break;
			default:
				break;
			}
		}
	};
	
	//检查数据
	private boolean checkRevampData(){
		boolean passFlag = true;
		List<String> strList = getInputList();
		// Lengths count Java chars, so a 16-character account passes and a 17-character one fails.
		if (strList.get(0).length()>16) {
			passFlag = false;
			etAccount.requestFocus();
			ToastUtil.show(this, "帐号不能超过16个字符");
		}else if (!strList.get(1).matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$")) {
			// Reached when the phone fails its pattern, which allows an optional sign, digits and
			// an optional fraction: 13800001111 and +12.5 pass, but 138-0000 fails because a
			// hyphen is allowed only as the leading sign.
			passFlag = false;
			etPhone.requestFocus();
			ToastUtil.show(this, "请填写正确的电话号码");
		}else if (!strList.get(2).matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
			passFlag = false;
			etEmail.requestFocus();
			ToastUtil.show(this, "请填写正确的邮箱地址");
		}else if (strList.get(3).length()>24) {
			passFlag = false;
			etStoreName.requestFocus();
			ToastUtil.show(this, "店铺名称不能超过24个字符");
		}
		
		return passFlag;
	}
	
	//获取输入框中的内容
	private List<String> getInputList(){
		// Order is fixed as account, phone, email, store name, and checkRevampData reads the
		// entries by these indexes.
		List<String> strList = new ArrayList<String>();
		strList.add(etAccount.getText().toString());
		strList.add(etPhone.getText().toString());
		strList.add(etEmail.getText().toString());
		strList.add(etStoreName.getText().toString());
		return strList;
	}
	
	/**
	 * Example: with three fields filled and the store name empty, the loop returns early and
	 * commit stays disabled; filling the store name enables it.
	 */
	private void checkAllInput(){
		List<String> strList = getInputList();
		for (int i = 0; i < strList.size(); i++) {
			String str = strList.get(i);
			if (str.equals("")||str==null) {
				ivCommitButton.setEnabled(false);
				return;
			}
		}
		ivCommitButton.setEnabled(true);
	}
	
	/**
	 * Given to MyTextWatcher; each callback runs checkAllInput again and ignores its argument.
	 */
	class textWhatcherBack implements MyCallBack {
		@Override
		public void callback(String choose) {
			checkAllInput();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//点击返回键时
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Repeats of a held key are filtered out, so only the first press goes to
			// SupLoginActivity, as the title return button does.
			Intent intent = new Intent(this,SupLoginActivity.class);			
			startActivity(intent);
			finish();
		}
		return false;
	}
	
	@Override
	public void beforeLoad() {
		myProgressDialog.show("提示", "提交中...");

	}

	@Override
	public void toLoad(Message msg) throws Exception {
		// The fields are read again at load time, not taken from the list checked at commit.
		String strAccount = etAccount.getText().toString();
		String strPhone = etPhone.getText().toString();
		String strEmail = etEmail.getText().toString();
		String strStoreName = etStoreName.getText().toString();
		gsonBean = forgetPasswordService.execute(strAccount, strPhone, strEmail, strStoreName);
		// afterLoad matches this code before it inspects gsonBean.
		msg.what = MyStateUtil.REVAMP_RESULT;
	}

	@Override
	public void afterLoad(int state) {
		myProgressDialog.dismiss();
		switch (state) {
		case MyStateUtil.NOT_NET_CONNECTION:
			ToastUtil.show(getBaseContext(), "无网络连接");
			break;
		case MyStateUtil.ERROR_NET_CONNECTION:
			ToastUtil.show(getBaseContext(), "网络连接异常");
			break;
		case MyStateUtil.REVAMP_RESULT:
			try {
				// On success commit is disabled, so another submission needs a field edit, which
				// makes the watcher enable it again.
				if (CheckStateUtil.check(this, gsonBean, "提交")) {
					ToastUtil.show(getBaseContext(), "提交成功！");
					ivCommitButton.setEnabled(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myProgressDialog.dismiss();
				ToastUtil.show(this, "网络连接异常");
			}
			break;
		default:
			break;
		}
	
	}
}
