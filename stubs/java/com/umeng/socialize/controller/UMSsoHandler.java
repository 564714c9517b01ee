// Stand-in for Umeng's social SDK (sign-in and share with one local account per platform): not the real SDK.
package com.umeng.socialize.controller;

import android.content.Intent;

/** 一个平台的登录处理器, 按 requestCode 在 SocializeConfig 里找到 */
public abstract class UMSsoHandler {

	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	/** 本替身登录时不打开别的 Activity, 没有要处理的结果 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
