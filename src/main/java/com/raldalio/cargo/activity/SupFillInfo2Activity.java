/*
 * Lets the user choose a city and a market for the stored supplier, then submits the whole
 * supplier through RevampStoreService. Tapping either row opens CityAndMarketDialog, which is
 * given the loader's handler and both text views. Both action buttons go through updateSup, which
 * copies the two texts into the supplier and starts NormalDataLoader with this activity as
 * listener. On success the supplier is saved to SupIndexShared as JSON, and isGotoNext decides
 * between opening SupFillInfo3Activity and finishing with RESULT_OK.
 */
package com.raldalio.cargo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.component.CityAndMarketDialog;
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

public class SupFillInfo2Activity extends BaseActivity  implements NormalDataLoader.OnLoadDataListener{
private RevampStoreService revampStoreService = (RevampStoreService) MyServiceFactory
		.getInstance("RevampStoreService");
private NormalDataLoader normalDataLoader =new NormalDataLoader(this);
	private ImageView ivReturn;//返回；
	private TextView tvCity;//城市
	private TextView tvMarket;//市场
	private TextView tvNext;//下一步
	private TextView tvJustNow;//立即体验
	private TextView tvTitle;//标题
	private RelativeLayout rlCity;//城市布局
	private RelativeLayout rlMarket;//市场布局
	/**
	 * Built at the end of setup, after the loader and both text views exist, because its
	 * constructor takes them all.
	 */
	private CityAndMarketDialog showCityAndMarketDialog;
	private MyProgressDialog myProgressDialog;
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A later step returning RESULT_OK closes this screen with RESULT_OK too, passing success
		// back down the chain.
		if(resultCode==RESULT_OK){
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
	private void setup(){
		setContentView(R.layout.sup_fill_info2);
		// Read before the texts are filled; when null, the city and market keep the layout's text.
		supplier=SupIndexShared.getSupplier();
		ivReturn=(ImageView)findViewById(R.id.ivPublicTitleReturn);
		tvTitle=(TextView)findViewById(R.id.tvPublicTiTle);
		tvCity=(TextView)findViewById(R.id.tvCity_fill_info2);
		tvMarket=(TextView)findViewById(R.id.tvMarket_fill_info2);
		tvNext=(TextView)findViewById(R.id.tvNext_fill_info2);
		tvJustNow=(TextView)findViewById(R.id.tvJustNow_fill_info2);
		
		rlCity=(RelativeLayout)findViewById(R.id.rlCiti_fill_info2);
		rlMarket=(RelativeLayout)findViewById(R.id.rlMarket_fill_info2);
		if(supplier!=null){
			tvCity.setText(supplier.getSupCity());
			tvMarket.setText(supplier.getsupMarket());
		}
		myProgressDialog=new MyProgressDialog(this);
		tvTitle.setText("完善信息-卖场");
		ivReturn.setOnClickListener(onClick);
		rlCity.setOnClickListener(onClick);
		rlMarket.setOnClickListener(onClick);
		tvNext.setOnClickListener(onClick);
		tvJustNow.setOnClickListener(onClick);
		
		normalDataLoader.setOnloadDataListener(this);
		showCityAndMarketDialog=new CityAndMarketDialog(this, normalDataLoader.getHandler(), tvCity, tvMarket);
	}
	
	private View.OnClickListener onClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivPublicTitleReturn:
				finish();
				break;
			case R.id.rlCiti_fill_info2:
				showCityAndMarketDialog.showCity();
				break;
			case R.id.rlMarket_fill_info2:
				showCityAndMarketDialog.showMarket();
				break;
			case R.id.tvNext_fill_info2:
				isGotoNext=true;
				updateSup();
				break;
			case R.id.tvJustNow_fill_info2:
				isGotoNext=false;
				updateSup();
				break;
				
			default:
				break;
			}
		}
	};
	/**
	 * Set by whichever action button was pressed; afterLoad reads it on success.
	 */
	private boolean isGotoNext;
	/**
	 * Loaded in setup and may be null, in which case updateSup starts from an empty Supplier
	 * holding only city and market.
	 */
	private Supplier supplier;
	private void updateSup(){
		if(supplier==null){
			supplier=new Supplier();
		}
		// Values come from the views' current text, not from a separate selection field.
		supplier.setSupCity(tvCity.getText().toString());
		supplier.setsupMarket(tvMarket.getText().toString());
		normalDataLoader.load();//保存信息
	}
	@Override
	public void beforeLoad() {
		// Cleared on the object that is uploaded and later saved, so the stored supplier also
		// drops its banner picture.
		supplier.setBannerPicture(null);//不但Banner给重置
		myProgressDialog.show("提示", "提交中，请稍候...");
	}
	@Override
	public void toLoad(Message msg) throws Exception {
		GsonBean gsonBean=revampStoreService.execute(supplier);
		// Any response that fails the check becomes UPLOAD_ERROR; an exception from execute leaves
		// through the throws clause instead.
		if(CheckStateUtil.check(gsonBean)){
			msg.what = MyStateUtil.UPLOAD_RESULT;
		}else{
			msg.what = MyStateUtil.UPLOAD_ERROR;
		}
		
		
	}
	@Override
	public void afterLoad(int state) {
		myProgressDialog.dismiss();
		switch (state) {
		case MyStateUtil.NOT_NET_CONNECTION://无网络连接
			ToastUtil.show(getBaseContext(), "无网络连接");
			break;
		case MyStateUtil.ERROR_NET_CONNECTION://网络连接异常
			ToastUtil.show(getBaseContext(), "网络连接异常");
			break;
		case MyStateUtil.RETURN_FAIL:
			ToastUtil.show(getBaseContext(), "无对应数据");
			break;
		case MyStateUtil.UPLOAD_RESULT:
			ToastUtil.show(getBaseContext(), "卖场信息更新成功");
			// Saving happens here, after the upload succeeded, rather than in toLoad as in the
			// shop step.
			SupIndexShared.saveSupplier( DataUtil.gson.toJson(supplier));
			if(isGotoNext){
				Intent intentFillInfo3=new Intent(getBaseContext(), SupFillInfo3Activity.class);
				startActivityForResult(intentFillInfo3, SupSettingActivity.FULL_INFO_SETTING);
			}else{
				setResult(RESULT_OK);
				
				finish();
			}
			break;
		case MyStateUtil.UPLOAD_ERROR:
			ToastUtil.show(getBaseContext(), "卖场信息更新出错，请重新提交");
			break;
		// Codes not listed only close the progress dialog, with no message.
		default:
			break;
		}
	}

	
}
