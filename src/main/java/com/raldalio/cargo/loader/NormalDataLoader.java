/*
 * Runs a load on a cached executor for an activity: load() calls beforeLoad on the caller's
 * thread, the worker fills a Message through toLoad, and the handler passes its what code to
 * afterLoad and clears isLoading. A listener must be set before load() is called.
 */
package com.raldalio.cargo.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.ExecutorUtil;
import com.raldalio.cargo.util.ToastUtil;

public class NormalDataLoader {
	private boolean cancle = false;
	private boolean stop = false;
	private boolean isLoading = false;
	private Activity activity = null;
	private OnLoadDataListener onloadDataListener = null;

	public interface OnLoadDataListener {
		public void beforeLoad();

		public void toLoad(Message msg) throws Exception;

		public void afterLoad(int what);
	}

	/**
	 * Bound to the thread that constructed the loader, so afterLoad runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MyStateUtil.ERROR_NET_CONNECTION) {
				ToastUtil.show(activity, "网络连接异常");
			}
			onloadDataListener.afterLoad(msg.what);
			isLoading = false;
			super.handleMessage(msg);
		}
	};

	public void cancle(boolean cancle) {
		this.cancle = cancle;
	}

	public boolean getCancle() {
		return cancle;
	}

	public void stop(boolean stop) {
		this.stop = stop;
	}

	public boolean getStop() {
		return stop;
	}

	public void loading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public boolean getLoading() {
		return isLoading;
	}

	public Handler getHandler() {
		return handler;
	}

	public NormalDataLoader(Activity activity) {
		this.activity = activity;
	}

	public void load() {
		if (isLoading || cancle)// 正在加载或者被取消就不在加载了
			return;
		onloadDataListener.beforeLoad();
		ExecutorUtil.getCachedExecutorService().submit(new Runnable() {
			@Override
			public void run() {
				// Rechecked on the worker because the flags can change after submit; this path
				// resets stop and sends no message, so afterLoad is not called.
				if (isLoading || cancle || stop) {// 正在加载或者被取消或者被停止就不在加载了
					isLoading = false;
					stop = false;
					return;
				}
				Message msg = new Message();
				try {
					onloadDataListener.toLoad(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = MyStateUtil.ERROR_NET_CONNECTION;
				}
				handler.sendMessage(msg);
			}
		});
	}

	public void setOnloadDataListener(OnLoadDataListener onloadDataListener) {
		this.onloadDataListener = onloadDataListener;
	}
}
