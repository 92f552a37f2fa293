/*
 * Requests a page of one supplier's clothItemList; this is the same request as
 * ClothItemListForSupplierService, except that the supplier id comes last among the arguments.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

public class GoodsFromSupplierService extends MyService {

	public GsonBean execute(int startIndex, int length, int id) {
		url = "clothItemList" + suffix;
		params = new HashMap<String, String>();
		params.put("supId", String.valueOf(id));
		params.put("startIndex", String.valueOf(startIndex));
		params.put("length", String.valueOf(length));
		return doPost();
	}
}
