/*
 * Fetches named pages from the shop server with HTTP GET and returns the body as UTF-8 text. It
 * returns null on a non-200 status or an I/O error. The base address comes from the system
 * property shop.server on every call, so setting that property redirects all later requests. copy
 * is also used for file downloads.
 */
package com.m7788.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpService {
	/**
	 * getInstance ignores its Context and always returns this one instance.
	 */
	private static final HttpService instance = new HttpService();

	public static HttpService getInstance(Context context) {
		return instance;
	}

	/** 服务器地址：系统属性 shop.server，默认商城网站 */
	public static String getServer() {
		return System.getProperty("shop.server", "http://www.healthshop.example/");
	}

	public String qryMenu() {
		return get("qryMenu");
	}

	public String get_top_Menu() {
		return get("get_top_Menu");
	}

	public String get_AlbumScreen() {
		return get("get_AlbumScreen");
	}

	/** GET 请求，返回内容，失败返回 null */
	private String get(String path) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(getServer()
					+ path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status but 200 gives null, and the body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(conn.getInputStream(), out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		// read returns -1 only at the end of the stream, and n may be smaller than the buffer.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		// Both streams are closed here, so callers must not use them afterwards.
		in.close();
		out.close();
	}
}
