// Stand-in for Umeng's social SDK (sign-in and share with one local account per platform): not the real SDK.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 登录和分享. 每个平台登录的是本机的一个账号(uid "local_平台名"), 记在 db.a 里;
 * 分享只写日志. 监听器都在调用返回后在主线程回答.
 */
public class UMSocialService {

	private static final String TAG = "UMSocialService";

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMediaObject shareMedia;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareMedia(UMediaObject shareMedia) {
		this.shareMedia = shareMedia;
	}

	/**
	 * This stub signs in to no platform: it stores and reports a fixed local account (for QQ, uid
	 * "local_qq", token "token_local_qq") and never calls onError or onCancel, while the real SDK
	 * authorizes through the chosen platform.
	 */
	public void doOauthVerify(final Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		com.umeng.socialize.bean.c.a(platform);
		Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			public void run() {
				listener.onStart(platform);
			}
		});
		main.post(new Runnable() {
			public void run() {
				String uid = "local_" + platform.name().toLowerCase(Locale.US);
				String token = "token_" + uid;
				com.umeng.socialize.db.a.a(context, platform, token, "null");
				com.umeng.socialize.db.a.a(context, platform, uid);
				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
				bundle.putString("access_token", token);
				listener.onComplete(bundle, platform);
			}
		});
	}

	/** 已登录时回答 200 和用户资料, 否则 -101(没有授权) */
	public void getPlatformInfo(final Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			public void run() {
				listener.onStart();
			}
		});
		main.post(new Runnable() {
			public void run() {
				String uid = com.umeng.socialize.db.a.getUsid(context, platform);
				if (uid == null) {
					listener.onComplete(-101, null);
					return;
				}
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("uid", uid);
				info.put("access_token", com.umeng.socialize.db.a.getToken(context, platform));
				info.put("screen_name", "本机用户 " + platform.name().toLowerCase(Locale.US));
				info.put("profile_image_url", "android.resource://" + context.getPackageName()
						+ "/drawable/umeng_socialize_default_avatar");
				listener.onComplete(200, info);
			}
		});
	}

	/** 记下要分享的内容(只写日志), 回答成功 */
	public void postShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		// The content is only logged and onComplete always gets 200, whereas the real SDK posts
		// the share to the platform.
		Log.i(TAG, descriptor + " 分享到 " + platform + ": " + shareContent + " | " + shareMedia
				+ " | 标题 " + config.getTitle(platform) + " | 链接 " + config.getTargetUrl(platform));
		Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			public void run() {
				listener.onStart();
			}
		});
		main.post(new Runnable() {
			public void run() {
				listener.onComplete(platform, 200, new SocializeEntity());
			}
		});
	}

	/** 登录结果统计(success 1 成功, 0 失败): 不记录 */
	public void addOauthData(Context context, SHARE_MEDIA platform, int success) {
	}
}
