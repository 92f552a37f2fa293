/*
 * Shows a supplier settings menu of five rows that share one item layout, each given its own icon
 * and title in onCreate. One click listener dispatches on the clicked view's id: it opens the
 * store setup or banner screens, shares the store, shows a notice dialog, or opens the store page
 * in a browser. The supplier read from SupIndexShared in onCreate supplies the store name and id
 * that the share and browser branches use. onResume and onPause report the screen's visibility to
 * AVAnalytics.
 */
package com.raldalio.cargo.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.shared.SupIndexShared;
import com.raldalio.cargo.util.QrcodeUtil;
import com.avos.avoscloud.AVAnalytics;

import java.io.File;

public class SupSettingActivity  extends BaseActivity{
	
	public static final int FULL_INFO_SETTING=1;
	private static final String TAG = "SupSettingActivity";	
	private ImageView ivReturnButton;
	private TextView tvTitle;
	
	//店铺设置
	private RelativeLayout mStoreSetting;
	private ImageView mStoreSettingIcon;
	private TextView mStoreSettingTitle;
	
	//轮显图管理
	private RelativeLayout mBannerManager;
	private ImageView mBannerManagerIcon;
	private TextView mBannerManagerTitle;
	
	//分享店铺
	private RelativeLayout mShare;
	private ImageView mShareIcon;
	private TextView mShareTitle;
	
	//版本介绍
	private RelativeLayout mMuban;
	private ImageView mMubanIcon;
	private TextView mMubanTitle;
	
