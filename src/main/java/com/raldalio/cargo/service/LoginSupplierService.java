/*
 * Logs in by sending the account as supCount and the password, passed through MD5.encrypt, as
 * supPassword to the login endpoint.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.util.MD5;

import java.util.HashMap;

public class LoginSupplierService extends MyService {

	public GsonBean execute(String account, String password) {
		url = "login" + suffix;
		params = new HashMap<String, String>();
		params.put("supCount", account);
		params.put("supPassword", new MD5().encrypt(password));
		return doPost();
	}

}
