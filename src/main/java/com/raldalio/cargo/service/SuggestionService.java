/*
 * Posts the user's suggestion text as content to insertSuggestion.action.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

public class SuggestionService extends MyService {

	public GsonBean execute(String content) {
		url = "insertSuggestion" + suffix;
		params = new HashMap<String, String>();
		params.put("content", content);
		return doPost();
	}
}