	//我的小店
	private RelativeLayout mMiniStore;
	private ImageView mMiniStoreIcon;
	private TextView mMiniStoreTitle;
	/**
	 * Set once in onCreate and only read by the click listener, which needs its store name and
	 * supplier id to build share text and page addresses.
	 */
	private Supplier mSupplier;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sup_setting);
		
		ivReturnButton=(ImageView)this.findViewById(R.id.ivPublicTitleReturn);
		tvTitle=(TextView)findViewById(R.id.tvPublicTiTle);
		
		tvTitle.setText("设置");
		ivReturnButton.setOnClickListener(myClickListener);
		
		//店铺设置
		mStoreSetting=(RelativeLayout)findViewById(R.id.store_manager_store_setting);
		// Each row includes the same item layout, so its icon and title carry the same ids in
		// every row; looking them up inside the row's own view picks that row's children rather
		// than the first match in the activity.
		mStoreSettingIcon=(ImageView)mStoreSetting.findViewById(R.id.sup_index_item_icon);
		mStoreSettingTitle=(TextView)mStoreSetting.findViewById(R.id.sup_index_item_title);
		mStoreSettingIcon.setImageResource(R.drawable.sup_setting_store_manager);
		mStoreSettingTitle.setText(getResources().getString(R.string.store_manager_store_setting));
		
		//轮显图管理
		mBannerManager=(RelativeLayout)findViewById(R.id.store_manager_banner_manager);
		mBannerManagerIcon=(ImageView)mBannerManager.findViewById(R.id.sup_index_item_icon);
		mBannerManagerTitle=(TextView)mBannerManager.findViewById(R.id.sup_index_item_title);
		mBannerManagerIcon.setImageResource(R.drawable.sup_setting_banner_manager);
		mBannerManagerTitle.setText(getResources().getString(R.string.store_manager_banner_manager));
		
		//分享店铺
		mShare=(RelativeLayout)findViewById(R.id.store_manager_share);
		mShareIcon=(ImageView)mShare.findViewById(R.id.sup_index_item_icon);
		mShareTitle=(TextView)mShare.findViewById(R.id.sup_index_item_title);
		mShareIcon.setImageResource(R.drawable.sup_setting_store_share);
		mShareTitle.setText(getResources().getString(R.string.store_manager_store_share));
		
		//版本介绍
		mMuban=(RelativeLayout)findViewById(R.id.store_manager_muban);
		mMubanIcon=(ImageView)mMuban.findViewById(R.id.sup_index_item_icon);
		mMubanTitle=(TextView)mMuban.findViewById(R.id.sup_index_item_title);
		mMubanIcon.setImageResource(R.drawable.sup_setting_store_muban);
		mMubanTitle.setText(getResources().getString(R.string.store_manager_store_muban));
		
		//我的小店
		mMiniStore=(RelativeLayout)findViewById(R.id.store_manager_mini_store);
		mMiniStoreIcon=(ImageView)mMiniStore.findViewById(R.id.sup_index_item_icon);
		mMiniStoreTitle=(TextView)mMiniStore.findViewById(R.id.sup_index_item_title);
		mMiniStoreIcon.setImageResource(R.drawable.sup_setting_mini_store);
		mMiniStoreTitle.setText(getResources().getString(R.string.store_manager_mine_store));
		
		// Each clickable row is the RelativeLayout itself, so the id seen by the listener's switch
		// is the row id, not the id of the inner icon or title.
		mStoreSetting.setOnClickListener(myClickListener);
		mBannerManager.setOnClickListener(myClickListener);
		mShare.setOnClickListener(myClickListener);
		mMuban.setOnClickListener(myClickListener);
		mMiniStore.setOnClickListener(myClickListener);
		
		// The listener reads this field only on a click, which runs after onCreate has returned
		// and the field is set.
		mSupplier=SupIndexShared.getSupplier();
	}
	
	View.OnClickListener myClickListener = new View.OnClickListener(){//编写OnClickListener的实现类  
        // Shared by the branches that start another screen; each of them replaces it before use,
        // so no value carries over between clicks.
        private Intent intent=null;
		@Override  
        public void onClick(View v) {  
            switch(v.getId())  
            {  
	            case R.id.ivPublicTitleReturn:
	            	finish();
	            	break;
	            case R.id.store_manager_store_setting://配置
	            	intent=new Intent(getBaseContext(),SupFillInfo1Activity.class);
	            	startActivity(intent);
	            	break;
	            	
	            case R.id.store_manager_banner_manager://轮显广告
	            	intent=new Intent(getBaseContext(),SupBannerManagerActivity.class);
	            	startActivity(intent);
	            	break;
	            case R.id.store_manager_share://店铺推广
	            	// The message joins a fixed phrase, the store name, a full-width full stop and
	            	// the store page address ending in this supplier's id.
	            	StringBuffer shareWord = new StringBuffer();
					shareWord.append("我在《拿货助手》App上面看到一个非常不错的店铺：");
					shareWord.append(mSupplier.getStoreName()).append('。');
					shareWord.append("店铺地址：http://test.shop.example:8085/jinbo/companyGoods.html?supId="+mSupplier.getSupId());
					
					// The QR code encodes the same store address, and its name is "supplier" plus
					// the id; for supId 42 the name is "supplier42". The returned string is read
					// as a file path.
					String qrcode=QrcodeUtil.createQrcodeImage(SupSettingActivity.this,"http://test.shop.example:8085/jinbo/companyGoods.html?supId="+mSupplier.getSupId(), "supplier"+mSupplier.getSupId());
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					// With no path the share is plain text; with a path to an existing regular
					// file the image is attached as a stream and typed image/jpg, and the text and
					// subject are added in both cases.
					if(qrcode==null||"".equals(qrcode)){
						shareIntent.setType("text/plain");
					}
					else{
						File f=new File(qrcode);
						if(f!=null&&f.exists()&&f.isFile()){
							shareIntent.setType("image/jpg");
					        Uri u=Uri.fromFile(f);
					        shareIntent.putExtra(Intent.EXTRA_STREAM, u);
					    }
					}
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareWord.toString());
					// A chooser lets the user pick the receiving app each time; its heading is
					// this activity's title.
					SupSettingActivity.this.startActivity(Intent.createChooser(shareIntent, getTitle()));
	            	break;
	            case R.id.store_manager_muban://版本
	            	// A placeholder notice: the button has no listener, so pressing it just closes
	            	// the dialog.
	            	new AlertDialog.Builder(SupSettingActivity.this).setTitle("提示")
	        		.setMessage("此模块即将开放，敬请期待!").setPositiveButton("确定", null).show();
	            	break;
	            case R.id.store_manager_mini_store://我的小店
	                String url = "http://test.shop.example:8085/jinbo/companyGoods.html?supId="+mSupplier.getSupId();
	            	intent = new Intent(Intent.ACTION_VIEW);
			           Uri uri = Uri.parse(url);
			           
			           intent.setData(uri);
			           // Catching the exception keeps the screen open when no app can handle the
			           // web address; the error is only logged and the user sees nothing.
			           try{
			        	   startActivity(intent);
			           }catch(ActivityNotFoundException e){
			        	   Log.e(TAG, "Open brower activity error！", e);
			           }
	            	break;
            }  
        }
    };
	
	@Override
    protected void onPause() {
        super.onPause();
        // Paired with the call in onResume so the analytics library can time how long this screen
        // is shown.
        AVAnalytics.onPause(this);
    }

	@Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
    }
}
