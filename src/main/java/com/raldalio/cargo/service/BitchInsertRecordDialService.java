/*
 * Passes an already-serialized list of dial records, unchanged, to the batchInsertRecordDial
 * endpoint and returns doPost's result.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

public class BitchInsertRecordDialService extends MyService {

	public GsonBean execute(String listRecordDial) {
		url = "batchInsertRecordDial" + suffix;
		params = new HashMap<String, String>();
		params.put("recordDial", listRecordDial);
		return doPost();
	}
}
