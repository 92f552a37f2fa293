/*
 * Requests filterSort data with two independent paging windows, sending oneStartIndex, oneLength,
 * twoStartIndex and twoLength as strings, then returns doPost's result.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.util.DataUtil;

import java.util.HashMap;

public class GoodsFilterService extends MyService {

	public GsonBean execute(int oneStartIndex, int oneLength, int twoStartIndex, int twoLength) {
		url = "filterSort" + suffix;
		params = new HashMap<String, String>();
		params.put("oneStartIndex", String.valueOf(oneStartIndex));
		params.put("oneLength", String.valueOf(oneLength));
		params.put("twoStartIndex", String.valueOf(twoStartIndex));
		params.put("twoLength", String.valueOf(twoLength));
		DataUtil.gson.toJson("log:" + params);
		return doPost();
	}

}
