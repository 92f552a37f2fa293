/*
 * Submits supplier details as JSON under supplierInfor, with the supplier id and key read from
 * keyCache rather than from the supplier passed in.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.cache.keyCache;
import com.google.gson.Gson;

import java.util.HashMap;

public class CertificationService extends MyService {

	public GsonBean execute(Supplier supplier) {
		url = "getCertification" + suffix;
		params = new HashMap<String, String>();
		params.put("supId", String.valueOf(keyCache.supId));
		params.put("key", keyCache.key);
		params.put("supplierInfor", new Gson().toJson(supplier));
		return doPost();
	}
}
