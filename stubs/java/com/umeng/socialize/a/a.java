// Stand-in for Umeng's social SDK (sign-in and share with one local account per platform): not the real SDK.
package com.umeng.socialize.a;

/** 登录或分享出错 */
public class a extends Exception {

	public final int errorCode;

	public a(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}
}
