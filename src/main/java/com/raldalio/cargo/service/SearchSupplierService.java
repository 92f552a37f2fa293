/*
 * Searches suppliers by text through searchSupplier.action. byHot is sent as "true" or "false",
 * and the page is given by startIndex and length.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

public class SearchSupplierService extends MyService {

	public GsonBean execute(int startIndex, int length, String searchText, boolean byHot) {
		url = "searchSupplier" + suffix;
		params = new HashMap<String, String>();
		params.put("searchText", searchText);
		params.put("byHot", String.valueOf(byHot));
		params.put("startIndex", String.valueOf(startIndex));
		params.put("length", String.valueOf(length));
		return doPost();
	}
}
