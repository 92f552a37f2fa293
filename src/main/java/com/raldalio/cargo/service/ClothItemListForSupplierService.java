/*
 * Requests a page of one supplier's clothItemList, sending supId, startIndex and length as
 * strings; GoodsFromSupplierService calls the same endpoint with reordered arguments.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

public class ClothItemListForSupplierService extends MyService {

	public GsonBean execute(int supId, int startIndex, int length) {
		url = "clothItemList" + suffix;
		params = new HashMap<String, String>();
		params.put("startIndex", String.valueOf(startIndex));
		params.put("length", String.valueOf(length));
		params.put("supId", String.valueOf(supId));
		return doPost();
	}

}
