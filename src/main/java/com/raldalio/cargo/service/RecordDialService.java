/*
 * Holds two calls: execute posts a RecordDial as JSON to insertRecordDial.action, and
 * getRecordDialBySupId asks getRecordDialBySupId.action for one supplier's records. Each call
 * resets url and params before posting.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.RecordDial;

import java.util.HashMap;

public class RecordDialService extends MyService {

	public GsonBean execute(RecordDial recordDial) {
		url = "insertRecordDial" + suffix;
		params = new HashMap<String, String>();
		params.put("recordDial", gson.toJson(recordDial));
		return doPost();
	}

	public GsonBean getRecordDialBySupId(int supId) {
		url = "getRecordDialBySupId" + suffix;
		params = new HashMap<String, String>();
		params.put("supId", String.valueOf(supId));
		return doPost();
	}
}
