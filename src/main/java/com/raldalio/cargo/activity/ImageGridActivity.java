/*
 * Lets the user pick photos from the device's albums, or take one with the camera, and returns the
 * chosen paths as a String ArrayList in the "data" extra with RESULT_OK. Album buckets come from
 * AlbumHelper; dataList is the list the grid adapter shows and is rebuilt in place when a bucket
 * is chosen in the popup, while allDataList keeps every image. Both lists start with an empty
 * ImageItem. The commit button is enabled only while the adapter reports a nonzero selection
 * count, and a selection limit message arrives through mHandler.
 */
package com.raldalio.cargo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalio.cargo.adapter.ImageGridAdapter;
import com.raldalio.cargo.cache.FileManager;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.photo.AlbumHelper;
import com.raldalio.cargo.photo.ImageBucket;
import com.raldalio.cargo.photo.ImageItem;
import com.raldalio.cargo.state.MyStateUtil;
import com.avos.avoscloud.AVAnalytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 这个是用于进行图片浏览时的界面
 */
public class ImageGridActivity extends Activity {
	// 显示手机里的所有图片的列表控件
	private GridView gridView;
	private TextView mBucketName;
	private ImageView mBackView,mCommitView;
	// gridView的adapter
	private ImageGridAdapter adapter;
	private AlbumHelper helper;
	private PopupWindows mPopupWindows; 
	private List<ImageBucket> dataBucketList;
	private List<ImageItem> allDataList,dataList;

	/**
	 * The adapter receives this handler; message 0 shows the limit toast with its fixed count of
	 * 9, and other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ImageGridActivity.this, "最多选择" + 9 + "张图片",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		dataBucketList = helper.getImagesBucketList(true);
		dataList = new ArrayList<ImageItem>();
		allDataList = new ArrayList<ImageItem>();
		// The same empty item heads both lists, and a bucket choice also puts a fresh one first,
		// so grid position 0 always holds an empty item.
		ImageItem ii = new ImageItem();
		dataList.add(ii);
		allDataList.add(ii);
		for (ImageBucket ib : dataBucketList) {
			dataList.addAll(ib.imageList);
			allDataList.addAll(ib.imageList);
		}

		initView();
		mBackView = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		mCommitView = (ImageView) findViewById(R.id.ivPublicTitleOther);
		mBucketName = (TextView) findViewById(R.id.photoBucket);
		
		mCommitView.setImageResource(R.drawable.button_public_commit);
		
		// Stays disabled until the adapter's TextCallback reports a nonzero count.
		mCommitView.setEnabled(false);

		mCommitView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				// Collects the selected paths held as values of adapter.map, in the map's
				// iteration order.
				Collection<String> c = adapter.map.values();
				Iterator<String> it = c.iterator();
				for (; it.hasNext();) {
					list.add(it.next());
				}

				Intent data = new Intent();
				data.putExtra("data", list);
				setResult(RESULT_OK, data);
				finish();
			}

		});
		
		mBackView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBucketName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is built lazily; its constructor shows it, so the first click creates
				// it and later clicks only show it again.
				if (mPopupWindows == null) {
					mPopupWindows = new PopupWindows(ImageGridActivity.this, gridView);
				} else {
					mPopupWindows.showAtLocation(gridView, Gravity.BOTTOM, 0, 0);
				}
				
				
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
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only camera results with RESULT_OK are handled; the photo at the adapter's file URI is
		// compressed, and a null path means failure, so a toast is shown and the activity stays
		// open.
		if(requestCode == MyStateUtil.SYSTEM_CAMERA_RETURN){ //拍照的回调
			if(resultCode == RESULT_OK){
				FileManager m = new FileManager();
				String path = m.compressBitmap(adapter.getFileUri().getPath());
				if(path == null){
					Toast.makeText(this, "照片处理异常，请重新拍照", Toast.LENGTH_SHORT).show();
				}else {//携带拍到的照片
					// Returns a one-element list in the same "data" format as the commit button.
					ArrayList<String> list = new ArrayList<String>();
					list.add(path);
					Intent result = new Intent();
					result.putExtra("data",list);
					setResult(RESULT_OK,result);
					finish();
				}
			}
		}
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter shares dataList, so refilling that list and calling notifyDataSetChanged is
		// enough to refresh the grid.
		adapter = new ImageGridAdapter(ImageGridActivity.this, dataList, mHandler);
		gridView.setAdapter(adapter);
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			public void onListen(int count) {
				mCommitView.setEnabled(count != 0);
			}
		});

	}

	/**
	 * Bucket chooser: row 0 is "all photos" and row n maps to dataBucketList.get(n - 1).
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			super(mContext);
			final ListView mListView = new ListView(mContext);
			
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			
			
			setFocusable(true);
			setOutsideTouchable(true);
			
			
			List<String> path = new ArrayList<String>();
			path.add(mContext.getResources().getString(R.string.photo_all));
			for(ImageBucket ib: dataBucketList){
				path.add(ib.bucketName);
			}
			mListView.setAdapter(new BaseAdapter() {
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View v =  LayoutInflater.from(getBaseContext()).inflate(R.layout.item_popupwindows, null);
					TextView tv = (TextView) v.findViewById(R.id.photoName);
					if(position == 0){
						tv.setText(R.string.photo_all);
					}else{
						ImageBucket ib = dataBucketList.get(position-1);
						// Each bucket row reads "name(count)".
						tv.setText(ib.bucketName+"("+ib.count+")");
					}
					return v;
				}
				
				@Override
				public long getItemId(int position) {
					return position;
				}
				
				@Override
				public Object getItem(int position) {
					return dataBucketList.get(position-1);
				}
				
				@Override
				public int getCount() {
					// One extra row for the "all photos" entry ahead of the buckets.
					return dataBucketList.size()+1;
				}
			});
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The list is refilled in place because the adapter holds this same instance.
					dataList.clear();
					if(position == 0){
						dataList.addAll(allDataList);
						mBucketName.setText(R.string.photo_all);
					}else{
						ImageBucket ib = (ImageBucket) parent
								.getItemAtPosition(position);
						ImageItem ii = new ImageItem();
						dataList.add(ii);
						dataList.addAll(ib.imageList);
						mBucketName.setText(ib.bucketName);
					}
					// Refers to the activity field, which holds this popup once the constructor
					// has returned and before any row can be clicked.
					mPopupWindows.dismiss();
					// Selections are cleared because grid positions change with the new list, and
					// commit is disabled to match the empty selection.
					adapter.map.clear();
					mCommitView.setEnabled(false);
					adapter.notifyDataSetChanged();
				}
				
			});
			
			setContentView(mListView);
			// Shows itself at the bottom of parent as soon as it is constructed.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
		}

	}

}
