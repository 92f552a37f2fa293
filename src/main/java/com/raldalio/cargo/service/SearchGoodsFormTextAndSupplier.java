/*
 * Searches one supplier's garments by text through searchClothFromSupplier.action. startIndex and
 * length select the page, and searchText is sent as given.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

public class SearchGoodsFormTextAndSupplier extends MyService {

	public GsonBean execute(int startIndex, int length, String searchText, int supId) {
		url = "searchClothFromSupplier" + suffix;
		params = new HashMap<String, String>();
		params.put("supId", String.valueOf(supId));
		params.put("searchText", searchText);
		params.put("startIndex", String.valueOf(startIndex));
		params.put("length", String.valueOf(length));
		return doPost();
	}
}
