/*
 * Creates folders and empties them of files.
 */
package com.raldalio.cargo.util;

import java.io.File;

public class FileUtil {
	/** 创建文件夹，已存在或创建成功时返回 true */
	public static boolean createDirectory(String path) {
		File dir = new File(path);
		return dir.exists() || dir.mkdirs();
	}

	/** 删除文件夹下的所有文件 */
	public static void deleteDirectory(String path) {
		File[] files = new File(path).listFiles();
		// listFiles gives null when the path is not a readable folder. Only direct children are
		// deleted, not the contents of subfolders.
		if (files != null)
			for (File file : files)
				file.delete();
	}
}
