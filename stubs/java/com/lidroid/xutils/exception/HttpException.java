// Stand-in for xUtils' HttpException (com.lidroid.xutils), written for this app: not the real library.
package com.lidroid.xutils.exception;

/** 请求失败: 错误状态码或 I/O 错误 */
public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
