/*
 * Runs product uploads on a shared cached thread pool and tracks each upload's progress by cloth
 * ID, so the UI can ask for progress and receive callbacks. startUploadTask marks the ID at 0 and
 * submits the task. The task reports through recorder, which updates progressMap first and then
 * forwards to whatever callback is set at that moment. A finished upload removes its entry through
 * onPorgressFinish. A false return or an exception instead reports progress -100 and removes the
 * entry.
 */
package com.raldalio.cargo.thread;

import com.raldalio.cargo.bean.Cloth;
import com.raldalio.cargo.util.ExecutorUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 商品后台上传队列
 */
public class UploadWorkQueue {

	private static UploadWorkQueue instance;

	/** 上传中的商品ID和进度 */
	private final Map<Integer, Integer> progressMap = new ConcurrentHashMap<Integer, Integer>();

	/**
	 * Each recorder method reads this once into a local, so a concurrent setUploadCallback(null)
	 * between the null check and the call cannot cause a NullPointerException.
	 */
	private volatile UploadTask.UploadCallback uploadCallback;

	/** 记录进度后转给界面 */
	private final UploadTask.UploadCallback recorder = new UploadTask.UploadCallback() {
		@Override
		public void onUploadStart(int clothId) {
			progressMap.put(clothId, 0);
			UploadTask.UploadCallback callback = uploadCallback;
			if (callback != null)
				callback.onUploadStart(clothId);
		}

		@Override
		public void onProgressChange(int clothId, int progress) {
			progressMap.put(clothId, progress);
			UploadTask.UploadCallback callback = uploadCallback;
			if (callback != null)
				callback.onProgressChange(clothId, progress);
		}

		@Override
		public void onPorgressFinish(Cloth cloth) {
			progressMap.remove(cloth.getClothId());
			UploadTask.UploadCallback callback = uploadCallback;
			if (callback != null)
				callback.onPorgressFinish(cloth);
		}
	};

	private UploadWorkQueue() {
	}

	/**
	 * Lazily created; synchronized so two threads calling it first cannot each build their own
	 * instance.
	 */
	public static synchronized UploadWorkQueue getInstance() {
		if (instance == null)
			instance = new UploadWorkQueue();
		return instance;
	}

	public void setUploadCallback(UploadTask.UploadCallback uploadCallback) {
		this.uploadCallback = uploadCallback;
	}

	/** 商品的上传进度，不在队列中时返回-100 */
	public int isUploadItem(int clothId) {
		Integer progress = progressMap.get(clothId);
		// The same -100 is sent through onProgressChange when an upload fails, so callers can
		// treat both cases alike.
		return progress == null ? -100 : progress;
	}

	public void startUploadTask(final UploadTask task) {
		final int clothId = task.getClothId();
		// Set before submitting so isUploadItem reports 0 rather than -100 even before the worker
		// thread has started.
		progressMap.put(clothId, 0);
		ExecutorUtil.getCachedExecutorService().submit(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				try {
					success = task.upload(recorder);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!success) {// 上传失败：通知界面不再显示进度，移出队列
					recorder.onProgressChange(clothId, -100);
					progressMap.remove(clothId);
				}
			}
		});
	}
}
