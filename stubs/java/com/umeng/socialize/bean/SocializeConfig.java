// Stand-in for Umeng's social SDK (sign-in and share with one local account per platform): not the real SDK.
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

/** 登录处理器和各平台的分享设置(链接、标题) */
public class SocializeConfig {

	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();
	private final Map<SHARE_MEDIA, String> targetUrls = new HashMap<SHARE_MEDIA, String>();
	private final Map<SHARE_MEDIA, String> titles = new HashMap<SHARE_MEDIA, String>();

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}

	/**
	 * Context and appId are ignored in this stub, which only stores the link; the real SDK uses
	 * the WeChat app id to register the app for sharing.
	 */
	public SocializeConfig supportWXPlatform(Context context, String appId, String targetUrl) {
		targetUrls.put(SHARE_MEDIA.WEIXIN, targetUrl);
		return this;
	}

	public void setWXTitle(String title) {
		titles.put(SHARE_MEDIA.WEIXIN, title);
	}

	public SocializeConfig supportWXCirclePlatform(Context context, String appId, String targetUrl) {
		targetUrls.put(SHARE_MEDIA.WEIXIN_CIRCLE, targetUrl);
		return this;
	}

	public void setCircleTitle(String title) {
		titles.put(SHARE_MEDIA.WEIXIN_CIRCLE, title);
	}

	public void supportQQPlatform(Context context, String targetUrl) {
		targetUrls.put(SHARE_MEDIA.QQ, targetUrl);
	}

	/** 平台的分享链接, 没设过时 null */
	public String getTargetUrl(SHARE_MEDIA platform) {
		return targetUrls.get(platform);
	}

	/** 平台的分享标题, 没设过时 null */
	public String getTitle(SHARE_MEDIA platform) {
		return titles.get(platform);
	}
}
