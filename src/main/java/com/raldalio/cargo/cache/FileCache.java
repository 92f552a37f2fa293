/*
 * Maps URLs to files in a single cache directory: the constructor creates the directory,
 * getSavePath names each file by the URL's hash code, and clear passes the directory to
 * FileUtil.deleteDirectory.
 */
package com.raldalio.cargo.cache;

import android.util.Log;

import com.raldalio.cargo.util.FileDirectories;
import com.raldalio.cargo.util.FileUtil;

import java.io.File;

/** 文件缓存 **/
public class FileCache {
	private String strCacheDir = getCacheDir();

	public FileCache() {
		// 生成缓存文件夹
		boolean ret = FileUtil.createDirectory(strCacheDir);
		Log.e("FileHelper", "FileHelper.createDirectory:" + strCacheDir + ", ret = " + ret);
	}

	public File getFile(String url) {
		// 存储路径 文件名

		return new File(getSavePath(url));
	}

	public void clear() {
		FileUtil.deleteDirectory(strCacheDir);// 删除文件夹下的所有文件
	}

	/** 获得保存路径 **/
	public String getSavePath(String url) {
		// URLs with equal hash codes share one file, and a negative hash gives a name starting
		// with '-'.
		String fileName = String.valueOf(url.hashCode());// 获得文件的唯一标识

		// The name is joined without a separator, so the cache path must already end with one.
		return strCacheDir + fileName;
	}

	/** 获得缓存路径 **/
	public String getCacheDir() {
		return FileDirectories.getFileCachePath();
	}
}
