/*
 * Uploads one picture file for a supplier through HttpUtil.uploadFile and parses the reply into a
 * GsonBean; the int constants are the picture type codes a caller passes in.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.util.HttpUtil;

public class FileUpLoadService extends MyService {
	public static final int LOGO_TYPE = 13;
	public static final int STALL_TYPE = 14;
	public static final int CER_TYPE = 15;
	public static final int CLOTH_TYPE = 16;
	public static final int MESSAGE_TYPE = 17;
	public static final int FITLER_TYPE = 18;
	public static final int BANNER_TYPE = 19;

	/**
	 * 图片上传
	 * 
	 * @param picturePath
	 *            图片路径
	 * @param supId
	 *            店铺ID
	 * @param pictureType
	 *            图片类型：LOGO_TYPE,STALL_TYPE,CER_TYPE,CLOTH_TYPE,MESSAGE_TYPE
	 */
	public GsonBean upLoadPicture(String picturePath, int supId, int pictureType) {
		// This builds the full address itself with getBaseUrl, because it does not go through
		// doPost.
		url = getBaseUrl() + "pictureUpload" + suffix;
		GsonBean gsonBean = null;
		String result = "";
		try {
			result = HttpUtil.uploadFile(url, picturePath, supId, pictureType);
			gsonBean = gson.fromJson(result, GsonBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gsonBean;
	}

}
