/*
 * Builds paths under one folder on external storage; only the picture path creates its folder.
 */
package com.raldalio.cargo.util;

import android.os.Environment;

public class FileDirectories {
	/** 图片文件夹，不存在时创建 */
	public static String getPicturePath() {
		String path = getRootPath() + "picture/";
		FileUtil.createDirectory(path);
		return path;
	}

	/** 图片缓存文件夹 */
	public static String getFileCachePath() {
		return getRootPath() + "cache/";
	}

	private static String getRootPath() {
		// Ends with a slash so callers can append subfolder names directly.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/jinbo/";
	}
}
