/*
 * Searches garments by text through searchClothNew.action and returns one page, chosen by
 * startIndex and length.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

public class SearchNewGoodsFromTextService extends MyService {

	public GsonBean execute(int startIndex, int length, String searchText) {
		url = "searchClothNew" + suffix;
		params = new HashMap<String, String>();
		params.put("searchText", searchText);
		params.put("startIndex", String.valueOf(startIndex));
		params.put("length", String.valueOf(length));
		return doPost();
	}
}
