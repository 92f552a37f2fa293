/*
 * Holds a static supId and key; clear resets them to 0 and null.
 */
package com.raldalio.cargo.cache;

public class keyCache {
	private keyCache() {// 私有构造函数，不允许实例化对象
	}

	public static int supId;

	public static String key;

	public static void clear() {
		supId = 0;
		key = null;
	}
}
