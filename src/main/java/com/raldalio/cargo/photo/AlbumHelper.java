package com.raldalio.cargo.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机里的图片，按文件夹分组
 */
public class AlbumHelper {

	/**
	 * Single shared instance. init must be called before the first list is built.
	 */
	private static AlbumHelper instance;

	private ContentResolver contentResolver;

	private List<ImageBucket> bucketList;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null)
			instance = new AlbumHelper();
		return instance;
	}

	public void init(Context context) {
		contentResolver = context.getContentResolver();
	}

	/** @param refresh 是否重新读取 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// Without refresh the same list object is returned each time.
		if (refresh || bucketList == null)
			bucketList = buildBucketList();
		return bucketList;
	}

	private List<ImageBucket> buildBucketList() {
		// 缩略图：图片ID -> 路径
		Map<String, String> thumbnails = new HashMap<String, String>();
		// Thumbnails are read first so each image below can look up its own.
		Cursor cursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
				null, null, null);
		// A null cursor leaves the map empty instead of failing.
		if (cursor != null) {
			while (cursor.moveToNext())
				thumbnails.put(cursor.getString(0), cursor.getString(1));
			cursor.close();
		}
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		// Newest first, so the LinkedHashMap keeps buckets in the order of their newest image.
		cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageBucket bucket = buckets.get(cursor.getString(2));
				if (bucket == null) {
					bucket = new ImageBucket();
					// The bucket name comes from its first row.
					bucket.bucketName = cursor.getString(3);
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(cursor.getString(2), bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				// Null when the image has no thumbnail. ImageGridAdapter then falls back to
				// imagePath.
				item.thumbnailPath = thumbnails.get(item.imageId);
				bucket.imageList.add(item);
				bucket.count++;
			}
			cursor.close();
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
