/*
 * Uploads a garment. Each picture still in INITIAL state is uploaded first and replaced in the
 * task's own list by the picture the server returns. Then the garment, with that list, is
 * submitted through AddGoodsService. Progress goes to the callback as a percentage of steps, and
 * any failed check stops the task with false.
 */
package com.raldalio.cargo.thread;

import com.raldalio.cargo.bean.Cloth;
import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Picture;
import com.raldalio.cargo.cache.keyCache;
import com.raldalio.cargo.service.AddGoodsService;
import com.raldalio.cargo.service.FileUpLoadService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.state.DataState;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品上传任务：先上传新加的本地图片，再提交商品信息
 */
public class UploadTask {

	public interface UploadCallback {
		public void onUploadStart(int clothId);

		/** progress: 0~100 */
		public void onProgressChange(int clothId, int progress);

		public void onPorgressFinish(Cloth cloth);
	}

	private Cloth cloth;
	private List<Picture> pictures;
	private FileUpLoadService fileUpLoadService = (FileUpLoadService) MyServiceFactory
			.getInstance("FileUpLoadService");
	private AddGoodsService addGoodsService = (AddGoodsService) MyServiceFactory
			.getInstance("AddGoodsService");

	/**
	 * @param isAdd 新增还是修改商品，服务器按clothId区分，这里不需要
	 */
	public UploadTask(Cloth cloth, List<Picture> pictures, boolean isAdd) {
		this.cloth = cloth;
		// 界面关闭后SupCache.pictureList会被清空或替换
		this.pictures = new ArrayList<Picture>(pictures);
	}

	public int getClothId() {
		return cloth.getClothId();
	}

	/** 上传，成功返回true */
	boolean upload(UploadCallback callback) {
		int clothId = cloth.getClothId();
		callback.onUploadStart(clothId);
		// One step for the final submit, plus one per INITIAL picture. With 3 pictures of which 2
		// are INITIAL, steps is 3; progress reports 33 and then 66, and the submit ends with
		// onPorgressFinish instead of a 100 report.
		int steps = 1;
		for (Picture picture : pictures) {
			if (picture.getPictureState() == DataState.INITIAL)
				steps++;
		}
		int done = 0;
		for (int i = 0; i < pictures.size(); i++) {
			if (pictures.get(i).getPictureState() != DataState.INITIAL)
				continue;
			GsonBean gsonBean = fileUpLoadService.upLoadPicture(pictures.get(i).getPictureUrl(),
					keyCache.supId, FileUpLoadService.CLOTH_TYPE);
			// A failed upload returns before the submit, so onPorgressFinish is not called.
			if (!CheckStateUtil.check(gsonBean))
				return false;
			// 替换本地图片信息
			pictures.set(i, DataUtil.gson.fromJson(gsonBean.getStrJson(), Picture.class));
			callback.onProgressChange(clothId, ++done * 100 / steps);
		}
		// Pictures that were not INITIAL go through unchanged alongside the replaced ones.
		cloth.setPictures(pictures);
		if (!CheckStateUtil.check(addGoodsService.execute(cloth)))
			return false;
		callback.onPorgressFinish(cloth);
		return true;
	}
}
