// Stand-in for xUtils' HttpUtils (com.lidroid.xutils), written for this app: not the real library.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/** 在后台线程发 HTTP 请求, 结果回到主线程的回调 */
public class HttpUtils {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	/** URL 里可以原样出现的 ASCII 标点 */
	private static final String URL_PUNCTUATION = "-._~:/?#[]@!$&'()*+,;=";

	private final int timeout;

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int timeout) {
		this.timeout = timeout;
	}

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing, unlike xUtils, whose send returns an HttpHandler that can cancel the
	 * request.
	 */
	public void send(final HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		if (params != null && params.getQueryString().length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + params.getQueryString();
		}
		final String requestUrl = encodeUrl(url);
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread() {
			@Override
			public void run() {
				try {
					final byte[] body = request(method, requestUrl);
					main.post(new Runnable() {
						public void run() {
							// onLoading is called once with the full length after the whole body
							// is read, whereas xUtils reports progress while data arrives.
							callBack.onLoading(body.length, body.length, false);
							callBack.onSuccess(new ResponseInfo<String>(new String(body, UTF_8)));
						}
					});
				} catch (final HttpException e) {
					main.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	private byte[] request(HttpRequest.HttpMethod method, String url) throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new HttpException("HTTP " + status + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 把 URL 里不能原样出现的字符(空格、中文等)按 UTF-8 编成 %xx, 已有的 %xx 不动 */
	static String encodeUrl(String url) {
		byte[] bytes = url.getBytes(UTF_8);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			char c = (char) b;
			boolean escape = b == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2]);
			if (escape || (b < 0x80 && (Character.isLetterOrDigit(c) || URL_PUNCTUATION.indexOf(c) >= 0))) {
				sb.append(c);
			} else {
				sb.append('%').append(String.format("%02X", b));
			}
		}
		return sb.toString();
	}

	private static boolean isHex(byte b) {
		return Character.digit(b & 0xff, 16) >= 0;
	}
}
