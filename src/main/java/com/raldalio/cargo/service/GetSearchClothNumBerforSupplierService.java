/*
 * Sends a supplier id to searchClothNew, the same endpoint and parameter
 * GetClothNumBerforSupplierService uses, and returns doPost's result.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

/**
 * 我的商品数量
 */
public class GetSearchClothNumBerforSupplierService extends MyService {

	public GsonBean execute(int supId) {
		url = "searchClothNew" + suffix;
		params = new HashMap<String, String>();
		params.put("supId", String.valueOf(supId));
		return doPost();
	}

}
