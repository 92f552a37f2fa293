/*
 * Splash screen that registers for push, initializes AVOSCloud and enables crash reporting when
 * created. It then waits for two things: a 2.5 second hold and a check of the latest published
 * version. beforeLoad chooses the next screen from whether a supplier is stored, and toLoad
 * fetches the version record. afterLoad either shows an update dialog or marks the check done. The
 * handler and afterLoad share the mHoldingTimeOut and mVerisonUpdate flags, and whichever of them
 * finds both set starts the next screen and finishes this one.
 */
package com.raldalio.cargo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.bean.VersionPublish;
import com.raldalio.cargo.cache.keyCache;
import com.raldalio.cargo.component.DrawerMenu;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.service.GetCurVersionService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.shared.MyShared;
import com.raldalio.cargo.shared.SupIndexShared;
import com.raldalio.cargo.util.DataUtil;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.tencent.android.tpush.XGPushManager;

public class WelcomeActivity extends NewBaseActivity implements NormalDataLoader.OnLoadDataListener{
	/**
	 * Built in beforeLoad and started by the handler, afterLoad or a dialog button, so beforeLoad
	 * has to run before any of them.
	 */
	private Intent intent;
	private VersionPublish mVersionPublish;
	
	/**
	 * mVerisonUpdate is set only when no newer version exists. While the update dialog is showing,
	 * the handler never navigates and only the dialog buttons leave the screen.
	 */
	boolean mHoldingTimeOut = false;
	boolean mVerisonUpdate = false;
	private GetCurVersionService mGetCurVersionService=(GetCurVersionService)MyServiceFactory.getInstance("GetCurVersionService");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//注册推送服务
		XGPushManager.registerPush(this.getApplicationContext());
		
		// 初始化 AVOSCloud
		 AVOSCloud.initialize(this.getApplicationContext(),
			            "YOUR_APP_ID",
			            "YOUR_APP_KEY");
		
		
		AVAnalytics.enableCrashReport(this.getApplicationContext(), true);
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
	public int getLayoutId() {
		return R.layout.pub_welcome;
	}

	@Override
	public void OnClickListener(View v) {

	}

	@Override
	public void setUI() {
		// Starts loading through load(); this activity supplies the beforeLoad, toLoad and
		// afterLoad steps.
		load();
	}
	
	
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Example: if the version check finished at 1 second, this 2.5 second message finds
			// both flags true and navigates. If the check is still running, only the hold flag is
			// set and afterLoad navigates later.
			mHoldingTimeOut = true;
			if(mHoldingTimeOut&&mVerisonUpdate)
			{
				startActivity(intent);
				finish();
			}
		}		
	};
	@Override
	public void beforeLoad() {
		mHandler.sendMessageDelayed(Message.obtain(), 2500);
		
		// MyShared gets the application context before SupIndexShared is read.
		MyShared.setSharedPreferences(getApplicationContext());
		Supplier supplier=SupIndexShared.getSupplier();
		// With no stored supplier the next screen is GoodsActivity. Otherwise the supplier id and
		// stored key are copied into keyCache and SupIndexActivity opens, with
		// DrawerMenu.NOW_ACTIVITY_ID set to match.
		if(supplier==null){
			DrawerMenu.NOW_ACTIVITY_ID = DrawerMenu.ActivityEnum.GoodsActivity;
			intent= new Intent(this,GoodsActivity.class);
		}
		else{
			keyCache.supId = supplier.getSupId();
			keyCache.key = SupIndexShared.getKey();
			
			DrawerMenu.NOW_ACTIVITY_ID = DrawerMenu.ActivityEnum.SupIndexActivity;
			intent= new Intent(this,SupIndexActivity.class);
		}
	}

	@Override
	public void toLoad(Message msg) throws Exception {
		GsonBean gsonBean = mGetCurVersionService.execute();
		mVersionPublish=DataUtil.gson.fromJson(gsonBean.getStrJson(), VersionPublish.class);
	}

	@Override
	public void afterLoad(int state) {
		
		// The dialog shows only when the published code is greater than the installed one: 5
		// against 4 shows it, while 4 against 4 or a null record goes to the flag check. If
		// getVersion returned -1, any code of 0 or more counts as newer.
		if(mVersionPublish!=null && mVersionPublish.getVersionCode()>getVersion()){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("版本更新").setMessage(mVersionPublish.getDescription())
						.setCancelable(false)// 只由两个按钮离开欢迎页
						.setPositiveButton("下载更新",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								Uri uri = Uri.parse(mVersionPublish.getUrl());
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								WelcomeActivity.this.startActivity(it);
								
								// After the download link opens, the next screen starts 3 seconds
								// later, separately from the 2.5 second hold.
								mHandler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										WelcomeActivity.this.startActivity(intent);
										WelcomeActivity.this.finish();
									}
								}, 3000);
							}
						})
						.setNegativeButton("下次再说",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								WelcomeActivity.this.startActivity(intent);
								WelcomeActivity.this.finish();
							}
						})
				.show();
		}
		else{
			mVerisonUpdate=true;
			if(mHoldingTimeOut&&mVerisonUpdate)
			{
				startActivity(intent);
				finish();
			}
		}
	}
	
	/**
	 * Returns the installed versionCode from the package manager, or -1 if the lookup throws.
	 */
	public int getVersion() {  
        try {  
	        PackageManager manager = getPackageManager();  
	        PackageInfo info = manager.getPackageInfo(getPackageName(), 0);  
	        return info.versionCode;
        } catch (Exception e) {     
	      return -1;  
        }  
	}
	
}
