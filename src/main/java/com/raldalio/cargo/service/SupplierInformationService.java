/*
 * Fetches one supplier's details from getSupplierInfor.action, sending that supId together with
 * the key from keyCache.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.cache.keyCache;

import java.util.HashMap;

public class SupplierInformationService extends MyService {

	/** 同一实例会在多个线程同时调用（SupInfoLoader），请求参数不能交错 */
	public synchronized GsonBean execute(int supId) {
		url = "getSupplierInfor" + suffix;
		params = new HashMap<String, String>();
		params.put("supId", String.valueOf(supId));
		params.put("key", keyCache.key);
		return doPost();
	}
}
