/*
 * Base for server calls. A subclass sets url and params, then doPost posts them as a form to
 * getBaseUrl plus url and parses the JSON reply into a GsonBean. url and params are per-instance
 * fields, so concurrent calls on one instance can mix them.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.HttpUtil;
import com.google.gson.Gson;

import java.util.Map;

public class MyService {
	/** 服务器地址，设置 cargo.server 时指向该地址 */
	public static String getBaseUrl() {
		return System.getProperty("cargo.server", "http://files.example:8085/jinbo/");
	}

	protected String url;
	protected Map<String, String> params;
	protected String suffix = ".action";
	protected Gson gson = DataUtil.gson;

	public GsonBean execute(int startIndex, int length) {
		// Paged call for services that override it; any other service throws with its own class
		// name.
		throw new UnsupportedOperationException(getClass().getSimpleName());
	}

	/** 以表单方式提交 params 到 url，网络异常时抛出 RuntimeException */
	protected GsonBean doPost() {
		try {
			// Any IOException from the post is rethrown unchecked, so callers see network failures
			// as RuntimeException.
			return gson.fromJson(HttpUtil.post(getBaseUrl() + url, params), GsonBean.class);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}
}
