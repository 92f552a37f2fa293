/*
 * getCity pages the city list from getCityList.action, and getMarket pages one city's markets from
 * getMarketList.action. Each call resets url and params before posting.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

public class SupGetPlaceListService extends MyService {

	public GsonBean getCity(int startIndex, int length) {
		url = "getCityList" + suffix;
		params = new HashMap<String, String>();
		params.put("startIndex", String.valueOf(startIndex));
		params.put("length", String.valueOf(length));
		return doPost();
	}

	public GsonBean getMarket(int startIndex, int length, String city) {
		url = "getMarketList" + suffix;
		params = new HashMap<String, String>();
		params.put("city", city);
		params.put("startIndex", String.valueOf(startIndex));
		params.put("length", String.valueOf(length));
		return doPost();
	}
}
