// Stand-in for Umeng's social SDK (sign-in and share with one local account per platform): not the real SDK.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE;

	/** 按名字(不分大小写)找平台, 没有时 null */
	public static SHARE_MEDIA convertToEmun(String name) {
		for (SHARE_MEDIA media : values()) {
			if (media.name().equalsIgnoreCase(name)) {
				return media;
			}
		}
		return null;
	}
}
