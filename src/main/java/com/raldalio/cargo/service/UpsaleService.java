/*
 * Sends one garment's clothId to upSale.action, together with the supId and key taken from
 * keyCache.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.cache.keyCache;

import java.util.HashMap;

public class UpsaleService extends MyService {

	public GsonBean execute(int clothId) {
		url = "upSale" + suffix;
		params = new HashMap<String, String>();
		params.put("key", keyCache.key);
		params.put("clothId", String.valueOf(clothId));
		params.put("supId", String.valueOf(keyCache.supId));
		return doPost();
	}
}
