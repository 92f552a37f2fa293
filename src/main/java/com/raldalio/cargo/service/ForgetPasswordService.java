/*
 * Sends account, phone, email and store name to forgetPassword under the field names supCount,
 * supPhone, supEmail and storeName.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;

import java.util.HashMap;

public class ForgetPasswordService extends MyService {

	public GsonBean execute(String account, String phone, String email, String storeName) {
		url = "forgetPassword" + suffix;
		params = new HashMap<String, String>();
		params.put("supCount", account);
		params.put("supPhone", phone);
		params.put("supEmail", email);
		params.put("storeName", storeName);
		return doPost();
	}

}
