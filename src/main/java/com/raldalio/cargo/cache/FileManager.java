/*
 * Writes bitmaps as PNG files into the picture directory from FileDirectories. saveBitmap names
 * each file by the current time in milliseconds and returns that path whether or not the write
 * succeeded. compressBitmap decodes an existing file through ImageUtil and writes the result back
 * over the same path.
 */
package com.raldalio.cargo.cache;

import android.graphics.Bitmap;

import com.raldalio.cargo.util.FileDirectories;
import com.raldalio.cargo.util.FileUtil;
import com.raldalio.cargo.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;

public class FileManager {
	private String strPictureDir = getPictureDir();

	public void clear() {
		FileUtil.deleteDirectory(strPictureDir);// 删除文件夹下的所有文件
	}

	/**
	 * 保存Bitmap到文件
	 */
	public String saveBitmap(Bitmap b) {
		String imagePath = strPictureDir + System.currentTimeMillis() + ".png";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imagePath);
			// 把位图输出到指定的文件中
			b.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return imagePath;
	}

	public String compressBitmap(String path) {
		String filePath = null;
		File destFile = new File(path);
		if (destFile.exists()) {
			// The decoded bitmap is what replaces the file's contents.
			Bitmap map = ImageUtil.decodeFile(destFile, 600, 600, true);
			filePath = path;
			FileOutputStream fos = null;
			try {
				// Opening the stream truncates the original file, so a failed compress leaves it
				// damaged.
				fos = new FileOutputStream(filePath);
				map.compress(Bitmap.CompressFormat.PNG, 100, fos);// 把位图输出到指定的文件中
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
				// A null return marks a failed rewrite; a missing file also yields null.
				filePath = null;
			} finally {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return filePath;
	}

	/** 获得图片路径 **/
	public String getPictureDir() {
		return FileDirectories.getPicturePath();
	}
}
