/*
 * Requests a page of getMarket results for one city, passing the city string unchanged and
 * startIndex and length as strings.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

public class GetMarketService extends MyService {

	public GsonBean execute(String city, int startIndex, int length) {
		url = "getMarket" + suffix;
		params = new HashMap<String, String>();
		params.put("city", city);
		params.put("startIndex", String.valueOf(startIndex));
		params.put("length", String.valueOf(length));
		return doPost();
	}
}
