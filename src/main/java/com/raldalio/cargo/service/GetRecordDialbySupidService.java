/*
 * Requests a page of one supplier's dial records from getRecordDialBySupId, sending supId,
 * startIndex and length as strings.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

public class GetRecordDialbySupidService extends MyService {

	public GsonBean execute(int supId, int startIndex, int length) {
		url = "getRecordDialBySupId" + suffix;
		params = new HashMap<String, String>();
		params.put("startIndex", String.valueOf(startIndex));
		params.put("length", String.valueOf(length));
		params.put("supId", String.valueOf(supId));
		return doPost();
	}

}
