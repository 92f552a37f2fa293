/*
 * Lists suppliers in a city and market through searchSupplierFromCityMarket.action. byHot is sent
 * as "true" or "false", and startIndex and length select the page.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

public class SearchSupplierFormCityMarkerService extends MyService {

	public GsonBean execute(int startIndex, int length, boolean byHot, String city, String market) {
		url = "searchSupplierFromCityMarket" + suffix;
		params = new HashMap<String, String>();
		params.put("city", city);
		params.put("market", market);
		params.put("byHot", String.valueOf(byHot));
		params.put("startIndex", String.valueOf(startIndex));
		params.put("length", String.valueOf(length));
		return doPost();
	}
}
