/*
 * Supplier login screen. The login button validates account and password, stores them in fields
 * and runs normalDataLoader.load(). toLoad sends them through LoginSupplierService into gsonBean,
 * and afterLoad hands LOGIN_RESULT to commitResult. On a successful check the supplier JSON is
 * saved through SupIndexShared and SupIndexActivity opens; the return button and back key go to
 * GoodsActivity instead. Moves to the index and goods screens also set DrawerMenu.NOW_ACTIVITY_ID.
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
import android.widget.Toast;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.component.DrawerMenu;
import com.raldalio.cargo.component.MyProgressDialog;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.service.LoginSupplierService;
import com.raldalio.cargo.shared.SupIndexShared;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.EnvironmentUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.avos.avoscloud.AVAnalytics;

/**
 * @ClassName: SupLoginActivity
 * @Description: 商家登陆界面
 */
public class SupLoginActivity extends BaseActivity implements
		NormalDataLoader.OnLoadDataListener {

	private EditText etAccount;
	private EditText etPassword;
	private MyProgressDialog myProgressDialog;

	// 标题
	private ImageView ivReturnButton;
	private TextView tvTitle;

	// 辅助功能使控件失去焦点
	private LinearLayout llHolder;

	private TextView tvLoginButton;
	private TextView tvRegisterButton;
	private TextView tvForgetPassword;

	/**
	 * Filled by commitLoginData before load() and read later in toLoad, so they hold the values
	 * from the last login click.
	 */
	private String strAccount;
	private String strPassword;

	private LoginSupplierService loginService = new LoginSupplierService();
	/**
	 * Written by toLoad and read by commitResult; holds the last login reply.
	 */
	private GsonBean gsonBean;
	private NormalDataLoader normalDataLoader = new NormalDataLoader(this);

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

	private void setup() {
		setContentView(R.layout.sup_login);

		// 初始化控件
		etAccount = (EditText) findViewById(R.id.etLoginAccount);
		etPassword = (EditText) findViewById(R.id.etLoginPassword);
		ivReturnButton = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		tvTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		tvLoginButton = (TextView) findViewById(R.id.tvLoginButton);
		tvRegisterButton = (TextView) findViewById(R.id.tvRegisterAccount);
		tvForgetPassword = (TextView) findViewById(R.id.tvForgetPassword);
		// The account field's grandparent serves as a background target whose click only closes
		// the input method, as no switch case matches it.
		llHolder = (LinearLayout) etAccount.getParent().getParent();

		// 实例化实体
		tvTitle.setText("拿货助手");
		myProgressDialog = new MyProgressDialog(this);
		normalDataLoader.setOnloadDataListener(this);

		ivReturnButton.setOnClickListener(mClickListener);
		tvLoginButton.setOnClickListener(mClickListener);
		tvRegisterButton.setOnClickListener(mClickListener);
		tvForgetPassword.setOnClickListener(mClickListener);
		llHolder.setOnClickListener(mClickListener);

	}

	private boolean checkLoginData(String account, String password) {
		boolean bCheck = true;
		// The account is checked first, so with both empty only the account message shows and
		// focus goes there.
		if (account.equals("") || account == null) {
			etAccount.requestFocus();
			ToastUtil.show(this, "帐号不能为空");
			bCheck = false;
		} else if (password.equals("") || password == null) {
			etPassword.requestFocus();
			ToastUtil.show(this, "密码不能为空");
			bCheck = false;
		}
		return bCheck;
	}

	private void commitLoginData() {
		strAccount = etAccount.getText().toString();
		strPassword = etPassword.getText().toString();

		// 数据合格
		if (checkLoginData(strAccount, strPassword)) {
			normalDataLoader.load();
		}
	}

	private void commitResult() {
		try {
			// CheckStateUtil.check judges the reply; only on success is its JSON string saved, the
			// index opened and this screen finished.
			if (CheckStateUtil.check(this, gsonBean, "登录")) {
				String strSupplier = gsonBean.getStrJson();
				SupIndexShared.saveSupplierAndKey(strSupplier);
				Intent intent = new Intent(this, SupIndexActivity.class);
				startActivity(intent);
				finish();
				DrawerMenu.NOW_ACTIVITY_ID = DrawerMenu.ActivityEnum.SupIndexActivity;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(getBaseContext(), "网络连接异常");
		}
	}

	// 点击事件（实现了输入法的关闭）
	View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			EnvironmentUtil.closeInputMethod(SupLoginActivity.this);
			switch (v.getId()) {
			// 返回按钮
			case R.id.ivPublicTitleReturn:
				Intent myIntent = new Intent(SupLoginActivity.this,
						GoodsActivity.class);
				startActivity(myIntent);
				DrawerMenu.NOW_ACTIVITY_ID = DrawerMenu.ActivityEnum.GoodsActivity;
				finish();
				break;
			case R.id.tvLoginButton:
				commitLoginData();
				break;
			case R.id.tvRegisterAccount:
				// Register only shows a toast; no screen opens.
				Toast.makeText(SupLoginActivity.this, "请联系星河客服！",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.tvForgetPassword:
				Intent intent = new Intent(SupLoginActivity.this,
						SupForgetPasswordActivity.class);
				// Forgot password replaces this screen without updating NOW_ACTIVITY_ID.
				startActivity(intent);
				finish();
				break;
			}
		};
	};

	@Override
	public void beforeLoad() {
		myProgressDialog.show("提示", "登录中...");
	}

	@Override
	public void toLoad(Message msg) throws Exception {
		// Uses the account and password captured in commitLoginData; the what code picks the
		// afterLoad branch.
		gsonBean = loginService.execute(strAccount, strPassword);
		msg.what = MyStateUtil.LOGIN_RESULT;
	}

	@Override
	public void afterLoad(int what) {
		myProgressDialog.dismiss();
		// Only LOGIN_RESULT and NOT_NET_CONNECTION are handled; other codes just close the dialog.
		switch (what) {
		case MyStateUtil.LOGIN_RESULT:
			commitResult();
			break;
		case MyStateUtil.NOT_NET_CONNECTION:
			ToastUtil.show(getBaseContext(), "无网络连接");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the return button: open GoodsActivity, mark it current and finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, GoodsActivity.class);
			startActivity(intent);
			DrawerMenu.NOW_ACTIVITY_ID = DrawerMenu.ActivityEnum.GoodsActivity;
			finish();
		}

		return false;
	}
}
