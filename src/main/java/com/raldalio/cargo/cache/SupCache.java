/*
 * Static state shared across screens: a cloth, a system message, a picture list and several flags,
 * all initialized when the class loads and kept for the life of the process.
 */
package com.raldalio.cargo.cache;

import com.raldalio.cargo.bean.Cloth;
import com.raldalio.cargo.bean.Picture;
import com.raldalio.cargo.bean.SystemMessage;

import java.util.ArrayList;
import java.util.List;

public class SupCache {

	public static Cloth cloth = new Cloth();

	public static SystemMessage systemMessage = new SystemMessage();

	public static boolean isChangePicture = false;

	public static List<Picture> pictureList = new ArrayList<Picture>();

	public static boolean initialCamera = true;// 相机

	public static boolean fromCamera = false;// 区分是否从相机进入

	public static int from = 2;
}
