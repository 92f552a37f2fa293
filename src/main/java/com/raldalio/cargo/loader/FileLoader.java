/*
 * Loads network images into ImageViews in three tiers: a static memory map shared by all loaders,
 * a FileCache on disk, then a download into that cache file. Work runs on the shared cached
 * executor, and results are posted to the main looper. imageViews records the latest url for each
 * view, so a recycled view never shows an image requested for its earlier row.
 */
package com.raldalio.cargo.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.raldalio.cargo.cache.FileCache;
import com.raldalio.cargo.util.ExecutorUtil;
import com.raldalio.cargo.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/** 网络图片加载：内存缓存，文件缓存，下载 */
public class FileLoader {

	/**
	 * Has no size limit; entries stay until clearCache.
	 */
	private static Map<String, Bitmap> bitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	private static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Weak keys let views that are no longer used be collected.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private FileCache fileCache = new FileCache();

	private int width;
	private int height;
	private boolean compress;

	/** 图片按 width×height 缩小(0 为原图)，compress 见 ImageUtil.decodeFile */
	public FileLoader(int width, int height, boolean compress) {
		this.width = width;
		this.height = height;
		this.compress = compress;
	}

	/** 显示网络图片，繁忙时只显示已缓存的图片 */
	public void displayImage(final String url, final ImageView imageView, final ProgressBar progressBar, boolean isBusy) {
		imageViews.put(imageView, url);
		// For width 100, height 100 and compress true, the key is the url followed by " 100x100
		// true". The same url loaded at another size gets its own entry.
		final String key = url + " " + width + "x" + height + " " + compress;// 同一图片按各自的尺寸缓存
		Bitmap bitmap = bitmaps.get(key);
		// While busy, uncached images are skipped and the progress bar is left as it is; a later
		// call with isBusy false loads them.
		if (bitmap != null)
			show(bitmap, imageView, progressBar);
		else if (!isBusy) {
			if (progressBar != null)
				progressBar.setVisibility(View.VISIBLE);
			ExecutorUtil.getCachedExecutorService().submit(new Runnable() {
				@Override
				public void run() {
					// Checked before the download to skip work for a view already bound to another
					// url, and checked again on the main thread before showing.
					if (viewReused(url, imageView))
						return;
					final Bitmap bitmap = getBitmap(url);
					// Failed loads are not cached, so the next request retries them.
					if (bitmap != null)
						bitmaps.put(key, bitmap);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (!viewReused(url, imageView))
								show(bitmap, imageView, progressBar);
						}
					});
				}
			});
		}
	}

	/** 清除内存缓存和文件缓存 */
	public void clearCache() {
		bitmaps.clear();
		fileCache.clear();
	}

	private void show(Bitmap bitmap, ImageView imageView, ProgressBar progressBar) {
		// A null bitmap keeps the view's current image but still hides the progress bar.
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
	}

	private boolean viewReused(String url, ImageView imageView) {
		return !url.equals(imageViews.get(imageView));
	}

	/** 先读文件缓存，没有再下载 */
	private Bitmap getBitmap(String url) {
		File file = fileCache.getFile(url);
		// The disk file depends only on the url, so loaders of different sizes share it and each
		// decodes it at its own size.
		if (file.exists())
			return ImageUtil.decodeFile(file, width, height, compress);
		try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			out.close();
			return ImageUtil.decodeFile(file, width, height, compress);
		} catch (Exception e) {
			e.printStackTrace();
			// A partial download is deleted, so a later call will not decode a truncated file.
			file.delete();
			return null;
		}
	}
}
