/*
 * Lets the logged-in supplier change the password. Commit is enabled only while all three fields
 * have text. Tapping it checks the old password against the stored hash and that both new entries
 * match, then starts normalDataLoader, which has this activity as its listener for beforeLoad,
 * toLoad and afterLoad. toLoad sends the supplier with the new MD5 hash through RevampStoreService
 * and keeps the reply in gsonBean. afterLoad then saves the returned supplier data and closes the
 * screen on success.
 */
package com.raldalio.cargo.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.component.MyCallBack;
import com.raldalio.cargo.component.MyProgressDialog;
import com.raldalio.cargo.component.MyTextWatcher;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.RevampStoreService;
import com.raldalio.cargo.shared.SupIndexShared;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.EnvironmentUtil;
import com.raldalio.cargo.util.MD5;
import com.raldalio.cargo.util.ToastUtil;
import com.avos.avoscloud.AVAnalytics;

/**
 * 修改密码
 */
public class SupRevampPasswordActivity extends BaseActivity implements NormalDataLoader.OnLoadDataListener {

	private ImageView ivCommitButton;
	private EditText etOldPassword, etNewPassword, etSurePassword;
	/**
	 * The reply is written in toLoad and read in afterLoad; it is kept in a field because toLoad
	 * reports only a state code through msg.what.
	 */
	private GsonBean gsonBean;

	private MyProgressDialog myProgressDialog;

	//数据加载助手
	private NormalDataLoader normalDataLoader = new NormalDataLoader(this);

	//修改店铺信息接口，用来提交新密码
	private RevampStoreService revampStoreService = (RevampStoreService) MyServiceFactory
			.getInstance("RevampStoreService");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sup_revamp_password);
		etOldPassword = (EditText) findViewById(R.id.etRevampPasswordOld);
		etNewPassword = (EditText) findViewById(R.id.etRevampPasswordNew);
		etSurePassword = (EditText) findViewById(R.id.etRevampPasswordSure);
		ivCommitButton = (ImageView) findViewById(R.id.ivPublicTitleOther);
		// One watcher serves all three fields. The callback ignores the changed text and rechecks
		// every field's length, so clearing any one field disables commit again.
		MyTextWatcher myTextWatcher = new MyTextWatcher(new MyCallBack() {
			@Override
			public void callback(String str) {
				ivCommitButton.setEnabled(etOldPassword.length() > 0 && etNewPassword.length() > 0
						&& etSurePassword.length() > 0);
			}
		});
		myProgressDialog = new MyProgressDialog(this);
		// Must be registered before load() can be reached from the commit button.
		normalDataLoader.setOnloadDataListener(this);

		((TextView) findViewById(R.id.tvPublicTiTle)).setText("修改密码");
		ivCommitButton.setImageResource(R.drawable.button_public_commit);
		// Starts disabled because all three fields are empty when the screen opens.
		ivCommitButton.setEnabled(false);

		findViewById(R.id.ivPublicTitleReturn).setOnClickListener(myClickListener);
		ivCommitButton.setOnClickListener(myClickListener);
		etOldPassword.addTextChangedListener(myTextWatcher);
		etNewPassword.addTextChangedListener(myTextWatcher);
		etSurePassword.addTextChangedListener(myTextWatcher);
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

	View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The keyboard is closed for both buttons before acting.
			EnvironmentUtil.closeInputMethod(SupRevampPasswordActivity.this);
			if (v.getId() == R.id.ivPublicTitleReturn) {
				finish();
			} else if (checkPassword()) {
				normalDataLoader.load();
			}
		}
	};

	//检查原密码和两次输入的新密码
	private boolean checkPassword() {
		// The old password is compared as an MD5 hash, the same form toLoad stores, against the
		// supplier kept in SupIndexShared. Focus moves to the failing field so the user can
		// correct it.
		String strOld = new MD5().encrypt(etOldPassword.getText().toString());
		if (!strOld.equals(SupIndexShared.getSupplier().getSupPassword())) {
			etOldPassword.requestFocus();
			ToastUtil.show(this, "原密码错误");
			return false;
		}
		// New and confirm are compared as plain text before any hashing. Empty values cannot reach
		// this point because commit stays disabled while any field is empty.
		if (!etNewPassword.getText().toString().equals(etSurePassword.getText().toString())) {
			etSurePassword.requestFocus();
			ToastUtil.show(this, "两次输入的新密码不一致");
			return false;
		}
		return true;
	}

	@Override
	public void beforeLoad() {
		myProgressDialog.show("提示", "提交中...");
	}

	@Override
	public void toLoad(Message msg) throws Exception {
		Supplier supplier = SupIndexShared.getSupplier();
		// Hashed the same way as checkPassword, so the next password check compares like with
		// like.
		supplier.setSupPassword(new MD5().encrypt(etNewPassword.getText().toString()));
		gsonBean = revampStoreService.execute(supplier);
		// afterLoad acts only when the state it receives is REVAMP_RESULT, the code written here.
		msg.what = MyStateUtil.REVAMP_RESULT;
	}

	@Override
	public void afterLoad(int state) {
		// The dialog is dismissed for every state, including failures, before the result is
		// checked. On a failed check the screen stays open.
		myProgressDialog.dismiss();
		// 101(网络连接异常)已由NormalDataLoader提示
		if (state == MyStateUtil.REVAMP_RESULT && CheckStateUtil.check(this, gsonBean, "修改密码")) {
			// 密码变了，key也要重新计算
			SupIndexShared.saveSupplierAndKey(gsonBean.getStrJson());
			ToastUtil.show(getBaseContext(), "密码修改成功！");
			finish();
		}
	}
}
