/*
 * Passes one already-serialized dial record, unchanged, to insertRecordDial and returns doPost's
 * result.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

public class InsertRecordDialService extends MyService {

	public GsonBean execute(String recordDial) {
		url = "insertRecordDial" + suffix;
		params = new HashMap<String, String>();
		params.put("recordDial", recordDial);
		return doPost();
	}
}
