/*
 * Posts the whole supplier as JSON under supplierInfor to revampStore.action. The request carries
 * the supId and key held in keyCache, which must be filled before calling.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.cache.keyCache;

import java.util.HashMap;

public class RevampStoreService extends MyService {

	public GsonBean execute(Supplier supplier) {
		url = "revampStore" + suffix;
		params = new HashMap<String, String>();
		params.put("supId", String.valueOf(keyCache.supId));
		params.put("key", keyCache.key);
		params.put("supplierInfor", gson.toJson(supplier));
		return doPost();
	}
}
