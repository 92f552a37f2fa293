/*
 * Sends the given id as supId to the cancelCollectSupplier endpoint and returns doPost's result.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

public class CancleCollectSupplierService extends MyService {

	public GsonBean execute(int id) {
		url = "cancelCollectSupplier" + suffix;
		params = new HashMap<String, String>();
		params.put("supId", String.valueOf(id));
		return doPost();
	}

}
