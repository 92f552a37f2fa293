/*
 * Sends a new cloth item, serialized to JSON with a fresh Gson, with the supplier id and key read
 * from keyCache, by setting the inherited url and params and returning doPost's result.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.Cloth;
import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.cache.keyCache;
import com.google.gson.Gson;

import java.util.HashMap;

public class AddGoodsService extends MyService {

	public GsonBean execute(Cloth cloth) {
		url = "addClothInfor" + suffix;
		params = new HashMap<String, String>();
		params.put("supId", String.valueOf(keyCache.supId));
		params.put("key", keyCache.key);
		params.put("clothInfo", new Gson().toJson(cloth));
		return doPost();
	}

}
