/*
 * Backs a photo-picking grid. An item with a null imageId acts as a camera cell that launches the
 * system camera into a new file; other items toggle selection in map, up to MAX_COUNT. Each toggle
 * redraws the grid and reports the new count through textCallback. A tap that would go past the
 * cap instead sends message 0 to the caller's handler. The activity receives the camera result
 * under SYSTEM_CAMERA_RETURN and reads the saved file from getFileUri.
 */
package com.raldalio.cargo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.photo.ImageItem;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.FileDirectories;
import com.raldalio.cargo.util.ImageUtil;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片多选列表，第一格为拍照
 */
public class ImageGridAdapter extends BaseAdapter {

	public interface TextCallback {
		public void onListen(int count);
	}

	private static final int MAX_COUNT = 9;

	/** 选中的图片：图片ID -> 路径 */
	public Map<String, String> map = new LinkedHashMap<String, String>();

	private Activity activity;
	private List<ImageItem> dataList;
	private Handler handler;
	private LayoutInflater layoutInflater;
	private TextCallback textCallback;
	/**
	 * Overwritten on each camera tap, so it names the file of the most recent capture request.
	 */
	private Uri fileUri;

	public ImageGridAdapter(Activity activity, List<ImageItem> dataList, Handler handler) {
		this.activity = activity;
		this.dataList = dataList;
		this.handler = handler;
		this.layoutInflater = LayoutInflater.from(activity);
	}

	public void setTextCallback(TextCallback textCallback) {
		this.textCallback = textCallback;
	}

	/** 拍照保存的文件 */
	public Uri getFileUri() {
		return fileUri;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so each branch below resets the image, badge, text and click listener
		// instead of relying on the inflated defaults.
		if (convertView == null)
			convertView = layoutInflater.inflate(R.layout.item_image_grid, null);
		ImageView ivImage = (ImageView) convertView.findViewById(R.id.image);
		ImageView ivSelected = (ImageView) convertView.findViewById(R.id.isselected);
		TextView tvText = (TextView) convertView.findViewById(R.id.item_image_grid_text);
		final ImageItem item = dataList.get(position);

		if (item.imageId == null) {// 拍照
			// Clears any photo left over from a recycled row.
			ivImage.setImageBitmap(null);
			ivSelected.setVisibility(View.GONE);
			tvText.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The file goes into the app's picture directory and is named by the current
					// time in milliseconds, so each tap gets a fresh file.
					fileUri = Uri.fromFile(new File(FileDirectories.getPicturePath(),
							System.currentTimeMillis() + ".png"));
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
					activity.startActivityForResult(intent, MyStateUtil.SYSTEM_CAMERA_RETURN);
				}
			});
			return convertView;
		}

		// The thumbnail is preferred when present; the image is decoded at 100 by 100 and cropped
		// square for the cell.
		String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
		ivImage.setImageBitmap(ImageUtil.imageCropToSquare(ImageUtil.getImageBitmap(path, 100, 100)));
		ivSelected.setVisibility(map.containsKey(item.imageId) ? View.VISIBLE : View.GONE);
		tvText.setVisibility(View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With 9 already selected, tapping a selected image removes it and leaves 8.
				// Tapping an unselected one sends message 0 and returns with no redraw and no
				// callback.
				if (map.containsKey(item.imageId)) {
					map.remove(item.imageId);
				} else if (map.size() >= MAX_COUNT) {
					handler.sendEmptyMessage(0);
					return;
				} else {
					// Being a LinkedHashMap, map keeps ids in the order they were selected.
					map.put(item.imageId, item.imagePath);
				}
				notifyDataSetChanged();
				if (textCallback != null)
					textCallback.onListen(map.size());
			}
		});
		return convertView;
	}
}
