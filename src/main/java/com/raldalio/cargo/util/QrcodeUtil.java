/*
 * Renders text as a 300×300 QR code bitmap and saves it as a JPEG in the picture folder. It
 * returns the path, or null if any exception occurs.
 */
package com.raldalio.cargo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;

public class QrcodeUtil {
	/** 生成二维码 JPEG 图片，存入应用图片文件夹，返回路径，失败返回 null */
	public static String createQrcodeImage(Context context, String content, String fileName) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
			int width = matrix.getWidth(), height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			// getPicturePath creates the folder first, so the stream can open the file there.
			String path = FileDirectories.getPicturePath() + fileName + ".jpg";
			FileOutputStream fos = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			return path;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
