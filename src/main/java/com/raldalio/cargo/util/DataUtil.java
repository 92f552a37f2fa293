/*
 * Holds one shared Gson instance for JSON conversion.
 */
package com.raldalio.cargo.util;

import com.google.gson.Gson;

public class DataUtil {
	public static final Gson gson = new Gson();
}
