package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.cache.keyCache;

import java.util.HashMap;

public class SupplierInformationService extends MyService {

	public GsonBean execute(int supId) {
		url = "getSupplierInfor" + suffix;
		params = new HashMap<String, String>();
		params.put("supId", String.valueOf(supId));
		params.put("key", keyCache.key);
		return doPost();
	}
}
