/*
 * Loads and crops bitmaps for display. It resolves picker Uris to file paths, decodes files
 * downsampled toward a target size, and cuts out a centered square.
 */
package com.raldalio.cargo.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class ImageUtil {
	/** 读取本地图片，按 width×height 缩小，读不出时返回 null */
	public static Bitmap getImageBitmap(String path, int width, int height) {
		// Decodes with compress false, so the result stays at least the requested size.
		return path == null ? null : decodeFile(new File(path), width, height, false);
	}

	/** 居中裁剪成正方形 */
	public static Bitmap imageCropToSquare(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The offsets center the square; a 400×300 bitmap gives size 300 and an x offset of 50.
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
	}

	/** 图库返回的 Uri 对应的文件路径 */
	public static String getAbsoluteImagePath(Uri uri, Activity activity) {
		// file: Uris carry the path directly; other Uris are looked up through the MediaStore DATA
		// column.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null)
			return null;
		String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
		cursor.close();
		return path;
	}

	/**
	 * 按 width×height 缩小解码图片文件(宽高为 0 时不缩小)
	 * @param compress 为 true 时缩到不大于该尺寸，为 false 时保持不小于该尺寸
	 */
	public static Bitmap decodeFile(File file, int width, int height, boolean compress) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the bounds, which fills outWidth and outHeight without
		// allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int scale = 1;
		if (width > 0 && height > 0)
			while (compress ? options.outWidth / scale > width || options.outHeight / scale > height
					: options.outWidth / scale / 2 >= width && options.outHeight / scale / 2 >= height)
				scale *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
