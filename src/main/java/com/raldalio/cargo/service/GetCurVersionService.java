/*
 * Calls getCurVersion with an empty parameter map and returns doPost's result.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

public class GetCurVersionService extends MyService {

	public GsonBean execute() {
		url = "getCurVersion" + suffix;
		params = new HashMap<String, String>();
		return doPost();
	}

}
