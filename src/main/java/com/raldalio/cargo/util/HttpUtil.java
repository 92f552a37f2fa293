/*
 * Sends POST requests over HttpURLConnection, either as a url-encoded form or as a multipart
 * upload of one file with two integer fields. Both methods build the body and write it to the
 * connection made by open. They then read the reply through read, which throws IOException for any
 * status other than 200 and otherwise decodes the body as UTF-8.
 */
package com.raldalio.cargo.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {
	private static final String BOUNDARY = "----jinbaoFormBoundary";

	/** 以表单方式 POST，返回应答内容 */
	public static String post(String url, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		if (params != null)
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Null values are skipped entirely, so neither the key nor '=' is sent; {a=1,
				// b=null} gives a=1.
				if (e.getValue() == null)
					continue;
				// The '&' goes before every pair except the first, so there is no trailing
				// separator.
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		HttpURLConnection conn = open(url, "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/** 以 multipart 表单上传图片文件，带 supId 和 pictureType，返回应答内容 */
	public static String uploadFile(String url, String filePath, int supId, int pictureType) throws IOException {
		HttpURLConnection conn = open(url, "multipart/form-data; boundary=" + BOUNDARY);
		try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(filePath)) {
			// Each part starts with -- plus the boundary, then headers, a blank line and the
			// value. The file part comes last so its raw bytes can follow directly.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"supId\"\r\n\r\n" + supId
					+ "\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pictureType\"\r\n\r\n"
					+ pictureType + "\r\n--" + BOUNDARY
					+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + new File(filePath).getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			copy(in, out);
			// The closing delimiter adds -- after the boundary, which marks the end of the
			// multipart body.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		}
		return read(conn);
	}

	private static HttpURLConnection open(String url, String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		// Output must be enabled before getOutputStream can be used for the body.
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		// getResponseCode sends the request if it has not been sent yet. Any status other than
		// 200, including other 2xx codes, becomes an IOException.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException("HTTP " + conn.getResponseCode());
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		copy(in, buf);
		in.close();
		return buf.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[8192];
		// The loop ends when read returns -1 at the end of the stream.
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
	}
}
