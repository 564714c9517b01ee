// Stand-in for xUtils' RequestParams (com.lidroid.xutils), written for this app: not the real library.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** 请求参数, 加在 URL 的查询串上 */
public class RequestParams {

	private final StringBuilder query = new StringBuilder();

	public void addQueryStringParameter(String name, String value) {
		if (query.length() > 0) {
			query.append('&');
		}
		query.append(encode(name)).append('=').append(encode(value == null ? "" : value));
	}

	/** 已编码的查询串, 没有参数时是 "" */
	public String getQueryString() {
		return query.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
