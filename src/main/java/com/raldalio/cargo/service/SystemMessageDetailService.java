/*
 * Fetches a single system message by its messageId from getSystemMessage.action.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

public class SystemMessageDetailService extends MyService {

	public GsonBean execute(int messageId) {
		url = "getSystemMessage" + suffix;
		params = new HashMap<String, String>();
		params.put("messageId", String.valueOf(messageId));
		return doPost();
	}
}
