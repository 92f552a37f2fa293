/*
 * Sends the given cloth id as clothId to the beCollected endpoint and returns doPost's result.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

public class CollectGoodsService extends MyService {

	public GsonBean execute(int id) {
		url = "beCollected" + suffix;
		params = new HashMap<String, String>();
		params.put("clothId", String.valueOf(id));
		return doPost();
	}
}
