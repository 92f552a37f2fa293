/*
 * Shows a grid of Picture thumbnails. Each thumbnail is loaded by FileLoader from the picture URL
 * plus "s.png" into a cell whose height is one third of the screen width less 20 px. resetList
 * swaps in new data, setBusy sets the flag passed to every displayImage call, and clearCache
 * empties the loader's cache.
 */
package com.raldalio.cargo.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raldalio.cargo.bean.Picture;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;

import java.util.List;

public class PurStoreGridAdapter extends BaseAdapter implements MyAdapter{


	/**
	 * 控制异步加载的判断标识
	 */
	private boolean isBusy = false;

	/**
	 * Shared with the caller. resetList empties this object before replacing the field.
	 */
	private List<Picture> pictures;
	/** 图片asyn加载器 */
	private FileLoader myImageLoader = new FileLoader(300, 300, true);
	/** Activity*/
	private Activity mActivity;
	/** 布局解析*/
	private LayoutInflater layoutInflater;
	/**
	 * constructor with Activity & list of obj
	 */
	public PurStoreGridAdapter(Activity activity,List<Picture> pictures) {
		mActivity = activity;
		this.pictures = pictures;
		layoutInflater = LayoutInflater.from(mActivity);

	}

	@SuppressWarnings("unchecked")
	public void resetList(List<?> list) {
		if (null != list) {
			pictures.clear();
			// A null argument keeps the current data but still refreshes the grid.
			pictures = (List<Picture>) list;
		}
		this.notifyDataSetChanged();
	}

	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;
	}

	public void clearCache() {
		if (myImageLoader != null) {
			myImageLoader.clearCache();
		}
	}



	class ViewHolder {
		ImageView view;
		ProgressBar pBar;
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.pur_grid_store_item, null);
			viewHolder.view = (ImageView) convertView
					.findViewById(R.id.ivPurStoreGridItem);
			viewHolder.pBar = (ProgressBar) convertView
					.findViewById(R.id.pbPurStoreGridItem);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {

			// Read first, so an out-of-range position throws before anything is drawn, and the
			// catch hides the progress bar.
			String path = pictures.get(position).getPictureUrl() + "s.png";
			viewHolder.view.setImageResource(R.drawable.loading);
			// The busy flag is forwarded as the loader's last argument.
			if (!isBusy) {
				myImageLoader.displayImage(path, viewHolder.view,
						viewHolder.pBar, false);
			} else {
				myImageLoader.displayImage(path, viewHolder.view,
						viewHolder.pBar, true);
			}
			// 修改ImageView尺寸
			DisplayMetrics dm = new DisplayMetrics();
			// Screen metrics are read again on every bind, not cached.
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.view.getLayoutParams();
			// For example, 1080 px gives (1080 - 20) / 3 = 353 px after integer division. The
			// height is set on every bind, including reused cells.
			params.height = (dm.widthPixels - 20) / 3;
			viewHolder.view.setLayoutParams(params);
			Log.i("hwc", params.height + " | " + params.width);
		} catch (Exception e) {
			viewHolder.pBar.setVisibility(View.GONE);
			e.printStackTrace();
		}

		return convertView;
	}
}
