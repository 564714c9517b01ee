// Stand-in for Umeng's social SDK (sign-in and share with one local account per platform): not the real SDK.
package com.umeng.socialize.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

/** 各平台的登录记录(用户 id 和 token), 存在本机 */
public class a {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_socialize_oauth", Context.MODE_PRIVATE);
	}

	/** 记下 QQ 登录的应答(openid, access_token) */
	public static void a(Context context, JSONObject qqAuth) {
		a(context, SHARE_MEDIA.QQ, qqAuth.optString("access_token", ""), "null");
		a(context, SHARE_MEDIA.QQ, qqAuth.optString("openid", ""));
	}

	/** 记下平台的用户 id */
	public static void a(Context context, SHARE_MEDIA platform, String usid) {
		prefs(context).edit().putString(platform + "_usid", usid).commit();
	}

	/** 记下平台的 token 和 secret */
	public static void a(Context context, SHARE_MEDIA platform, String token, String secret) {
		prefs(context).edit().putString(platform + "_token", token).putString(platform + "_secret", secret).commit();
	}

	/** 忘掉平台的登录 */
	public static void c(Context context, SHARE_MEDIA platform) {
		prefs(context).edit().remove(platform + "_usid").remove(platform + "_token").remove(platform + "_secret").commit();
	}

	/** 平台的用户 id, 没登录时 null */
	public static String getUsid(Context context, SHARE_MEDIA platform) {
		return prefs(context).getString(platform + "_usid", null);
	}

	/** 平台的 token, 没登录时 null */
	public static String getToken(Context context, SHARE_MEDIA platform) {
		return prefs(context).getString(platform + "_token", null);
	}
}
