/*
 * Shows a shop-sharing screen for one supplier passed in as JSON under "strSupplier" and renders
 * its details through SupplierInfoShow. A QR code for the shop's web page, keyed by the supplier
 * id, is generated to a file and shown at 300 by 300. The share button builds a text message with
 * the store name and page address, and tries to attach a saved snapshot of the logo. It then opens
 * the system chooser with an ACTION_SEND intent.
 */
package com.raldalio.cargo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.cache.FileManager;
import com.raldalio.cargo.component.SupplierInfoShow;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.ImageUtil;
import com.raldalio.cargo.util.QrcodeUtil;
import com.avos.avoscloud.AVAnalytics;

import java.io.File;

/**
 * 店铺分享
 *
 */
public class PurSupplierShareActivty extends BaseActivity {

	private ImageView ivReturnButton;//返回按钮
	private TextView tvTitleContent;//标题
	private ImageView ivPublicTitleOther;//标题按钮
	private SupplierInfoShow mSupplierInfoShow;//供应商信息        	
	private ImageView pubSupplierQrcode;//二维码       
	private TextView mBottomShare;//分享          	
	
	private Supplier mSupplier;//供应商                   	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pur_supplier_share);
		
		/**
		 *  动态获取控件
		 */
		//设置返回键及标题
		ivReturnButton = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		tvTitleContent = (TextView) findViewById(R.id.tvPublicTiTle);
		ivPublicTitleOther = (ImageView) findViewById(R.id.ivPublicTitleOther);

 		mSupplierInfoShow = new SupplierInfoShow(this);
 		pubSupplierQrcode = (ImageView) findViewById(R.id.pubSupplierQrcode);
 		mBottomShare = (TextView) findViewById(R.id.purFooterBarShare);
 		
 		/**
 		 *  设置标题内容
 		 */
		tvTitleContent.setText("店鋪分享");
		ivPublicTitleOther.setVisibility(View.GONE);		               	
         
		/**
		 * 获取供应商数据
		 */
		String strSupplier = getIntent().getStringExtra("strSupplier");
		// 设置供应商
		if (strSupplier != null && !strSupplier.equals("")) {
			// The supplier is parsed only from a non-null, non-empty extra; the QR code and share
			// text below both read mSupplier.
			mSupplier = DataUtil.gson.fromJson(strSupplier, Supplier.class);
			mSupplierInfoShow.show(mSupplier);

		}
		
		// 设置二维码
 		String urlPath = QrcodeUtil.createQrcodeImage(this, "http://test.cargo.example:8085/jinbo/weidian/companyShop.html?supId=" +  mSupplier.getSupId(), "supplier" + mSupplier.getSupId());
 		// The QR image is written under a name made of "supplier" plus the id and returned as a
 		// path. Any failure while decoding it is only printed, which leaves the QR view without an
 		// image.
 		try {
			Bitmap qrcode = ImageUtil.getImageBitmap(urlPath, 300, 300);
			pubSupplierQrcode.setImageBitmap(qrcode);
		} catch (Exception e) {
			e.printStackTrace();
		}

 		
		/**
		 * 监听
		 */
		//返回上一级
		ivReturnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		
		
		mBottomShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				StringBuffer shareWord = new StringBuffer();
				shareWord.append("我在《拿货助手》App上面看到一个非常不错的店铺：");
				shareWord.append(mSupplier.getStoreName()).append('。');
				shareWord.append("店铺地址：http://test.cargo.example:8085/jinbo/weidian/companyShop.html?supId=" +  mSupplier.getSupId());
				
				String shareLogoPath = null;
				// Takes the logo view's drawing cache as a bitmap and saves it through
				// FileManager; if either step yields nothing, the share falls back to text only.
				ImageView logoView = mSupplierInfoShow.getLogoView();
				if (logoView != null) {
					FileManager fileManager = new FileManager();
					// 创建DrawingCache位图
					logoView.buildDrawingCache();  
					Bitmap bitmap = logoView.getDrawingCache();
					if(bitmap != null)
					{
						shareLogoPath = fileManager.saveBitmap(bitmap);
					}
				}
				
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				
				// Uses a text-only share when no path was saved. Otherwise it attaches the file as
				// an image stream, provided the file exists and is a regular file.
				if (shareLogoPath == null || "".equals(shareLogoPath)) {
					shareIntent.setType("text/plain");
				} else {
					File f = new File(shareLogoPath);
					if(f != null && f.exists() && f.isFile()) {
						shareIntent.setType("image/*");
						Uri u = Uri.fromFile(f);
						shareIntent.putExtra(Intent.EXTRA_STREAM, u);
					}
				}
				
				
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareWord.toString());
				// Always goes through a chooser titled with this activity's title, so the user
				// picks the target app on every share.
				PurSupplierShareActivty.this.startActivity(Intent
				.createChooser(shareIntent, getTitle()));
				
				
			}
		});
		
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
    
}
