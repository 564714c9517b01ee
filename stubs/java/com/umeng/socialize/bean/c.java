// Stand-in for Umeng's social SDK (sign-in and share with one local account per platform): not the real SDK.
package com.umeng.socialize.bean;

/** 正在登录的平台 */
public class c {

	private static SHARE_MEDIA signingIn;

	public static void a(SHARE_MEDIA platform) {
		signingIn = platform;
	}

	public static SHARE_MEDIA o() {
		return signingIn;
	}
}
