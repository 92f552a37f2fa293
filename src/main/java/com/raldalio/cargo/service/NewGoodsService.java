/*
 * Overrides the paged execute to request the newest-garments list from indexClothListNew.action,
 * sending startIndex and length as decimal strings.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

public class NewGoodsService extends MyService {
	@Override
	public GsonBean execute(int startIndex, int length) {
		url = "indexClothListNew" + suffix;
		params = new HashMap<String, String>();
		params.put("startIndex", String.valueOf(startIndex));
		params.put("length", String.valueOf(length));
		return doPost();
	}
}
