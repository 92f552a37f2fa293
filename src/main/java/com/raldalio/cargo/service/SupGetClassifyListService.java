/*
 * Fetches goods categories in two levels. getGoodsClassifyOne pages the first level, and
 * getGoodsClassifyTwo pages the second level under the classOne value passed in. Both reset url
 * and params on each call.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

public class SupGetClassifyListService extends MyService {

	public GsonBean getGoodsClassifyOne(int startIndex, int length) {
		url = "getGoodsClassifyOne" + suffix;
		params = new HashMap<String, String>();
		params.put("startIndex", String.valueOf(startIndex));
		params.put("length", String.valueOf(length));
		return doPost();
	}

	public GsonBean getGoodsClassifyTwo(int startIndex, int length, String classOne) {
		url = "getGoodsClassifyTwo" + suffix;
		params = new HashMap<String, String>();
		params.put("classOne", classOne);
		params.put("startIndex", String.valueOf(startIndex));
		params.put("length", String.valueOf(length));
		return doPost();
	}
}
