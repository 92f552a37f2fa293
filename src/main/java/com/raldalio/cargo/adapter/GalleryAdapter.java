/*
 * Shows a list of pictures in a gallery, with an "index/total" label on each item. Pictures still
 * in the INITIAL state are decoded straight from their path. Others are fetched by a FileLoader
 * from the picture URL plus a suffix chosen by cropType, and the flag set through setBusy is
 * passed on to each load. resetList, setBusy and clearCache come from MyAdapter.
 */
package com.raldalio.cargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldalio.cargo.bean.Picture;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;
import com.raldalio.cargo.state.DataState;
import com.raldalio.cargo.util.ImageUtil;

import java.util.List;

public class GalleryAdapter extends BaseAdapter implements MyAdapter {

	private List<Picture> pictureList;
	private LayoutInflater layoutInflater;
	/**
	 * True selects the "l.png" variant of each remote picture; false selects the "o.png" one.
	 */
	private boolean cropType = false;
	private FileLoader myImageLoader = new FileLoader(800,800,false);
	private boolean isBusy = false;

	public GalleryAdapter(Context context, List<Picture> pictureList,
		boolean cropType) {
		layoutInflater = LayoutInflater.from(context);
		this.pictureList = pictureList;
		this.cropType = cropType;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void resetList(List<?> targetList) {
		if(targetList != null){
			pictureList.clear();
			pictureList = (List<Picture>) targetList;
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public void setBusy(boolean busy) {
		isBusy = busy;
	}
	
	
	@Override
	public void clearCache() {
		if(myImageLoader!=null){
			myImageLoader.clearCache();
		}
	}

	@Override
	public int getCount() {
		return pictureList.size();
	}

	@Override
	public Object getItem(int position) {
		return pictureList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.pub_gallery_gesture_item, null);
			viewHolder.ivItemPicture = (ImageView) convertView
					.findViewById(R.id.ivGalleryGestureItem);
			viewHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.pbGalleryGestureItemLoading);
			viewHolder.tvPicIndex = (TextView) convertView.findViewById(R.id.tvPicIndex);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		try {
			Picture picture = pictureList.get(position);
			// The label is 1-based: position 2 of 10 pictures reads "3/10".
			viewHolder.tvPicIndex.setText((position + 1) + "/" + pictureList.size());
			// INITIAL pictures are decoded through ImageUtil at 600x600, and the progress bar is
			// hidden at once because no loader is involved.
			if (picture.getPictureState() == DataState.INITIAL) {
				String path = picture.getPictureUrl();
				viewHolder.ivItemPicture
						.setImageBitmap(ImageUtil.getImageBitmap(path, 600, 600));
				viewHolder.progressBar.setVisibility(View.GONE);
			} else {
				String path;
				if (cropType) {
					path = picture.getPictureUrl() + "l.png";
				} else {
					path = picture.getPictureUrl() + "o.png";
				}
				// The two branches differ only in the last argument, which carries isBusy to the
				// loader.
				if( isBusy ){
					myImageLoader.displayImage(path, viewHolder.ivItemPicture, viewHolder.progressBar, true);
				} else {
					myImageLoader.displayImage(path, viewHolder.ivItemPicture, viewHolder.progressBar, false);
				}
			}
			viewHolder.ivItemPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} catch (Exception e) {
			viewHolder.progressBar.setVisibility(View.GONE);
			e.printStackTrace();
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView ivItemPicture;
		ProgressBar progressBar;
		TextView tvPicIndex;
	}

}
