/*
 * Hashes text as lowercase hex MD5 and builds the supplier request key from it.
 */
package com.raldalio.cargo.util;

import com.raldalio.cargo.bean.Supplier;

import java.security.MessageDigest;

public class MD5 {
	/** 32位小写十六进制的 MD5 值 */
	public String encrypt(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 供应商请求时带的 key：供应商ID、帐号和密码(MD5)的 MD5 */
	public static String toKey(Supplier supplier) {
		// The three values are joined with no separator before hashing.
		return new MD5().encrypt(supplier.getSupId() + supplier.getSupCount() + supplier.getSupPassword());
	}
}
