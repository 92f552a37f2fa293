/*
 * Requests a page of getCloseSupplier results, sending the ClosePoint as JSON through the
 * inherited gson, with startIndex and length as strings.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.ClosePoint;
import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

public class CloseSupplierService extends MyService {
	public GsonBean execute(ClosePoint cp, int startIndex, int length) {
		url = "getCloseSupplier" + suffix;
		params = new HashMap<String, String>();
		params.put("ClosePoint", gson.toJson(cp));
		params.put("startIndex", String.valueOf(startIndex));
		params.put("length", String.valueOf(length));
		return doPost();
	}
}
