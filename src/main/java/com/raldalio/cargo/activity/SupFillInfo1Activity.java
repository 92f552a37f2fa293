/*
 * Collects a supplier's shop name, shop number, company name and fixed phone, starting from the
 * supplier stored in SupIndexShared, and submits them through RevampStoreService. Both action
 * buttons call updateSup, which copies the fields into the shared supplier object and starts
 * NormalDataLoader, with this activity as the loader's listener (beforeLoad, toLoad, afterLoad).
 * The isGotoNext flag set at click time decides what happens on success: open SupFillInfo2Activity
 * or finish with RESULT_OK. A RESULT_OK coming back from the next step finishes this screen too.
 */
package com.raldalio.cargo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.component.MyProgressDialog;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.RevampStoreService;
import com.raldalio.cargo.shared.SupIndexShared;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.avos.avoscloud.AVAnalytics;

public class SupFillInfo1Activity extends BaseActivity implements
		NormalDataLoader.OnLoadDataListener {
	private ImageView ivReturn;// 返回;
	private EditText etShopName;// 店铺名
	private EditText etShopNum;// 店铺编号
	private EditText etCompanyName;// 公司名；
	private EditText etFixPhone;// 固定电话；
	private TextView tvJustNow;// 立即体验
	private TextView tvTitle;// 标题
	private TextView tvNext;// 下一步
	/**
	 * Set by the clicked button before each submit and read only in afterLoad: true opens the next
	 * step, false closes this screen.
	 */
	boolean isGotoNext = false;
	/**
	 * Taken from SupIndexShared in setup and may be null there; updateSup then creates an empty
	 * one.
	 */
	private Supplier supplier;

	private MyProgressDialog myProgressDialog;
	private RevampStoreService revampStoreService = (RevampStoreService) MyServiceFactory
			.getInstance("RevampStoreService");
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A next step that ended with RESULT_OK under FULL_INFO_SETTING makes this screen pass
		// RESULT_OK back and close as well, so the whole chain unwinds.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SupSettingActivity.FULL_INFO_SETTING:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

	public void setup() {
		supplier = SupIndexShared.getSupplier();
		setContentView(R.layout.sup_fill_info1);
		ivReturn = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		tvTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		tvNext = (TextView) findViewById(R.id.tvNext_fill_info1);
		tvJustNow = (TextView) findViewById(R.id.tvJustNow_fill_info1);
		etShopName = (EditText) findViewById(R.id.etShopName_fill_info1);
		etShopNum = (EditText) findViewById(R.id.etShopNum_fill_info1);
		etCompanyName = (EditText) findViewById(R.id.etCompanyName_fill_info1);
		etFixPhone = (EditText) findViewById(R.id.etFixPhone_fill_info1);
		myProgressDialog = new MyProgressDialog(this);

		tvTitle.setText("完善信息-店铺");
		ivReturn.setOnClickListener(onClick);
		tvNext.setOnClickListener(onClick);
		tvJustNow.setOnClickListener(onClick);
		// Prefills the form from the stored supplier; must run after the views are looked up
		// above.
		fillSupInfo(supplier);
		normalDataLoader.setOnloadDataListener(this);
	}

	/**
	 * A null supplier leaves the whole form as laid out; a null field leaves only that box
	 * untouched.
	 */
	private void fillSupInfo(Supplier supplier) {
		if (supplier != null) {
			if (supplier.getStoreName() != null) {
				etShopName.setText(supplier.getStoreName());
			}
			if (supplier.getsupStall() != null) {
				etShopNum.setText(supplier.getsupStall());
			}
			if (supplier.getSupCompanyFullName() != null) {
				etCompanyName.setText(supplier.getSupCompanyFullName());
			}
			if (supplier.getSupPhone() != null) {
				etFixPhone.setText(supplier.getSupPhone());
			}
		}

	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivPublicTitleReturn:
				finish();
				break;
			case R.id.tvNext_fill_info1:
				isGotoNext = true;
				updateSup();
				break;
			case R.id.tvJustNow_fill_info1:
				isGotoNext = false;
				updateSup();
				break;
			default:
				break;
			}

		}

	};

	private void updateSup() {
		if (supplier == null) {
			supplier = new Supplier();
		}
		// Every box is copied, so an empty box sends an empty string rather than keeping the
		// stored value.
		supplier.setStoreName(etShopName.getText().toString());
		supplier.setsupStall(etShopNum.getText().toString());
		supplier.setSupCompanyFullName(etCompanyName.getText().toString());
		supplier.setSupPhone(etFixPhone.getText().toString());

		normalDataLoader.load();// 保存信息
	}

	@Override
	public void beforeLoad() {
		// Runs on the same object that toLoad sends and saves, so the stored copy also has no
		// banner picture after a successful upload.
		supplier.setBannerPicture(null);// 不但Banner给重置
		myProgressDialog.show("提示", "提交中，请稍候...");
	}

	@Override
	public void toLoad(Message msg) throws Exception {
		GsonBean gsonBean=revampStoreService.execute(supplier);
		try {
			// Only a response that passes CheckStateUtil.check is stored as JSON and marked
			// UPLOAD_RESULT; otherwise msg.what is not changed here.
			if(CheckStateUtil.check(gsonBean)){
				SupIndexShared.saveSupplier( DataUtil.gson.toJson(supplier));
				msg.what=MyStateUtil.UPLOAD_RESULT;
			}
			tvNext.setClickable(true);
			tvJustNow.setClickable(true);
		} catch (Exception e) {
			msg.what = MyStateUtil.UPLOAD_ERROR;
			e.printStackTrace();
		}
	}

	@Override
	public void afterLoad(int state) {
		myProgressDialog.dismiss();
		// The cases include the UPLOAD_RESULT and UPLOAD_ERROR codes that toLoad writes; any code
		// not listed shows the generic error toast.
		switch (state) {
		case MyStateUtil.NOT_NET_CONNECTION:// 无网络连接
			ToastUtil.show(getBaseContext(), "无网络连接");
			break;
		case MyStateUtil.ERROR_NET_CONNECTION:// 网络连接异常
			ToastUtil.show(getBaseContext(), "网络连接异常");
			break;
		case MyStateUtil.RETURN_FAIL:
			ToastUtil.show(getBaseContext(), "无对应数据");
			break;
		case MyStateUtil.UPLOAD_RESULT:
			ToastUtil.show(getBaseContext(), "店铺信息更新成功");
			if (isGotoNext) {
				Intent intentFillInfo2 = new Intent(getBaseContext(),
						SupFillInfo2Activity.class);
				// Uses FULL_INFO_SETTING so the result lands in onActivityResult above.
				startActivityForResult(intentFillInfo2, SupSettingActivity.FULL_INFO_SETTING);
			} else {
				setResult(RESULT_OK);
				finish();
			}
			break;
		case MyStateUtil.UPLOAD_ERROR:
			ToastUtil.show(getBaseContext(), "上店铺信息更新出错，请重新提交");
			break;
		default:
			ToastUtil.show(getBaseContext(), "店铺信息更新出错，请重新提交");
			break;
		}
	}

}
