// Stand-in for Umeng's social SDK (sign-in and share with one local account per platform): not the real SDK.
package com.umeng.socialize.bean;

/** 一个平台的登录凭据 */
public class d {

	public final String mPaltform;
	public final String mUsid;
	private final String accessToken;

	public d(String platform, String usid, String accessToken) {
		this.mPaltform = platform;
		this.mUsid = usid;
		this.accessToken = accessToken;
	}

	/** access token */
	public String a() {
		return accessToken;
	}
}
