/*
 * Lets a supplier edit its banner list. Existing banners are fetched from the server into
 * mBanners, and the list view shows them with a footer image that starts a pick-then-crop flow for
 * new ones. New banners are held with id 0 and a local file path until submit, while removed
 * banners with a non-zero id move to mDeleteBanner. submit() runs on a background executor: it
 * sends every deletion first, then uploads and inserts each id-0 banner, and reports back through
 * mHandler so the outcome is shown on the UI thread.
 */
package com.raldalio.cargo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalio.cargo.bean.Banner;
import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Picture;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.cache.FileManager;
import com.raldalio.cargo.component.MyImageView;
import com.raldalio.cargo.component.MyProgressDialog;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;
import com.raldalio.cargo.service.BannerManagerService;
import com.raldalio.cargo.service.FileUpLoadService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.shared.SupIndexShared;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.ExecutorUtil;
import com.avos.avoscloud.AVAnalytics;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SupBannerManagerActivity extends NewBaseActivity {
	private List<Banner> mBanners ;
	/**
	 * Holds removed banners that already exist on the server so submit() can send them as
	 * deletions; removed id-0 banners are simply dropped.
	 */
	private List<Banner> mDeleteBanner;
	private ListView mBannerList; 
	
	/**
	 * Request codes that let onActivityResult tell the gallery pick (1) from the crop result (2).
	 */
	private static final int REQUEST_FOR_BANNER=1;
	private static final int REQUEST_FOR_CROP=2;
	
	private TextView mTitle;
	private MyImageView footerView;
	private Supplier supplier;
	private BannerManagerService mBannerManagerService;
	private FileUpLoadService mFileUpLoadService;
	private BannerAdapter mBannerAdapter;
	private MyProgressDialog mMyProgressDialog;
	private FileManager imageManager=new FileManager();
	
	private int SUBMIT_SUCCESS=1;
	private int SUBMIT_FAIL=2;
	/**
	 * The handler is built on the thread that constructs the activity, so messages sent from the
	 * submit worker run on the UI thread, where dismissing the dialog and showing toasts is
	 * allowed. Success also finishes the screen.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==SUBMIT_SUCCESS){
				mMyProgressDialog.dismiss();
				Toast.makeText(getBaseContext(),"Banner修改成功", Toast.LENGTH_LONG).show();
				finish();
			}else if(msg.what==SUBMIT_FAIL){
				mMyProgressDialog.dismiss();
				Toast.makeText(getBaseContext(),"Banner修改出错，请重新提交", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	
	/**
	 * AVAnalytics session tracking is paired across onPause and onResume.
	 */
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==Activity.RESULT_OK && requestCode==REQUEST_FOR_BANNER){
			// Sends the picked image to the system crop action at a 2:1 aspect ratio, scaled to
			// 480 by 240, with the bitmap returned in the result extras instead of a file.
			Intent intent=new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(data.getData(), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 2);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 480);
			intent.putExtra("outputY", 240);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_FOR_CROP);
		}else if(resultCode==Activity.RESULT_OK && requestCode==REQUEST_FOR_CROP){
			// The crop returns the bitmap under "data". It is saved to a local path and wrapped in
			// a Banner whose id 0 marks it as not yet on the server, which getView and submit()
			// both rely on.
			Bitmap bitmap=(Bitmap) data.getExtras().getParcelable("data");
			String path=imageManager.saveBitmap(bitmap);
			
			Banner banner=new Banner();
			banner.setId(0);
			banner.setPicUrl(path);
			mBanners.add(banner);
			mBannerAdapter.notifyDataSetChanged();
		}
	}



	@Override
	public void beforeLoad() {
		mBannerManagerService=(BannerManagerService) MyServiceFactory.getInstance("BannerManagerService");
		mFileUpLoadService=(FileUpLoadService) MyServiceFactory.getInstance("FileUpLoadService");
		mBanners=new ArrayList<Banner>();
		mDeleteBanner=new ArrayList<Banner>();
	}
	@Override
	public void toLoad(Message msg) throws Exception {
		supplier = SupIndexShared.getSupplier();
		// Fetches this supplier's banners; the JSON payload is parsed only when CheckStateUtil
		// accepts the response, otherwise the list stays empty.
		gsonBean=mBannerManagerService.getBannerListBySupId(supplier.getSupId());
		if (CheckStateUtil.check(gsonBean)) {
			List<Banner> banners=DataUtil.gson.fromJson(gsonBean.getStrJson(), new TypeToken<List<Banner>>(){}.getType());
			if(banners.size()>0){
				mBanners.addAll(banners);
			}
		}
	}
	@Override
	public void afterLoad(int state) {
		mBannerAdapter=new BannerAdapter();
		// The footer is added before setAdapter, which ListView requires on older platform
		// versions; this step needs setUI to have assigned mBannerList and footerView already.
		mBannerList.addFooterView(footerView);
		mBannerList.setAdapter(mBannerAdapter);
	}

	@Override
	public int getLayoutId() {
		return R.layout.banner_manage;
	}
	@Override
	public void setUI() {
		findViewAndSetOnClick(R.id.ivPublicTitleReturn);
		findViewAndSetOnClick(R.id.bannerAdd);
		mTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		mBannerList=(ListView) findViewById(R.id.bannerList);
		
		mTitle.setText("banner管理");

		// The footer reuses the banner item layout with an "add" image; tapping it opens the
		// gallery picker, which starts the pick-then-crop chain in onActivityResult.
		footerView=(MyImageView) LayoutInflater.from(this).inflate(R.layout.banner_item, null);
		footerView.setImageResource(R.drawable.banner_add);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, REQUEST_FOR_BANNER);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mMyProgressDialog = new MyProgressDialog(this);
		// Called after the list view and footer are assigned, because afterLoad uses both.
		load();
	}
	
	@Override
	public void OnClickListener(View view) {
		switch (view.getId()) {
		case R.id.ivPublicTitleReturn:
			finish();
			break;
		// This button submits all pending changes rather than adding a banner.
		case R.id.bannerAdd:
			submit();
			break;
		default:
			break;
		}
	}
	
	private void submit(){
		mMyProgressDialog.show("提示", "正在提交");
		ExecutorUtil.getCachedExecutorService().submit(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Deletions go first, each sent through updateBanner with its state set to 4.
					// The first rejected response throws and stops the rest, and earlier updates
					// are not undone.
					for(Banner banner:mDeleteBanner){
						banner.setState(4);
						if(!CheckStateUtil.check(mBannerManagerService.updateBanner(supplier.getSupId(), banner)))
							throw new IllegalStateException("删除banner失败");
					}
					for(Banner banner:mBanners){
						// Only id-0 banners are new. For each one the local file is uploaded, the
						// returned Picture supplies the server picture id and URL that replace the
						// local path, and then the banner is inserted; banners already on the
						// server are skipped.
						if(banner.getId()==0){
							GsonBean gsonBean=mFileUpLoadService.upLoadPicture(banner.getPicUrl(), supplier.getSupId(), FileUpLoadService.BANNER_TYPE);
							if(!CheckStateUtil.check(gsonBean))
								throw new IllegalStateException("上传banner图片失败");
							Picture picture=DataUtil.gson.fromJson(gsonBean.getStrJson(), Picture.class);
							
							banner.setManagerId(supplier.getSupId());
							banner.setPictureId(picture.getPictureId());
							banner.setPicUrl(picture.getPictureUrl());
							if(!CheckStateUtil.check(mBannerManagerService.insertBanner(supplier.getSupId(), banner)))
								throw new IllegalStateException("添加banner失败");
						}
					}
					// Reached only when every deletion and insertion was accepted.
					mHandler.sendEmptyMessage(SUBMIT_SUCCESS);
				} catch (Exception e) {
					// 有一项未提交成功：关闭进度框并提示，不关闭界面
					e.printStackTrace();
					mHandler.sendEmptyMessage(SUBMIT_FAIL);
				}
			}
		});
	}
		
	class BannerAdapter extends BaseAdapter{
		LayoutInflater mLayoutInflater=LayoutInflater.from(getBaseContext());
		FileLoader mFileLoader=new FileLoader(100, 100, false);
		
		@Override
		public int getCount() {
			return mBanners.size();
		}

		@Override
		public Object getItem(int position) {
			return mBanners.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=mLayoutInflater.inflate(R.layout.pub_banner_picture_item, null);
				viewHolder.mBannerView=(MyImageView) convertView.findViewById(R.id.ivPublicSquarePictureItem);
				viewHolder.mProgressBar=(ProgressBar) convertView.findViewById(R.id.pbPublicSquarePictureItem);
				viewHolder.mDeleteBtn=(ImageView) convertView.findViewById(R.id.ivCameraItemDeletebutton);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			
			// A new banner (id 0) is decoded from its local file with the progress bar hidden. A
			// stored banner is loaded from its URL with "l.png" appended, using the row's progress
			// bar.
			Banner banner=mBanners.get(position);
			if(banner.getId()==0){
				viewHolder.mBannerView.setImageBitmap(getLoacalBitmap(banner.getPicUrl()));
				viewHolder.mProgressBar.setVisibility(View.GONE);
			}else{
				mFileLoader.displayImage(banner.getPicUrl()+"l.png", viewHolder.mBannerView, viewHolder.mProgressBar, false);
			}
			
			// The listener is rebound on every getView, so the captured position matches the
			// current row; notifyDataSetChanged after the removal rebinds rows with their new
			// positions.
			viewHolder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Banner dBanner=mBanners.get(position);
					if(dBanner.getId()!=0){
						mDeleteBanner.add(dBanner);
					}
					mBanners.remove(position);
					mBannerAdapter.notifyDataSetChanged();
				}
			});
			
			return convertView;
		}
		
		/**
		 * Decodes the file at url. If opening or reading fails, the error is logged and null is
		 * returned, which leaves the image view without a bitmap.
		 */
		public Bitmap getLoacalBitmap(String url) {
		     Bitmap bitmap=null;
			try {
				FileInputStream fis = new FileInputStream(url);
			     bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片        
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return bitmap;
	    }
		
		class ViewHolder{
			MyImageView mBannerView;
			ProgressBar mProgressBar;
			ImageView mDeleteBtn;
		}
	}
}
