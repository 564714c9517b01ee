// Stand-in for xUtils' ResponseInfo (com.lidroid.xutils), written for this app: not the real library.
package com.lidroid.xutils.http;

/** 成功的应答, result 是应答体 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
