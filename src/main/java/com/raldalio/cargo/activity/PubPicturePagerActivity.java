/*
 * Shows pictures full screen in a ViewPager and reads SHOW_ITEM and ROOT when it is created, so
 * callers set both statics before starting it. With ROOT set, a delete button appears and the
 * pager works on a filtered copy of SupCache.pictureList. Deleting a picture marks it or removes
 * it in the cache, then rebuilds the adapter. Every exit returns RESULT_OK.
 */
package com.raldalio.cargo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.raldalio.cargo.adapter.PubPicturePagerAdapter;
import com.raldalio.cargo.bean.Picture;
import com.raldalio.cargo.cache.SupCache;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.state.DataState;
import com.avos.avoscloud.AVAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏查看SupCache.pictureList中的图片
 */
public class PubPicturePagerActivity extends BaseActivity {

	/** 打开时显示的图片序号 */
	public static int SHOW_ITEM = 0;

	/** 是否可以删除图片 */
	public static boolean ROOT = false;

	private ViewPager mViewPager;

	private List<Picture> mPictures;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pub_view_pager);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		View ivDeleteButton = findViewById(R.id.ivGalleryDeleteButton);
		findViewById(R.id.ivGalleryBackButton).setOnClickListener(myClickListener);
		ivDeleteButton.setOnClickListener(myClickListener);
		ivDeleteButton.setVisibility(ROOT ? View.VISIBLE : View.GONE);

		// Deletions remove pictures only from this copy. The cache entry keeps its place and gets
		// a new state, except INITIAL ones, which deletePicture drops from the cache outright.
		if (ROOT) {// 不显示已删除的图片
			mPictures = new ArrayList<Picture>();
			for (Picture picture : SupCache.pictureList) {
				if (picture.getPictureState() != DataState.DELETE && picture.getPictureState() != DataState.HAVE_BUT_DELETE)
					mPictures.add(picture);
			}
		} else {
			// Without ROOT the pager shares the cache list itself; the delete button is hidden, so
			// nothing here removes from it.
			mPictures = SupCache.pictureList;
		}
		mViewPager.setAdapter(new PubPicturePagerAdapter(this, mPictures));
		mViewPager.setCurrentItem(SHOW_ITEM);
		setResult(RESULT_OK);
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

	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// After a delete the screen stays open while pictures remain. Deleting the last one,
			// tapping back, or tapping delete on an empty list finishes.
			if (v.getId() == R.id.ivGalleryDeleteButton && !mPictures.isEmpty()) {
				deletePicture(mViewPager.getCurrentItem());
				if (!mPictures.isEmpty())
					return;
			}
			finish();
		}
	};

	/** 删除图片，状态变化同MySquarePicture */
	private void deletePicture(int index) {
		Picture picture = mPictures.remove(index);
		// SUCCESS becomes DELETE, ADD becomes HAVE_BUT_DELETE, and INITIAL is dropped from the
		// cache. Any other state leaves the picture unchanged in the cache and only hides it from
		// this pager.
		switch (picture.getPictureState()) {
		case DataState.SUCCESS:
			picture.setPictureState(DataState.DELETE);
			break;
		case DataState.ADD:
			picture.setPictureState(DataState.HAVE_BUT_DELETE);
			break;
		case DataState.INITIAL:
			SupCache.pictureList.remove(picture);
			break;
		}
		// A new adapter is set because the list changed size. The index then points at the picture
		// that followed the deleted one: deleting index 1 of 3 shows the former index 2.
		mViewPager.setAdapter(new PubPicturePagerAdapter(this, mPictures));
		mViewPager.setCurrentItem(index);
	}
}
