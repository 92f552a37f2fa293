/*
 * Shows one garment held in SupCache.cloth: its name, item number, first price, description, a
 * square picture gallery, and supplier details filled in by SupInfoLoader. Tapping a picture opens
 * PubPicturePagerActivity through static fields. Edit and delete are refused with a toast while
 * UploadWorkQueue reports the item as uploading. Edit opens SupInputGoodsInfoActivity for a
 * result, and when that returns RESULT_OK this screen passes RESULT_OK on and closes. Delete asks
 * for confirmation, then the NormalDataLoader hooks call DeleteGoodsService and, on a passing
 * reply, clear the cached cloth and finish with RESULT_OK.
 */
package com.raldalio.cargo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalio.cargo.adapter.GalleryAdapter;
import com.raldalio.cargo.bean.Cloth;
import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Picture;
import com.raldalio.cargo.cache.SupCache;
import com.raldalio.cargo.component.MyAlertDialog;
import com.raldalio.cargo.component.MyCallBack;
import com.raldalio.cargo.component.MyProgressDialog;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.loader.SupInfoLoader;
import com.raldalio.cargo.service.DeleteGoodsService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.thread.UploadWorkQueue;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.raldalio.cargo.view.MyGallery;
import com.avos.avoscloud.AVAnalytics;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SupGoodsDetailsActivity extends BaseActivity implements NormalDataLoader.OnLoadDataListener{
	
	private TextView tvGoodsName,tvGoodsNumber,tvGoodsPrice;
	private TextView tvSupCompany,tvSupAddress,tvGoodDescr;
	private ImageView ivSupCertification;
	private MyGallery gallery;
	private GalleryAdapter adapter;
	private RelativeLayout rlSupInformation;
	
	private ImageView mReturnGoods;
	private ImageView mEditGoods;
	private ImageView mDeleteGoods;
	
	/**
	 * Copy of the SupCache.cloth reference taken in onCreate; the edit and delete paths read
	 * SupCache.cloth directly instead.
	 */
	private Cloth mCloth;
	/**
	 * Screen width in pixels, read in onCreate before setup so the gallery height can be set from
	 * it.
	 */
	private int width;
	
	private MyAlertDialog myAlertDialog;
	private MyProgressDialog myProgressDialog;
	private UploadWorkQueue mUploadWorkQueue;
	
	private SupInfoLoader supInfoLoader;
	//数据加载助手
	private NormalDataLoader normalDataLoader = new NormalDataLoader(this);

	//删除商品接口
	private DeleteGoodsService deleteGoodsService = (DeleteGoodsService) MyServiceFactory
			.getInstance("DeleteGoodsService");
	
	/**
	 * Delete reply; written in toLoad and read by deleteResult.
	 */
	private GsonBean gsonBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;

		supInfoLoader = new SupInfoLoader(this);
		mCloth = SupCache.cloth;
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an edit that ended with RESULT_OK closes this screen; any other request or result
		// leaves it open.
		if (requestCode == SupGoodsManagerActivity.FOR_EDIT_GOODS&&resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	private void setup() {
		setContentView(R.layout.sup_goods_details_page);
		tvGoodsName = (TextView) findViewById(R.id.tvPurGoodsDetailsName);
		tvGoodsNumber = (TextView) findViewById(R.id.tvPurDetailsGoodsNumber);
		tvGoodsPrice = (TextView) findViewById(R.id.tvPurGoodsDetailsPrice);
		tvSupCompany = (TextView) findViewById(R.id.tvPurGoodsDetailsCompany);
		tvSupAddress = (TextView) findViewById(R.id.tvPurGoodsDetailsAddress);
		tvGoodDescr = (TextView) findViewById(R.id.tvPurGoodsDetailsGoodDescription);
		ivSupCertification = (ImageView) findViewById(R.id.ivPurGoodsDetailsCertificate);
		gallery = (MyGallery) findViewById(R.id.glPurGoodsDetailsGalery);
		rlSupInformation = (RelativeLayout) findViewById(R.id.rlPurGoodsDetailSupInfo);

		mReturnGoods = (ImageView) findViewById(R.id.supFooterBarReturn);
		mEditGoods = (ImageView) findViewById(R.id.purFooterBarEdit);
		mDeleteGoods = (ImageView) findViewById(R.id.purFooterBarDelete);

		mReturnGoods.setOnClickListener(myClickListener);
		mEditGoods.setOnClickListener(myClickListener);
		mDeleteGoods.setOnClickListener(myClickListener);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gallery.getLayoutParams();
		// Height is set to the screen width, so the gallery is square: a 1080-pixel-wide screen
		// gives a 1080-pixel-tall gallery.
		params.height = width;
		gallery.setLayoutParams(params);
		//商品相册单击事件
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(getBaseContext(),PubPicturePagerActivity.class);
				// The pager is set up through static fields rather than intent extras, so they are
				// set before startActivity; position picks the first picture shown.
				PubPicturePagerActivity.SHOW_ITEM = position;		
				SupCache.pictureList = mCloth.getPictures();
				PubPicturePagerActivity.ROOT = false;
				startActivity(intent);
			}
		});
	
		// With no cached cloth every view stays empty, but the dialogs and loader below are still
		// created.
		if (mCloth!=null) {
			try {
				supInfoLoader.displayInfo(mCloth.getSupId(), tvSupCompany, tvSupAddress, ivSupCertification, rlSupInformation);
				tvGoodsName.setText(mCloth.getClothName());
				tvGoodsNumber.setText("款号："+mCloth.getClothItemNumber());
				// Only the first price is shown; an empty price list throws here, and the catch
				// below then skips the description and gallery setup.
				tvGoodsPrice.setText("￥ "+mCloth.getPrices().get(0).getPrice()+"/件");
				if (mCloth.getClothDescribe()!=null) {
					tvGoodDescr.setText(mCloth.getClothDescribe());
				}
				if (mCloth.getPictures()!=null) {
					adapter = new GalleryAdapter(getBaseContext(),mCloth.getPictures(),true);
					gallery.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		
		myAlertDialog = new MyAlertDialog(this);
		myProgressDialog = new MyProgressDialog(this);
		normalDataLoader.setOnloadDataListener(this);
	}

	View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.supFooterBarReturn:
				finish();
				break;
			case R.id.purFooterBarEdit:
				// Editing goes ahead only when isUploadItem returns -100 for this cloth id; any
				// other value shows the wait toast.
				if(mUploadWorkQueue.isUploadItem(SupCache.cloth.getClothId())==-100){
					Intent intent = new Intent(getBaseContext(),SupInputGoodsInfoActivity.class);
					SupInputGoodsInfoActivity.TO_ADD_GOODS = false;
					SupCache.isChangePicture = false;
					SupCache.from = 2;
					// The pictures go through a Gson round trip, so SupCache.pictureList holds new
					// Picture objects, and changes on the edit screen leave the cached cloth's
					// list as it was.
					String json = DataUtil.gson.toJson(SupCache.cloth.getPictures());
					SupCache.pictureList = DataUtil.gson.fromJson(json, new TypeToken<List<Picture>>(){}.getType());
					startActivityForResult(intent, SupGoodsManagerActivity.FOR_EDIT_GOODS);
				}else{
					Toast.makeText(SupGoodsDetailsActivity.this, "正在修改商品信息，请稍后再操作！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.purFooterBarDelete:
				if(mUploadWorkQueue.isUploadItem(SupCache.cloth.getClothId())==-100){
					// Delete goes through a confirmation dialog, and its sureDelete callback
					// starts the loader.
					myAlertDialog.show("确定删除？",new sureDelete());
				}else{
					Toast.makeText(SupGoodsDetailsActivity.this, "正在修改商品信息，请稍后再操作！", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	//删除处理结果
	private void deleteResult(){
		try {
			// On a passing check the shared cached cloth is cleared before RESULT_OK is reported
			// and the screen closes; a failing check leaves this screen open.
			if (CheckStateUtil.check(getBaseContext(), gsonBean,"删除")) {
				SupCache.cloth=null;
				setResult(RESULT_OK);	
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(getBaseContext(), "网络连接异常");
		}
	}

	/**
	 * Starts the delete load whatever choice value it is given.
	 */
	class sureDelete implements MyCallBack{
		@Override
		public void callback(String choose) {
			normalDataLoader.load();
		}
	}
	
	@Override
	public void beforeLoad() {
		myProgressDialog.show("提示", "删除中");
	}
	
	@Override
	public void toLoad(Message msg) throws Exception {
		// Deletes by the id in SupCache.cloth; the tag below is the only state afterLoad sends to
		// deleteResult.
		gsonBean = deleteGoodsService.execute(SupCache.cloth.getClothId());
		msg.what = MyStateUtil.GOODS_RESULT_CODE_DELETE;
	}
	
	@Override
	public void afterLoad(int state) {
		// Closed first, so any state other than the two handled below only ends the progress
		// dialog.
		myProgressDialog.dismiss();
		switch (state) {
		case MyStateUtil.NOT_NET_CONNECTION:
			ToastUtil.show(getBaseContext(), "无网络连接");
			break;
		case MyStateUtil.GOODS_RESULT_CODE_DELETE:
			deleteResult();	
			break;
		default:
			break;
		}
	}
}
