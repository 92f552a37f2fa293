package com.raldalio.cargo.adapter;

import java.util.List;

/**
 * Common contract so screens can swap data, pause image loads and drop caches.
 */
public interface MyAdapter {
	/**
	 * 重置Adapter 的 List集合数据
	 */
	public void resetList(List<?> targetList);
	/**
	 * 设置是否繁忙状态，繁忙状态下将不加载图片
	 * @param isBusy 繁忙为true，不繁忙为false
	 */
	public void setBusy(boolean isBusy);
	/**
	 * 清除所有使用的缓存
	 */
	public void clearCache();
}
