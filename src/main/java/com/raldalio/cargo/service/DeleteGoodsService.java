/*
 * Sends a cloth id to deleteClothInfor, adding supId and key read from keyCache, and returns
 * doPost's result.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.cache.keyCache;

import java.util.HashMap;

public class DeleteGoodsService extends MyService {

	public GsonBean execute(int clothId) {
		url = "deleteClothInfor" + suffix;
		params = new HashMap<String, String>();
		params.put("supId", String.valueOf(keyCache.supId));
		params.put("clothId", String.valueOf(clothId));
		params.put("key", keyCache.key);
		return doPost();
	}

}
