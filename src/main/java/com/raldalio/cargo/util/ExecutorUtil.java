/*
 * Lazily creates one shared cached thread pool; the synchronized getter keeps concurrent first
 * callers from creating two pools.
 */
package com.raldalio.cargo.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorUtil {
	private static ExecutorService cachedExecutorService;

	public static synchronized ExecutorService getCachedExecutorService() {
		if (cachedExecutorService == null)
			cachedExecutorService = Executors.newCachedThreadPool();
		return cachedExecutorService;
	}
}
