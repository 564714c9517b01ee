// Stand-in for Umeng's social SDK (sign-in and share with one local account per platform): not the real SDK.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.d;

import org.json.JSONObject;

/** QQ 登录处理器中 QQSsoAuthListener 用到的部分 */
public class UMQQSsoHandler {

	public static Activity mActivity;
	/** 是否要记登录结果统计 */
	static boolean q;
	UMSocialService o;

	/** 关掉等待框: 本替身没有 */
	static void n() {
	}

	/** QQ 应答里的凭据 */
	static d getTokenInfo(UMQQSsoHandler handler, JSONObject response) {
		return new d(SHARE_MEDIA.QQ.name(), response.optString("openid", ""), response.optString("access_token", ""));
	}

	/** 把凭据上传到友盟服务器: 本替身没有服务器, 凭据已由调用者存进 db.a */
	static void uploadToken(UMQQSsoHandler handler, Context context, d tokenInfo) {
	}
}
