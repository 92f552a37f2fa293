/*
 * Adds square thumbnail cards for pictures to a holder layout and keeps the shared
 * SupCache.pictureList in step when a card is deleted. show skips pictures marked as deleted. It
 * reads INITIAL and CAMERE_INITIAL pictures from local files and all others from the network.
 * Tapping a card opens PubPicturePagerActivity for a result and passes the source and isRoot
 * through static fields. Deleting a card removes it and updates the matching cache entry by URL.
 * Entries in any state other than INITIAL are then reported to the DeleteListener.
 */
package com.raldalio.cargo.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.raldalio.cargo.activity.PubPicturePagerActivity;
import com.raldalio.cargo.bean.Picture;
import com.raldalio.cargo.cache.SupCache;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;
import com.raldalio.cargo.state.DataState;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.ImageUtil;

/**
 * 
 * 方形图片列表
 * 
 *
 */
public class MySquarePicture {
	
	private Activity activity;
	
	private LayoutInflater layoutInflater;
	
	/**
	 * Copied into PubPicturePagerActivity.ROOT when a card is tapped.
	 */
	private boolean isRoot = false;
	
	// 是否显示删除按钮
	private boolean isShowDeleteBtn = true;
	
	private LinearLayout llPictureHolder;
	
	public interface DeleteListener {
		public void onDeletePicture(int index, int state);
	}
	
	private DeleteListener mDeleteListener;
	
	/**
	 * Loads network thumbnails for the cards.
	 */
	private FileLoader imageLoader = new FileLoader(200, 200, false);
	
	public MySquarePicture(Activity activity, LinearLayout llPictureHolder, boolean isRoot) {
		this.activity = activity;
		this.layoutInflater = LayoutInflater.from(activity.getBaseContext());
		this.llPictureHolder = llPictureHolder;
		this.isRoot = isRoot;
	}
	
	public MySquarePicture(Activity activity, LinearLayout llPictureHolder, boolean isRoot, boolean isShowDeleteBtn) {
		this(activity, llPictureHolder, isRoot);
		this.isShowDeleteBtn = isShowDeleteBtn;
	}
	
	/**
	 * 显示图片
	 * @param picture 图片
	 */
	public void show(Picture picture) {
		if (picture.getPictureState() == DataState.HAVE_BUT_DELETE
				|| picture.getPictureState() == DataState.DELETE)
			return;

		if (picture.getPictureState() == DataState.INITIAL
				|| picture.getPictureState() == DataState.CAMERE_INITIAL) {
			getImageView(picture.getPictureUrl(), false);
		} else {
			getImageView(picture.getPictureUrl(), true);
		}
	}
	
	public void getImageView(String path, final boolean loadFromNet) {
		final View pictureItem = layoutInflater.inflate(R.layout.pub_square_picture_item, null);
		
		ImageView ivUserFace = (ImageView) pictureItem.findViewById(R.id.ivPublicSquarePictureItem);
		ProgressBar progressBar = (ProgressBar) pictureItem.findViewById(R.id.pbPublicSquarePictureItem);
		ImageView ivDelete = (ImageView) pictureItem.findViewById(R.id.ivCameraItemDeletebutton);
		
		if (isShowDeleteBtn) {
			// Captured by the delete listener, which finds the cache entry by matching this URL.
			final String deltePath = path;
			ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					llPictureHolder.removeView(pictureItem);
					// Only the first entry whose URL equals this card's path is handled; the loop
					// stops after it.
					for (int i = 0; i < SupCache.pictureList.size(); i++) {
						if (SupCache.pictureList.get(i).getPictureUrl()
								.equals(deltePath)) {
							int state = SupCache.pictureList.get(i)
									.getPictureState();
							// SUCCESS becomes DELETE and ADD becomes HAVE_BUT_DELETE, so show will
							// skip both. An INITIAL entry is removed from the list and the
							// listener is not called. Entries in other states keep their state but
							// are still reported.
							switch (state) {
							case DataState.SUCCESS:
								SupCache.pictureList.get(i).setPictureState(DataState.DELETE);
								break;
							case DataState.ADD:
								SupCache.pictureList.get(i).setPictureState(DataState.HAVE_BUT_DELETE);
								break;
							case DataState.INITIAL:
								SupCache.pictureList.remove(i);
								return;
							}
							if (mDeleteListener != null)
								mDeleteListener.onDeletePicture(i, state);
							break;
						}
					}
				}
			});
		} else {
			ivDelete.setVisibility(View.GONE);
		}
		
		try {
			// The tag holds the picture path for code that reads it from the card.
			pictureItem.setTag(path);
			
			pictureItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// fromCamera is the reverse of loadFromNet; the pager reads it statically.
					SupCache.fromCamera = !loadFromNet;
					Intent intent = new Intent(activity.getBaseContext(), PubPicturePagerActivity.class);
					PubPicturePagerActivity.ROOT = isRoot;
					activity.startActivityForResult(intent, MyStateUtil.GALLERY_RETURN);
				}
			});
			
			// 从网络上读图片
			if (loadFromNet) {
				// Network pictures load the small variant, the URL with "s.png" added.
				String s = path + "s.png";
				
				imageLoader.displayImage(s, ivUserFace, progressBar, false);
			}
			// 从本地读图片
			else {
				// The local file is decoded at 200 by 200 and cropped square. The spinner is
				// hidden right away because nothing loads in the background.
				Bitmap bitmap = ImageUtil.getImageBitmap(path, 200, 200);
				
				ivUserFace.setImageBitmap(ImageUtil.imageCropToSquare(bitmap));
				
				progressBar.setVisibility(View.GONE);
			}
			
			// The card is added only if nothing above threw; on an exception it is dropped and the
			// stack trace is printed.
			llPictureHolder.addView(pictureItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DeleteListener getmDeleteListener() {
		return mDeleteListener;
	}

	public void setmDeleteListener(DeleteListener mDeleteListener) {
		this.mDeleteListener = mDeleteListener;
	}
	
}
